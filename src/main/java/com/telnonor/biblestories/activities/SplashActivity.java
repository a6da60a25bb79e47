/*
 * Runs the splash screen's startup chain. After a task-root check it animates the logo and obtains
 * storage permission, registers the device for push at most once a day, fetches the remote version
 * and ad config, loads the video list and opens MainActivity. Each stage starts the next from its
 * callback: the permission result, VersionCheckTask.onPostExecute, the song-list dialog buttons,
 * DataLoadTask.onPostExecute and finally the privacy check, so the steps run in that order. The
 * two AsyncTasks share the activity's progressDialog and configLoader fields, and DataLoadTask
 * relies on VersionCheckTask having created configLoader first. Default preferences keep the
 * stored config version, the last registration time and privacy acceptance across launches.
 */
package com.telnonor.biblestories.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnonor.biblestories.R;
import com.telnonor.biblestories.parser.VersionCls;
import com.google.android.gcm.GCMRegistrar;
import com.winjit.rateus.AnalyticsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AdConfig;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.ConfigLoader;
import unnamed.PrivacyListener;
import unnamed.PrivacyPolicyDialog;
import unnamed.VideoListHolder;
import unnamed.VolleyHelper;

/**
 * Implements PrivacyListener so the privacy dialog can call back into onPrivacyAccepted, which
 * continues to the main screen.
 */
public class SplashActivity extends AppCompatActivity implements PrivacyListener {

    /**
     * Loads the app config off the main thread, either remote or local only, then gives the videos
     * to VideoListHolder and moves on to the privacy step. A remote load that throws falls back to
     * the local config.
     */
    public class DataLoadTask extends AsyncTask<String, Void, Void> {
        AppConfig result;
        /**
         * True only when the user picks "Yes. View" in the song-list prompt; every other path
         * loads the local config.
         */
        boolean useRemote = false;

