/*
 * Shows screenshot URLs as a list of Volley network images. Each row is sized to 40% of the screen
 * height left after the action bar. URLs that start with "//" are given an https: prefix before
 * loading.
 */
package com.soltador.FreeAppsSales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.soltador.FreeAppsSales.R;
import com.soltador.common.VolleyHelper;

import java.util.ArrayList;

public class ScreenshotListAdapter extends ArrayAdapter<String> {

	private Context context;
	public ScreenshotListAdapter(Context context, ArrayList<String> imgUrls) {
		super(context, R.layout.view_pagae);
		this.context=context;
		this.urls = imgUrls;
		inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemHeight = context.getResources().getDisplayMetrics().heightPixels;
		itemHeight -= context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
		// Example: a 1920 px screen minus a 112 px action bar leaves 1808. Times 0.4 this is
		// 723.2, which the compound assignment truncates to 723.
		itemHeight *= 0.4;
	}

	private LayoutInflater inflater;
	private ScreenshotHolder holder;
	private int itemHeight;
	private ArrayList<String> urls;

	@Override
	public int getCount() {
		// The count comes from urls, not from ArrayAdapter's own list, which this constructor
		// leaves empty.
		return urls.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ScreenshotHolder();
			convertView = inflater.inflate(R.layout.view_pagae,
					parent, false);

			holder.image = (NetworkImageView) convertView
					.findViewById(R.id.networkImageScreenShot);
			// The height is set only when the row is first inflated; recycled rows keep it.
			holder.image.getLayoutParams().height = itemHeight;

			convertView.setTag(holder);
		} else {

			holder = (ScreenshotHolder) convertView.getTag();

		}
		String imgUrl = urls.get(position);
		if (imgUrl.startsWith("//")) {
			imgUrl = "https:" + imgUrl;
		}
		holder.image.setImageUrl(imgUrl, VolleyHelper.getInstance(context).getImageLoader());

		return convertView;
	}

}
