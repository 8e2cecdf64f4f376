/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import java.util.ArrayList;
import java.util.List;

/**
 * The seed's loyalty programme: the unit of the points, the points a new member gets, the
 * gifts by category.
 */
final class LoyaltyCatalogue {

	String unit;
	double welcomePoints;
	List<Category> categories = new ArrayList<>();

	/** A category: type 0 holds gifts; another type stands for the outside catalog catalogId. */
	static final class Category {
		String id;
		String name;
		int type;
		String catalogId;
		List<Gift> gifts = new ArrayList<>();
	}

	/** A gift: its price in points and what it adds to which balance (gauge id) of the account. */
	static final class Gift {
		String id;
		String name;
		String shortDescription;
		String description;
		double points;
		String balance;
		double amount;
	}

	/** The category holding the gift of this id; null when none. */
	Category categoryOf(String giftId) {
		for (Category category : categories) {
			for (Gift gift : category.gifts) {
				if (gift.id.equals(giftId)) {
					return category;
				}
			}
		}
		return null;
	}
}
