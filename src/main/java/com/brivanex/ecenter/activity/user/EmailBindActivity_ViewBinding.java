/*
 * Connects EmailBindActivity to its layout. It finds each required view by id, fills the email,
 * code and send-button fields, and routes clicks on the send button to getCode() and clicks on
 * bind_btn to bindBtn(). The one-argument constructor searches from the window's decor view.
 * unbind() clears everything exactly once.
 */
package com.brivanex.ecenter.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class EmailBindActivity_ViewBinding implements Unbinder {
  private EmailBindActivity target;

  private View view7f0901aa;

  private View view7f090117;

  @UiThread
  public EmailBindActivity_ViewBinding(EmailBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmailBindActivity_ViewBinding(final EmailBindActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when an id is absent or the view has another type, and the
    // description string names the member in the error.
    target.emailEdt = Utils.findRequiredViewAsType(source, R.id.change_one_email, "field 'emailEdt'", EditText.class);
    target.codeEdt = Utils.findRequiredViewAsType(source, R.id.change_one_code, "field 'codeEdt'", EditText.class);
    // One lookup serves both the getCodeBtn field and its click listener.
    view = Utils.findRequiredView(source, R.id.change_one_getcode, "field 'getCodeBtn' and method 'getCode'");
    target.getCodeBtn = Utils.castView(view, R.id.change_one_getcode, "field 'getCodeBtn'", Button.class);
    view7f0901aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    // bind_btn is needed only for its click, so no field is assigned for it.
    view = Utils.findRequiredView(source, R.id.bind_btn, "method 'bindBtn'");
    view7f090117 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailBindActivity target = this.target;
    // A repeated unbind() fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEdt = null;
    target.codeEdt = null;
    target.getCodeBtn = null;

    // Detaching the listeners drops their references to the activity along with the view
    // references.
    view7f0901aa.setOnClickListener(null);
    view7f0901aa = null;
    view7f090117.setOnClickListener(null);
    view7f090117 = null;
  }
}
