package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.orange.eden.EdenDeviceHelper;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;

import eden.server.EdenServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's scenarios: the stand-in back end runs in-process on the port of the app's base
 * URL (reset before each test), and helpers drive the screens as a user would.
 */
public abstract class AppScenario {

	/** Port of the app's base URL (R.string.prod_base_url). */
	static final int PORT = 8089;
	protected static EdenServer server;

	@BeforeClass
	public static void startServer() {
		server = EdenServer.start(PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetServer() {
		server.reset();
		screenReaderOn();
		// a dialog an earlier test left open is not this test's
		ActivityUtils.currentDialog = null;
	}

	/**
	 * The answers of the calls still in flight are handed over on the main thread: it runs until they
	 * are, so that no call of this test stays registered as running for the next one.
	 */
	@After
	public void callsInFlightEnd() throws ReflectiveOperationException {
		Field field = EdenDeviceHelper.class.getDeclaredField("pending");
		field.setAccessible(true);
		Map<?, ?> pending = (Map<?, ?>) field.get(null);
		idleUntil(() -> {
			synchronized (pending) {
				return pending.isEmpty();
			}
		});
	}

	/**
	 * Under Robolectric the clock stands still while the main looper runs, so an animated gallery
	 * scroll never ends: the app runs with a screen reader on, which stops the carrousel's
	 * auto-scroll as on a phone.
	 */
	static void screenReaderOn() {
		AccessibilityManager manager = (AccessibilityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		shadowOf(manager).setEnabled(true);
	}

	/** The user allows the permissions the app asks at start. */
	protected static void allowPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** The first launch is behind: permission given, language chosen, tutorial seen, terms accepted. */
	protected static void pastFirstLaunch() {
		allowPermissions();
		BalanceHelper.setPreference(RuntimeEnvironment.getApplication(), "language_key", "en");
		BalanceHelper.setPreference(RuntimeEnvironment.getApplication(), "displayTutorial", false);
		BalanceHelper.setPreference(RuntimeEnvironment.getApplication(), "displayTermsOfUse", false);
	}

	/** The main screen of the account of msisdn, once its account is loaded. */
	protected static MyOrangeActivity start(String msisdn) {
		server.setDefaultMsisdn(msisdn);
		pastFirstLaunch();
		MyOrangeActivity main = Robolectric.buildActivity(MyOrangeActivity.class).setup().get();
		idleUntil(() -> texts(main).contains(msisdn));
		return main;
	}

	/** An action sent to the back end by another channel, for the line the network identifies: the HTTP status. */
	protected static int post(String name, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + name).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return c.getResponseCode();
	}

	/** Lets the main thread run for a while (delayed work included). */
	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main thread until the condition holds: the answers of the back end arrive there. */
	protected static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The activity that from started, which must be of class expected, set up. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Texts of the shown text views of the screen, scrolled out of sight or not. */
	protected static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
