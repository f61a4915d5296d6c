/*
 * Binds the system-name text view and attaches debounced click listeners that call scanClosed,
 * scanLogin and scanCancel. Only the text view is stored on the activity. The three clicked views
 * are kept here so unbind can detach their listeners, and unbind may run once before it throws
 * IllegalStateException.
 */
package com.brivanex.ecenter.activity.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class ScanLoginActivity_ViewBinding implements Unbinder {
  private ScanLoginActivity target;

  private View view2131297193;

  private View view2131297189;

  private View view2131297190;

  @UiThread
  public ScanLoginActivity_ViewBinding(ScanLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanLoginActivity_ViewBinding(final ScanLoginActivity target, View source) {
    this.target = target;

    View view;
    target.systemNameTv = Utils.findRequiredViewAsType(source, R.id.system_name, "field 'systemNameTv'", TextView.class);
    // This view is looked up only to attach a click handler, so the quoted text names just the
    // method.
    view = Utils.findRequiredView(source, R.id.scan_login_close, "method 'scanClosed'");
    view2131297193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanClosed();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_login_btn, "method 'scanLogin'");
    view2131297189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_cancel_btn, "method 'scanCancel'");
    view2131297190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanLoginActivity target = this.target;
    // A second unbind fails because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.systemNameTv = null;

    view2131297193.setOnClickListener(null);
    view2131297193 = null;
    view2131297189.setOnClickListener(null);
    view2131297189 = null;
    view2131297190.setOnClickListener(null);
    view2131297190 = null;
  }
}
