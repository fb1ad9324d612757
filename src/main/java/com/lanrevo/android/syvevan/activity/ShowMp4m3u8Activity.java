/*
 * Plays the URL from the "trailer_url" extra in a VideoView with a MediaController, titled by the
 * "name" extra. DetailsActivity sends these for .m3u8, .mp4 and .m4v trailers. Up closes the
 * screen.
 */
package com.lanrevo.android.syvevan.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanrevo.android.syvevan.R;

import app.net.HtmlUtils;

public class ShowMp4m3u8Activity extends Activity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_mp4_m3u8);
		
	    final VideoView videoView = findViewById(R.id.videoView);
	    MediaController mediaController = new MediaController(this);
	    videoView.setMediaController(mediaController);
		Bundle extras = getIntent().getExtras();
	   
    	String name = extras.getString("name");
	    setTitle(name);
	   
	    String trailerUrl = extras.getString("trailer_url");
	    videoView.setVideoPath(trailerUrl);
	    // start is called right after the path is set; VideoView holds the request and begins
	    // playback once the media is prepared.
	    videoView.start();
	    
		// Show the Up button in the action bar.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
		    // Set actionBar with back button
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		HtmlUtils.showBannerAd(this);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
