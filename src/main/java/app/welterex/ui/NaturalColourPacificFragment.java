/*
 * Shows one of ten Pacific-island natural colour satellite tiles in a WebView and lets the user
 * download the shown image. onCreateView copies a page value from a database row into a TextView
 * and parses it into pageIndex. loadImage(pageIndex) then builds the image URL for the current
 * ten-minute slot, stores it in imageUrl and loads it, and a swipe refresh repeats that call with
 * the same index. Two banner ads and an interstitial are set up in onCreateView. The floating
 * button downloads whatever imageUrl holds when the download is built, either at once or after the
 * interstitial closes.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ads.util.AppUtils;
import com.evrolix.himawarisatellite.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.app.Fragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Fields are public and shared by the view callbacks: onCreateView and loadImage write webView,
 * swipeRefresh and imageUrl, and the refresh, button and ad listeners read them later.
 */
public class NaturalColourPacificFragment extends Fragment {

    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the slot text that loadImage built last from the padded hour and the rounded minute;
     * only loadImage writes it.
     */
    public String timeStamp;
    /**
     * Parsed from the database text in onCreateView. Values 0 to 9 each pick a tile in loadImage,
     * and any other value matches no branch, so nothing is loaded.
     */
    public int pageIndex;


    public AdView adViewUp, adViewDown;
    public InterstitialAd interstitialAd;

    /**
     * Last URL built by loadImage. Both download paths read it, so it stays null until one of
     * loadImage's ordinal branches has run.
     */
    public String imageUrl;

    public Context context;
    /**
     * Opened and closed inside onCreateView only; no other method uses it after the query.
     */
    public SatelliteDbHelper imageDatabase;
    public DownloadManager downloadManager;


