/*
 * Opens a screen that plays one YouTube video. onCreate reads a title and a video id from the
 * launching intent's extras, ties the player view to the activity lifecycle and shows a banner ad.
 * It then loads the video once the player reports it is ready.
 */
package com.lanrevo.android.syvevan.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lanrevo.android.syvevan.R;
import app.net.HtmlUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class ShowYoutubeVideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_youtube_video);
        // The launching intent must carry extras holding "name" and "youtubeId"; getExtras returns
        // null when there are none.
        Bundle extras = this.getIntent().getExtras();
        this.setTitle(extras.getString("name"));
        String youtubeId = extras.getString("youtubeId");
        YouTubePlayerView view = this.findViewById(R.id.youtube_player_view);
        // The player view follows the activity lifecycle
        getLifecycle().addObserver(view);
        // Up navigation is enabled only when an action bar is present.
        if (this.getActionBar() != null) this.getActionBar().setDisplayHomeAsUpEnabled(true);
        HtmlUtils.showBannerAd(this);

        view.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // Loading waits for onReady because the player takes commands only after it is
                // ready; 0 starts playback at the first second.
                youTubePlayer.loadVideo(youtubeId, 0);
            }
        });
    }
}
