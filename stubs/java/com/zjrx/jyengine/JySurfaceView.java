// Stand-in for the cloud-game SDK (not served by any registry): the surface the stream is drawn
// on. Here it draws nothing: scaling and release have nothing to act on.
package com.zjrx.jyengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class JySurfaceView extends SurfaceView {

    public enum ScaleType {
        ASPECT_FIT,
        ASPECT_FULL_SCREEN
    }

    public JySurfaceView(Context context) {
        super(context);
    }

    public JySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void jySetScaleType(ScaleType scaleType) {
    }

    public void release() {
    }

}
