package standin;

import static standin.ApiStore.filter;
import static standin.ApiStore.own;
import static standin.ApiStore.page;
import static standin.ApiStore.rows;

/**
 * Stand-in for the back-end services' dealer operations that do more than their verb: the
 * update of an application, and the customers related to an employee (the ct service's relations).
 */
final class DealerStand {

	private DealerStand() {
	}

	static void register() {
		own("updateDUserinfoapply", (sys, params) -> ApiStore.update("um.userinfoapply", params));
		own("queryCustrelEmpPage", (sys, params) -> page(filter(rows("ct.custrel"), params), params));
	}
}
