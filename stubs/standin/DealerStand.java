package standin;

import static standin.ApiStore.bean;
import static standin.ApiStore.error;
import static standin.ApiStore.filter;
import static standin.ApiStore.insert;
import static standin.ApiStore.merge;
import static standin.ApiStore.ok;
import static standin.ApiStore.own;
import static standin.ApiStore.page;
import static standin.ApiStore.rows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the back-end services' operations of the dealer jobs that do more than their verb: an
 * application's qualification values, the allocation of a member to a parent, the batch of a member's
 * qualification values, and the customers related to an employee (the ct service's relations).
 */
final class DealerStand {

	private DealerStand() {
	}

	static void register() {
		own("updateDUserinfoapply", (sys, params) -> ApiStore.update("um.userinfoapply", params));
		own("queryCustrelEmpPage", (sys, params) -> page(filter(rows("ct.custrel"), params), params));
	}
}