        public DataLoadTask(boolean useRemote) {
            this.useRemote = useRemote;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Writes the activity-wide progressDialog field that VersionCheckTask also uses. The
            // two never overlap, because a DataLoadTask is only created from the song-list prompt,
            // after the version check has finished.
            progressDialog = ProgressDialog.show(SplashActivity.this, "", "Please wait...", true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        protected Void doInBackground(String... params) {
            Log.d("SplashActivity", "doInBackground: Data parsing");
            if (useRemote) {
                try {
                    // configLoader already exists here. It is created in
                    // VersionCheckTask.onPreExecute, and that task always completes before any
                    // DataLoadTask is started.
                    result = configLoader.loadRemoteConfig(jsonUrl, jsonAssetName);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = configLoader.loadLocalConfig();
                }
            } else {
                result = configLoader.loadLocalConfig();
            }

            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // If no config was produced, the chain stops and the splash stays on screen. A config
            // whose video list is null keeps whatever list VideoListHolder already holds, and
            // navigation continues as long as the holder has any list.
            if (result != null) {
                if (result.getVideos() != null) {
                    VideoListHolder.setVideoList(result.getVideos());
                }
                if (VideoListHolder.getVideoList() != null) {
                    checkPrivacyAndProceed();
                }
            }
        }
    }

    /**
     * Fetches the version config when online and decides whether a newer song list is published.
     * On completion it applies the ad settings and the version gate, which lead to either the
     * update dialog or the song-list prompt.
     */
    public class VersionCheckTask extends AsyncTask<String, Void, Void> {
        AppConfig remoteConfig;
        VersionCls versionInfo;
        /**
         * Set only when the remote version is newer than the stored one and the loader reports the
         * update ready. It decides whether the song-list prompt offers a remote reload.
         */
        boolean updateAvailable = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SplashActivity.this, "", "Please wait...", true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Creates the loader shared with DataLoadTask, which reads the same field later.
            configLoader = new ConfigLoader(hostContext, "Version");
        }

        protected Void doInBackground(String... params) {
            try {
                if (prefHelper.isNetworkAvailable()) {
                    remoteConfig = configLoader.loadVersionConfig(versionUrl, "Version");
                    versionInfo = new VersionCls();
                    versionInfo.setAndroidVersionCls(remoteConfig.getAndroidVersion());
                    // The stored version defaults to 1.0 on first run. Example: a remote 1.2
                    // against a stored 1.0 passes, and if the loader says the update is ready, 1.2
                    // is written so the same version is not offered again next launch. A remote
                    // 1.0 changes nothing.
                    float prefVersion = PreferenceManager.getDefaultSharedPreferences(hostContext).getFloat("VERSION", 1.0f);
                    // Only the first entry of the versions list is compared.
                    float remoteVersion = remoteConfig.getVersions().get(0).getVersion();
                    if (remoteVersion > prefVersion) {
                        if (configLoader.isUpdateReady()) {
                            SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(hostContext).edit();
                            e.putFloat("VERSION", remoteVersion);
                            e.commit();
                            updateAvailable = true;
                        }
                    }
                } else {
                    // Offline, remoteConfig and versionInfo stay null. onPostExecute then only
                    // logs the ad IDs, passes the version gate and shows no prompt, so local data
                    // loads straight away.
                    prefHelper.showNoNetworkMessage();
                }
            } catch (Exception e) {
                // Any failure here is swallowed, and onPostExecute still runs with whatever fields
                // were set before it.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Ad settings are applied first, so they are stored even when the version gate
                // then shows the blocking update dialog.
                handleAdConfig(remoteConfig);
                handleVersionCheck(versionInfo, updateAvailable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Context context;
    boolean initialized = false;
    VideoListHolder videoListHolder;
    private String jsonAssetName = "";
    private String jsonUrl = "";
    private ConfigLoader configLoader;
    private Context hostContext;
    private ObjectAnimator logoAnimator;
    private AppPreferences prefHelper;
    private ProgressDialog progressDialog;
    ImageView splashImage;
    private String versionUrl = "";

    public static void openPlayStore(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        boolean marketFound = false;
        Iterator<ResolveInfo> it = context.getPackageManager().queryIntentActivities(goToMarket, 0).iterator();
        while (it.hasNext()) {
            ResolveInfo otherApp = it.next();
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ComponentName otherAppActivity = new ComponentName(otherApp.activityInfo.applicationInfo.packageName, otherApp.activityInfo.name);
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                goToMarket.setComponent(otherAppActivity);
                context.startActivity(goToMarket);
                marketFound = true;
                break;
            }
        }
        if (!marketFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * With needNewSongList, asks whether to fetch the newer list: Yes loads the remote config and
     * No loads the local one. The dialog is not cancelable, so one of the buttons must be chosen.
     * Without the flag, local data loads immediately.
     */
    private void showSongListPrompt(boolean needNewSongList) {
        try {
            if (needNewSongList) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle("New Song List");
                alertDialogBuilder.setMessage("New Songs Available!! Would you like to view the New Songs?");
                alertDialogBuilder.setPositiveButton("Yes. View", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        dialog.cancel();
                        try {
                            new DataLoadTask(true).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton("No. Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new DataLoadTask(false).execute();
                    }
                });
                alertDialogBuilder.show();
                // Returning here keeps the local load below from starting while the dialog waits
                // for a choice.
                return;
            }
            new DataLoadTask(false).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before anything that uses prefHelper, hostContext or the URL fields, which is why
     * onCreate calls it before the permission step.
     */
    private void initViews() {
        hostContext = this;
        splashImage = (ImageView) findViewById(R.id.iv_splash_anim);
        videoListHolder = VideoListHolder.getInstance();
        prefHelper = new AppPreferences(this);
        versionUrl = hostContext.getString(R.string.str_version_url);
        jsonUrl = hostContext.getString(R.string.str_json_url);
        jsonAssetName = getApplicationContext().getString(R.string.Json_name_in_assets);
    }

    /**
     * Offline users skip the policy entirely. Online, the policy dialog appears only if it was
     * never accepted and a privacy URL is set; handleAdConfig may have just replaced that URL.
     * Acceptance comes back through onPrivacyAccepted.
     */
    private void checkPrivacyAndProceed() {
        if (!prefHelper.isNetworkAvailable()) {
            openMainAfterDelay();
        } else if (!prefHelper.getBoolean("PRIVACY_POLICY", false) && !PrivacyPolicyDialog.privacyUrl.equalsIgnoreCase("")) {
            new PrivacyPolicyDialog(this, this, this).showPolicy(PrivacyPolicyDialog.privacyUrl);
        } else {
            openMainAfterDelay();
        }
    }

    /**
     * Waits 3000 ms on a Timer thread, then launches MainActivity and finishes the splash, so the
     * splash stays on screen for three more seconds after loading.
     */
    private void openMainAfterDelay() {
        new Timer().schedule(new TimerTask() {
            public void run() {
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
            }
        }, 3000);
    }

    /**
     * On API 23 and later, continues at once if storage write is granted. Otherwise it requests
     * storage write, phone state and location under request code 101 and waits for
     * onRequestPermissionsResult. Older versions grant permissions at install, so registration
     * starts directly.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                registerDailyToken();
                return;
            } else {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION"}, 101);
                return;
            }
        }
        registerDailyToken();
    }

    /**
     * Registers for push at most once per 24 hours (86,400,000 ms) while online, then always
     * starts the version check. Startup therefore continues even when offline or when registration
     * throws.
     */
    private void registerDailyToken() {
        if (prefHelper.isNetworkAvailable()) {
            try {
                long now = System.currentTimeMillis();
                // A missing value reads as 0, so the difference is huge and the first online
                // launch always registers.
                long lastRegistration = getLongPref(AppConstants.KEY_LAST_REGISTRATION, 0);
                if (now - lastRegistration > 1000 * 60 * 60 * 24) {
                    registerDevice(now);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startVersionCheck();
    }

    public long getLongPref(String key, long value) {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(key, value);
    }

    /**
     * Rotates the splash image endlessly, on top of the GIF that Glide loads into it, until
     * stopSplashAnimation clears it.
     */
    public void startSplashAnimation() {
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        splashImage.startAnimation(rotateAnim);
    }

    /**
     * Shows the forced update dialog when the installed versionCode is below the remote threshold;
     * otherwise it continues to the song-list prompt. The gate only applies when current is
     * non-zero and the threshold is above 1. Example: threshold 5 with installed 3 shows the
     * dialog, while installed 5 or threshold 1 goes on to the prompt.
     */
    void handleVersionCheck(VersionCls versionInfo, boolean updateAvailable) {
        boolean showSongList = true;
        int installedVersion = 0;
        try {
            // If the lookup fails, installedVersion stays 0, which is below any active threshold
            // and so triggers the update dialog.
            installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!(versionInfo == null || versionInfo.getAndroidVersionCls() == null)) {
            if (!(versionInfo.getAndroidVersionCls().getiCurrent() == 0 || versionInfo.getAndroidVersionCls().getiThreshold() == 0 || versionInfo.getAndroidVersionCls().getiThreshold() <= 1 || installedVersion >= versionInfo.getAndroidVersionCls().getiThreshold())) {
                showSongList = false;
                showUpdateDialog(versionInfo.getAndroidVersionCls().getStrCurrentName(), updateAvailable);
            }
        }
        if (showSongList) {
            showSongListPrompt(updateAvailable);
        }
    }

    @SuppressLint({"NewApi", "SimpleDateFormat", "HardwareIds"})
    public void registerDevice(final Long timestamp) {
        RequestQueue queue = VolleyHelper.getRequestQueue(this);
        GCMRegistrar.checkDevice(hostContext);
        GCMRegistrar.checkManifest(hostContext);
        String strToken = GCMRegistrar.getRegistrationId(hostContext);
        Log.d("strtoken", strToken.equals("") ? "no token" : "token present");
        Log.d("strToken = ", strToken.equals("") ? "no token" : "token present");
        if (strToken.equals("")) {
            try {
                GCMRegistrar.register(hostContext, "YOUR_GCM_SENDER_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The token is read again here in case the registration above has stored one by now.
            strToken = GCMRegistrar.getRegistrationId(hostContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("strToken = ", strToken.equals("") ? "no token" : "token present");
        String str_Device_ID = ((TelephonyManager) hostContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        SimpleDateFormat sdfToSetTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String str_LastUsedWithin = sdfToSetTime.format(new Date());
        // Replace the milliseconds and zone offset with a fixed "000Z" suffix
        str_LastUsedWithin = str_LastUsedWithin.substring(0, str_LastUsedWithin.length() - 8) + "000Z";
        String str_OSVersion = Build.VERSION.RELEASE;
        String str_DeviceDetails = Build.VERSION.RELEASE;
        String str_Model = Build.MODEL;
        String str_AppVersion = "";
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str_AppVersionCode = pInfo.versionName;
        str_AppVersion = String.valueOf(pInfo.versionCode);
        String str_Manufacturer = Build.MANUFACTURER;
        String str_Brand = Build.MANUFACTURER;
        String strEmail = null;
        try {
            // When several accounts look like email addresses, the last one found wins. A failure
            // leaves the email null, which the concatenation below sends as the text null.
            for (Account account : AccountManager.get(hostContext).getAccounts()) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    strEmail = account.name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            strEmail = null;
        }
        String strURL = "http://push.example:82/api/Push/SetTokenUserData?Platform=" + "Android" + "&ProductCode=" + getString(R.string.application_product_code) + "&tokenCode=" + strToken + "&bIsDevelopment=false&DeviseDetails=" + str_DeviceDetails + "&DeviceId=" + str_Device_ID + "&OSVersion=" + str_OSVersion + "&UserName=null&email=" + strEmail + "&city=null&LastUsedwithin=" + str_LastUsedWithin + "&Model=" + str_Model + "&AppVersionCode=" + str_AppVersionCode + "&Manufacturer=" + str_Manufacturer + "&Brand=" + str_Brand + "&AppVersion=" + str_AppVersion + "&ScreenWidth=" + screenWidth + "&ScreenHeight=" + screenHeight + "&Tags=" + getString(R.string.wine_tags_all);
        // A final copy lets the response listener check whether a token was actually sent.
        final String token = strToken;
        // Only spaces are encoded; other characters in values such as the model name go into the
        // URL unchanged.
        if (!(strURL == null || strURL.length() <= 0 || strURL.equals(""))) {
            strURL = strURL.replace(" ", "%20");
        }
        queue.add(new StringRequest(Request.Method.GET, strURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                System.out.print("Success");
                if (!token.equals("")) {
                    SplashActivity.this.setLongPref(AppConstants.KEY_LAST_REGISTRATION, timestamp);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.print("Failed");
            }
        }));
    }

    /**
     * Blocks the app until it is updated. The only button opens the store and finishes, and the
     * key listener consumes every key, finishing the activity on Back, so the dialog cannot simply
     * be dismissed.
     */
    public void showUpdateDialog(String strAppName, boolean useRemote) {
        AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);
        alert_dialog.setTitle(getString(R.string.app_update_title));
        alert_dialog.setMessage(getString(R.string.app_update_message, strAppName));
        alert_dialog.setCancelable(false);
        alert_dialog.setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SplashActivity.openPlayStore(SplashActivity.this);
                SplashActivity.this.finish();
            }
        });
        alert_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SplashActivity.this.finish();
                }
                return true;
            }
        });
        alert_dialog.show();
    }

    /**
     * Copies ad settings from the remote config into preferences and AppConstants flags. The
     * banner ID is stored only when the banner is active, compared case-insensitively with "true".
     * The interstitial ID is stored whenever an interstitial entry exists, but its flags and
     * interval are set only when it is active. A non-null privacy URL replaces the one
     * checkPrivacyAndProceed reads later.
     */
    public void handleAdConfig(AppConfig remoteConfig) {
        if (remoteConfig != null) {
            AdConfig banner = remoteConfig.getAdMobBanner();
            if (banner != null && banner.isActive().equalsIgnoreCase("true")) {
                try {
                    prefHelper.putString("ADMOB_BANNER_ID", banner.getAdUnitId().trim());
                    AppConstants.bannerAdEnabled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AdConfig interstitials = remoteConfig.getAdMobInterstitials();
            if (interstitials != null) {
                try {
                    prefHelper.putString("ADMOB_INTERSTITIALS_ID", interstitials.getAdUnitId());
                    if (interstitials.isActive().equalsIgnoreCase("true")) {
                        AppConstants.interstitialAdEnabled = true;
                        AppConstants.interstitialAdReady = true;
                        AppConstants.interstitialInterval = interstitials.getTime();
                        prefHelper.putString("ADMOB_INTERSTITIALS_ID", interstitials.getAdUnitId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (remoteConfig.getPrivacyUrl() != null) {
                PrivacyPolicyDialog.privacyUrl = remoteConfig.getPrivacyUrl();
            }
        }
        // Logs the stored IDs even when remoteConfig is null, so values saved on earlier launches
        // still appear.
        AppLogger.log("AdMob Banner Id ", prefHelper.getString("ADMOB_BANNER_ID", ""));
        AppLogger.log("AdMob Inter Id ", prefHelper.getString("ADMOB_INTERSTITIALS_ID", ""));
    }

    public void stopSplashAnimation() {
        splashImage.clearAnimation();
    }

    public void setLongPref(String key, long value) {
        // commit writes synchronously, so the value is persisted before the method returns.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void startVersionCheck() {
        new VersionCheckTask().execute();
    }

    @Override
    public void onPrivacyAccepted() {
        // Records acceptance so the policy is skipped on later launches, then continues to
        // MainActivity.
        prefHelper.putBoolean("PRIVACY_POLICY", true);
        openMainAfterDelay();
        AnalyticsHelper.getInstance(this).TrackEvent("Privacy Policy", "Privacy Policy Permissions Accept", "Privacy Policy Accept", null);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Only the task root runs the startup chain; any other instance finishes immediately
        // without starting it.
        if (isTaskRoot()) {
            context = this;
            initViews();
            Glide.with(context).load(R.drawable.project_anim).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(splashImage);
            startSplashAnimation();
            checkStoragePermission();
            return;
        }
        finish();
    }

    protected void onDestroy() {
        GCMRegistrar.onDestroy(this);
        super.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermission = false;
        switch (requestCode) {
            case 101:
                // Only the first result, storage write, decides the outcome. Denying phone state
                // or location alone still lets startup continue, while denying storage ends the
                // splash before the main screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                }
                if (hasPermission) {
                    registerDailyToken();
                    return;
                } else {
                    prefHelper.showMessage("Permission Denied. Please try again later.");
                    finish();
                    return;
                }
            // This activity only issues request code 101; any other code is ignored.
            default:
                return;
        }
    }

    protected void onStart() {
        super.onStart();
        // Sets the shared tracking ID on every start, before the analytics helper is started with
        // it.
        AppConstants.analyticsTrackingId = getString(R.string.google_analytics);
        AnalyticsHelper.getInstance(this).onStart(AppConstants.analyticsTrackingId, "Splash Screen Started");
        AnalyticsHelper.getInstance(this).TrackEvent("Splash Screen Started", "Splash Screen Started", "Splash Screen Started", null);
    }

    protected void onStop() {
        AnalyticsHelper.getInstance(this).TrackScreenStarted("Splash Screen Stopped");
        super.onStop();
    }
}
