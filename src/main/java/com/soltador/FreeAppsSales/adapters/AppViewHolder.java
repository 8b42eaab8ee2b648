/*
 * Holds the views of one deal card. They are looked up by id once in the constructor, so
 * AppListAdapter can fill and wire them on each bind without searching the layout again.
 */
package com.soltador.FreeAppsSales.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.soltador.FreeAppsSales.R;

class AppViewHolder extends RecyclerView.ViewHolder {

	public NetworkImageView logoImage;
	public ImageButton heartButton,downButton;
	public Button freeButton, priceButton, saleButton;
	public TextView appNameText, authorText,ratingText,downloadText,timerText,appCostText,categoryText;
	public View priceView;

	public AppViewHolder(View view) {
		super(view);
		timerText = (TextView) view.findViewById(R.id.timer);
		appCostText = (TextView) view.findViewById(R.id.app_cost);
		appNameText = (TextView) view.findViewById(R.id.app_name);
		authorText = (TextView) view.findViewById(R.id.author);
		logoImage = (NetworkImageView) view.findViewById(R.id.logo_image);
		downButton = (ImageButton) view.findViewById(R.id.down_btn);
		freeButton = (Button) view.findViewById(R.id.free_btn);

		heartButton = (ImageButton) view.findViewById(R.id.heart_btn);

		priceButton = (Button) view.findViewById(R.id.price_btn);
		// AppListAdapter hides priceView and priceButton on every bind.
		priceView = view.findViewById(R.id.priceView);

		// saleButton is bound to zero_cost_btn. AppListAdapter shows it with the sale price when
		// that price is non-zero, and shows freeButton otherwise.
		saleButton = (Button) view.findViewById(R.id.zero_cost_btn);
		ratingText = (TextView) view.findViewById(R.id.textRating);
		downloadText = (TextView) view.findViewById(R.id.download);
		categoryText = (TextView) view.findViewById(R.id.category);

	}

}
