/*
 * Binds thirty views of CameraVideoActivity3's layout into that activity's fields and wires four
 * of them to click handlers, following the same pattern as the CameraVideoActivity2 binding.
 * Lookups start from the given root view and throw if an id is missing or the view is not the
 * expected type. The flash and lens buttons both call cameraOnClickListener with the clicked view.
 * The record button calls recordVideoOrTakePhoto and the save button calls saveVideoOrPhoto, each
 * through a DebouncingOnClickListener. unbind nulls every bound field, detaches the four listeners
 * and refuses a second call.
 */
package com.brivanex.camera2.ui;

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

import com.brivanex.camera2.R;
import com.brivanex.camera2.view.AutoFitTextureView;
import com.brivanex.camera2.view.AutoLocateHorizontalView;
import com.brivanex.camera2.view.AwbSeekBar;

public class CameraVideoActivity3_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses null to detect an earlier release.
   */
  private CameraVideoActivity3 target;

  /**
   * Only views that received a click listener are stored here, so unbind can remove exactly those
   * four.
   */
  private View videoSwitchFlashView;
  private View videoSwitchCameraView;
  private View videoRecordView;
  private View videoSaveView;

  @UiThread
  public CameraVideoActivity3_ViewBinding(CameraVideoActivity3 target) {
    // Uses the decor view as the search root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraVideoActivity3_ViewBinding(final CameraVideoActivity3 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException with the quoted description if the id is
    // absent or the view is of another class.
    target.videoTexture = Utils.findRequiredViewAsType(source, R.id.video_texture, "field 'videoTexture'", AutoFitTextureView.class);
    view = Utils.findRequiredView(source, R.id.video_switch_flash, "field 'videoSwitchFlash' and method 'cameraOnClickListener'");
    target.videoSwitchFlash = Utils.castView(view, R.id.video_switch_flash, "field 'videoSwitchFlash'", ImageView.class);
    videoSwitchFlashView = view;
    // The debouncing listener drops a click that arrives before the main thread has run the
    // re-enable it posted, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    // videoMenu is a custom AutoLocateHorizontalView; like the other non-clickable views that
    // follow, it gets no listener from this class.
    target.videoMenu = Utils.findRequiredViewAsType(source, R.id.video_menu, "field 'videoMenu'", AutoLocateHorizontalView.class);
    view = Utils.findRequiredView(source, R.id.video_record, "field 'videoRecord' and method 'recordVideoOrTakePhoto'");
    target.videoRecord = Utils.castView(view, R.id.video_record, "field 'videoRecord'", ImageButton.class);
    videoRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordVideoOrTakePhoto();
      }
    });
    // Save is the one clickable view not present in the CameraVideoActivity2 binding; it calls
    // saveVideoOrPhoto with no argument.
    view = Utils.findRequiredView(source, R.id.video_save, "field 'videoSave' and method 'saveVideoOrPhoto'");
    target.videoSave = Utils.castView(view, R.id.video_save, "field 'videoSave'", ImageButton.class);
    videoSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveVideoOrPhoto();
      }
    });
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
    // Two RecyclerView lists are bound here; their adapters and layout managers are not set by
    // this class.
    target.evEffectList = Utils.findRequiredViewAsType(source, R.id.rv_effect_list, "field 'evEffectList'", RecyclerView.class);
    target.llSense = Utils.findRequiredViewAsType(source, R.id.layout_sense, "field 'llSense'", LinearLayout.class);
    target.evSenseList = Utils.findRequiredViewAsType(source, R.id.rv_sense_list, "field 'evSenseList'", RecyclerView.class);
    target.sbAe = Utils.findRequiredViewAsType(source, R.id.sb_ae, "field 'sbAe'", SeekBar.class);
    // sbAwb must be an AwbSeekBar, so a plain SeekBar at this id fails the type check and throws.
    target.sbAwb = Utils.findRequiredViewAsType(source, R.id.sb_awb, "field 'sbAwb'", AwbSeekBar.class);
    target.layoutAwb = Utils.findRequiredViewAsType(source, R.id.layout_awb, "field 'layoutAwb'", LinearLayout.class);
    target.rlCamera = Utils.findRequiredViewAsType(source, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
    target.switchAe = Utils.findRequiredViewAsType(source, R.id.switch_ae, "field 'switchAe'", Switch.class);
    target.tvSbTxt = Utils.findRequiredViewAsType(source, R.id.txt_sb_txt, "field 'tvSbTxt'", TextView.class);
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", RelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.imageNumTv = Utils.findRequiredViewAsType(source, R.id.image_num, "field 'imageNumTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraVideoActivity3 target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every one of the thirty fields set in the constructor is cleared, so the activity holds no
    // stale views after unbinding.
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

    // Each stored view's listener is removed before the reference is dropped; these are the same
    // four views that received listeners in the constructor.
    videoSwitchFlashView.setOnClickListener(null);
    videoSwitchFlashView = null;
    videoSwitchCameraView.setOnClickListener(null);
    videoSwitchCameraView = null;
    videoRecordView.setOnClickListener(null);
    videoRecordView = null;
    videoSaveView.setOnClickListener(null);
    videoSaveView = null;
  }
}
