package com.evrolix.himawarisatellite;

import android.os.Bundle;
import android.view.Menu;

import com.android.billingclient.api.BillingClientStateListener;

import app.welterex.ui.ProductPagerAdapter;
import app.welterex.ui.SubsPurchaseListener;

/**
 * South Asia: the band tabs of ProductPagerAdapter.
 */
public class SouthAsia extends RegionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_south_asia, R.id.tabsSouthAsia, R.id.viewpagerSouthAsia,
                new ProductPagerAdapter(getSupportFragmentManager()), R.id.textViewTimeSouthAsia);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public BillingClientStateListener newBillingListener() {
        return new SubsPurchaseListener(this);
    }
}
