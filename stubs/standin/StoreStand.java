package standin;

/**
 * Stand-in for the back-end services' the operations of the store, supplier and service-provider jobs that do more than their verb.
 */
final class StoreStand {

	private StoreStand() {
	}

	static void register() {
	}
}
