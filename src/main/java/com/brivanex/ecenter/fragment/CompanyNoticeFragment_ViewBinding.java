/*
 * Connects CompanyNoticeFragment's three annotated fields to views in its inflated layout and
 * clears them again. The constructor looks up each id in source and requires a view of the
 * declared type, so a missing or mismatched view fails at bind time. unbind nulls the fields and
 * forgets the target, so a second call throws IllegalStateException.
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

public class CompanyNoticeFragment_ViewBinding implements Unbinder {
    private CompanyNoticeFragment target;

    @UiThread
    public CompanyNoticeFragment_ViewBinding(CompanyNoticeFragment target, View source) {
        this.target = target;

        // The quoted field name is used in the failure message when the view cannot be bound.
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.msg_list_loadingLayout, "field 'loadingLayout'", PageLoadingLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.msg_list_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.msg_list_recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CompanyNoticeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingLayout = null;
        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
