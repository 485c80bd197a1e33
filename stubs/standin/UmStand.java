package standin;

import static standin.ApiStore.filter;
import static standin.ApiStore.insert;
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
 * login user and its applications, saving an application, and the audit of an application, which on
 * a pass gives the member the application's quality and qualification values.
 */
final class UmStand {

	private UmStand() {
	}

	static void register() {
		own("sendOpenUserinfo", (sys, params) -> openUserinfo(ApiStore.bean(params)));
		own("getQualityCode", (sys, params) -> params.get("userinfoQuality") + "-role");
		own("updateUserinfoapplyUserState", UmStand::auditUserinfoapply);
		own("saveUserinfoapply", (sys, params) -> ok(saveUserinfoapply(ApiStore.bean(params)).get("userinfoapplyCode")));
	}

	/**
	 * The member, from the user bean, with the quality it applies for when it has none; its login user;
	 * its applications, waiting for audit. The member carries its userinfo… columns and the user its
	 * user… columns, empty where the bean gives none; the SMS code is not kept.
	 */
	@SuppressWarnings("unchecked")
	private static Object openUserinfo(Map<String, Object> bean) {
		Map<String, Object> values = new LinkedHashMap<>(bean);
		List<Map<String, Object>> applies = (List<Map<String, Object>>) values.remove("umUserinfoapplyDomainList");
		values.remove("code");
		values.remove("dataState");
		values.put("dataState", null == bean.get("userinfoDataState") ? 0 : bean.get("userinfoDataState"));
		if (null == values.get("userinfoQuality") && null != applies && !applies.isEmpty()) {
			values.put("userinfoQuality", applies.get(0).get("qualityCode"));
		}
		Map<String, Object> userinfo = insert("um.userinfo", values);
		String userinfoCode = (String) userinfo.get("userinfoCode");
		Map<String, Object> user = new LinkedHashMap<>(values);
		user.remove("userinfoId");
		user.put("userPcode", userinfoCode);
		user.put("dataState", 0);
		user = insert("um.user", user);
		for (String key : values.keySet()) {
			if (key.startsWith("userinfo")) {
				userinfo.putIfAbsent(key, null);
			} else if (key.startsWith("user")) {
				user.putIfAbsent(key, null);
			}
		}
		for (Map<String, Object> apply : null == applies ? new ArrayList<Map<String, Object>>() : applies) {
			apply.put("userinfoCode", userinfoCode);
			apply.put("userCode", user.get("userCode"));
			apply.put("userPhone", user.get("userPhone"));
			apply.put("tenantCode", bean.get("tenantCode"));
			apply.put("dataState", 0);
			saveUserinfoapply(apply);
		}
		return ok(userinfoCode);
	}

	/** An application, carrying every column of its bean (its lists aside), empty where the bean gives none. */
	private static Map<String, Object> saveUserinfoapply(Map<String, Object> apply) {
		Map<String, Object> row = insert("um.userinfoapply", apply);
		apply.keySet().stream().filter(key -> !key.endsWith("List")).forEach(key -> row.putIfAbsent(key, null));
		return row;
	}

	/**
	 * Moves the application's state and records the audit; a pass (1) gives a member waiting for
	 * audit its normal state, the quality and the qualification values, a failure (2) leaves it not passed.
	 */
	@SuppressWarnings("unchecked")
	private static Object auditUserinfoapply(String sys, Map<String, Object> params) {
		Object answer = ApiStore.update("um.userinfoapply", params);
		Map<String, Object> apply = ApiStore.one("um.userinfoapply", params);
		Map<String, Object> key = new HashMap<>();
		key.put("userinfoCode", apply.get("userinfoCode"));
		List<Map<String, Object>> userinfos = filter(rows("um.userinfo"), key);
		if (!"success".equals(((Map<String, Object>) answer).get("sysRecode")) || userinfos.isEmpty()) {
			return answer;
		}
		Map<String, Object> userinfo = userinfos.get(0);
		boolean waiting = "1".equals(String.valueOf(userinfo.get("dataState")));
		if ("1".equals(String.valueOf(params.get("dataState")))) {
			userinfo.put("userinfoQuality", apply.get("qualityCode"));
			List<Map<String, Object>> quas = new ArrayList<>();
			for (Map<String, Object> applyQua : (List<Map<String, Object>>) apply.getOrDefault("umUserinfoapplyQuaList",
					new ArrayList<>())) {
				Map<String, Object> qua = new LinkedHashMap<>();
				qua.put("userinfoQuaKey", applyQua.get("userinfoapplyQuaKey"));
				qua.put("userinfoQuaVaule", applyQua.get("userinfoapplyQuaVaule"));
				quas.add(qua);
			}
			userinfo.put("umUserinfoQuaDomainList", quas);
			if (waiting) {
				userinfo.put("dataState", 0);
			}
		} else if ("2".equals(String.valueOf(params.get("dataState"))) && waiting) {
			userinfo.put("dataState", 2);
		}
		return answer;
	}
}
