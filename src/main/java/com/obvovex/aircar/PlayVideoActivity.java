/*
 * Plays a video in a MovieView and hands it the seek bar, both time labels, the play button, the
 * pause image and this activity, so the view can update them itself. Both the button and the image
 * toggle playback through playOrPause.
 */
package com.obvovex.aircar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvovex.views.MovieView;

public class PlayVideoActivity extends Activity {
	
	/**
	 * Set to the newest instance in onCreate and cleared when that instance is destroyed.
	 */
	public static PlayVideoActivity act ;
	private SeekBar  seekbar ;
	private MovieView movie ;
	private TextView timeCur ;
	private TextView timeTotal ;
	private Button play ;
	private ImageView pause ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playvideo);
		act = this ;
		seekbar = (SeekBar) findViewById(R.id.movie_seekbar);
		movie = (MovieView) findViewById(R.id.movieplay);		
		timeCur = (TextView) findViewById(R.id.timeCur);
		timeTotal = (TextView) findViewById(R.id.timeTotle);
		play = (Button) findViewById(R.id.video_play);
		pause = (ImageView) findViewById(R.id.imagePause);

		
			// seekbar movie
			movie.setPause(pause);
			movie.setTime(timeCur,timeTotal);
			movie.setSeekBar(seekbar);
			movie.setPlay(play);
			movie.setActivity(act);
			
			play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					movie.playOrPause();
				}
			});
			pause.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					movie.playOrPause();
				}
			});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have set act by the time an older one is destroyed, so only
		// the instance still stored clears it.
		if (act == this)
			act = null;
	}
	
}
