/*
 * End-to-end Robolectric tests of downloading and playing against the local server. They cover
 * list downloads that finish, progress and cancel on the slow endpoint, and the two-download limit
 * on the details screen. They also cover the player's sources and its position over a pause, the
 * favourites playback order, the case with no file and no network, and FileDownloader's fetch,
 * cut-off, save and move.
 */
package com.telnonor.biblestories.activities;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.telnonor.biblestories.AppTestBase;
import com.telnonor.biblestories.R;
import com.telnonor.biblestories.fragments.FavouriteFragment;
import com.telnonor.biblestories.fragments.VideoDetailsFragment;
import com.winjit.dm.DownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayInputStream;
import java.io.File;

import unnamed.FavouriteManager;
import unnamed.FileDownloader;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoEntity;
import unnamed.VideoListHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadAndPlayTest extends AppTestBase {

    /**
     * These are expected to be the links of the first two rows of the bundled list, served from
     * the videos folder.
     */
    private static final String EP1 = SERVER + "videos/ep1.mp4", EP2 = SERVER + "videos/ep2.mp4";

    /**
     * Created by MainActivity.onCreate, so it is only valid after startMain.
     */
    private static DownloadManager manager() {
        return MainActivity.downloadManager;
    }

    @Test
    public void listDownloadEndsWithTheFileAndCompleteControls() throws Exception {
        MainActivity main = startMain();
        // Starting two downloads together stays within the limit of 2.
        row(main, 0, R.id.item_iv_download).performClick();
        row(main, 1, R.id.item_iv_download).performClick();
        // Waits on the background downloads while idle() delivers their posted events to the list.
        waitUntil(() -> manager().getStatus(EP1) == DownloadManager.Status.COMPLETE
                && manager().getStatus(EP2) == DownloadManager.Status.COMPLETE);
        idle();
        // The saved file must match the served file byte for byte in length.
        assertEquals(new File(served, "videos/ep1.mp4").length(), new File(manager().getFilePath(EP1)).length());
        assertTrue(new File(manager().getFilePath(EP2)).exists());
        // After completion the progress map holds 100, which hides the row's bar.
        assertEquals(100, (int) MainActivity.videoPositions.get(EP1));
        assertEquals(View.INVISIBLE, row(main, 0, R.id.item_iv_download).getVisibility());
        assertEquals(View.INVISIBLE, row(main, 0, R.id.item_iv_download_cancel).getVisibility());
    }

    @Test
    public void progressReachesItsRowAndCancelLeavesNoFile() throws Exception {
        final String slow = SERVER + "slow/ep9.mp4";
        MainActivity main = startMain();
        // Points row 1 at the slow endpoint; notifyDataSetChanged rebinds so the row uses that
        // link.
        VideoListHolder.getVideoList().get(1).setVlink(slow);
        list(main).getAdapter().notifyDataSetChanged();
        row(main, 1, R.id.item_iv_download).performClick();
        // Checking containsKey before get avoids unboxing a null before the first progress
        // arrives.
        waitUntil(() -> MainActivity.videoPositions.containsKey(slow) && MainActivity.videoPositions.get(slow) > 0);
        ProgressBar bar = (ProgressBar) row(main, 1, R.id.item_pb_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals((int) MainActivity.videoPositions.get(slow), bar.getProgress());
        assertEquals(View.VISIBLE, row(main, 1, R.id.item_iv_download_cancel).getVisibility());
        // Row 0 is not downloading, so its bar stays hidden.
        assertEquals(View.INVISIBLE, row(main, 0, R.id.item_pb_progress).getVisibility());

        row(main, 1, R.id.item_iv_download_cancel).performClick();
        assertTrue(ShadowToast.showedToast("Download cancelled"));
        final String path = manager().getFilePath(slow);
        // The ".part" file is removed some time after the cancel, so the test waits for it.
        waitUntil(() -> !new File(path + ".part").exists());
        assertFalse(new File(path).exists());
        // Cancelling returns the status to INCOMPLETE, so the download button shows again.
        assertEquals(DownloadManager.Status.INCOMPLETE, manager().getStatus(slow));
    }

    @Test
    public void detailsStartNothingPastMaxDownloads() throws Exception {
        MainActivity main = startMain();
        // Two slow downloads fill both slots and run for about two seconds.
        main.startDownload(0, SERVER + "slow/a.mp4");
        main.startDownload(1, SERVER + "slow/b.mp4");
        // Tapping row 2 opens its details.
        list(main).getChildAt(2).performClick();
        idle();
        // The list has been replaced, so this id now finds the details screen's download button.
        main.findViewById(R.id.item_iv_download).performClick();
        assertTrue(ShadowToast.showedToast("We cannot add more than 2 files for downloading."));
        // The list stays at two and ep3 is never queued.
        assertEquals(2, manager().getDownloadList().size());
        assertEquals(DownloadManager.Status.INCOMPLETE, manager().getStatus(SERVER + "videos/ep3.mp4"));
        // Both are cancelled so they do not keep running into the next test.
        manager().cancelDownload(SERVER + "slow/a.mp4");
        manager().cancelDownload(SERVER + "slow/b.mp4");
    }

    private static ShadowVideoView player(android.app.Activity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.VideoView));
    }

    @Test
    public void playerPlaysLinkPathOrRawAndKeepsPositionOverPause() {
        // A remote link is expected to be set as a URI.
        Intent intent = new Intent().putExtra("videoUrl", EP1).putExtra("israw", false);
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        VideoView view = (VideoView) controller.get().findViewById(R.id.VideoView);
        assertEquals(EP1, player(controller.get()).getVideoURIString());
        // The position at the pause is expected to come back on resume, even after seeking to 0 in
        // between.
        view.seekTo(5000);
        controller.pause();
        view.seekTo(0);
        controller.resume();
        assertEquals(5000, view.getCurrentPosition());
        shadowOf(controller.get()).clickMenuItem(R.id.action_home);
        assertTrue(controller.get().isFinishing());
        controller.destroy();

        // A path that is not a link is expected to be set with setVideoPath.
        intent = new Intent().putExtra("videoUrl", "/sdcard/ep1.mp4").putExtra("israw", false);
        assertEquals("/sdcard/ep1.mp4", player(Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get()).getVideoPath());
        // A raw video builds an android.resource URI from the package and the id extra, here 7.
        intent = new Intent().putExtra("videoUrl", "").putExtra("israw", true).putExtra("id", 7);
        assertEquals("android.resource://com.telnonor.biblestories/7",
                player(Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get()).getVideoURIString());
    }

    @Test
    public void favouritesPlayLocalFileFirstThenLinkWrappingToFirst() throws Exception {
        MainActivity main = startMain();
        // Favouriting row 1 and then row 0 expects EP2 first and EP1 second, so EP1 sits at index
        // 1 of the favourites.
        row(main, 1, R.id.item_iv_fav).performClick();
        row(main, 0, R.id.item_iv_fav).performClick();
        // An empty file at the download path makes EP1 count as downloaded, so the player picks
        // the local path.
        new File(manager().getFilePath(EP1)).createNewFile();
        shadowOf(main).clickMenuItem(R.id.action_favourites);
        list(main).getChildAt(1).performClick();
        idle();
        // Tapping the thumbnail on the details screen plays the video.
        main.findViewById(R.id.item_iv_thumb).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The position extra is VideoDetailsFragment.currentPosition, set by the row tap.
        assertEquals(1, intent.getIntExtra("position", -1));

        VideoViewFavourite favourite = Robolectric.buildActivity(VideoViewFavourite.class, intent).setup().get();
        assertEquals(manager().getFilePath(EP1), player(favourite).getVideoPath());
        // Index 1 is the last favourite, so completion wraps to index 0, EP2, which has no file
        // and plays by its link.
        player(favourite).getOnCompletionListener().onCompletion(null);
        assertEquals(EP2, player(favourite).getVideoURIString());

        // a recycled favourite row, and a player opened with no favourites list, crash nothing
        main.onBackPressed();
        idle();
        ((FavouriteFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).onViewHolderRecycled(list(main).getChildViewHolder(list(main).getChildAt(0)));
        // With no favourites list, the player is expected to finish at once.
        FavouriteManager.setVideos(null);
        assertTrue(Robolectric.buildActivity(VideoViewFavourite.class, intent).setup().get().isFinishing());
    }

    @Test
    public void favouriteWithoutFileOrNetworkStaysOnThumbnail() {
        MainActivity main = startMain();
        VideoEntity entity = new VideoEntity();
        entity.setVideoLink(EP2);
        // The favourite is stored directly with only a link and no downloaded file.
        new VideoDatabaseHelper(app, VideoEntity.class).addToWishlist(entity);
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        VideoDetailsFragment.fromFavourites = true;
        // fromFavourites makes playVideo load the favourites and start VideoViewFavourite; with
        // ads off it plays without an ad.
        main.playVideoOrShowAd(EP2, null);
        VideoViewFavourite favourite = Robolectric.buildActivity(VideoViewFavourite.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // With no file and no network, no URI is set and a dialog shows instead.
        assertNull(player(favourite).getVideoURIString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fileDownloaderFetchesSavesAndMovesFiles() {
        FileDownloader downloader = new FileDownloader(app);
        assertFalse(downloader.isFileDownloaded(EP1));
        assertTrue(downloader.downloadFile(EP1));
        assertTrue(downloader.isFileDownloaded(EP1));
        // The name is the last url segment with its extension removed.
        assertEquals("ep1", downloader.getFileNameWithoutExtension(EP1));
        // a download cut off partway leaves no file that would count as downloaded
        assertFalse(downloader.downloadFile(SERVER + "cut/ep5.mp4"));
        assertFalse(downloader.isFileDownloaded(SERVER + "cut/ep5.mp4"));

        // The stream is saved under the url's last segment without its extension, so "saved" holds
        // the 2 bytes.
        assertTrue(downloader.saveStream("http://host/saved.txt", new ByteArrayInputStream(new byte[]{1, 2})));
        String dir = downloader.getDownloadDir();
        // Moving "saved" into a "moved/" subfolder leaves nothing at the old path and keeps the 2
        // bytes.
        FileDownloader.moveFile(dir, "saved", dir + "moved/");
        assertFalse(new File(dir, "saved").exists());
        assertEquals(2, new File(dir + "moved/saved").length());
    }
}
