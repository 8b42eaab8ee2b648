package com.soltador.updatecheck;

import android.content.Context;
import android.os.AsyncTask;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Reads this app's store page in the background and reports the current version to the listener.
 */
public class StoreVersionFetcher extends AsyncTask<Void, Void, String> {
	public static String STORE_URL = "https://play.google.com/store/apps/details?id=";
	private final UpdateListener listener;
	private final Context context;
	private boolean pageNotFound, downloadFailed;

	public StoreVersionFetcher(UpdateListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Gives the text of [itemprop=softwareVersion], "" when the page has none, or null on failure.
	 */
	@Override
	protected String doInBackground(Void... params) {
		try {
			Document page = Jsoup.connect(STORE_URL + context.getPackageName()).get();
			return page.select("[itemprop=softwareVersion]").text().trim();
		} catch (HttpStatusException e) {
			pageNotFound = e.getStatusCode() == 404;
			downloadFailed = !pageNotFound;
		} catch (Exception e) {
			downloadFailed = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String version) {
		if (pageNotFound)
			listener.onPageNotFound();
		else if (downloadFailed)
			listener.onDownloadFailed();
		else if (version == null)
			listener.onNoVersionResult();
		else if (version.isEmpty())
			listener.onVersionUnavailable();
		else
			listener.onVersionFound(version);
	}
}
