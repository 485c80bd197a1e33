package standin;

import static standin.ApiStore.filter;
import static standin.ApiStore.insert;
import static standin.ApiStore.listOf;
import static standin.ApiStore.ok;
import static standin.ApiStore.own;
import static standin.ApiStore.rows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the um service's operations that do more than their verb: opening a member with its
 * login user and its applications, saving an application with its qualification values, the audit
 * of an application, which on a pass gives the member the application's quality and qualification
 * values, the qualification values of members (held in their rows), and the assignment of a member
 * to a parent.
 */
final class UmStand {

	private UmStand() {
	}

	static void register() {
		// the qualification values of applications have a table of their own, not the applications'
		rows("um.userinfoapplyQua");
		own("sendOpenUserinfo", (sys, params) -> openUserinfo(ApiStore.bean(params)));
		own("getQualityCode", (sys, params) -> {
			Map<String, Object> key = new HashMap<>();
			key.put("qualityCode", params.get("userinfoQuality"));
			key.put("tenantCode", params.get("tenantCode"));
			List<Map<String, Object>> qualities = null == params.get("userinfoQuality") ? List.of() : filter(rows("um.quality"), key);
			return qualities.isEmpty() ? null : qualities.get(0).get("roleCode");
		});
		own("updateUserinfoapplyUserState", UmStand::auditUserinfoapply);
		own("saveUserinfoapply", UmStand::saveApply);
		own("updateUserinfoapplyParentCode", (sys, params) -> assignParent(ApiStore.bean(params)));
		own("queryUserinfoQuaPage", (sys, params) -> ApiStore.page(filter(nested("um.userinfo",
				"umUserinfoQuaDomainList", "userinfoCode"), params), params));
		own("saveUser", UmStand::saveUser);
		own("saveUmuserAll", UmStand::saveUser);
		own("updateUser", (sys, params) -> ApiStore.update("um.user", Map.of("bean", userValues(ApiStore.bean(params)))));
		own("saveUserinfoQuaBatch", (sys, params) -> ok(saveQuas(listOf(params.get("umUserinfoQuaDomainList")))));
		own("saveTUserinfoApply", (sys, params) -> {
			Map<String, Object> bean = ApiStore.bean(params);
			List<Map<String, Object>> quas = listOf(bean.get("umUserinfoQuaDomainList"));
			quas.forEach(qua -> qua.put("userinfoCode", bean.get("userinfoCode")));
			saveQuas(quas);
			return ok(bean.get("userinfoCode"));
		});
	}

	/** The entries of the list that each row of the table holds, each with the row's codes and tenant. */
	static List<Map<String, Object>> nested(String table, String list, String... codes) {
		List<Map<String, Object>> entries = new ArrayList<>();
		for (Map<String, Object> row : rows(table)) {
			for (Map<String, Object> entry : listOf(row.get(list))) {
				Map<String, Object> value = new LinkedHashMap<>(entry);
				for (String code : codes) {
					value.put(code, row.get(code));
				}
				value.put("tenantCode", row.get("tenantCode"));
				entries.add(value);
			}
		}
		return entries;
	}

	/** Puts each qualification value on its member, in place of the member's value under the same key; answers how many. */
	static int saveQuas(List<Map<String, Object>> quas) {
		for (Map<String, Object> qua : quas) {
			Map<String, Object> key = new HashMap<>();
			key.put("userinfoCode", qua.get("userinfoCode"));
			for (Map<String, Object> userinfo : null == qua.get("userinfoCode") ? new ArrayList<Map<String, Object>>()
					: filter(rows("um.userinfo"), key)) {
				List<Map<String, Object>> values = new ArrayList<>(listOf(userinfo.get("umUserinfoQuaDomainList")));
				values.removeIf(value -> String.valueOf(qua.get("userinfoQuaKey")).equals(String.valueOf(value.get("userinfoQuaKey"))));
				values.add(qua);
				userinfo.put("umUserinfoQuaDomainList", values);
			}
		}
		return quas.size();
	}

	/**
	 * Gives the member of the application (found by its id or code, else the member by its code) and
	 * the member's applications the parent sent.
	 */
	private static Object assignParent(Map<String, Object> bean) {
		Map<String, Object> apply = null != bean.get("userinfoapplyId") || null != bean.get("userinfoapplyCode")
				? ApiStore.one("um.userinfoapply", bean) : bean;
		Map<String, Object> key = new HashMap<>();
		key.put("userinfoCode", apply.get("userinfoCode"));
		Map<String, Object> userinfo = ApiStore.one("um.userinfo", key);
		Map<String, Object> parent = new HashMap<>();
		parent.put("userinfoParentCode", bean.get("userinfoParentCode"));
		parent.put("userinfoParentName", bean.get("userinfoParentName"));
		ApiStore.merge(userinfo, parent);
		filter(rows("um.userinfoapply"), key).forEach(row -> ApiStore.merge(row, parent));
		return ok(userinfo.get("userinfoCode"));
	}

	/** Saves the login user among the parameters and answers its code. */
	static Object saveUser(String sys, Map<String, Object> params) {
		return ok(insertUser(ApiStore.bean(params)).get("userCode"));
	}

	/** Saves the application among the parameters and answers its code. */
	static Object saveApply(String sys, Map<String, Object> params) {
		return ok(saveUserinfoapply(ApiStore.bean(params)).get("userinfoapplyCode"));
	}

