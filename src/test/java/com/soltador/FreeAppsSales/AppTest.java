/*
 * Base class for Robolectric tests. One server per test class is started from stubs/standin/data
 * and stopped afterwards. Before each test, the feed and store URLs are pointed at it, and
 * singletons and static flags are reset through reflection, so each test builds fresh ones.
 * Helpers record database cursors and check they close, run the main looper until a condition
 * holds, start MainActivity, and lay views out at 1080×1800.
 */
package com.soltador.FreeAppsSales;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltador.FreeAppsSales.dao.DealStore;
import com.soltador.FreeAppsSales.dao.FavoriteDao;
import com.soltador.FreeAppsSales.db.DealDatabaseHelper;
import com.soltador.FreeAppsSales.parser.DealFeedParser;
import com.soltador.FreeAppsSales.scraper.PlayStoreScraper;
import com.soltador.FreeAppsSales.settings.NotificationSettings;
import com.soltador.ads.AdManager;
import com.soltador.analytics.PromoConfig;
import com.soltador.common.VolleyHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/**
 * Starts the stand-in server, points the app's URLs at it and clears the app's singletons, which
 * outlive a test under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(new File("stubs/standin/data"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() throws Exception {
		// These public static URL fields must be set before any activity starts loading.
		DealFeedParser.FEED_URL = server.baseUrl() + "/feed/Deals.xml";
		PlayStoreScraper.STORE_URL = server.baseUrl() + "/store/apps/details?id=";
		for (Class<?> c : new Class<?>[] {DealStore.class, FavoriteDao.class, DealDatabaseHelper.class,
				NotificationSettings.class, VolleyHelper.class}) {
			// Each listed class must have a static field named instance; renaming one makes
			// getDeclaredField throw and setup fail.
			setStatic(c, "instance", null);
		}
		setStatic(AdManager.class, "initialized", false);
		setStatic(PromoConfig.class, "smartphoneChecked", false);
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field field = c.getDeclaredField(name);
		// setAccessible reaches private fields; a null target works because the fields are static.
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Has the app's database hand each cursor it opens to the returned list too. */
	protected static List<Cursor> cursors(Context context) throws Exception {
		// Copy-on-write so background tasks can add cursors while the test thread iterates.
		final List<Cursor> cursors = new CopyOnWriteArrayList<Cursor>();
		// Replaces the private mCursorFactory of the helper's writable database, so only cursors
		// opened on that database afterwards are recorded.
		Field factory = SQLiteDatabase.class.getDeclaredField("mCursorFactory");
		factory.setAccessible(true);
		factory.set(DealDatabaseHelper.getInstance(context).getWritableDatabase(), new SQLiteDatabase.CursorFactory() {
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
				Cursor cursor = new SQLiteCursor(driver, table, query);
				cursors.add(cursor);
				return cursor;
			}
		});
		return cursors;
	}

	/** True once every cursor in the list, and at least one, is closed (background tasks may still hold one). */
	protected static boolean allClosed(final List<Cursor> cursors) throws Exception {
		Callable<Boolean> closed = new Callable<Boolean>() {
			public Boolean call() {
				for (Cursor cursor : cursors) {
					if (!cursor.isClosed()) {
						return false;
					}
				}
				// An empty list gives false, so a test fails if no cursor was ever opened.
				return !cursors.isEmpty();
			}
		};
		waitFor(closed);
		// Checks once more after waiting, because waitFor stops after its limit without failing.
		return closed.call();
	}

	/** Runs the main looper, with the background tasks, until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 rounds × 50 ms gives about 10 s. Each idle runs pending main-looper work, such as
		// results posted back by background tasks.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A final idle runs anything posted during the last round, even when the condition already
		// held.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts MainActivity as the launcher does and waits for the feed's deals to show. */
	protected MainActivity startMain(final int cards) throws Exception {
		// setup drives the activity through create, start and resume, as a normal launch would.
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The card count must match exactly, not just reach the target.
				return activity.cardList.getAdapter() != null && activity.cardList.getAdapter().getItemCount() == cards;
			}
		});
		// Without a measure and layout the RecyclerView creates no child views, and card() would
		// find nothing.
		layout(activity.cardList);
		return activity;
	}

	protected static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 1800);
	}

	protected static View card(RecyclerView list, int position) {
		// Gives null for a position that is not laid out on screen.
		return list.getLayoutManager().findViewByPosition(position);
	}
}
