/*
 * Binds the layout views of FaceCaptureActivity2 to its fields by id and clears them again. Each
 * lookup is required, so a missing or wrongly typed view fails at bind time, not on later use.
 */
package com.brivanex.ecenter.activity.face;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.brivanex.camera2.view.AutoFitTextureView;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.CameraView;
import com.brivanex.ecenter.custview.FaceView;

public class FaceCaptureActivity2_ViewBinding implements Unbinder {
  private FaceCaptureActivity2 target;

  @UiThread
  public FaceCaptureActivity2_ViewBinding(FaceCaptureActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceCaptureActivity2_ViewBinding(FaceCaptureActivity2 target, View source) {
    this.target = target;

    target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", AutoFitTextureView.class);
    target.faceView = Utils.findRequiredViewAsType(source, R.id.faceView, "field 'faceView'", FaceView.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.ivSetting, "field 'ivSetting'", ImageView.class);
    target.btnTakePic = Utils.findRequiredViewAsType(source, R.id.btnTakePic, "field 'btnTakePic'", ImageButton.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btnStart, "field 'btnStart'", ImageView.class);
    target.btnStop = Utils.findRequiredViewAsType(source, R.id.btnStop, "field 'btnStop'", ImageView.class);
    target.ivExchange = Utils.findRequiredViewAsType(source, R.id.ivExchange, "field 'ivExchange'", ImageView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rlBottom, "field 'rlBottom'", RelativeLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceCaptureActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textureView = null;
    target.faceView = null;
    target.ivSetting = null;
    target.btnTakePic = null;
    target.btnStart = null;
    target.btnStop = null;
    target.ivExchange = null;
    target.rlBottom = null;
    target.tvTips = null;
    target.lottieAnimationView = null;
    target.cameraView = null;
  }
}
