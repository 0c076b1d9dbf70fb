/*
 * Shows an airmass satellite image for one Pacific island area in a WebView and lets the user
 * download it. onCreateView reads an area index from the database into a text view, parses it back
 * into imageIndex, and passes that index to loadImage once at start and again on every
 * swipe-to-refresh. loadImage builds the image address from the current ten-minute slot and stores
 * it in imageUrl, the shared field that the floating button later hands to the system
 * DownloadManager. The download runs either when a loaded interstitial ad is closed or straight
 * away. Two banner ads and one interstitial are created on each view creation.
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
import com.google.android.gms.ads.MobileAds;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AirmassPacificFragment extends Fragment {
    public Context context;
    /**
     * Area index parsed in onCreateView. loadImage acts on 0 through 9 only, and any other value
     * makes it load nothing.
     */
    public int imageIndex;
    /**
     * Both are rewritten by each loadImage branch that runs. imageUrl is also read by both
     * download paths, so a download always saves whichever address the latest load chose.
     */
    public String timestamp, imageUrl;
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public InterstitialAd interstitialAd;
    /**
     * Opened and closed inside onCreateView and used only to read the area selection.
     */
    public SatelliteDbHelper dbHelper;
    public AdView adViewTop;
    public AdView adViewBottom;
    /**
     * Reassigned from the system service on every download, in either path.
     */
    public DownloadManager downloadManager;
    /**
     * Empty public constructor, which the framework needs in order to recreate the fragment.
     */
    public AirmassPacificFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_airmass_pacific, container, false);
        // Taken from the container, so this fragment must be inflated into a non-null parent view.
        context = container.getContext();
        dbHelper = new SatelliteDbHelper(context);
        // Every row writes its column 1 into the same text view, so with several rows the last one
        // wins. With no rows the view keeps its layout text.
        Cursor cursor = dbHelper.queryPacificIsland();
        while (cursor.moveToNext()) {
            AppUtils.setCursorText(cursor, 1, rootView.findViewById(R.id.textViewAirmassPacific));
        }
        cursor.close();
        dbHelper.close();
        // The index is read back from the text view rather than the cursor, so it is whatever text
        // that view holds after the loop.
        imageIndex = AppUtils.parseTextInt((rootView.findViewById(R.id.textViewAirmassPacific)));
        webView = rootView.findViewById(R.id.webViewAirmassPacific);
        swipeRefresh = rootView.findViewById(R.id.swipeAirmassPacific);
        // A refresh reloads the same area because imageIndex is read only once here. A new slot is
        // still picked from the clock on each refresh.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImage(imageIndex);
            }
        });
        loadImage(imageIndex);
        // The Mobile Ads SDK is initialized with the app id before any banner or interstitial is
        // built or loaded below.
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        adViewTop = new AdView(context);
        // Wrap-content size with top-center gravity. The bottom banner below repeats this setup
        // with bottom-center gravity and the lower frame.
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, adViewTop);
        adViewTop.setAdSize(AdSize.SMART_BANNER);
        // The helper places the banner in the upper frame and returns the request. The ad unit id
        // is set before loadAd, as the SDK requires.
        AdRequest adRequestTop = AppUtils.addAdViewToLayout(rootView.findViewById(R.id.frame_AirmassPacificUP), adViewTop);
        adViewTop.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adViewTop.loadAd(adRequestTop);
        adViewBottom = new AdView(context);
        AppUtils.setLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, adViewBottom);
        adViewBottom.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequestBottom = AppUtils.addAdViewToLayout(rootView.findViewById(R.id.frame_AirmassPacificDn), adViewBottom);
        adViewBottom.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adViewBottom.loadAd(adRequestBottom);
        // A new interstitial is built on every view creation. The click handler shows it only once
        // isLoaded reports true, and each interstitial can be shown once.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        AdRequest interAdRequest = AppUtils.buildAdRequest();
        // Load the interstitial shown before a download
        interstitialAd.loadAd(interAdRequest);
        FloatingActionButton fab = rootView.findViewById(R.id.fabAirmassPacific);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // When this check on interstitialAd passes, the download moves into the listener's
                // onAdClosed() callback and runs only when that callback fires. Otherwise it starts at once
                // in the else branch.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // imageUrl is read when the ad closes, not when the button was
                            // pressed, so a refresh in between changes which image is saved.
                            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Date date = new Date();
                            // The pattern gives day-month-year with 24-hour time and is used for
                            // the download title.
                            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            // The title prefix and the formatter go to the helper together with
                            // zone UTC. Its result and the current Date are then handed to
                            // setRequestTitle to label the request.
                            StringBuilder requestTitle = AppUtils.setFormatTimeZone("UTC", myFormat, "Welterex Satellite Pecific Islands Airmass RGB Image dt");
                            AppUtils.setRequestTitle(myFormat, date, requestTitle, request);
                            Toast.makeText(context, "Welterex Satellite Pecific Islands Airmass RGB Image are being downloaded\"", Toast.LENGTH_SHORT).show();
                            // The download is queued last, after the request is fully titled. The
                            // returned download id is not kept.
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                } else {
                    // On this immediate path the service comes from the hosting activity, so the
                    // fragment must still be attached when the button is pressed, or getActivity
                    // returns null.
                    downloadManager = (DownloadManager) getActivity().getSystemService(context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = AppUtils.createDownloadRequest(Uri.parse(imageUrl), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Date date = new Date();
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    StringBuilder requestTitle = AppUtils.setFormatTimeZone("UTC", myFormat, "Welterex Satellite Pecific Islands Airmass RGB Image ");
                    AppUtils.setRequestTitle(myFormat, date, requestTitle, request);
                    String message1 = "Welterex Satellite Pecific Islands Airmass RGB Image Of Dated ";
                    // enqueueDownload receives the manager, the request and the message prefix.
                    // Its result is then joined with the formatted date and a closing phrase to
                    // give the snackbar text.
                    String message = AppUtils.appendFormattedDate(myFormat, date, AppUtils.enqueueDownload(downloadManager, request, message1), " are being downloaded");
                   AppUtils.showSnackbar(view, message, Snackbar.LENGTH_LONG, "Action", null);
                }
            }
        });
        return rootView;
    }

    // Loads the latest ten-minute image of the selected Pacific island area
    public String loadImage(int selection) {
        // Settings are reapplied on every call: the image is fitted to the screen width, pinch
        // zoom is allowed and JavaScript is enabled.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The spinner is switched on here and switched off only by the client's onPageFinished
        // below.
        swipeRefresh.setRefreshing(true);
        // The ten branches differ only in the area path: 0 to 8 give pi1 to pi9 and 9 gives pia.
        // Any other value loads no URL and leaves imageUrl as before, which is null on the first
        // call.
        if (selection == 0) {
            // The calendar is read in a zone thirty minutes behind GMT, so at 14:37 UTC it reports
            // 14:07. At 00:10 UTC it reports 23:40, and the hour becomes 23.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            // Formatting to two digits and parsing back gives the same minute value, 0 to 59.
            int minutes = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat timeMinutes = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            // The minute is rounded down to the last multiple of ten, so 07 becomes 0 and prints
            // as 00, and 58 becomes 50. With hour 14 the slot is built from 14 and 00.
            if (minutes >= 50) {
                minutes = 50;
            } else if (minutes >= 40) {
                minutes = 40;
            } else if (minutes >= 30) {
                minutes = 30;
            } else if (minutes >= 20) {
                minutes = 20;
            } else if (minutes >= 10) {
                minutes = 10;
            } else {
                minutes = 0;
            }
            // The slot is built from the zero-padded hour, an empty middle part and the two-digit
            // minute.
            timestamp = AppUtils.concatThreeStrings(hour, "", timeMinutes.format(minutes));
            // The area code appears twice, once as the folder and once in the file prefix,
            // followed by the slot and .jpg.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi1/pi1_arm_"), timestamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (selection == 1) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minutes = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat timeMinutes = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes >= 50) {
                minutes = 50;
            } else if (minutes >= 40) {
                minutes = 40;
            } else if (minutes >= 30) {
                minutes = 30;
            } else if (minutes >= 20) {
                minutes = 20;
            } else if (minutes >= 10) {
                minutes = 10;
            } else {
                minutes = 0;
            }
            timestamp = AppUtils.concatThreeStrings(hour, "", timeMinutes.format(minutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi2/pi2_arm_"), timestamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (selection == 2) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minutes = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat timeMinutes = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes >= 50) {
                minutes = 50;
            } else if (minutes >= 40) {
                minutes = 40;
            } else if (minutes >= 30) {
                minutes = 30;
            } else if (minutes >= 20) {
                minutes = 20;
            } else if (minutes >= 10) {
                minutes = 10;
            } else {
                minutes = 0;
            }
            timestamp = AppUtils.concatThreeStrings(hour, "", timeMinutes.format(minutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi3/pi3_arm_"), timestamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (selection == 3) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minutes = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat timeMinutes = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes >= 50) {
                minutes = 50;
            } else if (minutes >= 40) {
                minutes = 40;
            } else if (minutes >= 30) {
                minutes = 30;
            } else if (minutes >= 20) {
                minutes = 20;
            } else if (minutes >= 10) {
                minutes = 10;
            } else {
                minutes = 0;
            }
            timestamp = AppUtils.concatThreeStrings(hour, "", timeMinutes.format(minutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi4/pi4_arm_"), timestamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (selection == 4) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minutes = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat timeMinutes = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes >= 50) {
                minutes = 50;
            } else if (minutes >= 40) {
                minutes = 40;
            } else if (minutes >= 30) {
                minutes = 30;
            } else if (minutes >= 20) {
                minutes = 20;
            } else if (minutes >= 10) {
                minutes = 10;
            } else {
                minutes = 0;
            }
            timestamp = AppUtils.concatThreeStrings(hour, "", timeMinutes.format(minutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi5/pi5_arm_"), timestamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (selection == 5) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minutes = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat timeMinutes = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes >= 50) {
                minutes = 50;
            } else if (minutes >= 40) {
                minutes = 40;
            } else if (minutes >= 30) {
                minutes = 30;
            } else if (minutes >= 20) {
                minutes = 20;
            } else if (minutes >= 10) {
                minutes = 10;
            } else {
                minutes = 0;
            }
            timestamp = AppUtils.concatThreeStrings(hour, "", timeMinutes.format(minutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi6/pi6_arm_"), timestamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (selection == 6) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minutes = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat timeMinutes = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes >= 50) {
                minutes = 50;
            } else if (minutes >= 40) {
                minutes = 40;
            } else if (minutes >= 30) {
                minutes = 30;
            } else if (minutes >= 20) {
                minutes = 20;
            } else if (minutes >= 10) {
                minutes = 10;
            } else {
                minutes = 0;
            }
            timestamp = AppUtils.concatThreeStrings(hour, "", timeMinutes.format(minutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi7/pi7_arm_"), timestamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (selection == 7) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minutes = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat timeMinutes = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes >= 50) {
                minutes = 50;
            } else if (minutes >= 40) {
                minutes = 40;
            } else if (minutes >= 30) {
                minutes = 30;
            } else if (minutes >= 20) {
                minutes = 20;
            } else if (minutes >= 10) {
                minutes = 10;
            } else {
                minutes = 0;
            }
            timestamp = AppUtils.concatThreeStrings(hour, "", timeMinutes.format(minutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi8/pi8_arm_"), timestamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (selection == 8) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minutes = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat timeMinutes = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes >= 50) {
                minutes = 50;
            } else if (minutes >= 40) {
                minutes = 40;
            } else if (minutes >= 30) {
                minutes = 30;
            } else if (minutes >= 20) {
                minutes = 20;
            } else if (minutes >= 10) {
                minutes = 10;
            } else {
                minutes = 0;
            }
            timestamp = AppUtils.concatThreeStrings(hour, "", timeMinutes.format(minutes));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi9/pi9_arm_"), timestamp, ".jpg");
            webView.loadUrl(imageUrl);
        } else if (selection == 9) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            String hour = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            int minutes = Integer.parseInt(String.format("%02d", calendar.get(Calendar.MINUTE)));
            DecimalFormat timeMinutes = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            if (minutes >= 50) {
                minutes = 50;
            } else if (minutes >= 40) {
                minutes = 40;
            } else if (minutes >= 30) {
                minutes = 30;
            } else if (minutes >= 20) {
                minutes = 20;
            } else if (minutes >= 10) {
                minutes = 10;
            } else {
                minutes = 0;
            }
            timestamp = AppUtils.concatThreeStrings(hour, "", timeMinutes.format(minutes));
            // Index 9 uses the letter code pia rather than a tenth number.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pia/pia_arm_"), timestamp, ".jpg");
            webView.loadUrl(imageUrl);
        }
        // The client is replaced on every call. onPageFinished stops the spinner, and
        // onReceivedError swaps in a bundled asset error page, whose own load then finishes and
        // stops the spinner.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ((WebView) webView).loadUrl("file:///android_asset/error.html");
            }
        });
        // Returns the address held in imageUrl. The calls in this fragment ignore the returned
        // value.
        return imageUrl;
    }
}
