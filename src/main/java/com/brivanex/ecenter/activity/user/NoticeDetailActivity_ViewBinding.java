/*
 * Binds four TextView fields of NoticeDetailActivity to views in its layout and clears them again.
 * The one-argument constructor searches the activity's window decor view, while the two-argument
 * form accepts any root view. Each lookup fails at once if the id is missing or the view is not a
 * TextView. unbind() may run only once, because a second call finds the target already null and
 * throws.
 */
package com.brivanex.ecenter.activity.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class NoticeDetailActivity_ViewBinding implements Unbinder {
  private NoticeDetailActivity target;

  @UiThread
  public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.msg_detail_title, "field 'titleTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.msg_detail_createtime_value, "field 'createTimeTv'", TextView.class);
    target.categoryTv = Utils.findRequiredViewAsType(source, R.id.msg_detail_category_value, "field 'categoryTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.msg_detail_content_value, "field 'contentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.createTimeTv = null;
    target.categoryTv = null;
    target.contentTv = null;
  }
}
