/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * A picked picture or video: name, type, size, pixel size and duration read from its Uri.
 */
package com.tencent.tmfmini.sdk.media.albumpicker.models.album.entity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.InputStream;

public class Photo {

	public String name;
	/** Mime type, e.g. image/jpeg. */
	public String type;
	public Uri uri;
	public long size;
	public int width;
	public int height;
	/** Length of a video in ms. */
	public long duration;

	public static Photo parseUri(Context context, Uri uri) {
		Photo photo = new Photo();
		photo.uri = uri;
		ContentResolver resolver = context.getContentResolver();
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			File file = new File(uri.getPath());
			photo.name = file.getName();
			photo.size = file.length();
		} else {
			try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					photo.name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
					photo.size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
				}
			} catch (RuntimeException e) {
				// no details: name and size stay unknown
			}
			photo.type = resolver.getType(uri);
		}
		if (photo.type == null && photo.name != null) {
			photo.type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(photo.name.toLowerCase()));
		}
		if (photo.type != null && photo.type.startsWith("video")) {
			readVideo(context, photo);
		} else {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			try (InputStream in = resolver.openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, bounds);
				photo.width = Math.max(bounds.outWidth, 0);
				photo.height = Math.max(bounds.outHeight, 0);
			} catch (Exception e) {
				// no pixel size
			}
		}
		return photo;
	}

	private static void readVideo(Context context, Photo photo) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(context, photo.uri);
			photo.duration = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			photo.width = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			photo.height = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		} catch (RuntimeException e) {
			// no video details
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
				// nothing to free
			}
		}
	}

	private static long number(String text) {
		try {
			return text == null ? 0 : Long.parseLong(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
