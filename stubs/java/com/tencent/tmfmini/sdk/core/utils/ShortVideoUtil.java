/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmfmini.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public final class ShortVideoUtil {

	private ShortVideoUtil() {
	}

	/** The first frame of the video at path, or null. */
	public static Bitmap getVideoThumbnail(Context context, String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			return retriever.getFrameAtTime(0);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
				// nothing to free
			}
		}
	}
}
