/*
 * A horizontal slider, 160 by 20 dp, that zuo and you move in fixed steps. onDraw turns the knob
 * position into valueX from 0 to 254 for other code to read.
 */
package com.obvovex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.obvovex.aircar.R;
import com.obvovex.utils.Util;

public class HengtiaoView extends View {
	private Bitmap ball;
	
	public int valueX = 127;
	private float x,y;
	private int width_ball;
	private float width, height;
	private float split;

	public HengtiaoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HengtiaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ball = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tiaojie);
		width_ball = ball.getWidth();
		width = Util.Dp2Px(context, 160);
		height = Util.Dp2Px(context, 20);
		
		// x is the knob's left edge, so this centres the knob and makes valueX start near 127.
		x = width/2 - width_ball/2;
		// The travel is width - width_ball, so it takes fewer than 40 steps to cross it.
		split = width/40;
	}
	
	public HengtiaoView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(ball!=null){
			canvas.drawBitmap(ball,x,-25,null);
			// With width 320 and width_ball 40, the travel is 280: the start x = 140 gives 127,
			// and x = 280 gives 254.
			valueX = (int)(x*254/(width - width_ball));
			System.out.println("this.valueX = "+valueX);
		}
		super.onDraw(canvas);
	}
	
	public void zuo(){
		// Steps by width/40 and stops at either end.
		if(x>0)
			x = Math.max(0, x - split);
		invalidate();
	}
	
	public void you(){
		// Clamping at width - width_ball keeps the knob inside the bar, so valueX tops out at 254.
		if(x<width-width_ball)
			x = Math.min(width-width_ball, x + split);
		invalidate();
	}
	
}
