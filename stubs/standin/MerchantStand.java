package standin;

/**
 * Stand-in for the back-end services' the operations of the merchant jobs that do more than their verb.
 */
final class MerchantStand {

	private MerchantStand() {
	}

	static void register() {
	}
}
