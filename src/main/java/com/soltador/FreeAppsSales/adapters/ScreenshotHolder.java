/*
 * Caches a screenshot row's image view as the row tag.
 */
package com.soltador.FreeAppsSales.adapters;

import com.android.volley.toolbox.NetworkImageView;

class ScreenshotHolder {
	public NetworkImageView image;

}
