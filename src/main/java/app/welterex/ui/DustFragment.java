/*
 * Shows the current full-disk dust RGB satellite picture in a WebView that pull-to-refresh
 * reloads, with two banner ads and an interstitial around a download button. loadLatestImage
 * rounds the current time down to a ten-minute slot, builds the image URL from it and stores it in
 * imageUrl. The button's click handler reads that field later, so a download fetches whichever
 * slot was last loaded. When the interstitial is ready the download waits until the ad is closed;
 * otherwise it starts at once and a snackbar reports it.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import ads.util.AppUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import com.google.android.gms.ads.MobileAds;

public class DustFragment extends Fragment {

    public AdView topAdView, bottomAdView;

    public InterstitialAd interstitialAd;
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rewritten by every call to loadLatestImage; imageUrl is the address the download button
     * enqueues.
     */
    public String imageUrl, timeStamp;
    public WebView webView;
    /**
     * Taken from the parent container in onCreateView and reused later by the ad callback to reach
     * the download service.
     */
    public Context context;
    public DustFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView( @NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the first loadLatestImage call because that method reads webView
        // and swipeRefreshLayout. container must be non-null here or getContext() throws.
        View view = inflater.inflate(R.layout.fragment_dust, container, false);
        context = container.getContext();
        webView = view.findViewById(R.id.webViewDust);
        swipeRefreshLayout = view.findViewById(R.id.swipeDust);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLatestImage();
            }
        });
        loadLatestImage();

        // Each banner gets its unit id before loadAd and is placed in its own frame, frame_DustUp
        // above and frame_DustDn below, by AppUtils.addAdViewToLayout, whose returned request is
        // the one that gets loaded.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        topAdView = new AdView(context);

        AppUtils.setLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP| Gravity.CENTER_HORIZONTAL,  topAdView );
        topAdView.setAdSize(AdSize.SMART_BANNER);

        AdRequest topAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_DustUp), topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        topAdView.loadAd(topAdRequest);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM| Gravity.CENTER, bottomAdView );
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest =  AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_DustDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(bottomAdRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialRequest);
        FloatingActionButton fabdust = view.findViewById(R.id.fabDust);
        fabdust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With an ad ready, the listener is attached right after show() and the download
                // is deferred to onAdClosed, so nothing is enqueued until the user dismisses the
                // ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // The title uses the current time in dd-MM-yyyy HH:mm:ss, after the
                            // format has been passed to AppUtils.setFormatTimeZone with the zone
                            // name UTC and the title prefix.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            StringBuilder builder = AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Full Disk Dust RGB Image ");
                            AppUtils.setRequestTitle(dateFormat, date, builder, request);
                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite Full Disk Dust RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                }else{

                    // No ad ready: the request is built the same way but handed straight to
                    // AppUtils.enqueueDownload, whose returned builder is finished with the date
                    // and a suffix for the snackbar text.
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder builder = AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Full Disk Dust RGB Image ");
                    AppUtils.setRequestTitle(dateFormat, date, builder, request);
                    AppUtils.showSnackbar(v, AppUtils.appendFormattedDate(dateFormat, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Full Disk Dust RGB Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);

                }
            }
        });
        return view;
    }

    /**
     * Reloads the WebView from the newest ten-minute slot and returns the URL it used; the same
     * method serves the first load and every pull-to-refresh.
     */
    public String loadLatestImage() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The clock comes from AppUtils.setRefreshingCalendar, called with the refresh indicator,
        // true and the zone string GMT-00:30; the indicator is cleared again in onPageFinished.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefreshLayout, true, "GMT-00:30");
        String hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        int min = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
        DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Floors the minute to a multiple of ten: 0–9 gives 0, 10–19 gives 10 and 50–59 gives 50.
        // At 14:37, for example, hours is "14" and the slot 30 is formatted by the "00" pattern as
        // "30"; a slot of 0 becomes "00".
        int minutes = min >= 50 ? 50 : min >= 40 ? 40 : min >= 30 ? 30 :
                min >= 20 ? 20 :
                        min < 10 ? 0 : 10;
        timeStamp = AppUtils.concatThreeStrings(hours, "", format.format(minutes));
        StringBuilder builder = AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/fd_/fd__dst_");
        imageUrl = AppUtils.appendTwoStrings(builder, timeStamp, ".jpg");
        webView.loadUrl(imageUrl);
        // The client is replaced on each call; a load error swaps in the bundled error.html asset
        // instead of the failed image.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String url) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String url) {
                DustFragment.this.webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
