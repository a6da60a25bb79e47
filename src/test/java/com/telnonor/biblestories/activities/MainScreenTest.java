/*
 * Drives the main video list through Robolectric. Each test starts the main activity, then clicks
 * rows, icons and menu items as a user would. It runs the main looper with idle() so that posted
 * work and fragment changes finish, then reads back views, started intents, toasts and the
 * favourites store. The assertions expect three bundled episodes, and onBackPressed is what
 * returns from details to a list. Favourites live in VideoDatabaseHelper, which the
 * keyed-favourite test also calls directly.
 */
package com.telnonor.biblestories.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnonor.biblestories.AppTestBase;
import com.telnonor.biblestories.R;
import com.telnonor.biblestories.fragments.VideoDetailsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.VideoDatabaseHelper;
import unnamed.VideoEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    /**
     * Reads the episode label inside the list row at the given position, e.g. "1 : Creation" for
     * position 0 of the bundled list.
     */
    private static String rowText(MainActivity main, int position) {
        return ((TextView) row(main, position, R.id.item_tv_episode)).getText().toString();
    }

    /**
     * Opens the second row and checks that the details repeat its episode label and prefix each
     * field with its caption. It then checks that tapping the thumbnail starts the video player
     * with that episode's link.
     */
    @Test
    public void listShowsEveryVideoAndRowOpensDetailsThatPlay() {
        MainActivity main = startMain();
        assertEquals(3, list(main).getChildCount());
        assertEquals("1 : Creation", rowText(main, 0));
        assertEquals("2 : Noah's Ark", rowText(main, 1));

        // The click brings up the details view; idle() lets that change run before any details
        // view is looked up.
        list(main).getChildAt(1).performClick();
        idle();
        assertEquals("2 : Noah's Ark", text(main, R.id.item_tv_episode));
        assertEquals("Noah's Ark", text(main, R.id.video_details_title));
        assertEquals("Direction: Studio Team", text(main, R.id.video_details_direction));
        assertEquals("Duration: 20 sec", text(main, R.id.video_details_dura));
        assertEquals("Music: Studio Choir", text(main, R.id.video_details_music));
        assertEquals("Story: Genesis 6-9", text(main, R.id.video_details_story));
        assertEquals("Voice Artist: Studio Voices", text(main, R.id.video_details_voice_artist));
        assertTrue(text(main, R.id.video_details_synopsis).startsWith("Noah builds an ark"));

        // In the details view the thumbnail starts playback; the intent carries the full URL,
        // SERVER plus the episode path, under the "videoUrl" extra.
        main.findViewById(R.id.item_iv_thumb).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(SERVER + "videos/ep2.mp4", play.getStringExtra("videoUrl"));

        // Back must return to the full list with all three rows again.
        main.onBackPressed();
        assertEquals(3, list(main).getChildCount());
    }

    /**
     * Marks episodes 1 and 3, switches to favourites and opens Jonah from there. Unmarking it in
     * the details and going back leaves Creation alone.
     */
    @Test
    public void favouritesHoldTheMarkedVideosAndDetailsComeFromThem() {
        MainActivity main = startMain();
        // Rows 0 and 2 are Creation and Jonah, so the favourites list shows them in that order,
        // with Jonah at index 1.
        row(main, 0, R.id.item_iv_fav).performClick();
        row(main, 2, R.id.item_iv_fav).performClick();
        shadowOf(main).clickMenuItem(R.id.action_favourites);
        assertEquals(2, list(main).getChildCount());
        assertEquals("3 : Jonah", rowText(main, 1));

        list(main).getChildAt(1).performClick();
        idle();
        // The static fromFavourites flag must be true here, marking that these details were opened
        // from the favourites list.
        assertTrue(VideoDetailsFragment.fromFavourites);
        assertEquals("3 : Jonah", text(main, R.id.item_tv_episode));
        assertEquals("Story: Jonah 1-4", text(main, R.id.video_details_story));
        // Tapping the favourite icon in the details removes Jonah, so after back the rebuilt
        // favourites list holds one row.
        main.findViewById(R.id.item_iv_fav).performClick();
        main.onBackPressed();
        assertEquals(1, list(main).getChildCount());
        assertEquals("1 : Creation", rowText(main, 0));
    }

    /**
     * With nothing marked, choosing favourites shows a toast and leaves the list with no rows
     * instead of the full list.
     */
    @Test
    public void emptyFavouritesSaySo() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_favourites);
        // idle() runs the posted work so that the toast is recorded before it is checked.
        idle();
        assertTrue(ShadowToast.showedToast("Favourite list is empty."));
        assertEquals(0, list(main).getChildCount());
    }

    @Test
    public void menuOpensAboutUs() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_about);
        assertEquals(AboutUsAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * DetailsActivity is checked only for placing one root view in its content frame.
     */
    @Test
    public void detailsActivityShowsItsLayout() {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) details.findViewById(android.R.id.content)).getChildCount());
    }

    /**
     * Adding the same link twice still stores one favourite. Deleting with an entity that carries
     * only the link removes the stored one, so the link alone identifies a favourite.
     */
    @Test
    public void favouriteIsKeyedByLink() throws Exception {
        VideoDatabaseHelper db = new VideoDatabaseHelper(app, VideoEntity.class);
        VideoEntity first = new VideoEntity();
        first.setVideoLink("a");
        first.setTitle("First");
        VideoEntity second = new VideoEntity();
        second.setVideoLink("b");
        db.addToWishlist(first);
        db.addToWishlist(first);
        db.addToWishlist(second);
        assertEquals(2, db.getFavourites().size());
        VideoEntity byLink = new VideoEntity();
        byLink.setVideoLink("a");
        db.deleteFavourite(byLink);
        assertFalse(db.isFavourite("a"));
        assertTrue(db.isFavourite("b"));
        assertEquals(1, db.getFavourites().size());
    }

    /**
     * A file at the download manager's path for episode 1 counts as downloaded, so its row hides
     * both the download and cancel icons. Episode 2, with no file, shows the download icon and no
     * progress bar.
     */
    @Test
    public void downloadControlsFollowTheStatus() throws Exception {
        MainActivity main = startMain();
        String url = SERVER + "videos/ep1.mp4";
        // An empty file is enough; notifyDataSetChanged makes the adapter rebind so the rows check
        // the file again.
        new File(MainActivity.downloadManager.getFilePath(url)).createNewFile();
        list(main).getAdapter().notifyDataSetChanged();
        assertEquals(View.INVISIBLE, row(main, 0, R.id.item_iv_download).getVisibility());
        assertEquals(View.INVISIBLE, row(main, 0, R.id.item_iv_download_cancel).getVisibility());
        assertEquals(View.VISIBLE, row(main, 1, R.id.item_iv_download).getVisibility());
        assertEquals(View.INVISIBLE, row(main, 1, R.id.item_pb_progress).getVisibility());

        // The details of a downloaded episode also hide the download icon and the progress bar.
        list(main).getChildAt(0).performClick();
        idle();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.item_iv_download).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.item_pb_progress).getVisibility());
    }
}
