/*
 * Shows one server dictionary as a plain list and returns the tapped entry to the caller. initData
 * requests the dictionary named by the "type" extra. The response fills two lists kept in step by
 * index: the raw entries and their display names. The adapter shows the names, and a tap on
 * position i reads entry i for the result.
 */
package com.brivanex.ecenter.activity.authen;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字典选择: lists the server dictionary named by extra "type" (corp_category, corp_size,
 * corp_scale, auth_id_type). A tap returns RESULT_OK with the entry's "dictValue" (the text shown)
 * and "id" (the value submitted).
 */
public class CompanyTypeActivity extends MainBaseActivity {

    ListView listView;
    RequestTask requestTask;
    /**
     * dictList and nameList are always filled together, so index i in one matches index i in the
     * other.
     */
    List<Map> dictList = new ArrayList<>();
    List<String> nameList = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_companytype;
    }

    @Override
    protected void initView() {
        listView = bindView(R.id.company_type_list);
        // The adapter is backed by nameList itself, so changes show up once notifyDataSetChanged
        // runs.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nameList);
        listView.setAdapter(adapter);
        // position is also an index into dictList, which works because both lists are filled in
        // the same loop.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Map dict = dictList.get(position);
            Intent intent = new Intent();
            // Every entry is expected to carry both "dictValue" and "id"; they are passed back as
            // strings.
            intent.putExtra("dictValue", dict.get("dictValue").toString());
            intent.putExtra("id", dict.get("id").toString());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void initData() {
        requestTask = new RequestTask();
        Map<String, Object> params = new HashMap<>();
        params.put("code", getIntent().getStringExtra("type"));
        addDisposable(requestTask.dictionary(params, getKey("access_token"))
                .subscribeWith(new NetworkObserver<Map>(this, true) {
                    @Override
                    public void onSuccess(Map map) {
                        try {
                            // The cast unboxes "success", so a missing flag throws and is logged
                            // by the catch below.
                            if ((Boolean) map.get("success")) {
                                // Both lists are cleared first, so a second response replaces the
                                // entries instead of appending to them.
                                dictList.clear();
                                nameList.clear();
                                for (Object item : (List) map.get("data")) {
                                    Map dict = (Map) item;
                                    dictList.add(dict);
                                    nameList.add(dict.get("dictValue").toString());
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // On a failure flag the server's "msg" is shown and the current
                                // list is left as it is.
                                showToast(map.get("msg").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ResultException e) {
                        showExceptionMsg(e);
                    }
                }));
    }
}
