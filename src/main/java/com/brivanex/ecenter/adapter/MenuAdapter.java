/*
 * Shows each string in the given list as one centred TextView item of a RecyclerView, in list
 * order.
 */
package com.brivanex.ecenter.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 相机页底部横向菜单（如 拍照 / 录像）的适配器，每项一个文字
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    /**
     * Kept by reference, so the caller must notify the adapter after changing the list.
     */
    private final List<String> menus;

    public MenuAdapter(List<String> menus) {
        this.menus = menus;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        // Wraps its width to the text and fills the height of the list.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new MenuViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        // The holder is reused, so the text is set again on every bind.
        holder.menuText.setText(menus.get(position));
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        final TextView menuText;

        MenuViewHolder(TextView itemView) {
            super(itemView);
            menuText = itemView;
        }
    }
}
