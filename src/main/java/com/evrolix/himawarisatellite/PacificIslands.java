package com.evrolix.himawarisatellite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientStateListener;

import app.welterex.ui.PacificBillingListener;
import app.welterex.ui.SatelliteDbHelper;
import app.welterex.ui.SatellitePagerAdapter4;

/**
 * Pacific Islands: the band tabs of SatellitePagerAdapter4 for the sector chosen in
 * ListviewPacificIslands, whose name it shows; its menu opens that list.
 */
public class PacificIslands extends RegionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_pacific_islands, R.id.tabsPacificIslands, R.id.viewpagerPacificIslands,
                new SatellitePagerAdapter4(getSupportFragmentManager()), R.id.textViewTimePacificIslands);

        Cursor sector = new SatelliteDbHelper(this).queryPacificIsland();
        while (sector.moveToNext()) {
            TextView city = findViewById(R.id.textViewCityPacificIslands);
            city.setText(String.valueOf(sector.getString(2)));
        }
        sector.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pacific_islands, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_changePacific) {
            startActivity(new Intent(this, ListviewPacificIslands.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public BillingClientStateListener newBillingListener() {
        return new PacificBillingListener(this);
    }
}
