/*
 * onCreateView connects the swipe listener to loadImage, loads the first image, then sets up two
 * banner ads and one interstitial, and hooks the floating button to a download. loadImage works
 * out the current ten-minute slot, builds imageUrl from it and points the WebView at it. The click
 * handler later reads that same field, so imageUrl is the only state linking the refresh path and
 * the download path. The WebViewClient installed by loadImage clears the refreshing state whenever
 * a page finishes.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;
import ads.util.AppUtils;

/**
 * Shows the current infrared hour for Australia in a WebView, reloads it on swipe, and queues a
 * download of the last built hour URL from the floating button.
 */
public class InfraAusFragment extends Fragment{

    /**
     * Taken from the container in onCreateView, so it is null until the view exists. The ads, the
     * ad-path DownloadManager lookup and the toast all use it.
     */
    public Context context;
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Rewritten by every loadImage call and read at click time by both download paths. It is null
     * until the first loadImage.
     */
    public String imageUrl;
    /**
     * Within this class, only loadImage reads it, and only to build imageUrl.
     */
    public String imageTime;
    /**
     * Looked up again and reassigned on every download rather than kept from an earlier click.
     */
    public DownloadManager downloadManager;
    public AdView topAdView ;
    public AdView bottomAdView;
    /**
     * Only onCreateView calls loadAd on it, so once the ad is shown nothing in this class requests
     * a replacement.
     */
    public InterstitialAd interstitialAd;
    public InfraAusFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View root = (View) inflater.inflate(R.layout.fragment_infra_aus, container, false);
        // Stored first so that the ad views, the toast and the ad-path download below can all use
        // it.
        context = container.getContext();
        webView = root.findViewById(R.id.webViewInfraAus);
        swipeRefresh = root.findViewById(R.id.swipeInfraAus);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();

            }
        });
        // This call must come after webView and swipeRefresh are assigned, because loadImage uses
        // both. The first hour loads before any ad setup.
        loadImage();
        // Every view creation runs all the ad setup, including initialize. It starts only after
        // the first image load is underway.
        MobileAds.initialize(context,"YOUR_ADMOB_APP_ID");
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        // AppUtils places the banner in its frame and returns the request that loadAd uses later.
        // The unit id is set between those two steps, before loadAd runs.
        AdRequest topAdRequest = AppUtils.addAdViewToLayout(root.findViewById(R.id.frame_InfraAusUP), topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(topAdRequest);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(root.findViewById(R.id.frame_InfraAusDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);
        // Only one load is requested per view. A click before that load completes takes the direct
        // download path instead.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialAdRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialAdRequest);
        FloatingActionButton floatingActionButton = root.findViewById(R.id.fabInfraAus);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this check passes, the download waits for the listener's onAdClosed() callback;
                // otherwise it is queued at once. Both paths read imageUrl at click time, so they
                // fetch the URL from the last refresh, even if that load failed and the error page
                // is showing.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // Each click that passes the check installs a new listener and replaces the
                    // previous one. onAdLoaded() ignores its event.
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            // Runs only when the user dismisses the ad. It gets the service
                            // through the stored context, while the direct path goes through
                            // getActivity().
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // The request title comes from AppUtils, built from this dd-MM-yyyy
                            // HH:mm:ss formatter, the time the ad closed, and the string UTC.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            Date resultdate = new Date();
                            AppUtils.setRequestTitle(sdf, resultdate, AppUtils.setFormatTimeZone("UTC", sdf, "Welterex Satellite Australia Infrared Image dt"), request);
                            // The toast appears before the request is queued.
                            Toast.makeText(context, "Welterex Satellite  Australia Infrared Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                }
                else{
                // The service is looked up through getActivity(), so this path needs the fragment
                // to be attached.
                downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(imageUrl);
                DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                Date resultdate = new Date();
                AppUtils.setRequestTitle(sdf, resultdate, AppUtils.setFormatTimeZone("UTC", sdf, "Welterex Satellite Australia Infrared Image "), request);
                // Java evaluates arguments first, so enqueueDownload queues the request before
                // anything is shown. Its result, together with the formatted click time and the
                // trailing text, goes through appendFormattedDate to showSnackbar.
                AppUtils.showSnackbar(v, AppUtils.appendFormattedDate(sdf, resultdate, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Australia Infrared Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
            }
        }});

        return root;
    }


    /**
     * Reapplies the WebView settings on every call. It returns the same URL it stores in imageUrl,
     * and the callers in this class ignore that return value.
     */
    public String loadImage(){
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The hour and minute come from the Calendar that AppUtils returns. The call also receives
        // swipeRefresh, true and the zone string GMT-00:30.
        Calendar cal = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
        // The hour is padded to two digits, so 7 becomes 07.
        String hour = String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY));
        String minuteText = String.format("%02d", cal.get(Calendar.MINUTE));
        int minute=Integer.parseInt(minuteText);
        DecimalFormat formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // round the minute down to the last ten-minute slot
        if (minute >=50)
            minute=50;
        else if (minute >=40)
            minute=40;
        else if (minute >=30)
            minute=30;
        else if (minute >=20)
            minute=20;
        else if (minute >=10)
            minute=10;
        else
            minute=0;
        // Worked cases: minute 47 becomes slot 40 and the text 40, minute 59 becomes 50, and
        // minute 5 becomes 0, which the 00 pattern pads to 00.
        String slotText = formatter.format(minute);
        // AppUtils builds imageTime from the hour, an empty middle string and the slot text. That
        // value and .jpg are then added to the fixed URL prefix.
        imageTime = AppUtils.concatThreeStrings(hour, "", slotText);
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/aus/aus_b13_"), imageTime, ".jpg");
        // The load starts before the client below is set. Each refresh installs a new
        // WebViewClient that replaces the previous one.
        webView.loadUrl(imageUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed hour is swapped for a bundled page. That load also reaches
                // onPageFinished, so the spinner still stops.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        return imageUrl;
    }
}
