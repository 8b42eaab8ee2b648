/*
 * Holds one shared Volley request queue and image loader, both built lazily from a stored context.
 * getImageLoader builds the queue first so that the loader is always backed by the same queue.
 */
package com.soltador.common;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {
	private static final String tag = VolleyHelper.class.getSimpleName();
	private static VolleyHelper instance;
	private ImageLoader imageLoader;
	private RequestQueue requestQueue;
	private Context context;

	public VolleyHelper(Context context) {
		this.context = context;

	}

	/**
	 * The first caller's context is kept, and contexts passed on later calls are ignored.
	 */
	public synchronized static VolleyHelper getInstance(Context context) {

		if (instance == null)
			instance = new VolleyHelper(context);
		return instance;

	}

	public RequestQueue getRequestQueue() {

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);

		}

		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		// Makes sure requestQueue is non-null before the loader is built on it.
		getRequestQueue();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		}
		return imageLoader;
	}
	 

}
