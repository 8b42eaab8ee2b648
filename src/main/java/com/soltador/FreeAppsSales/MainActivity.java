/*
 * Main screen: a vertical card list of deals, a navigation drawer, an action bar with the savings
 * total, plus ads, analytics and the notification service. onCreate either shows a no-network
 * dialog whose buttons load stored active deals, or starts AppsLoadTask. It then builds the
 * drawer, ActionBarHelper and drawer toggle, and schedules refreshTask. Package-private fields are
 * shared with the helper classes: DealsLoadTask and DrawerItemClickListener replace deals and the
 * adapter, and ActionBarHelper assigns discountText. updateTotalSavings adds the adapter's price
 * to the stored "total".
 */
package com.soltador.FreeAppsSales;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltador.FreeAppsSales.adapters.AppListAdapter;
import com.soltador.FreeAppsSales.adapters.DrawerAdapter;
import com.soltador.FreeAppsSales.dao.DealStore;
import com.soltador.FreeAppsSales.db.DealDatabaseHelper;
import com.soltador.common.util.CommonPrefs;
import com.soltador.FreeAppsSales.settings.NotificationSettings;
import com.soltador.FreeAppsSales.model.AppInfo;
import com.soltador.FreeAppsSales.model.DrawerItem;
import com.soltador.FreeAppsSales.service.CommonService;
import com.soltador.ads.AdManager;
import com.soltador.analytics.Analytics;
import com.soltador.analytics.AnalyticsTracker;
import com.soltador.common.util.Logger;
import com.soltador.common.util.NetworkUtils;
import com.soltador.promo.CrossPromoManager;
import com.soltador.promo.crosspromo.CrossPromoDialog;
import com.soltador.rate.AppRater;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	RecyclerView cardList;
	AppListAdapter dealAdapter;
	/**
	 * deals feeds the Deals view and refreshTask. favoriteDeals holds only what
	 * DrawerItemClickListener last loaded for Favorites.
	 */
	ArrayList<AppInfo> deals, favoriteDeals;
	DrawerLayout drawerLayout;
	ActionBarDrawerToggle drawerToggle;
	ActionBarHelper actionBarHelper;
	ListView drawerList;
	/**
	 * Assigned by ActionBarHelper.setupActionBar; it is null until then.
	 */
	TextView discountText;
	/**
	 * This activity's private preferences, holding "total", "discount" and "firstLaunch".
	 */
	SharedPreferences prefs;
	private ArrayList<DrawerItem> drawerItems;
	public boolean favoritesMode = false;
	private DrawerAdapter drawerAdapter;

	/**
	 * Set only when the delayed interstitial actually runs, not when it is scheduled.
	 */
	boolean initialDelayDone = false;
	private boolean promoShown = false;

	/**
	 * In-memory total that updateTotalSavings uses only while the stored "total" is zero. It
	 * starts at 0 with each new activity instance.
	 */
	private float totalSaved;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// permitAll lifts thread-policy checks, so disk and network calls on the main thread are
		// not flagged on these API levels.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		prefs = getPreferences(MODE_PRIVATE);
		cardList = (RecyclerView) findViewById(R.id.cardList);
		cardList.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		cardList.setLayoutManager(llm);
		
		
		if(!NetworkUtils.isNetworkAvailable(MainActivity.this))
		{
			final Dialog dialog=new Dialog(MainActivity.this);
			dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.network_check_dialog);
			TextView msgText=(TextView) dialog.findViewById(R.id.message);
			msgText.setText("No Internet Connection.");
			dialog.show();
			
			Button ok_btn=(Button) dialog.findViewById(R.id.ok_btn);
			Button close_btn=(Button) dialog.findViewById(R.id.dialog_close_btn1);
			close_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both buttons dismiss the dialog and show whatever active deals DealStore
					// already holds.
					dialog.dismiss();					
					deals = DealStore.getInstance(MainActivity.this).getActiveDeals();
					dealAdapter = new AppListAdapter(MainActivity.this, deals);
					cardList.setAdapter(dealAdapter);
					
				}
			});
			ok_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					deals = DealStore.getInstance(MainActivity.this).getActiveDeals();
					dealAdapter = new AppListAdapter(MainActivity.this, deals);
					cardList.setAdapter(dealAdapter);
					
				}
			});
		}
	else
	{
		new AppsLoadTask(this).execute();
		
	}

		// These lines run right after the branch above. deals starts empty, and this adapter is
		// not attached to cardList; the dialog buttons replace both later when tapped.
		deals = new ArrayList<AppInfo>();
		favoriteDeals = new ArrayList<AppInfo>();
		new FavoritesLoadTask(this).execute();
		dealAdapter = new AppListAdapter(this, deals);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.navigation_drawer);
		drawerLayout.setDrawerListener(new DrawerStateListener(this));
		drawerLayout.setDrawerTitle(Gravity.START, getString(R.string.app_name));
		drawerAdapter = new DrawerAdapter(this);
		drawerItems = buildDrawerItems();

		// Headers and selectable rows go through separate adapter calls, keeping the list order of
		// buildDrawerItems.
		for (DrawerItem item : drawerItems) {

			if (!item.header)
				drawerAdapter.addItem(item);
			else
				drawerAdapter.addHeader(item);

		}
		
        
		drawerList.setAdapter(drawerAdapter);
		drawerList.setClickable(true);
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
		// Must run before updateTotalSavings can work, because setupActionBar assigns
		// discountText.
		actionBarHelper = createActionBarHelper();
		actionBarHelper.setupActionBar();
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
				R.string.drawer_close);

		// refreshTask first runs 5 seconds after creation and then reschedules itself.
		handler.postDelayed(refreshTask, 5000);
		
		
		initAds();
		AnalyticsTracker.init(this, AppConfig.trackingKey,
				AppConfig.analyticsEnabled);
		// This local shadows the field but reads the same private preferences file.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// A missing flag counts as first launch: "Install" is logged once and the flag is saved as
		// false, so later launches log "Launch".
		if (prefs.getBoolean("firstLaunch", true)) {
			Analytics.trackEvent("Install");
			AnalyticsTracker.logEvent("Install");
			prefs.edit().putBoolean("firstLaunch", false).commit();
		} else {
			Analytics.trackEvent("Launch");
			AnalyticsTracker.logEvent("Launch");
		}

		// The service's running state is brought in line with the saved notification setting on
		// each creation.
		if (NotificationSettings.getInstance(this).isEnabled()) {
			Intent intent = new Intent(this, CommonService.class);
			startService(intent);
		} else
			stopService(new Intent(this, CommonService.class));

		// show dialog once.
		if (!promoShown) {
			promoShown = true;
			AppRater.showPrompt(this, "King of Deals", AppConfig.store);
			
		}
		CrossPromoManager.markLaunched(this);
		findViewById(R.id.btn_soltador).setOnClickListener(this);
	}

	/**
	 * position indexes drawerAdapter, matching buildDrawerItems order. Header rows are ignored. A
	 * Group1 row sets favoritesSelected to whether it is Favorites. The Notifications row flips
	 * NotificationSettings, stops or restarts CommonService, and mirrors the new value into
	 * CommonPrefs as "NOTIF_ENABLED".
	 */
	void handleDrawerItem(int position) {

		if (drawerAdapter != null) {

			DrawerItem item = drawerAdapter.getItemAt(position);

			if (!item.header) {

				if (item.group.equals("Group1")) {
					AppConfig.favoritesSelected = item.kind == DrawerItem.FAVORITES;
				}

				drawerAdapter.notifyDataSetChanged();

				if (drawerLayout != null) {
					drawerLayout.closeDrawers();
				}
				if (!item.header && (item.kind.equals(DrawerItem.NOTIFICATIONS))) {

					final SharedPreferences.Editor editor = CommonPrefs.getPrefs(
							getApplicationContext()).edit();

					if (NotificationSettings.getInstance(this).isEnabled()) {
						NotificationSettings.getInstance(this).setEnabled(false);
						stopService(new Intent(this, CommonService.class));
						editor.putBoolean("NOTIF_ENABLED", false);
						Analytics.trackEvent("Settings/Notification/OFF");
						AnalyticsTracker.logEvent("Settings/Notification/OFF");
						Toast.makeText(this, "Notification turned OFF.",
								Toast.LENGTH_SHORT).show();
					} else {
						NotificationSettings.getInstance(this).setEnabled(true);
						// Stopping before starting restarts the service.
						stopService(new Intent(this, CommonService.class));
						startService(new Intent(this, CommonService.class));
						editor.putBoolean("NOTIF_ENABLED", true);
						Analytics.trackEvent("Settings/Notification/ON");
						AnalyticsTracker.logEvent("Settings/Notification/ON");
						Toast.makeText(this, "Notification turned ON.",
								Toast.LENGTH_SHORT).show();

					}
					editor.commit();
					drawerAdapter.notifyDataSetChanged();

				}

			}

		}

	}

	@Override
	public void onBackPressed() {
		 try {
			exportDatabase();
		} catch (IOException e) {
		
			e.printStackTrace();
		}
		new AlertDialog.Builder(this)
				.setMessage("Are you sure want to exit?")
				.setPositiveButton("Exit",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).setNegativeButton("Cancel", null).create().show();
	}

	// Copies the app database to this app's own folder on external storage as deals.db.
	private void exportDatabase() throws IOException {
		  
		 String inFileName = DealDatabaseHelper.getInstance(MainActivity.this).getReadableDatabase().getPath();  
		   File dbFile = new File(inFileName);
		   // The array is sized to the database file's length, one read call copies up to
		   // available() bytes into it, and the whole array is then written out.
		   byte[] bytearray  = new byte [(int)dbFile.length()];
		   BufferedInputStream bis = new BufferedInputStream(new FileInputStream(dbFile));
		   bis.read(bytearray, 0, bis.available());
		 bis.close();
		   // The target is deals.db in this app's external files folder. createNewFile does
		   // nothing if the file exists, and FileOutputStream then overwrites it.
		   File file = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "deals" + ".db");
		   Logger.info(file.getAbsolutePath());
		   file.createNewFile();
		   FileOutputStream outstream = new FileOutputStream(file);
		   outstream.write(bytearray,0,bytearray.length);
		   Logger.info("dbexport");
		   outstream.close();
		  }
	private ActionBarHelper createActionBarHelper() {
		return new ActionBarHelper(this);
	}

	/**
	 * Adds the adapter's price to the saved total, shows it, and stores both values. For example,
	 * a stored total of 10 and a price of 2.5 show "$12.5" and save 12.5 as "total" and 2.5 as
	 * "discount". While the stored total is 0, the in-memory totalSaved (0 in a new activity) is
	 * used instead, so the first call with 2.5 saves 2.5.
	 */
	public void updateTotalSavings() {

		float discount = dealAdapter.getPrice();
		float total = prefs.getFloat("total", 0.0f);
		DecimalFormat df = new DecimalFormat();
		if (total == 0) {
			
			double saved_amt=totalSaved+discount;
			discountText.setText("$" + df.format(saved_amt));
			totalSaved=(float)saved_amt;
		} else {
			
			
			double intial_value=total+discount;
			discountText.setText("$" + df.format(intial_value));
			totalSaved=(float)intial_value;
			
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putFloat("discount", discount);
		
		edit.putFloat("total", totalSaved);
		edit.commit();

	}
	/**
	 * The order fixes drawer positions: 0 header, 1 Deals, 2 Favorites, 3 Others header, 4
	 * Notifications. DrawerItemClickListener's switch depends on it. Header rows use -1 as their
	 * icon.
	 */
	public ArrayList<DrawerItem> buildDrawerItems() {

		ArrayList<DrawerItem> drawerItems = new ArrayList<DrawerItem>();

		drawerItems.add(new DrawerItem(-1, "King Of Deals", true, "Group1",
				DrawerItem.HEADER));
		drawerItems.add(new DrawerItem(R.drawable.drawer, "Deals", false,
				"Group1", DrawerItem.DEALS));
		drawerItems.add(new DrawerItem(R.drawable.icon_heart_selected,
				"Favorites", false, "Group1", DrawerItem.FAVORITES));
		drawerItems.add(new DrawerItem(-1, "Others", true, "Group3",
				DrawerItem.HEADER));
		drawerItems.add(new DrawerItem(R.drawable.ic_notifications_on,
				"Notifications", false, "Group3", DrawerItem.NOTIFICATIONS));
		return drawerItems;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes taps on the home button to open or close the drawer; other items
		// fall through to the superclass.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		// Together with onResume, this keeps CommonService.foreground true only while the activity
		// is between onResume and onPause.
		CommonService.foreground = false;
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	protected void onResume() {

		super.onResume();

		CommonService.foreground = true;
		showBanner((ViewGroup) findViewById(R.id.adLayout));

		// The interstitial is shown 5 seconds after the first resume. Because the flag is set only
		// when the runnable runs, another resume within those 5 seconds schedules a second one.
		if (!initialDelayDone) {

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showInterstitial();
					initialDelayDone = true;

				}
			}, 5000);
		}

	}

	/**
	 * Created with the activity on the main thread, so refreshTask runs on the UI thread and may
	 * touch the adapter.
	 */
	final Handler handler = new Handler();
	// Refreshes the elapsed time of every deal and reschedules itself.
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// Only the current deals list is refreshed, as elapsedTime = now - expTime. After the
			// first run it repeats every 3,300,000 ms (55 minutes).
			for (AppInfo deal : deals) {
				deal.elapsedTime = System.currentTimeMillis()
						- deal.expTime;
			}
			dealAdapter.notifyDataSetChanged();
			handler.postDelayed(this, 3300000);
		}
	};

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this removal the self-rescheduling refreshTask would keep running and holding
		// this activity after it is destroyed.
		handler.removeCallbacks(refreshTask);
		AdManager.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
	
		// Only the button registered at the end of onCreate is handled; it opens the
		// cross-promotion dialog.
		case R.id.btn_soltador:new CrossPromoDialog(this).show();break;
		
		}
		
	}
}
