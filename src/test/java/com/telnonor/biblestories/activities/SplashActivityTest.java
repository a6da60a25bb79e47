/*
 * Runs the splash screen under Robolectric against the test server and checks each path it can
 * take. These are a first run with the privacy prompt, a newer remote video list answered Yes or
 * No, an unchanged version with no prompt, a failed remote fetch, a required app update, no
 * network and denied permissions. Because the splash's results arrive later, tests poll with
 * waitUntil for a dialog with a given title or for the next started activity. Results are then
 * read from the default shared preferences, the static VideoListHolder and AppConstants, and the
 * started intents.
 */
package com.telnonor.biblestories.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonor.biblestories.AppTestBase;
import com.telnonor.biblestories.entities.VideoModelClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.ConfigLoader;
import unnamed.PrivacyPolicyDialog;
import unnamed.VideoListHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    /**
     * Granted up front in normal starts so startup does not stop at the permission step; the
     * denied-permission test leaves them ungranted.
     */
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION"};
    /**
     * Template for the served version document. The %s is the list version compared with the
     * stored VERSION, %d is iThreshold, and iCurrent stays 1. For example, "2.0", 0 offers a new
     * list without an update. "1.0", 2 asks an install below version code 2 to update.
     */
    private static final String VERSION = "{\"Version\":[{\"version\":%s}],\"android\":{\"iCurrent\":1,"
            + "\"iThreshold\":%d,\"strCurrentName\":\"Bible Stories\"}}";

    /**
     * Grants the permissions, then builds the splash and runs it through create, start and resume.
     */
    private SplashActivity startSplash() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Polls until the latest dialog is a showing AlertDialog whose title view reads the given
     * text. An older dialog, or one with another title, does not end the wait.
     */
    private static AlertDialog waitForDialog(final String title) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * getNextStartedActivity removes each intent it returns, so the one found inside the poll is
     * kept in a one-slot array that the lambda can write to.
     */
    private static Intent waitForNextScreen(SplashActivity splash) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Titles in the static VideoListHolder, in order. The first one tells which list was loaded:
     * "Creation" for the bundled list and "The Creation" for the served one.
     */
    private static ArrayList<String> titles() {
        ArrayList<String> titles = new ArrayList<>();
        for (VideoModelClass video : VideoListHolder.getVideoList()) {
            titles.add(video.getVideoTitle());
        }
        return titles;
    }

    /**
     * On first run, the served config's ad ids, ad flags and privacy URL are stored before the
     * privacy prompt shows. Accepting the prompt records PRIVACY_POLICY and moves on to a main
     * screen with the three bundled videos.
     */
    @Test
    public void firstRunStoresConfigShowsPrivacyThenMainListsBundledVideos() throws Exception {
        SplashActivity splash = startSplash();
        AlertDialog privacy = waitForDialog("Privacy Policy");
        assertEquals("ca-app-pub-0000000000000000/1111111111", prefs().getString("ADMOB_BANNER_ID", ""));
        assertEquals("ca-app-pub-0000000000000000/2222222222", prefs().getString("ADMOB_INTERSTITIALS_ID", ""));
        assertTrue(AppConstants.bannerAdEnabled && AppConstants.interstitialAdEnabled);
        assertEquals(SERVER + "privacy.html", PrivacyPolicyDialog.privacyUrl);

        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs().getBoolean("PRIVACY_POLICY", false));
        Intent next = waitForNextScreen(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main activity is built from the exact intent the splash started, so any extras it
        // carries reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(3, list(main).getChildCount());
        assertEquals("3 : Jonah", ((TextView) row(main, 2, com.telnonor.biblestories.R.id.item_tv_episode)).getText());
    }

    /**
     * Yes on the New Song List prompt loads the four served videos and stores 2.0 as VERSION. A
     * later start offered 3.0 and answered No keeps the list fetched earlier.
     */
    @Test
    public void newerRemoteVersionOffersNewListYesLoadsItNoKeepsLocal() throws Exception {
        writeServed("version.json", String.format(VERSION, "2.0", 0));
        startSplash();
        waitForDialog("New Song List").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> VideoListHolder.getVideoList().size() == 4);
        assertEquals("The Creation", titles().get(0));
        assertEquals(2.0f, prefs().getFloat("VERSION", 0), 0);

        writeServed("version.json", String.format(VERSION, "3.0", 0));
        // Emptying the static holder makes the next wait see only what the second start loads.
        VideoListHolder.setVideoList(new ArrayList<>());
        startSplash();
        waitForDialog("New Song List").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !VideoListHolder.getVideoList().isEmpty());
        // the list fetched on Yes is now the local copy
        assertEquals("The Creation", titles().get(0));
    }

    /**
     * With privacy already accepted and no newer served version written, the splash goes on to the
     * main screen with the bundled list.
     */
    @Test
    public void sameVersionLoadsLocalListWithoutPrompt() throws Exception {
        prefs().edit().putBoolean("PRIVACY_POLICY", true).commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        waitForNextScreen(controller.get());
        assertEquals("Creation", titles().get(0));
        // privacy accepted before: no dialog
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // the splash closing keeps the device registered for push messages
        controller.destroy();
        // Every message logged under the push tag is checked, and none may read "unregister".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMRegistrar")) {
            assertNotEquals("unregister", item.msg);
        }
    }

    /**
     * With videos.json removed from the served folder, accepting the new list must not block
     * startup; the main screen still opens with the bundled list.
     */
    @Test
    public void failedRemoteListFallsBackToLocalList() throws Exception {
        prefs().edit().putBoolean("PRIVACY_POLICY", true).commit();
        writeServed("version.json", String.format(VERSION, "2.0", 0));
        new File(served, "videos.json").delete();
        SplashActivity splash = startSplash();
        waitForDialog("New Song List").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), waitForNextScreen(splash).getComponent().getClassName());
        assertEquals("Creation", titles().get(0));
    }

    /**
     * With an install below iThreshold 2, the update dialog names the app from strCurrentName. Its
     * positive button finishes the splash and starts an intent whose data ends with the package
     * id.
     */
    @Test
    public void updateRequestShowsUpdateDialogWithAppName() throws Exception {
        writeServed("version.json", String.format(VERSION, "1.0", 2));
        SplashActivity splash = startSplash();
        AlertDialog update = waitForDialog("Update available");
        assertEquals("A new version of Bible Stories is available. Please update to continue.",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertTrue(shadowOf(splash).getNextStartedActivity().getDataString().endsWith("id=com.telnonor.biblestories"));
    }

    @Test
    public void installAtThresholdSkipsUpdateDialog() throws Exception {
        prefs().edit().putBoolean("PRIVACY_POLICY", true).commit();
        // Raising the installed version code to 2 matches iThreshold 2, which is enough to skip
        // the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        writeServed("version.json", String.format(VERSION, "1.0", 2));
        assertEquals(MainActivity.class.getName(), waitForNextScreen(startSplash()).getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsMessageAndOpensMainWithBundledList() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SplashActivity splash = startSplash();
        Intent next = waitForNextScreen(splash);
        assertTrue(ShadowToast.showedToast(AppConstants.NO_NETWORK_MESSAGE));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Creation", titles().get(0));
    }

    @Test
    public void deniedStoragePermissionClosesSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(101, PERMISSIONS, new int[]{-1, -1, -1});
        idle();
        assertTrue(ShadowToast.showedToast("Permission Denied. Please try again later."));
        assertTrue(splash.isFinishing());
    }

    /**
     * Calls handleAdConfig directly with both ads marked "false". The banner id is not stored, the
     * interstitial id is, and both ad flags end false. The privacy URL stays empty because this
     * config carries none.
     */
    @Test
    public void adSettingsStoredOnlyWhenActive() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.handleAdConfig(new Gson().fromJson("{\"AdMobBanner\":{\"isActive\":\"false\",\"id\":\"b\"},"
                + "\"AdMobInterstitialsTime\":{\"isActive\":\"false\",\"id\":\"i\",\"Time\":5}}", AppConfig.class));
        assertEquals("", prefs().getString("ADMOB_BANNER_ID", ""));
        assertEquals("i", prefs().getString("ADMOB_INTERSTITIALS_ID", ""));
        assertFalse(AppConstants.bannerAdEnabled || AppConstants.interstitialAdEnabled);
        assertEquals("", PrivacyPolicyDialog.privacyUrl);
    }

    /**
     * With no kept copy, loadLocalConfig returns the bundled list. After loadRemoteConfig fetches
     * videos.json, the same call returns the four served videos, so the fetched file has become
     * the local copy.
     */
    @Test
    public void localListIsTheKeptCopyElseTheBundledOne() throws Exception {
        ConfigLoader loader = new ConfigLoader(app, "Version");
        assertEquals("Creation", loader.loadLocalConfig().getVideos().get(0).getVideoTitle());
        loader.loadRemoteConfig(SERVER + "videos.json", "videos.json");
        assertEquals(4, loader.loadLocalConfig().getVideos().size());
    }
}