	/** A login user saved or updated from a user bean that may carry its member's values too: those stay with the member. */
	static Map<String, Object> insertUser(Map<String, Object> bean) {
		return insert("um.user", userValues(bean));
	}

	private static Map<String, Object> userValues(Map<String, Object> bean) {
		Map<String, Object> values = new LinkedHashMap<>(bean);
		values.keySet().removeIf(key -> key.startsWith("userinfo"));
		return values;
	}

	/** An application in its member's channel and, each in a row of its own too, its qualification values. */
	static Map<String, Object> saveUserinfoapply(Map<String, Object> values) {
		Map<String, Object> key = new HashMap<>();
		key.put("userinfoCode", values.get("userinfoCode"));
		for (Map<String, Object> userinfo : filter(rows("um.userinfo"), key)) {
			values.putIfAbsent("userinfoChannelcode", userinfo.get("userinfoChannelcode"));
			values.putIfAbsent("userinfoParentCode", userinfo.get("userinfoParentCode"));
		}
		Map<String, Object> apply = insert("um.userinfoapply", values);
		for (Map<String, Object> qua : listOf(apply.get("umUserinfoapplyQuaList"))) {
			Map<String, Object> row = new LinkedHashMap<>(qua);
			row.put("userinfoapplyCode", apply.get("userinfoapplyCode"));
			row.put("userinfoCode", apply.get("userinfoCode"));
			row.put("tenantCode", apply.get("tenantCode"));
			insert("um.userinfoapplyQua", row);
		}
		return apply;
	}

	/**
	 * The member, from the user bean, with every member property of the bean as its column (a property
	 * not given is null, so that a query on it does not find the member) and the quality it applies for
	 * when it has none, and the code of its login user; its login user, with the user properties; its
	 * applications, waiting for audit. A phone that a user of the tenant has is refused. The SMS code is not kept.
	 */
	private static Object openUserinfo(Map<String, Object> bean) {
		if (null != UserserviceStand.user(bean, "userPhone")) {
			return ApiStore.error("手机号已注册");
		}
		Map<String, Object> values = new LinkedHashMap<>(bean);
		List<Map<String, Object>> applies = listOf(values.remove("umUserinfoapplyDomainList"));
		values.remove("code");
		values.remove("dataState");
		values.put("dataState", null == bean.get("userinfoDataState") ? 0 : bean.get("userinfoDataState"));
		if (null == values.get("userinfoQuality") && !applies.isEmpty()) {
			values.put("userinfoQuality", applies.get(0).get("qualityCode"));
		}
		Map<String, Object> member = new LinkedHashMap<>(values);
		member.keySet().removeIf(key -> key.startsWith("user") && !key.startsWith("userinfo"));
		Map<String, Object> userinfo = insert("um.userinfo", member);
		String userinfoCode = (String) userinfo.get("userinfoCode");
		Map<String, Object> user = new LinkedHashMap<>(values);
		user.put("userPcode", userinfoCode);
		user.put("dataState", 0);
		user = insertUser(user);
		userinfo.put("userCode", user.get("userCode"));
		for (Map<String, Object> apply : applies) {
			apply.put("userinfoCode", userinfoCode);
			apply.put("userCode", user.get("userCode"));
			apply.put("userPhone", user.get("userPhone"));
			apply.put("tenantCode", bean.get("tenantCode"));
			apply.put("userinfoChannelcode", bean.get("userinfoChannelcode"));
			apply.put("userinfoParentCode", bean.get("userinfoParentCode"));
			apply.put("dataState", 0);
			saveUserinfoapply(apply);
		}
		return ok(userinfoCode);
	}

	/**
	 * Moves the application's state and records the audit; a pass (1) gives the member the quality and the
	 * qualification values, and the normal state when it waits for audit or has not passed; a failure (2)
	 * leaves a member waiting for audit not passed.
	 */
	private static Object auditUserinfoapply(String sys, Map<String, Object> params) {
		Map<String, Object> answer = ApiStore.update("um.userinfoapply", params);
		Map<String, Object> apply = ApiStore.one("um.userinfoapply", params);
		Map<String, Object> key = new HashMap<>();
		key.put("userinfoCode", apply.get("userinfoCode"));
		List<Map<String, Object>> userinfos = filter(rows("um.userinfo"), key);
		if (userinfos.isEmpty()) {
			return answer;
		}
		Map<String, Object> userinfo = userinfos.get(0);
		boolean waiting = "1".equals(String.valueOf(userinfo.get("dataState")));
		boolean notPassed = "2".equals(String.valueOf(userinfo.get("dataState")));
		if ("1".equals(String.valueOf(params.get("dataState")))) {
			userinfo.put("userinfoQuality", apply.get("qualityCode"));
			List<Map<String, Object>> quas = new ArrayList<>();
			for (Map<String, Object> applyQua : listOf(apply.get("umUserinfoapplyQuaList"))) {
				Map<String, Object> qua = new LinkedHashMap<>();
				qua.put("userinfoQuaKey", applyQua.get("userinfoapplyQuaKey"));
				qua.put("userinfoQuaVaule", applyQua.get("userinfoapplyQuaVaule"));
				quas.add(qua);
			}
			userinfo.put("umUserinfoQuaDomainList", quas);
			if (waiting || notPassed) {
				userinfo.put("dataState", 0);
			}
		} else if ("2".equals(String.valueOf(params.get("dataState"))) && waiting) {
			userinfo.put("dataState", 2);
		}
		return answer;
	}
}
