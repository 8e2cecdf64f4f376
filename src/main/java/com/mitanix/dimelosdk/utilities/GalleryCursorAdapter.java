/*
 * Shows images from a MediaStore cursor in a RecyclerView, loading each row's file path with
 * Picasso, and keeps at most one row selected. A click calls selectAndNotify, which updates
 * selectedItem and selectedPath, tells the listener about the row being left and calls
 * notifyItemChanged. onBindViewHolder then redraws the affected rows with the select or deselect
 * animation. When no listener is given, rows get no click handler and no selection state.
 */
package com.mitanix.dimelosdk.utilities;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitanix.dimelosdk.MitanixResources;
import com.mitanix.dimelosdk.helpers.animation.SelectionAnimator;
import com.squareup.picasso.Picasso;

public class GalleryCursorAdapter extends CursorRecyclerViewAdapter<GalleryCursorAdapter.ViewHolder> {

    private final GalleryCursorListener mOnClickListener;

    /**
     * Position of the selected row, or -1 for none, paired with that row's path in selectedPath.
     */
    private int selectedItem;
    private String selectedPath;

    public interface GalleryCursorListener {
        void onSelected(String imagePath);
        void onUnselected(String imagePath, boolean selectingAnother);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mImageView;
        public final View mImageClickableFrame;

        public ViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(MitanixResources.IdResources.image);
            mImageClickableFrame = view.findViewById(MitanixResources.IdResources.image_clickable_frame);
        }
    }

    public GalleryCursorAdapter(Cursor cursor, GalleryCursorListener onClickListener) {
        super(cursor);
        mOnClickListener = onClickListener;
        selectedItem = -1;
        selectedPath = null;
    }

    /**
     * The click listener captures the position at bind time, which the RecyclerView lint check
     * flags because a row can move without being rebound.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, final Cursor cursor) {

        final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

        if (mOnClickListener != null) {
            holder.mImageClickableFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAndNotify(position, path);
                }
            });

            // onSelected fires on every bind of the selected row, so a rebind after scrolling or
            // after notifyItemChanged reports the same path again.
            if (selectedItem == position) {
                SelectionAnimator.select(holder.itemView);
                holder.itemView.setSelected(true);
                mOnClickListener.onSelected(path);
            } else {
                SelectionAnimator.deselect(holder.itemView);
                holder.itemView.setSelected(false);
            }
        }

        Picasso.with(holder.mImageView.getContext())
                .load("file://"+path)
                .fit()
                .centerCrop()
                .placeholder(MitanixResources.DrawableResources.gallery_placeholder)
                .into(holder.mImageView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(MitanixResources.LayoutResources.row_gallery_linear, parent, false);
        return new GalleryCursorAdapter.ViewHolder(view);
    }

    /**
     * Toggles the selection of the item at the given position and notifies the listener
     * about the previously selected image.
     */
    void selectAndNotify(int position, String path) {
        // Example: with row 3 selected, tapping row 5 redraws row 3 and calls onUnselected(path of
        // 3, true); tapping row 3 again calls onUnselected(path of 3, false).
        if (this.selectedItem != -1) {
            notifyItemChanged(selectedItem);
            if (this.selectedPath != null)
                mOnClickListener.onUnselected(this.selectedPath, this.selectedItem != position);
        }

        // Tapping the selected row clears the selection; any other row becomes selected and is
        // redrawn, so its bind fires onSelected.
        if (this.selectedItem == position) {
            this.selectedItem = -1;
            this.selectedPath = null;
        } else {
            this.selectedItem = position;
            this.selectedPath = path;
            notifyItemChanged(this.selectedItem);
        }
    }

    public void unselectedAllView() {
        // Passing the current position takes the clear branch, so the listener gets
        // selectingAnother false; with nothing selected, -1 matches -1 and only the fields are
        // reset.
        this.selectAndNotify(this.selectedItem, null);
    }
}
