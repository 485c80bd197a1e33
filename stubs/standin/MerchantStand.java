package standin;

import static standin.ApiStore.insertAll;
import static standin.ApiStore.own;

/**
 * Stand-in for the operations of the back-end services that the merchant controller calls and that do
 * more than their verb: saving promotion links and group members in batches, and opening an operator of
 * a member.
 */
final class MerchantStand {

	private MerchantStand() {
	}

	static void register() {
		own("saveTginfoBatch", (sys, params) -> insertAll(sys + ".tginfo", params));
		own("saveGroupListBatch", (sys, params) -> insertAll(sys + ".groupList", params));
		own("sendOpenOperator", UmStand::saveUser);
	}
}
