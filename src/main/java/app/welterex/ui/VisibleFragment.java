/*
 * Presents the most recent full-disk visible satellite image in a zoomable WebView, with
 * swipe-to-refresh, banner ads above and below, and a download button. refreshImage derives a
 * ten-minute slot from the current time, builds and loads the image URL, and keeps it in imageUrl
 * for the button handler. Tapping the button downloads that URL via DownloadManager. This happens
 * after a loaded interstitial is closed or, when none is ready, straight away with a snackbar
 * notice.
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

public class VisibleFragment extends Fragment {
    public AdView topAdView;
    public AdView bottomAdView;
    /**
     * Both are overwritten by refreshImage; the download always uses the last URL it built.
     */
    public String timeStamp, imageUrl;
    public WebView webView;
    public InterstitialAd interstitialAd;
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Context of the parent container, kept for the ad close callback that gets the download
     * service.
     */
    public Context context;
    public VisibleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // webView and swipeRefreshLayout are bound before the first refreshImage call, which needs
        // both.
        View view = inflater.inflate(R.layout.fragment_visible, container, false);
        context = container.getContext();
        webView = view.findViewById(R.id.webViewVisible);
        swipeRefreshLayout = view.findViewById(R.id.swipeVisible);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshImage();
            }
        });
        refreshImage();

        // Each banner has its unit id set before loadAd and goes into frame_VisibleUp or
        // frame_VisibleDn via AppUtils.addAdViewToLayout. The interstitial is loaded once, when
        // the view is created.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        topAdView = new AdView(context);

        AppUtils.setLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);

        AdRequest topAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_VisibleUp), topAdView);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        topAdView.loadAd(topAdRequest);

        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest bottomAdRequest = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_VisibleDn), bottomAdView);
        bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        bottomAdView.loadAd(bottomAdRequest);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialRequest);
        FloatingActionButton fabVisible = view.findViewById(R.id.fabVisible);
        fabVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the interstitial is ready it is shown and the listener attached; the
                // request is enqueued only in onAdClosed, after a toast.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            StringBuilder builder = AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Full Disk Visible Image Of Dt");
                            AppUtils.setRequestTitle(dateFormat, date, builder, request);
                            Toast.makeText(context, "Welterex Satellite Full Disk Visible Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                } else {
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    // Unlike the ad branch, this one sets the title directly: the prefix builder
                    // from AppUtils.setFormatTimeZone gets the current date in dd-MM-yyyy HH:mm:ss
                    // appended.
                    request.setTitle(AppUtils.setFormatTimeZone("UTC", dateFormat, "Welterex Satellite Full Disk Visible Image Of Dt").append(dateFormat.format(date)).toString());
                    // The snackbar text is assembled from a fresh builder with the date and
                    // suffix. On this branch the enqueue happens afterwards, through a direct
                    // DownloadManager call.
                    AppUtils.showSnackbar(v, AppUtils.appendFormattedDate(dateFormat, date, new StringBuilder().append("Welterex Satellite Full Disk Visible Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                    downloadManager.enqueue(request);
                }
            }
        });

        return view;
    }

    /**
     * Loads the image for the latest ten-minute slot and returns its URL; called on creation and
     * on every swipe refresh.
     */
    public String refreshImage() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The calendar comes from AppUtils.setRefreshingCalendar with the refresh indicator, true
        // and the zone string GMT-00:30; the indicator is switched off in onPageFinished.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefreshLayout, true, "GMT-00:30");
        String hours = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        int min = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
        DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Floors to a multiple of ten: for 23:59 the hour is "23" and the slot 50, and 06:04 gives
        // "06" with slot "00" from the "00" DecimalFormat.
        int minutes = min >= 50 ? 50 : min >= 40 ? 40 : min >= 30 ? 30 : min >= 20 ? 20 : min < 10 ? 0 : 10;
        timeStamp = AppUtils.concatThreeStrings(hours, "", format.format(minutes));
        // The full-disk fd__b03_ base, then timeStamp, then .jpg, form imageUrl.
        StringBuilder builder = AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/fd_/fd__b03_");
        imageUrl = AppUtils.appendTwoStrings(builder, timeStamp, ".jpg");
        webView.loadUrl(imageUrl);
        // A new client is set on each call; when loading fails, the WebView shows the bundled
        // error.html.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String url) {
                VisibleFragment.this.webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
