/*
 * Shows the Japan region screen, with image tabs from BandPagerAdapterAlt, a live UTC clock, a
 * navigation drawer to the other region screens, an interstitial ad and a remove-ads purchase.
 * onCreate wires the views, starts the clock thread and starts loading the ad; onDestroy
 * interrupts that thread. The remove-ads menu item builds a BillingClient and hands its setup to
 * BillingSetupListener2. Purchase results arrive in onPurchasesUpdated, which stores a boolean
 * under productId in the "myPref" preferences. The menu handler checks that same flag, so the flow
 * is not started again once the flag is set.
 */
package com.evrolix.himawarisatellite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.support.v7.app.ActionBarDrawerToggle;
import com.google.android.gms.ads.MobileAds;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import ads.util.AppUtils;
import app.welterex.ui.BandPagerAdapterAlt;
import app.welterex.ui.BillingSetupListener2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class Japan extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    /**
     * Stays null until the remove-ads item is tapped while the flag is unset; each such tap
     * replaces it with a newly built client.
     */
    public BillingClient billingClient;
    /**
     * Serves two roles: the value each purchase is compared against, and the SharedPreferences key
     * of the premium flag.
     */
    public String productId = "monthly_welterex";
    /**
     * Gets productId appended on every tap that starts the purchase flow, so repeated taps add
     * duplicate entries.
     */
    public List purchasedProducts = new ArrayList();

    /**
     * Created in onCreate with loading already started; the animation drawer item shows it only if
     * it has finished loading.
     */
    public InterstitialAd interstitialAd;
    /**
     * Started in onCreate and interrupted in onDestroy; it drives the once-a-second clock.
     */
    public Thread timerThread;


    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

        // This is the value tested against 0 and 7 below.
        int mResponseCode = result.a;
        int mResponseSuccess = 0;
        int mResponseFailure = 7;

        // The purchases list may be null, so the loop runs only when the code is 0 and a list is
        // present; entries not matching productId are ignored, and each matching entry sets the
        // flag and shows its own toast.
        if (mResponseCode == mResponseSuccess && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.a().equals(productId)) {
                    SharedPreferences sharedPreferences = this.getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(productId, true);
                    // commit writes synchronously, so the flag is stored before the toast appears;
                    // its boolean result is ignored.
                    editor.commit();
                    Toast.makeText(Japan.this, "you are premium member", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (mResponseCode == mResponseFailure) {
            SharedPreferences sharedPreferences = this.getSharedPreferences("myPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(productId, true);
            editor.commit();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.japan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_removeads) {
            SharedPreferences sharedPreferences = this.getSharedPreferences("myPref", MODE_PRIVATE);
            // Defaults to false when the key is absent, so on a first run the purchase flow always
            // starts.
            Boolean ft = Boolean.valueOf(sharedPreferences.getBoolean(productId, false));
            // Once the flag is true, the tap does nothing here and only falls through to super.
            if (!ft) {
                purchasedProducts.add(productId);
                BillingClient.Builder builder = BillingClient.newBuilder(this);
                builder.a = true;
                builder.c = this;

                BillingClient billingClient = builder.a();
                this.billingClient = billingClient;

                // The setup listener is given this activity and carries on from here.
                billingClient.a(new BillingSetupListener2(this));
            }
        } else if (id == R.id.action_refresh) {

            // Refresh finishes this instance and starts a new one, which rebuilds the tabs, starts
            // a new clock thread and requests a new ad; the old instance's onDestroy stops its own
            // thread.
            finish();
            Intent ai = new Intent(this, Japan.class);
            startActivity(ai);
        } else if (id == R.id.action_quit) {

            // Ends the whole process instead of finishing the activity, so onDestroy is not
            // guaranteed to run.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }


        // Every branch, including the handled ones, reaches this line and returns the superclass
        // result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Branches that return early leave this null; every branch that reaches the shared tail at
        // the end assigns it.
        Intent i = null;

        if (id == R.id.nav_disk) {
            i = new Intent(this, MainActivity.class);

        } else if (id == R.id.nav_australia) {
            i = new Intent(this, Australia.class);

        } else if (id == R.id.nav_newzealand) {
            i = new Intent(this, NewZealand.class);

        } else if (id == R.id.nav_pacificislands) {
            i = new Intent(this, PacificIslands.class);

        } else if (id == R.id.nav_japan) {
            // Picking Japan while on it restarts this screen through the shared tail.
            i = new Intent(this, Japan.class);

        } else if (id == R.id.nav_centralasia) {
            i = new Intent(this, CentralAsia.class);

        } else if (id == R.id.nav_southasia) {
            // Returns early with the same outcome as the shared tail, except that finish runs
            // before the new screen starts.
            finish();
            i = new Intent(this, SouthAsia.class);
            startActivity(i);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;

        } else if (id == R.id.nav_southeastasia) {
            i = new Intent(this, SouthEastAsia.class);

        } else if (id == R.id.nav_animation) {


            // If the ad has not finished loading, the else branch opens Animation directly with no
            // ad.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();


                // onAdClosed opens Animation and finishes this screen, so the switch waits until
                // the user dismisses the ad.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent startAd = new Intent(Japan.this, Animation.class);
                        startActivity(startAd);
                        finish();
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                });
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                // Returns without finishing; this screen is finished only in onAdClosed.
                return true;

            } else {

                i = new Intent(this, Animation.class);
            }


        } else if (id == R.id.nav_privacy) {
            i = new Intent(this, PrivecyPolicy.class);

        } else if (id == R.id.nav_share) {

            Intent ishare  = new Intent(android.content.Intent.ACTION_SEND);
            ishare.setType("text/plain");
            // The shared text carries a store link built from this app's package name.
            String message2 = "Use this best new Welterex  Satellite Image app http://play.google.com/store/apps/details?id=" + getPackageName();
            ishare.putExtra(Intent.EXTRA_TEXT, message2);
            Intent chooser = Intent.createChooser(ishare, "Share Via");
            startActivity(chooser);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;

        } else {

            // Only nav_send acts here; any other unmatched id just closes the drawer.
            if (id == R.id.nav_send) {

                final String appPackageName;
                appPackageName = getPackageName();


                try {
                    // The market: URI targets the store app; if no activity can handle it,
                    // ActivityNotFoundException triggers the web-page fallback.
                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException anfe) {
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        // Shared tail: start the target, then finish this screen so region screens do not pile up
        // in the back stack.
        startActivity(i);
        finish();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_japan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final TabLayout tabLayout = findViewById(R.id.tabsJapan);
        ViewPager viewPager = findViewById(R.id.viewpagerJapan);
        viewPager.setAdapter(new BandPagerAdapterAlt(getSupportFragmentManager()));
        // The tabs take their titles and count from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);



        // Sleeps 1000 ms per tick and posts each update to the UI thread, because views may only
        // be touched there.
        timerThread = new Thread() {
            public void run() {
                try {
                    // An interrupt during sleep throws InterruptedException and ends the loop
                    // silently; this check catches an interrupt that arrives between sleeps.
                    while (!isInterrupted()) {
                        sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView timeTextView = findViewById(R.id.textViewTimeJapan);


                                // A fixed GMT zone keeps the display in UTC whatever the device's
                                // zone.
                                Calendar redate = Calendar.getInstance ( TimeZone.getTimeZone ( "GMT+00:00" ) );


                                // Each field is zero-padded to two digits, e.g. 9 h 5 min 3 s
                                // gives "Time: 09:05:03 UTC".
                                String curTime = "Time: " + String.format("%02d",redate.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d",redate.get(Calendar.MINUTE))+":"+String.format("%02d",redate.get(Calendar.SECOND))+" UTC";

                                timeTextView.setText(curTime);

                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        timerThread.start();


        // The SDK is initialised before the interstitial is built; loading is asynchronous, so
        // isLoaded can still be false when the animation item is picked.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(AppUtils.buildAdRequest());


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Ties the drawer to the toolbar's menu button; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the clock thread, which would otherwise keep running and hold this screen
        timerThread.interrupt();
        super.onDestroy();
    }
}
