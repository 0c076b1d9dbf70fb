package com.evrolix.himawarisatellite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import ads.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * What the South Asia and Pacific Islands screens share: band tabs under a toolbar with a UTC
 * clock, the navigation drawer, remove-ads by subscription (the fields its listeners read), refresh
 * and quit.
 */
public abstract class RegionActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    public String sku = "monthly_welterex";
    public BillingClient billingHelper;
    public List<String> purchasedSkus = new ArrayList<>();
    public InterstitialAd interstitialAd;
    public Thread clockThread;

    /**
     * Shows the layout with its toolbar, the adapter's tabs, the clock and the drawer, and loads
     * the interstitial.
     */
    public void setUpScreen(int layout, int tabsId, int pagerId, FragmentPagerAdapter adapter, final int clockId) {
        setContentView(layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TabLayout tabs = findViewById(tabsId);
        ViewPager viewPager = findViewById(pagerId);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        // Updates the UTC clock once per second
        clockThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));
                                String timestamp = "Time: " + String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", c.get(Calendar.MINUTE)) + ":" + String.format("%02d", c.get(Calendar.SECOND)) + " UTC";
                                TextView time = findViewById(clockId);
                                time.setText(timestamp);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        clockThread.start();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_REGION_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(AppUtils.buildAdRequest());
    }

    @Override
    protected void onDestroy() {
        // Stops the clock thread, which would otherwise keep running and hold this screen
        clockThread.interrupt();
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // 0: OK, 7: item already owned
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.a().equals(sku)) {
                    setPremium();
                    Toast.makeText(this, "you are premium member", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (billingResult.getResponseCode() == 7) {
            setPremium();
        }
    }

    public void setPremium() {
        SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
        editor.putBoolean(sku, true);
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /** The listener that carries the subscription on once billing is connected. */
    public abstract BillingClientStateListener newBillingListener();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_removeads) {
            if (!getSharedPreferences("myPref", MODE_PRIVATE).getBoolean(sku, false)) {
                purchasedSkus.add(sku);
                BillingClient.Builder builder = BillingClient.newBuilder(this);
                builder.a = true;
                builder.c = this;
                billingHelper = builder.a();
                billingHelper.startConnection(newBillingListener());
            }
        } else if (id == R.id.action_refresh) {
            finish();
            startActivity(new Intent(this, getClass()));
        } else if (id == R.id.action_quit) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;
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
            intent = new Intent(this, SouthAsia.class);
        } else if (id == R.id.nav_southeastasia) {
            intent = new Intent(this, SouthEastAsia.class);
        } else if (id == R.id.nav_animation) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(RegionActivity.this, Animation.class));
                        finish();
                    }
                });
            } else {
                intent = new Intent(this, Animation.class);
            }
        } else if (id == R.id.nav_privacy) {
            intent = new Intent(this, PrivecyPolicy.class);
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Use this best new Welterex  Satellite Image app http://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share Via"));
        } else if (id == R.id.nav_send) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
        if (intent != null) {
            startActivity(intent);
            finish();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
