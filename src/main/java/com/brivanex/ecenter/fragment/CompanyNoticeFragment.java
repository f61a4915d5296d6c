/*
 * Shows a paged list of notices fetched through RequestTask, ten per page, using the tenant id and
 * access token from preferences. initView sets up pull-to-refresh and the list adapter, then
 * initData creates the RequestTask and loads page 1. Refresh and retry reset to page 1, and
 * reaching the end of the list advances the page. Each response is merged into recordsList, which
 * the adapter displays, and tapping a row opens NoticeDetailActivity with the notice id.
 */
package com.brivanex.ecenter.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.jalnefen.buildtools.adapter.EndlessRecyclerOnScrollListener;
import com.jalnefen.buildtools.adapter.RCommAdapter;
import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.user.NoticeDetailActivity;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyNoticeFragment extends BaseFragment {
    @BindView(R.id.msg_list_loadingLayout)
    PageLoadingLayout loadingLayout;
    @BindView(R.id.msg_list_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.msg_list_recycler)
    RecyclerView recyclerView;
    /**
     * The adapter displays this list directly, so it is cleared and filled in place rather than
     * replaced.
     */
    List<Map> recordsList = new ArrayList<>();
    RequestTask requestTask;
    RCommAdapter<Map> rCommAdapter;
    /**
     * 1-based page number sent as current; advanced by load-more and reset to 1 by refresh and
     * retry.
     */
    private int page = 1;

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeColors(getAppColor(R.color.color_206DB2));
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getNoticeList();
        });
        initAdapter();
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
        getNoticeList();
    }

    private void getNoticeList() {
        Map<String, Object> param = new HashMap<>();
        param.put("current", page);
        param.put("size", 10);
        param.put("tenantId", getKey("tenant_id"));
        // The request is registered with addDisposable, so it is dropped when the fragment is
        // destroyed.
        addDisposable(requestTask.getNoticeList(param, getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(Map map) {
                        hideProgress();
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        // A null response only stops the spinners and leaves the list as it was.
                        if (map == null) {
                            return;
                        }
                        try {
                            // Clearing happens before the success check, so a page-1 response that
                            // reports failure still empties the list.
                            if (page == 1) {
                                recordsList.clear();
                            }
                            // Expects success as a Boolean and data.records as a list; a missing
                            // key or wrong type throws into the catch, which shows the empty page.
                            if ((Boolean) map.get("success")) {
                                Map data = (Map) map.get("data");
                                List recordsList1 = (List) data.get("records");
                                // Worked example: a refresh loads page 1 with 10 records, so the
                                // list holds 10. Scrolling to the end asks for page 2, which adds
                                // 7 for a total of 17. Page 3 returns none, and since page is not
                                // 1 the list stays at 17 with no empty page.
                                if (recordsList1.size() > 0) {
                                    loadSuccessPage(loadingLayout);
                                    recordsList.addAll(recordsList1);
                                     rCommAdapter.notifyDataSetChanged();
                                } else {
                                    if (page == 1) {
                                        loadEmptyPage(loadingLayout);
                                    }
                                }

                            } else {
                                showToast(map.get("msg").toString());
                                loadEmptyPage(loadingLayout);
                            }
                        } catch (Exception e) {
                            loadEmptyPage(loadingLayout);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request failure shows the error page, whose retry reloads page 1
                        // through startNetworkRequestAgain, and toasts the converted message.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        loadErrorPage(loadingLayout);
                        hideProgress();
                        showExceptionMsg(e);
                    }

                    @Override
                    public void onComplete() {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        hideProgress();

                    }

                }));
    }

    private void initAdapter() {
        rCommAdapter = new RCommAdapter<Map>(recordsList, R.layout.module_main_view_message_item) {
            @Override
            public void setView(RCViewHolder holder, int position, Map info) {
                // Only TYPE_ITEM rows are filled; any other row type the adapter uses is left as
                // it is.
                switch (getItemViewType(position)) {
                    case RCommAdapter.TYPE_ITEM:
                        holder.setText(info.get("title").toString(), R.id.message_item_title);
                        holder.setText(info.get("content").toString(), R.id.msg_item_contang);
                        holder.setText(info.get("updateTime").toString(), R.id.msg_item_date);
                        TextView textView = (TextView) holder.getItemView(R.id.msg_item_status);
                        // The status view in the shared item layout is hidden for notices.
                        textView.setVisibility(View.GONE);
                        holder.itemView.setOnClickListener(v -> {
                            Intent intent = new Intent(CompanyNoticeFragment.this.getContext(), NoticeDetailActivity.class);
                            // The detail screen receives the notice id as a String extra named id;
                            // a row without an id would throw here.
                            intent.putExtra("id", info.get("id").toString());
                            CompanyNoticeFragment.this.startActivity(intent);
                        });
                        break;
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(recyclerView) {
            @Override
            public void onLoadMore() {
                // The footer is switched to the loading state before the next page is requested.
                rCommAdapter.setLoadState(RCommAdapter.LOADING);
                page++;
                getNoticeList();
            }
        });
        recyclerView.setAdapter(rCommAdapter);
    }

    @Override
    protected void startNetworkRequestAgain(Object[] usrInfo) {
        // A retry from the empty or error page starts again from page 1.
        page = 1;
        getNoticeList();
    }

    @Override
    protected int setLayout() {
        return R.layout.module_main_fragment_system;
    }
}
