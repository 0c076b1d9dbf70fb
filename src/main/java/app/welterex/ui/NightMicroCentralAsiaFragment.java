/*
 * Shows the current Central Asia night image from one fixed URL series in a WebView, with
 * pull-to-refresh and a download button. loadImage turns the clock into an hour plus ten-minute
 * stamp, loads the image, and leaves its address in the url field, which the download button
 * enqueues later. onCreateView assigns webView and swipeRefreshLayout before the first loadImage
 * call, then sets up two banner ads and an interstitial. A loaded interstitial delays the download
 * until the ad is closed; without one the download starts at once and a Snackbar appears.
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
import android.view.ViewGroup.LayoutParams;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

/**
 * A simple {@link Fragment} subclass.
 */
public class NightMicroCentralAsiaFragment extends Fragment {
    /**
     * bottomAdView goes into the frame_NightMicroCentralAsiaUp container with top gravity, and
     * topAdView goes into frame_NightMicroCentralAsiaDn with bottom gravity.
     */
    public AdView topAdView;
    public AdView bottomAdView;

    /**
     * Loaded once per onCreateView and checked on each download click.
     */
    public InterstitialAd interstitialAd;
    public Context context;
    /**
     * Address of the last loaded image; the download button enqueues this value.
     */
    public String url;
    /**
     * Hour and rounded-minute stamp of the last load, rewritten on every loadImage call.
     */
    public String timeStamp;


    public SwipeRefreshLayout swipeRefreshLayout;
    public WebView webView;

    public NightMicroCentralAsiaFragment() {
        // Required empty public constructor
    }


    /**
     * webView and swipeRefreshLayout must be assigned before loadImage runs, because loadImage
     * uses both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_night_micro_central_asia, container, false);
        // A null container would throw here, since its context is read directly.
        context = container.getContext();
        webView = v.findViewById(R.id.webViewNightMicroCentralAsia);
        swipeRefreshLayout = v.findViewById(R.id.swipeNightMicroCentralAsia);
        // A refresh rebuilds the URL from the clock at that moment, so it can move to a newer
        // ten-minute slot.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });
        loadImage();

        // Initialization runs after the first image load starts and before any ad object is
        // created.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");


        //loading up fragment ad///////////////////////////
        FrameLayout adContainerViewTopNightMicroCentralAsiaUp = v.findViewById(R.id.frame_NightMicroCentralAsiaUp);
        // Step 1 - Create an AdView and set the ad unit ID on it.
        bottomAdView = new AdView(context);
        // Each banner gets wrap-content params with horizontal centring, is added to its frame by
        // AppUtils.addAdViewToLayout, and loads with the request that call returns.
        AppUtils.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(adContainerViewTopNightMicroCentralAsiaUp, bottomAdView);
        // Start loading the ad in the background.
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // The size and unit ID were both set above; the ads library needs them before a load.
        bottomAdView.loadAd(bottomAdRequest);
        // Same steps for the second banner, which goes into the lower frame with bottom gravity.
        FrameLayout adContainerViewTopBottom = v.findViewById(R.id.frame_NightMicroCentralAsiaDn);
        // Step 1 - Create an AdView and set the ad unit ID on it.
        topAdView = new AdView(context);
        AppUtils.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, topAdView);

        topAdView.setAdSize(AdSize.SMART_BANNER);

        AdRequest adRequest = AppUtils.addAdViewToLayout(adContainerViewTopBottom, topAdView);

        // Start loading the ad in the background.
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);
        //end loading///////////////////////////////////////////

        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(context);
        // The interstitial loads in the background; whether it finished decides which branch the
        // download click takes.
        interstitialAd.setAdUnitId("YOUR_NIGHT_MICRO_INTERSTITIAL_AD_UNIT_ID");

        AdRequest request = AppUtils.buildAdRequest();
        interstitialAd.loadAd(request);

        FloatingActionButton fab = v.findViewById(R.id.fabNightMicroCentralAsia);
        // Both branches download whatever url holds when they run, with a title made from a prefix
        // and the current date.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // In this branch nothing downloads until the listener's onAdClosed() callback runs. The
                // listener is attached after show() is called.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // This branch looks up the download manager through the stored
                            // context; the other branch goes through getActivity().
                            downloadManager = (DownloadManager) context
                                    .getSystemService(context.DOWNLOAD_SERVICE);
                            // The notification stays visible during the download and after it
                            // completes.
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(url), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // The same SimpleDateFormat is passed to setFormatTimeZone and
                            // setRequestTitle, so any zone the first call sets applies when the
                            // title's date is formatted.
                            StringBuilder title = AppUtils.setFormatTimeZone("UTC", sdf,
                                    "Welterex Satellite Central Asia Night Microscophysics RGB Image dt");
                            AppUtils.setRequestTitle(sdf, date, title, request);
                            Toast.makeText(context, "Welterex Satellite Central Asia " +
                                    "Night Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // The Toast has already been shown when enqueue runs.
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    // No ad is ready, so the download starts at once and a Snackbar reports it.
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(url), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder title = AppUtils.setFormatTimeZone("UTC", sdf,
                            "Welterex Satellite Central Asia Night Microscophysics RGB Image ");
                    AppUtils.setRequestTitle(sdf, date, title, request);
                    // AppUtils.enqueueDownload gets the manager, the request and the message
                    // prefix, and returns the builder that appendFormattedDate finishes with the
                    // date and the closing phrase.
                    StringBuilder message = AppUtils.enqueueDownload(downloadManager, request,
                            "Welterex Satellite Central Asia Night Microscophysics RGB Image Of Dated ");
                    String dataUrlLabelString = AppUtils.appendFormattedDate(sdf, date, message, " are being downloaded");
                    AppUtils.showSnackbar(view, dataUrlLabelString, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return v;
    }

    /**
     * Reassigned on each download click.
     */
    public DownloadManager downloadManager;

