/*
 * Robolectric tests of the car screen, VideoActivity, and its media screen. Each activity starts
 * through start, which keeps its controller so tearDown can destroy it. The tests then inspect
 * FHSDK.serialFrames, the files under CARD, toasts, dialogs and shared preferences. Frames are
 * sent from a real thread, so the frame checks sleep in real time, while UI timers are advanced
 * through the main looper.
 */
package com.obvovex.aircar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fh.lib.Define;
import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.obvovex.views.Car_Left;
import com.obvovex.views.Car_Right;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarTest {
	/**
	 * Cleared before and after every test, so file counts start at zero.
	 */
	static final File CARD = new File("/mnt/sdcard/nstwifi/car");
	/**
	 * Static, so tearDown can destroy every activity a test started, including those started by
	 * helpers.
	 */
	static final ArrayList<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		deleteAll(CARD);
		FHSDK.serialFrames.clear();
		// Gives any media source a 100 ms duration with no preparation delay, so the shutter sound
		// can be created.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		screens.clear();
		deleteAll(CARD);
	}

	static void deleteAll(File file) {
		// listFiles is null for a plain file or a missing path, which ends the recursion. Children
		// are deleted first, so each directory is empty when it is deleted.
		File[] subs = file.listFiles();
		if (subs != null) {
			for (File sub : subs) {
				deleteAll(sub);
			}
		}
		file.delete();
	}

	static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
		// setup runs create, start and resume and makes the window visible.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	static VideoActivity startCar(String ip) {
		return start(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
				.putExtra("code", 0).putExtra("code2", 6).putExtra("ip", ip));
	}

	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		// the screen's refresh: the sticks read their position when drawn
		view.draw(new Canvas());
	}

	static byte[] lastFrameAfter(long millis) throws InterruptedException {
		// The sleep is real time because frames come from another thread; an empty list throws
		// here.
		Thread.sleep(millis);
		return FHSDK.serialFrames.get(FHSDK.serialFrames.size() - 1);
	}

	static void clickStart(VideoActivity car) {
		ArrayList<View> start = new ArrayList<View>();
		// The start button is found by its label, and the first match is clicked.
		car.getWindow().getDecorView().findViewsWithText(start, "启动", View.FIND_VIEWS_WITH_TEXT);
		start.get(0).performClick();
	}

	static int picture(View view) {
		// The drawable resource the background was created from, which is how the toggle images
		// are compared.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void leftStickUpDrivesOnlyAfterStart() throws Exception {
		VideoActivity car = startCar("127.0.0.1");
		Car_Left left = (Car_Left) car.findViewById(R.id.fxp3);
		// A touch at the top centre of the left stick sends nothing for 700 ms. After start is
		// clicked, the last frame has 255 in byte 1.
		touch(left, MotionEvent.ACTION_DOWN, left.width / 2, left.width_ball);
		Thread.sleep(700);
		assertTrue(FHSDK.serialFrames.isEmpty());
		clickStart(car);
		assertArrayEquals(new byte[] { 7, (byte) 255, 0, 0, 0, 2, -1, 0 }, lastFrameAfter(800));
	}

	@Test
	public void rightStickSteersAndBrakeSendsWhileHeld() throws Exception {
		VideoActivity car = startCar("127.0.0.1");
		clickStart(car);
		Car_Right right = (Car_Right) car.findViewById(R.id.fxp4);
		// The right stick's right edge sets byte 4 to 255 and its left edge byte 3. Holding the
		// brake with both sticks released sets the last byte to -1.
		touch(right, MotionEvent.ACTION_DOWN, right.width - right.width_ball, right.height / 2);
		assertArrayEquals(new byte[] { 7, 0, 0, 0, (byte) 255, 2, -1, 0 }, lastFrameAfter(800));
		touch(right, MotionEvent.ACTION_DOWN, right.width_ball, right.height / 2);
		assertArrayEquals(new byte[] { 7, 0, 0, (byte) 255, 0, 2, -1, 0 }, lastFrameAfter(300));
		touch(right, MotionEvent.ACTION_UP, 0, 0);
		View brake = car.findViewById(R.id.breakbutton);
		touch(brake, MotionEvent.ACTION_DOWN, 1, 1);
		assertArrayEquals(new byte[] { 7, 0, 0, 0, 0, 2, -1, -1 }, lastFrameAfter(300));
		touch(brake, MotionEvent.ACTION_UP, 1, 1);
		// After the brake lifts, sending stops; one frame already on its way may still arrive
		// within 300 ms.
		int sent = FHSDK.serialFrames.size();
		Thread.sleep(300);
		assertTrue(FHSDK.serialFrames.size() <= sent + 1);
	}

	@Test
	public void failedLoginSendsNothing() throws Exception {
		VideoActivity car = startCar("127.0.0.2");
		// With userID at 0, neither start nor the stick sends anything.
		assertEquals(0, PlayInfo.userID);
		clickStart(car);
		Car_Left left = (Car_Left) car.findViewById(R.id.fxp3);
		touch(left, MotionEvent.ACTION_DOWN, left.width / 2, left.width_ball);
		Thread.sleep(800);
		assertTrue(FHSDK.serialFrames.isEmpty());
	}

	@Test
	public void gearPanelAndProportionAreKeptAndRestored() {
		VideoActivity car = startCar("127.0.0.1");
		// Each toggle is stored as a string preference under its own file and key. A new screen
		// reads them back into its images and its panel visibility.
		car.findViewById(R.id.btn_air_dw).performClick();
		car.findViewById(R.id.air_starstop).performClick();
		car.findViewById(R.id.btn_air_proportion).performClick();
		assertEquals("0", car.getSharedPreferences("dangwei", Context.MODE_PRIVATE).getString("dangwei", null));
		assertEquals("false", car.getSharedPreferences("kaiguan", Context.MODE_PRIVATE).getString("kaiguan", null));
		assertEquals("43", car.getSharedPreferences("shipin", Context.MODE_PRIVATE).getString("shipin", null));

		VideoActivity again = startCar("127.0.0.1");
		assertEquals(R.drawable.dangweidi, picture(again.findViewById(R.id.btn_air_dw)));
		assertEquals(View.GONE, again.findViewById(R.id.ll_kongzhiair).getVisibility());
		assertEquals(R.drawable.proportion43, picture(again.findViewById(R.id.btn_air_proportion)));
		// A click on the second screen steps the gear from "0" to "1", and the third screen shows
		// the matching image.
		again.findViewById(R.id.btn_air_dw).performClick();
		assertEquals("1", car.getSharedPreferences("dangwei", Context.MODE_PRIVATE).getString("dangwei", null));
		VideoActivity third = startCar("127.0.0.1");
		assertEquals(R.drawable.dangweizhong, picture(third.findViewById(R.id.btn_air_dw)));
		assertEquals("1", car.getSharedPreferences("dangwei", Context.MODE_PRIVATE).getString("dangwei", null));
	}

	@Test
	public void photoAndRecordingGoToTheCard() {
		VideoActivity car = startCar("127.0.0.1");
		car.findViewById(R.id.btn_air_xiangji).performClick();
		// Idling the looper runs the shot's posted work; the photo's name is fourteen digits and
		// .jpg.
		shadowOf(Looper.getMainLooper()).idle();
		String[] photos = new File(CARD, "photos").list();
		assertEquals(1, photos.length);
		assertTrue(photos[0].matches("\\d{14}\\.jpg"));
		assertEquals("截图成功，请到媒体库查看。", ShadowToast.getTextOfLatestToast());

		// In this screen btn_air_fanzhuan toggles recording. The countdown's first tick comes at
		// once, giving 00:00:01, and two more seconds of idling give 00:00:03.
		car.findViewById(R.id.btn_air_fanzhuan).performClick();
		TextView time = (TextView) car.findViewById(R.id.tv_luxiang_time);
		assertEquals(View.VISIBLE, time.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00:00:01", time.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("00:00:03", time.getText().toString());
		car.findViewById(R.id.btn_air_fanzhuan).performClick();
		assertEquals(View.GONE, time.getVisibility());
		// There must be exactly one non-empty .H264 file, with a .jpg of the same base name in
		// videos/scan.
		File[] videos = new File(CARD, "videos").listFiles((dir, name) -> name.endsWith(".H264"));
		assertEquals(1, videos.length);
		assertTrue(videos[0].length() > 0);
		assertTrue(new File(CARD, "videos/scan/" + videos[0].getName().replace(".H264", ".jpg")).exists());

		// With storage unmounted, the photo and record buttons each toast their own message: one
		// ends in an exclamation mark and one does not.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		car.findViewById(R.id.btn_air_xiangji).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的手机没有SD卡!", ShadowToast.getTextOfLatestToast());
		car.findViewById(R.id.btn_air_fanzhuan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的手机没有SD卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsDialogSwapsHandsAndAdjustsPicture() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The gravity sensor is added before the screen starts, so the screen can find it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
		VideoActivity car = startCar("127.0.0.1");
		View left = car.findViewById(R.id.left);
		View right = car.findViewById(R.id.right);
		float leftX = left.getX();
		float rightX = right.getX();
		// The two panels start at different x positions, so the swap below can be seen.
		assertNotEquals(leftX, rightX, 0);

		car.findViewById(R.id.btn_air_shezhi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_youshou).performClick();
		assertEquals(rightX, left.getX(), 0);
		assertEquals(leftX, right.getX(), 0);
		assertEquals("true", car.getSharedPreferences("youshou", Context.MODE_PRIVATE).getString("youshou", null));

		car.findViewById(R.id.btn_air_shezhi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_rev).performClick();
		assertEquals(1, FHSDK.mirrorMode);

		car.findViewById(R.id.btn_air_shezhi).performClick();
		// Two clicks of btn_zhongli first register and then unregister the screen's
		// listenerSensor.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_zhongli).performClick();
		assertTrue(shadowOf(sensors).hasListener(car.listenerSensor));
		car.findViewById(R.id.btn_air_shezhi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_zhongli).performClick();
		assertTrue(!shadowOf(sensors).hasListener(car.listenerSensor));

		car.findViewById(R.id.btn_air_shezhi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_huamiantiaojie).performClick();
		Dialog picture = ShadowDialog.getLatestDialog();
		((SeekBar) picture.findViewById(R.id.seekbar_liangdu)).setProgress(200);
		((SeekBar) picture.findViewById(R.id.seekbar_ruidu)).setProgress(9);
		// The camera values are read back through FHSDK. The preference joins contrast,
		// brightness, saturation and sharpness with dots, so brightness 200 and sharpness 9 give
		// 22.200.23.9.
		Define.BCSS camera = new Define().new BCSS();
		FHSDK.getVideoBCSS(PlayInfo.userID, camera);
		assertEquals(200, camera.brightness);
		assertEquals(9, camera.sharpness);
		assertEquals("22.200.23.9", car.getSharedPreferences("huazhi", Context.MODE_PRIVATE).getString("huazhi", null));
		// Reset puts back 22, 128, 23 and 4, in that same order.
		picture.findViewById(R.id.btn_chongzhi).performClick();
		FHSDK.getVideoBCSS(PlayInfo.userID, camera);
		assertArrayEquals(new int[] { 22, 128, 23, 4 }, new int[] { camera.contrast, camera.brightness, camera.saturation, camera.sharpness });
	}

	@Test
	public void mediaOpensChooserAndItsBackReturns() {
		VideoActivity car = startCar("127.0.0.1");
		car.findViewById(R.id.btn_air_meiti).performClick();
		// The media button finishes the car screen and opens MediaActivity with type 1. Its back
		// button starts the car screen again with the same IP.
		assertTrue(car.isFinishing());
		Intent chooser = shadowOf(car).getNextStartedActivity();
		assertEquals(MediaActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals(1, chooser.getIntExtra("type", 0));
		MediaActivity media = start(MediaActivity.class, chooser);
		media.findViewById(R.id.media_back).performClick();
		Intent back = shadowOf(media).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("127.0.0.1", back.getStringExtra("ip"));
	}
}
