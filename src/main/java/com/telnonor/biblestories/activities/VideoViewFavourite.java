/*
 * Plays the favourite videos one after another, starting at the list index passed in the intent.
 * Each item is played from its downloaded file when the download manager reports it complete and
 * the file exists; otherwise it is streamed from its remote link. For each item, resetPlayback
 * puts up a fullscreen thumbnail dialog, playSelectedVideo sets the source, and onPrepared removes
 * the dialog and starts playback. When an item finishes, playNextVideo moves to the next one and
 * wraps to the start of the list. The current index is static, so every instance of this screen
 * shares it.
 */
package com.telnonor.biblestories.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.telnonor.biblestories.R;
import com.squareup.picasso.Picasso;
import com.winjit.dm.DownloadManager;
import com.winjit.rateus.AnalyticsHelper;

import java.io.File;
import java.util.ArrayList;

import unnamed.VideoEntity;
import unnamed.AppConstants;
import unnamed.FavouriteManager;
import unnamed.AppLogger;
import unnamed.AppPreferences;

public class VideoViewFavourite extends Activity {
    private VideoView videoView;
    String videoUrl = "";
    MediaController mediaController;
    /**
     * Static and set in initPlayer. Its only use here is the network check that runs before
     * streaming.
     */
    static AppPreferences playbackPrefs;
    /**
     * Static and set to this activity in initPlayer. It serves as the context for the
     * MediaController.
     */
    static Context appContext;
    boolean isAudio = false;
    int retryCount = 0;
    int videoId;
    int pendingIndex;
    /**
     * Index into videoList of the item now playing. It is seeded from the "position" extra,
     * advanced by playNextVideo and reset to 0 in onDestroy. Because it is static, its value
     * outlives the activity instance.
     */
    static int playlistIndex = 0;
    // playback position saved in onPause and restored in onResume
    int resumePosition = 0;
    public String videoTitle = "";
    Boolean isRaw;
    private ProgressDialog progressDialog;

    Handler positionHandler;
    /**
     * On message 0 it reads the playback position: at or past 30000 ms (30 s) it pauses and stops
     * polling, otherwise it reposts itself one second later. For example, 12000 ms leads to
     * another check, and 30400 ms pauses playback.
     */
    public Handler positionCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (videoView != null) {

                        if (videoView.getCurrentPosition() >= 30000) {
                            videoView.pause();
                        } else {
                            schedulePositionCheck();
                        }

                    }
                    break;

