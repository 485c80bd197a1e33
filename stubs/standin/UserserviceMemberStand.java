package standin;

/**
 * Stand-in for the back-end services' operations of the member jobs of the user pages (applications,
 * audits, blacklist, groups, accounts, statistics) that do more than their verb.
 */
final class UserserviceMemberStand {

	private UserserviceMemberStand() {
	}

	static void register() {
	}
}