    /**
     * Order matters here: pageIndex must be parsed, and webView and swipeRefresh must be bound,
     * before the first loadImage call, because loadImage uses all three.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_natural_colour_pacific, container, false);

        //initiate the context
        context = container.getContext();

        //initiate database object
        imageDatabase = new SatelliteDbHelper(context);

        //get the cursor data from the database object and set the texView to get the cursor data for page value
        Cursor cursor = imageDatabase.queryPacificIsland();
        // Each row writes its column-1 value into the same TextView, so with several rows the last
        // row wins. An empty cursor leaves the layout's own text for parseTextInt.
        while (cursor.moveToNext()) {
            AppUtils.setCursorText(cursor,
                    1,
                    rootView.findViewById(R.id.textViewNaturalColourPacific));
        }
        // The cursor is closed before its helper, so no open cursor outlives the database
        // connection.
        cursor.close();
        imageDatabase.close();
        //get the textView to get the cursor text value
        TextView textView = rootView.findViewById(R.id.textViewNaturalColourPacific);

        //parse the value
        pageIndex = AppUtils.parseTextInt(textView);

        // Both views must be found before loadImage runs, since it configures webView and switches
        // the swipeRefresh spinner.
        webView = rootView.findViewById(R.id.webViewNaturalColourPacific);
        swipeRefresh = rootView.findViewById(R.id.swipeNaturalColourPacific);

        //refresh the webView page
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reuses the pageIndex read at creation, so a refresh only moves to the newest
                // time slot and never re-reads the database.
                loadImage(pageIndex);
            }
        });

        //load the image into the WebView
        loadImage(pageIndex);

        // The ad SDK is initialised before any of the three ads below is created and loaded.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        //request the top banner
        //initiate the adView object
        adViewUp = new AdView(context);
        //setting the sizes of it
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        // The helper places the banner in the top frame and returns the AdRequest used to load it.
        // The ad unit id is set before loadAd is called.
        AdRequest adUpRequest = AppUtils.addAdViewToLayout(rootView.findViewById(R.id.frame_NaturalColourPacificUP), adViewUp);
        adViewUp.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewUp.loadAd(adUpRequest);

        //AdView requesting methods
        adViewDown = new AdView(context);
        //setting the sizes of it
        AppUtils.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        // Same steps as the top banner, but with bottom gravity and the bottom frame.
        AdRequest adDownRequest = AppUtils.addAdViewToLayout(rootView.findViewById(R.id.frame_NaturalColourPacificDn), adViewDown);
        adViewDown.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewDown.loadAd(adDownRequest);

        // The interstitial is loaded once per view creation. The button checks isLoaded at tap
        // time, so a tap before loading finishes takes the direct-download branch.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_PACIFIC_INTERSTITIAL_AD_UNIT_ID");
        //load the interstitial ad
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(interstitialRequest);

        FloatingActionButton fab = rootView.findViewById(R.id.fabNaturalColourPacific);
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
                            // imageUrl is read only when the ad closes, not when the button was
                            // tapped.
                            Uri uri = Uri.parse(imageUrl);
                            DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // setFormatTimeZone runs as an argument before setRequestTitle, so any
                            // zone it puts on format is in effect when the title's date is
                            // written. The pattern gives text such as 05-03-2021 14:37:00.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            Date date = new Date();

                            AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone("UTC", format,
                                    "Welterex Satellite Pacific Islands Natural Colour RGB Image dt"), request);

                            //Showing toast message for downloading image by click a FAB functionality
                            Toast.makeText(context,
                                    "Welterex Satellite Pacific Islands Natural Colour RGB Image are being downloaded\"",
                                    Toast.LENGTH_SHORT)
                                    .show();

                            // The toast is shown before the request is queued, so it appears even
                            // if enqueue fails.
                            downloadManager.enqueue(request);
                        }

                        @Override
                        public void onAdLoaded() {
                        }
                    });
                } else {
                    //Initiate DownloadManager
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    // This branch downloads at once, from the URL of the most recent loadImage
                    // call.
                    Uri uri = Uri.parse(imageUrl);

                    //Create DownloadManager.Request with url
                    DownloadManager.Request request = AppUtils.createDownloadRequest(uri, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    //Set title of the request
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    // One Date instance feeds both the request title and the snackbar text, so
                    // both show the same moment.
                    Date date = new Date();

                    AppUtils.setRequestTitle(format, date, AppUtils.setFormatTimeZone("UTC", format,
                            "Welterex Satellite Pacific Islands Natural Colour RGB Image "), request);

                    //Enqueue the download and show a snackbar message for it
                    AppUtils.showSnackbar(v,
                            AppUtils.appendFormattedDate(
                                    format, date,
                                    AppUtils.enqueueDownload(downloadManager, request,
                                            "Welterex Satellite Pacific Islands Natural Colour RGB Image Of Dated "),
                                    " are being downloaded"),
                            Snackbar.LENGTH_LONG, "Action", null);
                }

            }
        });

        return rootView;
    }

    /**
     * Configures the WebView and turns on the spinner, then builds imageUrl from the clock and the
     * tile chosen by ordinal, loads it and returns it. Settings and the WebViewClient are applied
     * again on every call.
     */
    public String loadImage(int ordinal) {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // The spinner stays on until the client's onPageFinished turns it off.
        swipeRefresh.setRefreshing(true);
        // All ten branches run the same steps and differ only in the folder and file prefix.
        // Ordinals 0 to 8 map to pi1 to pi9, and ordinal 9 maps to pia.
        if (ordinal == 0) {
            // The clock is read in the fixed zone GMT-00:30, so the hour and minute are taken
            // there and not in the device zone.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            // The hour is zero-padded to two digits, so 7 becomes "07".
            String h = String.format(Locale.US, "%02d", hour);
            int minutes = c.get(Calendar.MINUTE);
            String m = String.format("%02d", minutes);

            // Formatting and then parsing gives back the same minute, 0 to 59.
            int min2 = Integer.parseInt(m);

            // df pads the rounded minute to two digits, so slot 0 is written "00".
            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int min3 = 0;
            // Rounds the minute down to its ten-minute slot: 0–9 gives 0, 10–19 gives 10, and so
            // on up to 50–59, which gives 50. For example, minute 37 fails the 50 and 40 tests and
            // becomes 30.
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

            // At 14:37, h is "14" and df.format(30) is "30". The two are passed to
            // concatThreeStrings with an empty middle part.
            timeStamp = AppUtils.concatThreeStrings(h, "", df.format(min3));
            // The URL is the folder prefix, then timeStamp, then ".jpg", joined by
            // appendTwoStrings.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi1/pi1_dnc_"), timeStamp, ".jpg");

            webView.loadUrl(imageUrl);

        } else if (ordinal == 1) {

            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String h = String.format(Locale.US, "%02d", hour);
            int minutes = c.get(Calendar.MINUTE);
            String m = String.format("%02d", minutes);

            int min2 = Integer.parseInt(m);

            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int min3 = 0;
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

            timeStamp = AppUtils.concatThreeStrings(h, "", df.format(min3));
            // Same steps as ordinal 0, with the pi2 folder.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi2/pi2_dnc_"), timeStamp, ".jpg");

            webView.loadUrl(imageUrl);
        } else if (ordinal == 2) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String h = String.format(Locale.US, "%02d", hour);
            int minutes = c.get(Calendar.MINUTE);
            String m = String.format("%02d", minutes);

            int min2 = Integer.parseInt(m);

            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int min3 = 0;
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

            timeStamp = AppUtils.concatThreeStrings(h, "", df.format(min3));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi3/pi3_dnc_"), timeStamp, ".jpg");

            webView.loadUrl(imageUrl);
        } else if (ordinal == 3) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String h = String.format(Locale.US, "%02d", hour);
            int minutes = c.get(Calendar.MINUTE);
            String m = String.format("%02d", minutes);

