/*
 * Robolectric tests of AboutUsAct. They check that the client text carries a link, that each logo
 * asks for confirmation before opening the browser, that feedback opens RateDialog and that Home
 * finishes the screen. They also check that going offline blocks the redirect with a toast and
 * that hiding ads leaves the ad container empty but visible.
 */
package com.telnonor.biblestories.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnonor.biblestories.AppTestBase;
import com.telnonor.biblestories.R;
import com.winjit.rateus.RateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutUsTest extends AppTestBase {

    /**
     * Idling after setup lets work posted during creation finish before the assertions run.
     */
    private AboutUsAct start() {
        AboutUsAct about = Robolectric.buildActivity(AboutUsAct.class).setup().get();
        idle();
        return about;
    }

    /**
     * Clicks the logo, checks that the latest dialog names the url, and returns the dialog so the
     * caller can choose a button.
     */
    private static AlertDialog tapLogo(AboutUsAct about, int logo, String url) {
        about.findViewById(logo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Redirecting to " + url + "\nDo you want to continue?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void aboutUsShowsLinkedTextLogosRedirectAndFeedbackOpensRating() {
        AboutUsAct about = start();
        Spanned text = (Spanned) ((TextView) about.findViewById(R.id.tv_about_client)).getText();
        assertEquals("https://client.example.com/", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
        // With default settings the ad container is expected to be GONE.
        assertEquals(View.GONE, about.findViewById(R.id.ll_ads_container).getVisibility());

        // With a network, the positive button starts an ACTION_VIEW intent for the client url.
        tapLogo(about, R.id.iv_client_logo, "https://client.example.com/").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://client.example.com/", browser.getDataString());

        AlertDialog dialog = tapLogo(about, R.id.iv_winjit_logo, "https://developer.example.com/");
        // The negative button closes the dialog and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(about).getNextStartedActivity());

        about.findViewById(R.id.tv_share_feedback).performClick();
        assertEquals(RateDialog.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // Choosing the home menu item finishes the activity.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void redirectWithoutNetworkShowsMessage() {
        // A null active network info reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        AboutUsAct about = start();
        tapLogo(about, R.id.iv_client_logo, "https://client.example.com/").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.showedToast(AppConstants.NO_NETWORK_MESSAGE));
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void hiddenAdsRequestNoBanner() {
        // Written before start, so the activity sees it during creation.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppConstants.KEY_HIDE_ADS, true).commit();
        AboutUsAct about = start();
        ViewGroup container = (ViewGroup) about.findViewById(R.id.ll_ads_container);
        // No banner is added, yet unlike the default case the container stays VISIBLE.
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
    }
}
