/*
 * Shows a paged list of messages from the server in a RecyclerView with pull-to-refresh and
 * load-more. Pull-to-refresh, refushData and startNetworkRequestAgain set page back to 1 and call
 * getMsgList. The scroll listener instead increments page before calling it. The shared page field
 * decides whether a response replaces recordsList or is appended to it. getMsgList needs
 * requestTask, created in initData, and rCommAdapter, created in initAdapter from initView. The
 * adapter renders each record map, and a tap opens MessageDetailActivity with that record's id.
 */
package com.brivanex.ecenter.fragment;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.jalnefen.buildtools.adapter.EndlessRecyclerOnScrollListener;
import com.jalnefen.buildtools.adapter.RCommAdapter;
import com.brivanex.commlibrary.custview.pageloadinglayout.PageLoadingLayout;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.user.MessageDetailActivity;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealMessageFragment extends BaseFragment {

    @BindView(R.id.msg_list_loadingLayout)
    PageLoadingLayout loadingLayout;

    @BindView(R.id.msg_list_refresh)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.msg_list_recycler)
    RecyclerView recyclerView;

    /**
     * Adapter built over recordsList; the list is only cleared and appended to, never reassigned,
     * and each change is followed by notifyDataSetChanged.
     */
    RCommAdapter<Map> rCommAdapter;

    RequestTask requestTask;

    List<Map> recordsList = new ArrayList<>();
    /**
     * One-based page number sent as "current"; 1 means a fresh load that replaces the list, and
     * anything higher appends to it.
     */
    private int page = 1;

    @Override
    protected int setLayout() {
        return R.layout.module_main_fragment_system;
    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeColors(getAppColor(R.color.color_206DB2));
        // Going back to page 1 makes the next response clear recordsList instead of appending to
        // it.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getMsgList();
        });

        initAdapter();

    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
        getMsgList();
    }

    public void refushData() {
        page = 1;
        getMsgList();
    }

    /**
     * Requests the current page with 10 records per page, sending the stored "access_token" from
     * getKey, and registers the subscription through addDisposable. The observer reads page when
     * the response arrives, so the replace-or-append choice follows the field's value at that
     * moment.
     */
    private void getMsgList() {
        Map<String, Object> param = new HashMap<>();
        param.put("current", page);
        param.put("size", 10);
        addDisposable(requestTask.getMsgList(param, getKey("access_token"))
                .subscribeWith(new DisposableObserver<Map>() {
                    @Override
                    public void onNext(Map value) {
                        hideProgress();

                        if (refreshLayout != null) refreshLayout.setRefreshing(false);

                        if (value!=null) {
                            try {
                                // The list is emptied before success is checked, so a failed or
                                // malformed first page leaves it empty with the empty page shown.
                                if (page == 1) {
                                    recordsList.clear();
                                    rCommAdapter.notifyDataSetChanged();
                                }
                                // A missing "success" key unboxes null and throws, which the catch
                                // below turns into the empty page on page 1.
                                if((Boolean) value.get("success")){
                                    Map map = (Map) value.get("data");
                                    List<Map> listTemp = (List<Map>) map.get("records");
                                    // Example: page 2 returning 10 records after a full page 1
                                    // leaves 20 rows and shows the content page.
                                    if(listTemp.size()>0){
                                        //数据
                                        loadSuccessPage(loadingLayout);
                                        recordsList.addAll(listTemp);
                                        rCommAdapter.notifyDataSetChanged();
                                    }else{
                                        // An empty later page changes nothing, so the rows already
                                        // shown stay.
                                        if(page==1)loadEmptyPage(loadingLayout);//数据为空
                                    }

                                }else{
                                    showToast(value.get("msg").toString());//请求异常
                                    if(page==1)loadEmptyPage(loadingLayout);
                                }
                            }catch (Exception e){
                                if(page==1)loadEmptyPage(loadingLayout);
                                e.printStackTrace();
                            }
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                        // Unlike a false success flag, a transport error shows the error page
                        // whatever page was requested.
                        loadErrorPage(loadingLayout);
                        hideProgress();
                        showExceptionMsg(e);
                    }

                    @Override
                    public void onComplete() {
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                        hideProgress();
                    }
                }));
    }

    private void initAdapter() {

        rCommAdapter = new RCommAdapter<Map>(recordsList, R.layout.module_main_view_message_item) {
            @Override
            public void setView(RCViewHolder holder, int position, Map map) {
                // Only TYPE_ITEM rows are filled in; other view types the adapter reports are left
                // as they are.
                if (getItemViewType(position) == RCommAdapter.TYPE_ITEM) {
                    holder.setText(map.get("title").toString(), R.id.message_item_title);
                    holder.setText(map.get("content").toString(), R.id.msg_item_contang);

                    TextView textView = (TextView) holder.getItemView(R.id.msg_item_status);
                    // readStatus is expected as a Double: 0 shows the unread text in red, and any
                    // other value shows the read text in blue.
                    if(((Double)map.get("readStatus"))==0){
                        textView.setText(getResources().getString(R.string.module_main_MessageActivity_noread));
                        textView.setTextColor(getAppColor(R.color.text_color_F52B2B));
                    }else{
                        textView.setText(getResources().getString(R.string.module_main_MessageActivity_read));
                        textView.setTextColor(getAppColor(R.color.text_color_4579E3));
                    }


                    holder.setText(map.get("updateTime").toString(), R.id.msg_item_date);

                    holder.itemView.setOnClickListener( view -> {
                        Intent intent = new Intent(getContext(), MessageDetailActivity.class);

                        // The id is passed as a string extra named "id", whatever its type in the
                        // map.
                        intent.putExtra("id", map.get("id").toString());
                        startActivity(intent);
                    });

                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // When scrolling reaches the end, the adapter is put in its LOADING state and the next
        // page is requested and appended.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(recyclerView) {
            @Override
            public void onLoadMore() {
                rCommAdapter.setLoadState(RCommAdapter.LOADING);
                page++;
                getMsgList();
            }
        });
        recyclerView.setAdapter(rCommAdapter);
    }


    @Override
    protected void startNetworkRequestAgain(Object[] objects) {
        // Retrying restarts from page 1 so the reloaded list replaces whatever was shown.
        page = 1;
        getMsgList();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