            int min2 = Integer.parseInt(m);

            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int min3 = 0;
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

            timeStamp = AppUtils.concatThreeStrings(h, "", df.format(min3));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi4/pi4_dnc_"), timeStamp, ".jpg");

            webView.loadUrl(imageUrl);
        } else if (ordinal == 4) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String h = String.format(Locale.US, "%02d", hour);
            int minutes = c.get(Calendar.MINUTE);
            String m = String.format("%02d", minutes);

            int min2 = Integer.parseInt(m);

            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int min3 = 0;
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

            timeStamp = AppUtils.concatThreeStrings(h, "", df.format(min3));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi5/pi5_dnc_"), timeStamp, ".jpg");

            webView.loadUrl(imageUrl);
        } else if (ordinal == 5) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String h = String.format(Locale.US, "%02d", hour);
            int minutes = c.get(Calendar.MINUTE);
            String m = String.format("%02d", minutes);

            int min2 = Integer.parseInt(m);

            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int min3 = 0;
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

            timeStamp = AppUtils.concatThreeStrings(h, "", df.format(min3));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi6/pi6_dnc_"), timeStamp, ".jpg");

            webView.loadUrl(imageUrl);
        } else if (ordinal == 6) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String h = String.format(Locale.US, "%02d", hour);
            int minutes = c.get(Calendar.MINUTE);
            String m = String.format("%02d", minutes);

            int min2 = Integer.parseInt(m);

            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int min3 = 0;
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

            timeStamp = AppUtils.concatThreeStrings(h, "", df.format(min3));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi7/pi7_dnc_"), timeStamp, ".jpg");

            webView.loadUrl(imageUrl);
        } else if (ordinal == 7) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String h = String.format(Locale.US, "%02d", hour);
            int minutes = c.get(Calendar.MINUTE);
            String m = String.format("%02d", minutes);

            int min2 = Integer.parseInt(m);

            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int min3 = 0;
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

            timeStamp = AppUtils.concatThreeStrings(h, "", df.format(min3));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi8/pi8_dnc_"), timeStamp, ".jpg");

            webView.loadUrl(imageUrl);
        } else if (ordinal == 8) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String h = String.format(Locale.US, "%02d", hour);
            int minutes = c.get(Calendar.MINUTE);
            String m = String.format("%02d", minutes);

            int min2 = Integer.parseInt(m);

            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int min3 = 0;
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

            timeStamp = AppUtils.concatThreeStrings(h, "", df.format(min3));
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pi9/pi9_dnc_"), timeStamp, ".jpg");

            webView.loadUrl(imageUrl);
        } else if (ordinal == 9) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:30"));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            String h = String.format(Locale.US, "%02d", hour);
            int minutes = c.get(Calendar.MINUTE);
            String m = String.format("%02d", minutes);

            int min2 = Integer.parseInt(m);

            DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
            int min3 = 0;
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

            timeStamp = AppUtils.concatThreeStrings(h, "", df.format(min3));
            // Ordinal 9, the highest accepted value, uses the pia folder. Any ordinal outside 0 to
            // 9 skips every branch, so imageUrl keeps its previous value.
            imageUrl = AppUtils.appendTwoStrings(new StringBuilder().append("https://www.data.jma.go.jp/mscweb/data/welterex/img/pia/pia_dnc_"), timeStamp, ".jpg");

            webView.loadUrl(imageUrl);
        }


        // A new client replaces the previous one on each call. Both callbacks act on the
        // fragment's fields rather than on the view they receive.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the spinner started above. This also runs after the error page below
                // finishes loading.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the bundled error page is shown instead. imageUrl still holds
                // the failing URL, so a download still targets it.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        // The returned URL is the same value stored in imageUrl; the callers in this file ignore
        // it.
        return imageUrl;
    }
}
