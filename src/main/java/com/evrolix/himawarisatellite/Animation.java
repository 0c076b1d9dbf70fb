/*
 * Shows a satellite animation page in a WebView, chosen by a number taken from row 1 of
 * extra_table, with two banner ads and an interstitial ad held ready for the drawer's animation
 * item. onCreate reads the row, stores the page number in currentPage and loads it, and
 * swipe-to-refresh reloads the same number through loadPage. The options menu and the navigation
 * drawer restart this activity or replace it with other screens. The remove-ads item starts a
 * billing client, and the purchase callback at the end stores a premium flag in the "myPref"
 * preferences under the premiumSku key, which the remove-ads item checks before starting again.
 */
package com.evrolix.himawarisatellite;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;
import com.google.android.gms.ads.MobileAds;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ads.util.AppUtils;

import app.welterex.ui.SatelliteDbHelper;
import app.welterex.ui.SubscriptionBillingListener;

import java.util.ArrayList;
import java.util.List;
import android.support.v7.app.ActionBarDrawerToggle;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.ads.AdListener;

public class Animation extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {


    public SatelliteDbHelper database;
    public WebView webView;
    public Context context;
    public int currentPage;
    public String baseUrl;
    public InterstitialAd interstitialAd;
    public SwipeRefreshLayout swipeRefresh;
    public AdView adViewUp, adViewDown;
    public BillingClient billingClient;
    public List pendingPurchases = new ArrayList();
    /**
     * Used both as the product id matched in the purchase callback and as the preferences key of
     * the premium flag.
     */
    public String premiumSku = "monthly_welterex";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Toast.makeText(this, "Please Wait. It may take time to Load Animation images...", Toast.LENGTH_LONG).show();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        adViewUp = new AdView(this);
        AppUtils.setLayoutParams(-2, -2, 49, adViewUp);
        adViewUp.setAdSize(AdSize.SMART_BANNER);
        // The ad unit id is set on the view before loadAd runs with the request returned here.
        AdRequest adRequest = AppUtils.addAdViewToLayout(findViewById(R.id.frame_AnimationUp), adViewUp);
        adViewUp.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewUp.loadAd(adRequest);

        adViewDown = new AdView(this);
        AppUtils.setLayoutParams(-2, -2, 81, adViewDown);
        adViewDown.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequestDown = AppUtils.addAdViewToLayout(findViewById(R.id.frame_AnimationDn), adViewDown);
        adViewDown.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewDown.loadAd(adRequestDown);


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialRequest = AppUtils.buildAdRequest();
        // The interstitial is requested once here; onNavigationItemSelected shows it only if it
        // has finished loading by then.
        interstitialAd.loadAd(interstitialRequest);

        webView = findViewById(R.id.webViewAnimation);

        swipeRefresh = findViewById(R.id.swipeAnimation);
        context = this;

        database = new SatelliteDbHelper(context);

        SQLiteDatabase db = database.getWritableDatabase();

        // Only the row with id '1' is read: column 1 goes to textViewAnimation and column 2 to
        // textViewAnimationUp. If no row matches, both views keep their layout text.
        Cursor cursor = db.rawQuery("SELECT * FROM extra_table WHERE extra_table.id='1'", null);

        while (cursor.moveToNext()) {
            TextView textView = findViewById(R.id.textViewAnimation);
            String string = String.valueOf(cursor.getString(1));
            TextView textView2 = findViewById(R.id.textViewAnimationUp);
            String string2 = String.valueOf(cursor.getString(2));

            textView.setText(string);
            textView.setText(string);
            textView2.setText(string2);
        }
        baseUrl = "https://satellite-images.example/anim/";
        cursor.close();

