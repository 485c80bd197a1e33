package standin;

/**
 * Stand-in for the back-end services' the operations of the member jobs of the admin pages that do more than their verb.
 */
final class UserserviceInfoStand {

	private UserserviceInfoStand() {
	}

	static void register() {
	}
}
