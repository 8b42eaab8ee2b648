/*
 * Fetches one app's Google Play page with Jsoup and copies its screenshots, rating, review count,
 * description, category and download count into an AppInfo keyed by the given id. These are the
 * fields DealStore.updateRating stores. The returned list holds that one object, or is empty when
 * the page can't be fetched.
 */
package com.soltador.FreeAppsSales.scraper;

import android.content.Context;

import com.soltador.FreeAppsSales.model.AppInfo;
import com.soltador.common.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PlayStoreScraper {
    /**
     * Store page address; the app id is appended.
     */
    public static String STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Each selector is matched against the whole page. text() joins several matches with spaces,
     * and no match gives an empty string.
     */
    public static String RATING_SELECTOR = "div.rating-box div.score-container div.score";
    public static String REVIEW_COUNT_SELECTOR = "div div.score-container div.reviews-stats span.reviews-num";
    public static String DESCRIPTION_SELECTOR = "div.id-app-orig-desc";
    public static String COVER_IMAGE_SELECTOR = "div.details-info div.cover-container img.cover-image[itemprop=image]";

    Context context;

    public PlayStoreScraper(Context context) {
        this.context = context;
    }

    public ArrayList<AppInfo> fetchDetail(String id) {

        ArrayList<AppInfo> deals = new ArrayList<AppInfo>();
        AppInfo appInfo = new AppInfo();

        try {
            Document doc = Jsoup.connect(STORE_URL + id).get();

            StringBuilder screenShots = new StringBuilder();

            // Collects the src of every img under every div.thumbnails, each followed by a comma.
            // Two images give "a,b," before the trim below turns it into "a,b"; no images give "".
            for (Element script : doc.select("div.thumbnails")) {
                Elements imageLink = script.select("img");

                for (Element k : imageLink) {
                    screenShots.append(k.attr("src")).append(",");

                }
            }

            String shots = screenShots.toString();
            // drop the trailing comma
            if (shots.length() > 0) {
                int index = shots.length() - 1;
                shots = shots.substring(0, index);
            }

            appInfo.setScreenshots(shots);
            appInfo.appId = id;

            appInfo.rating = doc.select(RATING_SELECTOR).text();

            appInfo.ratingCount = doc.select(REVIEW_COUNT_SELECTOR).text();

            // html() keeps the description's markup rather than plain text, and that markup is
            // what updateRating stores in jsoupDesc.
            appInfo.description = doc.select(DESCRIPTION_SELECTOR).html();

            appInfo.category = doc.select("[itemprop=genre]").text();

            appInfo.downloads = doc.select("[itemprop=numDownloads]").text();

            deals.add(appInfo);

        } catch (IOException e) {
            Logger.logException(e);
        }

        return deals;
    }
}
