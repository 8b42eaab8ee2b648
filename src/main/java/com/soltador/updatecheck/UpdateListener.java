package com.soltador.updatecheck;

/**
 * Callbacks, one per outcome of looking up the app's store version.
 */
public interface UpdateListener {

	void onVersionUnavailable();

	void onVersionFound(String versionName);

	void onDownloadFailed();

	void onPageNotFound();

	void onNoVersionResult();

}
