// Stand-in for Banner 1.x's ImageLoader (com.youth.banner.loader), which no registry serves: how a
// Banner makes its page views and loads an image into each.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * Loads path (a URL, a file, a resource id or whatever the subclass takes) into imageView.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /**
     * The view of one page.
     */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
