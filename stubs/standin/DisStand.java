package standin;

/**
 * Stand-in for the back-end services' the operations of the distributor, distribution-enterprise and group-leader jobs that do more than their verb.
 */
final class DisStand {

	private DisStand() {
	}

	static void register() {
	}
}
