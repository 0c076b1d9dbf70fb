/*
 * Shows a full-disk shortwave infrared satellite image for the current ten-minute slot in a
 * WebView, and reloads it on swipe. loadImage reads the clock, rounds the minute down to a
 * multiple of ten, builds imageUrl and loads it. The floating button's handler reads imageUrl
 * later, so it downloads whatever the latest load built. Two banners and an interstitial are set
 * up in onCreateView, and a loaded interstitial puts off the download until the ad is closed.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ads.util.AppUtils;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ShortwaveInfraredFragment extends Fragment {

    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the slot text that loadImage built last from the padded hour and the rounded minute.
     */
    public String timeCode;


    public AdView adViewUp, adViewDown;
    public InterstitialAd interstitialAd;

    /**
     * Written by loadImage and read by both download paths; it is first set when onCreateView
     * calls loadImage.
     */
    public String imageUrl;

    public Context context;
    public DownloadManager downloadManager;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_shortwave_infrared, container, false);
        //initiate the context
        context = container.getContext();

        // Both views must be bound before loadImage, which uses webView directly and passes
        // swipeRefresh to the calendar helper.
        webView = rootView.findViewById(R.id.webViewShortwaveInfra);
        swipeRefresh = rootView.findViewById(R.id.swipeShortwaveInfra);

        //refresh the webView page
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh works out the slot again from the current time, so it can move on
                // to a newer image.
                loadImage();
            }
        });

        //load the image into the WebView
        loadImage();

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        //request the top banner
        //initiate the adView object
        adViewDown = new AdView(context);
        //setting the sizes of it
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        // adViewDown is placed in the top frame with top gravity. The second banner, adViewUp,
        // goes into the bottom frame with bottom gravity.
        AdRequest adUpRequest = AppUtils.addAdViewToLayout(rootView.findViewById(R.id.frame_ShortwaveInfraUp), adViewDown);
        adViewDown.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewDown.loadAd(adUpRequest);

        //AdView requesting methods
        adViewUp = new AdView(context);
        //setting the sizes of it
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        AdRequest adDownRequest = AppUtils.addAdViewToLayout(rootView.findViewById(R.id.frame_ShortwaveInfraDn), adViewUp);
        adViewUp.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewUp.loadAd(adDownRequest);

        // Loaded once per view creation. Taps made before it finishes loading download straight
        // away through the else branch.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_SHORTWAVE_INTERSTITIAL_AD_UNIT_ID");
        //load the interstitial ad
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialRequest);

        FloatingActionButton fab = rootView.findViewById(R.id.fabShortwaveInfra);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check if interstitialAd has loaded
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // In this branch the download runs only from onAdClosed() of the listener, and onAdLoaded() does
                    // nothing. imageUrl is read when onAdClosed() runs, so a refresh in between downloads
                    // the newer slot.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            //AdUnit closing methods
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            // imageUrl is read when the ad closes, so a refresh done while the ad
                            // was open changes the file that is downloaded.
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            Date date = new Date();

                            // setFormatTimeZone is evaluated before setRequestTitle runs, so any
                            // zone it sets on format applies to the title's date.
                            AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone("UTC", format,
                                    "Welterex Satellite Full Disk Short Wave Infrared Image Of Dt"), request);


                            //Showing toast message for downloading image by click a FAB functionality
                            Toast.makeText(context,
                                    "Welterex Satellite  Full Disk Short Wave Infrared Image are being downloaded\"",
                                    Toast.LENGTH_SHORT)
                                    .show();

                            // The toast is shown before the request is queued.
                            downloadManager.enqueue(request);

                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {


                    //Initiate DownloadManager
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(imageUrl);

                    //Create DownloadManager.Request with url
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    //Set title of the request
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Date date = new Date();

                    // setFormatTimeZone returns a builder that the formatted date is appended to.
                    // It runs before format.format(date), so any zone it applies is used for the
                    // date text.
                    request.setTitle(AppUtils.setFormatTimeZone("UTC", format, "Welterex Satellite Full Disk Short Wave Infrared Image Of Dt").append(format.format(date)).toString());

                    //Showing snackbar message for downloading image by click a FAB functionality
                    AppUtils.showSnackbar(v,
                            AppUtils.appendFormattedDate(format, date,
                                    new StringBuilder().append("Welterex Satellite Full Disk Short Wave Infrared Image Of Dated "),
                                    " are being downloaded"),
                            Snackbar.LENGTH_LONG, "Action", null);
                    downloadManager.enqueue(request);


                }

            }
        });

        return rootView;
    }

    /**
     * Loads the image for the current slot and returns its URL. Unlike the slot logic in a
     * multi-tile view, there is no index here: there is one fixed folder and prefix.
     */
    public String loadImage() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The helper receives swipeRefresh and true along with the zone GMT-00:30. The Calendar it
        // returns supplies the hour and minute below.
        Calendar c = AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
        int hour = c.get(Calendar.HOUR_OF_DAY);
        String h = String.format(Locale.US, "%02d", hour);
        int minutes = c.get(Calendar.MINUTE);
        String m = String.format("%02d", minutes);

        int min2 = Integer.parseInt(m);

        DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        int min3 = 0;
        // Rounds the minute down to its ten-minute slot. For example, minute 5 passes none of the
        // tests, so min3 stays 0 and df later writes it as "00".
        if (min2 >= 50) {
            min3 = 50;
        } else if (min2 >= 40) {
            min3 = 40;
        } else if (min2 >= 30) {
            min3 = 30;
        } else if (min2 >= 20) {
            min3 = 20;
        } else if (min2 >= 10) {
            min3 = 10;
        }

        // At 09:05, h is "09" and the slot text is "00". Both are passed with an empty middle
        // part.
        timeCode = AppUtils.concatThreeStrings(h, "", df.format(min3));
        // The URL is the fixed prefix, then timeCode, then ".jpg".
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/fd_/fd__b07_"), timeCode, ".jpg");

        webView.loadUrl(imageUrl);

        // The client is installed again on every load and replaces the earlier one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the bundled error page is loaded instead. imageUrl keeps the
                // failing URL.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // Returns the same value stored in imageUrl; both callers in this file ignore it.
        return imageUrl;
    }
}
