package standin;

import static standin.ApiStore.error;
import static standin.ApiStore.filter;
import static standin.ApiStore.insert;
import static standin.ApiStore.ok;
import static standin.ApiStore.one;
import static standin.ApiStore.own;
import static standin.ApiStore.rows;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the back-end services' user operations (passwords, payment passwords, phones, CA
 * signing, applications) that do more than their verb.
 */
final class UserserviceStand {

	private UserserviceStand() {
	}

	static void register() {
		// the tables of entities whose names begin with a shorter stored entity's (shsettl): present from
		// the start, so that the generic verbs never take the shorter entity's rows instead
		rows("sh.shsettlUser");
		rows("sh.shsettlList");
		own("updateUserPwsswd", (sys, params) -> set(one("um.user", params), "userPwsswd", params.get("userPwsswd")));
		own("queryUmuserCheck", (sys, params) -> check(user(params, "userName"), "userPwsswd", params.get("userPwsswd")));
		own("queryCheckPaywd", (sys, params) -> check(user(params, "userCode"), "userPaywd", params.get("userPaywd")));
		own("updateUserPaywd", UserserviceStand::updateUserPaywd);
		own("updateUserPhoneByUserPhone", (sys, params) -> updateUserPhone(ApiStore.bean(params)));
		own("signCA", UserserviceStand::signCa);
		own("saveUserinfoapplyNotUpdateUserinfo", UmStand::saveApply);
		own("updateStateToReApprove", (sys, params) -> reApprove(ApiStore.bean(params)));
	}

	/** The user of the tenant (when given) whose value of the key is the given one, or null. */
	static Map<String, Object> user(Map<String, Object> params, String key) {
		for (Map<String, Object> user : rows("um.user")) {
			if (null != params.get(key) && params.get(key).equals(user.get(key))
					&& (null == params.get("tenantCode") || params.get("tenantCode").equals(user.get("tenantCode")))) {
				return user;
			}
		}
		return null;
	}

	private static Object set(Map<String, Object> row, String key, Object value) {
		row.put(key, value);
		return ok(row.get("userCode"));
	}

	/** Whether the user's password (login or payment) is the one given. */
	private static Map<String, Object> check(Map<String, Object> user, String key, Object password) {
		Map<String, Object> answer = new HashMap<>();
		boolean right = null != user && null != password && password.equals(user.get(key));
		answer.put("flag", right);
		answer.put("msg", null == user ? "用户不存在" : right ? "密码正确" : "密码错误");
		return answer;
	}

	/** Sets the payment password; an old one given must be the one the user has. */
	private static Object updateUserPaywd(String sys, Map<String, Object> params) {
		Map<String, Object> user = user(params, "userCode");
		if (null == user) {
			return error("用户不存在");
		}
		Object old = params.get("oldUserPaywd");
		if (null != user.get("userPaywd") && null != old && !old.equals(user.get("userPaywd"))) {
			return error("原支付密码错误");
		}
		return set(user, "userPaywd", params.get("userPaywd"));
	}

	/** Moves the users of the old phone to the new one, unless a user of the tenant has the new one. */
	private static Map<String, Object> updateUserPhone(Map<String, Object> bean) {
		Map<String, Object> answer = new HashMap<>();
		Map<String, Object> key = new HashMap<>(bean);
		key.put("userPhone", bean.get("newUserPhone"));
		boolean free = null == user(key, "userPhone");
		if (free) {
			key.put("userPhone", bean.get("oldUserPhone"));
			for (Map<String, Object> user : filter(rows("um.user"), key)) {
				user.put("userPhone", bean.get("newUserPhone"));
				Map<String, Object> member = new HashMap<>();
				member.put("userinfoCode", user.get("userPcode"));
				member.put("userinfoPhone", bean.get("oldUserPhone"));
				filter(rows("um.userinfo"), member).forEach(userinfo -> userinfo.put("userinfoPhone", bean.get("newUserPhone")));
			}
		}
		answer.put("successFlag", free);
		return answer;
	}

	/** The CA host: records the signing sent for the user and gives the user the certificate's code. */
	private static Object signCa(String sys, Map<String, Object> params) {
		Map<String, Object> user = user(params, "userCode");
		if (null == user) {
			return error("用户不存在");
		}
		Object caCode = insert("um.userCa", params).get("userCaCode");
		user.put("userCacode", caCode);
		return ok(caCode);
	}

	/** The member's qualification goes back to audit: it waits for audit, with an application from the bean. */
	private static Object reApprove(Map<String, Object> bean) {
		Map<String, Object> userinfo = one("um.userinfo", Map.of("userinfoCode", String.valueOf(bean.get("userinfoCode"))));
		Map<String, Object> apply = new LinkedHashMap<>(bean);
		apply.put("userinfoapplyType", "2".equals(String.valueOf(userinfo.get("dataState"))) ? 0 : 2);
		apply.put("qualityCode", userinfo.get("userinfoQuality"));
		apply.put("tenantCode", userinfo.get("tenantCode"));
		apply.put("dataState", 0);
		userinfo.put("dataState", 1);
		return ok(UmStand.saveUserinfoapply(apply).get("userinfoapplyCode"));
	}
}
