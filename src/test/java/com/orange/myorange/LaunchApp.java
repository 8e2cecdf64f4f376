package com.orange.myorange;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import eden.server.EdenServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Starts the app" under Robolectric: starts the stand-in back end, gives the permissions the app
 * asks, launches the manifest's LAUNCHER activity (or -Dactivity=fully.qualified.Name), lets the main
 * looper run -Dwait ms (default 3000), prints the visible texts and writes target/screens/NAME.png,
 * then does the same for each activity that screen starts by itself.
 * Not a *Test class, so plain `mvn test` skips it. Run: mvn -q -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

	@Test
	public void start() throws Exception {
		EdenServer server = EdenServer.start(AppScenario.PORT);
		try {
			Context ctx = RuntimeEnvironment.getApplication();
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			AppScenario.screenReaderOn();
			Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			String name = System.getProperty("activity");
			if (name != null) {
				intent = new Intent().setClassName(ctx, name);
			}
			for (int screens = 0; intent != null && screens < 5; screens++) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity a = Robolectric.buildActivity(cls, intent).setup().get();
				long end = System.currentTimeMillis() + Long.getLong("wait", 3000);
				while (System.currentTimeMillis() < end) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					Thread.sleep(20);
				}
				System.out.println("== " + cls.getName() + " (" + a.getTitle() + ")");
				for (String t : Screens.visibleTexts(a)) {
					System.out.println("  " + t);
				}
				File png = Screens.savePng(a, new File("target/screens/" + cls.getSimpleName() + ".png"));
				System.out.println("== screen: " + png.getAbsolutePath());
				intent = shadowOf(a).getNextStartedActivity();
			}
		} finally {
			server.stop();
		}
	}
}
