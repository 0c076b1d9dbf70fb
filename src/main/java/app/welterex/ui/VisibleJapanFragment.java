/*
 * Displays the latest Japan visible-band image in a WebView and offers it for download. The image
 * address comes from a ten-minute slot derived from the current time. loadLatestImage computes the
 * slot, stores the address in imageUrl and loads it, at creation and on each swipe-down. The
 * floating button turns imageUrl into a DownloadManager request. Whether the interstitial has
 * finished loading decides if the request is queued immediately or after the ad closes.
 */
package app.welterex.ui;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;

import ads.util.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VisibleJapanFragment extends Fragment {
    public Context context;
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Rewritten on every loadLatestImage call. The button handler reads imageUrl when tapped, so
     * it always downloads the slot shown last.
     */
    public String timeStamp,imageUrl;
    public InterstitialAd interstitialAd;

    /**
     * Each download branch assigns this right before calling enqueue, so it never carries state
     * from one click to the next.
     */
    public DownloadManager downloadManager;


    public AdView adTop, adBottom;

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visible_japan, container, false);
        // Stored because the ad listener and the download code use it after onCreateView has
        // returned.
        context=container.getContext();

        webView = view.findViewById(R.id.webViewVisibleJapan);
        swipeRefresh = view.findViewById(R.id.swipeVisibleJapan);

        // Pulling down reruns the slot calculation. The refreshing indicator is turned off later
        // by onPageFinished in loadLatestImage.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLatestImage();
            }
        });

        // Runs before the button listener is attached, so imageUrl already holds an address when
        // Uri.parse reads it on click.
        loadLatestImage();

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        adTop = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 49, adTop); // Gravity values (top center)
        adTop.setAdSize(AdSize.SMART_BANNER);
        View view3 = view.findViewById(R.id.frame_VisibleJapanUp);
        // The helper takes the frame and the banner and returns the AdRequest. loadAd follows the
        // setAdUnitId call because the library requires a unit id before loading.
        AdRequest topRequest = AppUtils.addAdViewToLayout((FrameLayout) view3, adTop);
        adTop.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adTop.loadAd(topRequest);


        adBottom = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 81, adBottom); // Gravity values (bottom center)
        adBottom.setAdSize(AdSize.SMART_BANNER);
        View view2 = view.findViewById(R.id.frame_VisibleJapanDn);
        AdRequest bottomRequest = AppUtils.addAdViewToLayout((FrameLayout) view2, adBottom);
        adBottom.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adBottom.loadAd(bottomRequest);

        interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId("YOUR_VISIBLE_JAPAN_INTERSTITIAL_AD_UNIT_ID");

        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        // The load starts here so that an ad may be ready by the first tap. Until isLoaded() is
        // true, taps go straight to the direct download branch.
        interstitialAd.loadAd(interstitialRequest);


        FloatingActionButton fab = view.findViewById(R.id.fabVisibleJapan);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // When this check is true, the download waits for the listener's onAdClosed() callback;
                // otherwise it is enqueued at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // Only onAdClosed has a body, so in this branch nothing is queued until the
                    // user dismisses the interstitial.
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {

                        }

                        @SuppressLint("SimpleDateFormat")
                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // "UTC", the formatter and the title prefix go to setFormatTimeZone.
                            // Its result, the formatter, the current Date and the request then go
                            // to setRequestTitle.
                            AppUtils.setRequestTitle(dateFormat,date,AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Japan Visible Image "), request);
                            // In this branch the request is queued before the Toast is shown, and
                            // the returned download id is dropped.
                            downloadManager.enqueue(request);
                            Toast.makeText(context,"Welterex Satellite Japan Visible Image are being downloaded\"",Toast.LENGTH_SHORT).show();

                        }

                    });


                } else {
                    // No ad is ready, so the request is built the same way. enqueueDownload queues
                    // it and returns the first part of the Snackbar text.
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(dateFormat,date,AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Japan Visible Image "), request);

                    String name = "Welterex Satellite Japan Visible Image Of Dated ";
                    StringBuilder messageStart = AppUtils.enqueueDownload(downloadManager, request, name);

                    // Uses the same Date and formatter as the title, so the Snackbar and the
                    // download title are built from one timestamp.
                    String displayMsg = AppUtils.appendFormattedDate(dateFormat, date, messageStart, " are being downloaded");
                    // The Snackbar attaches to the tapped button, and its "Action" button has no
                    // listener.
                    AppUtils.showSnackbar(view, displayMsg, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return view;
    }


    public String loadLatestImage() {

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Only the hour and minute of this Calendar are used. The helper is also given
        // swipeRefresh, true and a GMT-based zone ID.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");

        // The %02d format with Locale.US turns hour 9 into "09", keeping ASCII digits whatever the
        // device locale.
        String hour = String.format(Locale.US, "%02d",calendar.get(Calendar.HOUR_OF_DAY));
        String min = String.format("%02d",calendar.get(Calendar.MINUTE));

        // Round the minute down to the latest 10-minute image slot
        int minute=Integer.parseInt(min);
        // The two-digit pattern makes slot 0 come out as "00", so the slot part is always two
        // characters.
        DecimalFormat formatter2 = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Example: at 09:05 the minute is 5. It fails the 50, 40, 30 and 20 tests and matches the
        // <10 test, so "09", "" and "00" are passed. A minute of 15 falls through to the else
        // branch and yields "10".
        if (minute>=50){ timeStamp = AppUtils.concatThreeStrings(hour,"",formatter2.format(50)); } // If minutes greater than or equal to 50
        else if (minute>=40){ timeStamp = AppUtils.concatThreeStrings(hour,"",formatter2.format(40)); } // If minutes greater than or equal to 40
        else if (minute>=30){ timeStamp = AppUtils.concatThreeStrings(hour,"",formatter2.format(30));} // If minutes greater than or equal to 30
        else if (minute>=20){ timeStamp = AppUtils.concatThreeStrings(hour,"",formatter2.format(20));} // If minutes greater than or equal to 20
        else if (minute<10){timeStamp = AppUtils.concatThreeStrings(hour,"",formatter2.format(0));}
        else { timeStamp = AppUtils.concatThreeStrings(hour,"",formatter2.format(10));}

        // The product prefix, then timeStamp, then ".jpg" are joined by the two helpers. The
        // result is both loaded and kept for the download button.
        imageUrl  = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/jpn/jpn_b03_"),
                timeStamp,".jpg");
        webView.loadUrl(imageUrl);

        String error_url = "file:///android_asset/error.html";

        // A fresh client replaces the one set by the previous call.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Fires for the error asset as well, so the refresh spinner stops whether or not
                // the image loaded.
                swipeRefresh.setRefreshing(false);

            }

            // This deprecated four-argument callback replaces the failed page with a page bundled
            // in the app's assets.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl(error_url);
            }
        });
        // Both callers ignore this value. The download button relies only on the imageUrl field.
        return imageUrl;
    }
}
