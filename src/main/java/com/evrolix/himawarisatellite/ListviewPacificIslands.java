/*
 * Lists the ten Pacific Islands views; a tap writes the row position and label into row 1 of
 * pacificisland_table, then reopens PacificIslands. The selection is passed only through that
 * table row, not through the intent.
 */
package com.evrolix.himawarisatellite;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import app.welterex.ui.SatelliteDbHelper;

public class ListviewPacificIslands extends AppCompatActivity implements AdapterView.OnItemClickListener{
    public ListView listView;
    /**
     * Positions run from 0 to 9, so "Pacific Islands 4" is stored as "3"; reordering the list
     * changes the stored numbers.
     */
    public String[] islandNames = new String[] {"Pacific Islands 1","Pacific Islands 2","Pacific Islands 3","Pacific Islands 4","Pacific Islands 5","Pacific Islands 6","Pacific Islands 7","Pacific Islands 8","Pacific Islands 9","Pacific Islands 10"  };
    public SatelliteDbHelper dbHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_pacific_islands);

        listView = findViewById(R.id.listViewPacific);
        final ArrayAdapter<String> adapter= new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,islandNames
        );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new helper is made per click and closed once the update is done.
        dbHelper = new SatelliteDbHelper(this);
        TextView textview = (TextView) view;
        String number = String.valueOf(position);
        String name = textview.getText().toString();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID","1");
        values.put("PACIFICISLANDSNO",number);
        values.put("PACIFICISLANDSNAME",name);
        // Only an existing row with ID 1 is changed; if that row is missing, the click writes
        // nothing and raises no error.
        db.update(
                "pacificisland_table",
                values,
                "ID = ?",
                new String[] {"1"});
        dbHelper.close();

        // Finishes the list first; openPacificIslands calls finish again after starting the region
        // screen.
        finish();
        openPacificIslands();

        }
    /**
     * A plain intent with no flags, so any earlier screens stay in the back stack.
     */
    public void openPacificIslands() {
        Intent intent = new Intent(this, PacificIslands.class);
        startActivity(intent);
        finish();
    }
}
