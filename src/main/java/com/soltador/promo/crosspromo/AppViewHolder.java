package com.soltador.promo.crosspromo;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one grid cell, kept in the cell's tag by PromoAdapter.
 */
class AppViewHolder {
	ViewGroup background;
	ImageView tagImage;
	ImageView thumbnailImage;
	TextView nameText;
	TextView descriptionText;
	ImageView iconImage;
}
