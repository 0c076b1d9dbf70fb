/*
 * Shows one satellite image, chosen by the current hour and ten-minute slot, in a WebView and lets
 * the user download it. onCreateView sets up the WebView and swipe-to-refresh and calls loadImage,
 * which computes imageUrl and loads it. It then adds banner ads at the top and bottom and requests
 * an interstitial. Refreshing calls loadImage again, which replaces timestamp and imageUrl. The
 * floating button downloads the current imageUrl, after the interstitial is closed if one is
 * ready, or immediately otherwise.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ads.util.AppUtils;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;

public class WaterVapourAusFragment extends Fragment {
	public Context context;
	public String timestamp;
	/**
	 * Shared between loadImage, which writes it, and the two download paths, which read it.
	 */
	public String imageUrl;
	/**
	 * Reassigned on every download: from the container context after the ad, and from the activity
	 * without the ad.
	 */
	public DownloadManager downloadManager;
	public SwipeRefreshLayout swipeRefresh;
	public WebView webView;
	public AdView adViewUp, adViewDown;
	public InterstitialAd interstitialAd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_water_vapour_aus, container, false);
		// The container's context is used for the ads and inside the click listeners.
		context = container.getContext();

		this.webView = view.findViewById(R.id.webViewWatervapourAus);
		swipeRefresh = view.findViewById(R.id.swipeWatervapourAus);
		// A refresh rebuilds the URL from the clock, so it can move the image on to a newer slot.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadImage();
			}
		});
		// Runs before the button listener exists, so imageUrl has a value before any click.
		loadImage();

		MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
		// Yeni banner ekliyoruz
		adViewUp = new AdView(context);
		// LayoutParams i reklam için ayarlıyoruz
		AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, adViewUp);
		adViewUp.setAdSize(AdSize.SMART_BANNER);
		AdRequest adRequestUp = AppUtils.addAdViewToLayout((view.findViewById(R.id.frame_WatervapourAusUp)), adViewUp);
		adViewUp.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adViewUp.loadAd(adRequestUp);
		adViewDown = new AdView(context);
		// LayoutParams i reklam için ayarlıyoruz
		AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, adViewDown);
		adViewDown.setAdSize(AdSize.SMART_BANNER);
		AdRequest adRequestDn = AppUtils.addAdViewToLayout((view.findViewById(R.id.frame_WatervapourAusDn)), adViewDown);
		adViewDown.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adViewDown.loadAd(adRequestDn);

		//Adding Interstitial ad
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest1 = AppUtils.buildAdRequest();
		// This is the only interstitial request in the shown code, made once per created view.
		interstitialAd.loadAd(adRequest1);

		FloatingActionButton fab = view.findViewById(R.id.fabWatervapourAus);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Eğer reklam hazırsa göster
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					// In this branch the download runs only inside onAdClosed(). onAdLoaded() is empty, so nothing
					// is downloaded there.
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							// Setup download request
							downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
							// imageUrl is read at ad close, so the downloaded file follows any
							// refresh made while the ad was open.
							DownloadManager.Request request =
									AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

							// Set request title
							Date dt = new Date();
							SimpleDateFormat format =
									new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
							// The "UTC" zone, the format and the title prefix go to
							// setFormatTimeZone. Its result, with the current date, sets the
							// request title.
							AppUtils.setRequestTitle(format, dt,
									AppUtils.setFormatTimeZone("UTC", format,
											"Welterex Satellite Australia Water Vapor Image "), request);
							// Enqueue download
							downloadManager.enqueue(request);
							// Here the request is queued before the Toast appears, and the
							// visibility flag gives a notification when the download completes.
							Toast.makeText(context, "Welterex Satellite " +
									"Australia Water Vapor Image are being downloaded\"", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onAdLoaded() {

						}
					});
				}
				else {
					// Setup download request
					downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
					DownloadManager.Request request =
							AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

					// Set request title
					Date dt = new Date();
					SimpleDateFormat format =
							new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					AppUtils.setRequestTitle(format, dt,
							AppUtils.setFormatTimeZone("UTC", format,
									"Welterex Satellite Australia Water Vapor Image "), request);
					// The string returned by enqueueDownload is the prefix passed to
					// appendFormattedDate, and that result is the Snackbar text. The action has no
					// listener.
					AppUtils.showSnackbar(view,
							AppUtils.appendFormattedDate(format, dt,
									AppUtils.enqueueDownload(downloadManager, request,
											"Welterex Satellite Australia Water Vapor Image Of Dated "),
									" are being downloaded"), Snackbar.LENGTH_LONG,
							"Action", null);
				}
			}
		});

		return view;
	}

	/**
	 * Sets up the WebView, including JavaScript, builds the URL for the current slot, loads it and
	 * returns it. The callers ignore the returned value.
	 */
	public String loadImage() {
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);

		// Hour and minute come from the returned Calendar. In this class, the spinner is turned
		// off only in onPageFinished.
		Calendar rightNow = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
		String timeNow = String.format(Locale.US, "%02d", rightNow.get(Calendar.HOUR_OF_DAY));
		// With the GMT-00:30 zone the clock runs 30 minutes behind UTC, so 21:10 UTC reads as hour
		// 20 and minute 40.
		int minutesNow = Integer.parseInt(String.format("%02d", rightNow.get(Calendar.MINUTE)));
		DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
		// Round the minutes down to the last 10-minute image slot
		int minutes = 0;
		// Minute 40 matches the test for 40 and gives slot 40, so the stamp uses hour 20 and slot
		// 40. Minutes 0 to 9 give 00.
		if (minutesNow >= 50)
			minutes = 50;
		else if (minutesNow >= 40)
			minutes = 40;
		else if (minutesNow >= 30)
			minutes = 30;
		else if (minutesNow >= 20)
			minutes = 20;
		else if (minutesNow >= 10)
			minutes = 10;
		String minutesString = formatter.format(minutes);
		// Built from the two-digit hour, an empty string and the two-digit slot, with no date
		// part.
		timestamp = AppUtils.concatThreeStrings(timeNow, "", minutesString);
		// Only the aus folder and file prefix are fixed. The rest of the file name comes from the
		// stamp.
		imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/aus/aus_b08_"), timestamp, ".jpg");
		webView.loadUrl(imageUrl);

		// A fresh client replaces the old one on each call. It clears the spinner after a finished
		// page and loads the bundled error page on a failed load.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				swipeRefresh.setRefreshing(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String unavailableImageUrl) {
				webView.loadUrl("file:///android_asset/error.html");
			}
		});
		return imageUrl;
	}
}
