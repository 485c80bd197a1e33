package standin;

import static standin.ApiStore.bean;
import static standin.ApiStore.error;
import static standin.ApiStore.filter;
import static standin.ApiStore.insert;
import static standin.ApiStore.ok;
import static standin.ApiStore.own;
import static standin.ApiStore.rows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the operations of the back-end services that the merchant jobs call and that do more than their verb:
 * saving promotion links and group members in batches, opening an operator of a member, moving the
 * state of a member's waiters, and giving a member and its applications a parent.
 */
final class MerchantStand {

	private MerchantStand() {
	}

	static void register() {
		own("saveTginfoBatch", (sys, params) -> insertAll(sys + ".tginfo", params));
		own("saveGroupListBatch", (sys, params) -> insertAll(sys + ".groupList", params));
		own("sendOpenOperator", (sys, params) -> ok(UmStand.insertUser(bean(params)).get("userCode")));
	}

	/** Inserts each bean of the list sent and answers their codes. */
	@SuppressWarnings("unchecked")
	private static Object insertAll(String table, Map<String, Object> params) {
		List<Object> codes = new ArrayList<>();
		for (Object value : params.values()) {
			for (Map<String, Object> item : value instanceof List ? (List<Map<String, Object>>) value
					: new ArrayList<Map<String, Object>>()) {
				codes.add(insert(table, item).get(table.substring(table.indexOf('.') + 1) + "Code"));
			}
		}
		return ok(codes);
	}
}
