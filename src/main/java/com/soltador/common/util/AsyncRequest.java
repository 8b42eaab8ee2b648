/*
 * Runs one HTTP fetch off the main thread and hands the string result or an error to a
 * ResultCallback on the main thread.
 */
package com.soltador.common.util;

import android.os.AsyncTask;

public class AsyncRequest extends AsyncTask<String, Void, String> {
	private ResultCallback callback;

	/**
	 * An AsyncTask runs only once, so each request needs a new instance from here.
	 */
	public static AsyncRequest create() {
		return new AsyncRequest();
	}

	protected String request(String... params) {
		return Analytics.fetch(params[0]);
	}

	protected void deliverResult(String result) {
		if (callback != null) {
			try {
				// A null fetch result becomes the error "Error" with a null result.
				if (result == null)
					callback.onResult(null, "Error");
				else
					callback.onResult(result, null);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

	}

	public void start(String url, ResultCallback callback) {
		execute(url);

		// A null callback leaves any earlier callback in place.
		if (callback != null)
			this.callback = callback;

	}

	@Override
	protected String doInBackground(String... params) {
		return request(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);

	}
}
