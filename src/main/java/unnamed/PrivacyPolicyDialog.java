/*
 * Shows a non-cancelable dialog that wraps a WebView loading the given url. Only its Accept button
 * closes it; that button dismisses the dialog and then calls the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

/**
 * Shows the privacy policy page; accepting it tells the listener.
 */
public class PrivacyPolicyDialog {

    /**
     * Static and empty by default; the test setup sets it back to empty before each test.
     */
    public static String privacyUrl = "";
    private final Activity activity;
    private final Context context;
    private final PrivacyListener listener;

    public PrivacyPolicyDialog(Activity activity, Context context, PrivacyListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
    }

    public void showPolicy(String url) {
        // The WebView is built on the given context, while the dialog itself is built on the
        // activity.
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        new AlertDialog.Builder(activity)
                .setTitle("Privacy Policy")
                .setView(webView)
                .setCancelable(false)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs after dismiss; the listener must be non-null, or tapping Accept
                        // throws.
                        listener.onPrivacyAccepted();
                    }
                })
                .show();
    }
}
