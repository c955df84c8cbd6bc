/*
 * A FrameLayout subclass that adds no behaviour of its own; its two constructors let it be built
 * in code or inflated from a layout file with XML attributes.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the game video (video_renderer_layout). The activity adds the video surface to it
 * and resizes it through its layout params.
 */
public class GameFrameLayOut extends FrameLayout {

    public GameFrameLayOut(Context context) {
        super(context);
    }

    public GameFrameLayOut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
