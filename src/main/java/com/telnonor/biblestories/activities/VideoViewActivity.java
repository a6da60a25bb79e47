/*
 * Plays one video or audio item named by the launching intent in a VideoView with standard media
 * controls; the source is a raw resource, a network URL or a file path. initPlayer reads the
 * extras and wires the prepared, completion and error listeners, then loadVideoSource sets the
 * source. Preparation hides the progress indicator and starts playback, and completion closes the
 * screen. The static lastPosition carries the playback point from onPause to onResume and is reset
 * when playback finishes or the activity is destroyed. AppConstants.isVideoScreenActive tracks
 * whether this screen is in the foreground.
 */
package com.telnonor.biblestories.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telnonor.biblestories.R;
import com.winjit.rateus.AnalyticsHelper;

import unnamed.AppConstants;
import unnamed.AppPreferences;

public class VideoViewActivity extends Activity {
    /**
     * Static, and replaced by each new instance in initPlayer; the player listeners use it to hide
     * the progress indicator.
     */
    static AppPreferences playbackPrefs;
    static Context appContext;
    static int lastPosition = 0;
    Handler handler;
    ImageView audioArt;
    boolean isAudio = false;
    Boolean isRawResource;
    MediaController mediaController;
    int pendingState;
    int retryCount = 0;
    /**
     * Polls every second while message 0 keeps arriving and pauses playback once it reaches 30,000
     * ms. For example, at 12,000 ms it reschedules, while at 30,400 ms it pauses and stops
     * polling. A null videoView after onDestroy also ends the loop.
     */
    public Handler positionHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (videoView == null) {
                        return;
                    }
                    // Pause once playback reaches 30 seconds, otherwise keep polling
                    if (videoView.getCurrentPosition() >= 30 * 1000) {
                        videoView.pause();
                        return;
                    } else {
                        schedulePositionCheck();
                        return;
                    }
                default:
                    return;
            }
        }
    };
    public String title = "";
    String videoUrl = "";
    int videoId;
    private VideoView videoView;

    /**
     * Shares a text message with the title, client name and a link resource through the system
     * chooser; no video data is attached.
     */
    private void shareVideo(final String videoTitle) {
        Intent videoShareIntent = new Intent(Intent.ACTION_SEND);
        videoShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        videoShareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this cool video " + videoTitle + "\n by '" + getString(R.string.client_name) + "' available at Google Playstore \n" + getString(R.string.bitly_link));
        videoShareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
        videoShareIntent.setType("text/plain");
        startActivity(Intent.createChooser(videoShareIntent, "Share via..."));
    }

    private void prepareLayout() {
    }

    /**
     * Looks up views, so it must run after setContentView. videoUrl, id, israw and TITLE are read
     * through getExtras, so the launching intent must carry an extras bundle.
     */
    private void initPlayer() {
        appContext = this;
        playbackPrefs = new AppPreferences(this);
        AppConstants.isVideoScreenActive = true;
        this.videoUrl = getIntent().getExtras().getString("videoUrl");
        this.isAudio = getIntent().getBooleanExtra("isaudio", false);
        this.videoId = getIntent().getExtras().getInt("id");
        this.isRawResource = getIntent().getExtras().getBoolean("israw");
        this.title = getIntent().getExtras().getString("TITLE");
        playbackPrefs.showProgress();
        this.audioArt = (ImageView) findViewById(R.id.imageView1);
        if (this.isAudio) {
            this.audioArt.setVisibility(View.VISIBLE);
        }
        this.videoView = (VideoView) findViewById(R.id.VideoView);
        this.mediaController = new MediaController(appContext);
        // A timeout of 0 keeps the controls visible until they are hidden explicitly.
        this.mediaController.show(0);
        this.videoView.setMediaController(this.mediaController);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                VideoViewActivity.playbackPrefs.hideProgress();
                VideoViewActivity.this.videoView.requestFocus();
                VideoViewActivity.this.videoView.start();
            }
        });
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                VideoViewActivity.this.finishPlayback();
            }
        });
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning false leaves the error unhandled, so VideoView's default handling runs and
            // ends in the completion listener, which closes the screen.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                VideoViewActivity.playbackPrefs.hideProgress();
                return false;
            }
        });
        loadVideoSource();
    }

    /**
     * Chooses the source by priority: a raw resource by id first, then any URL containing "http",
     * otherwise a local path. Only the first two are tracked in analytics. A failure hides the
     * progress indicator and stops playback but leaves the screen open.
     */
    private void loadVideoSource() {
        try {
            if (this.isRawResource) {
                Uri path = Uri.parse("android.resource://" + getPackageName() + "/" + this.videoId);
                this.videoView.setVideoURI(path);
                AnalyticsHelper.getInstance(this).TrackEvent("Video View", "Video Playing : " + path, "Video Playing : " + path, null);
            } else if (this.videoUrl.contains("http")) {
                this.videoView.setVideoURI(Uri.parse(this.videoUrl));
                AnalyticsHelper.getInstance(this).TrackEvent("Video View", "Video Playing : " + this.videoUrl, "Video Playing : " + this.videoUrl, null);
            } else {
                this.videoView.setVideoPath(this.videoUrl);
            }
        } catch (Exception e) {
            playbackPrefs.hideProgress();
            if (this.videoView != null) {
                this.videoView.stopPlayback();
            }
        }
    }

    /**
     * Resets lastPosition so the next video starts from the beginning instead of the old position.
     */
    public void finishPlayback() {
        finish();
        lastPosition = 0;
    }

    void schedulePositionCheck() {
        // The 1000 ms delay sets the polling interval for positionHandler.
        this.positionHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);
        prepareLayout();
        initPlayer();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.aboutus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clears the foreground flag and releases playback. Nulling videoView also ends the
     * positionHandler loop at its next message.
     */
    protected void onDestroy() {
        try {
            AppConstants.isVideoScreenActive = false;
            if (this.videoView != null) {
                this.videoView.stopPlayback();
                this.videoView = null;
                lastPosition = 0;
                playbackPrefs.hideProgress();
            }
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        AppConstants.isVideoScreenActive = false;
        playbackPrefs.hideProgress();
        if (this.videoView != null) {
            // Saves the position before pausing so onResume can seek back to it. Being static, it
            // is shared by every instance of this activity.
            lastPosition = this.videoView.getCurrentPosition();
            this.videoView.pause();
        }
        super.onPause();
    }

    protected void onResume() {
        AppConstants.isVideoScreenActive = true;
        if (this.videoView != null) {
            this.videoView.requestFocus();
            // A saved position of 0 means start fresh, so no seek is made.
            if (lastPosition != 0) {
                this.videoView.seekTo(lastPosition);
            }
            this.videoView.start();
        }
        super.onResume();
    }
}
