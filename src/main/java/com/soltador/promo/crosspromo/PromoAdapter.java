/*
 * Grid adapter that renders each promo app as a coloured tile with name, caption, icon, optional
 * thumbnail and status tag. Row views are recycled through a holder stored in the view tag. Images
 * load through the dialog's shared static image loader, if one is set.
 */
package com.soltador.promo.crosspromo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import com.soltador.analytics.PromoConfig;
import com.soltador.res.CrossSellIds;
import com.soltador.res.CrossSellLayouts;
import com.soltador.promo.CrossPromoManager;

class PromoAdapter extends ArrayAdapter<PromoApp> {
	
	/**
	 * Five tile background colours, cycled by position.
	 */
	private final static int[] colors = new int[]{0xFF04C5B0,0xFFE97C5D,0xFF2BB5DA,0xFFF3CF47,0xFFC08BD3 };
	
	private LayoutInflater inflater;
	
	private final int colorCount;
	/**
	 * A random start index per adapter, so the colour sequence differs each time the grid is
	 * shown: with offset 3, position 0 gets colors[3] and position 2 gets colors[(3+2)%5], which
	 * is colors[0].
	 */
	private final int colorOffset;
	
	private ArrayList<PromoApp> apps;
	
	public PromoAdapter(Context context, ArrayList<PromoApp> apps) {
		super(context, CrossSellLayouts.cs_single_app_item, apps);
		inflater = LayoutInflater.from(context);
		colorCount = colors.length;
		colorOffset = new Random().nextInt(colorCount);
		this.apps = apps;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder = null;
		// The layout is inflated and its views looked up only once per row view; recycled views
		// reuse the holder from their tag.
		if(convertView == null){
			convertView = inflater.inflate(CrossSellLayouts.cs_single_app_item, parent, false);
			holder = new AppViewHolder();
			holder.background = (ViewGroup) convertView.findViewById(CrossSellIds.setbgColor);
			holder.tagImage = (ImageView) convertView.findViewById(CrossSellIds.cs_tag_image);
			// In test mode the thumbnail view is never looked up, so the holder's thumbnailImage
			// stays null.
			if(!CrossPromoManager.testMode){
				holder.thumbnailImage = (ImageView) convertView.findViewById(CrossSellIds.cs_thumbnail_image);
			}
			holder.nameText = (TextView) convertView.findViewById(CrossSellIds.cs_app_name);
			holder.descriptionText = (TextView) convertView.findViewById(CrossSellIds.cs_description);
			holder.iconImage = (ImageView) convertView.findViewById(CrossSellIds.cs_app_icon_image);
			convertView.setTag(holder);
		}else{
			holder = (AppViewHolder) convertView.getTag();
		}
		
		PromoApp app = apps.get(position);
		if (CrossPromoDialog.imageLoader != null) {
			holder.iconImage.setTag(app.getIconPath());
			CrossPromoDialog.imageLoader.displayImage(app.getIconPath(), holder.iconImage);
			// Thumbnails load only off smartphones and when the view was found, which covers the
			// test-mode case.
			if(!PromoConfig.smartphone && holder.thumbnailImage != null){
				holder.thumbnailImage.setTag(app.getThumbnailPath());
				CrossPromoDialog.imageLoader.displayImage(app.getThumbnailPath(), holder.thumbnailImage);
			}
		}
		
		holder.background.setBackgroundColor(colors[(colorOffset + position ) % colorCount]);
		holder.nameText.setText(app.name);
		holder.descriptionText.setText(app.caption);
		// The tag image is cleared explicitly because a recycled view may still show the previous
		// app's tag.
		if (app.status == AppStatus.NORMAL) {
			holder.tagImage.setImageBitmap(null);
		}else{	
			holder.tagImage.setImageResource(app.status.getIconRes());
		}
		
		return convertView;
	}

}
