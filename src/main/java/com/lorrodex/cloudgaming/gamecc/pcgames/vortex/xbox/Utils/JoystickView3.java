/*
 * Draws a knob bitmap that follows the finger but stays within a circle around its resting point,
 * and reports the offset on every touch through OnJoystickListener. onLayout sets the sizes and
 * calls init, which decodes and scales the bitmap, sets the resting point and caps the radius.
 * onTouchEvent moves the knob, limits it with RoundCalculator, reports, raises vibration cues and
 * redraws, and onDraw paints the knob at currentX, currentY.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.R;

/**
 * Joystick whose knob is held to a circle of radius maxRanger around initX, initY. It reports the
 * position on every touch event.
 */
public class JoystickView3 extends View {
	
	/**
	 * Knob bitmap scaled to pointSize; it is null until the first layout.
	 */
	public Bitmap map;
	Bitmap mDirectionBmp;
	public Context context;
	public int viewSize;
	/**
	 * Side of the knob in pixels, half of viewSize.
	 */
	public int pointSize;
	/**
	 * Static, so one Paint is shared by every instance.
	 */
	public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Top-left corner of the knob in view coordinates, where onDraw draws it.
	 */
	public float currentX, currentY;
	/**
	 * Resting top-left of the knob, and also the centre for the radius test.
	 */
	public float initX, initY;
	
	public float lastX, lastY;
	
	/**
	 * Knob position at the last onVibrator call; both start at 0.
	 */
	public float lastVibX, lastVibY;
	/**
	 * Distance in pixels the knob must travel before the next vibration.
	 */
	public int vibratorRanger;

	Vibrator vibrator;
	public JoystickView3(Context context) {
		super(context);
		this.context = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public JoystickView3(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public JoystickView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * Rounds to the nearest pixel, e.g. 1.5 dip at density 2 gives 3 + 0.5, which becomes 3.
	 */
	public static int dip2px(Context context, float dipValue) {
	   final float scale = context.getResources().getDisplayMetrics().density;
	   return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Pixel cap of 150. Each init lowers it to viewSize / 4 when that is smaller.
	 */
	private float maxRanger = 150f;
	/**
	 * Reads viewSize and pointSize, so it relies on onLayout having set them. maxRanger restarts
	 * from 150 on each call, so a view that grows back regains the larger radius.
	 */
	public void init() {
		Bitmap oMap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.joystick_round);
		mDirectionBmp= BitmapFactory.decodeResource(context.getResources(),R.mipmap.joystick_right_down);
		map = zoomImg(oMap, pointSize, pointSize);
		
		// Integer division, e.g. viewSize 200 gives 50. The knob bitmap is drawn with this point
		// as its top-left corner.
		initY = initX = currentY = currentX = lastY = lastX = (viewSize / 2)/2
				;
		maxRanger = 150f;
		// For example, width 800 keeps 150, while width 400 lowers it to 100; viewSize / 4 is
		// integer division before the compare.
		if(maxRanger>viewSize/4){
			maxRanger=viewSize/4;
		}
	}
	
	/**
	 * Scales each axis by the ratio of the requested size to the actual size; the last argument
	 * turns on bitmap filtering.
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
		
		viewSize = this.getMeasuredWidth();
		pointSize = viewSize / 2;
		vibratorRanger = viewSize / 6;
		
		init();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The Paint is shared, so every instance draws with dithering once any of them has drawn.
		paint.setDither(true);
		canvas.drawBitmap(map, currentX, currentY, paint);
	}

	public OnJoystickListener mListener;

	public void setOnJoystickListener(OnJoystickListener linstener) {
		this.mListener = linstener;
	}

	/**
	 * onPosition gets offsets divided by maxRanger, with positive x to the right and positive y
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
			// Measured between top-left corners, which equals the distance between the knob
			// centres because both points carry the same offset.
			float length = (float) RoundCalculator.calTwoPointDistant(initX, initY, currentX, currentY);
			// keep the knob inside the maximum radius around the centre
			if (length > maxRanger) {
				// The touch point is replaced by the point RoundCalculator returns for this
				// centre, touch point and radius.
				float [] actionPos=RoundCalculator.calPointLocationByAngle(initX,initY,currentX,currentY,maxRanger);
				currentX = actionPos[0];
				currentY = actionPos[1];
			}
		} else {
			// Any action other than down or move snaps the knob back to its starting point.
			currentX = initX;
			currentY = initY;
		}

		if (null != mListener) {
			// Offsets are divided by maxRanger, e.g. an offset of 25 with maxRanger 50 gives 0.5.
			// Unlike JoystickView2, there is no 3 px filter and no clamp here.
			float x = ((currentX - initX) / maxRanger);
			float y = ((currentY - initY) / maxRanger);
			mListener.onPosition(x, y);
			lastX = currentX;
			lastY = currentY;
			// Vibration fires after a move of more than viewSize / 6 from the last vibration
			// point. The mark is updated before the callback runs.
			if (Math.abs(currentX - lastVibX) > vibratorRanger
					|| Math.abs(currentY - lastVibY) > vibratorRanger) {
				lastVibX = currentX;
				lastVibY = currentY;
				mListener.onVibrator();
			}
		}
		
		invalidate();
		return true;
	}

}
