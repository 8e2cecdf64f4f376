package com.evrara.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift programme: the points a gift takes and the gifts offered.
 */
public class GiftConfig {

	public int giftThreshold;
	public List<Gift> gifts = new ArrayList<>();
}
