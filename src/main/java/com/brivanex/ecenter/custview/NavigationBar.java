/*
 * Drives a row of TabLayout views as a tab bar. Callers supply view ids, labels and two icon sets,
 * then buildNavigationBar looks each view up in the Activity, tags it with its array index and
 * styles it as unselected. The view id is the key for every later call, while the tag index picks
 * the matching icon and selected flag. setSelected highlights one tab and resets any other
 * selected tab, and the badge methods show or hide a count on a tab. Taps are forwarded as view
 * ids to the registered OnClickListener.
 */
package com.brivanex.ecenter.custview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.brivanex.ecenter.R;

public class NavigationBar {
    /**
     * Set from the context passed to buildNavigationBar and used to load icon drawables, so
     * selection changes need the bar built first.
     */
    private Activity activity;
    private Context mContext;
    /**
     * Layout ids of the tab views; position i lines up with tab_text[i], upIcon[i] and
     * downIcon[i], so those arrays must be at least as long as this one.
     */
    private int[] tab_id;
    private String[] tab_text;
    /**
     * Drawn for unselected tabs, both at build time and in setNull.
     */
    private int[] upIcon;
    /**
     * Drawn for the tab passed to setSelected.
     */
    private int[] downIcon;
    /**
     * Maps a tab's view id to its view; filled by buildNavigationBar, so lookups before a build
     * have no map to read.
     */
    private SparseArray<TabLayout> tabLayoutMap;
    /**
     * One flag per tab index, fixed at four entries by initPrams, so the bar handles at most four
     * tabs.
     */
    private boolean[] selected;
    /**
     * Both colors start equal, so selected and unselected tabs look the same until
     * setTabContentColor is called.
     */
    private int selected_text_color = 0xFFAAAAAA;
    private int unselected_text_color = 0xFFAAAAAA;
    OnClickListener callback;

    public void setTabContent(String[] tab_text) {
        this.tab_text = tab_text;
    }

    public void setIcon(int[] upIcon, int[] downIcon) {
        this.upIcon = upIcon;
        this.downIcon = downIcon;
    }

    public void setTabLayoutId(int[] tab_id) {
        this.tab_id = tab_id;
    }

    private void initPrams() {
        selected = new boolean[]{false, false, false, false};
        tabLayoutMap = new SparseArray<TabLayout>();
    }

    public void buildNavigationBar(Context mContext) {
        // Any missing input makes the build a silent no-op, so setTabLayoutId, setIcon and
        // setTabContent must all be called first.
        if (mContext == null || tab_id == null || upIcon == null || downIcon == null || tab_text == null) {
            return;
        }
        this.mContext = mContext;
        // The context must be an Activity, since the tab views are found with
        // activity.findViewById.
        activity = (Activity) mContext;
        // Runs on every build, so rebuilding clears all selected flags and the id map.
        initPrams();
        for (int i = 0; i < tab_id.length; i++) {
            TabLayout tabLayout = activity.findViewById(tab_id[i]);
            // The tag stores index i, so later calls can go from a view id back to its array slot.
            tabLayout.setTag(i);
            tabLayoutMap.put(tab_id[i], tabLayout);
            // Styling uses unselected_text_color, so setTabContentColor must be called before
            // building for the chosen color to apply.
            setTabStyle(tabLayout, upIcon[i], tab_text[i]);
        }
    }

    /**
     * 设置按钮显示样式
     */
    public void setTabContentColor(@ColorInt int selected_text_color, @ColorInt int unselected_text_color) {
        this.selected_text_color = selected_text_color;
        this.unselected_text_color = unselected_text_color;
    }

    public TabLayout getTabLayout(int id) {
        return tabLayoutMap.get(id);
    }

    /**
     * id is a view id from tab_id, not an index. Example: with tab_id {A, B, C}, setSelected(B)
     * paints tab 1 with downIcon[1] and the selected color, resets whichever of A or C is flagged,
     * and then flags index 1.
     */
    public void setSelected(int id) {
        TabLayout tabLayout = getTabLayout(id);
        TextView textView = tabLayout.findViewById(R.id.tab_name_tv);
        ImageView imageView = tabLayout.findViewById(R.id.tab_pic_iv);
        textView.setTextColor(selected_text_color);
        imageView.setBackground(activity.getResources().getDrawable(downIcon[(int) tabLayout.getTag()]));
        for (int tabId : tab_id) {
            if (tabId != id && selected[(int) getTabLayout(tabId).getTag()])
                setNull(tabId);
        }
        selected[(int) tabLayout.getTag()] = true;
    }

    /**
     * Returns one tab to its unselected look: unselected color, upIcon for its index, and its flag
     * cleared.
     */
    private void setNull(int id) {
        TabLayout tempTab = getTabLayout(id);
        TextView textView = tempTab.findViewById(R.id.tab_name_tv);
        ImageView imageView = tempTab.findViewById(R.id.tab_pic_iv);
        textView.setTextColor(unselected_text_color);
        imageView.setBackground(activity.getResources().getDrawable(upIcon[(int) tempTab.getTag()]));
        selected[(int) tempTab.getTag()] = false;
    }


    public boolean isSelected(int id) {
        return selected[(int) tabLayoutMap.get(id).getTag()];
    }

    /**
     * Counts above 99 are capped in the text: 150 shows "99+", 7 shows "7", and zero or negative
     * values are shown as given.
     */
    public void setNumVisiable(int id, int num) {
        TabLayout tabLayout = getTabLayout(id);
        TextView textView = tabLayout.findViewById(R.id.tab_num_tv);
        if (num > 99) {
            textView.setText("99+");
        } else {
            textView.setText(num + "");
        }
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the badge text to "0" before hiding it.
     */
    public void setNumGone(int id) {
        TabLayout tabLayout = getTabLayout(id);
        TextView textView = tabLayout.findViewById(R.id.tab_num_tv);
        textView.setText(0 + "");
        textView.setVisibility(View.GONE);
    }


    @SuppressLint("ResourceAsColor")
    private void setTabStyle(View parentView, int iconId, String tabContent) {
        TextView tab_text = parentView.findViewById(R.id.tab_name_tv);
        tab_text.setText(tabContent);
        ImageView tab_pic = parentView.findViewById(R.id.tab_pic_iv);
        tab_text.setTextColor(unselected_text_color);
        tab_pic.setBackground(activity.getResources().getDrawable(iconId));
        // The view's id equals its tab_id entry, so the listener can pass it straight to
        // setSelected; the click itself changes no highlight.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected(parentView.getId());
                if (callback != null) {
                    callback.onTabClick(parentView.getId());
                }
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnClickListener(OnClickListener mcallback) {
        callback = mcallback;
    }

    public interface OnClickListener {
        void onTabClick(int viewId);

    }
}
