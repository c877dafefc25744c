/*
 * A 200 dp square joystick that draws a ball bitmap where the finger is, keeps it inside a circle
 * around the centre, and turns its position into valueX and valueY, each from 0 to 254, for other
 * code to read from the public fields. Touches set x and y and call invalidate, and onDraw then
 * recomputes the values, so they follow the last draw. On release the ball goes back to the
 * horizontal centre, and to the vertical centre only when isDinggao is set or onSetY is called.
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

public class Air_Left extends View {

	public float x = 0;
	public float y = 0;
	public boolean isDinggao = false;
	public int valueX = 127;
	public int valueY = 0;

	private Bitmap ball;

	public int width_ball, height_ball, width, height;

	public Air_Left(Context context, AttributeSet attrs) {
		super(context, attrs);
		ball = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.zuobian_yuan2);
		width_ball = ball.getWidth();
		height_ball = ball.getHeight();
		width = Util.Dp2Px(context, 200);
		height = Util.Dp2Px(context, 200);

		System.out.println("width = " + width + " height = " + height);
		x = width / 2;
		// The ball starts at the bottom, so valueY starts near 0. Only this constructor loads the
		// bitmap and the sizes; with the other two constructors ball stays null and onDraw draws
		// nothing.
		y = height - height_ball;
		System.out.println("width_ball = " + width_ball);
	}

	public Air_Left(Context context) {
		super(context);
	}

	public Air_Left(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (ball != null) {
			canvas.drawBitmap(ball, x - width_ball / 2, y - height_ball / 2,
					null);
			// With width 400 and width_ball 50, x runs from 50 to 350: x = 200 gives 150*254/300 =
			// 127.
			valueX = (int) ((x - width_ball) * 254 / (width - width_ball * 2));
			valueY = (int) (254 - (y - width_ball) * 254 / (height - width_ball * 2));
			
			// valueY falls as y grows, and below y = height - width_ball the formula goes
			// negative, so it is held at 0.
			if(valueY<0){
				valueY=0;
			}
			
		}
		super.onDraw(canvas);
	}

	// 处理触屏事件
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			float fx = event.getX();
			float fy = event.getY();

			// 移动
			if (inCircle(width / 2 - fx, height / 2 - fy, width / 2
					- width_ball)) {
				x = fx;
				y = fy;
			} else {
				// atan only returns angles between -90 and 90 degrees, so these offsets point
				// right of centre, and for touches left of centre they are flipped. A touch
				// straight above or below the centre gives an infinite ratio and an angle of ±90
				// degrees.
				float angle = (float) Math.atan((fy - height / 2) / (fx - width / 2));
				float offsetX = (float) ((width / 2 - width_ball) * Math.cos(angle));
				float offsetY = (float) ((height / 2 - width_ball) * Math.sin(angle));
				
				if(fx<width/2&&(fy<=height/2)){
					offsetX=-offsetX;
					offsetY=-offsetY;
				}else if(fx<width/2&&(fy>=height/2)){
					offsetX=-offsetX;
					offsetY=-offsetY;
				}
				
				x=width/2+offsetX;
				y=height/2+offsetY;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			x = width / 2;
			// Without isDinggao, y stays where it was released, and valueY keeps its level.
			if (isDinggao) {
				y = height / 2;
			}
			invalidate();
			break;
		default:
			break;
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

	public void onSetY() {
		y = height / 2;
		invalidate();
	}

}
