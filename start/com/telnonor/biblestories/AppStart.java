/*
 * The loop in start() moves from screen to screen. Each pass grants a newly requested permission
 * set, runs the main looper, presses the positive button of a newly shown dialog, and follows the
 * next started activity. The loop stops at MainActivity, at a screen that finishes without
 * starting another, or after 300 passes. The shared seen list makes sure each permission request,
 * toast and dialog is handled and printed once.
 */
package com.telnonor.biblestories;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import configserver.ConfigServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, where Robolectric is its host: starts the config server replacement,
 * launches the manifest's launcher activity, grants what it asks for, answers its dialogs as a
 * user would, and prints what it shows until the main screen lists its videos. It asserts
 * nothing; it runs only from the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Holds the permission arrays, toasts and dialogs already handled. Arrays compare by identity,
     * so a new request naming the same permissions counts as new.
     */
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Serves the config files the app fetches; it is stopped at the end so its port is
        // released.
        HttpServer server = ConfigServer.start(ConfigServer.FILES, ConfigServer.PORT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent picks the first screen, so no activity class is named
        // here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        // With idle() sleeping 100 ms each pass, 300 passes cap the walk at about 30 seconds of
        // sleep plus processing.
        for (int i = 0; i < 300 && !activity.getClass().getSimpleName().equals("MainActivity"); i++) {
            // getLastRequestedPermission is null until a screen asks, and then asked stays null
            // and nothing is granted.
            String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                    : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            if (asked != null && !seen.contains(asked)) {
                seen.add(asked);
                System.out.println("[permissions asked, granted] " + String.join(", ", asked));
                shadowOf(app).grantPermissions(asked);
                // new int[asked.length] is all zeros, and 0 is PERMISSION_GRANTED, so every entry
                // reports granted.
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                        asked, new int[asked.length]);
            }
            idle();
            answerDialog();
            // Starts are read from the application's shadow, so a start from any activity is seen;
            // an intent without a component is ignored.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            } else if (activity.isFinishing()) {
                System.out.println("[closed] " + activity.getClass().getSimpleName());
                break;
            }
        }
        idle();
        // list is null if the walk ended on another screen, and then no rows are printed.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_video);
        System.out.println("[main screen] " + activity.getTitle());
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.item_tv_episode)).getText());
        }
        server.stop(0);
    }

    /**
     * Builds and resumes the activity named by the intent's component, passing the intent so its
     * extras arrive. A class that is not an Activity makes asSubclass throw ClassCastException.
     */
    private Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("[screen] " + intent.getComponent().getShortClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's tasks and timers run for a moment. */
    private void idle() throws InterruptedException {
        // The sleep gives background work time to post results before the looper runs them. Only
        // the latest toast is checked, so of two toasts in one pass only the last is printed.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && !seen.contains(toast)) {
            seen.add(toast);
            System.out.println("[message] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Prints a newly shown dialog's texts and presses its positive button. */
    private void answerDialog() {
        // Only support AlertDialogs with a positive button are answered. Any other dialog is not
        // added to seen, so it is looked at again on the next pass.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || seen.contains(dialog)) {
            return;
        }
        Button positive = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) : null;
        if (positive == null) {
            return;
        }
        seen.add(dialog);
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        System.out.println("[dialog]" + texts + "\n  -> " + positive.getText());
        positive.performClick();
    }

    /**
     * Walks the view tree depth first, adding each shown, non-empty TextView's text on its own
     * indented line, so titles, messages and button labels print in layout order.
     */
    private void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
