/*
 * Stand-in for the mini-program host's plug-in for the app's UI side (com.tencent.tcmpp, served by no
 * registry): only the members the plug-in code calls.
 * Shares data set by the UI side with the mini-app process: the signed-in account (table account_info,
 * one row: uid, avatar, nickname) and the share channels (table share_channel). Authority: the app's
 * package name followed by c.
 */
package com.tencent.tcmpp.android.tcmpp_flutter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossProcessDataProvider extends ContentProvider {

	/** Suffix of the authority after the package name. */
	public static String c = ".miniapp.data";

	private final Map<String, List<ContentValues>> tables = new HashMap<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	private static String table(Uri uri) {
		return uri.getLastPathSegment();
	}

	/** account_info keeps one row (an insert replaces it); other tables add a row. */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> rows = tables.computeIfAbsent(table(uri), k -> new ArrayList<>());
		if ("account_info".equals(table(uri))) {
			rows.clear();
		}
		rows.add(new ContentValues(values));
		return uri;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> rows = tables.get(table(uri));
		if (rows == null || rows.isEmpty()) {
			return new MatrixCursor(new String[0]);
		}
		String[] columns = rows.get(0).keySet().toArray(new String[0]);
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		List<ContentValues> rows = tables.remove(table(uri));
		return rows == null ? 0 : rows.size();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
