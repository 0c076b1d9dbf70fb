/*
 * Shows one of ten Pacific Islands sector images in a WebView. The sector is chosen by an index
 * read from a local database when the view is created. onCreateView reads that index, loads the
 * image through loadImageUrl, wires swipe-to-refresh to the same method with the same index, and
 * sets up two banners and an interstitial. loadImageUrl stores the built address in imageUrl,
 * which the floating button's handler reads to queue a download through DownloadManager. When an
 * interstitial is ready the download waits until it closes; otherwise it starts at once and its
 * message appears in a snackbar.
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
import java.util.TimeZone;

/**
 * Public fields carry the views, ads, sector index and last address between onCreateView,
 * loadImageUrl and the button handler.
 */
public class ShortwavePacificFragment extends Fragment {

    public WebView webView;
    public DownloadManager downloadManager;
    public SwipeRefreshLayout swipeRefresh;
    public AdView adViewUp, adViewDown;
    public Context context;
    public InterstitialAd interstitialAd;
    /**
     * Helper used only while onCreateView reads the sector index; it is closed right after that
     * read.
     */
    public SatelliteDbHelper dbHelper;
    /**
     * imageUrl holds the address last built by loadImageUrl and is read by the download handler;
     * it stays null until a branch in loadImageUrl matches.
     */
    public String imageUrl, timeSuffix;
    /**
     * Sector index read once in onCreateView; every refresh reuses it, so a different stored value
     * takes effect only when the view is created again.
     */
    public int selectedIndex;