        // Nothing after this point uses the database; loadPage needs only currentPage and baseUrl.
        database.close();
        // The page number is parsed from the text just written from column 1, so the stored value
        // decides which animation is shown.
        currentPage = AppUtils.parseTextInt(findViewById(R.id.textViewAnimation));
        // A pull reloads the same page number; loadPage turns the spinner on and its
        // onPageFinished turns it off.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(currentPage);
            }
        });
        loadPage(currentPage);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_removeads) {
            String key = premiumSku;
            SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);
            // The purchase flow starts only while the premium flag is unset; once the callback has
            // stored true, this item does nothing.
            if (!(Boolean.valueOf(settings.getBoolean(key, false)))) {
                pendingPurchases.add(premiumSku);
                // A new billing client is built and connected on every tap that passes the check;
                // this activity also implements the purchase listener whose override at the end
                // stores the flag.
                BillingClient.Builder billingClientBuilder = BillingClient.a(this);
                billingClientBuilder.a = true;
                billingClientBuilder.c = this;
                billingClient = billingClientBuilder.a();
                billingClient.a(new SubscriptionBillingListener(this));
            }
        } else if (id == R.id.action_changeAnimation) {
            startActivity(new Intent(Animation.this, ListAnimation.class));
            finish();
        } else if (id == R.id.action_refresh) {
            // Finishing and restarting this activity runs onCreate again, so the row is read again
            // and fresh ads are requested.
            finish();
            startActivity(new Intent(Animation.this, Animation.class));

        } else if (id == R.id.action_quit) {
            // Ends the whole process, not just this activity, so any other activities in the back
            // stack go with it.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intent;
        DrawerLayout drawer;
        int id = item.getItemId();

        // Plain destinations only set intent and fall through to the shared start, finish and
        // drawer close at the bottom.
        if (id == R.id.nav_disk) {
            intent = new Intent(this, MainActivity.class);
        } else if (id == R.id.nav_australia) {
            intent = new Intent(this, Australia.class);
        } else if (id == R.id.nav_newzealand) {
            intent = new Intent(this, NewZealand.class);
        } else if (id == R.id.nav_pacificislands) {
            intent = new Intent(this, PacificIslands.class);
        } else if (id == R.id.nav_japan) {
            intent = new Intent(this, Japan.class);
        } else if (id == R.id.nav_centralasia) {
            intent = new Intent(this, CentralAsia.class);
        } else if (id == R.id.nav_southasia) {
            Intent intent1;

            // South Asia finishes this activity before starting the next one, the reverse of the
            // shared path's order, and returns early.
            finish();
            intent1 = new Intent(Animation.this, SouthAsia.class);
            startActivity(intent1);
            drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
            return true;
        } else if (id == R.id.nav_southeastasia) {
            intent = new Intent(this, SouthEastAsia.class);
        } else if (id == R.id.nav_animation) {
            // If the interstitial is ready it is shown, and the restart waits for onAdClosed;
            // otherwise the restart happens at once through the shared path.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // The listener is attached after show() is called; onAdClosed reopens this
                // activity and finishes the current one.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(Animation.this, Animation.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
                drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
                return true;
            } else {
                intent = new Intent(this, Animation.class);
            }
        } else if (id == R.id.nav_privacy) {
            intent = new Intent(this, PrivecyPolicy.class);
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Use this best new Welterex  Satellite Image app http://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, "Share Via");
            startActivity(shareIntent);
            drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
            return true;
        } else if (id == R.id.nav_send) {
            try {
                // The market: scheme needs an app that handles it; if none exists,
                // ActivityNotFoundException falls back to the web store page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
            return true;
        } else {
            // Unknown item ids only close the drawer and stay on this screen.
            drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
            return true;
        }

        // Finishing after the start keeps this screen out of the back stack, so Back from the new
        // screen does not return here.
        startActivity(intent);
        finish();

        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Maps a page number to an HTML file under baseUrl: each of 1 to 27 picks one page, and any
     * other value, such as 0 or a negative, loads full.html. For example, 4 gives baseUrl +
     * "nzland.html".
     */
    public void loadPage(int textView) {
        String getUrl;
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Scale 1, together with overview mode and wide viewport, starts the page zoomed out, and
        // built-in zoom lets the user enlarge it.
        webView.setInitialScale(1);
        // Caching is off, so each load, including a pull-to-refresh, fetches the page again from
        // the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The spinner is switched on here and is only turned off by onPageFinished.
        swipeRefresh.setRefreshing(true);
        if (textView == 1) {
            getUrl = baseUrl + "aus.html";
        } else if (textView == 2) {
            getUrl = baseUrl + "centralasia.html";
        } else if (textView == 3) {
            getUrl = baseUrl + "japan.html";
        } else if (textView == 4) {
            getUrl = baseUrl + "nzland.html";
        } else if (textView == 5) {
            getUrl = baseUrl + "sasia.html";
        } else if (textView == 6) {
            getUrl = baseUrl + "piland1.html";
        } else if (textView == 7) {
            getUrl = baseUrl + "pisland2.html";
        } else if (textView == 8) {
            getUrl = baseUrl + "pisland3.html";
        } else if (textView == 9) {
            getUrl = baseUrl + "pisland4.html";
        } else if (textView == 10) {
            getUrl = baseUrl + "pisland5.html";
        } else if (textView == 11) {
            getUrl = baseUrl + "pisland6.html";
        } else if (textView == 12) {
            getUrl = baseUrl + "pisland7.html";
        } else if (textView == 13) {
            getUrl = baseUrl + "pisland8.html";
        } else if (textView == 14) {
            getUrl = baseUrl + "pisland9.html";
        } else if (textView == 15) {
            getUrl = baseUrl + "pislanda.html";
        } else if (textView == 16) {
            getUrl = baseUrl + "seasia1.html";
        } else if (textView == 17) {
            getUrl = baseUrl + "seasia2.html";
        } else if (textView == 18) {
            getUrl = baseUrl + "seasia3.html";
        } else if (textView == 19) {
            getUrl = baseUrl + "hres1.html";
        } else if (textView == 20) {
            getUrl = baseUrl + "hres2.html";
        } else if (textView == 21) {
            getUrl = baseUrl + "hres3.html";
        } else if (textView == 22) {
            getUrl = baseUrl + "hres4.html";
        } else if (textView == 23) {
            getUrl = baseUrl + "hres5.html";
        } else if (textView == 24) {
            getUrl = baseUrl + "hres6.html";
        } else if (textView == 25) {
            getUrl = baseUrl + "hpec1.html";
        } else if (textView == 26) {
            getUrl = baseUrl + "hpec2.html";
        } else if (textView == 27) {
            getUrl = baseUrl + "hpec3.html";
        } else {
            getUrl = baseUrl + "full.html";
        }
        webView.loadUrl(getUrl);
        // A new client is installed on every call, after loadUrl has been issued; it clears the
        // spinner when a page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the bundled error page replaces the content, and its own finish
                // clears the spinner.
                webView.loadUrl("file:///android_asset/error.html");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.animation, menu);
        return true;
    }

    @Override
    public void a(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.a;
        // Purchases are processed only when responseCode is 0 and the list is present; any other
        // code except 7 is ignored.
        if (responseCode == 0 && list != null) {
            for (Purchase purchase : list) {
                String sku = purchase.a();
                // Only a purchase whose sku equals premiumSku sets the flag; other purchases are
                // skipped.
                if (sku.equals(premiumSku)) {
                    String key = premiumSku;
                    Boolean value = true;
                    SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(key, value);
                    // commit writes synchronously, so the flag is stored before the toast appears.
                    editor.commit();
                    Toast.makeText(this, "you are premium member", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (responseCode == 7) {
            // Code 7 also stores the flag, but without the toast.
            String key = premiumSku;
            Boolean value = true;
            SharedPreferences settings = getSharedPreferences("myPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }
}
