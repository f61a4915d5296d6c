/*
 * Binds the views of the GoogleCameraActivity layout to its fields and routes their events to the
 * activity, then undoes both in unbind. The constructor resolves each id under a root view and
 * casts it to the field's type. Eleven views get a debounced click listener that calls the shared
 * onClick, and two switches get a checked-change listener that calls CameraOnCheckChangedListener.
 * Every view that carries a listener is kept in a private field, so unbind can detach those
 * listeners after nulling the activity fields; a second unbind throws.
 */
package com.brivanex.camera2.ui;

import android.view.View;
import android.widget.CompoundButton;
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
import com.brivanex.camera2.view.AnimationTextView;
import com.brivanex.camera2.view.AutoTextureView;
import com.brivanex.camera2.view.AwbSeekBar;
import com.brivanex.camera2.view.ShowSurfaceView;

public class GoogleCameraActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private GoogleCameraActivity target;

  /**
   * Kept only so unbind can detach listeners. Three of these views (back, change camera, images)
   * have no activity field, so these fields are the binding's only reference to them.
   */
  private View viewFlash;

  private View viewAe;

  private View viewAwb;

  private View viewIso;

  private View viewEffect;

  private View viewChangeCamera;

  private View viewBack;

  private View viewImages;

  private View viewSwitchAe;

  private View viewSwitchIso;

  private View viewZoom;

  private View viewSense;

  private View viewCameraVideo;

  @UiThread
  public GoogleCameraActivity_ViewBinding(GoogleCameraActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole window. The content
    // view must already be set, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoogleCameraActivity_ViewBinding(final GoogleCameraActivity target, View source) {
    this.target = target;

    View view;
    // A lookup throws IllegalStateException if the id is missing or the view is not the requested
    // class. The quoted text appears only in that exception message.
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.textureView_g, "field 'mTextureView'", AutoTextureView.class);
    target.svShow = Utils.findRequiredViewAsType(source, R.id.surfaceView2, "field 'svShow'", ShowSurfaceView.class);
    // A view that needs a listener is found as a plain View, then cast into its activity field,
    // and the same instance is remembered for unbind.
    view = Utils.findRequiredView(source, R.id.iv_flash, "field 'ivFlash' and method 'onClick'");
    target.ivFlash = Utils.castView(view, R.id.iv_flash, "field 'ivFlash'", ImageView.class);
    viewFlash = view;
    // The debouncing listener drops a click that comes before the previous one has been released
    // on the main thread. A rapid double tap therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click listener here calls the same onClick and passes the clicked view. That is
        // how one handler receives events from eleven different views.
        target.onClick(v);
      }
    });
    // The iv_ae view is stored in the field named ivAE.
    view = Utils.findRequiredView(source, R.id.iv_ae, "field 'ivAE' and method 'onClick'");
    target.ivAE = Utils.castView(view, R.id.iv_ae, "field 'ivAE'", ImageView.class);
    viewAe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_awb, "field 'ivAWB' and method 'onClick'");
    target.ivAWB = Utils.castView(view, R.id.iv_awb, "field 'ivAWB'", ImageView.class);
    viewAwb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_iso, "field 'ivISO' and method 'onClick'");
    target.ivISO = Utils.castView(view, R.id.iv_iso, "field 'ivISO'", ImageView.class);
    viewIso = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoom, "field 'ivZoom' and method 'onClick'");
    target.ivZoom = Utils.castView(view, R.id.iv_zoom, "field 'ivZoom'", ImageView.class);
    viewZoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_effect, "field 'ivEffect' and method 'onClick'");
    target.ivEffect = Utils.castView(view, R.id.iv_effect, "field 'ivEffect'", ImageView.class);
    viewEffect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sense, "field 'ivSense' and method 'onClick'");
    target.ivSense = Utils.castView(view, R.id.iv_sense, "field 'ivSense'", ImageView.class);
    viewSense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These layouts and seek bars are bound as fields only. No listener is attached to them here.
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", RelativeLayout.class);
    target.mLayoutCapture = Utils.findRequiredViewAsType(source, R.id.homecamera_bottom_relative2, "field 'mLayoutCapture'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_camera_g, "field 'ivCamereVideo' and method 'onClick'");
    target.ivCamereVideo = Utils.castView(view, R.id.img_camera_g, "field 'ivCamereVideo'", ImageView.class);
    viewCameraVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The switch is cast to CompoundButton to receive checked-state changes rather than clicks. A
    // change made in code with setChecked therefore reaches the handler as well as a tap does.
    view = Utils.findRequiredView(source, R.id.switch_ae, "field 'switchAe' and method 'CameraOnCheckChangedListener'");
    target.switchAe = Utils.castView(view, R.id.switch_ae, "field 'switchAe'", Switch.class);
    viewSwitchAe = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.CameraOnCheckChangedListener(buttonView, isChecked);
      }
    });
    target.sbAe = Utils.findRequiredViewAsType(source, R.id.sb_ae, "field 'sbAe'", SeekBar.class);
    target.layoutAe = Utils.findRequiredViewAsType(source, R.id.layout_ae, "field 'layoutAe'", LinearLayout.class);
    target.sbZoom = Utils.findRequiredViewAsType(source, R.id.sb_zoom, "field 'sbZoom'", SeekBar.class);
    target.layoutZoom = Utils.findRequiredViewAsType(source, R.id.layout_zoom, "field 'layoutZoom'", LinearLayout.class);
    target.sbAwb = Utils.findRequiredViewAsType(source, R.id.sb_awb, "field 'sbAwb'", AwbSeekBar.class);
    target.layoutAwb = Utils.findRequiredViewAsType(source, R.id.layout_awb, "field 'layoutAwb'", LinearLayout.class);
    // Shares CameraOnCheckChangedListener with switch_ae. The buttonView argument is what lets the
    // handler tell the two switches apart.
    view = Utils.findRequiredView(source, R.id.switch_iso, "field 'switchIso' and method 'CameraOnCheckChangedListener'");
    target.switchIso = Utils.castView(view, R.id.switch_iso, "field 'switchIso'", Switch.class);
    viewSwitchIso = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.CameraOnCheckChangedListener(buttonView, isChecked);
      }
    });
    target.sbIso = Utils.findRequiredViewAsType(source, R.id.sb_iso, "field 'sbIso'", SeekBar.class);
    target.layoutIso = Utils.findRequiredViewAsType(source, R.id.layout_iso, "field 'layoutIso'", LinearLayout.class);
    // Typed as AnimationTextView, so the layout must declare that class at this id, or castView
    // throws.
    target.txtWindowTxt = Utils.findRequiredViewAsType(source, R.id.txt_window_txt, "field 'txtWindowTxt'", AnimationTextView.class);
    target.tvSbTxt = Utils.findRequiredViewAsType(source, R.id.txt_sb_txt, "field 'tvSbTxt'", TextView.class);
    target.llEffect = Utils.findRequiredViewAsType(source, R.id.layout_effect, "field 'llEffect'", LinearLayout.class);
    target.evEffectList = Utils.findRequiredViewAsType(source, R.id.rv_effect_list, "field 'evEffectList'", RecyclerView.class);
    target.llSense = Utils.findRequiredViewAsType(source, R.id.layout_sense, "field 'llSense'", LinearLayout.class);
    target.evSenseList = Utils.findRequiredViewAsType(source, R.id.rv_sense_list, "field 'evSenseList'", RecyclerView.class);
    // Bound only for its click. The description string names just the method, because no activity
    // field receives this view.
    view = Utils.findRequiredView(source, R.id.iv_back_g, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_camera, "method 'onClick'");
    viewChangeCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_images, "method 'onClick'");
    viewImages = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoogleCameraActivity target = this.target;
    // Calling unbind twice throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the bindings count as cleared even if a later step fails.
    this.target = null;

    // Dropping the activity's references to the views lets the layout be collected independently
    // of the activity object.
    target.mTextureView = null;
    target.svShow = null;
    target.ivFlash = null;
    target.ivAE = null;
    target.ivAWB = null;
    target.ivISO = null;
    target.ivZoom = null;
    target.ivEffect = null;
    target.ivSense = null;
    target.mLayoutBottom = null;
    target.mLayoutCapture = null;
    target.ivCamereVideo = null;
    target.switchAe = null;
    target.sbAe = null;
    target.layoutAe = null;
    target.sbZoom = null;
    target.layoutZoom = null;
    target.sbAwb = null;
    target.layoutAwb = null;
    target.switchIso = null;
    target.sbIso = null;
    target.layoutIso = null;
    target.txtWindowTxt = null;
    target.tvSbTxt = null;
    target.llEffect = null;
    target.evEffectList = null;
    target.llSense = null;
    target.evSenseList = null;

    // Click listeners are removed with setOnClickListener(null), which matches how they were
    // installed.
    viewFlash.setOnClickListener(null);
    viewFlash = null;
    viewAe.setOnClickListener(null);
    viewAe = null;
    viewAwb.setOnClickListener(null);
    viewAwb = null;
    viewIso.setOnClickListener(null);
    viewIso = null;
    viewZoom.setOnClickListener(null);
    viewZoom = null;
    viewEffect.setOnClickListener(null);
    viewEffect = null;
    viewSense.setOnClickListener(null);
    viewSense = null;
    viewCameraVideo.setOnClickListener(null);
    viewCameraVideo = null;
    ((CompoundButton) viewSwitchAe).setOnCheckedChangeListener(null);
    viewSwitchAe = null;
    ((CompoundButton) viewSwitchIso).setOnCheckedChangeListener(null);
    viewSwitchIso = null;
    // Views without an activity field are released here too, because their listeners also capture
    // the activity through target.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewChangeCamera.setOnClickListener(null);
    viewChangeCamera = null;
    viewImages.setOnClickListener(null);
    viewImages = null;
  }
}
