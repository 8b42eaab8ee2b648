/*
 * Handles taps on drawer rows. It first calls MainActivity.handleDrawerItem, which updates the
 * favorites flag, toggles notifications and closes the drawers. It then swaps the card list's
 * contents by position: 1 shows all deals, and 2 shows favorites found in DealStore by the ids
 * from FavoriteDao. The positions follow the order of MainActivity.buildDrawerItems, so the header
 * rows (0, 3) and Notifications (4) change no list.
 */
package com.soltador.FreeAppsSales;

import android.view.View;
import android.widget.AdapterView;

import com.soltador.FreeAppsSales.dao.DealStore;
import com.soltador.FreeAppsSales.dao.FavoriteDao;
import com.soltador.FreeAppsSales.model.AppInfo;
import com.soltador.analytics.Analytics;
import com.soltador.analytics.AnalyticsTracker;

import java.util.ArrayList;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	DrawerItemClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.handleDrawerItem(position);

		switch (position) {
		case 1:
			activity.favoritesMode = false;
			activity.dealAdapter.updateApps(activity.deals);
			Analytics.trackEvent("Settings/DealsApp");
			AnalyticsTracker.logEvent("Settings/DealsApp");
			break;
		case 2:
			activity.favoritesMode = true;
			ArrayList<String> ids = FavoriteDao.getInstance(activity)
					.getFavoriteIds();
			ArrayList<AppInfo> favorites = DealStore.getInstance(activity)
					.findByIds(ids);
			// Favorites are freshly loaded objects that refreshTask never touches, so their
			// elapsed time (now minus expTime) is computed here once.
			for (AppInfo deal : favorites)
				deal.elapsedTime = System.currentTimeMillis()
						- deal.expTime;
			activity.favoriteDeals = favorites;
			activity.dealAdapter.setApps(activity.favoriteDeals);
			Analytics.trackEvent("Settings/FavoriteApp");
			AnalyticsTracker.logEvent("Settings/FavoriteApp");

			break;

		}
		// Runs for every position, including header rows and Notifications.
		activity.dealAdapter.notifyDataSetChanged();
		activity.drawerLayout.closeDrawer(activity.drawerList);
	}
}
