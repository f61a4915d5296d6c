/*
 * Screen where a company supplies a proof image for authentication and submits it. initData reads
 * a map from the launching intent and shows its provedPath image if there is one. Tapping the
 * image area opens a viewer for the current image or, when there is none, checks permissions and
 * shows a bottom menu to take or pick a photo. The photo comes back through onActivityResult and
 * is uploaded by putFile. The returned link becomes inviteUrl and the displayed image, and saveBtn
 * submits that link.
 */
package com.brivanex.ecenter.activity.authen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.brivanex.ecenter.activity.module.DownFileActivity;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class AuthenCompanyInviteActivity extends MainBaseActivity {

    @BindView(R.id.bar_ib_back)
    ImageButton barIbBack;
    @BindView(R.id.bar_tv_title)
    TextView barTvTitle;

    @BindView(R.id.title_line)
    TextView titleLine;

    @BindView(R.id.nestedscrollview)
    MyScrollView myScrollView;

    @BindView(R.id.authen_invite_layout)
    RelativeLayout inviteLayout;

    @BindView(R.id.authen_invite_back)
    ImageView inviteBgImg;

    @BindView(R.id.authen_invite_img)
    ImageView inviteImg;

    @BindView(R.id.authen_invite_add)
    ImageView inviteAddImg;

    @BindView(R.id.authen_invite_text)
    TextView inviteTv;

    @BindView(R.id.authen_invite_text2)
    TextView inviteTv2;

    /**
     * Not bound by annotation. It is looked up by id in initView and again on every scroll
     * callback.
     */
    RelativeLayout viewActionBar;

    /**
     * Address of the uploaded proof image. Null or empty means no image yet, and both the tap
     * handler and saveBtn test for that before acting.
     */
    private String inviteUrl;

    RequestTask requestTask;

    /**
     * File last obtained from the camera or gallery. Its path is handed straight to putFile.
     */
    private File curInviteFile;

    /**
     * Map passed in by the caller. Only its provedPath entry is read.
     */
    private Map dataMap;

    /**
     * Bottom menu built once by initSelector. openPermission shows it, so initView must have run
     * before the first tap.
     */
    BottomPopupWindow popupWindow;

    /**
     * 请求权限
     */
    private static final int REQUEST_CODE_STAR_PHOTO = 10000;

    /**
     * Written by takePhoto and read back when the camera result arrives. It stays empty until a
     * photo is requested, and is kept in the saved state for a screen recreated while the camera
     * is open.
     */
    private String PATH_INVITE = "";


    /**
     * Request codes for the camera, the gallery and the image viewer. onActivityResult switches on
     * them, and the upload handler uses the first two to decide whether to adopt the returned
     * link.
     */
    public static final int CAMERA_INVITE = 500;

    public static final int IMAGE_INVITE = 501;

    public static final int REFUSH_INVITE = 502;

    /**
     * Request codes for the next camera or gallery launch. Each tap on the image area, or an OK
     * result from the viewer, sets them to CAMERA_INVITE and IMAGE_INVITE, and cancel resets them
     * to 0.
     */
    public int curCamera = 0;

    public int curImage = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_authenstandard;
    }

    @Override
    protected void initView() {
        // Starts with a transparent bar over the header, white back icon and white title.
        StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);
        barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
        barTvTitle.setTextColor(Color.WHITE);
        barTvTitle.setText(getResources().getText(R.string.module_main_AuthenCompanyInviteActivity_titlegonghan));

        viewActionBar = findViewById(R.id.action_bar);
        viewActionBar.setBackgroundColor(Color.TRANSPARENT);
        // Any downward scroll (y > 0) switches to a white bar with a dark icon, dark title and a
        // visible divider. Returning to the top (y <= 0) restores the transparent look and hides
        // the divider.
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                if (y > 0) {
                    StatusBarUtil.setStatusBarStyle(AuthenCompanyInviteActivity.this, Color.WHITE, true, true);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.nav_icon_back));
                    barTvTitle.setTextColor(0xff353838);
                    viewActionBar = findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.WHITE);
                    titleLine.setVisibility(View.VISIBLE);

                } else {
                    StatusBarUtil.setStatusBarStyle(AuthenCompanyInviteActivity.this, Color.TRANSPARENT, true, false);
                    barIbBack.setImageDrawable(getDrawable(R.mipmap.main_nav_icon_back_white));
                    barTvTitle.setTextColor(Color.WHITE);
                    viewActionBar = findViewById(R.id.action_bar);
                    viewActionBar.setBackgroundColor(Color.TRANSPARENT);
                    titleLine.setVisibility(View.GONE);
                }
            }
        });
        // Builds the photo menu here so popupWindow is non-null before any tap reaches
        // openPermission.
        initSelector();
    }

    @Override
    protected void initData() {
        // The request helper must exist before putFile or saveCorpInfo can run.
        requestTask = new RequestTask();
        //获取intent传参的信息，空，则初始化界面显示
        dataMap = (Map)getIntent().getSerializableExtra("dataMap");

        // An absent or empty map leaves inviteUrl null. The screen then keeps its add-photo look,
        // and a tap goes straight to the permission check and menu.
        if (dataMap != null && dataMap.size() > 0){
            try{
                // If provedPath is missing, toString throws. The catch below only prints that, and
                // inviteUrl stays unset.
                inviteUrl = dataMap.get("provedPath").toString();
                if (inviteUrl == null){
                    inviteUrl = "";
                }

                if (!inviteUrl.equals("")){

                    // The image loads asynchronously. Only when the bitmap arrives are the add
                    // icon and hint hidden, the caption shown and the framed background applied.
                    // putFile makes the same view change after an upload.
                    Glide.with(this).asBitmap().load(inviteUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>transition){
                            inviteImg.setImageBitmap(resource);
                            inviteAddImg.setVisibility(View.GONE);
                            inviteTv2.setVisibility(View.GONE);
                            inviteTv.setVisibility(View.VISIBLE);
                            inviteLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                            inviteBgImg.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @OnClick(R.id.authen_invite_layout)
    public void licenseLayout(){
        // With an image present, the tap opens the viewer, and an OK result from it later reopens
        // the photo menu. Without one, the tap goes to the permission check and menu.
        if (inviteUrl != null && !inviteUrl.equals("")){
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putExtra("path", inviteUrl);
            startActivityForResult(intent, REFUSH_INVITE);
        }else{
            openPermission(REQUEST_CODE_STAR_PHOTO);
        }

        // These are set after the branch, but the menu buttons act only on a later click.
        // takePhoto and pickPhoto therefore still see these codes.
        curCamera = CAMERA_INVITE;
        curImage = IMAGE_INVITE;
    }

    @OnClick(R.id.authen_save_btn)
    public void saveBtn(){

        // A null, empty or whitespace-only address is refused with a prompt, so saveCorpInfo only
        // ever sends a non-blank provedPath.
        if (inviteUrl == null || inviteUrl.trim().equals("")){
            showToast(getResources().getText(R.string.module_main_AuthenCompanyInviteActivity_qingpaigonghan).toString());
        }else{
            saveCorpInfo();
        }
    }

    @OnClick(R.id.authen_info_download)
    public void download(){
        // Hands a fixed document address and file name to the download screen.
        Intent intent = new Intent(this, DownFileActivity.class);
        intent.putExtra("fileUrl", "https://downloads.example/upload/foxshare_authconfirm.pdf");
        intent.putExtra("fileName", "foxshare_authconfirm.pdf");
        startActivity(intent);
    }

    @OnClick(R.id.authen_invite_question)
    public void showInviteExamples(){
        Intent intent = new Intent(this, AuthenExamplesActivity.class);
        intent.putExtra("type","4");
        startActivity(intent);//跳转到说明页面
    }

    /**
     * 请求相机权限 和 权限框回调
     * @param requestCode
     */
    private void openPermission(int requestCode){
        // Only REQUEST_CODE_STAR_PHOTO is handled. The menu shows only when camera, write-storage
        // and read-storage permissions are all granted.
        if(requestCode == REQUEST_CODE_STAR_PHOTO) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED)) {

                popupWindow.show();

            } else {
                // Otherwise the three permissions are requested with request code 0, and the menu
                // is not shown in this call. onRequestPermissionsResult only defers to the
                // superclass, so after granting, the menu appears on the next tap.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initSelector() {
        // Each menu button runs its action and then dismisses the menu. The cancel button and
        // cancelling the dialog itself both go through cancel, which resets the request codes.
        popupWindow = new BottomPopupWindow(this, R.layout.module_main_bottom_window) {
            @Override
            protected void setChildView(View baseView) {
                baseView.findViewById(R.id.btn_take_photo).setOnClickListener(v -> {
                    AuthenCompanyInviteActivity.this.takePhoto();
                    dismiss();
                });
                (baseView.findViewById(R.id.btn_pick_photo)).setOnClickListener(v -> {
                    AuthenCompanyInviteActivity.this.pickPhoto();
                    dismiss();
                });
                (baseView.findViewById(R.id.btn_cancel)).setOnClickListener(v -> {
                    AuthenCompanyInviteActivity.this.cancel();
                    dismiss();
                });
                alterDialog.setOnCancelListener(dialog -> {
                    AuthenCompanyInviteActivity.this.cancel();
                });

            }
        };

    }

    /**
     * 相机
     */
    public void takePhoto() {
        // Passes curCamera as the request code and keeps the returned path, which onActivityResult
        // reads when CAMERA_INVITE comes back. After cancel has reset curCamera to 0, this does
        // nothing.
        if(curCamera == CAMERA_INVITE){
            PATH_INVITE = TakePhotoTools.takePhoto(this, curCamera, "ecenter");
        }
    }

    /**
     * 相册
     */
    public void pickPhoto() {
        // Uses curImage as the request code, so a result arrives as IMAGE_INVITE only after a tap
        // has set it.
        TakePhotoTools.openGallery(this, curImage);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PATH_INVITE", PATH_INVITE);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to an empty path when the key is absent.
        PATH_INVITE = savedInstanceState.getString("PATH_INVITE", "");
    }

    public void cancel() {
        curCamera = 0 ;
        curImage = 0 ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK changes nothing. This includes the camera, the gallery
        // and the viewer.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CAMERA_INVITE:
                // The camera result is not read from data. The file is rebuilt from the path
                // takePhoto stored, which may have been restored after recreation.
                curInviteFile = BitmapUtils.getBitmapFile(PATH_INVITE);
                putFile(requestCode, curInviteFile.getAbsolutePath());
                break;
            case IMAGE_INVITE:
                // A gallery result without data is ignored.
                if (data != null) {
                    curInviteFile = TakePhotoTools.getFileFromMediaUri(this, data.getData());
                    putFile(requestCode, curInviteFile.getAbsolutePath());
                }
                break;
            case REFUSH_INVITE:
                // An OK result from the viewer is treated as a request to replace the image. The
                // permission check and menu run again with the invite request codes.
                openPermission(REQUEST_CODE_STAR_PHOTO);
                curCamera = CAMERA_INVITE;
                curImage = IMAGE_INVITE;
                break;
            default:
        }
    }


    /**
     * 上传图片到服务器
     * @param requestCode
     * @param path
     */
    private void putFile(int requestCode, String path) {
        // Sends the file as a single multipart part named file. On success, the returned link
        // replaces inviteUrl and the preview.
        File file = new File(path);
        boolean isCompress = false;
        // large files are compressed first; the compressed copy is deleted after upload
        if (BitmapUtils.getFileOrFilesSize(path, 2) >= 1024) {
            file = BitmapUtils.getBitmapFile3(path);
            isCompress = true;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM).
                addFormDataPart("file", file.getName(), requestBody).build();
        List<MultipartBody.Part> parts = multipartBody.parts();
        // Effectively-final copies for the observer, because isCompress and file are reassigned above.
        boolean finalIsCompress = isCompress;
        File finalFile = file;
        addDisposable(requestTask.putFile(parts, getKey("access_token")).
                subscribeWith(new NetworkObserver<Map>(this, true) {
                    @Override
                    public void onSuccess(Map map) {
                        hideProgress();
                        if (map != null && map.size() > 0){
                            // The link is used only when success is true and data is non-empty.
                            // The server message is shown in either case whenever the map is
                            // non-empty.
                            if ((boolean) map.get("success")){
                                Map dataMap = (Map)map.get("data");
                                if (null != dataMap && dataMap.size() >0){
                                    String link = dataMap.get("link").toString();
                                    Log.d(MainBaseActivity.TAG, "onSuccess: link " + link);

                                    // Only the camera and gallery codes update inviteUrl and the
                                    // preview. saveBtn therefore submits the most recent
                                    // successful upload.
                                    switch (requestCode){
                                        case CAMERA_INVITE:
                                        case IMAGE_INVITE:
                                            inviteUrl = link;
                                            Glide.with(AuthenCompanyInviteActivity.this).asBitmap().load(inviteUrl).into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>transition){
                                                    inviteImg.setImageBitmap(resource);
                                                    inviteAddImg.setVisibility(View.GONE);
                                                    inviteTv2.setVisibility(View.GONE);
                                                    inviteTv.setVisibility(View.VISIBLE);
                                                    inviteLayout.setBackgroundResource(R.drawable.module_main_btn_main_shape_white4);
                                                    inviteBgImg.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            break;
                                    }
                                }
                            }
                            AuthenCompanyInviteActivity.this.showToast(map.get("msg").toString());
                        }
                        // The compressed file is deleted on both success and error, so it is not
                        // left behind either way.
                        if(finalIsCompress) {
                            BitmapUtils.recursionDeleteFile(finalFile);
                        }
                    }

                    @Override
                    public void onError(ResultException e) {
                        if(finalIsCompress) {
                            BitmapUtils.recursionDeleteFile(finalFile);
                        }
                        AuthenCompanyInviteActivity.this.showExceptionMsg(e);
                    }
                }));
    }

    private void saveCorpInfo() {
        // The only parameter sent is inviteUrl, under the key provedPath.
        Map<String, Object> params = new HashMap<>();
        params.put("provedPath", inviteUrl);
        addDisposable(requestTask.saveCorpInfo(params, getKey("access_token")).
                subscribeWith(new NetworkObserver<Map>(this, true) {
                    @Override
                    public void onSuccess(Map map) {
                        if (map != null){
                            if (map.get("code") != null){
                                // Expects code as a Double; 200 counts as saved. It then posts the
                                // string AuthenCompanyActivity on the default EventBus for
                                // subscribers and closes this screen.
                                if ((double)map.get("code")  == 200){
                                    EventBus.getDefault().post("AuthenCompanyActivity");
                                    AuthenCompanyInviteActivity.this.finish();
                                }
                            }
                            // Whenever the map is non-null, the server message is shown, including
                            // after finish on success.
                            AuthenCompanyInviteActivity.this.showToast(map.get("msg").toString());
                        }

                    }

                    @Override
                    public void onError(ResultException e) {
                        AuthenCompanyInviteActivity.this.showExceptionMsg(e);
                    }
                }));
    }

}
