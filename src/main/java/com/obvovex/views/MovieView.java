/*
 * Plays the video at the application's movie URL on this surface, with tap-to-toggle, a seek bar
 * and time labels. The player exists only while the surface does: surfaceCreated builds and starts
 * it, and surfaceDestroyed stops the progress thread and releases it. While playing,
 * PlayProgressThread reads the position once a second, sets the seek bar and posts the times to
 * handler, which formats them on the handler's thread and finishes the activity when the end is
 * reached. The activity, seek bar, time labels, pause image and play button are supplied through
 * the setters, and they must be set before the surface is created and before the first tap or
 * progress message, since those paths use them without checks.
 */
package com.obvovex.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovex.aircar.MyApplication;
import com.obvovex.aircar.PlayVideoActivity;
import com.obvovex.aircar.R;

public class MovieView extends SurfaceView {

	private SurfaceHolder mHolder;
	private MediaPlayer mPlayer;
	private SeekBar mSeekBar;
	private TextView timeCur;
	private TextView timeTotal;
	private ImageView pause;
	private Button play;
	private String url;
	private PlayProgressThread tr;
	private Message message;
	private MyApplication myApp;
	private PlayVideoActivity activity;
	/**
	 * Counts end-of-play handling, so the toast and finish happen only once for this view.
	 */
	private int first = 0;

	public MovieView(Context context) {
		super(context);
		init();
	}

	public MovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		myApp = (MyApplication) getContext().getApplicationContext();
		first = 0;
		// The URL is read once here, so later changes to it in the application do not reach this
		// view.
		url = myApp.getMovieUrl();
		tr = new PlayProgressThread();
		mHolder = getHolder();
		
		mHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The player goes with its surface, once its progress thread has left its loop;
				// surfaceCreated makes a new one.
				if (mPlayer != null) {
					mPlayer.pause();
					// Pausing first makes the thread's isPlaying check fail, and the interrupt
					// wakes it from sleep, so join returns once the loop has left; only then is it
					// safe to release the player the thread reads.
					tr.interrupt();
					try {
						tr.join();
					} catch (InterruptedException e) {
					}
					mPlayer.release();
					mPlayer = null;
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// The activity from setActivity is needed here, both to create the player and to
				// finish.
				mPlayer = MediaPlayer.create(activity, Uri.parse(url));
				// A video that can't be opened closes the screen.
				if (mPlayer == null) {
					activity.finish();
					return;
				}
				mPlayer.setDisplay(holder);
				try {
					mPlayer.start();
					tr = new PlayProgressThread();
					tr.start();
				} catch (IllegalArgumentException e) {
					Log.e("error1", e.toString());
					e.printStackTrace();
					Log.e("error1", e.toString());
				} catch (SecurityException e) {
					Log.e("error2", e.toString());
					e.printStackTrace();
					Log.e("error2", e.toString());
				} catch (IllegalStateException e) {
					Log.e("error3", e.toString());
					e.printStackTrace();
					Log.e("error3", e.toString());
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

			}
		});
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP){
			playMethod();
		}
		return true;
	}
	public void playOrPause() {
		playMethod();
	}

	private void playMethod() {
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
			tr = new PlayProgressThread();
			tr.start();
			pause.setVisibility(View.GONE);
		} else {
			mPlayer.pause();
			tr.interrupt();
			pause.setVisibility(View.VISIBLE);
		}
		// When the shown position already equals the total, the video is at its end, so it is
		// started again whatever the toggle just did.
		if (timeCur.getText().toString()
				.equals(timeTotal.getText().toString())) {
			mPlayer.start();
			tr = new PlayProgressThread();
			tr.start();
			pause.setVisibility(View.GONE);
		}

		// The button shows the play image while stopped and the pause image while playing.
		if (mPlayer != null && !mPlayer.isPlaying()) {
			play.setBackgroundResource(R.drawable.btn_play);
		} else {
			play.setBackgroundResource(R.drawable.btn_pause);
		}

	}

	public void setSeekBar(SeekBar seekBar) {
		mSeekBar = seekBar;
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is a percentage, so 50 on a 120000 ms video seeks to 60000 ms.
				int curPosition = seekBar.getProgress() * mPlayer.getDuration()
						/ 100;
				mPlayer.seekTo(curPosition);
				mPlayer.start();
				play.setBackgroundResource(R.drawable.btn_pause);
				tr = new PlayProgressThread();
				tr.start();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mPlayer.pause();
				// The progress thread is stopped while dragging, so it does not move the bar away
				// from the user's finger.
				tr.interrupt();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

	public void setTime(TextView cur, TextView total) {
		timeCur = cur;
		timeTotal = total;
	}

	public void setPause(ImageView image) {
		pause = image;
	}

	public void setPlay(Button p) {
		play = p;
	}

	public void setActivity(PlayVideoActivity act) {
		activity = act;
	}

	class PlayProgressThread extends Thread {
		public void run() {
			// An interrupt during sleep is logged and the loop checks isPlaying again, so the
			// thread ends only once the player is paused, stopped or null.
			while (mPlayer != null && mPlayer.isPlaying()) {
				try {
					int curPosition = mPlayer.getCurrentPosition();
					int maxPosition = mPlayer.getDuration();
					// Position and duration are in milliseconds, and the bar is a 0 to 100
					// percentage: 30000 of 120000 gives 25.
					int progress = curPosition * 100 / maxPosition;
					if (mSeekBar != null) {
						mSeekBar.setProgress(progress);
					}
					message = new Message();
					message.arg1 = curPosition;
					message.arg2 = maxPosition;
					handler.sendMessage(message);
					sleep(1000);
				} catch (InterruptedException e) {
					Log.e("error5", e.toString());
					e.printStackTrace();
					Log.e("error5", e.toString());
				}
			}
		}
	}

	/**
	 * Built with the plain constructor, the handler runs messages on the thread that built this
	 * view, and that thread may touch the labels and image.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String timec = "0:0", timet = "";
			pause.setVisibility(View.GONE);
			// The current time is rounded up by one second: 65400 ms gives t1 = 66, shown as 1:06,
			// and 120000 ms gives 2:00.
			int t1 = msg.arg1 / 1000 + 1;
			int t2 = msg.arg2 / 1000;
			if (t1 % 60 > 0) {
				timec = (t1 / 60) + ":" + t1 % 60;
				if (((t1 % 60) / 10 == 0)) {
					timec = (t1 / 60) + ":0" + t1 % 60;
				}
			} else {
				if (((t1 % 60) / 10 == 0)) {
					timec = (t1 / 60) + ":0" + t1 % 60;
				}
			}
			if (t2 % 60 > 0) {
				timet = (t2 / 60) + ":" + t2 % 60;
				if (((t2 % 60) / 10 == 0)) {
					timet = (t2 / 60) + ":0" + t2 % 60;
				}
			} else {
				if (((t2 % 60) / 10 == 0)) {
					timet = (t2 / 60) + ":0" + t2 % 60;
				}
			}
			timeCur.setText(timec);
			timeTotal.setText(timet);
			// Because t1 is rounded up, a 90500 ms video (t2 = 90) counts as finished once the
			// position reaches 89000 ms, and both labels then show 1:30.
			if (t1 >= t2) {
				timeCur.setText(timet);
				mSeekBar.setProgress(100);
				pause.setVisibility(View.VISIBLE);
				if (first == 0) {
					Toast.makeText(activity, "播放完毕", Toast.LENGTH_SHORT).show();
					activity.finish();
					first++;
				}
			}
		}
	};

}
