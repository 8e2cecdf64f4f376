/*
 * Checks that the dashboard display reaches the analytics SDK's event database, and that it does
 * not once the user turns statistics off. Before each test the SDK is cleared and initialised on
 * the current application. Each test then shows the dashboard, waits for the SDK to write, and
 * reads the event names back from its SQLite file.
 */
package com.orange.myorange;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlenor.NorleNor;
import com.norlenor.internal.NorleNorInternal;
import com.orange.myorange.util.BalanceHelper;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The statistics of the start path go to the provider the settings file names ("fanalytics"). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends AppScenario {

	/**
	 * The analytics SDK initialises once per process, and all tests share one: it starts again here
	 * on this test's application, as in a new process.
	 */
	@Before
	public void freshAnalyticsSdk() throws ReflectiveOperationException {
		// The static hub is private, so reflection clears it. The internal holder is cleared too,
		// so init runs against this test's application and not one from an earlier test.
		Field hub = NorleNor.class.getDeclaredField("hub");
		hub.setAccessible(true);
		hub.set(null, null);
		NorleNorInternal.setHub(null);
		NorleNor.init(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads the name column of every row in the SDK's logs table. It returns an empty list when
	 * the database file was never created.
	 */
	private static List<String> recordedEvents() {
		String path = RuntimeEnvironment.getApplication().getDatabasePath("dorbevex.db").getPath();
		List<String> names = new ArrayList<>();
		// With no file, an opted-out run yields an empty list instead of a failure to open the
		// database.
		if (!new java.io.File(path).exists()) {
			return names;
		}
		// The database and cursor are both opened read-only in try-with-resources and closed after
		// the read.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("SELECT name FROM logs", null)) {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		}
		return names;
	}

	/**
	 * Builds the main screen through its whole lifecycle. It waits until the dashboard shows the
	 * balances title and the 2500 credit the back end returns, so the display event has fired.
	 */
	private static void showDashboard() {
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> texts(main).contains("My balances") && texts(main).contains("2500"));
	}

	@Test
	public void theDashboardDisplayIsRecorded() {
		pastFirstLaunch();
		showDashboard();
		// Gives the SDK time to write the event before its file is read.
		idle(2000);
		assertTrue(recordedEvents().toString(), recordedEvents().contains("Dashboard display"));
	}

	@Test
	public void nothingIsRecordedOnceTheUserOptedOut() {
		pastFirstLaunch();
		// The opt-out is stored before the application's onCreate runs again, so startup sees
		// statistics refused.
		BalanceHelper.setPreference(RuntimeEnvironment.getApplication(), "webtrends_allow_key", "false");
		Navigator app = (Navigator) RuntimeEnvironment.getApplication();
		app.onCreate();
		showDashboard();
		idle(2000);
		assertFalse(recordedEvents().contains("Dashboard display"));
	}
}
