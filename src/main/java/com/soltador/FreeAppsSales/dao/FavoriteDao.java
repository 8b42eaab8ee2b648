/*
 * Keeps favourite app ids in the Favorite table, using the same writable database that
 * DealDatabaseHelper hands out. toggleFavorite adds or removes an id. getFavoriteIds lists the
 * stored ids in a form DealStore.findByIds accepts for loading the matching deals.
 */
package com.soltador.FreeAppsSales.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.soltador.FreeAppsSales.db.DealDatabaseHelper;
import com.soltador.common.util.Logger;

import java.util.ArrayList;

public class FavoriteDao {
    SQLiteDatabase db;
    private static FavoriteDao instance;

    public FavoriteDao(Context context) {
        db = DealDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static FavoriteDao getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteDao(context);
        }
        return instance;
    }

    /**
     * Counts the rows with this appId. A count of exactly 1 deletes them, and any other count
     * inserts a new row. Returns the number of rows deleted, so 1 means the id was removed, while
     * 0 means it was added or an exception was logged.
     */
    public int toggleFavorite(String appId) {

        long status = 0;
        int deleted = 0;
        try{
            String sql = "SELECT COUNT(*) FROM Favorite WHERE appId= ?";
            status = DatabaseUtils.longForQuery(db, sql, new String[]{appId});

            ContentValues add = new ContentValues();

            if (status == 1) {// already a favorite, so remove it
                deleted = db.delete(DealDatabaseHelper.favoriteTabel, "appId = ?", new String[]{appId});
                System.out.println(deleted);
            } else {
                add.put("appId", appId);
                long rowId = db.insert(DealDatabaseHelper.favoriteTabel, null, add);
                System.out.println(rowId +  "jhdhgfjhd");// row ID, or -1 on failure


            }
        }catch (Exception e){
            Logger.logException(e);
        }

        return deleted;
    }

    /**
     * The query has no ordering clause, so ids come back in whatever order the table yields them.
     * An empty table gives an empty list. Query errors are not caught.
     */
    public ArrayList<String> getFavoriteIds(){
        ArrayList<String> ids = new ArrayList<String>();
        Cursor c = db.query(DealDatabaseHelper.favoriteTabel, new String[]{"appId"}, null, null, null, null,
                null);

        if (c.moveToFirst()) {
            do {
                ids.add(c.getString(
                        c.getColumnIndex("appId")));
                System.out.println(ids);
            } while(c.moveToNext());

        }
        c.close();


        return  ids;
    }





}
