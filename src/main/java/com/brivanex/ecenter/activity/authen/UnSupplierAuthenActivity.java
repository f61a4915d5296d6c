/*
 * Runs a supplier authentication form with five text fields, a date field and four photo slots:
 * card, card back, man and work. On start, initData fetches the logged-in user's info, and setView
 * fills the text fields from it. Tapping an empty slot checks permissions and opens a
 * camera/gallery popup. The shared fields curCamera and curImage record which slot is active, so
 * each capture or pick comes back to onActivityResult under that slot's request code and goes on
 * to putFile for upload. A filled slot opens a preview instead. Submitting validates three fields,
 * posts employeeAuth, shows the success panel on code 200, and makes finish post an EventBus
 * event.
 */
package com.brivanex.ecenter.activity.authen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brivanex.commlibrary.custview.CustomDatePicker;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.custview.MyScrollView;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;
import com.brivanex.ecenter.tools.TakePhotoTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class UnSupplierAuthenActivity extends MainBaseActivity {
    @BindView(R.id.bar_ib_back)
    ImageButton barIbBack;
    @BindView(R.id.bar_tv_title)
    TextView barTvTitle;
    @BindView(R.id.authen_supplier_name)
    EditText nameEdt;
    @BindView(R.id.authen_supplier_usci)
    EditText usciEdt;
    @BindView(R.id.authen_supplier_person)
    EditText personEdt;
    @BindView(R.id.authen_supplier_workerNum)
    EditText workerNumEdt;
    @BindView(R.id.authen_supplier_personalCode)
    EditText personalCodeEdt;
    @BindView(R.id.authen_supplier_remark)
    EditText remarkEdt;
    @BindView(R.id.nestedscrollview)
    MyScrollView myScrollView;
    @BindView(R.id.title_line)
    TextView titleLine;
    @BindView(R.id.authen_info_layout)
    LinearLayout infoLayout;
    @BindView(R.id.authen_commit_success)
    LinearLayout successLayout;
    /**
     * Not bound by annotation; initView and the scroll listener look it up with findViewById each
     * time they restyle the bar.
     */
    RelativeLayout viewActionBar;
    @BindView(R.id.authen_supplier_indate)
    TextView indateEdt;
    @BindView(R.id.authen_card_layout)
    RelativeLayout cardLayout;
    @BindView(R.id.authen_card_add)
    ImageView cardAddImg;
    @BindView(R.id.authen_card_text)
    TextView cardTv;
    @BindView(R.id.authen_card_back)
    ImageView cardBgImg;
    @BindView(R.id.authen_card_img)
    ImageView cardImg;
    @BindView(R.id.authen_cardback_layout)
    RelativeLayout cardbackLayout;
    @BindView(R.id.authen_cardback_add)
    ImageView cardbackAddImg;
    @BindView(R.id.authen_cardback_text)
    TextView cardbackTv;
    @BindView(R.id.authen_cardback_back)
    ImageView cardbackBgImg;
    @BindView(R.id.authen_cardback_img)
    ImageView cardbackImg;
    @BindView(R.id.authen_man_layout)
    RelativeLayout manLayout;
    @BindView(R.id.authen_man_add)
    ImageView manAddImg;
    @BindView(R.id.authen_man_text)
    TextView manTv;
    @BindView(R.id.authen_man_back)
    ImageView manBgImg;
    @BindView(R.id.authen_man_img)
    ImageView manImg;
    @BindView(R.id.authen_work_layout)
    RelativeLayout workLayout;
    @BindView(R.id.authen_work_add)
    ImageView workAddImg;
    @BindView(R.id.authen_work_text)
    TextView workTv;
    @BindView(R.id.authen_work_back)
    ImageView workBgImg;
    @BindView(R.id.authen_work_img)
    ImageView workImg;
    /**
     * Output paths returned by TakePhotoTools.takePhoto for each camera capture. onActivityResult
     * reads them once the camera returns. They are saved and restored with the instance state so a
     * recreated activity still finds the captured file.
     */
    private String PATH_CARD = "", PATH_CARDBACK = "", PATH_MAN = "", PATH_WORK = "";
    /**
     * Used only as the selector for openPermission, never as an activity request code.
     */
    private static final int REQUEST_CODE_STAR_PHOTO = 10000;
    /**
     * Per-slot request codes: the hundreds digit picks the slot (5 card, 6 card back, 7 man, 8
     * work) and the last digit picks the source (0 camera, 1 gallery, 2 returning from the preview
     * screen). For example, 601 is a gallery pick for the card back.
     */
    public static final int CAMERA_CARD = 500,
            IMAGE_CARD = 501,
            REFUSH_CARD = 502,
            CAMERA_CARDBACK = 600,
            IMAGE_CARDBACK = 601,
            REFUSH_CARDBACK = 602,
            CAMERA_MAN = 700,
            IMAGE_MAN = 701,
            REFUSH_MAN = 702,
            CAMERA_WORK = 800,
            IMAGE_WORK = 801,
            REFUSH_WORK = 802;
    /**
     * Built once by initSelector during initView, so it exists before any tap can reach
     * openPermission.
     */
    BottomPopupWindow popupWindow;

    RequestTask requestTask;
    /**
     * The last file resolved for each slot in onActivityResult, before it is handed to putFile.
     */
    private File curCardFile, curCardbackFile, curWorkFile, curManFile;
    private Map dataMap;
    /**
     * The active slot's camera and gallery request codes, read by takePhoto and pickPhoto; 0 means
     * no slot is active, which cancel sets.
     */
    public int curCamera = 0, curImage = 0;
    /**
     * Set only when employeeAuth receives code 200; finish checks it to decide whether to post the
     * event.
     */
    private boolean isSuccess = false;
    /**
     * Links returned by the upload for each slot; null or empty means the slot has no photo yet,
     * which decides whether a tap opens the picker or the preview.
     */
    private String cardUrl, cardbackUrl, manUrl, workUrl;

    @Override
    protected void initView() {
        // Initial look for an unscrolled page: transparent status bar and action bar, white back
        // icon and title.
        StatusBarUtil.setStatusBarStyle(UnSupplierAuthenActivity.this, Color.TRANSPARENT, true, false);
        barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
        barTvTitle.setTextColor(Color.WHITE);
        barTvTitle.setText(getResources().getText(R.string.module_main_UnSupplierActivity_title));
        viewActionBar = (RelativeLayout) findViewById(R.id.action_bar);
        viewActionBar.setBackgroundColor(Color.TRANSPARENT);
        // Any downward offset (scrollY above 0) switches to a white bar with a dark icon and text
        // and shows the title divider; returning to the very top restores the transparent style.
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldX, int oldY) {
                if (scrollY > 0) {
                    StatusBarUtil.setStatusBarStyle(UnSupplierAuthenActivity.this, Color.WHITE, true, true);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.nav_icon_back));
                    barTvTitle.setTextColor(0xFF353838);
                    viewActionBar = (RelativeLayout) findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.WHITE);
                    titleLine.setVisibility(View.VISIBLE);
                } else {
                    StatusBarUtil.setStatusBarStyle(UnSupplierAuthenActivity.this, Color.TRANSPARENT, true, false);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
                    barTvTitle.setTextColor(Color.WHITE);
                    viewActionBar = (RelativeLayout) findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.TRANSPARENT);
                    titleLine.setVisibility(View.GONE);
                }

            }
        });
        // Must run here so popupWindow is not null when a slot is first tapped.
        initSelector();
    }

    @Override
    protected void initData() {
        // RequestTask is created before getLoginUserInfo, which uses it on the next line.
        requestTask = new RequestTask();
        getLoginUserInfo();
    }

    @OnClick(R.id.authen_supplier_indate)
    public void indate() {
        showDatePicker(indateEdt);
    }

    /**
     * With no uploaded link, the tap goes through the permission check to the camera/gallery
     * popup. Otherwise the preview screen opens with REFUSH_CARD, and an OK result from it reopens
     * the picker from onActivityResult. The popup's buttons act only after this method returns, so
     * setting curCamera and curImage after openPermission still precedes takePhoto or pickPhoto.
     */
    @OnClick(R.id.authen_card_layout)
    public void cardLayout() {
        if (cardUrl == null || cardUrl.equals("")) {
            openPermission(REQUEST_CODE_STAR_PHOTO);
        } else {
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putExtra("path", cardUrl);
            startActivityForResult(intent, REFUSH_CARD);
        }
        curCamera = CAMERA_CARD;
        curImage = IMAGE_CARD;

    }

    /**
     * Same flow as cardLayout, for the card-back slot with its 600-series codes.
     */
    @OnClick(R.id.authen_cardback_layout)
    public void cardbackLayout() {
        if (cardbackUrl == null || cardbackUrl.equals("")) {
            openPermission(REQUEST_CODE_STAR_PHOTO);
        } else {
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putExtra("path", cardbackUrl);
            startActivityForResult(intent, REFUSH_CARDBACK);
        }
        curCamera = CAMERA_CARDBACK;
        curImage = IMAGE_CARDBACK;

    }

    /**
     * Same flow as cardLayout, for the man slot with its 700-series codes.
     */
    @OnClick(R.id.authen_man_layout)
    public void manLayout() {
        if (manUrl == null || manUrl.equals("")) {
            openPermission(REQUEST_CODE_STAR_PHOTO);
        } else {
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putExtra("path", manUrl);
            startActivityForResult(intent, REFUSH_MAN);
        }
        curCamera = CAMERA_MAN;
        curImage = IMAGE_MAN;

    }

    /**
     * Same flow as cardLayout, for the work slot with its 800-series codes.
     */
    @OnClick(R.id.authen_work_layout)
    public void workLayout() {
        if (workUrl == null || workUrl.equals("")) {
            openPermission(REQUEST_CODE_STAR_PHOTO);
        } else {
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putExtra("path", workUrl);
            startActivityForResult(intent, REFUSH_WORK);
        }
        curCamera = CAMERA_WORK;
        curImage = IMAGE_WORK;

    }

    /**
     * Checks name, then USCI, then real name; the first blank one (trim makes whitespace-only
     * count as blank) gets its own toast and stops submission. Only when all three have text does
     * employeeAuth run.
     */
    @OnClick(R.id.authen_commit_btn)
    public void saveBtn() {

        if (nameEdt.getText().toString() == null || nameEdt.getText().toString().trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_UnSupplierActivity_nocompanyname).toString());
        } else if (usciEdt.getText().toString() == null || usciEdt.getText().toString().trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyInfoActivity_noshehuidaima).toString());
        } else if (personEdt.getText().toString() == null || personEdt.getText().toString().trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_UnSupplierActivity_norealname).toString());
        } else {
            employeeAuth();
        }
    }

    @OnClick(R.id.authen_card_examples)
    public void showCardExamples() {
        Intent intent = new Intent(this, AuthenExamplesActivity.class);
        // The type extra tells the examples screen which sample to show: "1" here for the card,
        // "2" in showManExamples.
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    @OnClick(R.id.authen_man_examples)
    public void showManExamples() {
        Intent intent = new Intent(this, AuthenExamplesActivity.class);
        intent.putExtra("type", "2");
        startActivity(intent);
    }

    /**
     * The success panel itself is clickable and closes the screen; finish then posts the event
     * because isSuccess is true by then.
     */
    @OnClick(R.id.authen_commit_success)
    public void successBtn() {
        finish();
    }

    /**
     * Opens a date-only picker limited to the range from 1970-01-01 00:00 up to the current
     * minute, starting at now. The chosen time string comes back as yyyy-MM-dd HH:mm, and
     * substring(0, 10) keeps just the yyyy-MM-dd part for display.
     */
    private void showDatePicker(final TextView textView) {
        CustomDatePicker customDatePicker = new CustomDatePicker(UnSupplierAuthenActivity.this, R.layout.view_dialog_noneclose, new CustomDatePicker.onSelectListener() {
            @Override
            public void getSelectedTime(String time) {//回调接口，获得选中的时间
                // The text color changes to the filled-in color, so a chosen date looks different
                // from the initial placeholder styling.
                textView.setTextColor(getAppColor(R.color.text_color_414141));
                textView.setText(time.substring(0, 10));
            }
        }, "1970-01-01 00:00", getNow()) {
            @Override
            protected void setChildView(View view) {
                TextView title = (TextView) findViewById(R.id.tv_dialog_title);
                title.setText(UnSupplierAuthenActivity.this.getResources().getText(R.string.module_main_AuehtnZentariaActivity_qingruzhi));
                View addContentView = UnSupplierAuthenActivity.this.getLayoutInflater().inflate(R.layout.custom_date_picker, null);
                LinearLayout ll_dialog_container = (LinearLayout) findViewById(R.id.ll_dialog_container);
                ll_dialog_container.addView(addContentView);  // 加入到对话框的内容区域
            }
        };
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
        customDatePicker.show(getNow());
    }

    // 获取当前时间
    private String getNow() {
        // Produces yyyy-MM-dd HH:mm, the same shape as the picker's lower bound string, so both
        // bounds use one format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * Shows the photo popup only if camera, write-storage and read-storage permissions are all
     * granted; otherwise it asks for all three with request code 0. onRequestPermissionsResult
     * only calls super, so after granting, the slot has to be tapped again to reach the popup.
     */
    private void openPermission(int request_code) {
        switch (request_code) {
            case REQUEST_CODE_STAR_PHOTO:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    popupWindow.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds the bottom popup with three buttons. Take photo and pick photo start the capture or
     * pick for the active slot and then dismiss. Cancel, and cancelling the dialog any other way,
     * call cancel so curCamera and curImage fall back to 0.
     */
    private void initSelector() {
        popupWindow = new BottomPopupWindow(this, R.layout.module_main_bottom_window) {

            @Override
            protected void setChildView(View view) {

                Button btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
                btn_take_photo.setOnClickListener(view1 -> {
                    UnSupplierAuthenActivity.this.takePhoto();
                    dismiss();
                });
                Button btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
                btn_pick_photo.setOnClickListener(view1 -> {
                    UnSupplierAuthenActivity.this.pickPhoto();
                    dismiss();
                });
                Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                btn_cancel.setOnClickListener(view1 -> {
                    UnSupplierAuthenActivity.this.cancel();
                    dismiss();
                });

                alterDialog.setOnCancelListener(dialog1 -> {
                    UnSupplierAuthenActivity.this.cancel();
                });
            }
        };
    }

    /**
     * Routes the camera capture by curCamera: the returned output path goes into the matching PATH
     * field, and curCamera doubles as the request code so the result comes back to the right case
     * in onActivityResult. With curCamera at 0, no branch matches and nothing is launched.
     */
    public void takePhoto() {
        if (curCamera == UnSupplierAuthenActivity.CAMERA_CARD) {
            PATH_CARD = TakePhotoTools.takePhoto(this, curCamera, "ecenter");
        } else if (curCamera == UnSupplierAuthenActivity.CAMERA_CARDBACK) {
            PATH_CARDBACK = TakePhotoTools.takePhoto(this, curCamera, "ecenter");
        } else if (curCamera == UnSupplierAuthenActivity.CAMERA_MAN) {
            PATH_MAN = TakePhotoTools.takePhoto(this, curCamera, "ecenter");
        } else if (curCamera == UnSupplierAuthenActivity.CAMERA_WORK) {
            PATH_WORK = TakePhotoTools.takePhoto(this, curCamera, "ecenter");
        }
    }

    /**
     * curImage is the request code, so the picked image comes back under that slot's gallery case;
     * a value of 0 would fall to the default case and be ignored.
     */
    public void pickPhoto() {
        TakePhotoTools.openGallery(this, curImage);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PATH_CARD", PATH_CARD);
        outState.putString("PATH_CARDBACK", PATH_CARDBACK);
        outState.putString("PATH_MAN", PATH_MAN);
        outState.putString("PATH_WORK", PATH_WORK);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The empty-string default keeps a missing key from turning a PATH field into null.
        PATH_CARD = savedInstanceState.getString("PATH_CARD", "");
        PATH_CARDBACK = savedInstanceState.getString("PATH_CARDBACK", "");
        PATH_MAN = savedInstanceState.getString("PATH_MAN", "");
        PATH_WORK = savedInstanceState.getString("PATH_WORK", "");
    }

    public void cancel() {
        curCamera = 0;
        curImage = 0;
    }

    /**
     * Any result other than RESULT_OK is dropped, so a cancelled camera, gallery or preview leaves
     * the slot unchanged. Camera cases resolve the path takePhoto stored; gallery cases turn the
     * returned URI into a file and need a non-null Intent. Each then uploads through putFile with
     * the same request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA_CARD:
                curCardFile = BitmapUtils.getBitmapFile(PATH_CARD);
                putFile(requestCode, curCardFile.getAbsolutePath());
                break;
            case CAMERA_CARDBACK:
                curCardbackFile = BitmapUtils.getBitmapFile(PATH_CARDBACK);
                putFile(requestCode, curCardbackFile.getAbsolutePath());
                break;
            case CAMERA_MAN:
                curManFile = BitmapUtils.getBitmapFile(PATH_MAN);
                putFile(requestCode, curManFile.getAbsolutePath());
                break;
            case CAMERA_WORK:
                curWorkFile = BitmapUtils.getBitmapFile(PATH_WORK);
                putFile(requestCode, curWorkFile.getAbsolutePath());

                break;
            case IMAGE_CARD:
                if (data != null) {
                    curCardFile = TakePhotoTools.getFileFromMediaUri(this, data.getData());
                    putFile(requestCode, curCardFile.getAbsolutePath());
                }
                break;
            case IMAGE_CARDBACK:
                if (data != null) {
                    curCardbackFile = TakePhotoTools.getFileFromMediaUri(this, data.getData());
                    putFile(requestCode, curCardbackFile.getAbsolutePath());
                }
                break;
            case IMAGE_MAN:
                if (data != null) {
                    curManFile = TakePhotoTools.getFileFromMediaUri(this, data.getData());
                    putFile(requestCode, curManFile.getAbsolutePath());
                }
                break;
            case IMAGE_WORK:
                if (data != null) {
                    curWorkFile = TakePhotoTools.getFileFromMediaUri(this, data.getData());
                    putFile(requestCode, curWorkFile.getAbsolutePath());
                }
                break;
            // An OK result from the preview means a new photo is wanted for that slot, so the
            // picker is offered again and the slot's codes are made active.
            case REFUSH_CARD:
                openPermission(REQUEST_CODE_STAR_PHOTO);
                curCamera = CAMERA_CARD;
                curImage = IMAGE_CARD;
                break;
            case REFUSH_CARDBACK:
                openPermission(REQUEST_CODE_STAR_PHOTO);
                curCamera = CAMERA_CARDBACK;
                curImage = IMAGE_CARDBACK;
                break;
            case REFUSH_MAN:
                openPermission(REQUEST_CODE_STAR_PHOTO);
                curCamera = CAMERA_MAN;
                curImage = IMAGE_MAN;
                break;
            case REFUSH_WORK:
                openPermission(REQUEST_CODE_STAR_PHOTO);
                curCamera = CAMERA_WORK;
                curImage = IMAGE_WORK;
                break;
            default:
                break;
        }
    }

    /**
     * Uploads one photo and records its returned link. requestCode is the request code that produced the
     * photo, so the camera and gallery codes of a slot both fill the same URL field. Files for
     * which getFileOrFilesSize(path, 2) reports 1024.0 or more are replaced by the file from
     * getBitmapFile3 before sending. Only that replacement is deleted afterwards; the file at path
     * is left in place.
     */
    private void putFile(int requestCode, String path) {
        File putFile = null;
        boolean isNewFile = false;
        //  被删除的最终文件
        if (BitmapUtils.getFileOrFilesSize(path, 2) >= 1024.0) {
            putFile = BitmapUtils.getBitmapFile3(path);
            isNewFile = true;
        } else {
            putFile = new File(path);
        }
        // Final copies are needed because the anonymous observer below reads the file and the flag
        // after this method returns.
        final File file = putFile;
        final boolean finalIsNewFile = isNewFile;
        // The chosen file is sent as the single "file" part of a form-encoded multipart body; only
        // its parts list goes to requestTask.putFile.
        RequestBody image = RequestBody.create(
                MediaType.parse("multipart/form-data"), file);
        // 创建MultipartBody.Builder，用于添加请求的数据
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", putFile.getName(), image); // 文件
        List<MultipartBody.Part> parts = builder.build().parts();

        addDisposable(requestTask.putFile(parts,
                getKey("access_token"))
                .subscribeWith(new NetworkObserver<Map>(this, true) {

                    @Override
                    public void onSuccess(Map result) {
                        hideProgress();
                        if (result != null && result.size() > 0) {
                            // The success value is cast straight to boolean, so the response map
                            // must carry a Boolean under "success".
                            boolean success = (boolean) result.get("success");
                            if (success) {
                                Map data = (Map) result.get("data");
                                if (data != null && data.size() > 0) {
                                    String imgUrl = data.get("link").toString();
                                    // Camera and gallery codes for a slot fall through to one
                                    // branch, so either source fills the same link field and
                                    // thumbnail.
                                    switch (requestCode) {
                                        case CAMERA_CARD:
                                        case IMAGE_CARD:
                                            cardUrl = imgUrl;
                                            // The thumbnail is loaded back from the returned link,
                                            // not from the local file, so the slot updates only
                                            // once the server copy downloads. The add icon is then
                                            // hidden and the label, white background and overlay
                                            // image are shown.
                                            Glide.with(UnSupplierAuthenActivity.this).asBitmap().load(cardUrl).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    cardImg.setImageBitmap(resource);
                                                    cardAddImg.setVisibility(View.GONE);
                                                    cardTv.setVisibility(View.VISIBLE);
                                                    cardLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                                                    cardBgImg.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            break;
                                        case CAMERA_CARDBACK:
                                        case IMAGE_CARDBACK:
                                            cardbackUrl = imgUrl;
                                            Glide.with(UnSupplierAuthenActivity.this).asBitmap().load(cardbackUrl).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    cardbackImg.setImageBitmap(resource);
                                                    cardbackAddImg.setVisibility(View.GONE);
                                                    cardbackTv.setVisibility(View.VISIBLE);
                                                    cardbackLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                                                    cardbackBgImg.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            break;
                                        case CAMERA_MAN:
                                        case IMAGE_MAN:
                                            manUrl = imgUrl;
                                            Glide.with(UnSupplierAuthenActivity.this).asBitmap().load(manUrl).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    manImg.setImageBitmap(resource);
                                                    manAddImg.setVisibility(View.GONE);
                                                    manTv.setVisibility(View.VISIBLE);
                                                    manLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                                                    manBgImg.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            break;
                                        case CAMERA_WORK:
                                        case IMAGE_WORK:
                                            workUrl = imgUrl;
                                            Glide.with(UnSupplierAuthenActivity.this).asBitmap().load(workUrl).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    workImg.setImageBitmap(resource);
                                                    workAddImg.setVisibility(View.GONE);
                                                    workTv.setVisibility(View.VISIBLE);
                                                    workLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                                                    workBgImg.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            break;
                                    }

                                }
                            }
                            // Shown whenever the response map is non-empty, whether or not success
                            // was true, so server failure messages also reach the user.
                            UnSupplierAuthenActivity.this.showToast(result.get("msg").toString());
                        }
                        // The replacement file is removed on both success and error; when the
                        // original was sent, finalIsNewFile is false and nothing is deleted.
                        if (finalIsNewFile) {
                            BitmapUtils.recursionDeleteFile(file);
                        }
                    }

                    @Override
                    public void onError(ResultException e) {
                        if (finalIsNewFile) {
                            BitmapUtils.recursionDeleteFile(file);
                        }
                        UnSupplierAuthenActivity.this.showExceptionMsg(e);
                    }
                }));
    }

    /**
     * Sends the trimmed name, usci, realName, workNo and remark values with the access token. The
     * date field and the photo links are not part of this map.
     */
    private void employeeAuth() {
        Map<String, Object> param = new HashMap<>();
        param.put("name", nameEdt.getText().toString().trim());
        param.put("usci", usciEdt.getText().toString().trim());
        param.put("realName", personEdt.getText().toString().trim());
        param.put("workNo", workerNumEdt.getText().toString().trim());
        param.put("remark", remarkEdt.getText().toString().trim());
        addDisposable(requestTask.employeeAuth(param,
                getKey("access_token"))
                .subscribeWith(new NetworkObserver<Map>(this, true) {

                    @Override
                    public void onSuccess(Map result) {
                        if (result != null) {
                            // The cast to double means the parsed code must be a Double; on 200
                            // the form is hidden and the success panel shown. The msg toast
                            // appears for any non-null response.
                            if (result.get("code") != null && (double) result.get("code") == 200) {
                                isSuccess = true;
                                infoLayout.setVisibility(View.GONE);
                                successLayout.setVisibility(View.VISIBLE);
                            }
                            UnSupplierAuthenActivity.this.showToast(result.get("msg").toString());
                        }

                    }

                    @Override
                    public void onError(ResultException e) {
                        UnSupplierAuthenActivity.this.showExceptionMsg(e);
                    }
                }));
    }

    /**
     * Sends an empty parameter map, so the server identifies the user from the access token alone;
     * on code 200 the data map goes to setView.
     */
    private void getLoginUserInfo() {
        Map<String, Object> param = new HashMap<>();
        addDisposable(requestTask.getLoginUserInfo(param,
                getKey("access_token"))
                .subscribeWith(new NetworkObserver<Map>(this, true) {
                    @Override
                    public void onSuccess(Map result) {
                        if (result != null && result.get("code") != null && (double) result.get("code") == 200) {

                            Map userInfo = (Map) result.get("data");
                            UnSupplierAuthenActivity.this.setView(userInfo);
                        }
                    }

                    @Override
                    public void onError(ResultException e) {
                        UnSupplierAuthenActivity.this.showExceptionMsg(e);
                    }
                }));
    }

    /**
     * Fills the five text fields from the user map. Missing or null values become empty text, so a
     * field is cleared rather than left as it was, and non-string values show their toString form,
     * for example a Double 12.0 appears as "12.0". Any exception while filling is printed and the
     * remaining fields stay as they were.
     */
    public void setView(Map userInfo) {

        if (userInfo != null && userInfo.size() > 0) {
            try {
                //  名称
                String userName = Objects.toString(userInfo.get("userInfoCorpName"), null);
                if (userName == null) userName = "";
                nameEdt.setText(userName);
                //  统一社会代码
                String usci = Objects.toString(userInfo.get("userInfoCorpUsci"), null);
                if (usci == null) usci = "";
                usciEdt.setText(usci);
                //  姓名
                String realName = Objects.toString(userInfo.get("realName"), null);
                if (realName == null) realName = "";
                personEdt.setText(realName);
                //  工号
                String workNo = Objects.toString(userInfo.get("workNo"), null);
                if (workNo == null) workNo = "";
                workerNumEdt.setText(workNo);
                //  备注
                String remark = Objects.toString(userInfo.get("userInfoRemark"), null);
                if (remark == null) remark = "";
                remarkEdt.setText(remark);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_unsupplierauthen;
    }

    /**
     * The event is posted after super.finish and only after a successful submission; leaving the
     * screen any other way posts nothing.
     */
    @Override
    public void finish() {
        super.finish();
        if (isSuccess) {
            // Posts a plain string event named "AuthenticationActivity"; subscribers receive it as
            // a String.
            EventBus.getDefault().post("AuthenticationActivity");
        }
    }
}
