/*
 * Binds the views of the CameraVideoActivity layout to that activity's fields and connects their
 * click handlers, and later undoes both. The constructor looks up each id under a root view, casts
 * the view to the declared widget type and assigns it to the matching activity field. Five of the
 * views also get a debounced click listener that forwards to an activity method, and those views
 * are kept in private fields. unbind is called once, on the UI thread, to null the activity fields
 * and detach those listeners so the activity no longer holds the views.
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

public class CameraVideoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is also the sign that the bindings
   * have already been cleared.
   */
  private CameraVideoActivity target;

  /**
   * Each view that carries a click listener is kept in a field like this one. unbind needs them to
   * remove the listener after the activity fields have been nulled.
   */
  private View viewRecord;

  private View viewSwitchFlash;

  private View viewSave;

  private View viewSwitchCamera;

  private View viewDelete;

  @UiThread
  public CameraVideoActivity_ViewBinding(CameraVideoActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole window. The
    // content view must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraVideoActivity_ViewBinding(final CameraVideoActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException when the id is absent or the view is not of
    // the given class. The quoted string only names the field inside that message.
    target.videoPhoto = Utils.findRequiredViewAsType(source, R.id.video_photo, "field 'videoPhoto'", ImageView.class);
    target.videoTexture = Utils.findRequiredViewAsType(source, R.id.video_texture, "field 'videoTexture'", AutoFitTextureView.class);
    target.videoRecordSeekBar = Utils.findRequiredViewAsType(source, R.id.video_record_seek_bar, "field 'videoRecordSeekBar'", SeekBar.class);
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'videoTime'", TextView.class);
    // A view that needs a listener is looked up in two steps. It is found as a plain View, then
    // cast into the activity field, and the same instance is kept for unbind.
    view = Utils.findRequiredView(source, R.id.video_switch_flash, "field 'videoSwitchFlash' and method 'cameraOnClickListener'");
    target.videoSwitchFlash = Utils.castView(view, R.id.video_switch_flash, "field 'videoSwitchFlash'", ImageView.class);
    viewSwitchFlash = view;
    // The debouncing listener drops a click that arrives before the previous one has been released
    // on the main thread. A quick double tap therefore does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cameraOnClickListener(v);
      }
    });
    // Shares cameraOnClickListener with the flash view. The clicked view is passed on, so the
    // handler receives the view that fired.
    view = Utils.findRequiredView(source, R.id.video_switch_camera, "field 'videoSwitchCamera' and method 'cameraOnClickListener'");
    target.videoSwitchCamera = Utils.castView(view, R.id.video_switch_camera, "field 'videoSwitchCamera'", ImageView.class);
    viewSwitchCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cameraOnClickListener(v);
      }
    });
    target.videoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'videoPlay'", ImageButton.class);
    // deleteVideoOrPicture takes no argument, so the clicked view is discarded, as it is for the
    // record and save handlers below.
    view = Utils.findRequiredView(source, R.id.video_delete, "field 'videoDelete' and method 'deleteVideoOrPicture'");
    target.videoDelete = Utils.castView(view, R.id.video_delete, "field 'videoDelete'", ImageButton.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteVideoOrPicture();
      }
    });
    target.videoMenu = Utils.findRequiredViewAsType(source, R.id.video_menu, "field 'videoMenu'", AutoLocateHorizontalView.class);
    view = Utils.findRequiredView(source, R.id.video_record, "field 'videoRecord' and method 'recordVideoOrTakePhoto'");
    target.videoRecord = Utils.castView(view, R.id.video_record, "field 'videoRecord'", ImageButton.class);
    viewRecord = view;
    // Without the debounce, a double tap here would call recordVideoOrTakePhoto twice in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.recordVideoOrTakePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_save, "field 'videoSave' and method 'saveVideoOrPhoto'");
    target.videoSave = Utils.castView(view, R.id.video_save, "field 'videoSave'", ImageButton.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveVideoOrPhoto();
      }
    });
    // From here on, views are bound as fields only, with no listener, so unbind has nothing to
    // detach for them.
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
    target.sbAwb = Utils.findRequiredViewAsType(source, R.id.sb_awb, "field 'sbAwb'", AwbSeekBar.class);
    target.layoutAwb = Utils.findRequiredViewAsType(source, R.id.layout_awb, "field 'layoutAwb'", LinearLayout.class);
    target.rlCamera = Utils.findRequiredViewAsType(source, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
    // switch_ae gets no checked-change listener in this binding, so toggles of it are not routed
    // through this class.
    target.switchAe = Utils.findRequiredViewAsType(source, R.id.switch_ae, "field 'switchAe'", Switch.class);
    target.tvSbTxt = Utils.findRequiredViewAsType(source, R.id.txt_sb_txt, "field 'tvSbTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraVideoActivity target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields. If a later step fails part-way, the bindings still
    // count as cleared.
    this.target = null;

    // Nulling each field drops the activity's references to the layout, so the views can be
    // collected even if the activity object lives longer.
    target.videoPhoto = null;
    target.videoTexture = null;
    target.videoRecordSeekBar = null;
    target.videoTime = null;
    target.videoSwitchFlash = null;
    target.videoSwitchCamera = null;
    target.videoPlay = null;
    target.videoDelete = null;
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

    // The anonymous listeners capture the final target, so they are removed from the kept views.
    // Otherwise each view would keep the activity reachable through its listener.
    viewSwitchFlash.setOnClickListener(null);
    viewSwitchFlash = null;
    viewSwitchCamera.setOnClickListener(null);
    viewSwitchCamera = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewRecord.setOnClickListener(null);
    viewRecord = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
