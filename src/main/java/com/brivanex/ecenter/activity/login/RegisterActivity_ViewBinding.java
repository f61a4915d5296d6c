/*
 * Links RegisterActivity's annotated fields to views found under a source view and routes clicks
 * on the code, submit and agreement views to getPhoneCode, regist and gotoAgreement. The
 * one-argument constructor uses the activity window's decor view as the source. unbind clears the
 * fields and detaches the three listeners; a second call throws IllegalStateException.
 */
package com.brivanex.ecenter.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * The clicked views are kept here only so unbind can remove their listeners.
   */
  private View view2131297130;

  private View view2131297424;

  private View view2131297127;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups: the quoted text names the field and method for the error raised when a
    // view with that id is missing or has another type.
    target.barIbBack = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'barIbBack'", ImageButton.class);
    target.barTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'barTvTitle'", TextView.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.main_regist_userphone, "field 'phoneEt'", EditText.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.main_regist_code, "field 'codeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.main_regist_get_code, "field 'getCodeBtn' and method 'getPhoneCode'");
    target.getCodeBtn = Utils.castView(view, R.id.main_regist_get_code, "field 'getCodeBtn'", Button.class);
    view2131297130 = view;
    // The debouncing listener drops a click that arrives right after another one, which limits
    // double requests from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPhoneCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_regist_commit_btn, "field 'commitBtn' and method 'regist'");
    target.commitBtn = Utils.castView(view, R.id.main_regist_commit_btn, "field 'commitBtn'", Button.class);
    view2131297127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.regist();
      }
    });
    view = Utils.findRequiredView(source, R.id.zentaria_agreement, "field 'agreementTv' and method 'gotoAgreement'");
    target.agreementTv = Utils.castView(view, R.id.zentaria_agreement, "field 'agreementTv'", TextView.class);
    view2131297424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAgreement();
      }
    });
    target.agreementCbx = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreementCbx'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // target is cleared first, so any later call fails here instead of touching views that have
    // already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barIbBack = null;
    target.barTvTitle = null;
    target.phoneEt = null;
    target.codeEt = null;
    target.getCodeBtn = null;
    target.commitBtn = null;
    target.agreementTv = null;
    target.agreementCbx = null;

    // Listeners are removed so the views no longer hold a reference back to the activity.
    view2131297130.setOnClickListener(null);
    view2131297130 = null;
    view2131297127.setOnClickListener(null);
    view2131297127 = null;
    view2131297424.setOnClickListener(null);
    view2131297424 = null;
  }
}
