package com.brivanex.ecenter.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

/**
 * 系统公告: the first page of the message centre. Same paging as CompanyNoticeFragment, but the
 * notices are asked for under the platform tenant "000000" (as NoticeActivity does for type "1").
 */
public class SystemNoticeFragment extends BaseFragment {
    /**
     * Tenant id under which the platform publishes its system notices.
     */
    private static final String SYSTEM_TENANT_ID = "000000";

    PageLoadingLayout loadingLayout;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    List<Map> recordsList = new ArrayList<>();
    RequestTask requestTask;
    RCommAdapter<Map> rCommAdapter;
    private int page = 1;

    @Override
    protected void initView() {
        loadingLayout = (PageLoadingLayout) findViewById(R.id.msg_list_loadingLayout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.msg_list_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.msg_list_recycler);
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
        param.put("tenantId", SYSTEM_TENANT_ID);
        addDisposable(requestTask.getNoticeList(param, getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(Map map) {
                        hideProgress();
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (map == null) {
                            return;
                        }
                        try {
                            if (page == 1) {
                                recordsList.clear();
                            }
                            if ((Boolean) map.get("success")) {
                                Map data = (Map) map.get("data");
                                List recordsList1 = (List) data.get("records");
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
            public void setView(RCViewHolder holder, int viewType, Map info) {
                switch (getItemViewType(viewType)) {
                    case 1:
                        holder.setText(info.get("title").toString(), R.id.message_item_title);
                        holder.setText(info.get("content").toString(), R.id.msg_item_contang);
                        holder.setText(info.get("updateTime").toString(), R.id.msg_item_date);
                        TextView textView = (TextView) holder.getItemView(R.id.msg_item_status);
                        textView.setVisibility(View.GONE);
                        holder.itemView.setOnClickListener(v -> {
                            Intent intent = new Intent(SystemNoticeFragment.this.getContext(), NoticeDetailActivity.class);
                            intent.putExtra("id", info.get("id").toString());
                            SystemNoticeFragment.this.startActivity(intent);
                        });
                        break;
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(recyclerView) {
            @Override
            public void onLoadMore() {
                rCommAdapter.setLoadState(1);
                page++;
                getNoticeList();
            }
        });
        recyclerView.setAdapter(rCommAdapter);
    }

    @Override
    protected void startNetworkRequestAgain(Object[] usrInfo) {
        page = 1;
        getNoticeList();
    }

    @Override
    protected int setLayout() {
        return R.layout.module_main_fragment_system;
    }
}
