/*
 * Wires CameraActivity to its layout. Each bound field is looked up by id and cast, and five views
 * get click listeners that call their handlers: flash, shutter, thumbnail, back and gallery pick.
 * The click views are kept so that unbind can detach their listeners and null the activity's view
 * fields, releasing those references when the screen is torn down. unbind may be called only once.
 */
package com.brivanex.ecenter.activity.module;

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

import com.brivanex.camera2.view.AutoLocateHorizontalView;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.CameraView2;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the bindings as already released.
   */
  private CameraActivity target;

  private View flashClickView;
  private View takeClickView;
  private View imageLayoutClickView;
  private View backClickView;
  private View pickClickView;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    // Uses the window's decor view as the root, so every id must be present somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type. The quoted text
    // names the field and method in that error.
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView2.class);
    view = Utils.findRequiredView(source, R.id.camera_flash, "field 'flashImg' and method 'openLight'");
    target.flashImg = Utils.castView(view, R.id.camera_flash, "field 'flashImg'", ImageButton.class);
    flashClickView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLight();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_take, "field 'takeBtn' and method 'takePicture'");
    target.takeBtn = Utils.castView(view, R.id.camera_take, "field 'takeBtn'", ImageButton.class);
    takeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_image_layout, "field 'imageLayout' and method 'layoutClick'");
    target.imageLayout = Utils.castView(view, R.id.camera_image_layout, "field 'imageLayout'", RelativeLayout.class);
    imageLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layoutClick();
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.camera_image, "field 'imageView'", ImageView.class);
    target.imageNumTv = Utils.findRequiredViewAsType(source, R.id.camera_image_num, "field 'imageNumTv'", TextView.class);
    target.cameraMenu = Utils.findRequiredViewAsType(source, R.id.camera_menu, "field 'cameraMenu'", AutoLocateHorizontalView.class);
    // The back and gallery views have a handler but no field, so only their click view is stored.
    view = Utils.findRequiredView(source, R.id.title_back, "method 'back'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_pick_layout, "method 'startPick'");
    pickClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    // A second call throws instead of repeating the cleanup on views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;
    target.flashImg = null;
    target.takeBtn = null;
    target.imageLayout = null;
    target.imageView = null;
    target.imageNumTv = null;
    target.cameraMenu = null;

    // Removing the listeners means the views no longer reach the activity through the anonymous
    // click handlers.
    flashClickView.setOnClickListener(null);
    flashClickView = null;
    takeClickView.setOnClickListener(null);
    takeClickView = null;
    imageLayoutClickView.setOnClickListener(null);
    imageLayoutClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    pickClickView.setOnClickListener(null);
    pickClickView = null;
  }
}
