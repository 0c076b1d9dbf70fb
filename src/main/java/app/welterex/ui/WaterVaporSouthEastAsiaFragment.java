/*
 * Displays a remote South East Asia water vapor image for one of three sectors in a WebView and
 * lets the user save it through the download manager. onCreateView reads a stored value from
 * SatelliteDbHelper into a text view and parses it into index. It passes index to loadImage on the
 * first load and on every swipe refresh. loadImage maps index 0, 1 or 2 to the se1, se2 or se3
 * image path, stamps it with the current time rounded down to ten minutes, and records the URL in
 * imageUrl. The floating button downloads whatever imageUrl holds when the download runs, either
 * after an interstitial closes or at once.
 */
package app.welterex.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.TextView;
import android.widget.Toast;

import com.evrolix.himawarisatellite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static ads.util.AppUtils.addAdViewToLayout;
import static ads.util.AppUtils.appendFormattedDate;
import static ads.util.AppUtils.appendTwoStrings;
import static ads.util.AppUtils.buildAdRequest;
import static ads.util.AppUtils.concatThreeStrings;
import static ads.util.AppUtils.createDownloadRequest;
import static ads.util.AppUtils.enqueueDownload;
import static ads.util.AppUtils.parseTextInt;
import static ads.util.AppUtils.setCursorText;
import static ads.util.AppUtils.setFormatTimeZone;
import static ads.util.AppUtils.setLayoutParams;
import static ads.util.AppUtils.setRequestTitle;
import static ads.util.AppUtils.showSnackbar;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class WaterVaporSouthEastAsiaFragment extends Fragment {
    public WebView webView;
    public String timeStamp;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Open only while onCreateView reads the stored sector, and closed right after.
     */
    public SatelliteDbHelper database;
    public Context context;

    /**
     * Set by loadImage only for sectors 0 to 2; the download handler uses whatever value it holds
     * at that moment.
     */
    public String imageUrl;
    public DownloadManager downloadManager;
    public AdView adViewUp,adViewDown;
    public InterstitialAd interstitialAd;
    /**
     * Sector number read once in onCreateView; refreshes reuse it until the view is created again.
     */
    public int index;

    @Override
    public View onCreateView(LayoutInflater Inflator, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = Inflator.inflate(R.layout.fragment_water_vapour_south_east_asia,viewGroup, false);
        context = viewGroup.getContext();


        // the stored value selects which South East Asia sector is shown
        database = new SatelliteDbHelper(context);
        // Each row is handed to setCursorText with column 1 and the same text view. index is later
        // parsed from that view, not from the cursor.
        Cursor cursor = database.querySoutheastAsia();
        while(cursor.moveToNext()) {setCursorText(cursor,1,view.findViewById(R.id.textViewWaterVaporSouthEastAsia));}
        // The cursor and helper are closed before parsing, since the value is now held by the text
        // view.
        cursor.close();
        database.close();
        // parseTextInt reads the view filled above; the result must be 0, 1 or 2 for loadImage to
        // load an image.
        index = parseTextInt(view.findViewById(R.id.textViewWaterVaporSouthEastAsia));


        webView = view.findViewById(R.id.webViewWaterVaporSouthEastAsia);
        swipeRefresh = view.findViewById(R.id.swipeWaterVaporSouthEastAsia);
        // A refresh reloads the same sector with a freshly rounded time.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {loadImage(index);}
        });
        // The initial load runs before the ad and button setup, so for a valid sector imageUrl is
        // set before a tap is possible.
        loadImage(index);


        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");


        // UPPER PART

        adViewUp = new AdView(context);
        // set frame layout params of the adview to the screen
        setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER, adViewUp);

        adViewUp.setAdSize(AdSize.SMART_BANNER);
        // The top banner goes into the Up frame, and the request returned here drives this
        // banner's load.
        AdRequest requestUp =addAdViewToLayout(view.findViewById(R.id.frame_WaterVaporSouthEastAsiaUP), adViewUp);
        adViewUp.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewUp.loadAd(requestUp);


        // DOWN PART

        adViewDown= new AdView(context);
        // set frame layout params of the adview to the screen
        setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER, adViewDown);

        adViewDown.setAdSize(AdSize.SMART_BANNER);
        // The bottom banner goes into the Dn frame.
        AdRequest requestDown = addAdViewToLayout(view.findViewById(R.id.frame_WaterVaporSouthEastAsiaDn),adViewDown);
        adViewDown.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewDown.loadAd(requestDown);


        interstitialAd = new InterstitialAd(context);
        // The interstitial uses its own unit id, different from the one both banners share.
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest interstitialRequest = buildAdRequest();
        // Loading starts early so the ad may be ready when the button is pressed; if it is not,
        // the button downloads directly.
        interstitialAd.loadAd(interstitialRequest);




        FloatingActionButton fab = view.findViewById(R.id.fabWaterVaporSouthEastAsia);
        fab.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(final View view) {
                // When this check passes, the download is enqueued only in the listener's onAdClosed()
                // callback, so nothing is saved until that callback runs. Otherwise it is enqueued
                // at once and reported by a snackbar.
                if (interstitialAd.isLoaded()) {
                    // The listener is attached after show(), and in this path the request is
                    // enqueued before the toast appears.
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener(){

                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdClosed() {
                            String filename="Welterex Satellite South East Asia Water Vapor Image ";
                            downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request=createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // Builds the title prefix from filename; setRequestTitle then combines
                            // it with the date through sdf.
                            StringBuilder sdf_utc = setFormatTimeZone("UTC", sdf, filename);
                            setRequestTitle(sdf,date,sdf_utc,request);
                            downloadManager.enqueue(request);
                            Toast.makeText(context, "Welterex Satellite South East Asia Water Vapor Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    String filename="Welterex Satellite South East Asia Water Vapor Image ";
                    // The direct path gets the service through the hosting activity instead of the
                    // saved context.
                    downloadManager = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request=createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder sdf_utc = setFormatTimeZone("UTC", sdf, filename);
                    setRequestTitle(sdf,date,sdf_utc,request);

                    // enqueueDownload runs while the snackbar message is being built, so the
                    // request is queued and reported in one expression.
                    showSnackbar(view, appendFormattedDate(sdf,date,enqueueDownload(downloadManager,request,"Welterex Satellite South East Asia Water Vapor Image Of Dated "), " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }

        });
        return view;
    }

    /**
     * Loads the image for the given sector at the current ten-minute slot and returns its URL. For
     * a position outside 0 to 2 nothing is loaded, and the previous imageUrl is returned (null
     * before any valid load).
     */
    public String loadImage(int position)
    {
        // Same fit-to-screen and zoom setup on each call; JavaScript is also enabled here.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The spinner is switched on here and switched off in onPageFinished.
        swipeRefresh.setRefreshing(true);
        Calendar mCalendar;
        String mCurrentHour;
        int mCurrentMinute;
        DecimalFormat formatter;

        // 0-23
        if (position==0) {
            // Calendar set thirty minutes behind UTC; the hour is zero-padded, so 7 becomes "07".
            mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            mCurrentHour = String.format(Locale.US, "%02d", mCalendar.get(Calendar.HOUR_OF_DAY));
            mCurrentMinute = Integer.parseInt(String.format("%02d", mCalendar.get(Calendar.MINUTE)));
            formatter = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int t;
            // Ten-minute rounding: 45 gives 40, 10 gives 10, 5 gives 0. For example, at 00:15 UTC
            // the calendar reads 23:45 of the day before, giving the parts "23" and "40".
            if (mCurrentMinute >= 50) t = 50;
            else if (mCurrentMinute >= 40) t = 40;
            else if (mCurrentMinute >= 30) t = 30;
            else if (mCurrentMinute >= 20) t = 20;
            else if (mCurrentMinute >= 10) t = 10;
            else t = 0;
            timeStamp = concatThreeStrings(mCurrentHour, "", formatter.format(t));

            // Sector 0 uses the se1 directory and file prefix.
            imageUrl =appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se1/se1_b08_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        }

        else if (position==1) {
            // Sector 1 repeats the same time steps as sector 0.
            mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            mCurrentHour = String.format(Locale.US, "%02d",mCalendar.get(Calendar.HOUR_OF_DAY));

            mCurrentMinute = Integer.parseInt(String.format("%02d",mCalendar.get(Calendar.MINUTE)));

            formatter=new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int t;
            if (mCurrentMinute>=50)
                t=50;
            else if (mCurrentMinute>=40)
                t=40;
            else if(mCurrentMinute>=30)
                t=30;
            else if(mCurrentMinute>=20)
                t=20;
            else if(mCurrentMinute>=10)
                t=10;
            else
                t=0;
            timeStamp =concatThreeStrings(mCurrentHour,"",formatter.format(t));

            // Sector 1 uses the se2 path.
            imageUrl =appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se2/se2_b08_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        }

        else if (position==2) {
            // Sector 2 again repeats the same time steps.
            mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            mCurrentHour = String.format(Locale.US, "%02d",mCalendar.get(Calendar.HOUR_OF_DAY));

            mCurrentMinute = Integer.parseInt(String.format("%02d",mCalendar.get(Calendar.MINUTE)));

            formatter=new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int t;
            if (mCurrentMinute>=50)
                t=50;
            else if (mCurrentMinute>=40)
                t=40;
            else if(mCurrentMinute>=30)
                t=30;
            else if(mCurrentMinute>=20)
                t=20;
            else if(mCurrentMinute>=10)
                t=10;
            else
                t=0;
            timeStamp =concatThreeStrings(mCurrentHour,"",formatter.format(t));

            // Sector 2 uses the se3 path.
            imageUrl =appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/se3/se3_b08_"), timeStamp, ".jpg");
            webView.loadUrl(imageUrl);
        }
        // The client is replaced on every call; it clears the spinner when a page finishes and
        // loads the bundled error.html asset when a load fails.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        return imageUrl;
    }
}
