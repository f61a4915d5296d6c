/*
 * Shows the details of one message. initData reads the "id" extra from the launching Intent, and
 * getMsgInfo sends it with the stored access token. On a successful response, setView fills the
 * four bound TextViews from the "data" map and renders the content field as HTML. When the screen
 * closes, finish posts the string "MessageDetailActivity" on the default EventBus so that other
 * screens can react.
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

import org.greenrobot.eventbus.EventBus;

/**
 * 消息详情页面
 *
 */
public class MessageDetailActivity extends MainBaseActivity {

    /**
     * Created in initData before getMsgInfo runs, because getMsgInfo uses it straight away.
     */
    RequestTask requestTask;

    /**
     * Stays empty when the Intent has no "id" extra, and in that case no request is made.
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
        setTitleText(getResources().getText(R.string.module_main_MessageDetailActivity_title).toString());
    }

    @Override
    protected void initData() {

        requestTask=new RequestTask();

        // With no id there is nothing to fetch, so the screen keeps its empty layout and shows no
        // progress.
        if(getIntent()==null||getIntent().getStringExtra("id")==null){
            return;
        }
        id=getIntent().getStringExtra("id");

        getMsgInfo();

        Html.fromHtml("");
    }

    /**
     * Expects the map to hold title, createTime, category and content. A missing key makes
     * toString throw, and the caller's catch only logs it, so any fields after that key stay
     * unset.
     */
    private void setView(Map map){

        titleTv.setText(map.get("title").toString());
        createTimeTv.setText(getResources().getText(R.string.module_main_MessageDetailActivity_createtime)+"  "+map.get("createTime").toString());
        categoryTv.setText(getResources().getText(R.string.module_main_MessageDetailActivity_msgtype)+"  "+map.get("category").toString());

        // The label and the value are joined before the HTML parse, so markup in the content value
        // is rendered and the label passes through as plain text.
        String content = getResources().getText(R.string.module_main_MessageDetailActivity_content)+"  "+map.get("content").toString();

        contentTv.setText(Html.fromHtml(content));
    }



    private void getMsgInfo(){
        Map<String, Object> params = new HashMap<>();
        params.put("id",id);

        showProgress();
        // hideProgress runs in onNext, onError and onComplete, so the spinner clears whichever way
        // the stream ends.
        addDisposable(requestTask.getMsgInfo(params,getKey("access_token")).subscribeWith(new DisposableObserver<Map>() {
            @Override
            public void onNext(Map response) {
                hideProgress();

                if(response!=null) {
                    try {
                        // A response without a "success" key unboxes null and throws, which lands
                        // in the catch with nothing shown to the user.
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
    public void finish() {
        super.finish();

        // Posted after super.finish. MessageMainActivity subscribes to this exact string and
        // reloads its deal-message tab.
        EventBus.getDefault().post("MessageDetailActivity");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_messagedetail;
    }
}
