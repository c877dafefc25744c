/*
 * Tests the media browser on files written straight into CarTest.CARD: the chooser, the photo and
 * video grids, deleting, the photo pager and the video player. Each test writes files with put,
 * opens a list with list and drives the grid through its adapter and listeners, idling the main
 * looper so posted work is done before asserting. Player tests set durations through
 * ShadowMediaPlayer's media info provider and fire the fake holder's surface callbacks by hand to
 * create and destroy the surface.
 */
package com.obvovex.aircar;

import static com.obvovex.aircar.CarTest.CARD;
import static com.obvovex.aircar.CarTest.picture;
import static com.obvovex.aircar.UpdateTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvovex.views.MovieView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * Timestamp-shaped names: as numbers TIMES[1] is the largest and TIMES[2] the smallest, so a
	 * newest-first list shows TIMES[1], TIMES[0], TIMES[2].
	 */
	private static final String[] TIMES = { "20260101120000", "20260102120000", "20260101090000" };

	/**
	 * Runs before and after each test, so files from one test or an earlier run never reach the
	 * next.
	 */
	@Before
	@After
	public void clean() {
		CarTest.deleteAll(CARD);
	}

	/**
	 * Writes size zero bytes to CARD/folder/name, making the folder first; a size of 0 gives the
	 * empty video that the list must drop.
	 */
	private static File put(String folder, String name, int size) throws IOException {
		File file = new File(CARD, folder + "/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	/**
	 * Starts the list screen for "phone" or "video" and idles the main looper, so the files it
	 * loads are in the adapter before the caller reads it.
	 */
	private static MediaSetActivity list(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaSetActivity.class).putExtra("type", type);
		MediaSetActivity set = Robolectric.buildActivity(MediaSetActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return set;
	}

	/**
	 * Grid items are the File objects themselves, so this is the file's name on the card.
	 */
	private static String name(GridView grid, int position) {
		return ((File) grid.getAdapter().getItem(position)).getName();
	}

	/**
	 * Runs the grid's own long click, then calls its listener directly with the position also as
	 * id, and idles so the screen's updates are done.
	 */
	private static void longPress(GridView grid, int position) {
		grid.performLongClick();
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chooserOpensListsAndFromSettingsBackReturns() {
		MediaActivity media = Robolectric.setupActivity(MediaActivity.class);
		media.findViewById(R.id.media_photo).performClick();
		// The photo button lists type "phone", the video button "video"; back finishes and starts
		// nothing.
		assertEquals("phone", shadowOf(media).getNextStartedActivity().getStringExtra("type"));
		media.findViewById(R.id.media_video).performClick();
		Intent videos = shadowOf(media).getNextStartedActivity();
		assertEquals(MediaSetActivity.class.getName(), videos.getComponent().getClassName());
		assertEquals("video", videos.getStringExtra("type"));
		media.findViewById(R.id.media_back).performClick();
		assertTrue(media.isFinishing());
		assertNull(shadowOf(media).getNextStartedActivity());
	}

	@Test
	public void listsNewestFirstDropEmptyVideosAndShowHint() throws Exception {
		MediaSetActivity none = list("phone");
		assertEquals(View.VISIBLE, none.findViewById(R.id.photoHit).getVisibility());
		for (String time : TIMES) {
			put("photos", time + ".jpg", 10);
		}
		// The three photos are written in TIMES order but must come back sorted by their names'
		// value, TIMES[1] first and TIMES[2] last.
		GridView photos = (GridView) list("phone").findViewById(R.id.photoGrid);
		assertEquals(TIMES[1] + ".jpg", name(photos, 0));
		assertEquals(TIMES[2] + ".jpg", name(photos, 2));

		put("videos", TIMES[0] + ".H264", 10);
		// A zero-byte video is left out of the grid and also deleted from the card; with one video
		// left the videoHit hint is hidden.
		File empty = put("videos", TIMES[1] + ".H264", 0);
		MediaSetActivity videos = list("video");
		assertEquals(1, ((GridView) videos.findViewById(R.id.videoGrid)).getAdapter().getCount());
		assertFalse(empty.exists());
		assertEquals(View.GONE, videos.findViewById(R.id.videoHit).getVisibility());
	}

	@Test
	public void longPressSelectsAndDeleteRemovesFromCard() throws Exception {
		for (String time : TIMES) {
			put("photos", time + ".jpg", 10);
		}
		MediaSetActivity set = list("phone");
		// Delete with nothing selected only shows a toast.
		set.findViewById(R.id.delete_btn).performClick();
		assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) set.findViewById(R.id.photoGrid);
		// Position 0 is TIMES[1], the newest photo. A long press opens the delete bar;
		// mediaset_back then closes the bar, not the screen, and only mediaset_back2 finishes it.
		longPress(grid, 0);
		assertEquals(View.VISIBLE, set.findViewById(R.id.delete_layout).getVisibility());
		set.findViewById(R.id.mediaset_back).performClick();
		assertEquals(View.GONE, set.findViewById(R.id.delete_layout).getVisibility());
		assertFalse(set.isFinishing());

		longPress(grid, 0);
		// Deleting the selection removes TIMES[1].jpg from disk, leaving the two other photos.
		set.findViewById(R.id.delete_btn).performClick();
		assertFalse(new File(CARD, "photos/" + TIMES[1] + ".jpg").exists());
		assertEquals(2, new File(CARD, "photos").list().length);
		set.findViewById(R.id.mediaset_back2).performClick();
		assertTrue(set.isFinishing());

		File video = put("videos", TIMES[0] + ".H264", 10);
		MediaSetActivity one = list("video");
		longPress((GridView) one.findViewById(R.id.videoGrid), 0);
		one.findViewById(R.id.delete_btn).performClick();
		assertFalse(video.exists());
	}

	@Test
	public void photoTapOpensPagerAtThatPhoto() throws Exception {
		for (String time : TIMES) {
			put("photos", time + ".jpg", 10);
		}
		// IMG_0001.jpg is not in the timestamp form and must sort after the three that are, at
		// position 3.
		put("photos", "IMG_0001.jpg", 10);
		MediaSetActivity set = list("phone");
		GridView grid = (GridView) set.findViewById(R.id.photoGrid);
		assertEquals("IMG_0001.jpg", name(grid, 3));
		// Tapping position 1 opens the pager there; its label counts from 1, so it reads 2/4, and
		// moving to item 2 gives 3/4.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent pager = shadowOf(set).getNextStartedActivity();
		PlayPhotoActivity photo = Robolectric.buildActivity(PlayPhotoActivity.class, pager).setup().get();
		TextView page = (TextView) photo.findViewById(R.id.viewpager_page);
		assertEquals("2/4", page.getText().toString());
		ViewPager photos = (ViewPager) photo.findViewById(R.id.viewPager);
		photos.setCurrentItem(2);
		assertEquals("3/4", page.getText().toString());
		// the shown page and its two neighbours
		assertEquals(3, photos.getChildCount());
	}

	@Test
	public void videoTapPlaysThatFileToTheEnd() throws Exception {
		File video = put("videos", TIMES[0] + ".H264", 10);
		// Every source reports 5000 ms, shown as 0:05 in the total label.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		MediaSetActivity set = list("video");
		GridView grid = (GridView) set.findViewById(R.id.videoGrid);
		// Tapping the only video stores its absolute path as MyApplication's movie url, the same
		// value the later player test sets by hand before opening the player.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent player = shadowOf(set).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(video.getAbsolutePath(), ((MyApplication) set.getApplication()).getMovieUrl());

		Activity play = Robolectric.buildActivity(PlayVideoActivity.class, player).setup().get();
		MovieView movie = (MovieView) play.findViewById(R.id.movieplay);
		// Robolectric's fake holder never creates a surface on its own, so surfaceCreated is
		// called on each registered callback to let playback start.
		for (SurfaceHolder.Callback callback : shadowOf(movie).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(movie.getHolder());
		}
		TextView current = (TextView) play.findViewById(R.id.timeCur);
		TextView total = (TextView) play.findViewById(R.id.timeTotle);
		// Advances the looper clock 2000 ms, then polls until the current time label reads 0:03.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> "0:03".equals(current.getText().toString()));
		assertEquals("0:05", total.getText().toString());
		assertEquals(40, ((SeekBar) play.findViewById(R.id.movie_seekbar)).getProgress());

		View button = play.findViewById(R.id.video_play);
		// The first press pauses, showing imagePause and switching the button to btn_play; the
		// second resumes with btn_pause.
		button.performClick();
		assertEquals(View.VISIBLE, play.findViewById(R.id.imagePause).getVisibility());
		assertEquals(R.drawable.btn_play, picture(button));
		button.performClick();
		assertEquals(R.drawable.btn_pause, picture(button));

		// A further 2500 ms of looper time lets the 5000 ms video end; the screen then shows its
		// finished toast and closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		waitFor(() -> play.isFinishing());
		assertEquals("播放完毕", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fires surfaceCreated or surfaceDestroyed on every callback the fake holder has, as the
	 * system would when the view appears or goes.
	 */
	private static void surface(MovieView movie, boolean created) {
		for (SurfaceHolder.Callback callback : shadowOf(movie).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(movie.getHolder());
			} else {
				callback.surfaceDestroyed(movie.getHolder());
			}
		}
	}

	@Test
	public void playerFollowsItsSurfaceAndClosesOnUnreadableVideo() throws Exception {
		// 120000 ms must show as 2:00 in the total label.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
		((MyApplication) RuntimeEnvironment.getApplication()).setMovieUrl(put("videos", TIMES[0] + ".H264", 10).getAbsolutePath());
		Activity play = Robolectric.setupActivity(PlayVideoActivity.class);
		MovieView movie = (MovieView) play.findViewById(R.id.movieplay);
		surface(movie, true);
		TextView current = (TextView) play.findViewById(R.id.timeCur);
		TextView total = (TextView) play.findViewById(R.id.timeTotle);
		waitFor(() -> "2:00".equals(total.getText().toString()));
		// Reads MovieView's private mPlayer by reflection, so the test can check that destroying
		// the surface released that very player, leaving it in END.
		Field player = MovieView.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		MediaPlayer first = (MediaPlayer) player.get(movie);
		surface(movie, false);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		// back on the screen a while later
		Thread.sleep(1500);
		surface(movie, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> "0:03".equals(current.getText().toString()));

		// A provider that returns null gives the player no media info, so loading fails and the
		// new screen must close once its surface exists.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		Activity broken = Robolectric.setupActivity(PlayVideoActivity.class);
		surface((MovieView) broken.findViewById(R.id.movieplay), true);
		assertTrue(broken.isFinishing());
	}
}
