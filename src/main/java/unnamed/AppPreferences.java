/*
 * Stores string and boolean settings in the app's default SharedPreferences and adds helpers for
 * the network state, the external storage state, toasts and a progress dialog. Each put uses
 * commit, which writes synchronously, so a read right after it sees the new value. Toasts are
 * posted through a main-looper Handler. The progress dialog is built on the context given to the
 * constructor, and only one dialog is tracked at a time.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Settings shared by the screens (the default preferences store) and the messages, progress and
 * network checks they use. Messages may be asked for from any thread; they show on the main one.
 */
public class AppPreferences {

    private final Context context;
    private final SharedPreferences prefs;
    private ProgressDialog progressDialog;

    public AppPreferences(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, which counts as offline
        // here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Downloads are written to external storage, so one can start only while it is mounted.
     */
    public boolean isDownloadStarted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public void showNoNetworkMessage() {
        showMessage(AppConstants.NO_NETWORK_MESSAGE);
    }

    public void showMessage(String message) {
        show(message, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    public void showToast(String message) {
        show(message, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    private void show(final String message, final int duration, final int gravity) {
        // Posting to the main looper lets background threads ask for messages; even on the main
        // thread the toast only appears after the current work ends.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
                toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        });
    }

    public void showProgress() {
        // Any dialog already showing is dismissed first, so replacing the field's reference never
        // leaves an old dialog on screen.
        hideProgress();
        // Indeterminate and cancelable, so the user can dismiss it with Back even if hideProgress
        // is never called.
        progressDialog = ProgressDialog.show(context, "", "Please wait...", true, true);
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
