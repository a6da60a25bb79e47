/*
 * Sets up the main screen, switches the screens in its container and connects the download manager
 * to the fragments. onCreate publishes the activity and a new DownloadManager in static fields,
 * prepares the interstitial when ads are on, and adds the list fragment only on a first start.
 * DownloadManager reports to this activity, which posts each report to the main thread and passes
 * it to whichever listener registered last. Playback goes through playVideoOrShowAd, which reads
 * VideoDetailsFragment's static fields to choose the favourites player or the plain one.
 */
package com.telnonor.biblestories.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telnonor.biblestories.R;
import com.telnonor.biblestories.fragments.FavouriteFragment;
import com.telnonor.biblestories.fragments.VideoDetailsFragment;
import com.telnonor.biblestories.fragments.VideoFragment;
import com.winjit.dm.DownloadManager;
import com.winjit.dm.Downloader;

import java.util.HashMap;

import unnamed.AppConstants;
import unnamed.AppPreferences;
import unnamed.DownloadListener;
import unnamed.FavouriteManager;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoEntity;

/**
 * Hosts the video list, the favourites and the details, and is the download hub the fragments
 * call: it starts downloads and hands their status and progress to the one registered listener.
 */
public class MainActivity extends AppCompatActivity implements DownloadListener {

    /**
     * Replaced by every onCreate, so it refers to the MainActivity created most recently.
     */
    public static Activity instance;
    /**
     * Static so that other code, such as VideoAdapter and the tests, can reach the manager through
     * the class; it only exists after the first onCreate.
     */
    public static DownloadManager downloadManager;
    /** Last progress per video url. */
    public static HashMap<String, Integer> videoPositions = new HashMap<>();
    public static int maxDownloads = 2;

    /**
     * Holds one listener at a time; each registerFragment call replaces the last one, and while it
     * is null the download events are dropped.
     */
    private DownloadListener downloadListener;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both statics are set before super.onCreate, so they already exist when super.onCreate
        // restores fragments that may read them.
        instance = this;
        downloadManager = new DownloadManager(this, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (AppConstants.interstitialAdEnabled) {
            interstitialAd = new InterstitialAd(this);
            // The id is read from preferences; if nothing has stored it, an empty id is used.
            interstitialAd.setAdUnitId(new AppPreferences(this).getString("ADMOB_INTERSTITIALS_ID", ""));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        // On recreation the fragment manager restores the container's fragment itself; adding
        // another here would stack a second list on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new VideoFragment()).commit();
        }
    }

    private void showFragment(Fragment fragment) {
        // Adding to the back stack lets Back return from details or favourites to the screen
        // underneath.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Shows the entry that VideoDetailsFragment.currentPosition and fromFavourites choose.
     */
    public void showDetails() {
        showFragment(new VideoDetailsFragment());
    }

    /**
     * Does the same as setDownloadListener; the new listener replaces the current one.
     */
    public void registerFragment(DownloadListener listener) {
        setDownloadListener(listener);
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * The position is not used; the url alone identifies the download for status and progress.
     */
    public void startDownload(int position, String url) {
        downloadManager.startDownload(url);
    }

    @Override
    public void onDownloadStatusChanged(final Downloader.DownloadStatus status, final String url, final String path) {
        // runOnUiThread runs the Runnable at once when already on the main thread and queues it
        // otherwise, so the listener can always update views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the Runnable runs, not when the event arrives, so an
                // event queued before a registration goes to the new listener.
                if (downloadListener != null) {
                    downloadListener.onDownloadStatusChanged(status, url, path);
                }
            }
        });
    }

    @Override
    public void onDownloadProgress(final String url, final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onDownloadProgress(url, progress);
                }
            }
        });
    }

    /**
     * Shows the interstitial first when the splash enabled one and it is ready, then the player.
     */
    public void playVideoOrShowAd(final String url, final String title) {
        // All four must hold; interstitialAd stays null when ads were off during onCreate, and
        // isLoaded is false until loadAd has finished.
        if (AppConstants.interstitialAdEnabled && AppConstants.interstitialAdReady
                && interstitialAd != null && interstitialAd.isLoaded()) {
            // The listener is set just before show, so closing this ad plays this call's url and
            // title and replaces any listener from an earlier call.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    playVideo(url, title);
                }
            });
            interstitialAd.show();
        } else {
            playVideo(url, title);
        }
    }

    private void playVideo(String url, String title) {
        Intent intent;
        // VideoDetailsFragment sets this flag from the row that was last opened. The favourites
        // are read again from the database so that position indexes the current list.
        if (VideoDetailsFragment.fromFavourites) {
            FavouriteManager.setVideos(new VideoDatabaseHelper(this, VideoEntity.class).getFavourites());
            intent = new Intent(this, VideoViewFavourite.class);
            intent.putExtra("position", VideoDetailsFragment.currentPosition);
        } else {
            intent = new Intent(this, VideoViewActivity.class);
        }
        intent.putExtra("videoUrl", url);
        intent.putExtra("TITLE", title);
        // false tells the player that videoUrl is a link or a path and not a raw resource id.
        intent.putExtra("israw", false);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Favourites replaces the container and goes on the back stack; About opens as a separate
        // activity.
        if (item.getItemId() == R.id.action_favourites) {
            showFragment(new FavouriteFragment());
            return true;
        } else if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, AboutUsAct.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