    /**
     * Unlike the heavy-rainfall fragment, this method does not enable JavaScript in the WebView.
     */
    public String loadImage() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // AppUtils.setRefreshingCalendar gets the refresh layout, true and the GMT-00:30 zone ID,
        // and returns the Calendar whose hour and minute are read below.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefreshLayout, true,
                "GMT-00:30");

        String hourOfTheDay = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));

        // The minute is formatted and parsed back to an int, which keeps its 0–59 value.
        String minuteOfTheDay = String.format("%02d", calendar.get(Calendar.MINUTE));
        int minutes = Integer.parseInt(minuteOfTheDay);
        DecimalFormat myFormatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Rounds down to a ten-minute step, for example 09 to 0, 45 to 40 and 58 to 50; minutes
        // are always 0–59, so one branch matches.
        if (minutes >= 0 && minutes < 10) {
            minutes = 0;
        } else if (minutes >= 10 && minutes < 20) {
            minutes = 10;
        } else if (minutes >= 20 && minutes < 30) {
            minutes = 20;
        } else if (minutes >= 30 && minutes < 40) {
            minutes = 30;
        } else if (minutes >= 40 && minutes < 50) {
            minutes = 40;
        } else if (minutes >= 50) {
            minutes = 50;
        }
        // US-symbol "00" formatting pads single digits, so 0 becomes "00" and 40 stays "40".
        String newMinuteOfDay = myFormatter.format(minutes);

        // The hour, an empty string and the rounded minute are joined by
        // AppUtils.concatThreeStrings into the stamp used in the file name.
        timeStamp = AppUtils.concatThreeStrings(hourOfTheDay, "", newMinuteOfDay);

        // The address is the ca1 prefix, the stamp and ".jpg", joined through
        // AppUtils.appendTwoStrings.
        String dataUrlLabelString = AppUtils.appendTwoStrings(AppUtils.newStringBuilder
                ("https://www.data.jma.go.jp/mscweb/data/welterex/img/ca1/ca1_ngt_"), timeStamp, ".jpg");
        webView.loadUrl(dataUrlLabelString);
        // url changes only after loadUrl has been issued, so a click during loading already
        // downloads the new address.
        url = dataUrlLabelString;

        // A fresh client replaces the previous one on each call; onPageFinished is what stops the
        // refresh spinner.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // The local error page is itself a page load, so the spinner is cleared when that
                // page finishes.
                webView.loadUrl("file:///android_asset/error.html");
            }

        });

        // Returns the address just built, the same value now held in url.
        return url;
    }
}
