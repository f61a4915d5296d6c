/*
 * Connects AuthenCompanyActivity to its layout. The constructor finds each required view in the
 * source view and stores it in the activity's field. It also gives the clickable views debounced
 * listeners that call the matching handler methods. unbind reverses this by clearing the
 * activity's fields and every listener, and it may run only once.
 */
package com.brivanex.ecenter.activity.authen;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class AuthenCompanyActivity_ViewBinding implements Unbinder {
  private AuthenCompanyActivity target;

  /**
   * These are kept only so unbind can remove the listeners it set; the activity's own fields hold
   * the views it uses.
   */
  private View commitClickView;
  private View backView;
  private View layout1View;
  private View layout2View;
  private View layout3View;
  private View agreementView;
  private View standardView;

  @UiThread
  public AuthenCompanyActivity_ViewBinding(AuthenCompanyActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenCompanyActivity_ViewBinding(final AuthenCompanyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when an id is absent or has the wrong view
    // type. Layout mismatches therefore show up at bind time rather than as null views later.
    target.status1Tv = Utils.findRequiredViewAsType(source, R.id.authen_company_status1, "field 'status1Tv'", TextView.class);
    target.status2Tv = Utils.findRequiredViewAsType(source, R.id.authen_company_status2, "field 'status2Tv'", TextView.class);
    target.status3Tv = Utils.findRequiredViewAsType(source, R.id.authen_company_status3, "field 'status3Tv'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'checkBox'", CheckBox.class);
    target.authenLayout = Utils.findRequiredViewAsType(source, R.id.authen_layout, "field 'authenLayout'", LinearLayout.class);
    target.successLayout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'successLayout'", LinearLayout.class);
    target.checkLayout = Utils.findRequiredViewAsType(source, R.id.main_account_regist_check, "field 'checkLayout'", LinearLayout.class);
    // The commit button is both a field and a click target. It is found once, then cast, and the
    // same view is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.authen_commit_btn, "field 'commitBtn' and method 'commit'");
    target.commitBtn = Utils.castView(view, R.id.authen_commit_btn, "field 'commitBtn'", Button.class);
    commitClickView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap calls commit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
    target.refuseLayout = Utils.findRequiredViewAsType(source, R.id.authen_refuse_layout, "field 'refuseLayout'", LinearLayout.class);
    target.refuseTv = Utils.findRequiredViewAsType(source, R.id.authen_refuseinfo, "field 'refuseTv'", TextView.class);
    // Back, the three step rows and the two document links have no field; they are bound only for
    // their click handlers.
    view = Utils.findRequiredView(source, R.id.title_back1, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_company_layout1, "method 'layout1'");
    layout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layout1();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_company_layout2, "method 'layout2'");
    layout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layout2();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_company_layout3, "method 'layout3'");
    layout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layout3();
      }
    });
    view = Utils.findRequiredView(source, R.id.zentaria_agreement, "method 'jumpToAgreement'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.zentaria_standard, "method 'jumpToStandard'");
    standardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToStandard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenCompanyActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to its views.
    target.status1Tv = null;
    target.status2Tv = null;
    target.status3Tv = null;
    target.checkBox = null;
    target.authenLayout = null;
    target.successLayout = null;
    target.checkLayout = null;
    target.commitBtn = null;
    target.refuseLayout = null;
    target.refuseTv = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // callbacks into the activity.
    commitClickView.setOnClickListener(null);
    commitClickView = null;
    backView.setOnClickListener(null);
    backView = null;
    layout1View.setOnClickListener(null);
    layout1View = null;
    layout2View.setOnClickListener(null);
    layout2View = null;
    layout3View.setOnClickListener(null);
    layout3View = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    standardView.setOnClickListener(null);
    standardView = null;
  }
}
