/*
 * Collects an administrator's name, ID type and number, phone and email, plus three ID photos
 * (card front, card back, person holding the card), then submits them together. initData can
 * pre-fill the form from an optional "dataMap" intent extra. Tapping a photo slot opens a viewer
 * if the slot already has an image, or checks permissions and shows a camera/gallery popup. The
 * photo result reaches onActivityResult, and putFile uploads it and stores the returned link in
 * cardUrl, cardbackUrl or manUrl. saveBtn validates every field and link before saveCorpInfo posts
 * them. curCamera and curImage name the slot the popup acts on, so a slot tap must set them before
 * a popup button is pressed.
 */
package com.brivanex.ecenter.activity.authen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class AuthenCompanyManagerActivity extends MainBaseActivity {

    @BindView(R.id.bar_ib_back)
    ImageButton barIbBack;

    @BindView(R.id.bar_tv_title)
    TextView barTvTitle;
    /**
     * Not bound by annotation; looked up by id in initView and looked up again on every scroll
     * callback.
     */
    RelativeLayout viewActionBar;
    @BindView(R.id.title_line)
    TextView titleLine;

    @BindView(R.id.nestedscrollview)
    MyScrollView myScrollView;
    /**
     * Created in initData; putFile and saveCorpInfo both send their requests through it, so
     * neither can run before initData.
     */
    RequestTask requestTask;

    @BindView(R.id.authen_worker_name)
    EditText workerNameTv;

    @BindView(R.id.authen_code_type)
    TextView codeTypeTv;

    @BindView(R.id.authen_worker_code)
    EditText workerCodeTv;

    @BindView(R.id.authen_worker_phone)
    EditText workerPhoneTv;

    @BindView(R.id.authen_worker_email)
    EditText workerEmailTv;

    @BindView(R.id.authen_card_layout)
    RelativeLayout cardLayout;

    @BindView(R.id.authen_card_img)
    ImageView cardImg;

    @BindView(R.id.authen_card_add)
    ImageView cardAddImg;

    @BindView(R.id.authen_card_text)
    TextView cardTv;

    @BindView(R.id.authen_card_text2)
    TextView cardTv2;

    @BindView(R.id.authen_card_back)
    ImageView cardBgImg;

    @BindView(R.id.authen_cardback_layout)
    RelativeLayout cardbackLayout;

    @BindView(R.id.authen_cardback_img)
    ImageView cardbackImg;

    @BindView(R.id.authen_cardback_add)
    ImageView cardbackAddImg;

    @BindView(R.id.authen_cardback_text)
    TextView cardbackTv;

    @BindView(R.id.authen_cardback_text2)
    TextView cardbackTv2;

    @BindView(R.id.authen_cardback_back)
    ImageView cardbackBgImg;

    @BindView(R.id.authen_man_layout)
    RelativeLayout manLayout;

    @BindView(R.id.authen_man_img)
    ImageView manImg;

    @BindView(R.id.authen_man_add)
    ImageView manAddImg;

    @BindView(R.id.authen_man_text)
    TextView manTv;

    @BindView(R.id.authen_man_text2)
    TextView manTv2;

    @BindView(R.id.authen_man_back)
    ImageView manBgImg;

    /**
     * Optional server data used only to pre-fill the form; its keys match the ones saveCorpInfo
     * sends back.
     */
    private Map dataMap;

    /**
     * Server links for the three photos; a non-empty value means the slot already holds an
     * uploaded image, and saveBtn refuses to submit while any of them is blank.
     */
    private String cardUrl;
    private String cardbackUrl;
    private String manUrl;

    /**
     * The only request code openPermission acts on; every other value falls to its default branch
     * and does nothing.
     */
    private static final int REQUEST_CODE_STAR_PHOTO = 10000;
    /**
     * Local file path the camera writes the card-front photo to, kept so onActivityResult can find
     * the file; it goes into the saved instance state because the activity may be recreated while
     * the camera app is open.
     */
    private String PATH_CARD = "";
    private File curCardFile;
    /**
     * Each slot has three request codes: CAMERA_* for a camera shot, IMAGE_* for a gallery pick,
     * and REFUSH_* for the viewer, whose RESULT_OK means the user wants to replace the image.
     */
    public static final int CAMERA_CARD = 500;
    public static final int IMAGE_CARD = 501;
    public static final int REFUSH_CARD = 502;

    private String PATH_CARDBACK = "";
    private File curCardbackFile;
    public static final int CAMERA_CARDBACK = 600;
    public static final int IMAGE_CARDBACK = 601;
    public static final int REFUSH_CARDBACK = 602;

    private String PATH_MAN = "";
    private File curManFile;
    public static final int CAMERA_MAN = 700;
    public static final int IMAGE_MAN = 701;
    public static final int REFUSH_MAN = 702;

    /**
     * Slot currently targeted by the popup's camera and gallery buttons; 0 means no slot, and
     * cancel resets both to 0.
     */
    public int curCamera = 0;
    public int curImage = 0;
    /**
     * Id of the chosen ID type, set from dataMap or from the type picker's result; the visible
     * text in codeTypeTv is only its display name, and saveBtn checks both.
     */
    private String contactIdType = "";

    /**
     * Request code for the ID-type picker, handled by the first case in onActivityResult.
     */
    private static final int MANAGER_CODE_TYPE = 1999;

    @Override
    protected void initView() {
        // Starts in the same transparent style that the scroll listener restores whenever scrollY
        // returns to 0.
        StatusBarUtil.setStatusBarStyle(this,Color.TRANSPARENT,true,false);
        barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
        barTvTitle.setTextColor(Color.WHITE);
        barTvTitle.setText(getResources().getText(R.string.module_main_AuthenCompanyManagerActivity_titleguanliyuan));

        viewActionBar = findViewById(R.id.action_bar);
        viewActionBar.setBackgroundColor(Color.TRANSPARENT);

        // Switches the bar between two looks: any scroll offset above 0 gives a white bar, dark
        // title text, the dark back icon and a visible divider line; offset 0 gives a transparent
        // bar, white title, white back icon and a hidden divider.
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, int oldx, int oldy) {
                if (scrollY > 0) {
                    StatusBarUtil.setStatusBarStyle(AuthenCompanyManagerActivity.this,Color.WHITE,true,true);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.nav_icon_back));
                    barTvTitle.setTextColor(0xff353838);
                    viewActionBar = findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.WHITE);
                    titleLine.setVisibility(View.VISIBLE);
                } else {
                    StatusBarUtil.setStatusBarStyle(AuthenCompanyManagerActivity.this,Color.TRANSPARENT,true,false);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
                    barTvTitle.setTextColor(Color.WHITE);
                    viewActionBar = findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.TRANSPARENT);
                    titleLine.setVisibility(View.GONE);
                }
            }
        });

        // Creates popupWindow, which openPermission shows, so this has to run before any photo
        // slot can be tapped.
        initSelector();
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();

        // When the extra is missing or the map is empty, the whole block is skipped and the form
        // stays blank.
        dataMap = (Map)this.getIntent().getSerializableExtra("dataMap");

        if (dataMap != null && dataMap.size() > 0) {
            // An absent key reads as null and fills its field with "", so the later fields are
            // still filled.
            try {
                // Objects.toString with a null default keeps null for an absent key instead of the
                // text "null", so the check below can swap it for "".
                String contactName = Objects.toString(dataMap.get("contactName"), null);
                if (contactName == null) contactName = "";
                workerNameTv.setText(contactName);

                // Left null when the key is absent; saveBtn then asks the user to pick the ID type
                // again even if a display name was shown.
                contactIdType = Objects.toString(dataMap.get("contactIdType"), null);
                String contactIdTypeName = Objects.toString(dataMap.get("contactIdTypeName"), null);
                if (contactIdTypeName == null) contactIdTypeName = "";
                codeTypeTv.setText(contactIdTypeName);

                String contactIdnum = Objects.toString(dataMap.get("contactIdnum"), null);
                if (contactIdnum == null) contactIdnum = "";
                workerCodeTv.setText(contactIdnum);

                String contactPhone = Objects.toString(dataMap.get("contactPhone"), null);
                // A non-empty stored phone wins over the server value and locks the field; e.g.
                // stored "139..." and server "" gives a disabled field showing "139...", while an
                // empty stored phone shows the server value in an editable field.
                String phone = getKey("phone");
                if (phone != null && !phone.equals("")) {
                    workerPhoneTv.setEnabled(false);
                    workerPhoneTv.setText(phone);
                } else {
                    if (contactPhone == null) contactPhone = "";
                    workerPhoneTv.setEnabled(true);
                    workerPhoneTv.setText(contactPhone);
                }

                String contactEmail = Objects.toString(dataMap.get("contactEmail"), null);
                // Same rule as the phone: a stored email overrides the server value and makes the
                // field read-only.
                String email = getKey("email");
                if (email != null && !email.equals("")) {
                    workerEmailTv.setEnabled(false);
                    workerEmailTv.setText(email);
                } else {
                    if (contactEmail == null) contactEmail = "";
                    workerEmailTv.setEnabled(true);
                    workerEmailTv.setText(contactEmail);
                }

                //个人身份证(正面)path
                cardUrl = Objects.toString(dataMap.get("contactIdcardFrontPath"), null);
                if (cardUrl == null) cardUrl = "";

                if (!cardUrl.equals("")) {
                    // The image loads asynchronously; only when the bitmap arrives does the slot
                    // swap its placeholder icon and hint for the picture, its caption and the
                    // white background.
                    Glide.with(this).asBitmap().load(cardUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            cardImg.setImageBitmap(resource);
                            cardAddImg.setVisibility(View.GONE);
                            cardTv2.setVisibility(View.GONE);
                            cardTv.setVisibility(View.VISIBLE);
                            cardLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                            cardBgImg.setVisibility(View.VISIBLE);
                        }
                    });
                }

                //个人身份证(背面)path
                cardbackUrl = Objects.toString(dataMap.get("contactIdcardBackPath"), null);
                if (cardbackUrl == null) cardbackUrl = "";

                if (!cardbackUrl.equals("")) {
                    Glide.with(this).asBitmap().load(cardbackUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            cardbackImg.setImageBitmap(resource);
                            cardbackAddImg.setVisibility(View.GONE);
                            cardbackTv2.setVisibility(View.GONE);
                            cardbackTv.setVisibility(View.VISIBLE);
                            cardbackLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                            cardbackBgImg.setVisibility(View.VISIBLE);
                        }
                    });
                }

                //手持身份证path
                manUrl = Objects.toString(dataMap.get("handheldIdcardPath"), null);
                if (manUrl == null) manUrl = "";

                if (!manUrl.equals("")) {
                    Glide.with(this).asBitmap().load(manUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            manImg.setImageBitmap(resource);
                            manAddImg.setVisibility(View.GONE);
                            manTv2.setVisibility(View.GONE);
                            manTv.setVisibility(View.VISIBLE);
                            manLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                            manBgImg.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } catch(Exception ex) {
                // Any exception ends the pre-fill at that point, leaves the remaining fields as
                // they were, and is only printed.
                ex.printStackTrace();
            }
        }
    }

    @OnClick({R.id.authen_code_type})
    public void category() {
        // The picker is told which list to show via "type"; its result comes back under
        // MANAGER_CODE_TYPE with "dictValue" as the display name and "id" as the value kept in
        // contactIdType.
        Intent intent = new Intent(this, CompanyTypeActivity.class);
        intent.putExtra("type", "auth_id_type");
        startActivityForResult(intent, MANAGER_CODE_TYPE);
    }

    @OnClick({R.id.authen_card_layout})
    public void cardLayout() {
        // With an uploaded image the viewer opens first, and a new photo is chosen only if the
        // viewer returns RESULT_OK for REFUSH_CARD; without one the permission check and popup
        // follow straight away.
        if (cardUrl != null && !cardUrl.equals("")) {
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putExtra("path", cardUrl);
            startActivityForResult(intent, REFUSH_CARD);
        } else {
            openPermission(REQUEST_CODE_STAR_PHOTO);
        }
        // Set after the popup is shown, but its buttons act only on a later tap, by which time
        // these name the card-front slot.
        curCamera = CAMERA_CARD;
        curImage = IMAGE_CARD;
    }

    @OnClick({R.id.authen_cardback_layout})
    public void cardbackLayout() {
        // Same flow as the card-front slot, using the card-back link and request codes.
        if (cardbackUrl != null && !cardbackUrl.equals("")) {
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putExtra("path", cardbackUrl);
            startActivityForResult(intent, REFUSH_CARDBACK);
        } else {
            openPermission(REQUEST_CODE_STAR_PHOTO);
        }
        curCamera = CAMERA_CARDBACK;
        curImage = IMAGE_CARDBACK;
    }

    @OnClick({R.id.authen_man_layout})
    public void manLayout() {
        // Same flow as the card-front slot, using the hand-held photo link and request codes.
        if (manUrl != null && !manUrl.equals("")) {
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putExtra("path", manUrl);
            startActivityForResult(intent, REFUSH_MAN);
        } else {
            openPermission(REQUEST_CODE_STAR_PHOTO);
        }
        curCamera = CAMERA_MAN;
        curImage = IMAGE_MAN;
    }

    @OnClick({R.id.authen_save_btn})
    public void saveBtn() {
        // Checks run in screen order and the first one that fails shows its toast and stops, so
        // only one message appears per tap.
        if (workerNameTv.getText().toString() == null || workerNameTv.getText().toString().trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyManagerActivity_noxingming).toString());
            return;
        }

        if (codeTypeTv.getText() == null || codeTypeTv.getText().toString().trim().equals("")) {
            showToast("管理员证件类型不能为空");
            return;
        }

        // Separate from the text check because the label can be filled from dataMap while the id
        // itself stayed null.
        if (contactIdType == null || contactIdType.trim().equals("")) {
            showToast("请重新选择证件类型");
            return;
        }

        if (workerCodeTv.getText().toString() == null || workerCodeTv.getText().toString().trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyManagerActivity_noshenfencode).toString());
            return;
        }

        //判断手机号
        if (workerPhoneTv.getText().toString() == null || workerPhoneTv.getText().toString().trim().equals("")) {
            showToast(getResources().getString(R.string.module_main_managerphonenull));
            return;
        }

        //判断邮箱
        if (workerEmailTv.getText().toString() == null || workerEmailTv.getText().toString().trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyManagerActivity_noemail).toString());
            return;
        }

        // The only format rule on the email is a '@' somewhere after trimming, so "a@b" passes and
        // "ab.com" fails.
        if (!workerEmailTv.getText().toString().trim().contains("@")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyManagerActivity_noemail2).toString());
            return;
        }

        // The photo links are set only by a successful upload or by dataMap, so this also blocks
        // saving while an upload is still in flight.
        if (cardUrl == null || cardUrl.trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyManagerActivity_noshenfen).toString());
            return;
        }

        if (cardbackUrl == null || cardbackUrl.trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyManagerActivity_noshenfen2).toString());
            return;
        }

        if (manUrl == null || manUrl.trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_AuthenCompanyManagerActivity_noshouchi).toString());
            return;
        }

        // Reached only when every check above passed.
        saveCorpInfo();
    }

    @OnClick({R.id.authen_card_add})
    public void showCardExamples() {
        // The examples screen is told which sample set to show through "type": "1" here and "2"
        // for the hand-held photo.
        Intent intent = new Intent(this, AuthenExamplesActivity.class);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    @OnClick({R.id.authen_man_add})
    public void showManExamples() {
        Intent intent = new Intent(this, AuthenExamplesActivity.class);
        intent.putExtra("type", "2");
        startActivity(intent);
    }

    private void openPermission(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_STAR_PHOTO:
                int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                int hasReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // The popup opens only when camera, write and read storage are all granted;
                // otherwise the three are requested together under request code 0.
                if (hasWritePermission == PackageManager.PERMISSION_GRANTED
                        && hasCameraPermission == PackageManager.PERMISSION_GRANTED
                        && hasReadPermission == PackageManager.PERMISSION_GRANTED) {
                    popupWindow.show();
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only passes the result on to the superclass; nothing here reopens the popup, so after
        // granting the user has to tap the slot again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initSelector() {
        // Each button runs its action and then dismisses the popup; cancel, and cancelling the
        // dialog itself, clear curCamera and curImage so no slot stays targeted.
        popupWindow = new BottomPopupWindow(this, R.layout.module_main_bottom_window) {

            @Override
            protected void setChildView(View view) {
                view.findViewById(R.id.btn_take_photo).setOnClickListener(v -> {
                    AuthenCompanyManagerActivity.this.takePhoto();
                    dismiss();
                });
                view.findViewById(R.id.btn_pick_photo).setOnClickListener(v -> {
                    AuthenCompanyManagerActivity.this.pickPhoto();
                    dismiss();
                });
                view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                    AuthenCompanyManagerActivity.this.cancel();
                    dismiss();
                });
                alterDialog.setOnCancelListener(dialog -> {
                    AuthenCompanyManagerActivity.this.cancel();
                });
            }
        };
    }

    /**
     * Created once in initSelector and reused for all three photo slots; the slot it acts on comes
     * from curCamera and curImage.
     */
    BottomPopupWindow popupWindow;

    public void takePhoto() {
        // curCamera serves both to choose which PATH_* field keeps the returned file path and as
        // the request code for the result; with curCamera at 0 nothing is launched.
        if (curCamera == CAMERA_CARD) {
            PATH_CARD = TakePhotoTools.takePhoto(this, curCamera, "ecenter");
        } else if (curCamera == CAMERA_CARDBACK) {
            PATH_CARDBACK = TakePhotoTools.takePhoto(this, curCamera, "ecenter");
        } else if (curCamera == CAMERA_MAN) {
            PATH_MAN = TakePhotoTools.takePhoto(this, curCamera, "ecenter");
        }
    }

    public void pickPhoto() {
        // curImage is the request code, so the result lands in the matching IMAGE_* case; a value
        // of 0 falls to the default branch and is ignored.
        TakePhotoTools.openGallery(this, curImage);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera paths so a CAMERA_* result can still find its file after the
        // activity is recreated.
        outState.putString("PATH_CARD", PATH_CARD);
        outState.putString("PATH_CARDBACK", PATH_CARDBACK);
        outState.putString("PATH_MAN", PATH_MAN);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The "" default covers a bundle saved without these keys.
        PATH_CARD = savedInstanceState.getString("PATH_CARD", "");
        PATH_CARDBACK = savedInstanceState.getString("PATH_CARDBACK", "");
        PATH_MAN = savedInstanceState.getString("PATH_MAN", "");
    }

    public void cancel() {
        curCamera = 0;
        curImage = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera, gallery or viewer leaves the slot and its
        // link unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case MANAGER_CODE_TYPE:
                        // The picker's display name fills the label and its id is kept for the
                        // request; a missing name shows as an empty label.
                        String name = data.getStringExtra("dictValue");
                        contactIdType = data.getStringExtra("id");
                        if (name == null) name = "";
                        codeTypeTv.setText(name);
                        break;
                    case CAMERA_CARD:
                        // Reads the file from the path stored when the camera was launched; the
                        // request code is handed on so putFile knows which slot the upload fills.
                        curCardFile = BitmapUtils.getBitmapFile(PATH_CARD);
                        putFile(requestCode, curCardFile.getAbsolutePath());
                        break;
                    case IMAGE_CARD:
                        // A gallery result without an Intent is skipped, and the slot keeps its
                        // previous image.
                        if (data != null) {
                            Uri uri = data.getData();
                            curCardFile = TakePhotoTools.getFileFromMediaUri(this, uri);
                            putFile(requestCode, curCardFile.getAbsolutePath());
                        }
                        break;
                    // The viewer returned OK for an existing image, so the chooser reopens for the
                    // same slot to take a replacement.
                    case REFUSH_CARD:
                        openPermission(REQUEST_CODE_STAR_PHOTO);
                        curCamera = CAMERA_CARD;
                        curImage = IMAGE_CARD;
                        break;
                    case CAMERA_CARDBACK:
                        curCardbackFile = BitmapUtils.getBitmapFile(PATH_CARDBACK);
                        putFile(requestCode, curCardbackFile.getAbsolutePath());
                        break;
                    case IMAGE_CARDBACK:
                        if (data != null) {
                            Uri uri = data.getData();
                            curCardbackFile = TakePhotoTools.getFileFromMediaUri(this, uri);
                            putFile(requestCode, curCardbackFile.getAbsolutePath());
                        }
                        break;
                    case REFUSH_CARDBACK:
                        openPermission(REQUEST_CODE_STAR_PHOTO);
                        curCamera = CAMERA_CARDBACK;
                        curImage = IMAGE_CARDBACK;
                        break;
                    case CAMERA_MAN:
                        curManFile = BitmapUtils.getBitmapFile(PATH_MAN);
                        putFile(requestCode, curManFile.getAbsolutePath());
                        break;
                    case IMAGE_MAN:
                        if (data != null) {
                            Uri uri = data.getData();
                            curManFile = TakePhotoTools.getFileFromMediaUri(this, uri);
                            putFile(requestCode, curManFile.getAbsolutePath());
                        }
                        break;
                    case REFUSH_MAN:
                        openPermission(REQUEST_CODE_STAR_PHOTO);
                        curCamera = CAMERA_MAN;
                        curImage = IMAGE_MAN;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;

        }
    }

    private void putFile(int requestCode, String path) {
        File file;
        boolean delete = false;
        //判断文件大小
        final double fileSize = BitmapUtils.getFileOrFilesSize(path,2);

        // 大于1M处理
        if (fileSize >= 1024) {
            delete = true;
            file = BitmapUtils.getBitmapFile3(path);
        } else {
            file = new File(path);
        }

        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // MultipartBody.Part，这里的partName是用file
        List<MultipartBody.Part> parts = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), requestBody)
                .build()
                .parts();

        // Copied into finals so both callbacks can see whether a temporary copy was made and
        // delete only that copy, never the original.
        final boolean finalDelete = delete;
        final File finalFile = file;
        addDisposable(requestTask.putFile(parts, getKey("access_token")).subscribeWith(new NetworkObserver<Map>(this, true) {
            @Override
            public void onSuccess(Map result) {
                hideProgress();

                // A reply counts as usable only if "success" is true and "data" holds a non-empty
                // map with a "link"; the request code then picks the slot, with camera and gallery
                // codes of one slot sharing a branch.
                if (result != null && result.size() > 0) {
                    if ((Boolean) result.get("success")) {
                        Map data = (Map) result.get("data");
                        if (data != null && data.size() > 0) {
                            String url = data.get("link").toString();
                            switch (requestCode) {
                                case CAMERA_CARD:
                                case IMAGE_CARD:
                                    cardUrl = url;
                                    Glide.with(AuthenCompanyManagerActivity.this).asBitmap().load(cardUrl).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                            cardImg.setImageBitmap(resource);
                                            cardAddImg.setVisibility(View.GONE);
                                            cardTv2.setVisibility(View.GONE);
                                            cardTv.setVisibility(View.VISIBLE);
                                            cardLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                                            cardBgImg.setVisibility(View.VISIBLE);

                                        }
                                    });
                                    break;
                                case CAMERA_CARDBACK:
                                case IMAGE_CARDBACK:
                                    cardbackUrl = url;
                                    Glide.with(AuthenCompanyManagerActivity.this).asBitmap().load(cardbackUrl).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                            cardbackImg.setImageBitmap(resource);
                                            cardbackAddImg.setVisibility(View.GONE);
                                            cardbackTv2.setVisibility(View.GONE);
                                            cardbackTv.setVisibility(View.VISIBLE);
                                            cardbackLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                                            cardbackBgImg.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    break;
                                case CAMERA_MAN:
                                case IMAGE_MAN:
                                    manUrl = url;
                                    Glide.with(AuthenCompanyManagerActivity.this).asBitmap().load(manUrl).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                            manImg.setImageBitmap(resource);
                                            manAddImg.setVisibility(View.GONE);
                                            manTv2.setVisibility(View.GONE);
                                            manTv.setVisibility(View.VISIBLE);
                                            manLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                                            manBgImg.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                            Log.d(MainBaseActivity.TAG, "onSuccess: ");
                        }

                    }
                    // Shown for every non-empty reply, so a failed upload still shows the server's
                    // message.
                    AuthenCompanyManagerActivity.this.showToast(result.get("msg").toString());
                }

                // The temporary copy is removed after the reply, and onError removes it as well,
                // so no copy is left whichever way the upload ends.
                if (finalDelete) {
                    BitmapUtils.recursionDeleteFile(finalFile);
                }
            }

            @Override
            public void onError(ResultException ex) {
                if (finalDelete) {
                    BitmapUtils.recursionDeleteFile(finalFile);
                }
                AuthenCompanyManagerActivity.this.showExceptionMsg(ex);
            }
        }));
    }

    private void saveCorpInfo() {
        // The keys are the same ones initData reads, so data loaded into the form is sent back
        // under the names it came from.
        Map<String, Object> map = new HashMap<>();
        map.put("contactName", workerNameTv.getText().toString().trim());
        map.put("contactIdType", contactIdType);
        map.put("contactIdnum", workerCodeTv.getText().toString().trim());
        map.put("contactEmail", workerEmailTv.getText().toString().trim());
        map.put("contactPhone", workerPhoneTv.getText().toString().trim());
        map.put("contactIdcardFrontPath", cardUrl);
        map.put("contactIdcardBackPath", cardbackUrl);
        map.put("handheldIdcardPath", manUrl);

        addDisposable(requestTask.saveCorpInfo(map, getKey("access_token")).subscribeWith(new NetworkObserver<Map>(this, true) {
            @Override
            public void onSuccess(Map result) {
                if (result != null) {
                    // A numeric code arrives as a Double, so the cast is required; only 200
                    // notifies listeners through EventBus and closes the screen, and the server
                    // message is shown in either case.
                    if (result.get("code") != null && ((Double)result.get("code")).doubleValue() == 200) {
                        EventBus.getDefault().post("AuthenCompanyActivity");
                        AuthenCompanyManagerActivity.this.finish();
                    }
                    AuthenCompanyManagerActivity.this.showToast(result.get("msg").toString());
                }
            }

            @Override
            public void onError(ResultException ex) {
                AuthenCompanyManagerActivity.this.showExceptionMsg(ex);
            }
        }));
    }

    @Override
    protected int setLayoutId() {
        // Layout inflated by the base activity, whose views the @BindView fields refer to.
        return R.layout.module_main_activity_authencompanymanger;
    }
}
