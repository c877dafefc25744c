package com.obvovex.aircar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void carButtonStartsCarScreenWithCameraIp() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		assertEquals("当前WiFi：\t无连接", ((TextView) home.findViewById(R.id.wifiname)).getText().toString());
		home.findViewById(R.id.homeBtn).performClick();
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("127.0.0.1", next.getStringExtra("ip"));
	}
}
