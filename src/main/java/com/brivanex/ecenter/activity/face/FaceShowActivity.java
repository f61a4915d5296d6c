/*
 * Shows the signed-in user's stored face photo and lets them replace it. initData creates the
 * RequestTask and calls getFace, which fetches the photo for the saved user id and decodes its
 * base64 text into the ImageView. The reset button checks the camera permission and, when it is
 * granted, opens FaceDetectExpActivity for a result. The returned image path goes to updateFace,
 * which sends it and, on success, calls getFace again so the view shows the new photo. Each
 * request is registered with addDisposable and wrapped in showProgress and hideProgress.
 */
package com.brivanex.ecenter.activity.face;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.BitmapUtils;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

public class FaceShowActivity extends MainBaseActivity {
    /**
     * openPermission acts only on this code; any other value makes it do nothing.
     */
    private final static int REQUEST_CODE_STAR_FACE = 2001;

    @BindView(R.id.face_show_photo)
    ImageView photoImg;

    /**
     * Created in initData; getFace and updateFace dereference it, so they must not run before
     * initData.
     */
    RequestTask requestTask;

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_faceshow;
    }

    @Override
    protected void initView() {
        setTitleText(getResources().getText(R.string.module_main_FaceShowActivity_title).toString());
    }

    @Override
    protected void initData() {
        requestTask=new RequestTask();
        // The photo loads as soon as data setup runs, using the user id and access token read
        // through getKey.
        getFace();
    }

    @OnClick({R.id.face_show_reset})
    public void reSetFace() {
        // If the camera permission is missing, this only raises the system prompt with request
        // code 0, and the user must tap again after granting to reach the capture screen.
        openPermission(REQUEST_CODE_STAR_FACE);
    }

    /**
     * 检验权限
     */
    private void openPermission(int requestCode) {
        if (requestCode == REQUEST_CODE_STAR_FACE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            } else {
                Intent intent = new Intent(this, FaceDetectExpActivity.class);
                // 1000 ties this launch to the check in onActivityResult, so both must change
                // together.
                startActivityForResult(intent, 1000);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and results without an Intent are ignored, so the current photo
        // stays.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1000) {
                // The capture screen returns the image path under the "img" extra; if the extra is
                // missing, nothing is sent.
                String path = data.getStringExtra("img");
                if (path != null) {
                    updateFace(path);
                }
            }
        }
    }

    /**
     * Reads and shows the saved face photo. The response map carries a "success" flag, and when it
     * is true, data.dbImg holds the image as base64 text with an optional data-URI prefix.
     */
    public void getFace() {
        Map<String, Object> request = new HashMap<>();
        request.put("userId", getKey("user_id"));
        showProgress();
        this.addDisposable(requestTask.getFace(request,getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(Map result) {
                        hideProgress();
                        if (result != null) {
                            try {
                                // A missing "success" key unboxes null and throws, and so does a
                                // missing data or dbImg entry; the catch below only prints the
                                // error and leaves the old image in place.
                                if ((Boolean) result.get("success")) {
                                    // Only the exact prefix "data:image/jpg;base64," is removed;
                                    // any other prefix reaches the decoder unchanged.
                                    Bitmap bitmap = BitmapUtils.base64toBitmap(((Map)result.get("data")).get("dbImg").toString().replace("data:image/jpg;base64,", ""));
                                    photoImg.refreshDrawableState();
                                    photoImg.setImageBitmap(bitmap);
                                } else {
                                    // When success is false, the server's "msg" text is shown as a
                                    // toast.
                                    showToast( result.get("msg").toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        // Network or stream failures are passed to showExceptionMsg after the
                        // progress indicator is hidden.
                        showExceptionMsg(e);
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                    }
                }));
    }
    /**
     * Puts the path string under "image" together with the user id, and toasts the reply's "msg"
     * whether or not the update succeeded.
     */
    public void updateFace(String path) {
        Map<String, Object> request = new HashMap<>();
        request.put("userId", getKey("user_id"));
        request.put("image", path);

        showProgress();
        this.addDisposable(requestTask.updateFace(request,getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(Map result) {
                        hideProgress();
                        if (result != null) {
                            try {
                                if ((Boolean) result.get("success")) {
                                    // On success the photo is fetched again so the ImageView shows
                                    // the new image; this starts a second request with its own
                                    // progress indicator.
                                    getFace();
                                }
                                showToast(result.get("msg").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
