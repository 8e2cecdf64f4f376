/*
 * Robolectric scenarios for the in-app chat, run against the server the base scenario holds
 * (server.chat()). Each test opens the main screen through openChat, which waits for the dashboard
 * and then picks the chat entry of the drawer. The helpers chatScreen and chat then find the chat
 * screen and its inner fragment, and the tests type and send through write. Agent answers are
 * stored on the server and announced through push, which hands a data message straight to the
 * app's Firebase messaging service. The static shown controller and Gallery.files carry state from
 * a test into its helpers, so Gallery.files must be set before the Gallery provider is set up.
 */
package com.orange.myorange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.mitanix.dimelosdk.main.PermissionChecker;
import com.orange.myorange.util.pushnotif.MyoMitanixFAnalyticsFirebaseMessagingService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.mitanix.dimelosdk.main.a;
import com.orange.myorange.mitanix.MitanixFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The chat: opening it, talking with an agent through the chat server, its push, its gallery and documents. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppScenario {

	/**
	 * The customer's line: the chat record on the server is looked up by it, and the record's name
	 * and CustomerId are expected to equal it.
	 */
	private static final String LINE = "221770001001";
	/** The main screen last opened. */
	private static ActivityController<MyOrangeActivity> shown;

	/** What Firebase's init provider does as the app's process starts (providers don't start here). */
	@Before
	public void firebaseStarted() {
		// Creates the default app only when none exists, since a second default app cannot be
		// created in the same process.
		if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
			FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
		}
	}

	@Test
	public void theCustomerWritesToTheChatAndSeesTheAgentsAnswer() {
		MyOrangeActivity main = openChat();
		a chat = chat(main);
		write(chat, "Hello, my data does not work");
		// Both must hold before the server is checked: the text is on screen and the input was
		// emptied by the send.
		idleUntil(() -> texts(main).contains("Hello, my data does not work") && input(chat).getText().length() == 0);
		// Exactly one message reached the server's record for the line. Its info is JSON text, and
		// CustomerId in it must equal the line.
		assertEquals(1, server.chat().known(LINE).messages.size());
		assertEquals(LINE, server.chat().known(LINE).name);
		assertTrue(server.chat().known(LINE).info.contains("\"CustomerId\":\"" + LINE + "\""));

		// Stored before the push, so the answer is already on the server whatever the app reads on
		// receiving the push.
		server.chat().answer(LINE, "Let us check your line");
		push("Let us check your line");
		idleUntil(() -> texts(main).contains("Let us check your line"));
		// the chat is in front: its push shows no notification
		assertTrue(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void aChatMessageArrivingOutsideTheChatIsNotifiedAndOpensTheChat() {
		MyOrangeActivity main = openChat();
		// the user leaves the app
		shown.pause().stop();
		// The chat screen is no longer resumed, which is the case where the push is expected to
		// post a notification.
		assertFalse(chatScreen(main).isResumed());
		server.chat().answer(LINE, "Your line is fine now");
		push("Your line is fine now");
		List<Notification> notified = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notified.size());
		// the tap opens the app's start, which goes on to the main screen on the chat
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(notified.get(0).contentIntent).getSavedIntent()).setup().get();
		idle(2000);
		// The splash started the main activity itself, and the chat must come back on it with the
		// answer.
		MyOrangeActivity again = next(splash, MyOrangeActivity.class);
		idleUntil(() -> chat(again) != null && texts(again).contains("Your line is fine now"));
	}

	@Test
	public void anImageOfTheGalleryNewestFirstGoesWithTheNextMessage() throws Exception {
		// Colours 1 and 2 give the two pictures different bytes, so the upload check at the end
		// can tell which one was sent.
		File older = image("older.png", 1);
		File newer = image("newer.png", 2);
		// Three rows of the fake media store: two images (media_type 1) added at 100 and 200, and
		// a text file (media_type 0) the gallery must leave out. They must be in place before the
		// provider is set up, because its onCreate inserts them.
		Gallery.files = new Object[][] { { 1, older.getPath(), 1, 100 }, { 2, "/sdcard/notes.txt", 0, 300 }, { 3, newer.getPath(), 1, 200 } };
		// Registered under the media store's authority "media", so the app's gallery queries reach
		// this provider.
		Robolectric.setupContentProvider(Gallery.class, "media");
		MyOrangeActivity main = openChat();
		a chat = chat(main);
		// The first ImageButton of the chat opens the gallery.
		find(chat.getView(), ImageButton.class).performClick();
		// the storage permission is asked, then given
		String asked = shadowOf(main).getLastRequestedPermission().requestedPermissions[0];
		shadowOf(app()).grantPermissions(asked);
		// The result is handed to the chat by hand, because Robolectric does not answer permission
		// requests by itself.
		chat.onRequestPermissionsResult(PermissionChecker.REQUEST_CODE, new String[] { asked }, new int[] { PackageManager.PERMISSION_GRANTED });
		RecyclerView gallery = find(chat.getView(), RecyclerView.class);
		// Two items: only the two image rows, with the text file filtered out.
		idleUntil(() -> gallery.getAdapter() != null && gallery.getAdapter().getItemCount() == 2);
		// A RecyclerView makes no child views until it is measured and laid out, so this pass is
		// needed before getChildAt(0).
		gallery.measure(1080, 1920);
		gallery.layout(0, 0, 1080, 1920);
		// Child 0 is expected to be newer.png: in descending date_added order, 200 comes before
		// 100.
		gallery.getChildAt(0).findViewById(R.id.image_clickable_frame).performClick();
		gallery.measure(1080, 1920);
		gallery.layout(0, 0, 1080, 1920);
		write(chat, "My screen");
		// The gallery is expected to close once the message with its attachment has been sent.
		idleUntil(() -> server.chat().known(LINE) != null && gallery.getVisibility() == View.GONE);
		JsonObject sent = server.chat().known(LINE).messages.get(0);
		assertEquals("newer.png", sent.getAsJsonObject("attachment").get("name").getAsString());
		// The uploaded bytes must equal newer.png's exactly; the different colours make this tell
		// the two pictures apart.
		assertArrayEquals(Files.readAllBytes(newer.toPath()), server.chat().file(sent.getAsJsonObject("attachment").get("url").getAsString()));
		// the image shows in the conversation
		ScrollView conversation = find(chat.getView(), ScrollView.class);
		// The picture counts only once its drawable is set, not as soon as the ImageView exists.
		idleUntil(() -> find(conversation, ImageView.class) != null && find(conversation, ImageView.class).getDrawable() != null);
	}

	@Test
	public void aDocumentOfTheAgentOpensInAnotherApp() {
		// The answer with its PDF is on the server before the chat opens, so it is part of the
		// conversation the chat loads.
		server.chat().answer(LINE, "Here is your contract", "contract.pdf", "%PDF-1.4 contract".getBytes(StandardCharsets.UTF_8), false);
		MyOrangeActivity main = openChat();
		idleUntil(() -> texts(main).contains("contract.pdf"));
		TextView document = findText(chat(main).getView(), "contract.pdf");
		document.performClick();
		// The viewer is not started at once, so the test waits for a started activity before
		// reading it.
		idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The document is handed over through the app's FileProvider authority. Its copy lies in
		// the external files directory.
		assertEquals("com.orange.myorange.mitanix.fileprovider", view.getData().getAuthority());
		assertTrue(new File(main.getExternalFilesDir(null), "contract.pdf").exists());
	}

	@Test
	public void upClosesTheGalleryFirstThenTheScreenAndOfflineTheChatWarns() {
		MyOrangeActivity main = openChat();
		a chat = chat(main);
		// Opens the gallery so the first up has something to close.
		find(chat.getView(), ImageButton.class).performClick();
		MenuItem up = new RoboMenuItem(android.R.id.home);
		// The first up closes the gallery only, and the activity stays open.
		chatScreen(main).onOptionsItemSelected(up);
		assertEquals(View.GONE, find(chat.getView(), RecyclerView.class).getVisibility());
		assertFalse(main.isFinishing());
		// With the gallery closed, up finishes the main activity.
		chatScreen(main).onOptionsItemSelected(up);
		assertTrue(main.isFinishing());

		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so onResume is expected to warn with the no-connection toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		chatScreen(main).onResume();
		assertEquals(app().getString(R.string.General_Messages_NoConnection), ShadowToast.getTextOfLatestToast());
	}

	// ---- the way there ----

	private static MyOrangeActivity openChat() {
		// Goes past the first-launch steps so the main activity opens directly. shown keeps the
		// controller for tests that pause and stop it.
		pastFirstLaunch();
		shown = Robolectric.buildActivity(MyOrangeActivity.class).setup();
		MyOrangeActivity main = shown.get();
		// Waits for the dashboard with the line's balance, so the drawer is used only after the
		// account has loaded.
		idleUntil(() -> texts(main).contains("My balances") && texts(main).contains("2500"));
		ListView menu = main.findViewById(R.id.menu);
		// The drawer entry is found by its title, so its position in the menu may change.
		shadowOf(menu).performItemClick(LaunchTest.drawerTitles(main).indexOf("Chat with us"));
		// Both the inner fragment and its view must exist before the tests reach into the chat.
		idleUntil(() -> chat(main) != null && chat(main).getView() != null);
		return main;
	}

	private static MitanixFragment chatScreen(MyOrangeActivity main) {
		// Returns the first MitanixFragment among the activity's fragments, or null before the
		// chat screen is added.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MitanixFragment) {
				return (MitanixFragment) fragment;
			}
		}
		return null;
	}

	private static a chat(MyOrangeActivity main) {
		MitanixFragment screen = chatScreen(main);
		// The inner chat is the child fragment tagged mitanix_chat. The result is null while
		// either the screen or the child is missing, and the wait conditions rely on that.
		return screen == null ? null : (a) screen.getChildFragmentManager().findFragmentByTag("mitanix_chat");
	}

	private static EditText input(a chat) {
		// The first EditText of the chat's view, found depth first.
		return find(chat.getView(), EditText.class);
	}

	private static void write(a chat, String text) {
		input(chat).setText(text);
		// The first Button in the chat's view is taken as the send button.
		find(chat.getView(), Button.class).performClick();
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A chat push through the messaging service. */
	private static void push(String text) {
		MyoMitanixFAnalyticsFirebaseMessagingService service =
				Robolectric.buildService(MyoMitanixFAnalyticsFirebaseMessagingService.class).create().get();
		// The chat's text travels under the data key mitanix. onMessageReceived is called
		// directly, as on a delivered message.
		service.onMessageReceived(new RemoteMessage.Builder("myorange@fcm.googleapis.com").addData("mitanix", text).build());
	}

	/** A small picture in the app's files, of a colour. */
	private static File image(String name, int colour) throws Exception {
		File file = new File(app().getFilesDir(), name);
		// Four by four pixels, all set to the colour, then written as PNG.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The phone's media store: its files table, queried as asked. */
	public static class Gallery extends ContentProvider {
		/**
		 * Rows in the order _id, _data, media_type, date_added; only onCreate reads them.
		 */
		static Object[][] files;
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, fresh for each provider instance.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE files (_id INTEGER, _data TEXT, media_type INTEGER, date_added INTEGER)");
			for (Object[] row : files) {
				// Bound arguments, so each row's path goes in as a value.
				db.execSQL("INSERT INTO files VALUES (?, ?, ?, ?)", row);
			}
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The caller's projection, selection, arguments and sort order go straight to SQLite,
			// so the filtering and order the test expects come from the query the app sends.
			return db.query("files", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			// The provider is read-only: this and the other write operations return null or 0 and
			// change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static TextView findText(View view, String text) {
		// Matches only the whole text, not a part of it.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		// Children are searched in order and the first match wins. The result is null when nothing
		// matches.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of that type in the tree, depth first. */
	private static <V extends View> V find(View view, Class<V> type) {
		// The view itself counts, so a root of the requested type is returned at once.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
