/*
 * Settings menu screen that opens a different screen for each tapped row and closes itself when
 * either back control is tapped. Every sub-screen is started for a result, and when one returns
 * result code 999 this screen passes 999 to its own caller and finishes, so that code can close a
 * chain of screens at once.
 */
package com.obvovex.aircar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class SettingsActivity extends Activity implements View.OnClickListener {

	/**
	 * Each row is registered in onCreate with this activity as its click listener, so its view id
	 * must match a case in onClick.
	 */
	private RelativeLayout back, media, about, help, advice, version;
	private Button back2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		back = (RelativeLayout) findViewById(R.id.settings_back);
		back.setOnClickListener(this);
		back2 = (Button) findViewById(R.id.settings_back2);
		back2.setOnClickListener(this);
		media = (RelativeLayout) findViewById(R.id.rl_media);
		media.setOnClickListener(this);
		about = (RelativeLayout) findViewById(R.id.rl_about);
		about.setOnClickListener(this);
		help = (RelativeLayout) findViewById(R.id.rl_help);
		help.setOnClickListener(this);
		advice = (RelativeLayout) findViewById(R.id.rl_advice);
		advice.setOnClickListener(this);
		version = (RelativeLayout) findViewById(R.id.rl_version);
		version.setOnClickListener(this);
	}
	private void clickBack() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is ignored, and any result other than 999, such as a plain back press,
		// leaves this screen open.
		if (resultCode == 999) {
			setResult(999);
			finish();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Both back controls finish through clickBack without setting a result.
		case R.id.settings_back:
			clickBack();
			break;
		case R.id.settings_back2:
			clickBack();
			break;
		case R.id.rl_media:
			Intent i = new Intent();
			i.setClass(this, MediaActivity.class);
			// All rows share request code 0, so onActivityResult cannot tell which screen
			// returned.
			startActivityForResult(i, 0);
			break;
		case R.id.rl_about:
			Intent i2 = new Intent();
			i2.setClass(this, AboutActivity.class);
			startActivityForResult(i2, 0);
			break;
		case R.id.rl_help:
			Intent i3 = new Intent();
			i3.setClass(this, HelpImageActivity.class);
			startActivityForResult(i3, 0);
			break;
		case R.id.rl_advice:
			Intent i4 = new Intent();
			i4.setClass(this, AdviceActivity.class);
			startActivityForResult(i4, 0);
			break;
		case R.id.rl_version:
			Intent i5 = new Intent();
			i5.setClass(this, VersionActivity.class);
			startActivityForResult(i5, 0);
			break;
		default:
			break;
		}
	}

}
