/*
 * Connects AuthenticationActivity's fields and click handlers to the views in its layout, then
 * disconnects them. The constructor looks up each view by id, stores it into the activity's
 * fields, and hangs debouncing click listeners that call the activity's methods. Views that only
 * carry a listener are also kept here, so unbind can remove those listeners. unbind clears the
 * activity's fields and listeners and drops the stored target, so the binding works for only one
 * bind and unbind cycle.
 */
package com.brivanex.ecenter.activity.authen;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;

/**
 * Binds both headers (unverified, verified or under review), the info panel and the three
 * verification tiles of AuthenticationActivity. unbind may be called only once.
 */
public class AuthenticationActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind checks this to refuse a second call.
   */
  private AuthenticationActivity target;

  /**
   * Views kept only so unbind can remove their listeners; the activity has no field for the last
   * three.
   */
  private View back1Btn1View;
  private View back1Btn2View;
  private View authenWokerView;
  private View authenticationCompanyView;
  private View authenZentariaView;

  @UiThread
  public AuthenticationActivity_ViewBinding(AuthenticationActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenticationActivity_ViewBinding(final AuthenticationActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // A "required" lookup throws when the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.authen_loadinglayout, "field 'loadingLayout'", PageLoadingLayout.class);
    target.topLayout1 = Utils.findRequiredViewAsType(source, R.id.top_layout1, "field 'topLayout1'", LinearLayout.class);
    // A click on title_back1 calls back2, while title_back2 below calls back1.
    view = Utils.findRequiredView(source, R.id.title_back1, "field 'back1Btn1' and method 'back2'");
    target.back1Btn1 = Utils.castView(view, R.id.title_back1, "field 'back1Btn1'", ImageButton.class);
    back1Btn1View = view;
    // The debouncing listener drops clicks that repeat in quick succession, so a double tap runs
    // back2 only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back2();
      }
    });
    target.titleTv1 = Utils.findRequiredViewAsType(source, R.id.title_text1, "field 'titleTv1'", TextView.class);
    target.tvWater = Utils.findRequiredViewAsType(source, R.id.tv_water, "field 'tvWater'", TextView.class);
    target.layout01 = Utils.findRequiredViewAsType(source, R.id.authentication_layout01, "field 'layout01'", LinearLayout.class);
    target.topLayout2 = Utils.findRequiredViewAsType(source, R.id.top_layout2, "field 'topLayout2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_back2, "field 'back1Btn2' and method 'back1'");
    target.back1Btn2 = Utils.castView(view, R.id.title_back2, "field 'back1Btn2'", ImageButton.class);
    back1Btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back1();
      }
    });
    target.titleTv2 = Utils.findRequiredViewAsType(source, R.id.title_text2, "field 'titleTv2'", TextView.class);
    target.layout02 = Utils.findRequiredViewAsType(source, R.id.authentication_layout02, "field 'layout02'", ScrollView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.personal_name, "field 'nameTv'", TextView.class);
    target.jobNumTv = Utils.findRequiredViewAsType(source, R.id.personal_jobnum, "field 'jobNumTv'", TextView.class);
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.personal_account, "field 'accountTv'", TextView.class);
    target.companyNameTv = Utils.findRequiredViewAsType(source, R.id.personal_companyname, "field 'companyNameTv'", TextView.class);
    target.companyCodeTv = Utils.findRequiredViewAsType(source, R.id.personal_companycode, "field 'companyCodeTv'", TextView.class);
    target.vendorCodeTv = Utils.findRequiredViewAsType(source, R.id.personal_vendorCode, "field 'vendorCodeTv'", TextView.class);
    target.userStatusTv = Utils.findRequiredViewAsType(source, R.id.personal_userstatus, "field 'userStatusTv'", TextView.class);
    target.cropStatusTv = Utils.findRequiredViewAsType(source, R.id.personal_cropstatus, "field 'cropStatusTv'", TextView.class);
    // The three tiles have no field on the activity and are bound only for their clicks.
    view = Utils.findRequiredView(source, R.id.authen_woker, "method 'AuthenWoker'");
    authenWokerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AuthenWoker();
      }
    });
    view = Utils.findRequiredView(source, R.id.authentication_company, "method 'AuthenCompany'");
    authenticationCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AuthenCompany();
      }
    });
    // The authen_zentaria tile calls AuthenWorker2, not a method named after the view.
    view = Utils.findRequiredView(source, R.id.authen_zentaria, "method 'AuthenWorker2'");
    authenZentariaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.AuthenWorker2();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenticationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind throws above instead of touching released
    // views.
    this.target = null;

    // Nulling every bound field stops the activity from holding its views after unbind.
    target.loadingLayout = null;
    target.topLayout1 = null;
    target.back1Btn1 = null;
    target.titleTv1 = null;
    target.tvWater = null;
    target.layout01 = null;
    target.topLayout2 = null;
    target.back1Btn2 = null;
    target.titleTv2 = null;
    target.layout02 = null;
    target.nameTv = null;
    target.jobNumTv = null;
    target.accountTv = null;
    target.companyNameTv = null;
    target.companyCodeTv = null;
    target.vendorCodeTv = null;
    target.userStatusTv = null;
    target.cropStatusTv = null;

    // Each listener captures target, so removing it ends the views' reference to the activity.
    back1Btn1View.setOnClickListener(null);
    back1Btn1View = null;
    back1Btn2View.setOnClickListener(null);
    back1Btn2View = null;
    authenWokerView.setOnClickListener(null);
    authenWokerView = null;
    authenticationCompanyView.setOnClickListener(null);
    authenticationCompanyView = null;
    authenZentariaView.setOnClickListener(null);
    authenZentariaView = null;
  }
}
