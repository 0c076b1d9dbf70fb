/*
 * Shows one of three image areas from data.jma.go.jp in a pull-to-refresh WebView, with two banner
 * ads and a download button that may show an interstitial first. onCreateView reads a stored value
 * from a database query into a TextView and parses it back as selectedIndex. It passes that index
 * to loadImage at start and on every swipe. loadImage rounds the clock down to a ten-minute slot
 * and, for index 0, 1 or 2, builds the matching URL, loads it and keeps it in imageUrl. The
 * button's handler downloads whatever imageUrl holds at the moment of the click.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.TextView;
import android.widget.Toast;

import ads.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ShortwaveSouthEastAsiaFragment extends Fragment {

    /**
     * Used only while onCreateView reads the stored selection, and closed right after that read.
     */
    public SatelliteDbHelper database;
    public Context context;

    /**
     * URL last loaded by loadImage and read by the download handler. It stays null as long as no
     * branch in loadImage has matched.
     */
    public String imageUrl;
    public String timestamp;
    /**
     * Picks the area: 0, 1 and 2 select the se1, se2 and se3 paths. It is read once in
     * onCreateView and stays fixed for the life of this view.
     */
    public int selectedIndex;

    //Ads
    public AdView topAdView;
    public AdView bottomAdView;
    public InterstitialAd interstitialAd;

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    //Download Manager
    public DownloadManager downloadManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shortwave_south_east_asia, container, false);
        this.context = container.getContext();
        database = new SatelliteDbHelper(this.context);
        Cursor cursor = this.database.querySoutheastAsia();
        // Every row hands column 1 to the same TextView, so with several rows only the last row's
        // value is left to be parsed.
        while (cursor.moveToNext()) {
            AppUtils.setCursorText(cursor, 1, (rootView.findViewById(R.id.textViewShortwaveSouthEastAsia)));
        }
        // The cursor is closed before the helper that produced it, and both are closed before the
        // index is parsed from the view.
        cursor.close();
        this.database.close();
        // The index is parsed from the TextView's text. If the query returned no rows, the value
        // comes from whatever text the layout gave that view.
        this.selectedIndex = AppUtils.parseTextInt(rootView.findViewById(R.id.textViewShortwaveSouthEastAsia));
        webView = rootView.findViewById(R.id.webViewShortwaveSouthEastAsia);
        refreshLayout = rootView.findViewById(R.id.swipeShortwaveSouthEastAsia);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reuses the index captured at creation, so only the clock-derived part of
                // the URL changes.
                loadImage(selectedIndex);
            }
        });
        loadImage(selectedIndex);
        // The ads SDK is initialized before any banner or interstitial below requests an ad.
        MobileAds.initialize(this.context, "YOUR_ADMOB_APP_ID");

        //banner admobUp
        topAdView = new AdView(this.context);
        AppUtils.setLayoutParams(-2, -2, 49, topAdView);
        topAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameUpTop = rootView.findViewById(R.id.frame_ShortwaveSouthEastAsiaUP);
        AdRequest relativeLayoutUpTop = AppUtils.addAdViewToLayout(frameUpTop, topAdView);
        // The ads library needs the unit id set before loadAd runs on the next line.
        topAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        topAdView.loadAd(relativeLayoutUpTop);

        //banner admobDown
        bottomAdView = new AdView(this.context);
        AppUtils.setLayoutParams(-2, -2, 81, bottomAdView);
        bottomAdView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout frameDnBottom = rootView.findViewById(R.id.frame_ShortwaveSouthEastAsiaDn);
        AdRequest relativeLayoutDnBottom = AppUtils.addAdViewToLayout(frameDnBottom, bottomAdView);
        bottomAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        bottomAdView.loadAd(relativeLayoutDnBottom);

        //interstitialAd
        this.interstitialAd = new InterstitialAd(this.context);
        // The interstitial is requested once per view creation. Its isLoaded state decides which
        // branch the button takes.
        this.interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_SHORTWAVE_SOUTH_EAST_ASIA");
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        this.interstitialAd.loadAd(interstitialRequest);

        FloatingActionButton fabDetailProduct = rootView.findViewById(R.id.fabShortwaveSouthEastAsia);
        fabDetailProduct.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // When interstitialAd.isLoaded() is true, the download waits for the listener's onAdClosed()
                // callback and the handler returns. Otherwise it runs at once below.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The listener is attached after show(). Its onAdClosed builds the same
                    // request as the direct path but reports progress with a Toast.
                    ShortwaveSouthEastAsiaFragment.this.interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {

                            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            //download request for the current image
                            final DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            String appendTitle = "Welterex Satellite South East Asia Short Wave Infrared Image dt";
                            Date date = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            String setTimeZone = "UTC";
                            // setFormatTimeZone is evaluated first on the same format object, so
                            // its effect on format is in place when setRequestTitle formats date
                            // into the title.
                            AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone(setTimeZone, format, appendTitle), request);
                            //toast
                            Toast.makeText(ShortwaveSouthEastAsiaFragment.this.context, "Welterex Satellite  South East Asia Short Wave Infrared Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            //enqueue
                            Long.valueOf(downloadManager.enqueue(request));
                        }

                        public void onAdLoaded() {
                        }
                    });
                    return;
                }



                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                //download request for the current image
                final DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                //download title
                String appendTitle = "Welterex Satellite South East Asia Short Wave Infrared Image ";
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String setTimeZone = "UTC";
                // The Snackbar's arguments are evaluated from the inside out: enqueueDownload
                // queues the request first, then its result is joined with the formatted date and
                // the suffix.
                AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone(setTimeZone, format, appendTitle), request);
                //enqueue
                AppUtils.showSnackbar(view, AppUtils.appendFormattedDate(format, date, AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite South East Asia Short Wave Infrared Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
            }
        });
        return rootView;

    }

    /**
     * The parameter shadows the selectedIndex field. Callers in this class always pass that field,
     * so both hold the same value here.
     */
    public String loadImage(int selectedIndex) {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //enable built-in zoom on Web View
        webView.getSettings().setBuiltInZoomControls(true);


        // to Make JS compatible with Web View
        webView.getSettings().setJavaScriptEnabled(true);

        // The indicator is switched on here and switched off only by onPageFinished in the client
        // attached at the end.
        refreshLayout.setRefreshing(true);

        // The three branches are identical except for the path prefix se1, se2 or se3. Any other
        // index skips all of them and loads nothing.
        if (selectedIndex == 0) {

            // Calendar fields are read at the fixed offset GMT-00:30, thirty minutes behind GMT.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String textHours = String.format(Locale.US, "%02d", calendar.get(11));
            int timeTest = Integer.parseInt(String.format("%02d", calendar.get(12)));
            DecimalFormat dateFormatMinute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int timeOff;
            // Floors timeTest to a multiple of ten: 42 gives 40 and 5 gives 0.
            if (timeTest >= 50) {
                timeOff = 50;
            } else if (timeTest >= 40) {
                timeOff = 40;
            } else if (timeTest >= 30) {
                timeOff = 30;
            } else if (timeTest >= 20) {
                timeOff = 20;
            } else if (timeTest >= 10) {
                timeOff = 10;
            } else {
                timeOff = 0;
            }
            // The pattern "00" with US symbols keeps the slot at two ASCII digits, so 0 becomes
            // "00".
            String textMinute = dateFormatMinute.format(timeOff);
            this.timestamp = AppUtils.concatThreeStrings(textHours, "", textMinute);


            // Worked example: a first field of 9 and a timeTest of 42 give the timestamp "0940",
            // so the URL ends in se1_b07_0940.jpg.
            final String imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se1/se1_b07_"), this.timestamp, ".jpg");

            this.imageUrl = imageUrl;
            webView.loadUrl(imageUrl);
        }

        // These are separate if statements, but the equality tests exclude one another, so at most
        // one branch runs per call.
        if (selectedIndex == 1) {

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String textHours = String.format(Locale.US, "%02d", calendar.get(11));
            int timeTest = Integer.parseInt(String.format("%02d", calendar.get(12)));
            DecimalFormat dateFormatMinute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int timeOff;
            if (timeTest >= 50) {
                timeOff = 50;
            } else if (timeTest >= 40) {
                timeOff = 40;
            } else if (timeTest >= 30) {
                timeOff = 30;
            } else if (timeTest >= 20) {
                timeOff = 20;
            } else if (timeTest >= 10) {
                timeOff = 10;
            } else {
                timeOff = 0;
            }
            String textMinute = dateFormatMinute.format(timeOff);
            this.timestamp = AppUtils.concatThreeStrings(textHours, "", textMinute);

            final String imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se2/se2_b07_"), this.timestamp, ".jpg");

            this.imageUrl = imageUrl;
            webView.loadUrl(imageUrl);
        }

        if (selectedIndex == 2) {

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String textHours = String.format(Locale.US, "%02d", calendar.get(11));
            int timeTest = Integer.parseInt(String.format("%02d", calendar.get(12)));
            DecimalFormat dateFormatMinute = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int timeOff;
            if (timeTest >= 50) {
                timeOff = 50;
            } else if (timeTest >= 40) {
                timeOff = 40;
            } else if (timeTest >= 30) {
                timeOff = 30;
            } else if (timeTest >= 20) {
                timeOff = 20;
            } else if (timeTest >= 10) {
                timeOff = 10;
            } else {
                timeOff = 0;
            }
            String textMinute = dateFormatMinute.format(timeOff);
            this.timestamp = AppUtils.concatThreeStrings(textHours, "", textMinute);

            final String imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se3/se3_b07_"), this.timestamp, ".jpg");

            this.imageUrl = imageUrl;
            webView.loadUrl(imageUrl);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String failingUrl, String description) {
                // Any load failure replaces the page with the bundled error page.
                webView.loadUrl("file:///android_asset/error.html");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This also fires after the error page loads, so the refresh indicator is cleared
                // on failure too.
                refreshLayout.setRefreshing(false);
            }

        });

        // No local imageUrl is in scope here, so this returns the field. That is the URL just
        // built, or the earlier value when selectedIndex is not 0, 1 or 2.
        return imageUrl;
    }
}
