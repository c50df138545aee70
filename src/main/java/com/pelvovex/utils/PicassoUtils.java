/*
 * Loads an image URL into an ImageView with Picasso.
 */
package com.pelvovex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 图片加载
 */
public class PicassoUtils {

    public static void loadImageViewHolder(Context context, String url, ImageView imageView) {
        // A null or empty URL clears the image instead, so the view does not keep a previous
        // picture.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
        } else {
            Picasso.with(context).load(url).into(imageView);
        }
    }
}
