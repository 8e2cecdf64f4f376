/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * A mini-app's files: temp files under the cache dir, shown to the mini-app under minifile:// names.
 */
package com.tencent.tmfmini.sdk.core.manager;

import android.content.Context;

import java.io.File;

public class MiniAppFileManager {

	private static final String SCHEME = "minifile://";
	private final File root;
	private int count;

	public MiniAppFileManager(Context context, String appId) {
		root = new File(context.getCacheDir(), "mini/" + appId);
		new File(root, "tmp").mkdirs();
	}

	/** A new temp file path, numbered from 1, with the extension when one is given. */
	public synchronized String getTmpPath(String ext) {
		count++;
		String name = "tmp_" + count + (ext == null || ext.isEmpty() ? "" : "." + ext);
		return new File(root, "tmp/" + name).getPath();
	}

	/** The mini-app's name of a file of this mini-app, or "" for a file outside it. */
	public String getWxFilePath(String path) {
		String rootPath = root.getPath() + "/";
		return path != null && path.startsWith(rootPath) ? SCHEME + path.substring(rootPath.length()) : "";
	}
}
