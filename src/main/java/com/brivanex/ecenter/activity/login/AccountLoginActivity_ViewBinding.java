/*
 * Connects the views of the account login screen to fields of AccountLoginActivity and sends
 * clicks on nine of those views to methods of that activity. The constructor looks up each id
 * under the given root view and writes the result into the activity's fields. For each clickable
 * view it also keeps a reference in a field of this binder and attaches a debouncing click
 * listener. unbind() reverses all of this: it nulls the activity's fields and detaches every
 * listener. It may be called only once, and only after the constructor has finished.
 */
package com.brivanex.ecenter.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class AccountLoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind() sets it to null and uses that null to detect a second call.
   */
  private AccountLoginActivity target;

  /**
   * This field and the eight like it below hold each clickable view, so that unbind() can remove
   * its listener even after the activity's field has been nulled.
   */
  private View faceView;

  private View psdTvView;

  private View phoneTvView;

  private View loginView;

  private View forgetView;

  private View registView;

  private View eyeView;

  private View getCodeView;

  private View versionView;

  @UiThread
  public AccountLoginActivity_ViewBinding(AccountLoginActivity target) {
    // Searches the window's decor view, so any view anywhere in the activity's window can be found
    // by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountLoginActivity_ViewBinding(final AccountLoginActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view has a different type. The quoted text
    // names the field in that error.
    target.barIbBack = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'barIbBack'", ImageButton.class);
    target.barTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'barTvTitle'", TextView.class);
    // The view is looked up once, cast into the activity's field, stored for unbind(), and then
    // given its listener, so all three refer to the same view object.
    view = Utils.findRequiredView(source, R.id.main_account_login_face, "field 'faceTv' and method 'faceLogin'");
    target.faceTv = Utils.castView(view, R.id.main_account_login_face, "field 'faceTv'", TextView.class);
    faceView = view;
    // A debouncing listener drops a click that follows another one too quickly. Each listener only
    // forwards the click to one no-argument method on the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faceLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_account_login_psd, "field 'psdTv' and method 'psdLogin'");
    target.psdTv = Utils.castView(view, R.id.main_account_login_psd, "field 'psdTv'", TextView.class);
    psdTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.psdLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_account_login_phone, "field 'phoneTv' and method 'phoneLogin'");
    target.phoneTv = Utils.castView(view, R.id.main_account_login_phone, "field 'phoneTv'", TextView.class);
    phoneTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneLogin();
      }
    });
    // The four input fields are bound without listeners. The activity reads their text itself.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.main_account_login_username, "field 'etAccount'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.main_account_login_password, "field 'etPwd'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.main_account_login_userphone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.main_account_login_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.main_account_login_login_btn, "field 'btnLogin' and method 'login'");
    target.btnLogin = Utils.castView(view, R.id.main_account_login_login_btn, "field 'btnLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_account_login_forget, "field 'forgetTv' and method 'restoraionPassword'");
    target.forgetTv = Utils.castView(view, R.id.main_account_login_forget, "field 'forgetTv'", TextView.class);
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restoraionPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_account_login_regist, "field 'registTv' and method 'onRegister'");
    target.registTv = Utils.castView(view, R.id.main_account_login_regist, "field 'registTv'", TextView.class);
    registView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_account_login_eye, "field 'eyeBtn' and method 'eyePsd'");
    target.eyeBtn = Utils.castView(view, R.id.main_account_login_eye, "field 'eyeBtn'", ImageButton.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eyePsd();
      }
    });
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.main_account_login_phonelayout, "field 'phoneLayout'", LinearLayout.class);
    target.psdLayout = Utils.findRequiredViewAsType(source, R.id.main_account_login_psdlayout, "field 'psdLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.main_account_login_get_code, "field 'getCodeBtn' and method 'getPhoneCode'");
    target.getCodeBtn = Utils.castView(view, R.id.main_account_login_get_code, "field 'getCodeBtn'", Button.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPhoneCode();
      }
    });
    // These two are bound as plain View with no cast, so any view type in the layout is accepted.
    target.phoneView = Utils.findRequiredView(source, R.id.main_account_login_phone_view, "field 'phoneView'");
    target.psdView = Utils.findRequiredView(source, R.id.main_account_login_psd_view, "field 'psdView'");
    view = Utils.findRequiredView(source, R.id.main_account_login_version, "field 'versionTv' and method 'update'");
    target.versionTv = Utils.castView(view, R.id.main_account_login_version, "field 'versionTv'", TextView.class);
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before anything else means that a repeated call hits the null check and
    // throws instead of clearing the same fields twice.
    AccountLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field on the activity, so the activity stops referring to its views after
    // unbinding.
    target.barIbBack = null;
    target.barTvTitle = null;
    target.faceTv = null;
    target.psdTv = null;
    target.phoneTv = null;
    target.etAccount = null;
    target.etPwd = null;
    target.etPhone = null;
    target.etCode = null;
    target.btnLogin = null;
    target.forgetTv = null;
    target.registTv = null;
    target.eyeBtn = null;
    target.phoneLayout = null;
    target.psdLayout = null;
    target.getCodeBtn = null;
    target.phoneView = null;
    target.psdView = null;
    target.versionTv = null;

    // Each listener refers to the activity, so detaching it stops the view from keeping the
    // activity reachable. The stored view is then dropped as well.
    faceView.setOnClickListener(null);
    faceView = null;
    psdTvView.setOnClickListener(null);
    psdTvView = null;
    phoneTvView.setOnClickListener(null);
    phoneTvView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    registView.setOnClickListener(null);
    registView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    versionView.setOnClickListener(null);
    versionView = null;
  }
}
