/*
 * Downloads the deal feed over HTTP, joins the response into one string and pull-parses it into
 * AppInfo objects. Each deal start tag begins a new object. Each child element's end tag copies
 * the text seen since the last start tag into that object, and the deal end tag adds the object to
 * the list. A failed request returns an empty list; an XML error stops parsing and returns the
 * deals read before it.
 */
package com.soltador.FreeAppsSales.parser;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.soltador.FreeAppsSales.model.AppInfo;
import com.soltador.common.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DealFeedParser {
    /**
     * Address of the deal feed.
     */
    public static String FEED_URL = "https://deals.example/feed/Deals.xml";
    private Activity activity;
    /**
     * Holds the text of the current element's TEXT event, which each field's end tag reads. Each
     * start tag clears it, so an empty element reads "".
     */
    private String lastText;

    public DealFeedParser(Context context) {
        // The context must be an Activity, which the toasts use; any other Context type throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    /**
     * readLine strips line breaks, so lines are joined with nothing between them and text split
     * across lines runs together. On a read error it shows a toast and returns what was read so
     * far.
     */
    private String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        try {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
            r.close();
        } catch (Exception e) {
            Toast.makeText(activity, "Stream Exception", Toast.LENGTH_SHORT).show();
        }
        return sb.toString();
    }

    public ArrayList<AppInfo> loadDeals() {

        ArrayList<AppInfo> deals = new ArrayList<AppInfo>();


        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(FEED_URL);
        String xml = null;
        try {

            HttpResponse response = client.execute(get);
            if (response != null) {
                InputStream in = response.getEntity().getContent();
                xml = readStream(in);
            } else {
                Toast.makeText(activity, "Unable to complete your request", Toast.LENGTH_LONG).show();
            }

        } catch (ClientProtocolException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            // Runs in finally so the client's connections are released whether the request
            // succeeded or threw.
            client.getConnectionManager().shutdown();
        }

        // xml stays null when the request threw or returned no response, and the caller then gets
        // an empty list.
        if (xml == null) {
            return deals;
        }

        try {
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
            // The string is turned back into bytes with the platform charset and then parsed as
            // UTF-8.
            p.setInput(new ByteArrayInputStream(xml.getBytes()),
                    "UTF-8");
            int event = p.getEventType();
            AppInfo deal = null;

            while (event != XmlPullParser.END_DOCUMENT) {

                // getName is null for TEXT events, which is why only the tag cases compare it.
                String tagName = p.getName();


                switch (event) {

                    case XmlPullParser.START_TAG:
                        lastText = "";
                        if (tagName.equalsIgnoreCase("deal")) {
                            deal = new AppInfo();
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        if (tagName.equalsIgnoreCase("deal")) {
                            deals.add(deal);
                        } else if (tagName.equalsIgnoreCase("appName")) {
                            deal.applicationName = lastText;
                        } else if (tagName.equalsIgnoreCase("dev")) {
                            deal.developer = lastText;
                        } else if (tagName.equalsIgnoreCase("cat")) {
                            deal.category = lastText;
                        } else if (tagName.equalsIgnoreCase("id")) {
                            // id, price and sales have every space removed, so " 1.99 " becomes
                            // "1.99". The other fields keep their text exactly as read.
                            deal.appId = lastText.replaceAll(" ", "");
                        } else if (tagName.equalsIgnoreCase("icon")) {
                            deal.icon = lastText;
                        } else if (tagName.equalsIgnoreCase("price")) {
                            deal.price = lastText.replaceAll(" ", "");
                        } else if (tagName.equalsIgnoreCase("sales")) {
                            deal.sales = lastText.replaceAll(" ", "");

                        } else if (tagName.equalsIgnoreCase("endTime")) {
                            // feed gives seconds, stored as milliseconds; an empty or malformed
                            // end time leaves 0, so the deal counts as long ended
                            try {
                                deal.expTime = Long.parseLong(lastText.trim());
                            } catch (NumberFormatException e) {
                                Logger.logException(e);
                            }
                            Logger.info("XML: " + deal.expTime);
                            Logger.info("GMT: " + deal.expTime * 1000L);
                            Logger.info("Local Offset: " + TimeZone.getDefault().getRawOffset());
                            // For example, an endTime of 90 becomes 90000, the millisecond unit
                            // DealStore compares with System.currentTimeMillis.
                            deal.expTime *= 1000;
                            Logger.info("Local Time: " + deal.expTime);
                        } else if (tagName.equalsIgnoreCase("rating")) {
                            deal.rating = lastText;
                        } else if (tagName.equalsIgnoreCase("ratingCount")) {
                            deal.ratingCount = lastText;
                        } else if (tagName.equalsIgnoreCase("download")) {
                            deal.downloads = lastText;
                        }

                        break;


                    case XmlPullParser.TEXT:

                        // Whitespace between child elements also arrives here, but the next start
                        // tag clears it before any field reads it, and the deal end tag does not
                        // read it.
                        lastText = p.getText();

                        break;

                    default:
                        break;
                }


                event = p.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return deals;
    }

}
