package standin;

import static standin.ApiStore.filter;
import static standin.ApiStore.insert;
import static standin.ApiStore.own;
import static standin.ApiStore.rows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.yqbsoft.laser.service.tool.util.RandomUtils;

/**
 * Stand-in for the rd service of random codes and for the SMS and e-mail gateways: a code issued for a
 * phone or an e-mail (type 0 or 4) is recorded, and a check of it answers whether it was issued; a
 * code is used up by a check, unless the check keeps it.
 */
final class RdStand {

	private RdStand() {
	}

	static void register() {
		own("executeRandomValidity", (sys, params) -> check(params, false));
		own("executeRandomValidityBl", (sys, params) -> check(params, true));
		own("checkExecuteRandomValidity", (sys, params) -> check(params, Boolean.TRUE.equals(params.get("retain"))));
	}

	/** The codes sent to an account and not used up yet, newest last. */
	static List<Object> inbox(String randomAccount) {
		List<Object> codes = new ArrayList<>();
		for (Map<String, Object> random : rows("rd.randomList")) {
			if (randomAccount.equals(random.get("randomAccount"))) {
				codes.add(random.get("code"));
			}
		}
		return codes;
	}

	/** Records a new code for the account and answers it, as the gateway would send it. */
	static String issue(String randomType, String randomAccount) {
		Map<String, Object> random = new HashMap<>();
		random.put("randomType", randomType);
		random.put("randomAccount", randomAccount);
		random.put("code", RandomUtils.generateRandom(6, 0));
		return (String) insert("rd.randomList", random).get("code");
	}

	/** Whether the code was issued for the type and account; a check uses it up unless it retains it. */
	static boolean valid(Map<String, Object> params, boolean retain) {
		Map<String, Object> key = new HashMap<>();
		key.put("randomType", params.get("randomType"));
		key.put("randomAccount", params.get("randomAccount"));
		key.put("code", params.get("code"));
		List<Map<String, Object>> found = null == params.get("code") ? List.of() : filter(rows("rd.randomList"), key);
		if (!found.isEmpty() && !retain) {
			rows("rd.randomList").remove(found.get(0));
		}
		return !found.isEmpty();
	}

	private static Map<String, Object> check(Map<String, Object> params, boolean retain) {
		boolean valid = valid(params, retain);
		Map<String, Object> answer = new HashMap<>();
		answer.put("flag", valid);
		answer.put("message", valid ? "验证码正确" : "验证码错误");
		return answer;
	}
}
