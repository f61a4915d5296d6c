/*
 * Plugs Glide into the banner library's image-loading hook, so Glide fetches, caches and sets each
 * banner page's image.
 */
package com.brivanex.ecenter.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner 图片加载：path 可为网络地址、文件或资源 id
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
