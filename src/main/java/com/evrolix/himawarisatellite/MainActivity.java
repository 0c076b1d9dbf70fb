/*
 * Main screen that shows satellite imagery in tabs and sets up the chrome shared with the region
 * screens. onCreate works in a fixed order: a remote-config update check that can raise the dialog
 * in onResult, the tab pager, the rate prompt, a one-second UTC clock thread, the interstitial
 * load, first-run database seeding and the navigation drawer. Drawer picks replace this screen
 * with another one, and menu items start billing, restart the screen or end the process. The
 * callback a stores the subscription flag in "myPref" under monthlyproduct_id, which is the same
 * flag the remove-ads item checks before it starts billing again.
 */
package com.evrolix.himawarisatellite;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import com.google.android.gms.ads.MobileAds;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.ConfigContainer;
import com.google.firebase.remoteconfig.ConfigValues;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.welterex.ui.SatelliteDbHelper;
import app.welterex.ui.SatelliteImagePagerAdapter;
import app.welterex.ui.BillingSetupListener3;
import app.welterex.ui.StringResultRequest;
import hotchemi.android.rate.AppRate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import ads.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, StringResultRequest.ResultCallback, PurchasesUpdatedListener {
    /**
     * Loaded once in onCreate and shown only from the animation drawer item, which then waits for
     * the ad to close before it navigates.
     */
    public InterstitialAd interstitialAd;
    public SatelliteDbHelper helper;
    public BillingClient billingClient;
    /**
     * Raw list that gains monthlyproduct_id each time remove-ads starts billing while the stored
     * flag is false, so repeated taps append the same id again.
     */
    public List mPurchaseList = new ArrayList();
    /**
     * Serves as the product to match in purchase results and also as the boolean key in "myPref",
     * so changing it leaves any flag stored under the old value unread.
     */
    public String monthlyproduct_id = "monthly_welterex";
    /**
     * Created and started in onCreate and interrupted in onDestroy, so onDestroy relies on
     * onCreate having assigned it.
     */
    public Thread clockThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //----------------------update check------------------
        StringResultRequest obj = new StringResultRequest(this, this);
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Read the "isUpdated" flag: active values first, then the defaults
        boolean isUpdated = false;
        // Both the active and default containers are read under the config's read lock, and the
        // finally block releases it even if decoding a value throws.
        firebaseRemoteConfig.lock.readLock().lock();
        try {
            boolean resolved = false;
            ConfigContainer activeConfigs = firebaseRemoteConfig.activeConfigs;
            // An active value decides the flag only when it matches TRUE_PATTERN or FALSE_PATTERN;
            // any other text leaves resolved false, so the default container is consulted instead.
            if (activeConfigs != null && activeConfigs.containsKey("isUpdated", "configns:firebase")) {
                String value = new String(firebaseRemoteConfig.activeConfigs.getValue("isUpdated", "configns:firebase"), ConfigValues.CHARSET);
                if (ConfigValues.TRUE_PATTERN.matcher(value).matches()) {
                    isUpdated = true;
                    resolved = true;
                } else if (ConfigValues.FALSE_PATTERN.matcher(value).matches()) {
                    resolved = true;
                }
            }
            if (!resolved) {
                ConfigContainer defaultConfigs = firebaseRemoteConfig.defaultConfigs;
                if (defaultConfigs != null && defaultConfigs.containsKey("isUpdated", "configns:firebase")) {
                    String value = new String(firebaseRemoteConfig.defaultConfigs.getValue("isUpdated", "configns:firebase"), ConfigValues.CHARSET);
                    // A default counts only when it matches TRUE_PATTERN; a missing key or any
                    // other value leaves isUpdated false and the version check is skipped.
                    isUpdated = ConfigValues.TRUE_PATTERN.matcher(value).matches();
                }
            }
        } finally {
            firebaseRemoteConfig.lock.readLock().unlock();
        }
        if(isUpdated){
            String localVersion="";
            String firebaseVersion= firebaseRemoteConfig.getString("version");
            Context context=obj.context;
            try{
                localVersion=context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
                // Strips letters and hyphens before comparing, so a version name of "1.4-beta"
                // becomes "1.4" and can equal a remote "version" of "1.4".
                localVersion=localVersion.replaceAll("[a-zA-Z]|-", "");
            }catch (PackageManager.NameNotFoundException e){
                // If the package lookup fails, the comparison below still runs with localVersion
                // unchanged.
                e.printStackTrace();
            }
            String Url=firebaseRemoteConfig.getString("updateURL");
            // Any mismatch fires the dialog, not only a newer remote value: a remote "1.3" against
            // a local "1.4" also triggers it.
            if (!TextUtils.equals(firebaseVersion,localVersion))
                if(obj.listener!=null)
                    obj.listener.onResult(Url);
        }
        //---------------------update check-------------------------------

        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new SatelliteImagePagerAdapter(getSupportFragmentManager()));
        // Links tab taps and page swipes to the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        // Rate dialog: install days, launch times and remind interval
        AppRate.with(this).setInstallDays(2).setLaunchTimes(10).setRemindInterval(2).monitor();
        // monitor() runs first so that this launch is counted toward the thresholds set above; the
        // dialog appears only once those thresholds are met.
        AppRate.showRateDialogIfMeetsConditions(this);
        AppRate.with(this).setAgreeShowDialog(true);

