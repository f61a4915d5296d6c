/*
 * Connects AuthenCompanyInviteActivity's view fields and click handlers to its layout, and later
 * disconnects them. The constructor looks up each view by id, stores it on the activity and
 * attaches debounced click listeners that forward to the activity's methods. unbind is the only
 * exit path: it clears the activity's fields and every listener, and it may run once per binding.
 * Construction must follow setting the content view, because each lookup is required and fails
 * when the id is absent.
 */
package com.brivanex.ecenter.activity.authen;

import android.view.View;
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

public class AuthenCompanyInviteActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind. A null value marks the binding as cleared, and
   * unbind checks it to reject a second call.
   */
  private AuthenCompanyInviteActivity target;

  /**
   * Kept so unbind can detach the listener. The save, download and examples views have no activity
   * field, so these references are the only way back to them.
   */
  private View inviteLayoutClickView;

  private View saveBtnClickView;

  private View downloadBtnClickView;

  private View examplesClickView;

  @UiThread
  public AuthenCompanyInviteActivity_ViewBinding(AuthenCompanyInviteActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be in
    // place or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthenCompanyInviteActivity_ViewBinding(final AuthenCompanyInviteActivity target,
      View source) {
    this.target = target;

    View view;
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'myScrollView'", MyScrollView.class);
    target.barIbBack = Utils.findRequiredViewAsType(source, R.id.bar_ib_back, "field 'barIbBack'", ImageButton.class);
    target.barTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'barTvTitle'", TextView.class);
    target.titleLine = Utils.findRequiredViewAsType(source, R.id.title_line, "field 'titleLine'", TextView.class);
    // One lookup feeds both the inviteLayout field and its click handler. The description names
    // both, so a missing view's error message points at each use.
    view = Utils.findRequiredView(source, R.id.authen_invite_layout, "field 'inviteLayout' and method 'licenseLayout'");
    target.inviteLayout = Utils.castView(view, R.id.authen_invite_layout, "field 'inviteLayout'", RelativeLayout.class);
    inviteLayoutClickView = view;
    // The debouncing listener drops taps that arrive before the main thread re-enables clicks, so
    // a quick double tap runs licenseLayout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.licenseLayout();
      }
    });
    target.inviteImg = Utils.findRequiredViewAsType(source, R.id.authen_invite_img, "field 'inviteImg'", ImageView.class);
    target.inviteAddImg = Utils.findRequiredViewAsType(source, R.id.authen_invite_add, "field 'inviteAddImg'", ImageView.class);
    target.inviteBgImg = Utils.findRequiredViewAsType(source, R.id.authen_invite_back, "field 'inviteBgImg'", ImageView.class);
    target.inviteTv = Utils.findRequiredViewAsType(source, R.id.authen_invite_text, "field 'inviteTv'", TextView.class);
    target.inviteTv2 = Utils.findRequiredViewAsType(source, R.id.authen_invite_text2, "field 'inviteTv2'", TextView.class);
    // The save button is bound for its click only and is stored nowhere but saveBtnClickView.
    view = Utils.findRequiredView(source, R.id.authen_save_btn, "method 'saveBtn'");
    saveBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_download_btn, "method 'download'");
    downloadBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    view = Utils.findRequiredView(source, R.id.authen_invite_examples, "method 'showInviteExamples'");
    examplesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInviteExamples();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenCompanyInviteActivity target = this.target;
    // Reading target and nulling it before any other work makes a second unbind throw instead of
    // repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myScrollView = null;
    target.barIbBack = null;
    target.barTvTitle = null;
    target.titleLine = null;
    target.inviteLayout = null;
    target.inviteImg = null;
    target.inviteAddImg = null;
    target.inviteBgImg = null;
    target.inviteTv = null;
    target.inviteTv2 = null;

    // Detaching listeners releases the anonymous classes, which capture the activity, from views
    // that may outlive it.
    inviteLayoutClickView.setOnClickListener(null);
    inviteLayoutClickView = null;
    saveBtnClickView.setOnClickListener(null);
    saveBtnClickView = null;
    downloadBtnClickView.setOnClickListener(null);
    downloadBtnClickView = null;
    examplesClickView.setOnClickListener(null);
    examplesClickView = null;
  }
}
