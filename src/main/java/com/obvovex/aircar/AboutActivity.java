/*
 * Shows the about screen with the app's version name appended to the version label. The back area
 * and the back button share one click handler that finishes the screen, which returns to whatever
 * started it.
 */
package com.obvovex.aircar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovex.utils.Util;

public class AboutActivity extends Activity implements View.OnClickListener {
	private RelativeLayout back;
	private Button back2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		back = (RelativeLayout) findViewById(R.id.about_back);
		back.setOnClickListener(this);
		back2 = (Button) findViewById(R.id.about_back2);
		back2.setOnClickListener(this);
		((TextView) findViewById(R.id.textView1)).setText(getString(R.string.appversion) + Util.getCurrentVersionName(this));
	}

	@Override
	public void onClick(View arg0) {
		finish();
	}
}
