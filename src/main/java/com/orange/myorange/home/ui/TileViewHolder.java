package com.orange.myorange.home.ui;

/**
 * Tag of a tile view: the tile's extras.
 */
public class TileViewHolder {

    public final android.os.Bundle extras;

    public TileViewHolder(BaseTile tile) {
        extras = tile.preferences;
    }
}
