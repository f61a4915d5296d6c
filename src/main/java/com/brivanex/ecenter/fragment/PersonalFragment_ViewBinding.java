/*
 * Connects PersonalFragment's fields to views under the given root by id and wires click targets
 * to its methods top, scan, message, workAuth, faceAuth, bindPhone, bindEmail, yijianfankui,
 * changelange, updateVersion, shezhi and personalExit. Twenty-one views are bound to fields and
 * twelve get click listeners, all in the constructor. unbind reverses both steps and may run only
 * once. After it, the fragment's bound fields are null.
 */
package com.brivanex.ecenter.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.MyScrollView;

public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; a null target marks a binding
   * already cleared.
   */
  private PersonalFragment target;

  /**
   * Each of these twelve fields holds a view that received a click listener, kept only so unbind
   * can detach it.
   */
  private View top;

  private View scan;

  private View message;

  private View workAuth;

  private View faceAuth;

  private View bindPhone;

  private View bindEmail;

  private View yijianfankui;

  private View changelange;

  private View updateVersion;

  private View shezhi;

  private View personalExit;

  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    // Lookups throw, with the field name in the message, if an id is missing or its view is of
    // another type, so the layout must contain every id used here.
    this.target = target;

    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.myscrollview, "field 'myScrollView'", MyScrollView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.me_top_layout, "field 'titleLayout'", RelativeLayout.class);
    target.scanImg = Utils.findRequiredViewAsType(source, R.id.fragment_scan_image, "field 'scanImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.fragment_title_text, "field 'titleTv'", TextView.class);
    target.messageImg = Utils.findRequiredViewAsType(source, R.id.fragment_message_image, "field 'messageImg'", ImageView.class);
    // unReadTv uses the id home_msg_unread1, the same id HomeFragment_ViewBinding binds to
    // HomeFragment's unReadTv1.
    target.unReadTv = Utils.findRequiredViewAsType(source, R.id.home_msg_unread1, "field 'unReadTv'", TextView.class);
    target.titleLine = Utils.findRequiredViewAsType(source, R.id.title_line, "field 'titleLine'", TextView.class);
    target.topLayout1 = Utils.findRequiredViewAsType(source, R.id.top_layout1, "field 'topLayout1'", RelativeLayout.class);
    target.topLayout2 = Utils.findRequiredViewAsType(source, R.id.top_layout2, "field 'topLayout2'", LinearLayout.class);
    target.topLayout3 = Utils.findRequiredViewAsType(source, R.id.top_layout3, "field 'topLayout3'", RelativeLayout.class);
    target.personalPhotoImg = Utils.findRequiredViewAsType(source, R.id.personal_photo, "field 'personalPhotoImg'", ImageView.class);
    target.companyNameTv = Utils.findRequiredViewAsType(source, R.id.personal_companyname, "field 'companyNameTv'", TextView.class);
    target.realNameTv = Utils.findRequiredViewAsType(source, R.id.personal_realname, "field 'realNameTv'", TextView.class);
    target.idTv = Utils.findRequiredViewAsType(source, R.id.personal_id, "field 'idTv'", TextView.class);
    target.unAuthenTv = Utils.findRequiredViewAsType(source, R.id.personal_unauthen, "field 'unAuthenTv'", TextView.class);
    target.authenStatusTv = Utils.findRequiredViewAsType(source, R.id.personal_authen_status, "field 'authenStatusTv'", TextView.class);
    target.faceStatusTv = Utils.findRequiredViewAsType(source, R.id.personal_face_status, "field 'faceStatusTv'", TextView.class);
    target.phoneStatusTv = Utils.findRequiredViewAsType(source, R.id.personal_phone_status, "field 'phoneStatusTv'", TextView.class);
    target.emailStatusTv = Utils.findRequiredViewAsType(source, R.id.personal_email_status, "field 'emailStatusTv'", TextView.class);
    target.versionStatusTv = Utils.findRequiredViewAsType(source, R.id.personal_version_status, "field 'versionStatusTv'", TextView.class);
    // topStatusTv comes from top_authen_status, a separate view from authenStatusTv under
    // personal_authen_status, so both must be updated where they should agree.
    target.topStatusTv = Utils.findRequiredViewAsType(source, R.id.top_authen_status, "field 'topStatusTv'", TextView.class);
    // A single local view reference is reused for every click target and stored in its field
    // before the listener is set.
    View view;
    view = Utils.findRequiredView(source, R.id.top, "method 'top'");
    top = view;
    // The debouncing listener forwards one tap of a quick burst to doClick, which calls the
    // fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.top();
      }
    });
    // scan and message use the ids fragment_home_scan and fragment_home_message, the same ids
    // HomeFragment_ViewBinding wires to HomeFragment's scan and message.
    view = Utils.findRequiredView(source, R.id.fragment_home_scan, "method 'scan'");
    scan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_message, "method 'message'");
    message = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.message();
      }
    });
    // workAuth, faceAuth, bindPhone and bindEmail are each wired to the personal_ view whose id
    // shares the method's stem.
    view = Utils.findRequiredView(source, R.id.personal_workauth, "method 'workAuth'");
    workAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.workAuth();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_face, "method 'faceAuth'");
    faceAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faceAuth();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_bindphone, "method 'bindPhone'");
    bindPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_bindemail, "method 'bindEmail'");
    bindEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_yijianfankui, "method 'yijianfankui'");
    yijianfankui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yijianfankui();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_lange, "method 'changelange'");
    changelange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changelange();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_updateversion, "method 'updateVersion'");
    updateVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateVersion();
      }
    });
    // The view with id personal_about is wired to the fragment method shezhi, so the id and method
    // names do not match.
    view = Utils.findRequiredView(source, R.id.personal_about, "method 'shezhi'");
    shezhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shezhi();
      }
    });
    // The login_out_btn view calls personalExit.
    view = Utils.findRequiredView(source, R.id.login_out_btn, "method 'personalExit'");
    personalExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.personalExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind throws IllegalStateException
    // instead of nulling fields again.
    PersonalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-one view fields of the fragment are nulled, dropping its references to the old
    // layout.
    target.myScrollView = null;
    target.titleLayout = null;
    target.scanImg = null;
    target.titleTv = null;
    target.messageImg = null;
    target.unReadTv = null;
    target.titleLine = null;
    target.topLayout1 = null;
    target.topLayout2 = null;
    target.topLayout3 = null;
    target.personalPhotoImg = null;
    target.companyNameTv = null;
    target.realNameTv = null;
    target.idTv = null;
    target.unAuthenTv = null;
    target.authenStatusTv = null;
    target.faceStatusTv = null;
    target.phoneStatusTv = null;
    target.emailStatusTv = null;
    target.versionStatusTv = null;
    target.topStatusTv = null;

    // Listeners are detached before each stored view is dropped, so these views no longer call
    // into the fragment after unbinding.
    top.setOnClickListener(null);
    top = null;
    scan.setOnClickListener(null);
    scan = null;
    message.setOnClickListener(null);
    message = null;
    workAuth.setOnClickListener(null);
    workAuth = null;
    faceAuth.setOnClickListener(null);
    faceAuth = null;
    bindPhone.setOnClickListener(null);
    bindPhone = null;
    bindEmail.setOnClickListener(null);
    bindEmail = null;
    yijianfankui.setOnClickListener(null);
    yijianfankui = null;
    changelange.setOnClickListener(null);
    changelange = null;
    updateVersion.setOnClickListener(null);
    updateVersion = null;
    shezhi.setOnClickListener(null);
    shezhi = null;
    personalExit.setOnClickListener(null);
    personalExit = null;
  }
}
