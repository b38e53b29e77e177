/*
 * Plays a raw video resource and closes when playback ends or when the jump button is pressed.
 * onCreate sets the layout and calls setupPlayer, which builds an ExoPlayer on the UI thread and
 * attaches it to the PlayerView. It then prepares the clip so that playback starts once the player
 * is ready. onDestroy releases the player and sends a "__playVideo" message through
 * MainActivity.bridge.
 */
package com.miroza.shgddapk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;

public class MediaControllerTestActivity extends Activity {
    /**
     * Looked up in setupPlayer, so it must exist in the loading2 layout set in onCreate.
     */
    PlayerView playerView;
    /**
     * Assigned inside the UI-thread runnable and released in onDestroy.
     */
    private SimpleExoPlayer player;

    private void setupPlayer() {
        playerView = findViewById(R.id.playerView);
        Button jumpPlay = findViewById(R.id.jumpPlay);

        // Pressing the button finishes the activity, which leads to onDestroy releasing the
        // player.
        jumpPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                MediaControllerTestActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(MediaControllerTestActivity.this);
                        MediaControllerTestActivity.this.player = player;
                        // Asks playback to start as soon as the player is ready after prepare.
                        player.setPlayWhenReady(true);
                        // Keeps the last frame shown on the view if the player is reset.
                        playerView.setKeepContentOnPlayerReset(true);
                        playerView.setPlayer(player);
                        playerView.setEnabled(false);

                        DefaultDataSourceFactory dataSourceFactory =
                                new DefaultDataSourceFactory(
                                        MediaControllerTestActivity.this,
                                        Util.getUserAgent(MediaControllerTestActivity.this, "yourApplicationName"));

                        // Prepares the player with the raw resource gamebegin, addressed through a
                        // raw-resource URI and read by an extractor source.
                        player.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(RawResourceDataSource.buildRawResourceUri(R.raw.gamebegin)));

                        // Only the loading, state and error callbacks do anything; the others are
                        // empty.
                        player.addListener(new Player.EventListener() {
                            @Override
                            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                            }

                            @Override
                            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                            }

                            @Override
                            public void onLoadingChanged(boolean isLoading) {
                                Log.d("==> ", "onLoadingChanged:" + isLoading);
                            }

                            @Override
                            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                Log.d("==> ", "onPlayerStateChanged:" + playWhenReady + "," + playbackState);
                                // Finishes only when playback has reached its end while still set
                                // to play, that is, playWhenReady true with playbackState
                                // STATE_ENDED. A paused or failed player does not close the
                                // activity this way.
                                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                                    //finish activity
                                    finish();
                                }
                            }

                            @Override
                            public void onRepeatModeChanged(int repeatMode) {
                            }

                            @Override
                            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                            }

                            @Override
                            public void onPlayerError(ExoPlaybackException error) {
                                Log.e("==> ", "ExoPlayback error:"+error.toString());
                            }

                            @Override
                            public void onPositionDiscontinuity(int reason) {
                            }

                            @Override
                            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                            }

                            @Override
                            public void onSeekProcessed() {
                            }
                        });
                    }
                });
            }
        };
        // Calling run() rather than start() executes the body on the calling thread, here the UI
        // thread from onCreate. runOnUiThread then runs its Runnable at once, so player is set
        // before setupPlayer returns.
        thread.run();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading2);
        setupPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on player having been assigned in setupPlayer, which the synchronous run above
        // ensures before onCreate returns.
        player.release();
        // Notifies through the static MainActivity.bridge with the "__playVideo" key and an empty
        // payload, after the player is released.
        MainActivity.bridge.send("__playVideo","");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
