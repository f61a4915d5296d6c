/*
 * Connects PersonalInfoActivity's annotated view fields and click handlers to its layout and
 * undoes both on unbind. The password row is looked up once and used twice: it is cast to
 * LinearLayout for the pswLayout field, and it gets a click listener that calls changePsw. The
 * photo row has no field, only a listener that calls setPhoto. Both clickable views are kept here
 * so unbind can remove their listeners.
 */
package com.brivanex.ecenter.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  private View pswView;

  private View photoView;

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    target.headImg = Utils.findRequiredViewAsType(source, R.id.personal_info_head, "field 'headImg'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.personal_name, "field 'nameTv'", TextView.class);
    target.jobNumTv = Utils.findRequiredViewAsType(source, R.id.personal_jobnum, "field 'jobNumTv'", TextView.class);
    target.indateTv = Utils.findRequiredViewAsType(source, R.id.personal_indate, "field 'indateTv'", TextView.class);
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.personal_account, "field 'accountTv'", TextView.class);
    // The description names both the field and the method, so an error about a missing view points
    // at both users of this id.
    view = Utils.findRequiredView(source, R.id.personal_psw, "field 'pswLayout' and method 'changePsw'");
    target.pswLayout = Utils.castView(view, R.id.personal_psw, "field 'pswLayout'", LinearLayout.class);
    pswView = view;
    // The debouncing listener ignores further clicks until the first one is handled, so a quick
    // double tap does not open two password screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePsw();
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_info_photo, "method 'setPhoto'");
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // A second unbind throws because the target is already cleared. Listeners are detached below
    // so the views stop holding references back to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImg = null;
    target.nameTv = null;
    target.jobNumTv = null;
    target.indateTv = null;
    target.accountTv = null;
    target.pswLayout = null;

    pswView.setOnClickListener(null);
    pswView = null;
    photoView.setOnClickListener(null);
    photoView = null;
  }
}
