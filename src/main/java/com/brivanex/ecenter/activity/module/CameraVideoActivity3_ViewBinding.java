/*
 * Wires CameraVideoActivity3's fields to views in its layout and routes clicks to five handler
 * methods from six views. The flash and camera-switch buttons share cameraOnClickListener, which
 * receives the clicked view so it can tell them apart. The shutter, save, thumbnail and
 * gallery-pick views each call their own method. The remaining fields, such as the seek bars,
 * effect and scene lists, exposure switch and labels, are bound without listeners. unbind nulls
 * all thirty fields, detaches the six listeners, and throws if it is called a second time.
 */
package com.brivanex.ecenter.activity.module;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.camera2.view.AutoFitTextureView;
import com.brivanex.camera2.view.AutoLocateHorizontalView;
import com.brivanex.camera2.view.AwbSeekBar;
import com.brivanex.ecenter.R;

public class CameraVideoActivity3_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Null means the bindings were already released.
   */
  private CameraVideoActivity3 target;

  /**
   * Each stored click view is kept only so that unbind can remove its listener.
   */
  private View switchFlashClickView;
  private View switchCameraClickView;
  private View recordClickView;
  private View saveClickView;
  private View imageLayoutClickView;
  private View imagePickClickView;

  @UiThread
  public CameraVideoActivity3_ViewBinding(CameraVideoActivity3 target) {
    // Resolves every id from the window's decor view, so the whole content hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraVideoActivity3_ViewBinding(final CameraVideoActivity3 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // names the field from the quoted text.
    target.videoTexture = Utils.findRequiredViewAsType(source, R.id.video_texture, "field 'videoTexture'", AutoFitTextureView.class);
    view = Utils.findRequiredView(source, R.id.video_switch_flash, "field 'videoSwitchFlash' and method 'cameraOnClickListener'");
    target.videoSwitchFlash = Utils.castView(view, R.id.video_switch_flash, "field 'videoSwitchFlash'", ImageView.class);
    switchFlashClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so the shared handler can tell which button fired. The
        // camera-switch listener below does the same with its own view.
        target.cameraOnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_switch_camera, "field 'videoSwitchCamera' and method 'cameraOnClickListener'");
    target.videoSwitchCamera = Utils.castView(view, R.id.video_switch_camera, "field 'videoSwitchCamera'", ImageView.class);
    switchCameraClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraOnClickListener(p0);
      }
    });
    target.videoMenu = Utils.findRequiredViewAsType(source, R.id.video_menu, "field 'videoMenu'", AutoLocateHorizontalView.class);
    view = Utils.findRequiredView(source, R.id.video_record, "field 'videoRecord' and method 'recordVideoOrTakePhoto'");
    target.videoRecord = Utils.castView(view, R.id.video_record, "field 'videoRecord'", ImageButton.class);
    recordClickView = view;
    // The shutter and save buttons each get their own debouncing listener, so a rapid second tap
    // is dropped before it reaches the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordVideoOrTakePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_save, "field 'videoSave' and method 'saveVideoOrPhoto'");
    target.videoSave = Utils.castView(view, R.id.video_save, "field 'videoSave'", ImageButton.class);
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveVideoOrPhoto();
      }
    });
    // From here down to tvSbTxt the views are only assigned, and this binding attaches no listener
    // to them.
    target.videoMinePlay = Utils.findRequiredViewAsType(source, R.id.video_mine_play, "field 'videoMinePlay'", ImageButton.class);
    target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.video_seek_bar, "field 'videoSeekBar'", SeekBar.class);
    target.videoSeekTime = Utils.findRequiredViewAsType(source, R.id.video_seek_time, "field 'videoSeekTime'", TextView.class);
    target.videoHintText = Utils.findRequiredViewAsType(source, R.id.video_hint_text, "field 'videoHintText'", TextView.class);
    target.videoFouces = Utils.findRequiredViewAsType(source, R.id.video_fouces, "field 'videoFouces'", ImageView.class);
    target.videoMinus = Utils.findRequiredViewAsType(source, R.id.video_minus, "field 'videoMinus'", ImageView.class);
    target.videoScale = Utils.findRequiredViewAsType(source, R.id.video_scale, "field 'videoScale'", SeekBar.class);
    target.videoAdd = Utils.findRequiredViewAsType(source, R.id.video_add, "field 'videoAdd'", ImageView.class);
    target.videoScaleBarLayout = Utils.findRequiredViewAsType(source, R.id.video_scale_bar_layout, "field 'videoScaleBarLayout'", RelativeLayout.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", RelativeLayout.class);
    target.layoutAe = Utils.findRequiredViewAsType(source, R.id.layout_ae, "field 'layoutAe'", LinearLayout.class);
    target.llEffect = Utils.findRequiredViewAsType(source, R.id.layout_effect, "field 'llEffect'", LinearLayout.class);
    target.evEffectList = Utils.findRequiredViewAsType(source, R.id.rv_effect_list, "field 'evEffectList'", RecyclerView.class);
    target.llSense = Utils.findRequiredViewAsType(source, R.id.layout_sense, "field 'llSense'", LinearLayout.class);
    target.evSenseList = Utils.findRequiredViewAsType(source, R.id.rv_sense_list, "field 'evSenseList'", RecyclerView.class);
    target.sbAe = Utils.findRequiredViewAsType(source, R.id.sb_ae, "field 'sbAe'", SeekBar.class);
    // sbAwb is cast to the custom AwbSeekBar, so the layout must use that class for this id or the
    // lookup throws.
    target.sbAwb = Utils.findRequiredViewAsType(source, R.id.sb_awb, "field 'sbAwb'", AwbSeekBar.class);
    target.layoutAwb = Utils.findRequiredViewAsType(source, R.id.layout_awb, "field 'layoutAwb'", LinearLayout.class);
    target.rlCamera = Utils.findRequiredViewAsType(source, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
    target.switchAe = Utils.findRequiredViewAsType(source, R.id.switch_ae, "field 'switchAe'", Switch.class);
    target.tvSbTxt = Utils.findRequiredViewAsType(source, R.id.txt_sb_txt, "field 'tvSbTxt'", TextView.class);
    // The thumbnail area both fills imageLayout and calls layoutClick when tapped.
    view = Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout' and method 'layoutClick'");
    target.imageLayout = Utils.castView(view, R.id.image_layout, "field 'imageLayout'", RelativeLayout.class);
    imageLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutClick();
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.imageNumTv = Utils.findRequiredViewAsType(source, R.id.image_num, "field 'imageNumTv'", TextView.class);
    // The gallery-pick view has a handler but no field, so only its click view is stored, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.image_pick, "method 'imagePick'");
    imagePickClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imagePick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraVideoActivity3 target = this.target;
    // Guards against a second unbind, which would otherwise call methods on click views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping views after teardown. The order follows
    // the order in which they were bound.
    target.videoTexture = null;
    target.videoSwitchFlash = null;
    target.videoSwitchCamera = null;
    target.videoMenu = null;
    target.videoRecord = null;
    target.videoSave = null;
    target.videoMinePlay = null;
    target.videoSeekBar = null;
    target.videoSeekTime = null;
    target.videoHintText = null;
    target.videoFouces = null;
    target.videoMinus = null;
    target.videoScale = null;
    target.videoAdd = null;
    target.videoScaleBarLayout = null;
    target.mLayoutBottom = null;
    target.layoutAe = null;
    target.llEffect = null;
    target.evEffectList = null;
    target.llSense = null;
    target.evSenseList = null;
    target.sbAe = null;
    target.sbAwb = null;
    target.layoutAwb = null;
    target.rlCamera = null;
    target.switchAe = null;
    target.tvSbTxt = null;
    target.imageLayout = null;
    target.imageView = null;
    target.imageNumTv = null;

    // Detaching the six listeners drops their references to the activity, and each stored view is
    // cleared right after.
    switchFlashClickView.setOnClickListener(null);
    switchFlashClickView = null;
    switchCameraClickView.setOnClickListener(null);
    switchCameraClickView = null;
    recordClickView.setOnClickListener(null);
    recordClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    imageLayoutClickView.setOnClickListener(null);
    imageLayoutClickView = null;
    imagePickClickView.setOnClickListener(null);
    imagePickClickView = null;
  }
}
