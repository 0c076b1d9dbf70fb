/*
 * Builds a region screen with a tab strip over a pager filled by BandPagerAdapter, a navigation
 * drawer that switches between the region screens, and a label showing UTC time refreshed every
 * second by clockThread. onCreate sets up the pager, starts the clock, starts loading one
 * interstitial ad and then wires the drawer. onDestroy stops the clock. The remove-ads menu item
 * builds a billing client only while the "myPref" premium flag is false, and the callback a(...)
 * sets that flag once billing reports the purchase. The animation drawer item shows the
 * interstitial, if it has loaded, before switching screens.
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

import ads.util.AppUtils;

import app.welterex.ui.BandPagerAdapter;
import app.welterex.ui.SubscriptionBillingListener2;

import android.support.v7.app.AppCompatActivity;
import com.google.android.gms.ads.MobileAds;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import android.support.v7.app.ActionBarDrawerToggle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class CentralAsia extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    /**
     * Used both as the purchase identifier to match and as the "myPref" key for the premium flag.
     * Renaming it would orphan flags already stored under the old key.
     */
    public String productId="monthly_welterex";
    /**
     * Assigned only in onOptionsItemSelected, so it stays null until the first remove-ads tap made
     * while not premium.
     */
    public BillingClient billingClient;
    /**
     * Grows by one productId on every such tap, and duplicates accumulate across taps.
     */
    public List skuList=new ArrayList<>();
    /**
     * Created and loaded in onCreate. It is shown only from the animation drawer branch.
     */
    public InterstitialAd interstitialAd;
    /**
     * Belongs to this instance. onDestroy must interrupt it, because otherwise the loop keeps
     * posting updates and keeps the finished activity reachable.
     */
    public Thread clockThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_central_asia);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The adapter has to be set on the pager before setupWithViewPager, because the tabs are
        // built from the adapter's pages.
        TabLayout tabs=findViewById(R.id.tabsCentralAsia);
        ViewPager viewPager=findViewById(R.id.viewpagerCentralAsia);
        BandPagerAdapter pagerAdapter=new BandPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(viewPager);

        // Updates the UTC clock once per second
        clockThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Exits when the thread is interrupted between ticks. An interrupt during the
                    // sleep exits through the catch below instead.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // The label is a view, so the text change is posted to the UI thread
                        // rather than made from this background thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The calendar is fetched on every tick in the UTC zone, so the
                                // label ignores the device's local zone and daylight saving.
                                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));
                                // HOUR_OF_DAY gives 0–23, and %02d pads each field, so 13 h 4 min
                                // 2 s shows as "Time: 13:04:02 UTC".
                                String timestamp = "" + "Time: " + String.format("%02d", c.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d", c.get(Calendar.MINUTE))+":"+String.format("%02d", c.get(Calendar.SECOND))+" UTC";
                                TextView dateTimeTextView = findViewById(R.id.textViewTimeCentralAsia);
                                dateTimeTextView.setText(timestamp);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        clockThread.start();

        // In this screen the ads SDK is set up before the drawer, though the two parts do not
        // depend on each other.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_CENTRAL_ASIA_INTERSTITIAL_AD_UNIT_ID");
        // The request comes from AppUtils, and loading finishes in the background. Until it does,
        // the animation item skips the ad.
        AdRequest adRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle links the toolbar's drawer button to the drawer, and syncState draws the icon
        // for the drawer's current state.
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
    public void a(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.a;
        // 0: OK
        if (responseCode == 0 && purchases != null) {

            for (Purchase purchase : purchases) {

                // Only purchases whose a() value equals productId grant premium. Other products in
                // the list are skipped.
                if(purchase.a().equals(productId)){
                    // MODE_PRIVATE keeps the "myPref" file local to this app, and commit finishes
                    // the write before the toast is shown.
                    SharedPreferences.Editor editor = getSharedPreferences("myPref",MODE_PRIVATE).edit();
                    editor.putBoolean(productId, true);
                    editor.commit();
                    Toast.makeText(this, "you are premium member", Toast.LENGTH_SHORT).show();

                }
            }
        // 7: item already owned
        }else if(responseCode==7){
            // Grants the flag with no toast and without looking at the purchase list, which may be
            // null here.
            SharedPreferences.Editor editor = getSharedPreferences("myPref",MODE_PRIVATE).edit();
            editor.putBoolean(productId, true);
            editor.commit();

        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only a second press, with the drawer closed, leaves
        // the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.central_asia, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();



        if(id==R.id.action_removeads){
            // Reads the flag with a default of false, so a user with no stored purchase goes on to
            // billing setup.
            SharedPreferences myPrefs = getSharedPreferences("myPref",MODE_PRIVATE);
            boolean booleanPremiumMember=myPrefs.getBoolean(productId,false);
            Boolean premiumMember=Boolean.valueOf(booleanPremiumMember);
            if(!premiumMember) {
                skuList.add(productId);
                // builder with this activity as the purchases listener
                BillingClient.Builder builder=BillingClient.a(this);
                builder.a=true;
                builder.c=this;
                billingClient=builder.a();
                // The listener receives this activity and is passed to the client as it is built.
                SubscriptionBillingListener2 billingListener2=new SubscriptionBillingListener2(this);
                billingClient.a(billingListener2);
            }
        }

        if(id==R.id.action_refresh){
            // Finishes and restarts this screen, which reruns onCreate. The old instance's
            // onDestroy interrupts its clock thread.
            CentralAsia.this.finish();
            Intent intent=new Intent(CentralAsia.this,CentralAsia.class);
            CentralAsia.this.startActivity(intent);
        }

        if(id==R.id.action_quit){
            // Kills this app's whole process, so every screen of the app ends, not only this one.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

        // Every item, handled or not, ends up being passed to the superclass, which decides the
        // return value.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The region branches all follow one pattern: start the target screen, finish this one,
        // close the drawer and return true.
        if (id==R.id.nav_disk) {
            Intent intent=new Intent(CentralAsia.this,MainActivity.class);
            CentralAsia.this.startActivity(intent);
            CentralAsia.this.finish();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }else if (id==R.id.nav_australia) {
            Intent intent=new Intent(CentralAsia.this,Australia.class);
            CentralAsia.this.startActivity(intent);
            CentralAsia.this.finish();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id==R.id.nav_newzealand) {
            Intent intent=new Intent(CentralAsia.this,NewZealand.class);
            CentralAsia.this.startActivity(intent);
            CentralAsia.this.finish();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id==R.id.nav_pacificislands) {
            Intent intent=new Intent(CentralAsia.this,PacificIslands.class);
            CentralAsia.this.startActivity(intent);
            CentralAsia.this.finish();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_japan) {
            Intent intent=new Intent(CentralAsia.this,Japan.class);
            CentralAsia.this.startActivity(intent);
            CentralAsia.this.finish();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_centralasia) {
            // Selecting this same region gives a fresh instance of this screen and finishes the
            // current one.
            Intent intent=new Intent(CentralAsia.this,CentralAsia.class);
            CentralAsia.this.startActivity(intent);
            CentralAsia.this.finish();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_southasia) {
            // This branch calls finish before startActivity. Because finish only schedules the
            // close, the target still opens.
            CentralAsia.this.finish();
            Intent intent=new Intent(CentralAsia.this,SouthAsia.class);
            CentralAsia.this.startActivity(intent);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_southeastasia) {
            Intent intent=new Intent(CentralAsia.this,SouthEastAsia.class);
            CentralAsia.this.startActivity(intent);
            CentralAsia.this.finish();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_animation) {
            // With the ad loaded, leaving is deferred to the ad's close event. Without it, the
            // animation screen opens at once.
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed(){
                        Intent intent=new Intent(CentralAsia.this,Animation.class);
                        CentralAsia.this.startActivity(intent);
                        CentralAsia.this.finish();
                    }

                    @Override
                    public void onAdLoaded(){
                    }
                });
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }else {
                Intent intent = new Intent(CentralAsia.this, Animation.class);
                CentralAsia.this.startActivity(intent);
                CentralAsia.this.finish();
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        }else if(id==R.id.nav_privacy){
            Intent intent=new Intent(CentralAsia.this,PrivecyPolicy.class);
            CentralAsia.this.startActivity(intent);
            CentralAsia.this.finish();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_share) {
            // Sends the shared text through a chooser and keeps this screen open, so the user
            // comes back here afterwards.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Use this best new Welterex  Satellite Image app http://play.google.com/store/apps/details?id="+getPackageName());
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent,"Share Via");
            startActivity(shareIntent);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;

        } else if (id == R.id.nav_send) {
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            // The market scheme targets the store app. If no activity handles it, the catch opens
            // the same listing through its web address instead.
            try {
                Uri appUri=Uri.parse("market://details?id=" + appPackageName);
                startActivity(new Intent(Intent.ACTION_VIEW,appUri));
            } catch (ActivityNotFoundException anfe) {
                Uri publicUri=Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
                startActivity(new Intent(Intent.ACTION_VIEW,publicUri));
            }
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }

        // Items with no matching branch still close the drawer and are reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
