/*
 * Stand-in for the chat SDK's chat screen (com.mitanix.dimelosdk.main.a, obfuscated in the SDK,
 * which no registry serves): only the members the app calls, with a small working screen.
 */
package com.mitanix.dimelosdk.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.mitanix.dimelosdk.MitanixResources;
import com.mitanix.dimelosdk.helpers.images.ImageData;
import com.mitanix.dimelosdk.utilities.DrawableGenerator;
import com.mitanix.dimelosdk.utilities.GalleryCursorAdapter;
import com.mitanix.dimelosdk.utilities.GalleryLoader;
import com.mitanix.dimelosdk.utilities.InputStreamVolleyRequest;
import com.mitanix.dimelosdk.utilities.LruImageCache;
import com.mitanix.dimelosdk.utilities.ShareDocTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat of the user set on the client: the conversation the chat server holds (loaded when the
 * screen comes to the front, after a send and when a chat push arrives), an input with a send
 * button, and an attach button that opens the gallery to add an image to the next message. An
 * image of a message is shown through the image cache; a document opens in another app.
 */
public class a extends Fragment {

	/** Look of the chat screen: the app sets the fields, then a() applies them. */
	public static class a_2 {
		/** Background and text colour, font of the agents' messages. */
		public int b_3 = 0xFFEEEEEE, w = Color.BLACK;
		public Typeface L;
		/** Background and text colour of the user's messages. */
		public int k = 0xFF4BB4E6, u = Color.WHITE;
		/** Colour and text colour of the send button; font of the input. */
		public int m = 0xFFFF7900, l = Color.WHITE;
		public Typeface M;
		a owner;

		/** Applies the look to the screen (at once when it is shown). */
		public void a() {
			if (owner != null && owner.list != null) {
				owner.style();
				owner.render();
			}
		}
	}

	private static LruImageCache images;
	private final a_2 config = new a_2();
	private LinearLayout list;
	private ScrollView scroll;
	private EditText input;
	private Button send;
	private RecyclerView gallery;
	private GalleryLoader galleryLoader;
	/** The image picked in the gallery, sent with the next message. */
	private String picked;
	private JSONArray messages = new JSONArray();
	/** Number of the last request made, and of the one whose answer is shown. */
	private int made, answered;

	public a() {
		config.owner = this;
	}

	/** The look of this screen. */
	public a_2 c() {
		return config;
	}

