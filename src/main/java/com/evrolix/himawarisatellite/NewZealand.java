/*
 * Region screen for New Zealand imagery that repeats MainActivity's chrome but has no update
 * check, rate prompt or database seeding. onCreate builds the tabs from SatellitePagerAdapter3,
 * starts a one-second UTC clock thread that onDestroy interrupts, loads an interstitial and
 * attaches the drawer. Drawer picks replace this screen with another one, and the animation pick
 * may show the interstitial first. Remove-ads starts billing through BillingSetupListener unless
 * the "myPref" flag keyed by monthlyProductId is already set, and the callback a sets that same
 * flag.
 */
package com.evrolix.himawarisatellite;

import android.content.ActivityNotFoundException;
import android.content.Context;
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

import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import com.google.android.gms.ads.MobileAds;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.InterstitialAd;
import app.welterex.ui.BillingSetupListener;
import app.welterex.ui.SatellitePagerAdapter3;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import ads.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class NewZealand extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    /**
     * Loaded in onCreate and shown only from the animation drawer item.
     */
    public InterstitialAd interstitialAd;
    public BillingClient billingClient;
    /**
     * Gains monthlyProductId every time remove-ads starts billing, including repeat taps.
     */
    public List mPurchaseList = new ArrayList();
    /**
     * Uses the same string and the same "myPref" file as MainActivity, so a purchase recorded on
     * either screen stops remove-ads from starting billing on both.
     */
    public String monthlyProductId = "monthly_welterex";
    /**
     * Started in onCreate and interrupted in onDestroy.
     */
    public Thread clockThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_zealand);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Uses this screen's own tab, pager and clock view ids from activity_new_zealand, while
        // the drawer ids are the shared ones.
        TabLayout tabLayout = findViewById(R.id.tabsNewZealand);
        ViewPager viewPager = findViewById(R.id.viewpagerNewZealand);
        viewPager.setAdapter(new SatellitePagerAdapter3(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

//        ----------------------TimeClock-------------------------------
        clockThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Always UTC with two-digit padding, so 23:07:09 displays as
                                // "Time: 23:07:09 UTC".
                                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int minute = cal.get(Calendar.MINUTE);
                                int second = cal.get(Calendar.SECOND);
                                String curTime = "Time: " + String.format("%02d", hour)
                                        + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second) + " UTC";
                                TextView tvTime = findViewById(R.id.textViewTimeNewZealand);
                                tvTime.setText(curTime);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        clockThread.start();
//        ----------------------TimeClock-------------------------------
//        ---------------------Add_Admob--------------------------------------------------------
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_NEW_ZEALAND_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest=AppUtils.buildAdRequest();
        // Loading starts here; until isLoaded is true, the animation item skips the ad.
        interstitialAd.loadAd(adRequest);
//=============================================================================

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Links the toolbar icon to the drawer, and syncState makes the icon match the current
        // drawer state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the clock thread, which would otherwise keep running and hold this screen
        clockThread.interrupt();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer before it can leave the screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_zealand, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Billing starts only while the shared flag is false; each such tap builds a new
        // BillingClient started with a BillingSetupListener that wraps this activity.
        if (id == R.id.action_removeads) {
            SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            Boolean isSubsri = sharedPreferences.getBoolean(monthlyProductId, false);
            if (Boolean.valueOf(isSubsri) == false) {
                mPurchaseList.add(monthlyProductId);
                BillingClient.Builder billingBuilder = BillingClient.a(this);
                billingBuilder.a = true;
                billingBuilder.c = this;
                billingClient = billingBuilder.a();
                billingClient.a(new BillingSetupListener(this));
            }
        }
        // Refresh finishes this instance and starts a new NewZealand, which reruns onCreate and
        // loads a fresh ad.
        if (id == R.id.action_refresh) {
            finish();
            Intent refresh = new Intent(this, NewZealand.class);
            startActivity(refresh);
        }
        // Quit ends the whole process.
        if (id == R.id.action_quit) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent myIntent;

        // Most branches only choose myIntent; the shared tail starts it, finishes this screen and
        // closes the drawer.
        int id = item.getItemId();
        if (id == R.id.nav_disk) {
            myIntent = new Intent(this, MainActivity.class);
        } else if (id == R.id.nav_australia) {
            myIntent = new Intent(this, Australia.class);
        } else if (id == R.id.nav_newzealand) {
            // Choosing New Zealand here restarts this screen.
            myIntent = new Intent(this, NewZealand.class);
        } else if (id == R.id.nav_pacificislands) {
            myIntent = new Intent(this, PacificIslands.class);
        } else if (id == R.id.nav_japan) {
            myIntent = new Intent(this, Japan.class);
        } else if (id == R.id.nav_centralasia) {
            myIntent = new Intent(this, CentralAsia.class);
        } else if (id == R.id.nav_southasia) {
            // Finishes, starts SouthAsia and closes the drawer itself, returning before the shared
            // tail.
            finish();
            myIntent = new Intent(this, SouthAsia.class);
            startActivity(myIntent);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_southeastasia) {
            myIntent = new Intent(this, SouthEastAsia.class);
        } else if (id == R.id.nav_animation) {
            // With an ad loaded, the move to Animation waits for onAdClosed; otherwise the shared
            // tail goes there directly.
            if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // NewZealand.this is needed because a bare this inside the listener refers to
                    // the AdListener.
                    Intent myIntent = new Intent(NewZealand.this, Animation.class);
                    startActivity(myIntent);
                    finish();
                }

                @Override
                public void onAdLoaded() {

                }
            });
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
            else
            myIntent = new Intent(this, Animation.class);
        } else if (id == R.id.nav_privacy) {
            myIntent = new Intent(this, PrivecyPolicy.class);
        } else if (id == R.id.nav_share) {
            // Opens a share chooser with a store link and leaves this screen open.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Use this best new Welterex  Satellite Image app " + "http://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, "Share Via");
            startActivity(shareIntent);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_send) {
            Intent i;
            try {
                // Falls back to the web store page when no app handles the market scheme.
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(i);
            }
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else {
            // Unknown ids only close the drawer.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        // Reached only by branches that set myIntent and did not return.
        startActivity(myIntent);

        finish();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    //------------------Billing------------------------

    @Override
    public void a(BillingResult billingResult, List<Purchase> list) {
        // 0: purchase completed, 7: item already owned
        if (billingResult.a == 0 && list != null) {
            // Each purchase whose a() equals monthlyProductId sets the shared flag synchronously
            // through commit() and shows a toast.
            for (Purchase purchase : list) {
                if (purchase.a().equals(monthlyProductId)) {
                    String milk = monthlyProductId;
                    SharedPreferences sharedPreferencesPurchasedMilk = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorMilk = sharedPreferencesPurchasedMilk.edit();
                    editorMilk.putBoolean(milk, true);
                    editorMilk.commit();
                    Toast.makeText(this, "you are premium member", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (billingResult.a == 7) {
            // For result 7 the flag is set without reading the list; any other result changes
            // nothing.
            String milk = monthlyProductId;
            SharedPreferences sharedPreferencesPurchasedMilk = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorMilk = sharedPreferencesPurchasedMilk.edit();
            editorMilk.putBoolean(milk, true);
            editorMilk.commit();
        }
    }
}
