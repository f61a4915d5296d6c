/*
 * Drives a company verification form. It pre-fills the fields from a map passed in the Intent. The
 * user can pick category, size and scale on a dictionary screen, and can photograph or pick a
 * business licence image, which is uploaded so that the returned link becomes licenseUrl. When
 * both the credit code and vendor code are filled in, it asks the server for company details, and
 * it finally saves the whole form. The licence flow goes from a tap through a permission check,
 * the bottom popup, the camera or gallery, then onActivityResult and putFile. curCamera and
 * curImage carry the request codes between those steps, and BUSINESS_LICENSE keeps the camera
 * output path across activity recreation.
 */
package com.brivanex.ecenter.activity.authen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnefen.buildtools.util.BitmapUtils;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.jalnefen.buildtools.view.dialog.BottomPopupWindow;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.custview.MyScrollView;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;
import com.brivanex.ecenter.tools.TakePhotoTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen whose fields are read back in saveCorpInfo; the ids chosen on picker screens are kept in
 * fields, not in views, so they must stay paired with the label texts shown in categoryTv, sizeTv
 * and scaleTv.
 */
public class AuthenCompanyInfoActivity extends MainBaseActivity {
    @BindView(R.id.bar_ib_back)
    ImageButton barIbBack;
    @BindView(R.id.bar_tv_title)
    TextView barTvTitle;
    @BindView(R.id.title_line)
    TextView titleLine;
    RelativeLayout viewActionBar;
    @BindView(R.id.nestedscrollview)
    MyScrollView myScrollView;
    RequestTask requestTask;
    /**
     * Raw map from the Intent extra "dataMap"; null when the extra is absent, in which case no
     * field is pre-filled.
     */
    private Map dataMap;
    @BindView(R.id.authen_company_name)
    EditText companyNameTv;
    @BindView(R.id.authen_company_code)
    EditText companyCodeTv;
    @BindView(R.id.authen_company_category)
    TextView categoryTv;
    @BindView(R.id.authen_company_size)
    TextView sizeTv;

    @BindView(R.id.authen_company_address)
    EditText addressTv;
    @BindView(R.id.authen_license_layout)
    RelativeLayout licenseLayout;
    @BindView(R.id.authen_license_img)
    ImageView licenseImg;
    /**
     * Dictionary id for the category label; it is set from dataMap or a picker result and may stay
     * null when neither supplies one.
     */
    private String categoryId;
    private String sizeId;

    @BindView(R.id.authen_company_scale)
    TextView scaleTv;
    private String scaleId;
    @BindView(R.id.authen_company_personalname)
    EditText personalNameTv;
    @BindView(R.id.authen_company_vncode)
    EditText vnCodeTv;
    @BindView(R.id.authen_license_add)
    ImageView addLicenseImg;
    @BindView(R.id.authen_license_text)
    TextView licenseTv;
    @BindView(R.id.authen_license_text2)
    TextView licenseTv2;
    @BindView(R.id.authen_license_back)
    ImageView licenseBackImg;
    BottomPopupWindow popupWindow;
    /**
     * Passed to openPermission to select the licence-photo branch; it is not used as a request
     * code for any Android call.
     */
    private final static int REQUEST_CODE_STAR_PHOTO = 10000;
    /**
     * Path returned by TakePhotoTools when the camera is launched; read back when the
     * CAMERA_LICENSE result arrives, so it is saved and restored with the instance state.
     */
    private String BUSINESS_LICENSE = "";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, and
     * curCamera/curImage hold the first two while the popup is open.
     */
    public static final int CAMERA_LICENSE = 500;
    public static final int IMAGE_LICENSE = 501;
    public static final int LICENSE_REFUSH = 502;
    public static final int COMPANY_CATEGORY = 2001;
    public static final int COMPANY_SCALE = 2002;
    public static final int COMPANY_SIZE = 2003;
    /**
     * Request codes that the popup's camera and gallery buttons will use; set by licenseLayout or
     * the LICENSE_REFUSH result and reset to 0 by cancel.
     */
    public int curCamera = 0;
    public int curImage = 0;
    private File curLicenseFile;
    /**
     * Server link of the uploaded licence; a non-empty value makes the licence tap open a preview
     * and is required by saveBtn.
     */
    private String licenseUrl;

