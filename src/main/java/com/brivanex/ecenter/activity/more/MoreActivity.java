package com.brivanex.ecenter.activity.more;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;

import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.model.AppApiBean;
import com.brivanex.ecenter.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a "more" screen from a list of API entries, with one titled section per distinct type
 * name. Each section holds a table whose rows have four buttons. initData fills the list with five
 * locally built sample beans and passes it to setItem, which inflates every section into
 * layoutContainer. setItem then pads short rows with non-clickable buttons.
 */
public class MoreActivity extends MainBaseActivity {

    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;
    RequestTask requestTask;

    @Override
    protected void initView() {
        setTitleText("更多");
    }

    @Override
    protected void initData() {
        List<AppApiBean> list1 = new ArrayList<>();
        // All five sample beans share one type name, so setItem builds one section. Its table gets
        // a row of four buttons and a row of one, and the second row is then padded to four.
        for (int i = 0; i < 5; i++) {
            AppApiBean appApiBean = new AppApiBean();
            appApiBean.setUserId(i);
            appApiBean.setApiId(i);
            appApiBean.setApiName("钜亿云");
            appApiBean.setImage("");
            appApiBean.setApiUrl("");
            appApiBean.setParams("");
            appApiBean.setApiType(1);
            appApiBean.setUseBook("");
            appApiBean.setApiTypeName("出行");
            appApiBean.setManPhone("");
            appApiBean.setInsertTime(1563845330);
            list1.add(appApiBean);
        }
        setItem(list1);
    }

    private void setItem(List<AppApiBean> list) {
        //获取模块名称列表
        List<String> apiTypeName = new ArrayList<>();
        // Collects distinct type names in first-seen order, and this order sets the order of the
        // sections.
        for (AppApiBean apiModule : list) {
            if (!apiTypeName.contains(apiModule.getApiTypeName())) {
                apiTypeName.add(apiModule.getApiTypeName());
            }
        }
        for (String apiType : apiTypeName) {
            //加载模块布局
            LinearLayout module_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.module_main_view_more_item, layoutContainer, false);
            // The section is attached before its table is filled. This lets the padding pass later
            // find every section through layoutContainer.
            layoutContainer.addView(module_layout);
            //获取TableLayout和TextView布局实例
            TableLayout tableLayout = (TableLayout) module_layout.findViewById(R.id.tb_module);
            TextView title = (TextView) module_layout.findViewById(R.id.tv_message_item_title);
            title.setText(apiType);
            for (AppApiBean apiModule : list) {
                if (apiType.equals(apiModule.getApiTypeName())) {
                    //子布局集合
                    int tableChildCount = tableLayout.getChildCount();
                    // Each item goes into the table's last row. A table with no rows yet gets a
                    // new row, and a new row is also started when the last row already holds four
                    // buttons.
                    if (tableChildCount > 0) {
                        //获取进行中的子布局
                        TableRow tableRowChild = (TableRow) tableLayout.getChildAt(tableChildCount - 1);
                        Button module_item = (Button) LayoutInflater.from(this).inflate(R.layout.module_main_view_home_module_btn, tableRowChild, false);
                        //当前行已满4个时新建一行
                        if (tableRowChild.getChildCount() >= 4) {
                            TableRow tableRow = new TableRow(this);
                            setModuleThem(apiModule, module_item);
                            tableRow.addView(module_item);
                            tableLayout.addView(tableRow);
                        } else {
                            setModuleThem(apiModule, module_item);
                            tableRowChild.addView(module_item);
                        }
                    } else {
                        TableRow tableRow = new TableRow(MoreActivity.this);
                        Button module_item = (Button) LayoutInflater.from(this).inflate(R.layout.module_main_view_home_module_btn, tableRow, false);
                        setModuleThem(apiModule, module_item);
                        tableRow.addView(module_item);
                        tableLayout.addView(tableRow);
                    }
                }
            }
        }

        //每行补足4个，补充的按钮不可点击
        int childCount = layoutContainer.getChildCount();
        // Walks every section's table after all items are placed.
        for (int i = 0; i < childCount; i++) {
            LinearLayout layout = (LinearLayout) layoutContainer.getChildAt(i);
            TableLayout tableLayout = (TableLayout) layout.findViewById(R.id.tb_module);
            int tableChildCount = tableLayout.getChildCount();
            for (int j = 0; j < tableChildCount; j++) {
                TableRow tableRowChild = (TableRow) tableLayout.getChildAt(j);
                // Only partly filled rows are padded. For example, a row with one button gets
                // three non-clickable blanks, which keeps cell widths equal across rows.
                if (tableRowChild.getChildCount() > 0 && tableRowChild.getChildCount() < 4) {
                    do {
                        Button module_item = (Button) LayoutInflater.from(this).inflate(R.layout.module_main_view_home_module_btn, tableRowChild, false);
                        module_item.setClickable(false);
                        tableRowChild.addView(module_item);
                    } while (tableRowChild.getChildCount() < 4);
                }
            }
        }
    }

    /**
     * 设置模块文本和图片
     */
    private void setModuleThem(AppApiBean apiModule, Button module_item) {
        // Every button gets the entry's API name as its text and the same top icon, whatever the
        // entry.
        module_item.setText(apiModule.getApiName());
        Drawable img = getResources().getDrawable(R.mipmap.main_index_goldarea_icon01);
        module_item.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_activity_more;
    }
}