                default:
                    break;
            }

        }
    };
    ImageView thumbnailView;
    FavouriteManager playlistManager;
    ArrayList<VideoEntity> videoList;
    Dialog thumbnailDialog;

    /**
     * Builds a plain-text ACTION_SEND with the app name as subject and title, and a body made of
     * the video title, the client name and the link resource. The chooser lets the user pick the
     * target app.
     */
    private void shareVideo(String videoTitle) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sharingIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "Check out this cool video "
                                + videoTitle
                                + "\n by '"
                                + getString(R.string.client_name)
                                + "' available at Google Playstore \n"+getString(R.string.bitly_link));
        sharingIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share via..."));
    }

    private void prepareLayout() {

    }

    /**
     * Shared by playSelectedVideo and hasLocalFile. remoteUrl must be set before hasLocalFile
     * runs, and localPath is only meaningful to the caller when hasLocalFile returned true.
     */
    String remoteUrl = null, localPath = null;

    // check if a correctly downloaded file is available locally for a given url
    private boolean hasLocalFile() {
        // The path is looked up before the status so the non-complete branch can log whether the
        // manager knows a path for this url.
        localPath = MainActivity.downloadManager.getFilePath(remoteUrl);
        DownloadManager.Status currentStatus = MainActivity.downloadManager.getStatus(remoteUrl);
        // A COMPLETE record only counts when the file is still on disk. If the file was deleted,
        // this falls through to false and the item is streamed instead.
        if (currentStatus == DownloadManager.Status.COMPLETE) {
            localPath = MainActivity.downloadManager.getFilePath(remoteUrl);
            File checkFile = new File(localPath);
            if (checkFile.exists()) {
                AppLogger.log("VideoListActivity", "playing local video file = " + localPath);
                return true;
            }
        } else if (localPath != null) {
            AppLogger.log("VideoListActivity", "no local video file = " + localPath);
        } else {
            // file has not yet been downloaded
            AppLogger.log("VideoListActivity", "no download file = " + remoteUrl);
        }
        return false;
    }

    /**
     * Expects the intent to carry extras ("videoUrl", "isaudio", "id", "israw", "TITLE",
     * "position"). A null extras bundle would throw before any view is set up.
     */
    private void initPlayer() {
        appContext = this;
        playbackPrefs = new AppPreferences(this);
        AppConstants.isVideoScreenActive = true;

        videoUrl = getIntent().getExtras().getString("videoUrl");
        isAudio = getIntent().getBooleanExtra("isaudio", false);
        videoId = getIntent().getExtras().getInt("id");
        isRaw = getIntent().getExtras().getBoolean("israw");
        videoTitle = getIntent().getExtras().getString("TITLE");

        playlistIndex = getIntent().getExtras().getInt("position");
        videoList = FavouriteManager.getVideos();
        // The return is needed because finish() does not stop this method, and the code below
        // indexes into the list.
        if (videoList == null) {
            finish();
            return;
        }

        thumbnailView = (ImageView) findViewById(R.id.imageView1);
        // For audio items the image view is made visible over the video area.
        if (isAudio) {
            thumbnailView.setVisibility(View.VISIBLE);
        }

        videoView = (VideoView) findViewById(R.id.VideoView);
        mediaController = new MediaController(appContext);
        // A timeout of 0 keeps the controller on screen until it is hidden explicitly.
        mediaController.show(0);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Removes the thumbnail dialog once the source is ready, then announces the
                // current item's title at the bottom of the screen.
                dismissThumbnail();

                if (videoList != null) {
                    Toast toast = Toast.makeText(VideoViewFavourite.this,
                            videoList.get(playlistIndex).getTitle(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }

                videoView.requestFocus();
                videoView.start();

            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Chains playback through the whole list, looping back to index 0 after the last
                // item.
                playNextVideo();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dismissThumbnail();

                // Returning false leaves the error to VideoView's own handling after the thumbnail
                // dialog is closed.
                return false;
            }
        });
        // The first item is loaded the same way as later ones: thumbnail first, then the source.
        resetPlayback();
        playSelectedVideo();
    }

    private void showThumbnail() {


        // A new dialog is created on each call and overwrites the field, so the previous one has
        // to be dismissed first, as resetPlayback does.
        thumbnailDialog = new Dialog(VideoViewFavourite.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        thumbnailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        thumbnailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        thumbnailDialog.setContentView(R.layout.custom_video_dialog);
        ImageView ivThumb = (ImageView) thumbnailDialog.findViewById(R.id.custom_iv_thumb);

        // The item's trailer link is used as the image URL. The placeholder is shown while it
        // loads and also if it fails.
        String thumbnailUrl = videoList.get(playlistIndex).getTrailerLink();

        Picasso.with(this)
                .load(thumbnailUrl)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(ivThumb);

        thumbnailDialog.show();
    }

    /**
     * With no local file and no network, it returns without setting a source, so the thumbnail
     * dialog stays up until onPause dismisses it.
     */
    private void playSelectedVideo() {
        try {

            if (videoList != null) {

                remoteUrl = videoList.get(playlistIndex).getVideoLink();
                if (hasLocalFile()) {
                    videoView.setVideoPath(localPath);
                } else {
                    if (!playbackPrefs.isNetworkAvailable())
                        return;
                    videoView.setVideoURI(Uri.parse(remoteUrl));
                }

                // The event is only sent after a source has been set for the item.
                AnalyticsHelper.getInstance(this)
                        .TrackEvent(
                                "Home Screen",
                                "Favourite Video Played : "
                                        + videoList.get(playlistIndex)
                                            .getTitle(),
                                "Favourite Video Played : "
                                        + videoList.get(playlistIndex)
                                            .getTitle(),
                                null);
            }

        } catch (Exception e) {
            // Any failure while picking or setting the source closes the dialog and stops the
            // player.
            dismissThumbnail();
            if (videoView != null) {
                videoView.stopPlayback();
            }

        }
    }

    /**
     * Dismissing before showing keeps at most one thumbnail dialog on screen.
     */
    public void resetPlayback() {
        dismissThumbnail();
        showThumbnail();
    }

    public void dismissThumbnail() {
        if (thumbnailDialog != null && thumbnailDialog.isShowing())
            thumbnailDialog.dismiss();
    }

    public void playNextVideo() {
        // Wraps around: with 3 items, index 2 goes to 0, and index 0 goes to 1.
        if (playlistIndex == videoList.size() - 1)
            playlistIndex = 0;
        else
            playlistIndex++;

        resetPlayback();
        playSelectedVideo();
    }

    void schedulePositionCheck() {
        // Delivers message 0 to positionCheckHandler after 1000 ms.
        positionCheckHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);
        prepareLayout();
        initPlayer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.aboutus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears the shared flag and releases the player. Setting videoView to null makes the
            // null checks in onPause, onResume and the position handler skip their work afterward.
            // Exceptions, including any from super.onDestroy, are ignored.
            AppConstants.isVideoScreenActive = false;

            if (videoView != null) {

                videoView.stopPlayback();
                videoView = null;
                playlistIndex = 0;
                dismissThumbnail();

            }

            super.onDestroy();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home item closes this screen, and the selection is still passed to super.
            case R.id.action_home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        AppConstants.isVideoScreenActive = false;
        dismissThumbnail();
        if (videoView != null) {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppConstants.isVideoScreenActive = true;
        if (videoView != null) {

            videoView.requestFocus();
            // A saved position of 0 means nothing to restore, so no seek is made before starting.
            if (resumePosition != 0)
                videoView.seekTo(resumePosition);
            videoView.start();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics id is read from resources into the shared constant before the session is
        // started with it.
        AppConstants.analyticsId = getString(R.string.google_analytics);
        AnalyticsHelper.getInstance(this).onStart(AppConstants.analyticsId,"Video Screen Started");
        AnalyticsHelper.getInstance(VideoViewFavourite.this).TrackEvent("Video Screen Started", "Home Screen Started",
                "Home Screen Started", null);
    }

    @Override
    protected void onStop() {
        AnalyticsHelper.getInstance(this).TrackScreenStarted("Video Screen Stopped");
        super.onStop();

    }

}
