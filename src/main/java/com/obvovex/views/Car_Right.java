/*
 * A 200 dp joystick that moves only left and right: touches set x, and y is held at the centre,
 * with x kept within width/2 - width_ball of the middle. onDraw draws the ball and splits its
 * offset from the centre into four values from 0 to 255, one per direction, setting the two
 * opposite directions to 0. Other code reads valueShang, valueXia, valueZuo and valueYou from the
 * public fields. Release returns the ball to the centre.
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

public class Car_Right extends View{

	public float x=0;
	public float y=0;
	
	public int valueShang=0;
	public int valueXia=0;
	public int valueZuo=0;
	public int valueYou=0;
	
	private Bitmap ball;
	
	public int width_ball,height_ball,width,height;
	
	private int width_center,height_center;
	
	public Car_Right(Context context,AttributeSet attrs) {
		super(context,attrs);
		ball=BitmapFactory.decodeResource(context.getResources(), R.drawable.zuobian_yuan2);
		width_ball=ball.getWidth();
		height_ball=ball.getHeight();
		width=Util.Dp2Px(context, 200);
		height=Util.Dp2Px(context, 200);
		
		System.out.println("width = "+width+" height = "+height);
		x=width/2;
		y=height/2;
		// The centres are used by onDraw; only this constructor sets them and loads the bitmap,
		// and the other constructors leave ball null, so those views draw nothing.
		width_center = width/2;
		height_center = height/2;
		System.out.println("width_ball = "+width_ball);
	}

	public Car_Right(Context context) {
		super(context);
	}

	public Car_Right(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(ball!=null){
			canvas.drawBitmap(ball, x-width_ball/2, y-height_ball/2, null);
			// Since y is always the centre, the y >= width_center branches are the ones taken, so
			// valueShang and valueXia stay 0. The view is square, so width_center stands for the
			// vertical centre too.
			if(x<width_center&&y<width_center){
				// With width 400 and width_ball 50, a ball 150 px left of the centre gives
				// valueZuo = 255*150/150 = 255, and 30 px gives 51.
				valueZuo = (int)(255*Math.abs(x-width_center)/(width_center - width_ball));
				valueShang = (int)(255*Math.abs(y-height_center)/(width_center - width_ball));
				valueYou=0;
				valueXia=0;
			}else if((x>=width_center)&&y<width_center){
				valueYou = (int)(255*Math.abs(x-width_center)/(width_center - width_ball));
				valueShang = (int)(255*Math.abs(y-height_center)/(width_center - width_ball));
				valueZuo=0;
				valueXia=0;
			}else if(x<width_center&&(y>=width_center)){
				valueZuo = (int)(255*Math.abs(x-width_center)/(width_center - width_ball));
				valueXia = (int)(255*Math.abs(y-height_center)/(width_center - width_ball));
				valueYou=0;
				valueShang=0;
			}else if((x>=width_center)&&(y>=width_center)){
				valueYou = (int)(255*Math.abs(x-width_center)/(width_center - width_ball));
				valueXia = (int)(255*Math.abs(y-height_center)/(width_center - width_ball));
				valueZuo=0;
				valueShang=0;
			}
		}
		super.onDraw(canvas);
	}
	
	//处理触屏事件
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		 case MotionEvent.ACTION_DOWN: 
			 case MotionEvent.ACTION_MOVE:
			 float fx = event.getX(); 
			 float fy = event.getY(); 
			 
			 //移动
			 if(inCircle(width/2-fx,height/2-fy, width/2-width_ball)){
				 // Inside the circle only the horizontal position follows the finger.
				 x = fx;
				 y = height/2;
			 }else{
				 float angle = (float) Math.atan((fy-height/2)/(fx-width/2));
				 // offsetX is the rim radius times cos of the touch angle, so a touch outside the
				 // circle at 60 degrees from horizontal with a 150 px radius puts the ball 75 px
				 // from the centre, not on the rim.
				 float offsetX = (float) ((width/2-width_ball)*Math.cos(angle));
				 float offsetY = (float) ((height/2-width_ball)*Math.sin(angle));
				 
				if(fx<width/2&&(fy<=height/2)){
					offsetX=-offsetX;
					offsetY=-offsetY;
				}else if(fx<width/2&&(fy>=height/2)){
					// atan alone cannot tell left from right, so for a touch left of centre either
					// branch flips the offset onto the left side.
					offsetX=-offsetX;
					offsetY=-offsetY;
				}
				
				x=width/2+offsetX;
				y=height/2;
			 }
			 invalidate(); 
			 break; 
			 case MotionEvent.ACTION_UP:
				 x = width/2;
				 y = height/2;
				 invalidate();
				 break;
			 default: 
			 break; 
			} 
		return true;
		}
	
	 //判断坐标是否在圆内
    public boolean inCircle(float x, float y, float mr){
      boolean flag=false;
 
      // 求出点到圆心的距离的平方
      double d=x*x+y*y;
 
      // 将半径平方
      double r=mr*Math.PI*mr;
      d=d*Math.PI;
 
      // 比较点到圆心距离的平方与半径的平方的大小关系，便知点与圆的位置关系
      if(d<r){
       flag=true;
      }else{
       flag=false;
      }
 
      return flag; 
    }
	
}
