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
		own("queryUserinfoapplyQuaPage", DealerStand::applyQuas);
		own("updateUserinfoapplyParentCode", (sys, params) -> allot(bean(params)));
		own("saveUserinfoQuaBatch", DealerStand::saveQuas);
		own("queryCustrelEmpPage", (sys, params) -> page(filter(rows("ct.custrel"), params), params));
	}

	/** The qualification values of the applications found, each with its application's code. */
	@SuppressWarnings("unchecked")
	private static Object applyQuas(String sys, Map<String, Object> params) {
		List<Map<String, Object>> quas = new ArrayList<>();
		for (Map<String, Object> apply : filter(rows("um.userinfoapply"), params)) {
			for (Map<String, Object> qua : (List<Map<String, Object>>) apply.getOrDefault("umUserinfoapplyQuaList",
					new ArrayList<>())) {
				Map<String, Object> row = new LinkedHashMap<>(qua);
				row.put("userinfoapplyCode", apply.get("userinfoapplyCode"));
				quas.add(row);
			}
		}
		return page(quas, params);
	}

	/** Gives the member of the application (by its code, else by the member's code) and its applications the parent. */
	private static Object allot(Map<String, Object> apply) {
		Map<String, Object> key = new HashMap<>();
		key.put("tenantCode", apply.get("tenantCode"));
		key.put("userinfoapplyCode", apply.get("userinfoapplyCode"));
		String userinfoCode = (String) apply.get("userinfoCode");
		if (null != apply.get("userinfoapplyCode")) {
			List<Map<String, Object>> applies = filter(rows("um.userinfoapply"), key);
			userinfoCode = applies.isEmpty() ? null : (String) applies.get(0).get("userinfoCode");
		}
		if (null == userinfoCode) {
			return error("no record for " + key);
		}
		key.remove("userinfoapplyCode");
		key.put("userinfoCode", userinfoCode);
		Map<String, Object> parent = new HashMap<>();
		parent.put("userinfoParentCode", apply.get("userinfoParentCode"));
		parent.put("userinfoParentName", apply.get("userinfoParentName"));
		List<Map<String, Object>> found = filter(rows("um.userinfo"), key);
		found.addAll(filter(rows("um.userinfoapply"), key));
		found.forEach(row -> merge(row, parent));
		return found.isEmpty() ? error("no record for " + key) : ok(userinfoCode);
	}

	@SuppressWarnings("unchecked")
	private static Object saveQuas(String sys, Map<String, Object> params) {
		List<Map<String, Object>> quas = (List<Map<String, Object>>) params.get("umUserinfoQuaDomainList");
		quas.forEach(qua -> insert(sys + ".userinfoQua", qua));
		return ok(quas.size());
	}
}
