/*
 * Runs the South East Asia screen, which combines a toolbar, a tabbed ViewPager, a navigation
 * drawer, a live UTC clock, an interstitial ad and a "remove ads" purchase. On create it makes
 * sure the region table has at least one row, then shows the city stored in that table. A
 * background thread posts the current UTC time to the screen every second until onDestroy
 * interrupts it. Most drawer and menu items start another screen and finish this one. Purchase
 * results arrive in the billing callback and set a boolean in the "myPref" preferences under
 * productId, and the remove-ads action checks that flag before starting billing again.
 */
package com.evrolix.himawarisatellite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;
import com.google.android.gms.ads.MobileAds;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.InterstitialAd;

import ads.util.AppUtils;

import app.welterex.ui.SatelliteDbHelper;
import app.welterex.ui.SatellitePagerAdapter;
import app.welterex.ui.SouthEastAsiaPurchaseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import android.support.v7.app.ActionBarDrawerToggle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class SouthEastAsia extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        PurchasesUpdatedListener {

    public SatelliteDbHelper dbHelper;
    public TextView cityText;
    public InterstitialAd interstitialAd;
    public BillingClient billingClient;
    /**
     * Holds the product ids requested. It gains another productId entry each time remove-ads is
     * tapped while the flag is unset, so repeated taps add duplicates.
     */
    public List<String> purchases= new ArrayList<>();
    /**
     * Used both as the product to match in purchase results and as the key of the premium flag in
     * "myPref".
     */
    public String productId="monthly_welterex";
    /**
     * Kept as a field so onDestroy can interrupt the same thread that onCreate starts.
     */
    public Thread clockThread;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_south_east_asia);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // initViews has an empty body, so this call does nothing.
        initViews();

        TabLayout tabLayout = findViewById(R.id.tabsSouthEastAsia);
        ViewPager viewPager = findViewById(R.id.viewpagerSouthEastAsia);
        SatellitePagerAdapter adapter =new SatellitePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        dbHelper = new SatelliteDbHelper(SouthEastAsia.this);

        // If the table is empty, a default row is seeded so there is always a city to show. The
        // first cursor is closed and the table is queried again, so the second cursor includes any
        // row just inserted.
        Cursor rows = dbHelper.querySoutheastAsia();
        if (rows.getCount() == 0) {
            dbHelper.insertSoutheastAsia("0", "South East Asia 1");

        }
        rows.close();
        Cursor data = dbHelper.querySoutheastAsia();
        // Every row overwrites the label, so the city shown is column 2 of the last row the cursor
        // returns.
        while (data.moveToNext()) {
            cityText = findViewById(R.id.textViewCitySouthEastAsia);
            String city = String.valueOf(data.getString(2));
            cityText.setText(city);

        }
        data.close();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // syncState runs after the listener is added so that the toolbar icon matches the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        clockThread = new Thread() {

            @Override
            public void run() {
                try {
                    // The loop ends when the thread is interrupted. An interrupt during sleep
                    // throws InterruptedException, which leaves the loop through the empty catch.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // Views may only be changed on the UI thread, so each tick posts its
                        // update there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A fixed GMT+00:00 zone makes the clock show UTC whatever the
                                // device zone is. For example, 9:05:03 UTC becomes "Time: 09:05:03
                                // UTC" because of the %02d padding.
                                Calendar cNow = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));

                                String mYTime = "Time: " + String.format("%02d", (cNow.get(Calendar.HOUR_OF_DAY))) +
                                        ":" + String.format("%02d", cNow.get(Calendar.MINUTE)) + ":" + String.format("%02d", cNow.get(Calendar.SECOND)) + " UTC";
                                TextView date = findViewById(R.id.textViewTimeSouthEastAsia);
                                date.setText(mYTime);


                            }

                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        clockThread.start();
        // The interstitial is requested only once, here. It is shown later from the animation item
        // in the drawer.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // load the interstitial ad
        AdRequest adRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the clock thread, which would otherwise keep running and hold this screen
        clockThread.interrupt();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        if (id == R.id.action_removeads) {
            // The flag defaults to false when it was never written, so a new install always
            // reaches the billing branch.
            boolean present= getSharedPreferences("myPref",MODE_PRIVATE).getBoolean(productId,false);
            if (present==false){
                purchases.add(productId);
                // A new BillingClient is built every time this branch runs, and a
                // SouthEastAsiaPurchaseListener is then given this activity.
                BillingClient.Builder builder = BillingClient.a(this);
                builder.a = true;
                builder.c = this;
                billingClient=builder.a();
                billingClient.a(new SouthEastAsiaPurchaseListener(this));

            }


        }
        else if (id == R.id.action_changeAsia) {
            // Leaves for the region list screen and closes this one.
            Intent home = new Intent(SouthEastAsia.this, ListviewSoutheastAsia.class);
            startActivity(home);
            finish();
        }
        else if (id == R.id.action_refresh) {

            // Refresh closes this screen and starts a new copy, so onCreate runs again and rereads
            // the table.
            finish();
            Intent home = new Intent(SouthEastAsia.this, SouthEastAsia.class);
            startActivity(home);

        }
        else if (id == R.id.action_quit) {
            // Quit ends the whole app process, not just this screen.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

        return super.onOptionsItemSelected(item);
    }

    public void initViews() {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.nav_disk) {
            Intent intent = new Intent(SouthEastAsia.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else if (id == R.id.nav_australia) {
            Intent home = new Intent(SouthEastAsia.this, Australia.class);
            startActivity(home);
            finish();
        }
        else if (id == R.id.nav_newzealand) {
            Intent home = new Intent(SouthEastAsia.this, NewZealand.class);
            startActivity(home);
            finish();
        }
        else if (id == R.id.nav_pacificislands) {
            Intent home = new Intent(SouthEastAsia.this, PacificIslands.class);
            startActivity(home);
            finish();
        }
        else if (id == R.id.nav_japan) {
            Intent home = new Intent(SouthEastAsia.this, Japan.class);
            startActivity(home);
            finish();
        }
        else if (id == R.id.nav_centralasia) {
            Intent home = new Intent(SouthEastAsia.this, CentralAsia.class);
            startActivity(home);
            finish();
        }
        else if (id == R.id.nav_southasia) {
            finish();
            Intent home = new Intent(SouthEastAsia.this, SouthAsia.class);
            startActivity(home);
        }
        else if (id == R.id.nav_southeastasia) {
            Intent home = new Intent(SouthEastAsia.this, SouthEastAsia.class);
            startActivity(home);
            finish();
        }
        else if (id == R.id.nav_animation) {
            // When an ad is ready, navigation waits for onAdClosed, so the Animation screen opens
            // only after the user dismisses the ad. Otherwise it opens at once.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(SouthEastAsia.this, Animation.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdLoaded() {

                    }
                });

            }
            else {
                Intent home = new Intent(SouthEastAsia.this, Animation.class);
                startActivity(home);
                finish();
            }
        }
        else if (id == R.id.nav_privacy) {
            Intent intent = new Intent(SouthEastAsia.this,PrivecyPolicy.class);
            startActivity(intent);
            finish();

        }
        else if (id == R.id.nav_share) {
            // A plain-text ACTION_SEND goes through a chooser, so the user picks which app shares
            // the store link.
            Intent sendIntent = new Intent();
            sendIntent.setAction("android.intent.action.SEND");
            sendIntent.putExtra("android.intent.extra.TEXT", "Use this best new Welterex  Satellite Image app http://play.google.com/store/apps/details?id=" +
                    getPackageName());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share Via"));

        }
        else if (id == R.id.nav_send) {

            // The market: URI opens the store app. If no app can handle it,
            // ActivityNotFoundException triggers the fallback to the web page of the same listing.
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myAppLinkToMarket);

            }

        }
        // The drawer is closed after any item is selected, and true marks the selection as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.south_east_asia, menu);
        return true;
    }
    @Override
    public void a(BillingResult billingResult, List<Purchase> purchases) {
        // 0: purchase succeeded
        if (billingResult.a == 0 && purchases!=null){
            for (Purchase purchase : purchases) {
                if (purchase.a().equals(productId)) {
                    SharedPreferences.Editor editor = getSharedPreferences("myPref",MODE_PRIVATE).edit();
                    editor.putBoolean(productId, true);
                    editor.commit();
                    Toast.makeText(this, "you are premium member", Toast.LENGTH_SHORT).show();
                }

            }
        }
        // 7: item already owned
        else if (billingResult.a == 7) {
            SharedPreferences.Editor editor = getSharedPreferences("myPref",MODE_PRIVATE).edit();
            editor.putBoolean(productId, true);
            editor.commit();
        }
    }
}
