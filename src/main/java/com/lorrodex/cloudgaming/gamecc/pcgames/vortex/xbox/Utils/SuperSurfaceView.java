/*
 * Extends JySurfaceView with a listener that paints onto a Canvas, and uses it two ways. getBitmap
 * paints into an offscreen bitmap sized to the view, and MyThread paints onto the live surface.
 * The view adds itself as its holder's callback at construction, but the three callback methods
 * have empty bodies.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.zjrx.jyengine.JySurfaceView;

public class SuperSurfaceView extends JySurfaceView implements SurfaceHolder.Callback {
    SurfaceHolder surfaceHolder;
    private SuperSurfaceViewListener listener;

    public SuperSurfaceView(Context context) {
        super(context);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    public void setSuperSurfaceViewListener(SuperSurfaceViewListener listener) {
        this.listener = listener;
    }

    /**
     * 截图（模式1：获取当前的bitmap）
     */
    public Bitmap getBitmap() {
        // The size comes from the view's current width and height, so this needs a laid-out view,
        // because createBitmap rejects a zero width or height. If no listener is set, the new
        // ARGB_8888 bitmap is returned fully transparent.
        Bitmap cutBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cutBitmap);
        if (this.listener != null) {
            this.listener.doDraw(canvas);
        }
        return cutBitmap;
    }

    /**
     * Draws one frame onto the surface through the listener.
     */
    class MyThread implements Runnable {

        @Override
        public void run() {
            Canvas canvas = surfaceHolder.lockCanvas(null);
            if (listener != null) {
                listener.doDraw(canvas);
            }
            // Posting releases the canvas lock and shows the frame, and it runs whether or not a
            // listener drew anything.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public interface SuperSurfaceViewListener {
        void doDraw(Canvas canvas);
    }
}
