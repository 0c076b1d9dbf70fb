/*
 * Presents the current South Asia night-time RGB satellite image in a WebView, refreshes it on a
 * swipe and lets the user save it. loadImage turns the current hour and the minute, floored to a
 * ten-minute slot, into imageUrl. That field is shared with the download listeners, which read it
 * only when a download actually starts. onCreateView loads the first image, then sets up two
 * banners, one interstitial and the button in that order. A click downloads after the interstitial
 * is dismissed if it is loaded, and immediately otherwise.
 */
package app.welterex.ui;

import android.app.Activity;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.support.v4.app.Fragment;
import com.google.android.gms.ads.MobileAds;
import ads.util.AppUtils;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SouthAsiaFragment extends Fragment {

    public WebView webView;
    /**
     * Written by loadImage on every call and read by the click handlers afterwards; never read
     * before the first loadImage call in onCreateView.
     */
    public String imageUrl, timeCode;
    public SwipeRefreshLayout refreshLayout;
    public Context context;
    public AdView topAdView, bottomAdView;
    public DownloadManager downloadManager;
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_night_micro_south_asia, container, false);
        // This requires a non-null container. The stored context is used later for the toast and
        // for the DownloadManager lookup in onAdClosed.
        context = container.getContext();

        webView = view.findViewById(R.id.webViewNightmicroSouthAsia);
        refreshLayout = view.findViewById(R.id.swipeNightmicroSouthAsia);

        // A swipe recomputes the slot from the current time, so the image advances after each
        // ten-minute boundary.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadImage();
            }
        });

        // Loading first means imageUrl holds a URL before the button listener is registered below.
        loadImage();

        // The SDK is initialised each time the view is created, ahead of the ad loads that follow.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        topAdView = new AdView(context);
        // The top banner uses top-centre gravity. AppUtils adds it to the upper frame and returns
        // its AdRequest.
        AppUtils.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_NightmicroSouthAsiaUp), topAdView);
        // The unit id must be in place before loadAd is called.
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.loadAd(adRequest);

        bottomAdView = new AdView(context);
        // The bottom banner repeats the setup with bottom-centre gravity in the lower frame.
        AppUtils.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_NightmicroSouthAsiaDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);

        interstitialAd= new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_NIGHT_MICRO_SOUTH_ASIA");

        // The interstitial is requested once per view creation, and each click checks isLoaded()
        // against that one request.
        final AdRequest request = AppUtils.buildAdRequest();
        interstitialAd.loadAd(request);

        FloatingActionButton fab = view.findViewById(R.id.fabNightmicroSouthAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The download is postponed until onAdClosed, so the user sees the ad before the
                // file is requested.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Activity activity = SouthAsiaFragment.this.getActivity();
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            // imageUrl is read at the moment the ad closes.
                            Uri uri = Uri.parse(imageUrl);

                            // The request keeps its system notification visible after the download
                            // completes.
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            String subString = "Welterex Satellite South Asia Night Microscophysics RGB Image dt";
                            Date date = new Date();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // The title is produced by AppUtils from a new dd-MM-yyyy HH:mm:ss
                            // formatter, the current date and the result of setFormatTimeZone.
                            // setFormatTimeZone is called with "UTC", the formatter and the title
                            // prefix.
                            AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, subString), request);
                            Toast.makeText(context, "Welterex Satellite South Asia Night Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // The request is queued after the toast; the toast confirms the
                            // request, not completion.
                            downloadManager.enqueue(request);
                        }

                        // Empty on purpose, because loading already finished before this listener
                        // was set.
                        @Override
                        public void onAdLoaded() {

                        }
                    });
                }else{

                    // When interstitialAd.isLoaded() is false, the download is enqueued immediately and
                    // confirmed with a snackbar rather than a toast.
                    Activity activity = getActivity();
                    // Here the service comes from getActivity(), which is null if the fragment is
                    // detached when clicked.
                    downloadManager = (DownloadManager) activity.getSystemService(context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    String subString = "Welterex Satellite South Asia Night Microscophysics RGB Image ";
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(dateFormat, date, AppUtils.setFormatTimeZone("UTC", dateFormat, subString), request);
                    // The manager, the request and a prefix go to enqueueDownload. Its result, the
                    // formatted date and a suffix form the long snackbar text, whose "Action"
                    // label has no listener.
                    AppUtils.showSnackbar(v,  AppUtils.appendFormattedDate(dateFormat, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite South Asia Night Microscophysics RGB Image Of Dated "), " are being downloaded"),  Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });

        return view;

    }

    /**
     * Enables overview mode, wide viewport and zoom controls, then gets a Calendar from
     * AppUtils.setRefreshingCalendar with the refresh layout and a zone id string. It formats the
     * hour, floors the minute, and builds, loads and returns the image URL. For example, 23:05
     * gives "23" and "00".
     */
    public String loadImage() {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The spinner stops only in onPageFinished, whether the image loaded or the error page
        // replaced it.
        Calendar calendar = AppUtils.setRefreshingCalendar(refreshLayout, true, "GMT-00:30");

        // Hours 0 to 23 are padded to two digits, so 3 becomes "03".
        String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = String.format("%02d", calendar.get(Calendar.MINUTE));

        // The minute is parsed to an int for the slot checks. DecimalFormat "00" with US symbols
        // writes each slot back as two ASCII digits.
        int i = Integer.parseInt(minutes);
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));


        // Round the minutes down to the latest 10-minute image slot
        if (i >= 50) {

            minutes = decimalFormat.format(50);

        } else if (i >= 40) {

            minutes = decimalFormat.format(40);

        } else if (i >= 30) {

            minutes = decimalFormat.format(30);

        } else if (i >= 20) {

            minutes = decimalFormat.format(20);

        } else if (i >= 10) {

            minutes = decimalFormat.format(10);

        } else {

            // Minutes below 10 use the "00" slot; the hour is left as it is.
            minutes = decimalFormat.format(0);

        }

        // AppUtils forms timeCode from the padded hour, an empty string and the slot minutes.
        timeCode = AppUtils.concatThreeStrings(hour, "", minutes);
        // The URL is the fixed night-image path prefix, then timeCode, then ".jpg".
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/se4/se4_ngt_"), timeCode, ".jpg");
        webView.loadUrl(imageUrl);
        // The client is replaced on each call. A load error swaps in the bundled error page from
        // assets.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // The same value is kept in imageUrl; the callers in this class discard the return.
        return imageUrl;

    }


}
