/*
 * Checks Home and the screens reached from it by pressing their buttons under Robolectric and
 * reading the intents they queue, their texts and their toasts. next() pops one started activity
 * at a time, so each assertion sees exactly one new start.
 */
package com.obvovex.aircar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;


import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * getNextStartedActivity removes the intent it returns, so two calls check two separate
	 * starts; with nothing started, getComponent is called on null and throws
	 * NullPointerException.
	 */
	static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void carButtonStartsCarScreenWithCameraIpAndCodes() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		assertEquals("当前WiFi：\t无连接", ((TextView) home.findViewById(R.id.wifiname)).getText().toString());
		((RadioButton) home.findViewById(R.id.radio2_0)).setChecked(true);
		// With radio2_0 checked and the other group left as it starts, the car intent carries the
		// camera ip, code 1 and code2 6.
		home.findViewById(R.id.homeBtn).performClick();
		Intent car = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), car.getComponent().getClassName());
		assertEquals("127.0.0.1", car.getStringExtra("ip"));
		assertEquals(1, car.getIntExtra("code", -1));
		assertEquals(6, car.getIntExtra("code2", -1));
	}

	@Test
	public void hardwareDecoderWithoutOneShowsToast() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		((RadioButton) home.findViewById(R.id.radio0)).setChecked(true);
		((RadioButton) home.findViewById(R.id.radio2_0)).setChecked(true);
		// Choosing radio0 where no hardware decoder exists shows a toast but still starts the
		// drone screen, now with code 0 and code2 3.
		home.findViewById(R.id.homeBtn2).performClick();
		assertEquals("该手机硬件不支持硬解码，请选择软解码！", ShadowToast.getTextOfLatestToast());
		Intent drone = shadowOf(home).getNextStartedActivity();
		assertEquals(0, drone.getIntExtra("code", -1));
		assertEquals(3, drone.getIntExtra("code2", -1));
	}

	@Test
	public void settingsRowsOpenTheirScreensAndBackCloses() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ArrayList<android.view.View> settings = new ArrayList<android.view.View>();
		// Finds the settings entry by its text, not an id; FIND_VIEWS_WITH_TEXT matches text
		// containing the string, ignoring case, and the first match is taken.
		home.getWindow().getDecorView().findViewsWithText(settings, "设置", android.view.View.FIND_VIEWS_WITH_TEXT);
		settings.get(0).performClick();
		assertEquals(SettingsActivity.class.getName(), next(home));

		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		// rows and opened are parallel: each row id must start the activity at the same index.
		int[] rows = { R.id.rl_media, R.id.rl_about, R.id.rl_help, R.id.rl_advice, R.id.rl_version };
		Class<?>[] opened = { MediaActivity.class, AboutActivity.class, HelpImageActivity.class, AdviceActivity.class,
				VersionActivity.class };
		for (int i = 0; i < rows.length; i++) {
			screen.findViewById(rows[i]).performClick();
			assertEquals(opened[i].getName(), next(screen));
		}
		screen.findViewById(R.id.settings_back2).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aboutShowsVersionAndHelpShowsPicture() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.textView1)).getText().toString());
		about.findViewById(R.id.about_back2).performClick();
		assertTrue(about.isFinishing());

		HelpImageActivity help = Robolectric.setupActivity(HelpImageActivity.class);
		android.widget.ImageView picture = (android.widget.ImageView) ((android.view.ViewGroup) help.findViewById(R.id.scrollView1)).getChildAt(0);
		// getCreatedFromResId tells which resource the picture was loaded from, which must be
		// wifiair_help.
		assertEquals(R.drawable.wifiair_help, shadowOf(picture.getDrawable()).getCreatedFromResId());
		help.findViewById(R.id.helpimage_back).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void feedbackNeedsBothFields() {
		AdviceActivity advice = Robolectric.setupActivity(AdviceActivity.class);
		((EditText) advice.findViewById(R.id.editText1)).setText("好玩");
		// Only editText1 is filled, so the send button must show the inputcontent toast and keep
		// the screen open.
		advice.findViewById(R.id.button2).performClick();
		assertEquals(advice.getString(R.string.inputcontent), ShadowToast.getTextOfLatestToast());
		assertTrue(!advice.isFinishing());
		((EditText) advice.findViewById(R.id.editText2)).setText("13800000000");
		// With both fields filled the send shows sendfeedback and closes the screen.
		advice.findViewById(R.id.button2).performClick();
		assertEquals(advice.getString(R.string.sendfeedback), ShadowToast.getTextOfLatestToast());
		assertTrue(advice.isFinishing());
	}
}