//        ----------------------TimeClock-------------------------------
        clockThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        // An interrupt during sleep throws InterruptedException, which leaves the
                        // loop through the empty catch and lets the thread end.
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Always shows UTC whatever the device's zone, with each field
                                // padded to two digits, so 9:05:03 displays as "Time: 09:05:03
                                // UTC".
                                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int minute = cal.get(Calendar.MINUTE);
                                int second = cal.get(Calendar.SECOND);
                                String curTime = "Time: " + String.format("%02d", hour)
                                        + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second) + " UTC";
                                // The view is looked up again on every tick rather than cached.
                                TextView tvTime = findViewById(R.id.textViewTime);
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
        interstitialAd.setAdUnitId("YOUR_MAIN_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest=AppUtils.buildAdRequest();
        // Loading starts here, and the animation item checks isLoaded, navigating without the ad
        // while it is not ready.
        interstitialAd.loadAd(adRequest);
//=============================================================================
        helper = new SatelliteDbHelper(this);
        // First-run seeding depends only on the pacific table: when it has no rows, one default
        // row numbered "0" is written into each of five tables, so the seeding runs again whenever
        // that table is empty.
        Cursor rows = helper.queryPacificIsland();
        if (rows.getCount() == 0) {
            helper.insertPacificIsland("0", "Pacific Islands 1");
            helper.insertSoutheastAsia("0", "Southeast Asia 1");

            // These three tables are filled directly through writable database handles, with their
            // column names given inline instead of through helper methods.
            SQLiteDatabase db1 = helper.getWritableDatabase();
            ContentValues con1 = new ContentValues();
            con1.put("HIGHRESOASIANO", "0");
            con1.put("HIGHRESOASIANAME", "HighResolution Asia 1");
            db1.insert("highresoasia_table", null, con1);

            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues con = new ContentValues();
            con.put("HIGHRESOPACIFICNO", "0");
            con.put("HIGHRESOPACIFICNAME", "HighResolution Pacific 1");
            db.insert("highresopacific_table", null, con);

            SQLiteDatabase db2 = helper.getWritableDatabase();
            ContentValues con2 = new ContentValues();
            con2.put("EXTRANO", "0");
            con2.put("EXTRANAME", "Welterex");
            db2.insert("extra_table", null, con2);
        }
        // The cursor is closed whether or not seeding ran.
        rows.close();
//=============================================================================
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle drives the toolbar's drawer icon, and syncState makes the icon match the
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
        clockThread.interrupt();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does back leave the
        // screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Remove-ads starts billing only while the "myPref" flag for monthlyproduct_id is false;
        // once the callback a has set it, this item does nothing. Otherwise each tap builds a new
        // BillingClient and starts it with a BillingSetupListener3 that wraps this activity.
        if (id == R.id.action_removeads) {
            SharedPreferences sharedPreferences=getSharedPreferences("myPref", Context.MODE_PRIVATE);
            Boolean isSubsri=sharedPreferences.getBoolean(monthlyproduct_id,false);
            if (Boolean.valueOf(isSubsri) == false) {
                mPurchaseList.add(monthlyproduct_id);
                BillingClient.Builder billingBuilder = BillingClient.a(this);
                billingBuilder.a = true;
                billingBuilder.c = this;
                billingClient = billingBuilder.a();
                billingClient.a(new BillingSetupListener3(this));
            }
        }
        // Refresh finishes this instance and starts a new one, which reruns onCreate, including
        // the update check, the seeding check and a fresh ad load.
        if (id == R.id.action_refresh) {
            finish();
            Intent refresh = new Intent(this, MainActivity.class);
            startActivity(refresh);
        }
        // Quit ends the whole process, not only this screen.
        if (id == R.id.action_quit) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
        // Every item still falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Most branches only choose myIntent and leave the work to the shared tail, which starts
        // it, finishes this screen and closes the drawer. Branches that return early handle
        // everything themselves.
        Intent myIntent;

        int id = item.getItemId();
        if (id == R.id.nav_disk) {
            // Choosing the disk item here starts a new MainActivity and finishes this one.
            myIntent = new Intent(this, MainActivity.class);
        } else if (id == R.id.nav_australia) {
            myIntent = new Intent(this, Australia.class);
        } else if (id == R.id.nav_newzealand) {
            myIntent = new Intent(this, NewZealand.class);
        } else if (id == R.id.nav_pacificislands) {
            myIntent = new Intent(this, PacificIslands.class);
        } else if (id == R.id.nav_japan) {
            myIntent = new Intent(this, Japan.class);
        } else if (id == R.id.nav_centralasia) {
            myIntent = new Intent(this, CentralAsia.class);
        } else if (id == R.id.nav_southasia) {
            // This branch navigates on its own, finishing before it starts the new screen, and
            // returns before reaching the shared tail.
            finish();
            myIntent = new Intent(this, SouthAsia.class);
            startActivity(myIntent);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_southeastasia) {
            myIntent = new Intent(this, SouthEastAsia.class);
        } else if (id == R.id.nav_animation) {
            // When an ad is loaded, navigation is deferred to onAdClosed, which starts Animation
            // and finishes this screen; the drawer closes right away and the method returns early.
            // Without a loaded ad, the shared tail goes straight to Animation.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Uses MainActivity.this because a bare this inside the listener refers to
                        // the AdListener.
                        Intent myIntent = new Intent(MainActivity.this, Animation.class);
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
            } else
                myIntent = new Intent(this, Animation.class);
        } else if (id == R.id.nav_privacy) {
            myIntent = new Intent(this, PrivecyPolicy.class);
        } else if (id == R.id.nav_share) {
            // Share opens a chooser with text plus a store link built from the package name, and
            // this screen stays open.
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
                // Tries the market scheme first; if no app handles it, ActivityNotFoundException
                // falls back to the web store page.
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
            // Any id not listed above only closes the drawer.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        // Reached only by branches that set myIntent without returning.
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
            // Each purchase whose a() equals monthlyproduct_id sets the flag through commit(),
            // which writes synchronously so the remove-ads check sees it at once, and shows a
            // toast. Other entries are ignored.
            for (Purchase purchase : list) {
                if (purchase.a().equals(monthlyproduct_id)) {
                    String milk = monthlyproduct_id;
                    SharedPreferences sharedPreferencesPurchasedMilk = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorMilk = sharedPreferencesPurchasedMilk.edit();
                    editorMilk.putBoolean(milk, true);
                    editorMilk.commit();
                    Toast.makeText(this, "you are premium member", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (billingResult.a == 7) {
            // For result 7 the flag is set without reading the list. Any result other than 0 or 7
            // leaves the flag unchanged.
            String milk = monthlyproduct_id;
            SharedPreferences sharedPreferencesPurchasedMilk = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorMilk = sharedPreferencesPurchasedMilk.edit();
            editorMilk.putBoolean(milk, true);
            editorMilk.commit();
        }
    }
//    ===============================update=================
    @Override
    public void onResult(String Url){
        // Both buttons end the process once their action is done; UPDATE opens the store page
        // first.
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("New Version Available");
        alertDialogBuilder.setMessage("Please update to new version to continue use");
        alertDialogBuilder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i;
                try {
                    // Starts the market page, or the web page if no market handler exists, and
                    // then kills the process on either path.
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(i);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                } catch (ActivityNotFoundException e) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(i);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            }
        });
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // CANCEL dismisses the dialog and also terminates the process.
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        AlertDialog alertDialog=alertDialogBuilder.create();
        alertDialog.show();
    }
}
