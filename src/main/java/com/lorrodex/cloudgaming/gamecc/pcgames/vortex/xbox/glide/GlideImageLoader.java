/*
 * Static helpers that route URL image loads through Glide, either straight into an ImageView or
 * into a caller's target at a fixed pixel size.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide shortcuts for loading images by URL.
 */
public class GlideImageLoader {

    private GlideImageLoader() {
    }

    /**
     * Loads url into the view, sized to the view.
     */
    public static void display(Context context, ImageView imageView, String url) {
        // Glide.with(context) ties the load to the context's lifecycle, so the request is cleared
        // when an activity context is destroyed.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads url as a Drawable of width x height pixels and hands it to target, e.g. to use it as
     * a view background.
     */
    public static void display(Context context, String url, SimpleTarget<Drawable> target, int width, int height) {
        Glide.with(context).load(url).override(width, height).into(target);
    }
}
