/*
 * Wires CameraVideoActivity2's views into its package-private fields and routes clicks to its
 * handlers. The constructor looks up each view by id under a root view, throwing if one is missing
 * or of the wrong type. It attaches a DebouncingOnClickListener to the flash, lens and record
 * buttons. unbind reverses all of this and may be called only once.
 */
package com.brivanex.camera2.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.camera2.R;
import com.brivanex.camera2.view.AutoFitTextureView;

public class CameraVideoActivity2_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private CameraVideoActivity2 target;

  /**
   * The clickable views are kept so unbind can detach their listeners after the activity's fields
   * are cleared.
   */
  private View videoSwitchFlashView;
  private View videoSwitchCameraView;
  private View videoRecordView;

  @UiThread
  public CameraVideoActivity2_ViewBinding(CameraVideoActivity2 target) {
    // Without an explicit root, the window's decor view is searched, which holds the whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraVideoActivity2_ViewBinding(final CameraVideoActivity2 target, View source) {
    this.target = target;

    View view;
    target.videoTexture = Utils.findRequiredViewAsType(source, R.id.video_texture, "field 'videoTexture'", AutoFitTextureView.class);
    // The quoted description is used only in the error raised when the id is absent or the view
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.video_switch_flash, "field 'videoSwitchFlash' and method 'cameraOnClickListener'");
    target.videoSwitchFlash = Utils.castView(view, R.id.video_switch_flash, "field 'videoSwitchFlash'", ImageView.class);
    videoSwitchFlashView = view;
    // The debouncing listener ignores a second click that arrives before the re-enable it posted
    // to the main thread has run, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The flash and lens buttons share this handler, which receives the clicked view.
        target.cameraOnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_switch_camera, "field 'videoSwitchCamera' and method 'cameraOnClickListener'");
    target.videoSwitchCamera = Utils.castView(view, R.id.video_switch_camera, "field 'videoSwitchCamera'", ImageView.class);
    videoSwitchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraOnClickListener(p0);
      }
    });
    target.videoHintText = Utils.findRequiredViewAsType(source, R.id.video_hint_text, "field 'videoHintText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video_record, "field 'videoRecord' and method 'recordVideoOrTakePhoto'");
    target.videoRecord = Utils.castView(view, R.id.video_record, "field 'videoRecord'", ImageButton.class);
    videoRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordVideoOrTakePhoto();
      }
    });
    target.videoFouces = Utils.findRequiredViewAsType(source, R.id.video_fouces, "field 'videoFouces'", ImageView.class);
    target.rlCamera = Utils.findRequiredViewAsType(source, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraVideoActivity2 target = this.target;
    // A second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoTexture = null;
    target.videoSwitchFlash = null;
    target.videoSwitchCamera = null;
    target.videoHintText = null;
    target.videoRecord = null;
    target.videoFouces = null;
    target.rlCamera = null;

    // Listeners are removed so the views stop holding the activity through these anonymous
    // listener objects.
    videoSwitchFlashView.setOnClickListener(null);
    videoSwitchFlashView = null;
    videoSwitchCameraView.setOnClickListener(null);
    videoSwitchCameraView = null;
    videoRecordView.setOnClickListener(null);
    videoRecordView = null;
  }
}
