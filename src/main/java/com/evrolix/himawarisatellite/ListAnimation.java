/*
 * Lists the animation regions; a tap writes the row position and label into row 1 of extra_table,
 * then opens Animation as a fresh task. No extras go on the intent, so the choice lives only in
 * that table row.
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

public class ListAnimation extends AppCompatActivity implements AdapterView.OnItemClickListener{
    public ListView listView;
    /**
     * The order matters because the position is stored as EXTRANO; for example "Japan" at index 3
     * is stored as "3", so inserting or reordering entries shifts the numbers.
     */
    public String[] animationNames = new String[] {"Full Disk", "Australia", "Central Asia", "Japan","New Zealand","South Asia","Pacific Islands 1","Pacific Islands 2","Pacific Islands 3","Pacific Islands 4","Pacific Islands 5","Pacific Islands 6","Pacific Islands 7","Pacific Islands 8","Pacific Islands 9","Pacific Islands 10","South-East Asia 1","South-East Asia 2","South-East Asia 3","High-Res Asia 1","High-Res Asia 2","High-Res Asia 3","High-Res Asia 4","High-Res Asia 5","High-Res Asia 6","High-Res Pacific Islands 1","High-Res Pacific Islands 2","High-Res Pacific Islands 3"  };
    public SatelliteDbHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_animation);
        listView = findViewById(R.id.listViewAnim);
        final ArrayAdapter<String> adapter= new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,animationNames
        );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A new helper is made on each click and closed right after the update.
        dbHelper = new SatelliteDbHelper(this);
        // The cast holds because simple_list_item_1 rows are single TextViews.
        TextView textview = (TextView) view;
        String number = String.valueOf(position);
        String name = textview.getText().toString();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ID","1");
        values.put("EXTRANO",number);
        values.put("EXTRANAME",name);
        // Only changes an existing row whose id is 1; if no such row exists, nothing is written
        // and no error is raised. SQLite column names ignore case, so "id" matches ID.
        db.update(
                "extra_table",
                values,
                "id = ?",
                new String[] {"1"});

        dbHelper.close();

        Intent intent = new Intent(ListAnimation.this, Animation.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from Animation does
        // not return to this list or to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        finish();

    }
}
