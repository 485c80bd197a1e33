package standin;

import static standin.ApiStore.filter;
import static standin.ApiStore.insert;
import static standin.ApiStore.own;
import static standin.ApiStore.rows;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.yqbsoft.laser.service.tool.util.JsonUtil;

/**
 * Stand-in for the outside payment-account host that the um service reaches for a member (its phone,
 * real name, e-contract, bank cards, company information and document images): it records on the
 * member's account what it is sent and answers, as that host does, a JSON text. Its SMS codes are
 * issued through {@link RdStand} (type "pay") and checked there.
 */
final class PayStand {

	private PayStand() {
	}

	static void register() {
		own("sendVerificationCode", (sys, params) -> {
			RdStand.issue("pay", (String) params.get("phone"));
			return answer(params, "phone", params.get("phone"));
		});
		own("bindPhone", (sys, params) -> checked(params,
				() -> answer(record(params, "phone", params.get("phone")), "phone", params.get("phone"))));
		own("unbindPhone", (sys, params) -> checked(params,
				() -> answer(record(params, "phone", null), "phone", params.get("phone"))));
		own("setRealName", (sys, params) -> {
			record(params, "idNumber", params.get("idNumber"));
			return answer(record(params, "name", params.get("name")), "name", params.get("name"));
		});
		own("signContract", (sys, params) -> {
			Map<String, Object> account = account(params);
			account.put("contractNo", "contract" + account.get("accountId"));
			return answer(record(params, "source", params.get("source")), "contractNo", account.get("contractNo"), "source",
					params.get("source"));
		});
		own("getBankCardBin", (sys, params) -> {
			String cardNo = (String) params.get("cardNo");
			return answer(account(params), "cardBin", cardNo.substring(0, Math.min(6, cardNo.length())));
		});
		own("applyBindBankCard", (sys, params) -> {
			Map<String, Object> account = record(params, "cardPhone", params.get("phone"));
			account.put("tranceNum", "trance" + System.nanoTime());
			RdStand.issue("pay", (String) params.get("phone"));
			return answer(account, "tranceNum", account.get("tranceNum"));
		});
		own("bindBankCard", (sys, params) -> {
			Map<String, Object> account = account(params);
			if (!String.valueOf(account.get("tranceNum")).equals(params.get("tranceNum"))) {
				return answer(account, "error", "no such binding request");
			}
			return checked(params,
					() -> answer(record(params, "bankCardPhone", params.get("phone")), "tranceNum", params.get("tranceNum")));
		});
		own("setCompanyInfo", (sys, params) -> {
			Map<String, Object> company = ApiStore.bean(params);
			Map<String, Object> account = account(company);
			account.put("companyInfo", company);
			return answer(account, "companyName", company.get("companyName"));
		});
		own("idcardCollect", (sys, params) -> {
			record(params, "picture" + params.get("picType"), params.get("base64Jpg"));
			return answer(account(params), "picType", params.get("picType"));
		});
	}

	/** The member's account on the host, opened on first use. */
	private static Map<String, Object> account(Map<String, Object> params) {
		Map<String, Object> key = new HashMap<>();
		key.put("userinfoCode", params.get("userinfoCode"));
		List<Map<String, Object>> found = filter(rows("pay.account"), key);
		if (!found.isEmpty()) {
			return found.get(0);
		}
		key.put("bizUserId", params.get("userOcode"));
		key.put("tenantCode", params.get("tenantCode"));
		return insert("pay.account", key);
	}

	private static Map<String, Object> record(Map<String, Object> params, String name, Object value) {
		Map<String, Object> account = account(params);
		account.put(name, value);
		return account;
	}

	private static Object checked(Map<String, Object> params, Supplier<Object> then) {
		Map<String, Object> check = new HashMap<>();
		check.put("randomType", "pay");
		check.put("randomAccount", params.get("phone"));
		check.put("code", params.get("verificationCode"));
		return RdStand.valid(check, false) ? then.get() : answer(account(params), "error", "验证码错误");
	}

	/**
	 * The host's answer: the member's bizUserId and the values of the operation (name, value, …), as a
	 * JSON text; for a member, from its account.
	 */
	private static String answer(Map<String, Object> account, Object... namesAndValues) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("bizUserId", null == account.get("bizUserId") ? account.get("userOcode") : account.get("bizUserId"));
		answer.put("userinfoCode", account.get("userinfoCode"));
		for (int i = 0; i < namesAndValues.length; i += 2) {
			answer.put((String) namesAndValues[i], null == namesAndValues[i + 1] ? null : String.valueOf(namesAndValues[i + 1]));
		}
		return JsonUtil.buildNormalBinder().toJson(answer);
	}
}
