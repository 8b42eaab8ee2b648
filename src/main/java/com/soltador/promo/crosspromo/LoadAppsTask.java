/*
 * Background load of the promo app list, shown in the cross-promo dialog's grid. onPreExecute
 * shows the progress bar; doInBackground runs fetchApps, which downloads the XML once per process
 * while the static initialized flag is false, writes it to a file cache, and falls back to that
 * cache on download failure or on later runs. The XML is parsed by AppsXmlHandler. onPostExecute
 * runs publishApps, which replaces the dialog's app list and, if the dialog is still showing,
 * keeps only in-store apps and sets a new grid adapter.
 */
package com.soltador.promo.crosspromo;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.soltador.common.util.Analytics;
import com.soltador.common.util.Logger;

public class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<PromoApp>> {

	/** Where the promo server publishes the app list. */
	public static String PRODUCTS_URL = "https://www.crosspromo.example/app/crosspromote/products.xml";

	final CrossPromoDialog widget;
	
	LoadAppsTask(CrossPromoDialog widget){
		this.widget = widget;
	}
	
	@Override
	protected void onPreExecute() {
		widget.progressBar.setVisibility(View.VISIBLE);
		widget.resultText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns null when the cache file does not exist or cannot be read; lines are concatenated
	 * with no separator between them.
	 */
	private String readCache(){
		String xmlString = null;
		File cacheDir = new File(Environment.getExternalStorageDirectory(), ".crosspromo");
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}
		// The file name is derived from a fixed string, so readCache and writeCache always resolve
		// to the same file.
		File cacheFile = new File(cacheDir, Integer.toHexString("CSWidgetXML".hashCode()));
		if(cacheFile.exists()){
			try {
				BufferedReader read = new BufferedReader(new FileReader(cacheFile));
				StringBuilder builder = new StringBuilder();
				String line;
				try {
					while((line = read.readLine()) != null){
						builder.append(line);
					}
				} finally {
					read.close();
				}
				xmlString = builder.toString();
			}catch(Exception e){
				Logger.info("CrossPromoWidget", "Unable to load from Cache!\n" + e.getMessage());
			}
		}
		return xmlString;
	}
	
	/**
	 * Overwrites the whole cache file; failures are logged and swallowed, so callers never see an
	 * exception from here.
	 */
	private void writeCache(String data){
		try {
			File cacheDir = new File(Environment.getExternalStorageDirectory(), ".crosspromo");
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
			File cacheFile = new File(cacheDir, Integer.toHexString("CSWidgetXML".hashCode()));
			FileWriter writer = new FileWriter(cacheFile);
			try {
				writer.write(data);
				writer.flush();
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			Logger.info("CrossPromoWidget", "Error on write xml cache");
			Logger.logException(e);
		}
	}

	/**
	 * Returns null on empty input or on a parse, configuration or I/O error, and otherwise returns
	 * the handler's list, which still includes apps that are not in the store.
	 */
	private ArrayList<PromoApp> parseXml(String xml){
		if(TextUtils.isEmpty(xml)){
			// Runs in the background: the view is changed on the UI thread.
			widget.resultText.post(new Runnable() {
				@Override
				public void run() {
					widget.resultText.setVisibility(View.VISIBLE);
					widget.resultText.setText("Unable to load data. Try again later.");
				}
			});
			return null;
		}else{
			try {
				/* Get a SAXParser from the SAXPArserFactory. */
				SAXParserFactory spf = SAXParserFactory.newInstance();
				/* Do not resolve external entities. */
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser sp = spf.newSAXParser();
				/* Get the XMLReader of the SAXParser we created. */
				XMLReader xr = sp.getXMLReader();
				// A new handler per parse gives a fresh app list, though PromoApp.baseUrl is
				// static and is overwritten by each parse.
				AppsXmlHandler appXmlHandler = new AppsXmlHandler(widget);
				xr.setContentHandler(appXmlHandler);
				/* Parse the xml data from the string. */
				xr.parse(new InputSource( new ByteArrayInputStream( xml.getBytes())));
				return appXmlHandler.apps;
			} catch (SAXException e1) {
				e1.printStackTrace();
			} catch (ParserConfigurationException e2) {
				e2.printStackTrace();
			} catch (IOException e3) {
				e3.printStackTrace();
			}
			return null;
		}
	}
	
	protected ArrayList<PromoApp> fetchApps(Void... params) {
		// Only the first successful download in a process hits the network; once initialized is
		// true, every later run parses the cache.
		if(!CrossPromoDialog.initialized && Analytics.isNetworkAvailable(widget.context)){
			try {
				String xml;
				try {
					xml = Analytics.download(PRODUCTS_URL);
					try {
						writeCache(xml);
						// Reached after any successful download, because writeCache handles its
						// own errors.
						CrossPromoDialog.initialized = true;
					} catch (Exception e) {
						Logger.info("CrossPromoWidget", "Unable to save Cache!\n" + e.getMessage());
					}
				} catch (Exception e) {
					Logger.info("CrossPromoWidget", "Error!\n" + e.getMessage());
					Logger.info("CrossPromoWidget", "Load from Cache!");
					// If the cache is also missing, xml is null and parseXml reports the failure
					// to the user.
					xml = readCache();
				}
				return parseXml(xml);
				
			} catch (Exception e2) {
				CrossPromoDialog.initialized = false;
				Logger.info("CrossPromoWidget", "Unable to XML data!\n" + e2.getMessage());
				widget.trackEvent("XMLLoadingFailed", widget.appName);
			}
			widget.apps.clear();
			return null;
			
		}else{
			return parseXml(readCache());
		}
	}
	
	/**
	 * Shows the loaded apps that are in the store in the widget's grid.
	 */
	protected void publishApps(ArrayList<PromoApp> resultApps) {
		// The list is replaced, not merged, so a null result leaves the dialog with no apps.
		widget.apps.clear();
		if (resultApps != null) {
			widget.apps.addAll(resultApps);
		}
		Log.d("Print", "On post exceute :" + widget.apps.size());
		widget.progressBar.setVisibility(View.INVISIBLE);
		if (widget != null && widget.isShowing()) {
			if(widget.apps.size() > 0){
				widget.appGrid.invalidate();
				// Removing through the iterator drops apps missing from the store without a
				// ConcurrentModificationException; this filter only runs while the dialog is
				// showing.
				for (Iterator<PromoApp> iterator = widget.apps.iterator(); iterator.hasNext();) {
					PromoApp promoApp = iterator.next();
					if(!promoApp.inStore){
						iterator.remove();
					}
				}
				widget.appGrid.setAdapter(new PromoAdapter(widget.getContext(), widget.apps));
			}
		}
	}

	
	@Override
	protected void onCancelled() {
		
	}

	@Override
	protected ArrayList<PromoApp> doInBackground(Void... params) {
		return fetchApps(params);
	}

	@Override
	protected void onPostExecute(ArrayList<PromoApp> result) {
		publishApps(result);
	}
}
