/*
 * Wires an AuthenCompanyInfoActivity to its layout. The two-argument constructor looks up each
 * required view under a source view, assigns it to the activity's fields, and attaches debounced
 * click listeners that forward to the activity's category, size, scale, licenseLayout, why and
 * saveBtn methods. Views that carry a listener are also kept in this object's own fields, so
 * unbind can detach them later. unbind undoes the binding once: it clears the activity's view
 * fields and the listeners, and throws if it is called again.
 */
package com.brivanex.ecenter.activity.authen;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.MyScrollView;

public class AuthenCompanyInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private AuthenCompanyInfoActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it. The same view object is also
   * stored in the activity's categoryTv.
   */
  private View categoryView;

  private View sizeView;

  private View scaleView;

  private View licenseLayoutView;

  private View whyView;

  private View saveBtnView;

  @UiThread
  public AuthenCompanyInfoActivity_ViewBinding(AuthenCompanyInfoActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenCompanyInfoActivity_ViewBinding(final AuthenCompanyInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field from the string argument when
    // the id is absent or the view is not of the given class. A layout that drops or retypes any
    // of these views therefore fails as soon as this constructor runs.
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'myScrollView'", MyScrollView.class);
    target.barIbBack = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'barIbBack'", ImageButton.class);
    target.barTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'barTvTitle'", TextView.class);
    target.titleLine = Utils.findRequiredViewAsType(source, R.id.title_line, "field 'titleLine'", TextView.class);
    target.companyNameTv = Utils.findRequiredViewAsType(source, R.id.authen_company_name, "field 'companyNameTv'", EditText.class);
    target.companyCodeTv = Utils.findRequiredViewAsType(source, R.id.authen_company_code, "field 'companyCodeTv'", EditText.class);
    target.personalNameTv = Utils.findRequiredViewAsType(source, R.id.authen_company_personalname, "field 'personalNameTv'", EditText.class);
    target.vnCodeTv = Utils.findRequiredViewAsType(source, R.id.authen_company_vncode, "field 'vnCodeTv'", EditText.class);
    // A view that is both a field and a click target is found once as a plain View and cast for
    // the field. The same reference is then reused for the listener and for the field unbind
    // clears.
    view = Utils.findRequiredView(source, R.id.authen_company_category, "field 'categoryTv' and method 'category'");
    target.categoryTv = Utils.castView(view, R.id.authen_company_category, "field 'categoryTv'", TextView.class);
    categoryView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // call category twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.category();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_company_size, "field 'sizeTv' and method 'size'");
    target.sizeTv = Utils.castView(view, R.id.authen_company_size, "field 'sizeTv'", TextView.class);
    sizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.size();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_company_scale, "field 'scaleTv' and method 'scale'");
    target.scaleTv = Utils.castView(view, R.id.authen_company_scale, "field 'scaleTv'", TextView.class);
    scaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scale();
      }
    });
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.authen_company_address, "field 'addressTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.authen_license_layout, "field 'licenseLayout' and method 'licenseLayout'");
    target.licenseLayout = Utils.castView(view, R.id.authen_license_layout, "field 'licenseLayout'", RelativeLayout.class);
    licenseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.licenseLayout();
      }
    });
    target.licenseBackImg = Utils.findRequiredViewAsType(source, R.id.authen_license_back, "field 'licenseBackImg'", ImageView.class);
    target.licenseImg = Utils.findRequiredViewAsType(source, R.id.authen_license_img, "field 'licenseImg'", ImageView.class);
    target.addLicenseImg = Utils.findRequiredViewAsType(source, R.id.authen_license_add, "field 'addLicenseImg'", ImageView.class);
    target.licenseTv = Utils.findRequiredViewAsType(source, R.id.authen_license_text, "field 'licenseTv'", TextView.class);
    target.licenseTv2 = Utils.findRequiredViewAsType(source, R.id.authen_license_text2, "field 'licenseTv2'", TextView.class);
    // The why and save views are bound only for their click handlers. The activity has no field
    // for them, so only this binding holds them.
    view = Utils.findRequiredView(source, R.id.authen_info_why, "method 'why'");
    whyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.why();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_save_btn, "method 'saveBtn'");
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenCompanyInfoActivity target = this.target;
    // A second call finds target already null and throws, rather than clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myScrollView = null;
    target.barIbBack = null;
    target.barTvTitle = null;
    target.titleLine = null;
    target.companyNameTv = null;
    target.companyCodeTv = null;
    target.personalNameTv = null;
    target.vnCodeTv = null;
    target.categoryTv = null;
    target.sizeTv = null;
    target.scaleTv = null;
    target.addressTv = null;
    target.licenseLayout = null;
    target.licenseBackImg = null;
    target.licenseImg = null;
    target.addLicenseImg = null;
    target.licenseTv = null;
    target.licenseTv2 = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the activity after unbinding.
    categoryView.setOnClickListener(null);
    categoryView = null;
    sizeView.setOnClickListener(null);
    sizeView = null;
    scaleView.setOnClickListener(null);
    scaleView = null;
    licenseLayoutView.setOnClickListener(null);
    licenseLayoutView = null;
    whyView.setOnClickListener(null);
    whyView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
