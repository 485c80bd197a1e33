package standin;

import static standin.ApiStore.bean;
import static standin.ApiStore.filter;
import static standin.ApiStore.insert;
import static standin.ApiStore.merge;
import static standin.ApiStore.ok;
import static standin.ApiStore.own;
import static standin.ApiStore.page;
import static standin.ApiStore.rows;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the back-end services' operations that UserserviceInfoCon calls and that do more
 * than their verb: the members of any of several qualities, batches of members, company positions
 * and employees, the memo of a member's applications, the state of a member's waiters and a member's
 * loyalty member.
 */
final class UserserviceInfoStand {

	private UserserviceInfoStand() {
	}

	static void register() {
		own("queryBFQuality", (sys, params) -> {
			Map<String, Object> given = new HashMap<>(params);
			given.put("userinfoQuality", String.valueOf(params.get("userinfoQuality")).replace('|', ','));
			return page(filter(rows("um.userinfo"), given), given);
		});
		own("saveGoodsList", (sys, params) -> ApiStore.insertAll("um.userinfo", params));
		own("savePositionBatch", (sys, params) -> ApiStore.insertAll("org.position", params));
		own("saveCompany", (sys, params) -> {
			Map<String, Object> company = new LinkedHashMap<>(bean(params));
			List<Map<String, Object>> employees = ApiStore.listOf(company.remove("orgEmployeeDomainList"));
			String companyCode = (String) insert("org.company", company).get("companyCode");
			employees.forEach(employee -> employee.put("companyCode", companyCode));
			ApiStore.insertAll("org.employee", Map.of("orgEmployeeDomainList", employees));
			return ok(companyCode);
		});
		own("updateUserinfoapplyMemo", (sys, params) -> {
			int count = 0;
			for (Map<String, Object> apply : rows("um.userinfoapply")) {
				if (null != params.get("userinfoCode") && params.get("userinfoCode").equals(apply.get("userinfoCode"))) {
					apply.put("memo", params.get("memo"));
					count++;
				}
			}
			return ok(count);
		});
		own("updateWaiterDataState", (sys, params) -> {
			Map<String, Object> given = new HashMap<>(params);
			merge(given, bean(params));
			Object member = null == given.get("userinfoCode") ? given.get("memberBcode") : given.get("userinfoCode");
			int count = 0;
			for (Map<String, Object> waiter : rows("wa.waiteruser")) {
				if (null != member && member.equals(waiter.get("memberBcode"))) {
					waiter.put("dataState", Integer.valueOf(String.valueOf(given.get("dataState"))));
					count++;
				}
			}
			return ok(count);
		});
		own("queryMemberInfoByMemId", (sys, params) -> {
			List<Map<String, Object>> found = filter(rows("um.memberInfo"), params);
			return found.isEmpty() ? null : found.get(0);
		});
	}
}
