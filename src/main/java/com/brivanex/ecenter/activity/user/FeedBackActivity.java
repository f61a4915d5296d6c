/*
 * Lets the user write a feedback text and attach up to three photos, then sends both to the
 * server. Photos come from the camera or gallery through a bottom selector, which opens only once
 * camera and storage permissions are held. Each chosen file is uploaded at once by putFile, and
 * the returned link is stored in picList. picList is also the grid's data: while fewer than three
 * links are held, an empty string at its end acts as the add tile. On submit, userSug sends the
 * trimmed text with every non-empty entry of picList and closes the screen when the server reports
 * success.
 */
package com.brivanex.ecenter.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnefen.buildtools.adapter.CommAdapter;
import com.jalnefen.buildtools.util.BitmapUtils;
import com.jalnefen.buildtools.view.CusGridView;
import com.jalnefen.buildtools.view.dialog.BottomPopupWindow;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.tools.TakePhotoTools;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ld.app.dialog.listener.OnBtnClickL;
import ld.app.dialog.widget.NormalDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 反馈信息页面
 */
public class FeedBackActivity extends MainBaseActivity {

    @BindView(R.id.et_problem)
    EditText etProblem;
    @BindView(R.id.top_title3)
    TextView title3Tv;
    /**
     * Grid with one tile per picList entry; tapping the empty-string tile starts the photo flow,
     * and tapping a photo's close icon offers to remove it.
     */
    @BindView(R.id.pic_gridview)
    CusGridView picGridView;
    /**
     * Bottom sheet built in initSelector with camera, gallery and cancel buttons; openPermission
     * shows it.
     */
    BottomPopupWindow popupWindow;
    /**
     * Request codes 301 and 401 tell onActivityResult which source produced a result; 10000 is
     * only checked inside openPermission.
     */
    private static final int REQUEST_CAMERA = 301;
    private static final int REQUEST_GALLERY = 401;
    private static final int REQUEST_CODE_STAR_PHOTO = 10000;
    /**
     * Path the camera writes its photo to. It is set in takePhoto and read back when the
     * REQUEST_CAMERA result arrives, so it must not be cleared in between; it is kept in the saved
     * state for a screen recreated while the camera is open.
     */
    private String FEEDBACK_IMG_PATH = "";//拍照图片地址
    /**
     * The file last returned by the camera or gallery; its absolute path is passed to putFile.
     */
    private File curInviteFile;
    CommAdapter<String> picCommAdapter;
    /**
     * Uploaded image links in display order, followed by one empty string while fewer than three
     * links are held, e.g. [link1, ""] after one upload and [link1, link2, link3] after three.
     */
    List<String> picList = new ArrayList<>();
    /**
     * Scratch list, rebuilt on each submit from the non-empty entries of picList.
     */
    List<String> linkList = new ArrayList<>();
    /**
     * Created in initData and used by both the upload and the submit requests.
     */
    RequestTask requestTask;

