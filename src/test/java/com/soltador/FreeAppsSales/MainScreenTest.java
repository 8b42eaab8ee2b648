package com.soltador.FreeAppsSales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The deal feed is fetched, stored and shown as cards. Also the README's run: prints what the
 * main screen shows and writes target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends AppTest {

	@Test
	public void showsTheFeedsDealsAsCards() throws Exception {
		MainActivity activity = startMain(3);
		// live deals, the one ending first on top, then deals that ended in the last days; the feed's
		// fourth deal has an empty end time, so it counts as long ended
		assertEquals("Pixel Racer|Fast Lane Games|4.1|5M|Racing|$4.99|$0.99|Posted 1 hour ago", describe(card(activity.cardList, 0)));
		assertEquals("Star Planner|Orbit Apps|4.5|5K|Productivity|$2.99|Free|Posted 1 day 2 hours ago", describe(card(activity.cardList, 1)));
		assertEquals("Word Garden|Leafy Labs|3.9|500|Word|$1.99|Free|Posted 30 mins ago", describe(card(activity.cardList, 2)));
		assertEquals("$0", activity.discountText.getText().toString());
		final NetworkImageView icon = (NetworkImageView) card(activity.cardList, 0).findViewById(R.id.logo_image);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return icon.getDrawable() != null;
			}
		});
		assertNotNull("icon through Volley", icon.getDrawable());

		System.out.println("Main screen of " + activity.getString(R.string.app_name) + ", saved: " + activity.discountText.getText());
		for (int i = 0; i < activity.cardList.getChildCount(); i++) {
			System.out.println("  card " + i + ": " + describe(activity.cardList.getChildAt(i)).replace("|", " | "));
		}
		View screen = activity.getWindow().getDecorView();
		layout(screen);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	// name|developer|rating|downloads|category|regular price|button|posted time
	static String describe(View card) {
		int button = card.findViewById(R.id.free_btn).getVisibility() == View.VISIBLE ? R.id.free_btn : R.id.zero_cost_btn;
		StringBuilder text = new StringBuilder();
		for (int id : new int[] {R.id.app_name, R.id.author, R.id.textRating, R.id.download, R.id.category, R.id.app_cost, button, R.id.timer}) {
			text.append(text.length() > 0 ? "|" : "").append(((TextView) card.findViewById(id)).getText());
		}
		return text.toString();
	}
}
