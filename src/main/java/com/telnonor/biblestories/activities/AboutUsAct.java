/*
 * Shows an about screen with a formatted description, two logos and a feedback link, plus an
 * optional banner ad. onCreate creates the preferences helper first, because loadBannerAd and the
 * redirect dialog both read it. A tap on either logo goes through showRedirectDialog, which asks
 * before opening that logo's URL in an external viewer. The feedback link starts the rating
 * screen. User actions, ad events and the screen start are all reported to the analytics helper.
 */
package com.telnonor.biblestories.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnonor.biblestories.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.winjit.rateus.AnalyticsHelper;
import com.winjit.rateus.RateDialog;

import unnamed.AppConstants;
import unnamed.AppPreferences;

public class AboutUsAct extends AppCompatActivity {
	ImageView clientLogo;
	ImageView winjitLogo;
	TextView infoText, aboutText, shareFeedbackText;
	AlertDialog.Builder dialogBuilder;
	AppPreferences settings;

	/**
	 * Loads banner ad on the about us screen
	 */
	private void loadBannerAd()
	{
		// The stored banner ID is used when present; otherwise the default constant from
		// AppConstants is used.
		String bannerId = settings.getString("ADMOB_BANNER_ID", AppConstants.DEFAULT_BANNER_ID);
		final AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(bannerId);

		Log.d("AdMob Banner", "Loading Banner " + settings.getString("ADMOB_BANNER_ID",""));
		final LinearLayout container = (LinearLayout) findViewById(R.id.ll_ads_container);
		// The container is cleared first so that a repeated call replaces the previous ad view
		// instead of stacking a second one.
		container.removeAllViews();
		container.addView(adView);
		// The emulator is registered as a test device, and the request is tagged for
		// child-directed treatment.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).tagForChildDirectedTreatment(true).build();

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AnalyticsHelper.getInstance(AboutUsAct.this).TrackEvent("About Us Banner Ad Closed", "About Us Banner Ad Closed", "About Us Banner Ad Closed", null);

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// On failure both the ad view and its container are hidden, so the screen keeps no
				// empty ad space.
				adView.setVisibility(View.GONE);
				container.setVisibility(View.GONE);
				AnalyticsHelper.getInstance(AboutUsAct.this).TrackEvent("About Us Banner Ad FailedToLoad", "About Us Banner Ad FailedToLoad", "About Us Banner Ad FailedToLoad", null);

			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The container is shown again here because an earlier failure may have hidden it.
				adView.setVisibility(View.VISIBLE);
				container.setVisibility(View.VISIBLE);
				AnalyticsHelper.getInstance(AboutUsAct.this).TrackEvent("About Us Banner Ad Shown", "About Us Banner Ad Shown", "About Us Banner Ad Shown", null);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				AnalyticsHelper.getInstance(AboutUsAct.this).TrackEvent("About Us Banner Ad Opened", "About Us Banner Ad Opened", "About Us Banner Ad Opened", null);

			}
		});

		// The listener is attached before loading so that no load callback is missed.
		adView.loadAd(adRequest);

	}
    public Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);

        return bundle;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showRedirectDialog(final String url)
    {
        // API 14 and above use the default dialog style, while older versions get the borderless
        // style. The two-argument builder constructor needs API 11, which is why the method is
        // annotated with that target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)  {
            dialogBuilder = new AlertDialog.Builder(AboutUsAct.this);

        } else  {
            dialogBuilder = new AlertDialog.Builder(AboutUsAct.this, R.style.Dialog_No_Border);

        }
        dialogBuilder.setTitle(getString(R.string.app_name));
        dialogBuilder.setMessage("Redirecting to " + url + "\n" + "Do you want to continue?");
        dialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Any exception raised while opening the link is printed rather than
                        // crashing the screen, for example when no app can handle the URL.
                        try {
                            if (settings.isNetworkAvailable()) {
                                Uri link = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, link);
                                startActivity(intent);
                                // The click is tracked only after the viewer activity has been
                                // started successfully.
                                AnalyticsHelper.getInstance(AboutUsAct.this).TrackEvent("Logo Clicked from About Us " + url, "About Us Logo Clicked", "About Us Logo Clicked", null);

                            } else {
                                settings.showNoNetworkMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        dialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                    }

                });

        dialogBuilder.show();

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		settings = new AppPreferences(AboutUsAct.this);



		clientLogo = (ImageView)findViewById(R.id.iv_client_logo);
		winjitLogo = (ImageView)findViewById(R.id.iv_winjit_logo);

		shareFeedbackText = (TextView)findViewById(R.id.tv_share_feedback);
		aboutText = (TextView)findViewById(R.id.tv_about_client);
		// The about string is parsed as HTML, and the link movement method makes its embedded
		// links respond to taps.
		aboutText.setText(Html.fromHtml(getResources().getString(R.string.about_nupur)));
		aboutText.setMovementMethod(LinkMovementMethod.getInstance());

		clientLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRedirectDialog(getResources().getString(R.string.client_url));
				AnalyticsHelper.getInstance(AboutUsAct.this).TrackEvent("About Us Screen", "Client Logo Clicked", "Client Logo Clicked", null);

			}
		});
		winjitLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRedirectDialog(getResources().getString(R.string.winjit_url));
				AnalyticsHelper.getInstance(AboutUsAct.this).TrackEvent("About Us Screen", "Winjit Logo Clicked", "Winjit Logo Clicked", null);

			}
		});


		shareFeedbackText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsHelper.getInstance(AboutUsAct.this).TrackEvent("About Us Screen", "Share Feedback Clicked", "Share Feedback Clicked", null);
				Intent intent=new Intent(AboutUsAct.this, RateDialog.class);
				startActivity(intent);

			}
		});

		// The flag defaults to false, so ads load unless hiding has been explicitly stored.
		if(!settings.getBoolean(AppConstants.KEY_HIDE_ADS,false)) {
			loadBannerAd();
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the toolbar home button has an action, which closes this screen. Every item returns
		// true, so any other selection is also reported as handled.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The tracker is started with its ID before the screen-start event is sent.
		AnalyticsHelper.getInstance(AboutUsAct.this).onStart(AppConstants.ANALYTICS_TRACKER_ID, "About Us");
		AnalyticsHelper.getInstance(AboutUsAct.this).TrackScreenStarted("About Us Screen Start");

	}


}
