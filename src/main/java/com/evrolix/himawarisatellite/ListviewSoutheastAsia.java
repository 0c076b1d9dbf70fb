/*
 * Lists the three South East Asia views; a tap writes the row position and label into row 1 of
 * southeastasia_table, then reopens SouthEastAsia. The selection travels only through that table
 * row.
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

public class ListviewSoutheastAsia extends AppCompatActivity implements AdapterView.OnItemClickListener{
    public ListView listView;
    /**
     * Positions run from 0 to 2; these labels read "South East Asia", unlike the hyphenated ones
     * in ListAnimation, so the stored name depends on which list was used.
     */
    public String[] southEastAsiaNames = new String[] {"South East Asia 1","South East Asia 2","South East Asia 3"  };
    public SatelliteDbHelper dbHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_southeast_asia);

        listView = findViewById(R.id.listViewSouthEastAsia);
        final ArrayAdapter<String> adapter= new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,southEastAsiaNames
        );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opened per click and closed after the single update.
        dbHelper = new SatelliteDbHelper(this);
        TextView textview = (TextView) view;
        String number = String.valueOf(position);
        String name = textview.getText().toString();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID","1");
        values.put("SOUTHEASTNO",number);
        values.put("SOUTHEASTNAME",name);
        // Only an existing row with id 1 is changed; SQLite ignores case, so "id" matches the ID
        // column, and a missing row means nothing is written.
        db.update(
                "southeastasia_table",
                values,
                "id = ?",
                new String[] {"1"});
        dbHelper.close();

        // The list finishes before the region screen is started; openSouthEastAsia finishes it
        // again.
        finish();
        openSouthEastAsia();
    }
    public void openSouthEastAsia() {
        // No flags are set, so earlier screens remain in the back stack.
        Intent intent = new Intent(this, SouthEastAsia.class);
        startActivity(intent);
        finish();
    }
}
