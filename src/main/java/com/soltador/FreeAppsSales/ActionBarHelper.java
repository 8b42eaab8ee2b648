/*
 * Sets up the activity's support action bar with a custom view that shows the running savings
 * total read from the activity's preferences, and sets action bar titles for the drawer's open and
 * closed states. setupActionBar must run first: it assigns activity.discountText, which
 * MainActivity.updateTotalSavings writes to later, and it fills both title fields, which stay null
 * until then. DrawerStateListener calls showOpenTitle and showClosedTitle as the drawer opens and
 * closes. Tapping the total opens a dialog that re-reads the stored "total" at that moment.
 */
package com.soltador.FreeAppsSales;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

class ActionBarHelper {
	/**
	 * Captured once in the constructor, so the activity must already have its support action bar
	 * when this helper is built.
	 */
	private final ActionBar actionBar;
	private CharSequence drawerOpenTitle;
	private CharSequence drawerClosedTitle;
	final MainActivity activity;

	ActionBarHelper(final MainActivity activity) {
		this.activity = activity;
		this.actionBar = activity.getSupportActionBar();
	}

	public void setupActionBar() {

		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		
		
	
		
		
		
	

		LayoutInflater inflator = activity.getLayoutInflater();
		View v = inflator.inflate(R.layout.actionbar_layout, null);
		actionBar.setCustomView(v);
		// setDisplayOptions replaces every option flag, so only home, home-as-up and the custom
		// view remain enabled after this call.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		ColorDrawable colorDrawable = new ColorDrawable(0xFFFFB100);
		// This lookup runs after setCustomView, so the activity's view search can reach the
		// inflated action bar layout.
		activity.discountText = (TextView) activity.findViewById(R.id.discount_amt);

		// A missing "total" shows "$0". The default DecimalFormat groups thousands and keeps up to
		// three decimals, so 1234.5f is shown as "$1,234.5".
		float discount = activity.prefs.getFloat("total", 0.0f);

		final DecimalFormat df = new DecimalFormat();
		activity.discountText.setText("$" + df.format(discount));
		activity.discountText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				final Dialog dialog=new Dialog(activity);
				dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.custom_dialog);
				TextView dialog_message=(TextView) dialog.findViewById(R.id.discount_content);
				// The total is read again here rather than reusing the setup value, so the dialog
				// reflects savings added by updateTotalSavings after setup.
				dialog_message.setText(Html.fromHtml("<font color=#ffffff>You have saved</font>"+" <font color=#f6bc08> $ "+df.format(activity.prefs.getFloat("total", 0.0f))+"</font>"+" <font color=#ffffff>so far using King Of Deals.</font>"));
				dialog.show();
				Button dialog_btn=(Button) dialog.findViewById(R.id.dialog_btn);
				Button dialog_close_btn=(Button) dialog.findViewById(R.id.dialog_close_btn);
				dialog_close_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
				// Both dialog buttons only dismiss the dialog.
				dialog_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
				
			}
		});
		
		
		actionBar.setBackgroundDrawable(colorDrawable);
		// Both titles come from the activity title, so the open and closed states differ only by
		// the leading space that showClosedTitle adds.
		drawerOpenTitle = drawerClosedTitle = activity.getTitle();
		Toolbar parent = null;
		// A null parent or a parent that is not a Toolbar makes this throw; the exception is
		// printed and the insets stay unchanged. Zero insets let the custom view span the full bar
		// width.
		try {
			parent = (Toolbar) v.getParent();
			parent.setContentInsetsAbsolute(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showClosedTitle() {

		actionBar.setTitle(Html.fromHtml("<font color='"+"#"+"000000"+"'> "
				+ drawerClosedTitle + "</font>"));
	}

	public void showOpenTitle() {

		actionBar.setTitle(Html.fromHtml("<font color='"+"#"+"000000"+"'>"
				+ drawerOpenTitle + "</font>"));

	}
}
