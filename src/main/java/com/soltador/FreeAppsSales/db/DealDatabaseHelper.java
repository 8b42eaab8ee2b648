/*
 * Opens the kdeal.db SQLite database through a lazily created singleton and defines its two
 * tables. AppDetail holds one row per app, with deal fields plus scraped details. Favorite holds
 * favourite app ids. onCreate runs when getWritableDatabase first creates the file; onUpgrade
 * leaves the schema as it is.
 */
package com.soltador.FreeAppsSales.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soltador.common.util.Logger;

public class DealDatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "kdeal.db";
    public static final int VERSION = 1;
    public static final String dealTable = "AppDetail";
    /**
     * Both constants name the same table, so DealStore's deal methods and detail methods read and
     * write the same rows.
     */
    public static final String detailsTable = "AppDetail";
    public static final String favoriteTabel = "Favorite";
    final String TAG = DealDatabaseHelper.class.getSimpleName();

    private static DealDatabaseHelper instance;

    public DealDatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);

    }

    public static DealDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DealDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // appId is UNIQUE here, so a second insert for the same app fails. SQLite ignores the
            // lengths written in TEXT(n).
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + dealTable
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "appId TEXT(255) UNIQUE, "
                    + "exp_time INTEGER, others TEXT, priceOfApp TEXT(50), applicationName TEXT(255), "
                    + "applicationDevloper TEXT(255), icon TEXT(255), sales TEXT(50),"
                    + " dealEnded INTEGER DEFAULT 0, updateTime INTEGER, "
                    + "createdTime INTEGER, rating TEXT(10), ratingCount TEXT(50), " +
                    "jsoupDesc TEXT," +
                    " screenshots TEXT, category TEXT(225), downloads TEXT(50)" +

                    " )");
            // appId has no UNIQUE constraint in this table, unlike AppDetail.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + favoriteTabel
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "appId TEXT(50) )");


        } catch (SQLException e) {
            Logger.logException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
