/*
 * Loads an image source of any type into an ImageView through Glide, centre-cropped at normal
 * priority with animation turned off.
 */
package com.pelvavo.daka.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    public static void loadPhoto( Context context, Object obj, ImageView imageView) {
        // A null source is swapped for a new empty String, so Glide always receives a non-null
        // model.
        if (null == obj) {
            obj = new String();
        }

        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .centerCrop()
                .priority(Priority.NORMAL);
        Glide.with(context.getApplicationContext()).load(obj).apply(options).into(imageView);
    }
}
