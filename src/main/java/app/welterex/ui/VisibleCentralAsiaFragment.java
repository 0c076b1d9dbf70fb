/*
 * Shows the Central Asia visible-band image for the most recent ten-minute slot in a WebView,
 * framed by a top and a bottom banner, with a button that downloads the displayed image through
 * the system DownloadManager. onCreateView sets up the views and calls loadImage before creating
 * the ads and the button listener, and pull-to-refresh repeats loadImage. The button downloads
 * whatever imageUrl loadImage stored last, waiting for an interstitial to close when one is ready
 * and queuing at once otherwise.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrolix.himawarisatellite.R;

import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import ads.util.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VisibleCentralAsiaFragment extends Fragment
{
    /**
     * Assigned from the container in onCreateView; the ad-closed path uses it for the
     * DownloadManager and the toast.
     */
    public Context context;
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public DownloadManager downloadManager;
    public AdView topAdView,bottomAdView;
    public InterstitialAd interstitialAd;
    /**
     * loadImage refreshes both on each call, and the download button uses imageUrl.
     */
    public String timestamp,imageUrl;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_visible_cental_asia, container, false);
        // Requires a non-null container, because its context is read immediately.
        context = container.getContext();
        webView= view.findViewById(R.id.webViewVisibleCentralAsia);
        swipeRefresh= view.findViewById(R.id.swipeVisibleCentralAsia);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                loadImage();
            }
        });
        // Placed before the button listener is set, so imageUrl already has a value when a click
        // arrives.
        loadImage();
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        topAdView = new AdView(context);
        // Both banners share this SMART_BANNER size; each is given gravity-based params, added to
        // its own frame, and loaded with the AdRequest that AppUtils.addAdViewToLayout returns.
        AdSize adSize = AdSize.SMART_BANNER;
        AppUtils.setLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,Gravity.TOP|Gravity.CENTER_HORIZONTAL,topAdView);
        topAdView.setAdSize(adSize);
        AdRequest request = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_VisibleCentralAsiaUp),topAdView);
        topAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        topAdView.loadAd(request);
        bottomAdView = new AdView(context);
        AppUtils.setLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,bottomAdView);
        bottomAdView.setAdSize(adSize);
        // Reassigns request to the bottom banner's request.
        request = AppUtils.addAdViewToLayout(view.findViewById(R.id.frame_VisibleCentralAsiaDn),bottomAdView);
        bottomAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        bottomAdView.loadAd(request);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
        // Requested once per view creation; a click takes the ad path only if isLoaded() is true
        // then.
        interstitialAd.loadAd(AppUtils.buildAdRequest());
        FloatingActionButton fab = view.findViewById(R.id.fabVisibleCentralAsia);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the interstitial reports ready, it is shown and the download waits for the
                // listener's onAdClosed() callback. Otherwise the download is queued at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed()
                        {
                            // In this branch the download is queued only here. onAdLoaded() does nothing,
                            // so if onAdClosed() is never called, nothing is downloaded.
                            downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl),DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(df,date,AppUtils.setFormatTimeZone("UTC", df,"Welterex Satellite Central Asia Visible Image "),request);
                            downloadManager.enqueue(request);
                            Toast.makeText(context,"Welterex Satellite Central Asia Visible Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded() {}
                    });

                }
                else
                {
                    // getActivity() supplies the DownloadManager in this path, so the fragment
                    // must be attached when the button is pressed.
                    downloadManager = (DownloadManager)VisibleCentralAsiaFragment.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl),DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date(); //date
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    AppUtils.setRequestTitle(df,date,AppUtils.setFormatTimeZone("UTC", df, "Welterex Satellite Central Asia Visible Image "),request);
                    // The snackbar message is assembled from the value of
                    // AppUtils.enqueueDownload, the current date via df and a trailing phrase.
                    AppUtils.showSnackbar(view,AppUtils.appendFormattedDate(df,date,AppUtils.enqueueDownload(downloadManager,request,"Welterex Satellite Central Asia Visible Image Of Dated "), " are being downloaded"),Snackbar.LENGTH_LONG,"Action",null);
                }
            }
        });
        return view;
    }
    /**
     * Prepares the WebView, picks the ten-minute slot at or before the current minute, loads the
     * image address built from it and returns that address.
     */
    public String loadImage()
    {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // JavaScript is not turned on here, so the page loads with the WebView default; the
        // calendar comes from AppUtils with the swipe view and the zone id GMT-00:30.
        Calendar calendar = AppUtils.setRefreshingCalendar(swipeRefresh,true,"GMT-00:30");
        String hr = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String min_str = String.format("%02d", calendar.get(Calendar.MINUTE));
        // The two-digit minute string is parsed back into an int from 0 to 59 for the cascade
        // below.
        int min = Integer.parseInt(min_str);
        DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Rounds the minute down to a multiple of ten: 45 gives "40", 10 gives "10", and 4 reaches
        // the else and gives "00".
        if (min>=50)
        {
            min_str = decimalFormat.format(50);
        }
        else if (min>=40)
        {
            min_str = decimalFormat.format(40);
        }
        else if (min>=30)
        {
            min_str = decimalFormat.format(30);
        }
        else if (min>=20)
        {
            min_str = decimalFormat.format(20);
        }
        else if (min>=10)
        {
            min_str = decimalFormat.format(10);
        }
        else
        {
            min_str = decimalFormat.format(0);
        }
        // AppUtils.concatThreeStrings is given the hour, an empty string and the slot, such as
        // "09" and "40" at 09:45.
        timestamp = AppUtils.concatThreeStrings(hr,"",min_str);
        imageUrl = AppUtils.appendTwoStrings(AppUtils.newStringBuilder("https://www.data.jma.go.jp/mscweb/data/welterex/img/ca1/ca1_b03_"),timestamp,".jpg");
        webView.loadUrl(imageUrl);
        // Every call installs a new client that takes the place of the one set before.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The error page loads through this same client, so onPageFinished still ends the
                // refresh animation.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