    /**
     * Empty no-argument constructor, which the platform uses to recreate the fragment.
     */
    public ShortwavePacificFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shortwave_pacific, container, false);

        // The container must be non-null, since its context is read here and kept for the
        // database, ads and download code.
        context = container.getContext();
        dbHelper = new SatelliteDbHelper(context);
        TextView textViewSelect = rootView.findViewById(R.id.textViewShortwavePacific);
        // Column 1 of each returned row is passed to setCursorText with the same text view, so if
        // several rows come back they are written to that one view in turn.
        Cursor cursor = dbHelper.queryPacificIsland();
        while(cursor.moveToNext()){
            AppUtils.setCursorText(cursor, 1, textViewSelect);
        }
        // The cursor and helper are closed before the index is parsed, so nothing below touches
        // the database.
        cursor.close();
        dbHelper.close();
        // The index is read back from the view's text rather than from the cursor, so whatever
        // setCursorText left there decides which sector loads.
        selectedIndex = AppUtils.parseTextInt(textViewSelect);
        webView = rootView.findViewById(R.id.webViewShortwavePacific);
        swipeRefresh = rootView.findViewById(R.id.swipeShortwavePacific);
        // A refresh passes the stored index, so it reloads the same sector at a newer ten-minute
        // time.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImageUrl(selectedIndex);
            }
        });

        // The first load runs before the button's handler is attached, so imageUrl is set by then
        // whenever the index matches a branch.
        loadImageUrl(selectedIndex);

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID"); // Client app id admob
        // Both banners are set up alike: layout gravity, size, a container from the layout, the
        // request from addAdViewToLayout, a unit id, then loadAd.
        adViewUp = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        FrameLayout adContainerUp = rootView.findViewById(R.id.frame_ShortwavePacificUP);
        AdRequest adRequest = AppUtils.addAdViewToLayout(adContainerUp, adViewUp);
        adViewUp.setAdUnitId("YOUR_BANNER_AD_UNIT_ID"); //Banner Ad Unit
        adViewUp.loadAd(adRequest);

        adViewDown = new AdView(context);
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        FrameLayout adContainerDown = rootView.findViewById(R.id.frame_ShortwavePacificDn);
        AdRequest adRequest1 = AppUtils.addAdViewToLayout(adContainerDown, adViewDown);
        adViewDown.setAdUnitId("YOUR_BANNER_AD_UNIT_ID"); //Banner Ad Unit
        adViewDown.loadAd(adRequest1);

        // Loaded now so isLoaded can be true when the button is pressed; if it is not, the
        // download skips the ad.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID"); //Interstitial ad Unit
        AdRequest adRequest2 = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest2);

        FloatingActionButton fab = rootView.findViewById(R.id.fabShortwavePacific);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two branches build the same request and differ in timing and feedback: after
                // the ad closes with a toast, or at once with a snackbar.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                    // The listener is attached after show, and the download runs only from
                    // onAdClosed; onAdLoaded does nothing.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Uses the context kept from the container; Uri.parse below needs
                            // imageUrl to be non-null.
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date currentTime = new Date();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            AppUtils.setRequestTitle(df, currentTime,
                                    AppUtils.setFormatTimeZone("UTC", df, "Welterex Satellite Pacific Islands Short Wave Infrared Image dt"), request);
                            Toast.makeText(context,
                                    "Welterex Satellite  Pacific Islands Short Wave Infrared Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // The request goes to the system service, which shows a notification
                            // on completion because of VISIBILITY_VISIBLE_NOTIFY_COMPLETED.
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                }else{
                    // Save image
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    // The service above comes from getActivity, which must be non-null, so the
                    // fragment has to be attached when the button is pressed.
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date currentTime = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    // The date format is passed with "UTC" and a title prefix to
                    // setFormatTimeZone, and setRequestTitle applies the result and the current
                    // time to the request.
                    AppUtils.setRequestTitle(df, currentTime,
                            AppUtils.setFormatTimeZone("UTC", df, "Welterex Satellite Pacific Islands Short Wave Infrared Image "), request);
                    // enqueueDownload runs while the message is built; its result, the formatted
                    // time and a closing phrase make up the snackbar text.
                    AppUtils.showSnackbar(view,
                            AppUtils.appendFormattedDate(df, currentTime,
                                    AppUtils.enqueueDownload(downloadManager, request, "Welterex Satellite Pacific Islands Short Wave Infrared Image Of Dated "),
                                    " are being downloaded"), Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return rootView;
    }

    /**
     * Builds the address for sector select from the current time, loads it, installs a client that
     * stops the spinner or shows the error page, and returns imageUrl.
     */
    public String loadImageUrl(int select){
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // These settings stay on the WebView for later loads, including the error page.
        webView.getSettings().setJavaScriptEnabled(true);
        // hr is declared outside the branches, but each branch sets it and uses it only inside
        // that branch.
        int hr;
        // The spinner is turned on before any branch runs, and the client's onPageFinished turns
        // it off.
        swipeRefresh.setRefreshing(true);
        // each index selects one Pacific Islands sector image; minutes are rounded down to the latest ten-minute image
        if(select == 0) {
            // GMT-00:30 is a fixed zone thirty minutes behind UTC, so at 00:20 UTC the calendar
            // reads 23:50 of the previous day and the hour is "23".
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hr = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            // Minutes 0 to 9 fail every test below and keep this 0.
            int newMin = 0;
            String hour = String.format(Locale.US, "%02d", hr);
            String minutes = String.format("%02d", min);
            // Formatting with %02d and parsing back returns the same minute, 0 to 59.
            int minutesInt = Integer.parseInt(minutes);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            // Tests run from the top down, so minute 47 fails >= 50, passes >= 40 and becomes 40;
            // every minute from 50 to 59 becomes 50.
            if (minutesInt >= 50) {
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
            // The suffix joins the padded hour, an empty middle piece and the rounded minutes, and
            // is kept in timeSuffix.
            timeSuffix = AppUtils.concatThreeStrings(hour, "", newMinutes);
            // The address is the sector's fixed prefix, then the time suffix, then ".jpg".
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi1/pi1_b07_"), timeSuffix, ".jpg");
            webView.loadUrl(imageUrl);
        }else if(select == 1) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hr = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int newMin = 0;
            String hour = String.format(Locale.US, "%02d", hr);
            String minutes = String.format("%02d", min);
            int minutesInt = Integer.parseInt(minutes);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutesInt >= 50) {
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
            String newMinutes = decimalFormat.format(newMin);
            timeSuffix = AppUtils.concatThreeStrings(hour, "", newMinutes);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi2/pi2_b07_"), timeSuffix, ".jpg");
            webView.loadUrl(imageUrl);
        }else if(select == 2){
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hr = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int newMin = 0;
            String hour = String.format(Locale.US, "%02d", hr);
            String minutes = String.format("%02d", min);
            int minutesInt = Integer.parseInt(minutes);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutesInt >= 50) {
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
            String newMinutes = decimalFormat.format(newMin);
            timeSuffix = AppUtils.concatThreeStrings(hour, "", newMinutes);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi3/pi3_b07_"), timeSuffix, ".jpg");
            webView.loadUrl(imageUrl);
        }else if(select == 3){
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hr = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int newMin = 0;
            String hour = String.format(Locale.US, "%02d", hr);
            String minutes = String.format("%02d", min);
            int minutesInt = Integer.parseInt(minutes);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutesInt >= 50) {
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
            String newMinutes = decimalFormat.format(newMin);
            timeSuffix = AppUtils.concatThreeStrings(hour, "", newMinutes);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi4/pi4_b07_"), timeSuffix, ".jpg");
            webView.loadUrl(imageUrl);
        }else if(select == 4){
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hr = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int newMin = 0;
            String hour = String.format(Locale.US, "%02d", hr);
            String minutes = String.format("%02d", min);
            int minutesInt = Integer.parseInt(minutes);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutesInt >= 50) {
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
            String newMinutes = decimalFormat.format(newMin);
            timeSuffix = AppUtils.concatThreeStrings(hour, "", newMinutes);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi5/pi5_b07_"), timeSuffix, ".jpg");
            webView.loadUrl(imageUrl);
        }else if(select == 5){
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hr = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int newMin = 0;
            String hour = String.format(Locale.US, "%02d", hr);
            String minutes = String.format("%02d", min);
            int minutesInt = Integer.parseInt(minutes);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutesInt >= 50) {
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
            String newMinutes = decimalFormat.format(newMin);
            timeSuffix = AppUtils.concatThreeStrings(hour, "", newMinutes);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi6/pi6_b07_"), timeSuffix, ".jpg");
            webView.loadUrl(imageUrl);
        }else if(select == 6){
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hr = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int newMin = 0;
            String hour = String.format(Locale.US, "%02d", hr);
            String minutes = String.format("%02d", min);
            int minutesInt = Integer.parseInt(minutes);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutesInt >= 50) {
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
            String newMinutes = decimalFormat.format(newMin);
            timeSuffix = AppUtils.concatThreeStrings(hour, "", newMinutes);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi7/pi7_b07_"), timeSuffix, ".jpg");
            webView.loadUrl(imageUrl);
        }else if(select == 7){
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hr = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int newMin = 0;
            String hour = String.format(Locale.US, "%02d", hr);
            String minutes = String.format("%02d", min);
            int minutesInt = Integer.parseInt(minutes);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutesInt >= 50) {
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
            String newMinutes = decimalFormat.format(newMin);
            timeSuffix = AppUtils.concatThreeStrings(hour, "", newMinutes);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi8/pi8_b07_"), timeSuffix, ".jpg");
            webView.loadUrl(imageUrl);
        }else if(select == 8){
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hr = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int newMin = 0;
            String hour = String.format(Locale.US, "%02d", hr);
            String minutes = String.format("%02d", min);
            int minutesInt = Integer.parseInt(minutes);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutesInt >= 50) {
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
            String newMinutes = decimalFormat.format(newMin);
            timeSuffix = AppUtils.concatThreeStrings(hour, "", newMinutes);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi9/pi9_b07_"), timeSuffix, ".jpg");
            webView.loadUrl(imageUrl);
        }else if(select == 9){
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            hr = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int newMin = 0;
            String hour = String.format(Locale.US, "%02d", hr);
            String minutes = String.format("%02d", min);
            int minutesInt = Integer.parseInt(minutes);
            DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutesInt >= 50) {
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
            String newMinutes = decimalFormat.format(newMin);
            timeSuffix = AppUtils.concatThreeStrings(hour, "", newMinutes);
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pia/pia_b07_"), timeSuffix, ".jpg");
            webView.loadUrl(imageUrl);
        }

        // An index outside 0 to 9 matches no branch: nothing is loaded, and imageUrl keeps its
        // earlier value, which is null on the first call. The client is then set after any load
        // call and replaces the one from the previous call.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished (WebView view, String url) {
                // Clears the spinner set at the top of this method, whether the image or the error
                // page finished.
                swipeRefresh.setRefreshing(false);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported load error replaces the page with the error page bundled in the
                // app's assets.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
        // Returns the stored address; onCreateView and the refresh listener ignore it.
        return imageUrl;
    }
}
