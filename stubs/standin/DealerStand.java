package standin;

/**
 * Stand-in for the back-end services' the operations of the dealer jobs that do more than their verb.
 */
final class DealerStand {

	private DealerStand() {
	}

	static void register() {
	}
}
