/*
 * Shows the help layout. The back area and the back button share one click handler that finishes
 * the screen, so either one returns to the previous screen.
 */
package com.obvovex.aircar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The help picture, in scrollView1.
 */
public class HelpImageActivity extends Activity implements View.OnClickListener {
	private RelativeLayout back;
	private Button back2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpimage);
		back = (RelativeLayout) findViewById(R.id.helpimage_back);
		back.setOnClickListener(this);
		back2 = (Button) findViewById(R.id.helpimage_back2);
		back2.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		finish();
	}
}
