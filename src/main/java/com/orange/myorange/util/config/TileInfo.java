package com.orange.myorange.util.config;

/**
 * Settings of one dashboard tile.
 */
public class TileInfo {
	/** Catalog of offers the tile shows. */
	public String catalogName;
}
