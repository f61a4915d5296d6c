/*
 * Connects AuthenFaceActivity's annotated fields to views found by id under a root view, which
 * defaults to the window's decor view. Clicks on the save button go to saveBtn() through a
 * debouncing listener that drops rapid repeat taps. The required-lookup helpers throw when an id
 * is missing or a view has the wrong type, so the layout must contain all five ids. unbind clears
 * those fields and removes the listener.
 */
package com.brivanex.ecenter.activity.authen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.MyScrollView;

public class AuthenFaceActivity_ViewBinding implements Unbinder {
  private AuthenFaceActivity target;

  private View saveBtnView;

  @UiThread
  public AuthenFaceActivity_ViewBinding(AuthenFaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenFaceActivity_ViewBinding(final AuthenFaceActivity target, View source) {
    this.target = target;

    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'myScrollView'", MyScrollView.class);
    target.barIbBack = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'barIbBack'", ImageButton.class);
    target.barTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'barTvTitle'", TextView.class);
    target.titleLine = Utils.findRequiredViewAsType(source, R.id.title_line, "field 'titleLine'", TextView.class);
    // One lookup serves both the field and the click handler, and the view is kept in saveBtnView
    // so unbind can detach the listener.
    View view = Utils.findRequiredView(source, R.id.authen_save_btn, "field 'saveBtn' and method 'saveBtn'");
    target.saveBtn = Utils.castView(view, R.id.authen_save_btn, "field 'saveBtn'", Button.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenFaceActivity target = this.target;
    // A second unbind call throws instead of doing nothing, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myScrollView = null;
    target.barIbBack = null;
    target.barTvTitle = null;
    target.titleLine = null;
    target.saveBtn = null;

    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