    private String usci = "";
    private String vendorCode = "";

    @Override
    protected void initView() {
        // The header starts transparent with the white back icon, matching the state the scroll
        // listener restores when the view is back at the top.
        StatusBarUtil.setStatusBarStyle(this,Color.TRANSPARENT, true, false);

        //顶部导航栏
        barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
        barTvTitle.setTextColor(Color.WHITE);
        barTvTitle.setText(getResources().getText(R.string.module_main_AuthenCompanyActivity_qiywzhuti));

        viewActionBar = (RelativeLayout) findViewById(R.id.action_bar);
        viewActionBar.setBackgroundColor(Color.TRANSPARENT);

        // Any vertical offset above zero switches to the white bar with the dark back icon, dark
        // title and divider; an offset of 0 returns to the transparent look. Each event applies
        // the full style again, so the switch holds no state.
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {

                if (t > 0) {
                    StatusBarUtil.setStatusBarStyle(AuthenCompanyInfoActivity.this,Color.WHITE, true, true);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.nav_icon_back));
                    barTvTitle.setTextColor(0xff353838);
                    viewActionBar = (RelativeLayout) findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.WHITE);
                    titleLine.setVisibility(View.VISIBLE);
                }else {
                    StatusBarUtil.setStatusBarStyle(AuthenCompanyInfoActivity.this,Color.TRANSPARENT, true, false);
                    //顶部导航栏
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
                    barTvTitle.setTextColor(Color.WHITE);

                    viewActionBar = (RelativeLayout) findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.TRANSPARENT);
                    titleLine.setVisibility(View.GONE);
                }
            }
        });

        // popupWindow exists only after this call; openPermission shows it without a null check.
        initSelector();

        // Auto-lookup while typing: it fires each time the text length becomes exactly 18, for
        // example on the 18th keystroke, or again after deleting one character and retyping it,
        // and only if a vendor code is already entered.
        companyCodeTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 18 is the same length that saveBtn requires for the credit code.
                if (s.length() == 18) {
                    if (vnCodeTv.getText() != null && !vnCodeTv.getText().toString().trim().equals("")) {
                        corpInfoFromVFC();
                    }
                }
            }
        });

        // On leaving the code field the lookup runs whenever both fields are non-blank, with no
        // length check here; typing 18 characters and then moving focus therefore sends the lookup
        // twice.
        companyCodeTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (companyCodeTv.getText() != null && !companyCodeTv.getText().toString().trim().equals("")) {
                        if (vnCodeTv.getText() != null && !vnCodeTv.getText().toString().trim().equals("")) {
                            corpInfoFromVFC();
                        }
                    }
                }
            }
        });

        // Same trigger as the code field, so filling the vendor code second and leaving it starts
        // the lookup.
        vnCodeTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (companyCodeTv.getText() != null && !companyCodeTv.getText().toString().trim().equals("")) {
                        if (vnCodeTv.getText() != null && !vnCodeTv.getText().toString().trim().equals("")) {
                            corpInfoFromVFC();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Every network call in this screen goes through requestTask, so it is used only after
        // initData has run.
        requestTask = new RequestTask();
        dataMap = (Map)getIntent().getSerializableExtra("dataMap");
        if (dataMap != null && dataMap.size() > 0) {
            // Fields are filled in a fixed order, and any exception (for example a failed cast)
            // stops the later fields and only prints the stack trace. Objects.toString with a null
            // default turns an absent key into null, which is then replaced by "".
            try {
                // Fields are filled in this order. An absent key reads as null and fills its field
                // with "", and the filling goes on with the later fields.
                String companyName = Objects.toString(dataMap.get("name"), null);
                if (companyName == null) {
                    companyName = "";
                }
                companyNameTv.setText(companyName);
                String companyCode = Objects.toString(dataMap.get("usci"), null);
                if (companyCode == null) {
                    companyCode = "";
                }
                companyCodeTv.setText(companyCode);
                String personalName = Objects.toString(dataMap.get("legalName"), null);
                if (personalName == null) {
                    personalName = "";
                }
                personalNameTv.setText(personalName);
                String vnCode = Objects.toString(dataMap.get("vendorCode"), null);
                if (vnCode == null) {
                    vnCode = "";
                }
                vnCodeTv.setText(vnCode);
                String category = Objects.toString(dataMap.get("categoryValue"), null);
                // The id is stored as given, possibly null; saveCorpInfo sends it only when the
                // label shown for it is non-empty.
                categoryId = Objects.toString(dataMap.get("category"), null);
                if (category == null) {
                    category = "";
                }
                categoryTv.setText(category);
                String size = Objects.toString(dataMap.get("sizeValue"), null);
                sizeId = Objects.toString(dataMap.get("size"), null);
                if (size == null) {
                    size = "";
                }
                sizeTv.setText(size);
                String scale = Objects.toString(dataMap.get("scaleValue"), null);
                scaleId = Objects.toString(dataMap.get("scale"), null);
                if (scale == null) {
                    scale = "";
                }
                scaleTv.setText(scale);
                String address = Objects.toString(dataMap.get("address"), null);
                if (address == null) {
                    address = "";
                }
                addressTv.setText(address);
                // A stored licence path counts as already uploaded: it satisfies the save check
                // and makes the licence tap open the preview.
                licenseUrl = Objects.toString(dataMap.get("licensePath"), null);
                if (licenseUrl == null) {
                    licenseUrl = "";
                }

                if (!licenseUrl.equals("")) {
                    // Glide loads asynchronously; only onResourceReady is overridden, so a failed
                    // load leaves the "add licence" placeholder visible while licenseUrl is
                    // already set.
                    Glide.with(this).asBitmap().load(licenseUrl).into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            licenseImg.setImageBitmap(resource);

                            addLicenseImg.setVisibility(View.GONE);
                            licenseTv2.setVisibility(View.GONE);
                            licenseTv.setVisibility(View.VISIBLE);
                            licenseLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                            licenseBackImg.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The "type" extra selects which dictionary CompanyTypeActivity lists; its reply comes back
     * under COMPANY_CATEGORY with "dictValue" as label and "id" as the stored id.
     */
    @OnClick(R.id.authen_company_category)
    public void category() {
        Intent intent = new Intent(this, CompanyTypeActivity.class);
        intent.putExtra("type", "corp_category");
        startActivityForResult(intent, COMPANY_CATEGORY);
    }

    /**
     * Same picker with the size dictionary; the reply arrives under COMPANY_SIZE.
     */
    @OnClick(R.id.authen_company_size)
    public void size() {
        Intent intent = new Intent(this, CompanyTypeActivity.class);
        intent.putExtra("type", "corp_size");
        startActivityForResult(intent, COMPANY_SIZE);
    }

    /**
     * Same picker with the scale dictionary; the reply arrives under COMPANY_SCALE.
     */
    @OnClick(R.id.authen_company_scale)
    public void scale() {
        Intent intent = new Intent(this, CompanyTypeActivity.class);
        intent.putExtra("type", "corp_scale");
        startActivityForResult(intent, COMPANY_SCALE);
    }

    /**
     * Opens the example screen with the type "3"; no result is expected.
     */
    @OnClick(R.id.authen_why)
    public void why() {
        Intent intent = new Intent(this, AuthenExamplesActivity.class);
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: name, credit
     * code present and exactly 18 characters, size label, address, uploaded licence. Category,
     * scale, legal name and vendor code are not required.
     */
    @OnClick(R.id.authen_save_btn)
    public void saveBtn() {
        if (companyNameTv.getText().toString() == null || companyNameTv.getText().toString().trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyInfoActivity_noqiyemingcheng).toString());
            return;
        }
        if (companyCodeTv.getText().toString() == null || companyCodeTv.getText().toString().trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyInfoActivity_noshehuidaima).toString());
            return;
        }else if (companyCodeTv.getText().toString().length() != 18) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyInfoActivity_noshehuidaima2).toString());
            return;
        }
        if (sizeTv.getText().toString() == null || sizeTv.getText().toString().trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyInfoActivity_noqiyeguimo).toString());
            return;
        }
        if (addressTv.getText().toString() == null || addressTv.getText().toString().trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyInfoActivity_noqiyedizhi).toString());
            return;
        }
        if (licenseUrl == null || licenseUrl.trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyInfoActivity_noqiyezhizhao).toString());
            return;
        }

        saveCorpInfo();
    }
    
    /**
     * With a licence already uploaded, the preview opens and an OK result from it restarts the
     * picker; otherwise the permission check and popup run at once. The camera/gallery codes are
     * set after either branch, before any popup button can be pressed.
     */
    @OnClick(R.id.authen_license_layout)
    public void licenseLayout() {
        if (licenseUrl != null && !licenseUrl.equals("")) {
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putExtra("path", licenseUrl);
            startActivityForResult(intent, LICENSE_REFUSH);
        } else {
            openPermission(REQUEST_CODE_STAR_PHOTO);
        }

        curCamera = CAMERA_LICENSE;
        curImage = IMAGE_LICENSE;
    }

    /**
     * Only the licence-photo branch is handled. The popup is shown when camera, read and write
     * storage are all granted; otherwise the three permissions are requested with request code 0
     * and the popup is not shown.
     */
    private void openPermission(int requestCode) {
        if (requestCode == REQUEST_CODE_STAR_PHOTO) {
            if(PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            ){
                popupWindow.show();
            } else {
                //申请 相机 与 读写权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    /**
     * Only delegates to the base class; no branch here reacts to request code 0.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initSelector() {
        // Both action buttons dismiss the popup after their call. Cancel, and cancelling the
        // dialog, reset curCamera and curImage to 0, after which takePhoto does nothing and a
        // gallery result under code 0 matches no case in onActivityResult.
        popupWindow = new BottomPopupWindow(this, R.layout.module_main_bottom_window) {
            @Override
            protected void setChildView(View view) {
                Button takePhoto = view.findViewById(R.id.btn_take_photo);
                takePhoto.setOnClickListener(v -> {
                    AuthenCompanyInfoActivity.this.takePhoto();
                    dismiss();
                });
                Button pickPhoto = view.findViewById(R.id.btn_pick_photo);
                pickPhoto.setOnClickListener(v -> {
                    AuthenCompanyInfoActivity.this.pickPhoto();
                    dismiss();
                });
                view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                    AuthenCompanyInfoActivity.this.cancel();
                    dismiss();
                });
                alterDialog.setOnCancelListener(dialog -> AuthenCompanyInfoActivity.this.cancel());
            }
        };
    }

    /**
     * Only acts while curCamera is CAMERA_LICENSE; the returned file path must be kept so the
     * CAMERA_LICENSE result can find the photo.
     */
    public void takePhoto() {
        if (curCamera == CAMERA_LICENSE) {
            BUSINESS_LICENSE = TakePhotoTools.takePhoto(this, curCamera,"ecenter");
        }
    }

    /**
     * Uses whatever curImage holds as the request code, so the result is handled only when it is
     * IMAGE_LICENSE.
     */
    public void pickPhoto() {
        TakePhotoTools.openGallery(this, curImage);
    }

    /**
     * The camera app can cause this activity to be recreated; without saving the path, the
     * returned photo could not be located.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BUSINESS_LICENSE", BUSINESS_LICENSE);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to "" when the key is missing.
        BUSINESS_LICENSE = savedInstanceState.getString("BUSINESS_LICENSE", "");
    }

    /**
     * Resets the pending request codes so that a later camera or gallery launch is tied to no
     * field.
     */
    public void cancel() {
        curCamera = 0;
        curImage = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as backing out of the camera or picker, leaves all fields and
        // the licence untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA_LICENSE:
                // Builds the file from the path saved when the camera was launched, then uploads
                // it under the same request code so putFile knows it is the licence.
                curLicenseFile = BitmapUtils.getBitmapFile(BUSINESS_LICENSE);
                putFile(requestCode, curLicenseFile.getAbsolutePath());
                break;
            case IMAGE_LICENSE:
                // The gallery returns the chosen image as a content Uri in data, which is resolved
                // to a File before upload.
                if (data != null) {
                    curLicenseFile = TakePhotoTools.getFileFromMediaUri(this, data.getData());
                    putFile(requestCode, curLicenseFile.getAbsolutePath());
                }
                break;
            // An OK result from the licence preview means the user wants a new image, so the
            // permission and popup flow runs again with the licence codes.
            case LICENSE_REFUSH:
                openPermission(REQUEST_CODE_STAR_PHOTO);
                curCamera = CAMERA_LICENSE;
                curImage = IMAGE_LICENSE;
                break;
            // The three dictionary replies are handled the same way: a missing "dictValue" shows
            // an empty label, and the id is stored even when it is null.
            case COMPANY_CATEGORY:
                String category = data.getStringExtra("dictValue");
                categoryId = data.getStringExtra("id");
                if (category == null) {
                    category = "";
                }
                categoryTv.setText(category);
                break;
            case COMPANY_SCALE:
                String scale = data.getStringExtra("dictValue");
                scaleId = data.getStringExtra("id");
                if (scale == null) {
                    scale = "";
                }
                scaleTv.setText(scale);
                break;
            case COMPANY_SIZE:
                String size = data.getStringExtra("dictValue");
                sizeId = data.getStringExtra("id");
                if (size == null) {
                    size = "";
                }
                sizeTv.setText(size);
                break;
        }
    }

    /**
     * If BitmapUtils reports a size of at least 1024 (in the unit chosen by argument 2), the file
     * from getBitmapFile3 is uploaded instead and marked for deletion afterwards; smaller files go
     * as they are. The body is sent as one form part named "file".
     */
    private void putFile(int type, String oldPath) {
        File putFile;
        boolean change = false;
        if (BitmapUtils.getFileOrFilesSize(oldPath, 2) >= 1024) {
            putFile = BitmapUtils.getBitmapFile3(oldPath);
            change = true;
        } else {
            putFile = new File(oldPath);
        }

        //创建 RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), putFile);
        //创建 MultipartBody
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", putFile.getName(), body)
                .build();

        // Effectively final copies, so the anonymous observer can read the replacement flag and
        // file.
        boolean finalChange = change;
        File finalPutFile = putFile;
        addDisposable(requestTask.putFile(multipartBody.parts(), getKey("access_token"))
                .subscribeWith(new NetworkObserver<Map>(this, true) {

                    @Override
                    public void onSuccess(Map result) {
                        hideProgress();
                        // The link is stored and shown only when "success" is true, "data" is
                        // non-empty and type is a licence code. The server "msg" is toasted for
                        // any non-empty reply, success or not.
                        if (result != null && result.size() > 0) {
                            if ((boolean)result.get("success")) {
                                Map data = (Map)result.get("data");
                                if (data != null && data.size() > 0) {
                                    String link = data.get("link").toString();

                                    Log.d(MainBaseActivity.TAG, "onSuccess: link " + link);

                                    if (type == CAMERA_LICENSE || type == IMAGE_LICENSE) {
                                        licenseUrl = link;
                                        Glide.with(AuthenCompanyInfoActivity.this).asBitmap().load(licenseUrl).into(new SimpleTarget<Bitmap>() {

                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                licenseImg.setImageBitmap(resource);

                                                addLicenseImg.setVisibility(View.GONE);
                                                licenseTv2.setVisibility(View.GONE);
                                                licenseTv.setVisibility(View.VISIBLE);
                                                licenseLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                                                licenseBackImg.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                            }
                            AuthenCompanyInfoActivity.this.showToast(result.get("msg").toString());
                        }
                        // The replacement file is removed after the reply is handled, and also on
                        // error; the user's original photo file is never deleted here.
                        if (finalChange) {
                            BitmapUtils.recursionDeleteFile(finalPutFile);
                        }
                    }

                    @Override
                    public void onError(ResultException e) {
                        if (finalChange) {
                            BitmapUtils.recursionDeleteFile(finalPutFile);
                        }
                        AuthenCompanyInfoActivity.this.showExceptionMsg(e);
                    }
                }));
    }

    /**
     * Sends trimmed text values plus licenseUrl. A picker id is added only when its label is
     * non-empty, so a category never picked leaves out the "category" key instead of sending null.
     */
    private void saveCorpInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", companyNameTv.getText().toString().trim());
        map.put("usci", companyCodeTv.getText().toString().trim());
        map.put("legalName", personalNameTv.getText().toString().trim());
        map.put("vendorCode", vnCodeTv.getText().toString().trim());
        map.put("address", addressTv.getText().toString().trim());
        String category = categoryTv.getText().toString().trim();
        if (category != null && !category.equals("")) {
            map.put("category", categoryId);
        }
        String size = sizeTv.getText().toString().trim();
        if (size != null && !size.equals("")) {
            map.put("size", sizeId);
        }
        String scale = scaleTv.getText().toString().trim();
        if (scale != null && !scale.equals("")) {
            map.put("scale", scaleId);
        }
        map.put("licensePath", licenseUrl);

        addDisposable(requestTask.saveCorpInfo(map, getKey("access_token"))
                .subscribeWith(new NetworkObserver<Map>(this, true) {
                    @Override
                    public void onSuccess(Map map) {
                        if (map != null) {
                            // The code value is cast to double, so a numeric 200 compares as
                            // 200.0. On success the "AuthenCompanyActivity" event is posted before
                            // the screen closes, and the "msg" toast is still shown after finish
                            // is called.
                            if (map.get("code") != null && (double)map.get("code") == 200) {
                                EventBus.getDefault().post("AuthenCompanyActivity");

                                AuthenCompanyInfoActivity.this.finish();
                            }
                            AuthenCompanyInfoActivity.this.showToast(map.get("msg").toString());
                        }
                    }

                    @Override
                    public void onError(ResultException e) {
                        AuthenCompanyInfoActivity.this.showExceptionMsg(e);
                    }
                }));
    }

    /**
     * Queries company data by the trimmed credit code and vendor code. On code 200 it overwrites
     * name, address and legal name with each value the reply contains; a missing value keeps what
     * the user typed, and the pickers and licence are never changed.
     */
    private void corpInfoFromVFC() {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("usci", companyCodeTv.getText().toString().trim());
        queryMap.put("vendorCode", vnCodeTv.getText().toString().trim());

        addDisposable(requestTask.corpInfoFromVFC(queryMap, getKey("access_token"))
                .subscribeWith(new NetworkObserver<Map>(this, false) {
                    @Override
                    public void onSuccess(Map map) {
                        if (map != null && map.get("code") != null && (double)map.get("code") == 200) {
                            Map data = (Map)map.get("data");
                            if (data != null && data.size() > 0) {
                                if (data.get("name") != null) {
                                    companyNameTv.setText(data.get("name").toString().trim());
                                }
                                if (data.get("address") != null) {
                                    addressTv.setText(data.get("address").toString().trim());
                                }
                                if (data.get("legalName") != null) {
                                    personalNameTv.setText(data.get("legalName").toString().trim());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ResultException e) {
                        AuthenCompanyInfoActivity.this.showExceptionMsg(e);
                    }
                }));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_authencompanyinfo;
    }
}
