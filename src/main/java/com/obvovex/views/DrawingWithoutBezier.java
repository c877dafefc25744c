/*
 * Records one finger stroke as straight segments between successive touch points and draws them in
 * a red stroke 5 pixels wide. The raw screen positions of the last two points and the lift flag
 * are public, for other code to poll.
 */
package com.obvovex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the finger's path in straight lines. rawX1, rawY1 hold where the finger was, rawX2,
 * rawY2 where it is now; isStop is set when the finger lifts.
 */
public class DrawingWithoutBezier extends View {
	public float rawX1, rawY1, rawX2, rawY2;
	public boolean isStop = false;
	private Path path = new Path();
	private Paint paint = new Paint();

	public DrawingWithoutBezier(Context context) {
		super(context);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(event.getX(), event.getY());
			rawX1 = rawX2 = event.getRawX();
			rawY1 = rawY2 = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(event.getX(), event.getY());
			// On each move the old current point becomes the previous one, so rawX2 - rawX1 is the
			// last step's movement in screen pixels.
			rawX1 = rawX2;
			rawY1 = rawY2;
			rawX2 = event.getRawX();
			rawY2 = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Lifting clears the path, so the line vanishes on the next draw, and sets isStop,
			// which this class never clears.
			path.reset();
			isStop = true;
			break;
		}
		invalidate();
		return true;
	}
}
