/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmfmini.sdk.core.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

	private FileUtils() {
	}

	/** Copies the content at uri into the file at path; false when it can't. */
	public static boolean copyUriToPath(Context context, Uri uri, String path) {
		try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(path)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException | RuntimeException e) {
			Log.e("FileUtils", "copy " + uri + " failed", e);
			return false;
		}
	}
}
