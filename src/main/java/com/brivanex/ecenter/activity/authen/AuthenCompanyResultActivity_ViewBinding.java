/*
 * Binds AuthenCompanyResultActivity's result text and title fields, and routes its back and result
 * buttons to backBtn and resultBtn through debounced listeners. unbind reverses all of this once.
 * A second call throws because target is already null.
 */
package com.brivanex.ecenter.activity.authen;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class AuthenCompanyResultActivity_ViewBinding implements Unbinder {
  private AuthenCompanyResultActivity target;

  private View backBtnClickView;

  private View resultBtnClickView;

  @UiThread
  public AuthenCompanyResultActivity_ViewBinding(AuthenCompanyResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenCompanyResultActivity_ViewBinding(final AuthenCompanyResultActivity target,
      View source) {
    this.target = target;

    View view;
    // Both lookups are required, so a layout missing either id throws here, naming the field in
    // the message.
    target.resultTv = Utils.findRequiredViewAsType(source, R.id.authen_result_text, "field 'resultTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_text2, "field 'titleTv'", TextView.class);
    // The back and result buttons are bound for clicks only. Their views live solely in the
    // click-view fields that unbind uses.
    view = Utils.findRequiredView(source, R.id.title_back2, "method 'backBtn'");
    backBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_result_btn, "method 'resultBtn'");
    resultBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resultBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenCompanyResultActivity target = this.target;
    // Guards against double unbinding. target is cleared before the fields so a repeated call
    // cannot reach them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultTv = null;
    target.titleTv = null;

    // Removing the listeners drops the captured activity reference held by each anonymous
    // listener.
    backBtnClickView.setOnClickListener(null);
    backBtnClickView = null;
    resultBtnClickView.setOnClickListener(null);
    resultBtnClickView = null;
  }
}
