/*
 * Shows one of three satellite images, picked by a stored page number, in a WebView and lets the
 * user download the image being shown. onCreateView reads the page number through
 * SatelliteDbHelper into a TextView, parses it into pageIndex and passes it to loadImage.
 * loadImage builds the image URL from the current hour and ten-minute slot, stores it in imageUrl
 * and loads it. Swipe-to-refresh calls loadImage again, so imageUrl holds the URL built most
 * recently. The floating button downloads that URL, and it first shows an interstitial ad when one
 * is ready. Banner ads are added at the top and at the bottom.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.TextView;
import android.widget.Toast;

import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ads.util.AppUtils;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;

public class NaturalColourSeAsiaFragment extends Fragment {
	public Context context;
	/**
	 * Page number parsed from the TextView. loadImage maps 0, 1 and 2 to the se1, se2 and se3
	 * image folders and builds no URL for any other value.
	 */
	public int pageIndex;
	/**
	 * Hour-and-minute stamp used in the image file name, rewritten on each loadImage call that
	 * picks a page.
	 */
	public String timestamp;
	/**
	 * The last URL built by loadImage. The download code reads it when it builds a request, so a
	 * refresh before that changes what gets downloaded.
	 */
	public String imageUrl;
	/**
	 * Looked up again on every download: from the container context in the ad branch, and from the
	 * activity in the other branch.
	 */
	public DownloadManager downloadManager;
	public SwipeRefreshLayout swipeRefresh;
	public WebView webView;
	/**
	 * Opened in onCreateView only to read the page number, and closed right after.
	 */
	public SatelliteDbHelper dbHelper;
	public AdView adViewUp, adViewDown;
	public InterstitialAd interstitialAd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_natural_colour_south_east_asia, container, false);
		// The container's context is kept for the database helper, the ads and the download code
		// in the click listeners.
		context = container.getContext();
		dbHelper = new SatelliteDbHelper(context);

		Cursor cursor = dbHelper.querySoutheastAsia();
		// Every row writes column 1 into the same TextView, so with several rows the last one
		// wins. With no rows, the layout's own text stays.
		while (cursor.moveToNext()) {
			AppUtils.setCursorText(cursor, 1, view.findViewById
					(R.id.textViewNaturalColourSouthEastAsia));
		}
		// Both are closed at once because this class does not touch the database again.
		cursor.close();
		dbHelper.close();

		// Must come after the cursor loop, because the number is parsed from the text that loop
		// has just written.
		pageIndex = AppUtils.parseTextInt(view.findViewById(R.id.textViewNaturalColourSouthEastAsia));
		this.webView = view.findViewById(R.id.webViewNaturalColourSouthEastAsia);
		swipeRefresh = view.findViewById(R.id.swipeNaturalColourSouthEastAsia);
		// Refresh reuses the pageIndex fixed when the view was created, so only the time slot can
		// change, not the image set.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadImage(pageIndex);
			}
		});
		// Runs before the ads and the button are set up, so for pages 0 to 2 imageUrl is already
		// set when the button can first be pressed.
		loadImage(pageIndex);

		MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
		// Yeni banner ekliyoruz
		adViewUp = new AdView(context);
		// LayoutParams i reklam için ayarlıyoruz
		AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, adViewUp);
		adViewUp.setAdSize(AdSize.SMART_BANNER);
		AdRequest adRequestUp = AppUtils.addAdViewToLayout((view.findViewById(R.id.frame_NaturalColourSouthEastAsiaUP)), adViewUp);
		adViewUp.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		// The unit ID is set before loadAd. The same order is used for the bottom banner.
		adViewUp.loadAd(adRequestUp);
		adViewDown = new AdView(context);
		// LayoutParams i reklam için ayarlıyoruz
		AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, adViewDown);
		adViewDown.setAdSize(AdSize.SMART_BANNER);
		AdRequest adRequestDn = AppUtils.addAdViewToLayout((view.findViewById(R.id.frame_NaturalColourSouthEastAsiaDn)), adViewDown);
		adViewDown.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adViewDown.loadAd(adRequestDn);

		//Adding Interstitial ad
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest1 = AppUtils.buildAdRequest();
		// In the shown code, the interstitial is requested only here, once per created view.
		interstitialAd.loadAd(adRequest1);

		FloatingActionButton fab = view.findViewById(R.id.fabNaturalColourSouthEastAsia);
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
							// imageUrl is read when the ad closes, so it is the URL from whichever
							// loadImage call ran last before that moment.
							DownloadManager.Request request =
									AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

							// Set request title
							Date dt = new Date();
							SimpleDateFormat format =
									new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
							// setFormatTimeZone gets "UTC", the format and the title prefix. Its
							// result goes, with the current date, to setRequestTitle to name the
							// request.
							AppUtils.setRequestTitle(format, dt,
									AppUtils.setFormatTimeZone("UTC", format,
											"Welterex Satellite South East Asia Natural Colour RGB Image dt"), request);

							// Enqueue download
							Toast.makeText(context, "Welterex Satellite South East Asia Natural Colour RGB Image " +
									"are being downloaded\"", Toast.LENGTH_SHORT).show();
							// The Toast is shown before the request is queued. The completion
							// notification comes from the visibility flag set when the request was
							// created.
							downloadManager.enqueue(request);
						}

						@Override
						public void onAdLoaded() {

						}
					});
				}
				else{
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
									"Welterex Satellite South East Asia Natural Colour RGB Image "), request);

					// The return value of enqueueDownload becomes the prefix for
					// appendFormattedDate, and that result is the Snackbar text. The action is
					// passed with a null listener.
					AppUtils.showSnackbar(view,
							AppUtils.appendFormattedDate(format, dt,
									AppUtils.enqueueDownload(downloadManager, request,
											"Welterex Satellite South East Asia Natural Colour RGB Image Of Dated "),
									" are being downloaded"), Snackbar.LENGTH_LONG,
							"Action", null);
				}
			}
		});

		return view;
	}

	/**
	 * Sets up the WebView, turns the refresh spinner on, and builds and loads the URL for the
	 * given page. It returns that URL, but the callers here ignore the return value.
	 */
	public String loadImage(int pageIndex) {
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);

		swipeRefresh.setRefreshing(true);

		if (pageIndex == 0) {
			// The fixed zone ID GMT-00:30 makes the clock read 30 minutes behind UTC. At 12:47
			// UTC, this gives hour 12 and minute 17.
			Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
			String timeNow = String.format(Locale.US, "%02d", rightNow.get(Calendar.HOUR_OF_DAY));
			// Formatting and parsing the value back yields the plain minute, from 0 to 59.
			int minutesNow = Integer.parseInt(String.format("%02d", rightNow.get(Calendar.MINUTE)));
			DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
			// Round the minutes down to the last 10-minute image slot
			int minutes = 0;
			// Minute 17 fails the tests for 50, 40, 30 and 20, matches the test for 10, and gives
			// 10. Minutes 0 to 9 match no test, keep 0, and the DecimalFormat renders that as 00.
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
			// The two-digit hour, an empty string and the two-digit slot are passed in, so the
			// stamp holds no date, only hour and slot.
			timestamp = AppUtils.concatThreeStrings(timeNow, "", minutesString);
			imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se1/se1_dnc_"), timestamp, ".jpg");
			webView.loadUrl(imageUrl);
		} else if (pageIndex == 1) {
			Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
			String timeNow = String.format(Locale.US, "%02d", rightNow.get(Calendar.HOUR_OF_DAY));
			int minutesNow = Integer.parseInt(String.format("%02d", rightNow.get(Calendar.MINUTE)));
			DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
			// Round the minutes down to the last 10-minute image slot
			int minutes = 0;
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
			timestamp = AppUtils.concatThreeStrings(timeNow, "", minutesString);
			imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se2/se2_dnc_"), timestamp, ".jpg");
			webView.loadUrl(imageUrl);
		} else if (pageIndex == 2) {
			Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
			String timeNow = String.format(Locale.US, "%02d", rightNow.get(Calendar.HOUR_OF_DAY));
			int minutesNow = Integer.parseInt(String.format("%02d", rightNow.get(Calendar.MINUTE)));
			DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
			// Round the minutes down to the last 10-minute image slot
			int minutes = 0;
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
			timestamp = AppUtils.concatThreeStrings(timeNow, "", minutesString);
			imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se3/se3_dnc_"), timestamp, ".jpg");
			webView.loadUrl(imageUrl);
		}

		// Each call installs a new client that replaces the old one. The client stops the spinner
		// when a page finishes and loads the bundled error page when a load fails.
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
