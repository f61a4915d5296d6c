/*
 * Connects DealMessageFragment's loading layout, refresh layout and recycler to the views with
 * matching ids under the given root, and unbind later clears those three fields.
 */
package com.brivanex.ecenter.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;

public class DealMessageFragment_ViewBinding implements Unbinder {
  private DealMessageFragment target;

  /**
   * Each lookup throws an exception naming the field if the id is missing or the view has another
   * type.
   */
  @UiThread
  public DealMessageFragment_ViewBinding(DealMessageFragment target, View source) {
    this.target = target;

    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.msg_list_loadingLayout, "field 'loadingLayout'", PageLoadingLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.msg_list_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.msg_list_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a second unbind call throws instead of running again.
    DealMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLayout = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
