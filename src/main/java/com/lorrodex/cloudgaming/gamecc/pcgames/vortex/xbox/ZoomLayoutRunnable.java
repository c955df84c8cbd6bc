/*
 * Resizes the stream display to the activity's ZOOM_WIDTH by ZOOM_HEIGHT. The video view that
 * WhaleCloud reports as in use gets the new size, the network cursor overlay gets the same size,
 * and ZOOM_W and ZOOM_H then record it.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.widget.FrameLayout;

import com.zjrx.jyengine.WhaleCloud;

class ZoomLayoutRunnable implements Runnable {
    final PlayGameActivity activity;

    ZoomLayoutRunnable(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 1.容器布局
        if (WhaleCloud.getInstance().isLegcyView()) {
            // The cast assumes a FrameLayout parent; setLayoutParams then requests a new layout
            // with the zoomed size.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.mVideoViewLegacy.getLayoutParams();
            params.width = activity.ZOOM_WIDTH;
            params.height = activity.ZOOM_HEIGHT;
            activity.mVideoViewLegacy.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.mVideoView.getLayoutParams();
            params.width = activity.ZOOM_WIDTH;
            params.height = activity.ZOOM_HEIGHT;
            activity.mVideoView.setLayoutParams(params);
        }

        // 2.鼠标显示
        FrameLayout.LayoutParams mouseparams = (FrameLayout.LayoutParams) activity.NetworkCursor.getLayoutParams();
        mouseparams.width = activity.ZOOM_WIDTH;
        mouseparams.height = activity.ZOOM_HEIGHT;
        activity.NetworkCursor.setLayoutParams(mouseparams);
        // Stored after both views are resized, so ZOOM_W and ZOOM_H hold the last size this
        // runnable applied.
        activity.ZOOM_W = activity.ZOOM_WIDTH;
        activity.ZOOM_H = activity.ZOOM_HEIGHT;
    }
}
