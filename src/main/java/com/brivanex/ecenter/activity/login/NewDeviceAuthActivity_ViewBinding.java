/*
 * Connects a NewDeviceAuthActivity to its layout. Required views are found by id under the source
 * view and stored in the activity's fields. The date field and the commit button get debounced
 * click listeners that call getWorkerDate and submit. Both clickable views are kept so unbind can
 * detach their listeners after clearing the fields, and unbind can run only once.
 */
package com.brivanex.ecenter.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class NewDeviceAuthActivity_ViewBinding implements Unbinder {
  private NewDeviceAuthActivity target;

  private View indateView;

  private View commitView;

  @UiThread
  public NewDeviceAuthActivity_ViewBinding(NewDeviceAuthActivity target) {
    // The decor view is the search root, so the activity's content must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewDeviceAuthActivity_ViewBinding(final NewDeviceAuthActivity target, View source) {
    this.target = target;

    View view;
    target.authenSupplierPerson = Utils.findRequiredViewAsType(source, R.id.authen_supplier_person, "field 'authenSupplierPerson'", EditText.class);
    target.authenSupplierWorkerNum = Utils.findRequiredViewAsType(source, R.id.authen_supplier_workerNum, "field 'authenSupplierWorkerNum'", EditText.class);
    // The date field is both a text field and a click source. It is found once as a View, cast to
    // TextView, and kept in indateView for unbind.
    view = Utils.findRequiredView(source, R.id.authen_supplier_indate, "field 'authenSupplierIndate' and method 'getWorkerDate'");
    target.authenSupplierIndate = Utils.castView(view, R.id.authen_supplier_indate, "field 'authenSupplierIndate'", TextView.class);
    indateView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the first has been
    // handled, so a fast double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getWorkerDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_commit_btn1, "field 'authenCommitBtn1' and method 'submit'");
    target.authenCommitBtn1 = Utils.castView(view, R.id.authen_commit_btn1, "field 'authenCommitBtn1'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    target.barIbBack = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'barIbBack'", ImageButton.class);
    target.barTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'barTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDeviceAuthActivity target = this.target;
    // target is cleared just below, so a second call to unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authenSupplierPerson = null;
    target.authenSupplierWorkerNum = null;
    target.authenSupplierIndate = null;
    target.authenCommitBtn1 = null;
    target.barIbBack = null;
    target.barTvTitle = null;

    indateView.setOnClickListener(null);
    indateView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
