/*
 * Binds CameraActivity's two surface views and four image buttons from a root view, and sends
 * every button click to the activity's OnClick. The constructor fills the activity's fields and
 * attaches the listeners. unbind reverses both steps once and refuses a second call.
 */
package com.brivanex.camera2.ui;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.camera2.R;
import com.brivanex.camera2.view.ShowSurfaceView;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  /**
   * Each clickable view is kept so that unbind can detach its listener later.
   */
  private View view7f0b003e;

  private View view7f0b001d;

  private View view7f0b001f;

  private View view7f0b0044;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    // Uses the window's decor view as the root, so the whole activity hierarchy is searched for
    // the IDs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    target.svShow = Utils.findRequiredViewAsType(source, R.id.surfaceView2, "field 'svShow'", ShowSurfaceView.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'svContent'", SurfaceView.class);
    // The view is looked up once and then cast, so the same instance both fills the field and
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.img_camera, "field 'ivCamera' and method 'OnClick'");
    target.ivCamera = Utils.castView(view, R.id.img_camera, "field 'ivCamera'", ImageView.class);
    view7f0b003e = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // handled, so a quick double tap calls OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All four buttons share one handler, and the clicked view is the only thing passed that
        // tells them apart.
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_flash, "field 'ivFlash' and method 'OnClick'");
    target.ivFlash = Utils.castView(view, R.id.camera_flash, "field 'ivFlash'", ImageView.class);
    view7f0b001d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_switch, "field 'ivSwitch' and method 'OnClick'");
    target.ivSwitch = Utils.castView(view, R.id.camera_switch, "field 'ivSwitch'", ImageView.class);
    view7f0b001f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'OnClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f0b0044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    // target is cleared before anything else, so a repeated unbind fails here instead of touching
    // already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svShow = null;
    target.svContent = null;
    target.ivCamera = null;
    target.ivFlash = null;
    target.ivSwitch = null;
    target.ivBack = null;

    // Each listener captures the activity, so removing it stops the views from keeping the
    // activity reachable after unbinding.
    view7f0b003e.setOnClickListener(null);
    view7f0b003e = null;
    view7f0b001d.setOnClickListener(null);
    view7f0b001d = null;
    view7f0b001f.setOnClickListener(null);
    view7f0b001f = null;
    view7f0b0044.setOnClickListener(null);
    view7f0b0044 = null;
  }
}
