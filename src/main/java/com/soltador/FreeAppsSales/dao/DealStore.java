/*
 * Reads and writes deal rows in the single AppDetail table that DealDatabaseHelper creates.
 * dealTable and detailsTable both name that table, so the rows insertAll writes are the ones
 * getActiveDeals, findLatest and findByIds list. updateRating later fills the rating, description
 * and screenshot columns of those rows, and findByAppId reads them back. Each store uses the one
 * writable database taken from the helper singleton at construction. findLatest, findByIds,
 * findByAppId, insertAll and updateRating log exceptions instead of throwing them, while
 * getActiveDeals and deleteAll let exceptions propagate.
 */
package com.soltador.FreeAppsSales.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soltador.FreeAppsSales.db.DealDatabaseHelper;
import com.soltador.FreeAppsSales.model.AppInfo;
import com.soltador.common.util.Logger;

import java.util.ArrayList;

public class DealStore {
    SQLiteDatabase db;
    private static DealStore instance;

    public DealStore(Context context) {
        db = DealDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Creates one shared store on first use. Only the first caller's context is used; contexts
     * passed on later calls are ignored.
     */
    public static DealStore getInstance(Context context) {
        if (instance == null) {
            instance = new DealStore(context);
        }
        return instance;
    }

    /**
     * The cursor must contain every column read below. An empty cursor gives an empty list. The
     * cursor is closed once read.
     */
    private ArrayList<AppInfo> cursorToDeals(Cursor c) {
        ArrayList<AppInfo> deals = new ArrayList<AppInfo>();
        if (c.moveToFirst()) {
            do {
                AppInfo deal = new AppInfo();
                deal.appId = c.getString(c.getColumnIndex("appId"));
                deal.applicationName = c.getString(c.getColumnIndex("applicationName"));
                deal.price = c.getString(c.getColumnIndex("priceOfApp"));
                deal.sales = c.getString(c.getColumnIndex("sales"));
                deal.developer = c.getString(c.getColumnIndex("applicationDevloper"));
                deal.icon = c.getString(c.getColumnIndex("icon"));
                // exp_time holds an epoch time in milliseconds, the unit DealFeedParser converts
                // the feed's end time into.
                deal.expTime = c.getLong(c.getColumnIndex("exp_time"));
                deal.rating = c.getString(c.getColumnIndex("rating"));
                deal.ratingCount = c.getString(c.getColumnIndex("ratingCount"));
                deal.downloads = c.getString(c.getColumnIndex("downloads"));
                deal.category = c.getString(c.getColumnIndex("category"));
                deals.add(deal);
            } while (c.moveToNext());
        }
        c.close();

        return deals;

    }

    /**
     * Returns running deals (exp_time after now), soonest-ending first, followed by deals that
     * ended within the last five days, most recently ended first. The window is 5 × 24 × 60 × 60 ×
     * 1000 = 432,000,000 ms, which still fits in an int. Each query reads the clock on its own,
     * and query errors are not caught here.
     */
    public ArrayList<AppInfo> getActiveDeals() {


        ArrayList<AppInfo> aliveDeals = cursorToDeals(db.query(DealDatabaseHelper.dealTable, null, "exp_time > " + System.currentTimeMillis(), null, null, null,
                "exp_time ASC"));

        // only grab app for last 5 days

        ArrayList<AppInfo> expiredDeals = cursorToDeals(db.query(DealDatabaseHelper.dealTable, null, "exp_time < " + System.currentTimeMillis() + " AND exp_time > " + (System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000), null, null, null, "exp_time DESC"));
        // Appending keeps the live deals ahead of the ended ones in the returned list.
        aliveDeals.addAll(expiredDeals);

        return aliveDeals;
    }

    /**
     * Returns the one row with the largest exp_time, or null when the table is empty or the query
     * throws. Besides appId, only name, price, sales, expTime, developer, rating and icon are
     * copied; ratingCount, downloads and category are not read.
     */
    public AppInfo findLatest() {
        AppInfo deal = null;

        try {
            Cursor c = db.query(DealDatabaseHelper.dealTable, null, null, null, null, null,
                    "exp_time DESC", "1");

            if (c.moveToFirst()) {
                deal = new AppInfo();
                deal.appId = c.getString(c.getColumnIndex("appId"));
                deal.applicationName = c.getString(c.getColumnIndex("applicationName"));
                deal.price = c.getString(c.getColumnIndex("priceOfApp"));
                deal.sales = c.getString(c.getColumnIndex("sales"));
                deal.expTime = c.getLong(c.getColumnIndex("exp_time"));
                deal.developer = c.getString(c.getColumnIndex("applicationDevloper"));

                deal.rating = c.getString(c.getColumnIndex("rating"));
                deal.icon = c.getString(c.getColumnIndex("icon"));

            }
            c.close();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return deal;
    }

    /**
     * Runs one query per id, so the result follows the order of ids. appId is UNIQUE in the
     * schema, so each id adds at most one deal, and an id with no row adds nothing. A repeated id
     * adds the same deal twice. A null list throws NullPointerException. Only SQLException is
     * caught; when it is, the deals gathered so far are returned.
     */
    public ArrayList<AppInfo> findByIds(ArrayList<String> ids) {


        ArrayList<AppInfo> deals = new ArrayList<AppInfo>();

        try {
            for (String id : ids) {
                Cursor c = db.query(DealDatabaseHelper.dealTable, new String[]{
                                "appId", "applicationName", "priceOfApp", "applicationDevloper",
                                "exp_time", "icon", "sales", "rating", "ratingCount", "downloads", "category"},
                        "appId = ?", new String[]{id},
                        null, null,
                        null);

                if (c.moveToFirst()) {

                    do {
                        AppInfo deal = new AppInfo();
                        deal.appId = c.getString(c.getColumnIndex("appId"));
                        deal.applicationName = c.getString(c.getColumnIndex("applicationName"));
                        deal.developer = c.getString(c.getColumnIndex("applicationDevloper"));

                        deal.price = c.getString(c.getColumnIndex("priceOfApp"));

                        deal.icon = c.getString(c.getColumnIndex("icon"));
                        deal.expTime = c.getLong(c.getColumnIndex("exp_time"));
                        deal.sales = c.getString(c.getColumnIndex("sales"));
                        deal.rating = c.getString(c.getColumnIndex("rating"));
                        deal.ratingCount = c.getString(c.getColumnIndex("ratingCount"));
                        deal.downloads = c.getString(c.getColumnIndex("downloads"));
                        deal.category = c.getString(c.getColumnIndex("category"));
                        deals.add(deal);
                    } while (c.moveToNext());
                }
                c.close();

            }
        } catch (SQLException e) {
            Logger.logException(e);
        }

        return deals;

    }

    /**
     * Several columns are queried, but only _id, appId, screenshots, description, rating and
     * ratingCount are copied.
     * Returns null when no row has this appId.
     */
    public AppInfo findByAppId(String appId) {
        AppInfo deal = null;
        // Any exception is logged and null is returned, which looks the same to the caller as a
        // missing row.
        try {


            Cursor c = db.query(DealDatabaseHelper.detailsTable, new String[]{"_id", "appId", "screenshots", "jsoupDesc",
                            "rating", "ratingCount",
                            "applicationName", "applicationDevloper", "priceOfApp", "sales",
                            "exp_time", "icon", "sales", "downloads", "category"}, "appId = ?", new String[]{appId}, null, null,
                    null);
            if (c.moveToFirst()) {

                deal = new AppInfo();
                deal.id = c.getLong(c.getColumnIndex("_id"));
                deal.appId = c.getString(c.getColumnIndex("appId"));
                deal.setScreenshots(c.getString(c.getColumnIndex("screenshots")));
                deal.description = c.getString(c.getColumnIndex("jsoupDesc"));
                deal.rating = c.getString(c.getColumnIndex("rating"));
                deal.ratingCount = c.getString(c.getColumnIndex("ratingCount"));
            }
            c.close();
        } catch (Exception e) {
            Logger.logException(e);
        }

        return deal;

    }

    /**
     * Empties the whole AppDetail table, so deal fields, ratings and scraped details all go at
     * once. The Favorite table is left untouched.
     */
    public void deleteAll() {

        db.delete(DealDatabaseHelper.detailsTable, null, null);

    }

    /**
     * Inserts one row per deal and stamps createdTime and updateTime with the current time.
     * SQLiteDatabase.insert returns -1 rather than throwing on a constraint failure, so a deal
     * whose appId already exists is skipped, its existing row is left as it was, and -1 is logged.
     * jsoupDesc and screenshots are not written here; updateRating fills them.
     */
    public void insertAll(ArrayList<AppInfo> deals) {
        try {
            for (AppInfo deal : deals) {
                ContentValues values = new ContentValues();
                values.put("appId", deal.appId);
                values.put("exp_time", deal.expTime);
                values.put("applicationName", deal.applicationName);
                values.put("priceOfApp", deal.price);
                values.put("sales", deal.sales);
                values.put("applicationDevloper", deal.developer);
                values.put("icon", deal.icon);
                values.put("createdTime", System.currentTimeMillis());
                values.put("updateTime", System.currentTimeMillis());
                values.put("category", deal.category);
                values.put("rating", deal.rating);
                values.put("ratingCount", deal.ratingCount);

                values.put("downloads", deal.downloads);

                long id = db.insert(DealDatabaseHelper.detailsTable, null, values);
                Logger.info(id);

            }

        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Writes rating, ratingCount, description and screenshots, the fields
     * PlayStoreScraper.fetchDetail fills, to the row with the matching appId. Nothing is inserted,
     * so the logged count is 0 when no row has that appId.
     */
    public void updateRating(AppInfo deal) {
        try {


            ContentValues values = new ContentValues();

            values.put("rating", deal.rating);
            values.put("ratingCount", deal.ratingCount);
            values.put("jsoupDesc", deal.description);
            values.put("screenshots", deal.getScreenshots());
            values.put("updateTime", System.currentTimeMillis());

            int updated = db.update(DealDatabaseHelper.detailsTable, values, "appId = ?", new String[]{deal.appId});
            Logger.info(updated + "updated");
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

}
