/*
 * Draws a knob bitmap that follows the finger inside a square area and reports its offset from
 * centre through OnJoystickListener. onLayout reads the width, derives the knob size and the
 * vibration step, and calls init to scale the bitmap and put the knob at rest. onTouchEvent then
 * moves and clamps the knob, throttles position reports, raises vibration cues and asks for a
 * redraw, and onDraw paints the knob at currentX, currentY. All state lives in public fields
 * shared by these methods.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.R;
import com.zjrx.common.util.LogUtil;

/**
 * Square joystick whose knob bitmap is half the view width. It reports x and y in -1..1 relative
 * to the centre.
 */
public class JoystickView2 extends View {
	
	/**
	 * Knob bitmap scaled to pointSize; it is null until the first layout.
	 */
	public Bitmap map;
	public Context context;
	public int viewSize;
	/**
	 * Side of the square knob in pixels, half of viewSize.
	 */
	public int pointSize;
	public Paint paint = new Paint();
	
	/**
	 * Top-left corner of the knob in view coordinates, where onDraw draws it.
	 */
	public float currentX, currentY;
	/**
	 * Resting top-left that centres the knob; the knob returns here on release.
	 */
	public float initX, initY;
	
	/**
	 * Knob position at the last onPosition report, the base for the 3 px filter.
	 */
	public float lastX, lastY;
	/**
	 * Largest top-left coordinate allowed on either axis.
	 */
	public int maxRanger;
	
	/**
	 * Knob position at the last onVibrator call; both start at 0.
	 */
	public float lastVibX, lastVibY;
	/**
	 * Distance in pixels the knob must travel before the next vibration.
	 */
	public int vibratorRanger;

	public JoystickView2(Context context) {
		super(context);
		this.context = context;
	}
	
	public JoystickView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	
	public JoystickView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Rounds to the nearest pixel, e.g. 1 dip at density 2.75 gives 3.
	 */
	public static int dip2px(Context context, float dipValue) {
	   final float scale = context.getResources().getDisplayMetrics().density;
	   return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * Reads viewSize and pointSize, so it relies on onLayout having set them. It resets the knob
	 * and the report mark to rest, but not the vibration mark.
	 */
	public void init() {
		Bitmap oMap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.joystick_round);
		map = zoomImg(oMap, pointSize, pointSize);
		
		// Top-left corner that centres the knob, e.g. viewSize 200 and pointSize 100 give 50.
		initY = initX = currentY = currentX = lastY = lastX = (viewSize / 2)
				- (pointSize / 2);
		
		// The knob's top-left may range over 0..maxRanger so the knob stays inside the view, e.g.
		// 200 - 100 = 100.
		maxRanger = viewSize - pointSize;
	}
	
	/**
	 * Scales each axis by the ratio of the requested size to the actual size, e.g. a 300 px source
	 * resized to 100 px uses 0.333; the last argument turns on bitmap filtering.
	 */
	public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int	height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Only the width is read. The y axis is clamped with the same range, so the view is
		// treated as square.
		viewSize = this.getMeasuredWidth();
		pointSize = viewSize / 2;
		// For example, a 200 px width gives a 100 px knob and a 33 px vibration step.
		vibratorRanger = viewSize / 6;
		
		// Each layout pass decodes and rescales the bitmap again.
		init();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setColor(Color.RED);
		canvas.drawBitmap(map, currentX, currentY, paint);
	}

	public OnJoystickListener mListener;

	public void setOnJoystickListener(OnJoystickListener linstener) {
		this.mListener = linstener;
	}

	/**
	 * onPosition gets x and y in -1..1, with 0 at rest, positive x to the right and positive y
	 * downward; onVibrator marks a coarse step of movement.
	 */
	public interface OnJoystickListener {
		public void onVibrator();
		public void onPosition(float x, float y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			// Offsets by half the knob size so the knob is centred on the finger.
			currentX = event.getX() - (pointSize / 2);
			currentY = event.getY() - (pointSize / 2);
			// Each axis is clamped on its own to 0..maxRanger, so the knob moves in a square. For
			// example, a touch at x 230 in a 200 px view gives 180, which is clamped to 100.
			if (currentX < 0) {
				currentX = 0f;
			}
			if (currentY < 0) {
				currentY = 0f;
			}
			if (currentX > maxRanger) {
				currentX = maxRanger;
			}
			if (currentY > maxRanger) {
				currentY = maxRanger;
			}
		} else {
			// Any action other than down or move, such as up or cancel, snaps the knob back to the
			// centre.
			currentX = initX;
			currentY = initY;
		}

		if (null != mListener) {
			// Positions are reported only after a move of more than 3 px since the last report,
			// which cuts the number of events.
			if (Math.abs(currentX - lastX) > 3
					|| Math.abs(currentY - lastY) > 3) {
				// Normalised by initX, since maxRanger is 2 * initX. With initX 50, currentX 100
				// gives 1.0 and 0 gives -1.0.
				float x = ((currentX - initX) / initX);
				float y = ((currentY - initY) / initY);
				
				// The clamp matters for odd sizes, e.g. width 201 gives initX 50 and maxRanger
				// 101, so a full push would report 1.02.
				if (x > 1.0f) {
					x = 1.0f;
				}
				if (x < -1.0f) {
					x = -1.0f;
				}
				if (y > 1.0f) {
					y = 1.0f;
				}
				if (y < -1.0f) {
					y = -1.0f;
				}
				LogUtil.d("...x=" + x + ",y=" + y);
				
				mListener.onPosition(x, y);
				// The mark moves only when a report is sent, so slow drifts add up until they pass
				// 3 px.
				lastX = currentX;
				lastY = currentY;
			}
			
			// Vibrates after a move of more than viewSize / 6 from the last vibration point, e.g.
			// 33 px for a 200 px view.
			if (Math.abs(currentX - lastVibX) > vibratorRanger
					|| Math.abs(currentY - lastVibY) > vibratorRanger) {
				// Both marks start at 0, so the first touch usually vibrates. For example, the
				// knob's resting top-left of 50 in a 200 px view is already more than the 33 px
				// step from 0.
				mListener.onVibrator();
				lastVibX = currentX;
				lastVibY = currentY;
			}
		}
		
		// Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
		// view.
		invalidate();
		return true;
	}

}
