/*
 * Shows one notice in the same four TextViews that MessageDetailActivity uses. initData reads the
 * "id" extra and getNoticeDetail sends it with the stored access token. On success, setView fills
 * the title, creation time, category and HTML-rendered content. The category comes from
 * "categoryName", and the creation-time and content labels are the MessageDetailActivity strings.
 * Unlike the message screen, closing this one posts nothing on EventBus.
 */
package com.brivanex.ecenter.activity.user;

import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.net.RequestTask;

import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告详情页面
 *
 */
public class NoticeDetailActivity extends MainBaseActivity {

    /**
     * Created in initData before getNoticeDetail runs, because getNoticeDetail uses it straight
     * away.
     */
    RequestTask requestTask;

    /**
     * Stays empty when no "id" extra arrives, and then no request is sent.
     */
    String id ="";

    @BindView(R.id.msg_detail_title)
    TextView titleTv;

    @BindView(R.id.msg_detail_createtime_value)
    TextView createTimeTv;

    @BindView(R.id.msg_detail_category_value)
    TextView categoryTv;

    @BindView(R.id.msg_detail_content_value)
    TextView contentTv;

    @Override
    protected void initView() {
        setTitleText(getResources().getText(R.string.module_main_NoticeDetailActivity_title).toString());
    }

    @Override
    protected void initData() {

        requestTask=new RequestTask();
        // A missing Intent or id ends setup here, leaving the layout empty and no progress shown.
        if(getIntent()==null||getIntent().getStringExtra("id")==null){
            return;
        }
        id=getIntent().getStringExtra("id");

        getNoticeDetail();

        Html.fromHtml("");
    }

    /**
     * Needs title, createTime, categoryName and content in the map. A missing key throws from
     * toString, the caller's catch logs it, and the fields after that key stay blank.
     */
    private void setView(Map map){

        titleTv.setText(map.get("title").toString());
        createTimeTv.setText(getResources().getText(R.string.module_main_MessageDetailActivity_createtime).toString()+"  "+map.get("createTime").toString());
        categoryTv.setText(getResources().getText(R.string.module_main_NoticeDetailActivity_msgtype).toString()+"  "+map.get("categoryName").toString());

        // The label is joined before Html.fromHtml, so only markup in the content value changes
        // how it looks.
        String content = getResources().getText(R.string.module_main_MessageDetailActivity_content).toString()+"  "+map.get("content").toString();

        contentTv.setText(Html.fromHtml(content));
    }



    private void getNoticeDetail(){
        Map<String, Object> params = new HashMap<>();
        params.put("id",id);

        showProgress();
        // hideProgress runs on each of onNext, onError and onComplete, so the spinner clears
        // however the request ends.
        addDisposable(requestTask.getNoticeDetail(params,getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map response) {
                hideProgress();

                if(response!=null) {
                    try {
                        // A response without "success" unboxes null and throws into the catch,
                        // which shows no toast.
                        if ((boolean) response.get("success")) {
                            Map map=(Map) response.get("data");
                            setView(map);
                        } else {
                            showToast( response.get("msg").toString());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                showExceptionMsg(e);
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        }));

    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_noticedetail;
    }
}
