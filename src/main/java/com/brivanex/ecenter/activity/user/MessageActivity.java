/*
 * Shows the user's system messages as a paged list, ten per request, optionally limited to read or
 * unread ones. The page field decides whether an answer replaces or extends recordsList.
 * Pull-to-refresh, EventBus notices from the detail screen and the initial load reset it to 1,
 * while scrolling to the end raises it by one before getMsgList is called. Tapping a message opens
 * MessageDetailActivity with its id. The screen registers with EventBus in initView, unregisters
 * in onDestroy, and posts its own name when it finishes.
 */
package com.brivanex.ecenter.activity.user;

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
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 系统消息列表页面
 */
public class MessageActivity extends MainBaseActivity {

    @BindView(R.id.msg_list_loadingLayout)
    PageLoadingLayout loadingLayout;
    @BindView(R.id.msg_list_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.msg_list_recycler)
    RecyclerView recyclerView;
    RCommAdapter<Map> rCommAdapter;
    RequestTask requestTask;
    /**
     * Holds the records of all loaded pages; it is cleared when page 1 answers.
     */
    List<Map> recordsList = new ArrayList<>();
    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;
    /**
     * Read filter sent with each request; -1 means no filter, so readStatus is left out of the
     * request body.
     */
    private int readStatus = -1;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        setTitleText(getResources().getText(R.string.module_main_MessageActivity_title).toString());
        refreshLayout.setColorSchemeColors(getAppColor(R.color.color_206DB2));
        // A pull reloads from the first page with the current filter.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getMsgList(readStatus);
        });
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
        initAdapter();
        // The list loads only when the launching Intent carries a readStatus extra; -2 stands for
        // "absent", and without the extra nothing is requested here.
        if (null != getIntent() && getIntent().getIntExtra("readStatus", -2) != -2) {
            readStatus = getIntent().getIntExtra("readStatus", -1);
            page = 1;
            getMsgList(readStatus);
        }
    }

    @Subscribe
    public void onReceiveMsg(String message) {
        // Reloads from page 1 with the current filter when the detail page posts its name.
        if (message.equals("MessageDetailActivity")) {
            page = 1;
            getMsgList(readStatus);
        }
    }

    private void getMsgList(int readStatus) {
        Map<String, Object> map = new HashMap<>();
        map.put("current", page);//	当前页
        if (readStatus != -1) {
            map.put("readStatus", readStatus);//已阅读	1；未阅读	0 要求非必填
        }
        map.put("size", 10);//	当前页大小
        showProgress();
        addDisposable(requestTask.getMsgList(map, getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {

                    @Override
                    public void onNext(Map map) {
                        hideProgress();
                        if (null != refreshLayout) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (null != map) {
                            try {
                                // A first-page answer replaces the list, so a refresh does not
                                // duplicate entries.
                                if (page == 1) {
                                    recordsList.clear();
                                    rCommAdapter.notifyDataSetChanged();
                                }
                                if ((boolean) map.get("success")) {
                                    Map dataMap = (Map) map.get("data");

                                    List recordsTempList = (List) dataMap.get("records");

                                    // An empty later page leaves the loaded records in place; only
                                    // an empty first page shows the empty state.
                                    if (recordsTempList.size() > 0) {
                                        loadSuccessPage(loadingLayout);
                                        recordsList.addAll(recordsTempList);
                                        rCommAdapter.notifyDataSetChanged();
                                    } else {
                                        if (page == 1) {
                                            loadEmptyPage(loadingLayout);
                                        }
                                    }

                                } else {
                                    // When success is false, the server message is shown and the
                                    // empty state replaces the list.
                                    showToast(map.get("msg").toString());
                                    loadEmptyPage(loadingLayout);
                                }
                            } catch (Exception e) {
                                // A missing field or a wrong type in the answer ends in the empty
                                // state.
                                loadEmptyPage(loadingLayout);
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != refreshLayout) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Ends the footer's loading state that a scroll to the end set.
                        rCommAdapter.setLoadState(RCommAdapter.LOADING_COMPLETE);
                        loadErrorPage(loadingLayout);
                        hideProgress();
                        showExceptionMsg(e);
                    }

                    @Override
                    public void onComplete() {
                        if (null != refreshLayout) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Resets the footer after a normal completion too, because onNext does
                        // not.
                        rCommAdapter.setLoadState(RCommAdapter.LOADING_COMPLETE);
                        hideProgress();
                    }
                }));
    }

    private void initAdapter() {
        rCommAdapter = new RCommAdapter<Map>(recordsList, R.layout.module_main_view_message_item) {
            @Override
            public void setView(RCViewHolder holder, int position, Map map) {
                // Only item rows are filled here; other view types are left as the adapter draws
                // them.
                switch (getItemViewType(position)) {
                    case RCommAdapter.TYPE_ITEM:
                        holder.setText(map.get("title").toString(), R.id.message_item_title);
                        holder.setText(map.get("content").toString(), R.id.msg_item_contang);

                        TextView item_status = (TextView) holder.getItemView(R.id.msg_item_status);
                        // The cast expects readStatus as a Double; 0.0 marks the message as unread
                        // in red, and any other value marks it as read.
                        if ((double) map.get("readStatus") == 0.0) {
                            item_status.setText(getResources().getText(R.string.module_main_MessageActivity_noread).toString());
                            item_status.setTextColor(getAppColor(R.color.text_color_F52B2B));
                        } else {
                            item_status.setText(getResources().getText(R.string.module_main_MessageActivity_read).toString());
                            item_status.setTextColor(getAppColor(R.color.text_color_4579E3));
                        }
                        holder.setText(map.get("updateTime").toString(), R.id.msg_item_date);

                        // Opens the detail screen for this message, passing its id as a string
                        // extra named "id".
                        holder.itemView.setOnClickListener(view -> {
                            Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                            intent.putExtra("id", map.get("id").toString());

                            startActivity(intent);
                        });
                        break;
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(recyclerView) {
            @Override
            public void onLoadMore() {
                // Reaching the end shows the footer's loading state and requests the next page
                // with the same filter.
                rCommAdapter.setLoadState(RCommAdapter.LOADING);
                page++;
                getMsgList(readStatus);
            }
        });
        recyclerView.setAdapter(rCommAdapter);
    }

    @Override
    protected void startNetworkRequestAgain(Object[] objects) {
        // Repeats the request with the current page and filter.
        getMsgList(readStatus);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_message;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that the destroyed screen no longer receives EventBus messages.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Posts "MessageActivity" on EventBus after finishing, so subscribers can react to this
        // screen closing.
        EventBus.getDefault().post("MessageActivity");
    }
}
