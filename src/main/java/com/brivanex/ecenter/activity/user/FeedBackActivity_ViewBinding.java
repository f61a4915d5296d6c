/*
 * Connects FeedBackActivity's annotated fields and its submit button to the views of a layout. The
 * constructor looks up the problem text box, the counter text and the picture grid by id, and
 * fails if one is missing or has the wrong type. It also wires the submit button to commit through
 * a debouncing listener. unbind clears those fields and the button's listener, and throws if it
 * runs a second time.
 */
package com.brivanex.ecenter.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalnefen.buildtools.view.CusGridView;
import com.brivanex.ecenter.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  private View feedBackBtn;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    // With only the activity given, views are searched under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.etProblem = Utils.findRequiredViewAsType(source, R.id.et_problem, "field 'etProblem'", EditText.class);
    target.title3Tv = Utils.findRequiredViewAsType(source, R.id.top_title3, "field 'title3Tv'", TextView.class);
    target.picGridView = Utils.findRequiredViewAsType(source, R.id.pic_gridview, "field 'picGridView'", CusGridView.class);
    view = Utils.findRequiredView(source, R.id.feed_back_btn, "method 'commit'");
    // Kept so that unbind can remove the click listener.
    feedBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etProblem = null;
    target.title3Tv = null;
    target.picGridView = null;

    feedBackBtn.setOnClickListener(null);
    feedBackBtn = null;
  }
}
