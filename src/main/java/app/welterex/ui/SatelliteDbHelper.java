/*
 * Opens a version-1 SQLite database named sat.db that holds five tables of the same shape: an
 * autoincrement ID, a number column and a name column. Two of the tables get helpers here. One
 * helper inserts a number and a name, and the other returns the row whose ID is 1. An upgrade
 * drops all five tables and recreates them empty.
 */
package app.welterex.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SatelliteDbHelper extends SQLiteOpenHelper {

    public SatelliteDbHelper(Context context) {
        // No cursor factory is used. Raising the version above 1 triggers onUpgrade, which
        // discards every stored row.
        super(context, "sat.db", null, 1);
    }



    /**
     * On a fresh AUTOINCREMENT table, ID 1 is the first row inserted. An empty table yields a
     * cursor with no rows, and the caller must close the returned cursor.
     */
    public Cursor queryPacificIsland() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM pacificisland_table WHERE pacificisland_table.id='1'",null);
        return res;
    }

    /**
     * SQLiteDatabase.insert returns -1 when the row is not stored, which maps to false. The number
     * arrives as text, and the column's INTEGER affinity converts numeric text to an integer.
     */
    public boolean insertPacificIsland(String pacificislandsno, String pacificislandsname){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("PACIFICISLANDSNO",pacificislandsno);
        contentValues.put("PACIFICISLANDSNAME",pacificislandsname);
        long result = db.insert("pacificisland_table", null, contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    public Cursor querySoutheastAsia() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The quoted '1' still matches the integer ID, because SQLite applies the column's numeric
        // affinity before comparing.
        Cursor res = db.rawQuery("SELECT * FROM southeastasia_table WHERE southeastasia_table.id='1'",null);
        return res;
    }

    /**
     * Works like insertPacificIsland, but on the southeast table; false means the insert failed.
     */
    public boolean insertSoutheastAsia(String southeastno, String southeastname){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("SOUTHEASTNO",southeastno);
        contentValues.put("SOUTHEASTNAME",southeastname);
        long result = db.insert("southeastasia_table", null, contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * Runs only when sat.db does not exist yet, creating all five tables in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pacificisland_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,PACIFICISLANDSNO INTEGER,PACIFICISLANDSNAME TEXT)");
        db.execSQL("CREATE TABLE southeastasia_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,SOUTHEASTNO INTEGER,SOUTHEASTNAME TEXT)");
        db.execSQL("CREATE TABLE highresoasia_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,HIGHRESOASIANO INTEGER,HIGHRESOASIANAME TEXT)");
        db.execSQL("CREATE TABLE highresopacific_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,HIGHRESOPACIFICNO INTEGER,HIGHRESOPACIFICNAME TEXT)");
        db.execSQL("CREATE TABLE extra_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,EXTRANO INTEGER,EXTRANAME TEXT)");


    }

    /**
     * The old and new versions in i and i1 are not checked: every upgrade drops the five tables
     * and rebuilds them through onCreate, so existing data is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

        db.execSQL("DROP TABLE IF EXISTS pacificisland_table");
        db.execSQL("DROP TABLE IF EXISTS southeastasia_table");
        db.execSQL("DROP TABLE IF EXISTS highresoasia_table");
        db.execSQL("DROP TABLE IF EXISTS highresopacific_table");
        db.execSQL("DROP TABLE IF EXISTS extra_table");
        onCreate(db);

    }
}
