package com.brivanex.ecenter.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.brivanex.ecenter.R;

/**
 * Binds LoginActivity's views and routes clicks on the help text to zhidao(). unbind() may run
 * only once.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View zhidaoView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the decor view, so the layout must already be set; a missing id throws at bind time.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_face_login, "field 'btnLogin'", Button.class);
    target.tvAccountLogin = Utils.findRequiredViewAsType(source, R.id.tv_account_login, "field 'tvAccountLogin'", TextView.class);
    target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tvRegister'", TextView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.login_zhidao, "field 'zhidaoTv' and method 'zhidao'");
    target.zhidaoTv = Utils.castView(view, R.id.login_zhidao, "field 'zhidaoTv'", TextView.class);
    // This is the only view given a listener here, so it is the only one unbind() has to detach.
    zhidaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zhidao();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLogin = null;
    target.tvAccountLogin = null;
    target.tvRegister = null;
    target.lottieAnimationView = null;
    target.zhidaoTv = null;

    zhidaoView.setOnClickListener(null);
    zhidaoView = null;
  }
}
