package com.mitanix.dimelosdk.utilities;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a cursor (which has an {@code _id} column); a null cursor
 * shows nothing.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    public CursorRecyclerViewAdapter(Cursor cursor) {
        this.cursor = cursor;
        setHasStableIds(true);
    }

    /** Binds the row the cursor has been moved to. */
    public abstract void onBindViewHolder(VH holder, int position, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            onBindViewHolder(holder, position, cursor);
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        return cursor != null && cursor.moveToPosition(position) ? cursor.getLong(cursor.getColumnIndexOrThrow("_id")) : RecyclerView.NO_ID;
    }

    /** Shows the rows of another cursor and closes the old one (unless it is the same). */
    public void changeCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        if (old != null && old != newCursor) {
            old.close();
        }
    }
}
