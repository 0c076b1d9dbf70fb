/*
 * Shows the latest ten-minute satellite image for one fixed region in a WebView, reloads it on a
 * swipe, and downloads the same image through the system DownloadManager from a floating button.
 * onCreateView builds the views and calls loadImageUrl once. That method stores the address in the
 * imageUrl field, and the button's handler later reads that field, so a download targets the image
 * last requested. Banner and interstitial ads are set up after the first load. When an
 * interstitial is ready, the download waits until the ad is closed.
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

import ads.util.AppUtils;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NaturalColourNzFragment extends Fragment {

    public WebView webView;
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AdView adViewUp, adViewDown;
    public Context context;
    public InterstitialAd interstitialAd;
    /**
     * imageUrl holds the address last built by loadImageUrl and is read by the download handler;
     * timeSuffix holds the time piece of that address. Both stay null until the first load.
     */
    public String imageUrl, timeSuffix;

    /**
     * Empty no-argument constructor, which the platform uses to recreate the fragment.
     */
    public NaturalColourNzFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_naturalcolour_new_zealand, container, false);

        // The container must be non-null here, since its context is read and kept for the ad and
        // download code below.
        context = container.getContext();

        webView = rootView.findViewById(R.id.webViewNaturalNewZealand);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeNaturalNewZealand);
        // A swipe rebuilds the address from the current time and reloads, so the view can move on
        // to a newer ten-minute image.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImageUrl();
            }
        });

        // The first load runs before the button's handler is attached, so imageUrl is already set
        // when the button is pressed.
        loadImageUrl();

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        // Two banners are built the same way, one in the top container and one in the bottom; each
        // gets its layout gravity, size and unit id before loadAd.
        adViewUp = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        FrameLayout adContainerUp = rootView.findViewById(R.id.frame_NaturalNewZealandUp);
        AdRequest adRequest = AppUtils.addAdViewToLayout(adContainerUp, adViewUp);
        adViewUp.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewUp.loadAd(adRequest);

        adViewDown = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        FrameLayout adContainerDown = rootView.findViewById(R.id.frame_NaturalNewZealandDn);
        AdRequest adRequest1 = AppUtils.addAdViewToLayout(adContainerDown, adViewDown);
        adViewDown.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewDown.loadAd(adRequest1);

        // The interstitial is loaded now so that isLoaded can be true by the time the button is
        // pressed; if it is not, the download starts at once without an ad.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest2 = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest2);

        FloatingActionButton fab = rootView.findViewById(R.id.fabNaturalNewZealand);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save image
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                    // The listener is attached after show, and the download runs only from
                    // onAdClosed, so the image is fetched once the ad is dismissed; onAdLoaded
                    // does nothing.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            // Uri.parse needs imageUrl to be non-null, which holds once
                            // loadImageUrl has run in onCreateView.
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date currentTime = new Date();
                            // This format is passed with "UTC" and a title prefix to
                            // setFormatTimeZone, and setRequestTitle applies the result and the
                            // current time to the request.
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(df, currentTime,
                                    AppUtils.setFormatTimeZone("UTC", df, "Welterex Satellite New Zealand Natural Colour RGB Image dt"), request);
                            Toast.makeText(context,
                                    "Welterex Satellite New Zealand Natural Colour RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // The request goes to the system service, which shows a notification
                            // on completion because of VISIBILITY_VISIBLE_NOTIFY_COMPLETED.
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                }else{
                    // Without a loaded interstitial the download starts at once; getActivity must
                    // be non-null, so the fragment has to be attached when the button is pressed.
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date currentTime = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(df, currentTime,
                            AppUtils.setFormatTimeZone("UTC", df, "Welterex Satellite New Zealand Natural Colour RGB Image "), request);
                    // enqueueDownload runs while the message is built; its result, the formatted
                    // time and a closing phrase make up the snackbar text.
                    AppUtils.showSnackbar(view,
                            AppUtils.appendFormattedDate(df, currentTime,
                                    AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite New Zealand Natural Colour RGB Image Of Dated "),
                                    " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return rootView;
    }

    /**
     * Builds the image address from the current time, loads it into the WebView, installs the
     * client that stops the spinner or shows the error page, and returns the address it stored.
     */
    public String loadImageUrl(){
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Hour and minute below come from the calendar returned by setRefreshingCalendar, which is
        // given the swipe layout, true and the zone id GMT-00:30.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefreshLayout, true, "GMT-00:30");

        int hr = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // Minutes 0 to 9 match no branch below and keep this 0, which formats as "00".
        int newMin = 0;
        // HOUR_OF_DAY runs 0 to 23 and is padded to two digits, so 7 becomes "07".
        String hour = String.format(Locale.US, "%02d", hr);
        // Formatting and parsing back leaves the minute unchanged, so minutesInt equals min, 0 to
        // 59.
        String minutes = String.format("%02d", min);
        int minutesInt = Integer.parseInt(minutes);
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // round the minutes down to the latest ten-minute image
        if (minutesInt >= 50) {
            // Tests run from the top down, so minute 47 fails >= 50, passes >= 40 and gets 40;
            // every minute from 50 to 59 gets 50.
            newMin = 50;
        } else if (minutesInt >= 40) {
            newMin = 40;
        } else if (minutesInt >= 30) {
            newMin = 30;
        } else if (minutesInt >= 20) {
            newMin = 20;
        } else if (minutesInt >= 10) {
            newMin = 10;
        }
        // The "00" pattern with US symbols prints two ASCII digits, so 0 becomes "00" and 40
        // becomes "40".
        String newMinutes = decimalFormat.format(newMin);
        // The suffix joins the padded hour, an empty middle piece and the rounded minutes.
        timeSuffix = AppUtils.concatThreeStrings(hour, "", newMinutes);
        // The address is the fixed prefix, then the time suffix, then ".jpg".
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/nzl/nzl_dnc_"), timeSuffix, ".jpg");

        webView.loadUrl(imageUrl);

        // A new client is set on every call, replacing the one from the previous call; it is
        // installed after loadUrl is issued.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished (WebView view, String url) {
                // Clears the spinner for this load, whether the image or the error page finished.
                swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported load error replaces the page with the error page bundled in the
                // app's assets.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // The returned value is the same string kept in imageUrl; the callers in this file ignore
        // it.
        return imageUrl;
    }
}
