/*
 * A 200 dp joystick that draws a ball bitmap where the finger is, keeps it inside a circle around
 * the centre, and turns its position into valueX and valueY, both 127 at rest. Touch handling
 * moves x and y, onDraw recomputes the values from them, and release puts the ball back in the
 * centre. setEnable can freeze the stick in place.
 */
package com.obvovex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvovex.aircar.R;
import com.obvovex.utils.Util;

public class Air_Right extends View {
	public float x = 0;
	public float y = 0;

	/**
	 * While false, onTouchEvent still returns true, so touches are taken by this view but do not
	 * move the ball.
	 */
	private boolean enable = true;

	public int valueX = 127;
	public int valueY = 127;

	private Bitmap ball;

	public int width_ball, height_ball, width, height;

	public Air_Right(Context context, AttributeSet attrs) {
		super(context, attrs);
		ball = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.youbian_yuan2);
		width_ball = ball.getWidth();
		height_ball = ball.getHeight();
		width = Util.Dp2Px(context, 200);
		height = Util.Dp2Px(context, 200);

		System.out.println("width = " + width + " height = " + height);
		x = width / 2;
		// Only this constructor loads the bitmap and sizes; with the others ball is null and
		// nothing is drawn or computed.
		y = height / 2;
		System.out.println("width_ball = " + width_ball);
	}

	public Air_Right(Context context) {
		super(context);
	}

	public Air_Right(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEnable(boolean value) {
		enable = value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (ball != null) {
			canvas.drawBitmap(ball, x - width_ball / 2, y - height_ball / 2,
					null);
			valueX = (int) ((x - width_ball) * 254 / (width - width_ball * 2));
			valueY = (int) (254 - (y - width_ball) * 254 / (height - width_ball * 2));
			// Inverting the value makes valueY grow downward with no clamp: with height 400 and
			// width_ball 50, y = 50 gives 0, y = 200 gives 127 and y = 350 gives 254.
			valueY = 254 - valueY;
		}
		super.onDraw(canvas);
	}

	// 处理触屏事件
	public boolean onTouchEvent(MotionEvent event) {
		if (enable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				float fx = event.getX();
				float fy = event.getY();

				if (inCircle(width / 2 - fx, height / 2 - fy, width / 2
						- width_ball)) {
					x = fx;
					y = fy;
				} else {
					float angle = (float) Math
							.atan((fy - height / 2) / (fx - width / 2));
					float offsetX = (float) ((width / 2 - width_ball) * Math
							.cos(angle));
					float offsetY = (float) ((height / 2 - width_ball) * Math
							.sin(angle));

					if (fx < width / 2 && (fy <= height / 2)) {
						offsetX = -offsetX;
						offsetY = -offsetY;
					} else if (fx < width / 2 && (fy >= height / 2)) {
						offsetX = -offsetX;
						offsetY = -offsetY;
					}

					x = width / 2 + offsetX;
					y = height / 2 + offsetY;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				x = width / 2;
				y = height / 2;
				invalidate();
				break;
			default:
				break;
			}
		}
		return true;
	}

	// 判断坐标是否在圆内
	public boolean inCircle(float x, float y, float mr) {
		boolean flag = false;

		// 求出点到圆心的距离的平方
		double d = x * x + y * y;

		// 将半径平方
		double r = mr * Math.PI * mr;
		d = d * Math.PI;

		// 比较点到圆心距离的平方与半径的平方的大小关系，便知点与圆的位置关系
		if (d < r) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

}
