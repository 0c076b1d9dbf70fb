/*
 * Displays the satellite image for the current ten-minute slot in a zoomable WebView, with
 * pull-to-refresh, top and bottom banner ads, an interstitial ad, and a floating button that
 * downloads the displayed image. onCreateView binds the views, then calls loadImage, which turns
 * the clock into an hour-minute key, builds imageUrl from it and loads it. imageUrl is the state
 * shared with the button: each download uses the URL from the latest loadImage call, whether it
 * starts at once or when the interstitial is closed.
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
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class DayMicroSouthAsiaFragment extends Fragment{

    public Context context;
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public InterstitialAd interstitialAd;
    public AdView adViewUp,adViewDown;
    /**
     * Both are overwritten by each loadImage call; the download handler reads imageUrl later, so
     * it fetches the last loaded slot, not the slot at click time.
     */
    public String imageUrl, imageTime;
    public DownloadManager downloadManager;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootview= inflater.inflate(R.layout.fragment_day_micro_south_asia, container, false);

        // The container's context serves the ads, the download service and the toast.
        context= container.getContext();
        webView = rootview.findViewById(R.id.webViewDaymicroSouthAsia);
        swipeRefresh = rootview.findViewById(R.id.swipeDaymicroSouthAsia);

        // A pull repeats loadImage, which recomputes the slot, so refreshing after a ten-minute
        // boundary moves to the newer image.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage();
            }
        });


        // Runs only after webView and swipeRefresh are assigned, since loadImage uses both.
        loadImage();

        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");

        adViewUp= new AdView(context);
        AppUtils.setLayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        AdRequest topAdRequest= AppUtils.addAdViewToLayout(rootview.findViewById(R.id.frame_DaymicroSouthAsiaUp), adViewUp);
        // Ad size and unit ID must both be set before loadAd; AppUtils has already put the banner
        // in the top frame and returned the request.
        adViewUp.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adViewUp.loadAd(topAdRequest);

        adViewDown= new AdView(context);
        AppUtils.setLayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest= AppUtils.addAdViewToLayout(rootview.findViewById(R.id.frame_DaymicroSouthAsiaDn), adViewDown);
        adViewDown.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adViewDown.loadAd(bottomAdRequest);

        // Requested early so it may be ready when the button is pressed; until it loads, the
        // button downloads straight away.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        interstitialAd.loadAd(AppUtils.buildAdRequest());


        FloatingActionButton fab = rootview.findViewById(R.id.fabDaymicroSouthAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With a loaded interstitial, the download starts from the ad callback
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                    // Set right after show(), replacing any earlier listener; only its onAdClosed
                    // enqueues the download.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            downloadManager= (DownloadManager) context
                                    .getSystemService(context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request= AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            Date day= new Date();
                            SimpleDateFormat dateFormat= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                            // The receiver is evaluated first, so setFormatTimeZone gets "UTC" and
                            // the formatter before format runs; the returned builder then takes
                            // the day-month-year, 24-hour time.
                            request.setTitle(AppUtils.setFormatTimeZone("UTC", dateFormat,
                                    "Welterex Satellite South Asia Day Microscophysics RGB Image dt").append(dateFormat.format(day)).toString());
                            Toast.makeText(context, "Welterex Satellite South Asia Day Microscophysics RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                }
                else {
                    downloadManager= (DownloadManager) getActivity()
                            .getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request= AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    Date day= new Date();
                    SimpleDateFormat dateFormat= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                    request.setTitle(AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite South Asia Day Microscophysics RGB Image ").append(dateFormat.format(day)).toString());


                    // enqueueDownload gets the manager, request and message prefix; the builder it
                    // returns is given the formatted time and a suffix, then shown as a long
                    // snackbar labelled "Action" with null as the last argument.
                    AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(dateFormat, day, AppUtils.enqueueDownload(downloadManager, request,
                            "Welterex Satellite South Asia Day Microscophysics RGB Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);

                }
            }
        });

        return rootview;
    }


    public String loadImage()
    {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Hour and minute come from the Calendar that AppUtils.setRefreshingCalendar returns for
        // the refresh layout, true and the zone ID "GMT-00:30".
        Calendar calendar= AppUtils.setRefreshingCalendar(swipeRefresh, true, "GMT-00:30");
        // Locale.US keeps the digits ASCII; hours 0 to 23 become "00" to "23".
        String rawHour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        int rawMinute= Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
        DecimalFormat f = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Round down to the latest ten-minute image slot
        if(rawMinute>=50) rawMinute=50;
        else if(rawMinute>=40) rawMinute=40;
        else if(rawMinute>=30) rawMinute=30;
        else if(rawMinute>=20) rawMinute=20;
        else if(rawMinute>=10) rawMinute=10;
        else rawMinute=0;
        // Example: minute 47 falls to 40 and prints "40"; minute 5 falls to 0 and the "00" pattern
        // pads it to "00".
        String minute= f.format(rawMinute);
        // At 09:47 the parts are "09", an empty string and "40".
        imageTime = AppUtils.concatThreeStrings(rawHour, "", minute);

        // The key goes between a fixed address prefix and ".jpg", giving one URL per ten-minute
        // slot.
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/se4/se4_dms_"), imageTime, ".jpg");

        webView.loadUrl(imageUrl);
        // Installed again on every call; onPageFinished turns the refresh spinner off.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed image with the error page bundled in the app's assets.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // Callers here ignore the return value; the same URL stays in imageUrl.
        return imageUrl;

}
}
