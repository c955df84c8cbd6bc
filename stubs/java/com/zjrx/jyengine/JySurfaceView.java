// Stand-in for the cloud-game SDK (not served by any registry): the surface the stream is drawn
// on. Here it draws nothing; it only keeps its scale type and whether it was released.
package com.zjrx.jyengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class JySurfaceView extends SurfaceView {

    public enum ScaleType {
        ASPECT_FIT,
        ASPECT_FULL_SCREEN
    }

    private ScaleType scaleType = ScaleType.ASPECT_FIT;
    private boolean released;

    public JySurfaceView(Context context) {
        super(context);
    }

    public JySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void jySetScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType jyGetScaleType() {
        return scaleType;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
