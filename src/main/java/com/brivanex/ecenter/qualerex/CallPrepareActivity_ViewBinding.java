/*
 * Connects CallPrepareActivity to its layout. It looks up the two text views and the refuse and
 * accept buttons, and routes button clicks through debouncing listeners to refused() and accept().
 * unbind clears those references and listeners and may be called only once.
 */
package com.brivanex.ecenter.qualerex;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.ecenter.R;

public class CallPrepareActivity_ViewBinding implements Unbinder {
  private CallPrepareActivity target;

  private View refusedView;
  private View acceptView;

  @UiThread
  public CallPrepareActivity_ViewBinding(CallPrepareActivity target) {
    // With no explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallPrepareActivity_ViewBinding(final CallPrepareActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing from the layout or has the wrong type, so the
    // layout must keep these ids.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.call_prepare_name, "field 'nameTv'", TextView.class);
    target.wayTv = Utils.findRequiredViewAsType(source, R.id.call_prepare_way, "field 'wayTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.call_prepare_refused, "method 'refused'");
    refusedView = view;
    // Debouncing drops rapid repeat clicks, so refused or accept does not run twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refused();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_prepare_accept, "method 'accept'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accept();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallPrepareActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.wayTv = null;

    refusedView.setOnClickListener(null);
    refusedView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
