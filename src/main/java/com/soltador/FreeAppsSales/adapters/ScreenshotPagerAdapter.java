/*
 * Pages through screenshot URLs in a ViewPager. It inflates one image page per position when the
 * pager asks for it and removes it when the pager destroys it. Each image is sized to the full
 * screen height and to the screen width less a fixed dimension. The page view itself is the key
 * object handed back to the pager.
 */
package com.soltador.FreeAppsSales.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.soltador.FreeAppsSales.R;
import com.soltador.common.VolleyHelper;

import java.util.ArrayList;

public class ScreenshotPagerAdapter extends PagerAdapter {
	private int screenHeight;
	private int itemWidth;
	Context context;
	private LayoutInflater inflater;
	private ArrayList<String> urls;
	public ScreenshotPagerAdapter(Context context, ArrayList<String> urls) {
		this.context = context;
		this.urls = urls;
		inflater = LayoutInflater.from(context);


		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		itemWidth = context.getResources().getDisplayMetrics().widthPixels;
		// getDimension returns a float, and the compound assignment truncates the result to int.
		// For example, 1080 - 40.5 gives 1039.
		itemWidth -= context.getResources().getDimension(
				R.dimen.full_view_width);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// Removal errors are only printed, so the pager keeps going.
			container.removeView((View) object);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent, so layout params from the layout's root are not applied; the
		// page is attached to the container further down.
		View pagerLayout = inflater.inflate(R.layout.pager, null, false);
		// Errors while loading or sizing the image are only printed. The page is still added and
		// returned, possibly without an image.
		try {
			NetworkImageView imageView = (NetworkImageView) pagerLayout
					.findViewById(R.id.pager_screenshot);
			String imgUrl = urls.get(position);
			if (imgUrl.startsWith("//")) {
				imageView.setImageUrl("https:" + imgUrl, VolleyHelper.getInstance(context).getImageLoader());
			} else {
				imageView.setImageUrl(imgUrl, VolleyHelper.getInstance(context).getImageLoader());
			}

			imageView.getLayoutParams().height = screenHeight;
			imageView.getLayoutParams().width = itemWidth;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		container.addView(pagerLayout);
		return pagerLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key.
		return view == object;
	}
}
