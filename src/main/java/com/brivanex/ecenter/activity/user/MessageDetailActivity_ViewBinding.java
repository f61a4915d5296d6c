/*
 * Assigns MessageDetailActivity's four TextView fields from their layout ids and clears them again
 * on unbind. findRequiredViewAsType fails when an id is absent or its view has another type, so
 * each field is non-null once the constructor returns.
 */
package com.brivanex.ecenter.activity.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class MessageDetailActivity_ViewBinding implements Unbinder {
  private MessageDetailActivity target;

  @UiThread
  public MessageDetailActivity_ViewBinding(MessageDetailActivity target) {
    // With no view given, the search starts from the window's decor view, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageDetailActivity_ViewBinding(MessageDetailActivity target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.msg_detail_title, "field 'titleTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.msg_detail_createtime_value, "field 'createTimeTv'", TextView.class);
    target.categoryTv = Utils.findRequiredViewAsType(source, R.id.msg_detail_category_value, "field 'categoryTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.msg_detail_content_value, "field 'contentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDetailActivity target = this.target;
    // target is set to null before the fields are cleared, so a second unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.createTimeTv = null;
    target.categoryTv = null;
    target.contentTv = null;
  }
}
