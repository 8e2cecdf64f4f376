/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of favourite numbers: the numbers its owner chose under a favourite-numbers offer. The
 * owner sees it as its favourite numbers (masterOf), each chosen number as a group it belongs to
 * (memberOf). Built from the seed's "favnumGroups" and changed by the favourite-number requests.
 */
final class FavnumGroup {

	String id;
	/** Msisdn of the account that leads the group. */
	String owner;
	String label;
	/** Id of the offer the group belongs to. */
	String optionID;
	/** Text of the offer's price. */
	String price;
	/** How many numbers the owner may choose. */
	int max;
	List<Member> members = new ArrayList<>();

	/** A chosen number and its state: 0 active, 1 activation pending, 2 deactivation pending. */
	static final class Member {
		String msisdn;
		int state;

		Member(String msisdn, int state) {
			this.msisdn = msisdn;
			this.state = state;
		}
	}

	/** The member of this msisdn; null when it is not in the group. */
	Member member(String msisdn) {
		for (Member member : members) {
			if (member.msisdn.equals(msisdn)) {
				return member;
			}
		}
		return null;
	}
}