	/** Up: closes the gallery when it is open (true), else leaves it to the app (false). */
	public boolean d() {
		if (gallery == null || gallery.getVisibility() != View.VISIBLE) {
			return false;
		}
		closeGallery();
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (images == null) {
			images = new LruImageCache(requireContext());
		}
		LinearLayout root = new LinearLayout(requireContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		scroll = new ScrollView(requireContext());
		list = new LinearLayout(requireContext());
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		gallery = new RecyclerView(requireContext());
		gallery.setLayoutManager(new GridLayoutManager(requireContext(), 3));
		gallery.setVisibility(View.GONE);
		root.addView(gallery, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(requireContext());
		ImageButton attach = new ImageButton(requireContext());
		attach.setImageDrawable(DrawableGenerator.getTintedDrawable(requireContext(), MitanixResources.DrawableResources.chat_attach));
		attach.setContentDescription("Attach an image");
		attach.setOnClickListener(v -> openGallery());
		bar.addView(attach);
		input = new EditText(requireContext());
		input.setHint("Write a message");
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		send = new Button(requireContext());
		send.setText("Send");
		send.setOnClickListener(v -> send());
		bar.addView(send);
		root.addView(bar);
		style();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		d.a().shown = this;
		load();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (d.a().shown == this) {
			d.a().shown = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PermissionChecker.REQUEST_CODE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED && galleryLoader != null) {
			galleryLoader.restartLoader();
		}
	}

	/** Reads the conversation from the chat server. */
	void load() {
		d client = d.a();
		if (client.userId == null || list == null) {
			return;
		}
		request(Request.Method.GET, "messages?key=" + Uri.encode(client.secret) + "&user=" + Uri.encode(client.userId), null);
	}

	private void send() {
		d client = d.a();
		String text = input.getText().toString().trim();
		if (client.userId == null || text.isEmpty() && picked == null) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("key", client.secret);
		params.put("user", client.userId);
		params.put("name", client.userName == null ? client.userId : client.userName);
		params.put("text", text);
		if (client.token != null) {
			params.put("token", client.token);
		}
		if (client.userInfo != null) {
			params.put("info", client.userInfo.toString());
		}
		if (picked != null) {
			try {
				params.put("image", Base64.encodeToString(Files.readAllBytes(new File(picked).toPath()), Base64.NO_WRAP));
				params.put("imageName", new File(picked).getName());
			} catch (Exception e) {
				Toast.makeText(requireContext(), "This image cannot be read", Toast.LENGTH_LONG).show();
				return;
			}
		}
		request(Request.Method.POST, "messages", params);
	}

	private void request(int method, String path, Map<String, String> params) {
		d client = d.a();
		if (client.c_3 != null) {
			client.c_3.a();
		}
		int order = ++made;
		StringRequest request = new StringRequest(method, client.url(path), body -> {
			if (client.c_3 != null) {
				client.c_3.b();
			}
			if (params != null) {
				input.setText("");
				closeGallery();
				if (client.c_3 != null) {
					client.c_3.c();
				}
			}
			// an answer to an earlier request than the one shown holds an older conversation
			if (order > answered) {
				answered = order;
				show(body);
			}
		}, error -> {
			if (client.c_3 != null) {
				client.c_3.b();
				if (params != null) {
					client.c_3.e();
				}
			}
			if (params != null && isAdded()) {
				Toast.makeText(requireContext(), "Your message could not be sent", Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		request.setShouldCache(false);
		client.queue().add(request);
	}

	private void show(String body) {
		try {
			JSONArray received = new JSONObject(body).getJSONArray("messages");
			boolean fromAgent = false;
			for (int i = messages.length(); i < received.length(); i++) {
				fromAgent |= "agent".equals(received.getJSONObject(i).optString("from"));
			}
			messages = received;
			if (fromAgent && d.a().c_3 != null) {
				d.a().c_3.d();
			}
		} catch (Exception e) {
			return;
		}
		if (list != null) {
			render();
		}
	}

	private void style() {
		send.setBackgroundColor(config.m);
		send.setTextColor(config.l);
		input.setTypeface(config.M);
	}

	private void render() {
		list.removeAllViews();
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.optJSONObject(i);
			boolean mine = "user".equals(message.optString("from"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = mine ? Gravity.END : Gravity.START;
			params.setMargins(16, 8, 16, 8);
			JSONObject attachment = message.optJSONObject("attachment");
			if (attachment != null && attachment.optBoolean("image")) {
				ImageView image = new ImageView(requireContext());
				image.setContentDescription(attachment.optString("name"));
				showImage(image, d.a().url(attachment.optString("url")));
				list.addView(image, new LinearLayout.LayoutParams(params));
			} else if (attachment != null) {
				TextView document = bubble(attachment.optString("name"), mine);
				document.setPaintFlags(document.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
				document.setOnClickListener(v -> openDocument(d.a().url(attachment.optString("url")), attachment.optString("name")));
				list.addView(document, new LinearLayout.LayoutParams(params));
			}
			if (!message.optString("text").isEmpty()) {
				list.addView(bubble(message.optString("text"), mine), params);
			}
		}
		scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
	}

	private TextView bubble(String text, boolean mine) {
		TextView view = new TextView(requireContext());
		view.setText(text);
		view.setPadding(24, 12, 24, 12);
		view.setBackgroundColor(mine ? config.k : config.b_3);
		view.setTextColor(mine ? config.u : config.w);
		view.setTypeface(mine ? config.M : config.L);
		return view;
	}

	/** Shows an image from the cache, else downloads and caches it. */
	private void showImage(ImageView view, String url) {
		ImageData cached = images.getImageData(url);
		if (cached != null) {
			view.setImageBitmap(cached.bitmap);
			return;
		}
		d.a().queue().add(new InputStreamVolleyRequest(Request.Method.GET, url, bytes -> {
			ImageData data = new ImageData(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), bytes);
			if (data.bitmap != null) {
				images.putImageData(url, data);
				view.setImageBitmap(data.bitmap);
			}
		}, error -> { }, null));
	}

	/** Downloads a document and opens it in an app that shows it. */
	private void openDocument(String url, String name) {
		new ShareDocTask(requireActivity(), uri -> {
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
			Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
					.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(view);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(requireContext(), "No app can open " + name, Toast.LENGTH_LONG).show();
			}
		}).execute(url, name);
	}

	private void openGallery() {
		gallery.setVisibility(View.VISIBLE);
		if (galleryLoader == null) {
			galleryLoader = new GalleryLoader(this, adapter -> gallery.setAdapter(adapter));
			galleryLoader.setOnClickListener(new GalleryCursorAdapter.GalleryCursorListener() {
				@Override
				public void onSelected(String imagePath) {
					picked = imagePath;
				}

				@Override
				public void onUnselected(String imagePath, boolean selectingAnother) {
					picked = null;
				}
			});
		} else {
			galleryLoader.restartLoader();
		}
	}

	private void closeGallery() {
		if (galleryLoader != null && picked != null) {
			galleryLoader.unselectedAllView();
		}
		picked = null;
		gallery.setVisibility(View.GONE);
	}
}
