/*
 * Binds IMObjectActivity's views by id: the constructor finds the title, loading layout, refresh
 * layout and recycler view in the source view, writes them into the activity's fields, and routes
 * title_back1 clicks through a debouncing listener to back(). unbind reverses this by nulling the
 * fields and removing the click listener, and a second unbind throws.
 */
package com.brivanex.ecenter.activity.module;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;

public class IMObjectActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks bindings that are already
     * cleared.
     */
    private IMObjectActivity target;

    /**
     * Kept so that unbind can detach the click listener from this exact view.
     */
    private View titleBack1;

    @UiThread
    public IMObjectActivity_ViewBinding(IMObjectActivity target) {
        // Uses the window's decor view as the search root, so all bound ids must be in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IMObjectActivity_ViewBinding(final IMObjectActivity target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_text1, "field 'titleTv'", TextView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.msg_list_loadingLayout, "field 'loadingLayout'", PageLoadingLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.msg_list_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.msg_list_recycler, "field 'recyclerView'", RecyclerView.class);
        View view;
        // The description string names the method 'back' and goes into the error raised if the
        // view is missing.
        view = Utils.findRequiredView(source, R.id.title_back1, "method 'back'");
        titleBack1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IMObjectActivity target = this.target;
        // Throwing here makes a second unbind fail instead of silently running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.loadingLayout = null;
        target.refreshLayout = null;
        target.recyclerView = null;

        // Removing the listener drops its reference to target along with the view reference.
        titleBack1.setOnClickListener(null);
        titleBack1 = null;
    }
}
