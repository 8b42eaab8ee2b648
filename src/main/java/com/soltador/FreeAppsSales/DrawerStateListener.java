/*
 * Forwards every drawer event to the activity's ActionBarDrawerToggle so the home indicator
 * follows the drawer, and once the drawer is fully open or closed it also sets the matching title
 * through ActionBarHelper. The activity's drawerToggle and actionBarHelper must both be set before
 * the first drawer event arrives; onCreate assigns them after registering this listener.
 */
package com.soltador.FreeAppsSales;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateListener implements DrawerLayout.DrawerListener {
	final MainActivity activity;
	
	DrawerStateListener(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void onDrawerClosed(View view) {
		activity.drawerToggle.onDrawerClosed(view);
		activity.actionBarHelper.showClosedTitle();
	}

	@Override
	public void onDrawerOpened(View view) {
		activity.drawerToggle.onDrawerOpened(view);
		activity.actionBarHelper.showOpenTitle();
	}

	@Override
	public void onDrawerSlide(View view, float slideOffset) {
		activity.drawerToggle.onDrawerSlide(view, slideOffset);
	}

	@Override
	public void onDrawerStateChanged(int state) {
		activity.drawerToggle.onDrawerStateChanged(state);
	}

}
