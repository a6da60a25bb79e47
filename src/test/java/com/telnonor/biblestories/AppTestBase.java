/*
 * Base class for Robolectric tests. The first test starts one ConfigServer on a temporary
 * directory with two extra handlers, and every test copies ConfigServer.FILES over that directory
 * again, so files that earlier tests rewrote get their original content back. Setup also mounts
 * external storage and resets the static list, the privacy url, the ad flags, the progress map and
 * the details fields that the app reads. The helpers drive the main looper (idle, waitUntil),
 * start MainActivity with the bundled list, and look up rows of the video RecyclerView.
 */
package com.telnonor.biblestories;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telnonor.biblestories.activities.MainActivity;
import com.telnonor.biblestories.fragments.VideoDetailsFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import configserver.ConfigServer;
import unnamed.AppConstants;
import unnamed.ConfigLoader;
import unnamed.PrivacyPolicyDialog;
import unnamed.VideoListHolder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Serves a fresh copy of the config server's files for each test (plus "/slow/", a video that
 * arrives over about two seconds, and "/cut/", one cut off partway) and puts the app's static state back as a new start finds it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String SERVER = "http://localhost:" + ConfigServer.PORT + "/";
    /**
     * Static, so every test in the JVM shares the directory and the server.
     */
    protected static File served;
    private static HttpServer server;

    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        // The server is static and never stopped, so it is started only once and stays up for
        // later tests and classes.
        if (server == null) {
            served = Files.createTempDirectory("served").toFile();
            server = ConfigServer.start(served, ConfigServer.PORT);
            server.createContext("/slow/", exchange -> {
                // Declares 100 KB and sends it as 100 writes of 1 KB with a 20 ms pause each,
                // which takes about two seconds and moves progress up in steps of about 1%.
                exchange.sendResponseHeaders(200, 100 * 1024);
                try (OutputStream out = exchange.getResponseBody()) {
                    for (int i = 0; i < 100; i++) {
                        out.write(new byte[1024]);
                        out.flush();
                        Thread.sleep(20);
                    }
                } catch (InterruptedException | IOException e) {
                    // the app hung up
                }
                exchange.close();
            });
            server.createContext("/cut/", exchange -> {
                // A length of 0 makes the response chunked. The handler throws after 1 KB without
                // a final chunk, so the client gets a body that stops partway.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[1024]);
                exchange.getResponseBody().flush();
                throw new IOException("connection cut");
            });
        }
        Path from = ConfigServer.FILES.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // files::iterator lets the stream be used in a for-each loop. Files.walk yields each
            // directory before the files inside it, so mkdirs runs before the copies into it.
            for (Path file : (Iterable<Path>) files::iterator) {
                // The root directory relativizes to an empty path and resolves to served itself.
                Path to = served.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    to.toFile().mkdirs();
                } else {
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        // Mounted storage makes AppPreferences.isDownloadStarted return true.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An empty list means no videos remain from an earlier test until startMain loads the list
        // again.
        VideoListHolder.setVideoList(new java.util.ArrayList<>());
        PrivacyPolicyDialog.privacyUrl = "";
        // The chained assignment sets all three flags to false.
        AppConstants.bannerAdEnabled = AppConstants.interstitialAdEnabled = AppConstants.interstitialAdReady = false;
        MainActivity.videoPositions.clear();
        VideoDetailsFragment.fromFavourites = false;
        VideoDetailsFragment.currentPosition = 0;
    }

    protected static void writeServed(String name, String text) throws IOException {
        Files.write(new File(served, name).toPath(), text.getBytes("UTF-8"));
    }

    /** Runs the main looper until the condition holds, letting the app's threads work meanwhile. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 200 tries with 50 ms sleeps give about ten seconds, plus the idle time, before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            // Idling runs the work posted to the main thread, such as MainActivity's runOnUiThread
            // download events, while the background threads keep going.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen as the splash leaves it: the local list loaded. */
    protected MainActivity startMain() {
        // Loads the local config, either the kept copy or the asset, into the same holder the
        // screens read.
        VideoListHolder.setVideoList(new ConfigLoader(app, "Version").loadLocalConfig().getVideos());
        // setup() takes the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    protected static RecyclerView list(MainActivity main) {
        // Idling first lets pending layout and binds finish before the children are read.
        idle();
        return (RecyclerView) main.findViewById(R.id.rv_video);
    }

    protected static View row(MainActivity main, int position, int id) {
        // getChildAt counts attached children, so the index matches the adapter position only
        // while the list is scrolled to the top.
        return list(main).getChildAt(position).findViewById(id);
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
