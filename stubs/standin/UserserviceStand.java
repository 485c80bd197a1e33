package standin;

/**
 * Stand-in for the back-end services' the operations of the user jobs (operators, passwords, codes, profiles, applications) that do more than their verb.
 */
final class UserserviceStand {

	private UserserviceStand() {
	}

	static void register() {
	}
}
