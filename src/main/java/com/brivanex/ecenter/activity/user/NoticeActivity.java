/*
 * Lists notices ten per page. getNoticeList sends the page number, the page size and a tenant id,
 * and onNext appends the returned records to recordsList, which the RCommAdapter displays.
 * Pull-to-refresh and startNetworkRequestAgain reset page to 1, and scrolling to the end of the
 * list raises it by one. A response for page 1 clears the list before appending. The "type" extra
 * chooses the tenant: "1" sends a fixed id, and any other value sends the stored tenant_id.
 * Tapping a row opens NoticeDetailActivity with that row's id.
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

/**
 * 系统公告页面
 *
 */
public class NoticeActivity extends MainBaseActivity {


    @BindView(R.id.msg_list_loadingLayout)
    PageLoadingLayout loadingLayout;

    @BindView(R.id.msg_list_refresh)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.msg_list_recycler)
    RecyclerView recyclerView;

    /**
     * Built in initAdapter over recordsList. The adapter reads that same list, so every change to
     * it is followed by notifyDataSetChanged.
     */
    RCommAdapter<Map> rCommAdapter;
    RequestTask requestTask;


    /**
     * Only ever cleared or appended to, never replaced, because the adapter keeps this reference.
     */
    List<Map> recordsList=new ArrayList<>();

    /**
     * A 1-based page index, sent as "current".
     */
    private int page=1;

    /**
     * getStringExtra returns null when the extra is absent. getNoticeList checks for null before
     * comparing.
     */
    private String type="";

    @Override
    protected void initView() {

        setTitleText(getResources().getText(R.string.module_main_NoticeActivity_title).toString());

        refreshLayout.setColorSchemeColors(getAppColor(R.color.color_206DB2));
        refreshLayout.setOnRefreshListener(() -> {
            // Resetting to page 1 makes the next response clear the old rows before adding new
            // ones.
            page=1;
            getNoticeList();
        });
    }

    @Override
    protected void initData() {
        requestTask=new RequestTask();

        type=getIntent().getStringExtra("type");

        initAdapter();

        getNoticeList();

    }


    private void getNoticeList(){
        Map<String, Object> params = new HashMap<>();

        params.put("current",page);
        params.put("size",10);
        // For example, type "1" sends the fixed tenant value "000000", while null or "2" sends
        // getKey("tenant_id").
        if(type!=null&&type.equals("1")){
            params.put("tenantId","000000");
        }else {
            params.put("tenantId",getKey("tenant_id"));
        }

        showProgress();
        addDisposable(requestTask.getNoticeList(params,getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map response) {
                hideProgress();

                if(refreshLayout!=null){
                    refreshLayout.setRefreshing(false);
                }

                if(response!=null) {
                    try {

                        // The clear happens before the success check, so a failed first page also
                        // ends with an empty list.
                        if(page==1){
                            recordsList.clear();
                            rCommAdapter.notifyDataSetChanged();
                        }
                        if ((boolean) response.get("success")) {

                            Map map=(Map)response.get("data");
                            List list=(List)map.get("records");

                            // For example, if page 3 returns zero records, the earlier rows and
                            // layout state stay as they are. Only an empty page 1 switches to the
                            // empty view.
                            if(list.size()>0){

                                loadSuccessPage(loadingLayout);
                                recordsList.addAll(list);
                                rCommAdapter.notifyDataSetChanged();
                            }else {
                                if(page==1){
                                    loadEmptyPage(loadingLayout);
                                }
                            }

                        } else {
                            // Switches the layout to the empty state whatever the page number.
                            showToast( response.get("msg").toString());
                            loadEmptyPage(loadingLayout);
                        }
                    } catch (Exception e) {
                        // Any missing "success", "data" or "records" key, or a mistyped one, ends
                        // up here and shows the empty state.
                        loadEmptyPage(loadingLayout);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if(refreshLayout!=null){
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

                if(refreshLayout!=null){
                    refreshLayout.setRefreshing(false);
                }
                // onNext never resets the footer's load state, so a successful load clears LOADING
                // here.
                rCommAdapter.setLoadState(RCommAdapter.LOADING_COMPLETE);
                hideProgress();
            }
        }));
    }


    private void initAdapter() {

        rCommAdapter = new RCommAdapter<Map>(recordsList, R.layout.module_main_view_message_item) {
            @Override
            public void setView(RCViewHolder holder, int i, Map objectBean) {
                // Only TYPE_ITEM rows are filled. Any other view type the adapter reports gets no
                // text or click listener.
                int type = getItemViewType(i);
                switch (type) {
                    case RCommAdapter.TYPE_ITEM:
                        holder.setText(objectBean.get("title").toString(), R.id.message_item_title);
                        holder.setText(objectBean.get("content").toString(), R.id.msg_item_contang);
                        holder.setText(objectBean.get("updateTime").toString(), R.id.msg_item_date);

                        // The status view in the item layout is hidden on this screen.
                        TextView statusTv=(TextView) holder.getItemView(R.id.msg_item_status);
                        statusTv.setVisibility(View.GONE);

                        holder.itemView.setOnClickListener(v -> {
                            Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                            // The id is read when the click happens, from the row's map captured
                            // at bind time.
                            intent.putExtra("id", objectBean.get("id").toString());
                            startActivity(intent);
                        });
                        break;

                    default:
                        break;
                }

            }
        };
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each scroll to the end asks for the next page. Because page is then above 1, the
        // response appends instead of replacing.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(recyclerView) {
            @Override
            public void onLoadMore() {
                // 1: loading state
                rCommAdapter.setLoadState(RCommAdapter.LOADING);

                page++;
                getNoticeList();
            }
        });
        recyclerView.setAdapter(rCommAdapter);
    }

    @Override
    protected void startNetworkRequestAgain(Object... args) {
        // Starts again from the first page, so the list is rebuilt rather than extended.
        page=1;
        getNoticeList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_message;
    }
}
