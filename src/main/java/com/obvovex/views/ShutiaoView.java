/*
 * Draws a knob bitmap inside a vertical track 160dp tall. The knob is moved up by shang and down
 * by xia, and each draw stores its position in valueY as a number from 0 to 254. Only the
 * two-argument constructor loads the bitmap and sizes the track; the other two leave ball null, so
 * nothing is drawn.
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

public class ShutiaoView extends View {

	private float x,y,width,height;
	private Bitmap ball;
	private int width_ball, height_ball;
	private float split;
	public int valueY = 127;

	public ShutiaoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShutiaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ball = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tiaojie_heng);
		width_ball = ball.getWidth();
		height_ball = ball.getHeight();
    	width = Util.Dp2Px(context, 20);
    	height = Util.Dp2Px(context, 160);
		// Starts the knob centred, so y is (height - height_ball)/2 and the first draw gives
		// 254*0.5 = 127, matching valueY's initial value.
		y = height /2 - height_ball/2;
		// Each step is one fortieth of the track, for example 4dp on a 160dp track.
		split = height/40f;
	}

	public ShutiaoView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (ball != null) {
			canvas.drawBitmap(ball, width /2 - width_ball/2, y, null);
			// maps the ball position onto the range 0..254
        	valueY = (int) (254*y/(height - height_ball));
		}
		super.onDraw(canvas);
	}
	
	public void shang(){
		// Stops at either end.
		if(y>0){y=Math.max(0, y-split);}
		this.invalidate();
 	}
	
	public void xia(){
		// Clamped so the knob's bottom never passes the track end, which keeps valueY at most 254.
		if(y<height-height_ball){y=Math.min(height-height_ball, y+split);}
		this.invalidate();
	}
	
}
