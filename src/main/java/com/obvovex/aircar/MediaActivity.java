package com.obvovex.aircar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MediaActivity extends Activity implements android.view.View.OnClickListener {
	private RelativeLayout back;
	private Button back2;
	private TextView video;
	private TextView photo;
	private boolean isShow;
	private String strIP = "";
	private int decodeType = 0;
	private int iType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A missing "type" yields 0, which clickBack treats as the UAV screen. The initial value 1
		// is always overwritten. Opened from Settings there are no extras and no "ip".
		iType = this.getIntent().getIntExtra("type", 0);
		decodeType = this.getIntent().getIntExtra("code", 0);
		strIP = this.getIntent().getStringExtra("ip");
		this.initClickView();
	}
	private void clickVideo(){
		Intent intent = new Intent(getApplicationContext(), MediaSetActivity.class);
		// This "type" is a String, unlike the int "type" this activity reads.
		intent.putExtra("type", "video");
		startActivity(intent);
	}
	
	private void clickPhoto(){
		Intent intent = new Intent(getApplicationContext(), MediaSetActivity.class);
		intent.putExtra("type", "phone");
		startActivity(intent);
	}
	
	/**
	 * Only code and ip are passed back; code2 is not forwarded. iType 1 selects VideoActivity, and
	 * any other value selects VideoActivity_uav. Without an ip (opened from Settings) it only
	 * closes, back to Settings.
	 */
	private void clickBack(){
		Intent intent = new Intent();
		intent.putExtra("code", decodeType);
		intent.putExtra("ip", strIP);
		if(iType == 1) intent.setClass(this, VideoActivity.class);
		else  intent.setClass(this, VideoActivity_uav.class);
		this.finish();
		if(strIP != null) startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is swallowed while isShow is set. Otherwise it goes through clickBack and then
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK&&isShow)
	    {
			return true;
		}else{
			if(keyCode==KeyEvent.KEYCODE_BACK){
				this.clickBack();
			}
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void initClickView(){
		this.back = (RelativeLayout)this.findViewById(R.id.media_back);
		this.back.setOnClickListener(this);
		this.back2 = (Button)this.findViewById(R.id.media_back2);
		this.back2.setOnClickListener(this);
		this.video = (TextView)this.findViewById(R.id.media_video);
		this.video.setOnClickListener(this);
		this.photo = (TextView)this.findViewById(R.id.media_photo);
		this.photo.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()){
		case R.id.media_back:
			this.clickBack();
			break;
		case R.id.media_back2:
			this.clickBack();
			break;
		case R.id.media_video:
			this.clickVideo();
			break;
		case R.id.media_photo:
			this.clickPhoto();
			break;
		}
	}
}
