/*
 * Connects a ShowPicActivity's image view and four seek bars to views in its layout, and later
 * clears those references. The one-argument constructor searches the window's decor view, while
 * the two-argument one fills the activity's fields from any given root view. unbind may be called
 * only once after construction.
 */
package com.brivanex.camera2.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivanex.camera2.R;

public class ShowPicActivity_ViewBinding implements Unbinder {
  private ShowPicActivity target;

  @UiThread
  public ShowPicActivity_ViewBinding(ShowPicActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowPicActivity_ViewBinding(ShowPicActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view is of another class, and the quoted text
    // names the field in that error.
    target.iv = Utils.findRequiredViewAsType(source, R.id.img, "field 'iv'", ImageView.class);
    target.seekBarRed = Utils.findRequiredViewAsType(source, R.id.seekBar1, "field 'seekBarRed'", SeekBar.class);
    target.seekBarGreen = Utils.findRequiredViewAsType(source, R.id.seekBar2, "field 'seekBarGreen'", SeekBar.class);
    target.seekBarB = Utils.findRequiredViewAsType(source, R.id.seekBar3, "field 'seekBarB'", SeekBar.class);
    target.seekBarH = Utils.findRequiredViewAsType(source, R.id.seekBar4, "field 'seekBarH'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowPicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the views makes a second unbind call hit the exception above.
    this.target = null;

    // Nulling every bound field drops the activity's references to its views.
    target.iv = null;
    target.seekBarRed = null;
    target.seekBarGreen = null;
    target.seekBarB = null;
    target.seekBarH = null;
  }
}
