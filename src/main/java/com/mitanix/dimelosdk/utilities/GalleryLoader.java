/*
 * Queries the external MediaStore Files table for images, newest first, through the fragment's
 * LoaderManager and hands a GalleryCursorAdapter to the caller. The constructor starts loading at
 * once and restartLoader loads again, both only when PermissionChecker reports that
 * write-external-storage is granted. Each finished load reuses one adapter, created on the first
 * result with the listener set at that moment. The adapter is passed to the
 * OnLoadFinishedListener, and then the new cursor is swapped in.
 */
package com.mitanix.dimelosdk.utilities;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.mitanix.dimelosdk.main.PermissionChecker;

public class GalleryLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int GALLERY_ID_START = 246;
    /**
     * Evaluates to 247; onCreateLoader builds a loader only for this id.
     */
    private static final int GALLERY_LOADER_ID = GALLERY_ID_START + 1;

    private final Fragment mFragment;

    public interface OnLoadFinishedListener {
        void onLoadFinished(CursorRecyclerViewAdapter cursorAdapter);
    }

    private final OnLoadFinishedListener mOnLoadFinishedListener;

    private CursorRecyclerViewAdapter mCursorAdapter;

    private GalleryCursorAdapter.GalleryCursorListener mGalleryCursorListener;

    public GalleryLoader(Fragment fragment, OnLoadFinishedListener onLoadFinishedListener) {
        mFragment = fragment;
        mOnLoadFinishedListener = onLoadFinishedListener;

        initLoaderTakingCareOfPermissions();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == GALLERY_LOADER_ID) {
            return createCursorLoader();
        } else {
            return null;
        }
    }

    private Loader<Cursor> createCursorLoader() {
        final String[] projection = { MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA };
        final Uri uri = MediaStore.Files.getContentUri("external");
        final String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        // The context comes from the fragment's view, so before the view exists or after it is
        // gone no loader is created and null is returned.
        if (mFragment.getView() != null && mFragment.getView().getContext() != null) {
            return new CursorLoader(mFragment.getView().getContext(),
                    uri,
                    projection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, null,
                    sortOrder);
        }
        return null;
    }

    private void initLoader() {
        final LoaderManager loaderManager = mFragment.getLoaderManager();

        final Loader<Cursor> loader = loaderManager.getLoader(GALLERY_LOADER_ID);
        // The loader manager entry point depends on whether a usable loader already exists
        if (loader == null || loader.isReset()) {
            loaderManager.initLoader(GALLERY_LOADER_ID, null, this);
        } else {
            // Restarting reruns the query, so images added since the last load appear instead of
            // the old cursor being delivered again.
            loaderManager.restartLoader(GALLERY_LOADER_ID, null, this);
        }
    }

    private void initLoaderTakingCareOfPermissions() {
        // Without the permission nothing is queried and no callback fires until restartLoader is
        // called after the permission is granted.
        if (PermissionChecker.checkPermission(mFragment, PermissionChecker.Permission.WRITE_EXTERNAL_STORAGE)) {
            initLoader();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // setOnClickListener only affects this first creation; later calls do not reach an adapter
        // that already exists.
        if (mCursorAdapter == null) {
            mCursorAdapter = new GalleryCursorAdapter(c, mGalleryCursorListener);
        }

        mOnLoadFinishedListener.onLoadFinished(mCursorAdapter);

        mCursorAdapter.changeCursor(c);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor the loader is releasing so the adapter stops reading it.
        mCursorAdapter.changeCursor(null);
    }

    public void restartLoader() {
        initLoaderTakingCareOfPermissions();
    }

    public void setOnClickListener(GalleryCursorAdapter.GalleryCursorListener listener) {
        mGalleryCursorListener = listener;
    }

    public void unselectedAllView() {
        if (mCursorAdapter instanceof GalleryCursorAdapter)
            ((GalleryCursorAdapter)mCursorAdapter).unselectedAllView();
    }
}
