/*
 * Drives the drone control screen through the same Home button a user presses and compares what
 * the camera SDK records with frames built by frame(). Each test starts the screen with
 * startDrone, presses sticks, trims or mode buttons, and then reads frames back through
 * CarTest.lastFrameAfter. Setup and teardown go through a CarTest instance, so both classes share
 * one per-test fixture and any change to it affects both.
 */
package com.obvovex.aircar;

import static com.obvovex.aircar.CarTest.lastFrameAfter;
import static com.obvovex.aircar.CarTest.start;
import static com.obvovex.aircar.CarTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.fh.lib.Define;
import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.obvovex.views.Air_Left;
import com.obvovex.views.Air_Right;
import com.obvovex.views.HengtiaoView;
import com.obvovex.views.ShutiaoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DroneTest {
	/**
	 * Used only for its setUp and tearDown, which then run around every test here as they do in
	 * CarTest.
	 */
	private final CarTest car = new CarTest();

	@Before
	public void setUp() {
		car.setUp();
	}

	@After
	public void tearDown() {
		car.tearDown();
	}

	/** Starts the drone screen as Home's second button does. */
	private VideoActivity_uav startDrone(String ip) {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.homeBtn2).performClick();
		// getNextStartedActivity hands over the intent Home queued, so an ip extra can be added
		// before the screen starts; a null ip leaves Home's intent unchanged.
		Intent intent = shadowOf(home).getNextStartedActivity();
		if (ip != null) {
			intent.putExtra("ip", ip);
		}
		return start(VideoActivity_uav.class, intent);
	}

	/**
	 * Draws each view with the given id onto a fresh Canvas, so whatever those views do while
	 * drawing is done before the test reads their values or the next frame.
	 */
	private static void redraw(VideoActivity_uav drone, int... ids) {
		for (int id : ids) {
			drone.findViewById(id).draw(new Canvas());
		}
	}

	/**
	 * Expected frame: header 0x66, five channel bytes, their XOR as a check byte, then 0x99. For
	 * frame(127, 127, 0, 127, 0) the check is 127 ^ 127 ^ 0 ^ 127 ^ 0 = 127. Values over 127 wrap
	 * when cast, so 254 is stored as -2.
	 */
	private static byte[] frame(int roll, int pitch, int throttle, int yaw, int flags) {
		return new byte[] { 0x66, (byte) roll, (byte) pitch, (byte) throttle, (byte) yaw, (byte) flags,
				(byte) (roll ^ pitch ^ throttle ^ yaw ^ flags), (byte) 0x99 };
	}

	@Test
	public void sticksTrimsAndTakeOffReachTheCamera() throws Exception {
		VideoActivity_uav drone = startDrone(null);
		Define.VideoEncode encode = new Define().new VideoEncode();
		// The SDK used here fills encode only for the current login and starts at 3, so reading 6
		// shows the screen logged in and set the resolution.
		FHSDK.getEncodeVideoConfig(PlayInfo.userID, 1, encode);
		assertEquals(6, encode.res);
		assertArrayEquals(frame(127, 127, 0, 127, 0), lastFrameAfter(200));

		Air_Left left = (Air_Left) drone.findViewById(R.id.fxp1);
		// Presses the left stick at its horizontal middle, width_ball down from the top, and the
		// right stick width_ball in from its right edge at mid-height.
		touch(left, MotionEvent.ACTION_DOWN, left.width / 2, left.width_ball);
		Air_Right right = (Air_Right) drone.findViewById(R.id.fxp2);
		touch(right, MotionEvent.ACTION_DOWN, right.width - right.width_ball, right.height / 2);
		drone.findViewById(R.id.you2).performClick();
		drone.findViewById(R.id.zuo1).performClick();
		drone.findViewById(R.id.shang).performClick();
		redraw(drone, R.id.hengtiao_you, R.id.hengtiao_zuo, R.id.shutiao);
		byte[] moved = lastFrameAfter(200);
		// Compared as bytes because 254 is negative once stored: bytes 1 and 3 must reach the top
		// of the range, while bytes 2 and 4 fall below centre.
		assertEquals((byte) 254, moved[1]);
		assertEquals((byte) 254, moved[3]);
		assertTrue(moved[4] < 127 && moved[2] < 127);

		// The qifei flag must be 1 in byte 5 soon after the press and back to 0 a second later, so
		// it is a pulse, not a latch.
		drone.findViewById(R.id.btn_air_qifei).performClick();
		assertEquals(1, lastFrameAfter(200)[5]);
		assertEquals(0, lastFrameAfter(1000)[5]);
	}

	/**
	 * Runs at tvdpi, a density other than Robolectric's default, so the trim ends are checked at a
	 * second screen scale.
	 */
	@Test
	@Config(qualifiers = "tvdpi")
	public void trimsStopAtTheirEnds() {
		VideoActivity_uav drone = startDrone(null);
		// 25 presses of each button must leave hengtiao_zuo pinned at 0, hengtiao_you at 254 and
		// shutiao at 0, never past those ends.
		for (int i = 0; i < 25; i++) {
			drone.findViewById(R.id.zuo1).performClick();
			drone.findViewById(R.id.you2).performClick();
			drone.findViewById(R.id.shang).performClick();
		}
		redraw(drone, R.id.hengtiao_zuo, R.id.hengtiao_you, R.id.shutiao);
		assertEquals(0, ((HengtiaoView) drone.findViewById(R.id.hengtiao_zuo)).valueX);
		assertEquals(254, ((HengtiaoView) drone.findViewById(R.id.hengtiao_you)).valueX);
		assertEquals(0, ((ShutiaoView) drone.findViewById(R.id.shutiao)).valueY);
	}

	@Test
	public void altitudeHoldCentresThrottleAndHeadlessToggles() throws Exception {
		VideoActivity_uav drone = startDrone(null);
		Air_Left left = (Air_Left) drone.findViewById(R.id.fxp1);
		// dinggao and wutou together give flags 0x48; a second wutou press leaves 0x40, so wutou
		// toggles 0x08 while dinggao keeps 0x40 set.
		drone.findViewById(R.id.btn_air_dinggao).performClick();
		drone.findViewById(R.id.btn_air_wutou).performClick();
		redraw(drone, R.id.fxp1);
		// Throttle is taken from the left stick's own valueY after redraw, which must also sit
		// within 2 of the 127 centre.
		assertArrayEquals(frame(127, 127, left.valueY, 127, 0x48), lastFrameAfter(200));
		assertEquals(127, left.valueY, 2);
		drone.findViewById(R.id.btn_air_wutou).performClick();
		assertEquals(0x40, lastFrameAfter(200)[5]);
	}

	@Test
	public void failedLoginSendsNothing() throws Exception {
		VideoActivity_uav drone = startDrone("127.0.0.2");
		drone.findViewById(R.id.btn_air_qifei).performClick();
		// Gives any sending time to run before checking that not one frame reached the SDK, not
		// even after the qifei press.
		Thread.sleep(300);
		assertTrue(FHSDK.serialFrames.isEmpty());
	}

	@Test
	public void mediaOpensChooserForTheDrone() {
		VideoActivity_uav drone = startDrone(null);
		// The chooser gets type 2, and its back button must start this drone screen again rather
		// than only finishing.
		drone.findViewById(R.id.btn_air_meiti).performClick();
		Intent chooser = shadowOf(drone).getNextStartedActivity();
		assertEquals(MediaActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals(2, chooser.getIntExtra("type", 0));
		MediaActivity media = start(MediaActivity.class, chooser);
		media.findViewById(R.id.media_back2).performClick();
		assertEquals(VideoActivity_uav.class.getName(), shadowOf(media).getNextStartedActivity().getComponent().getClassName());
	}
}
