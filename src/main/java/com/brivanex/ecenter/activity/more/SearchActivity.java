/*
 * Loads the user's apps once into appList and rebuilds showList from it whenever the search text
 * changes. The grid adapter is bound to showList, so filter clears and refills that same list and
 * then notifies the adapter. A tap hands the shown entry to openApp, which checks the stored
 * userStatus before opening the app's web page.
 */
package com.brivanex.ecenter.activity.more;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnefen.buildtools.adapter.CommAdapter;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.module.ModuleWebActivity;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.RequestTask;
import com.brivanex.ecenter.net.exception.ResultException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索: the user's apps (the same userApps list as the home grid), filtered by name as the user
 * types. A tap opens the app the way the home grid does.
 */
public class SearchActivity extends MainBaseActivity {

    EditText searchEdt;
    GridView gridView;
    RequestTask requestTask;
    /**
     * Every app returned by userApps; showList holds those whose appName contains the search text.
     */
    List<Map> appList = new ArrayList<>();
    /**
     * Must be changed in place, never reassigned, because the adapter keeps this reference.
     */
    List<Map> showList = new ArrayList<>();
    private CommAdapter<Map> adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_search;
    }

    @Override
    protected void initView() {
        searchEdt = bindView(R.id.search_edit);
        gridView = bindView(R.id.search_gridview);
        adapter = new CommAdapter<Map>(showList, R.layout.module_main_home_mine_item) {
            @Override
            public void setView(ViewHolder holder, int position, Context context) {
                TextView name = (TextView) holder.getConverView().findViewById(R.id.home_mine_item_name);
                ImageView more = (ImageView) holder.getConverView().findViewById(R.id.home_mine_item_more);
                name.setText(showList.get(position).get("appName").toString());
                Glide.with(context)
                        .load(showList.get(position).get("appIcon").toString())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(more);
            }
        };
        gridView.setAdapter(adapter);
        // The position indexes the filtered showList, so the tapped item is the one on screen.
        gridView.setOnItemClickListener((adapterView, view, position, l) -> openApp(showList.get(position)));
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit; edits made before the load arrives filter an empty
                // appList.
                filter();
            }
        });
    }

    @Override
    protected void initData() {
        // Must exist before userApps uses it.
        requestTask = new RequestTask();
        userApps();
    }

    private void userApps() {
        Map<String, Object> params = new HashMap<>();
        // Page 1 with 16 records per page, so the search only covers the records on that page.
        params.put("current", 1);
        params.put("size", 16);
        addDisposable(requestTask.userApps(params, getKey("access_token"))
                .subscribeWith(new NetworkObserver<Map>(this, true) {

                    @Override
                    public void onSuccess(Map map) {
                        if (map == null) return;
                        // The code must arrive as a Double; 200.0 equals 200. Any other code is
                        // ignored without a message.
                        if (map.get("code") != null && (Double) map.get("code") == 200) {
                            Map dataMap = (Map) map.get("data");
                            if (dataMap == null) return;
                            try {
                                appList.clear();
                                // If records is missing or of the wrong type, the exception is
                                // printed and appList stays cleared, so nothing is shown.
                                appList.addAll((List) dataMap.get("records"));
                                // Applies the text already typed to the newly loaded apps.
                                filter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ResultException e) {
                        // Network and server errors are shown through showExceptionMsg.
                        showExceptionMsg(e);
                    }
                })
        );
    }

    /**
     * Case-insensitive match on appName; an empty search text shows every app.
     */
    private void filter() {
        // Lowercased and trimmed, so " MAIL " matches an app named "Webmail"; an empty text is
        // contained in every name.
        String text = searchEdt.getText().toString().trim().toLowerCase();
        showList.clear();
        for (Map app : appList) {
            // Apps with a null appName are never shown, not even when the search text is empty.
            if (app.get("appName") != null && app.get("appName").toString().toLowerCase().contains(text)) {
                showList.add(app);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same gate as the home grid: only a verified user ("3") opens the app.
     */
    private void openApp(Map app) {
        String userStatus = getKey("userStatus");
        // "2" shows the module_main_HomeFragment_shenhezhong toast, "3" opens the app, and any
        // other value shows the gotoauthen toast.
        if (userStatus.equals("2")) {
            showToast(getResources().getString(R.string.module_main_HomeFragment_shenhezhong));
        } else if (userStatus.equals("3")) {
            Intent intent = new Intent(this, ModuleWebActivity.class);
            // The access token is added to appUrl as a "token" query parameter.
            intent.putExtra("url", app.get("appUrl").toString() + "?token=" + getKey("access_token"));
            intent.putExtra("appName", app.get("appName").toString());
            startActivity(intent);
        } else {
            showToast(getResources().getString(R.string.module_main_HomeFragment_gotoauthen));
        }
    }
}