    @Override
    protected void initView() {
        setTitleText(getResources().getText(R.string.module_main_FeedBackActivity_title).toString());

        etProblem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = etProblem.getText().toString().length();

                // Shows how many of 200 characters remain, e.g. 35 typed characters display
                // "165/200"; this watcher only displays the count.
                title3Tv.setText(200 - len + "/200");
            }
        });

        initSelector();
    }

    /**
     * Builds the selector once; the camera and gallery buttons run their action and then dismiss
     * the sheet, and cancel only dismisses it.
     */
    private void initSelector() {
        popupWindow = new BottomPopupWindow(this, R.layout.module_main_bottom_window) {
            @Override
            protected void setChildView(View childView) {
                Button btn_take_phone = childView.findViewById(R.id.btn_take_photo);
                Button btn_pick_phone = childView.findViewById(R.id.btn_pick_photo);
                Button btn_cancel = childView.findViewById(R.id.btn_cancel);

                btn_take_phone.setOnClickListener(v -> {
                    takePhoto();
                    dismiss();
                });

                btn_pick_phone.setOnClickListener(v -> {
                    pickPhoto();
                    dismiss();
                });

                btn_cancel.setOnClickListener(v -> dismiss());

            }
        };
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
        // Starts the grid with only the empty-string entry, so the first tile is the add tile.
        picList.clear();
        picList.add("");
        initPicsAdapter();
    }


    @OnClick(R.id.feed_back_btn)
    public void commit() {
        userSug();
    }

    public void takePhoto() {
        // Keeps the path returned by TakePhotoTools so the REQUEST_CAMERA result can find the
        // photo the camera wrote.
        FEEDBACK_IMG_PATH = TakePhotoTools.takePhoto(this, REQUEST_CAMERA, "ecenter");
    }

    public void pickPhoto() {
        TakePhotoTools.openGallery(this, REQUEST_GALLERY);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path, since a recreated screen would otherwise lose it before
        // the camera result arrives.
        outState.putString("FEEDBACK_IMG_PATH", FEEDBACK_IMG_PATH);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to an empty path when the key is absent.
        FEEDBACK_IMG_PATH = savedInstanceState.getString("FEEDBACK_IMG_PATH", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored and leave picList unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The photo is read back from the path saved in takePhoto rather than from the
                // result Intent.
                curInviteFile = BitmapUtils.getBitmapFile(FEEDBACK_IMG_PATH);
                putFile(curInviteFile.getAbsolutePath());
                break;
            case REQUEST_GALLERY:
                // A gallery result without an Intent is skipped; otherwise its Uri is resolved to
                // a file.
                if (data != null) {

                    curInviteFile = TakePhotoTools.getFileFromMediaUri(this, data.getData());
                    putFile(curInviteFile.getAbsolutePath());
                }
                break;
        }
    }

    /**
     * Rebuilds the adapter over picList and attaches it to the grid again; putFile calls this
     * after each upload, while a deletion only notifies the existing adapter.
     */
    public void initPicsAdapter() {
        picCommAdapter = null;
        picCommAdapter = new CommAdapter<String>(picList, R.layout.module_main_pic_item) {
            @Override
            public void setView(ViewHolder holder, final int position, Context context) {
                RelativeLayout picLayout = (RelativeLayout) holder.getConverView().findViewById(R.id.pic_layout);
                ImageView imageView = (ImageView) holder.getConverView().findViewById(R.id.pic_imageview);
                ImageView delImageView = (ImageView) holder.getConverView().findViewById(R.id.pic_close);

                // The empty-string entry is the add tile: its close icon is hidden, and tapping it
                // goes through the permission check before the selector opens.
                if (FeedBackActivity.this.picList.get(position).equals("")) {
                    delImageView.setVisibility(View.GONE);
                    picLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            openPermission(REQUEST_CODE_STAR_PHOTO);
                        }
                    });
                }
                // Memory and disk caching are turned off, so every bind loads the image from its
                // link again; a failed load shows the photo icon instead.
                Glide.with(FeedBackActivity.this)
                        .load(FeedBackActivity.this.picList.get(position))
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.mipmap.feedback_icon_photo).into(imageView);

                // Deletion asks for confirmation in a dialog that can only be closed with its
                // buttons.
                delImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final NormalDialog normalDialog = new NormalDialog(FeedBackActivity.this);
                        normalDialog.content(getResources().getText(R.string.module_main_OcrImageShowActivity_delete).toString())//
                                .style(0)//
                                .titleTextSize(23)//
                                .title("")
                                .dividerColor(0xff3C7EF6)
                                .titleTextColor(0xff3C7EF6)
                                .titleLineColor(0xff3C7EF6);

                        normalDialog.btnNum(2);
                        normalDialog.btnText(getResources().getText(R.string.module_main_quxiao).toString(), getResources().getText(R.string.module_main_queding).toString())//
                                .btnTextColor(0xff7D7D7D, 0xff414141);

                        // The first button only closes the dialog; the second removes the entry
                        // and restores the add tile.
                        normalDialog.setOnBtnClickL(new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                            normalDialog.dismiss();
                                                        }
                                                    }, new OnBtnClickL() {
                                                        @Override
                                                        public void onBtnClick() {
                                                            // Removing the entry and then appending an empty
                                                            // string when the last entry is a link keeps the add
                                                            // tile present, e.g. [a, b, c] minus b becomes [a,
                                                            // c, ""], while [a, b, ""] minus a becomes [b, ""]
                                                            // with no second placeholder.
                                                            picList.remove(position);
                                                            if (!picList.get(picList.size() - 1).equals("")) {
                                                                picList.add("");
                                                            }
                                                            picCommAdapter.notifyDataSetChanged();
                                                            normalDialog.dismiss();
                                                        }
                                                    }
                        );
                        normalDialog.setCancelable(false);
                        normalDialog.setCanceledOnTouchOutside(false);
                        normalDialog.show();


                    }
                });
            }
        };
        picGridView.setAdapter(picCommAdapter);
    }

    /**
     * 上传反馈图片
     */
    private void putFile(String imgStr) {//1024为压缩基数
        // Uploads one image and, on success, inserts its link into picList. A file whose size from
        // getFileOrFilesSize(path, 2) is 1024 or more is replaced by the file from getBitmapFile2,
        // and that file is deleted in onNext or onError; smaller files are sent as they are.
        File file;
        boolean isCompress = false;
        if (BitmapUtils.getFileOrFilesSize(imgStr, 2) >= 1024) {
            file = BitmapUtils.getBitmapFile2(imgStr);
            isCompress = true;
        } else {
            file = new File(imgStr);
        }
        // The image becomes a single form part named "file" that carries the file name; only the
        // built parts list is passed to requestTask.
        final RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        final boolean finalIsCompress = isCompress;
        final File finalFile = file;
        //file:文件输入流属性名
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), imageBody)
                .build();
        List<MultipartBody.Part> parts = multipartBody.parts();
        showProgress();
        addDisposable(requestTask.putFile(parts, getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {

                    @Override
                    public void onNext(Map map) {
                        hideProgress();
                        if (null != map) {
                            if (map.size() > 0) {
                                boolean success = (boolean) map.get("success");
                                if (success) {
                                    Map data = (Map) map.get("data");
                                    if (null != data) {
                                        if (data.size() > 0) {
                                            String link = data.get("link").toString();
                                            // With three entries, index 2 holds the placeholder,
                                            // so it is dropped and the link appended, leaving
                                            // three links and no add tile; otherwise the link goes
                                            // just before the placeholder, e.g. [a, ""] becomes
                                            // [a, b, ""].
                                            if (picList.size() == 3) {
                                                picList.remove(2);
                                                picList.add(link);
                                            } else {
                                                picList.add(picList.size() - 1, link);
                                            }
                                            initPicsAdapter();

                                        }
                                    }
                                }
                                // The server message is shown whether or not the upload succeeded.
                                showToast(map.get("msg").toString());
                            }
                        }
                        // Only the file made by getBitmapFile2 is deleted; the picked picture
                        // itself is never removed here.
                        if (finalIsCompress) {
                            BitmapUtils.recursionDeleteFile(finalFile);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        if (finalIsCompress) {
                            BitmapUtils.recursionDeleteFile(finalFile);
                        }
                        showExceptionMsg(e);
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                    }
                }));
    }

    private void userSug() {
        // Refuses to send when the text is empty or only whitespace, and shows a prompt instead.
        if (etProblem.getText().toString() == null || etProblem.getText().toString().trim().equals("")) {
            showToast(getResources().getText(R.string.module_main_FeedBackActivity_qingmiaoshu).toString());
        } else {
            linkList.clear();
            for (int i = 0; i < picList.size(); i++) {
                // Empty-string placeholders are skipped, so only uploaded links are sent, in
                // display order.
                if (!picList.get(i).equals("")) {
                    linkList.add(picList.get(i));
                }
            }
            String[] linkArray = new String[linkList.size()];
            for (int i = 0; i < linkList.size(); i++) {
                linkArray[i] = linkList.get(i);
            }

            // Request body: linkList as a String array, msg as the trimmed text, and sugType as an
            // empty string.
            Map<String, Object> map = new HashMap<>();
            map.put("linkList", linkArray);
            map.put("msg", etProblem.getText().toString().trim());
            map.put("sugType", "");
            map.toString();

            showProgress();
            addDisposable(requestTask.userSug(map, getKey("access_token"))
                    .subscribeWith(new DisposableObserver<Map>() {

                        @Override
                        public void onNext(Map map) {
                            hideProgress();
                            // A missing or non-boolean success, or a missing msg, throws inside
                            // this block and is only printed, which leaves the screen open.
                            try {
                                if (null != map) {
                                    if ((boolean) map.get("success")) {
                                        // On success the screen closes before the server message
                                        // appears as a toast.
                                        finish();
                                    }
                                    showToast(map.get("msg").toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            showExceptionMsg(e);
                        }

                        @Override
                        public void onComplete() {
                            hideProgress();
                        }
                    }));
        }
    }

    private void openPermission(int requestCode) {
        // Only the photo request code is handled; any other code does nothing.
        if (requestCode == REQUEST_CODE_STAR_PHOTO) {
            // The selector opens only when camera, write-storage and read-storage permissions are
            // all granted; otherwise all three are requested with code 0.
            if (ContextCompat.checkSelfPermission(FeedBackActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(FeedBackActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(FeedBackActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                popupWindow.show();
            } else {
                ActivityCompat.requestPermissions(FeedBackActivity.this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only passes the result on to the superclass, so granting the permissions does not open
        // the selector; the user has to tap the add tile again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void closeMenuLayout() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_feed_back;
    }
}
