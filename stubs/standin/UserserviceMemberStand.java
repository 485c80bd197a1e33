package standin;

import static standin.ApiStore.bean;
import static standin.ApiStore.error;
import static standin.ApiStore.filter;
import static standin.ApiStore.insertAll;
import static standin.ApiStore.insert;
import static standin.ApiStore.merge;
import static standin.ApiStore.ok;
import static standin.ApiStore.one;
import static standin.ApiStore.own;
import static standin.ApiStore.page;
import static standin.ApiStore.rows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.yqbsoft.laser.service.tool.util.DateUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.RandomUtils;
import com.yqbsoft.laser.service.tool.util.StringUtils;

/**
 * Stand-in for the back-end services' member operations (applications, audits, blacklist, groups,
 * accounts, statistics) that do more than their verb, and for the payment host that pays into the
 * members' virtual accounts.
 */
final class UserserviceMemberStand {

	private UserserviceMemberStand() {
	}

	static void register() {
		own("saveApplyquas", (sys, params) -> insertAll("um.userinfoapplyQua", params));
		own("saveUmUserinfoApply", UmStand::saveApply);
		own("updateUmUserinfo", (sys, params) -> ApiStore.update("um.userinfo", params));
		own("getUserinfoByUserCode", (sys, params) -> userinfoOfUser(params));
		own("updateUserUcode", (sys, params) -> userUcode(params));
		own("updateToJoinBlacklisCommon", (sys, params) -> insertAll("um.userinfoblak", params));
		own("updateToRemoveBlacklist", (sys, params) -> liftBlacklist(String.valueOf(params.get("userinfoblakIdList"))));
		own("removeGroupUserByAG", (sys, params) -> ok(rows("um.groupList").removeAll(filter(rows("um.groupList"), params))));
		own("queryGroupListPage", (sys, params) -> groupListPage(params));
		own("saveCustrel", (sys, params) -> custrel(params));
		own("queryOuterFaccount", (sys, params) -> faccounts(params));
		own("queryFaccountOuterSubsetPage", (sys, params) -> subsetPage(params));
		own("countFaccountInDt", (sys, params) -> movedToday(bean(params)));
		own("queryUserinfoSaveNewBigData", (sys, params) -> count(params, row -> null == row.get("gmtCreate") ? null
				: String.valueOf(row.get("gmtCreate")).substring(0, 10)));
		own("queryUserinfoProvinceBigData", (sys, params) -> count(params, row -> row.get("provinceCode")));
		own("queryUserinfoLevelBigData", (sys, params) -> count(params, row -> row.get("userinfoOpcode")));
	}

	/** The member of the user with the code. */
	private static Object userinfoOfUser(Map<String, Object> params) {
		Map<String, Object> key = new HashMap<>();
		key.put("userCode", params.get("userCode"));
		List<Map<String, Object>> users = null == params.get("userCode") ? new ArrayList<>() : filter(rows("um.user"), key);
		if (users.isEmpty()) {
			return null;
		}
		key.clear();
		key.put("userinfoCode", users.get(0).get("userPcode"));
		key.put("tenantCode", params.get("tenantCode"));
		List<Map<String, Object>> userinfos = filter(rows("um.userinfo"), key);
		return userinfos.isEmpty() ? null : userinfos.get(0);
	}

	/** Gives the users of the member the user code, a new one when none is sent, and answers it. */
	private static Object userUcode(Map<String, Object> params) {
		Map<String, Object> key = new HashMap<>();
		key.put("userPcode", params.get("userinfoCode"));
		key.put("tenantCode", params.get("tenantCode"));
		List<Map<String, Object>> users = null == params.get("userinfoCode") ? new ArrayList<>() : filter(rows("um.user"), key);
		if (users.isEmpty()) {
			return error("no user of member " + params.get("userinfoCode"));
		}
		Object userUcode = null != params.get("userUcode") ? params.get("userUcode") : RandomUtils.generateRandom(8, 0);
		users.forEach(user -> user.put("userUcode", userUcode));
		return ok(userUcode);
	}

	/** Lifts the blacklist records with the ids: their state moves from 0 (in force) to -1. */
	private static Object liftBlacklist(String ids) {
		int count = 0;
		for (String id : ids.split(",")) {
			Map<String, Object> key = new HashMap<>();
			key.put("userinfoblakId", id.trim());
			one("um.userinfoblak", key).put("dataState", -1);
			count++;
		}
		return ok(count);
	}

	/** The group members; memStr lists the codes of the groups; a member added without a channel has no memberScode. */
	private static Object groupListPage(Map<String, Object> params) {
		Map<String, Object> given = new HashMap<>(params);
		given.put("groupCodes", given.remove("memStr"));
		List<Map<String, Object>> found = filter(rows("um.groupList"), given);
		found.removeIf(row -> null != given.get("memberScode") && !row.containsKey("memberScode"));
		return page(found, given);
	}

	/** A customer relation is bound (state 2) when it is saved. */
	private static Object custrel(Map<String, Object> params) {
		Map<String, Object> values = new LinkedHashMap<>();
		merge(values, bean(params));
		values.putIfAbsent("dataState", 2);
		return ok(insert("ct.custrel", values).get("custrelCode"));
	}

	/** The member's virtual accounts (memberCode, optionally faccountType), each with its fund subsets. */
	private static Object faccounts(Map<String, Object> params) {
		List<Map<String, Object>> accounts = new ArrayList<>();
		if (null == params.get("memberCode")) {
			return accounts;
		}
		Map<String, Object> key = new HashMap<>();
		key.put("merchantCode", params.get("memberCode"));
		key.put("faccountType", params.get("faccountType"));
		key.put("tenantCode", params.get("tenantCode"));
		for (Map<String, Object> outer : filter(rows("vd.faccountOuter"), key)) {
			Map<String, Object> account = new LinkedHashMap<>(outer);
			key.clear();
			key.put("faccountOuterNo", outer.get("faccountOuterNo"));
			account.put("subsetList", filter(rows("vd.faccountOuterSubset"), key));
			accounts.add(account);
		}
		return accounts;
	}

	/**
	 * The fund subsets of the given keys whose amount lies from startFaccountAmount to endFaccountAmount; a
	 * subset without an amount lies in no range.
	 */
	private static Object subsetPage(Map<String, Object> params) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> subset : filter(rows("vd.faccountOuterSubset"), params)) {
			BigDecimal amount = null == subset.get("faccountAmount") ? null : new BigDecimal(String.valueOf(subset.get("faccountAmount")));
			Object start = params.get("startFaccountAmount");
			Object end = params.get("endFaccountAmount");
			if ((null == start || null != amount && amount.compareTo(new BigDecimal(String.valueOf(start))) >= 0)
					&& (null == end || null != amount && amount.compareTo(new BigDecimal(String.valueOf(end))) <= 0)) {
				found.add(subset);
			}
		}
		return page(found, params);
	}

	/**
	 * What came into (addTo) and went out of (reduce) the fund of an account (faccountOuterNo, fundType)
	 * today, summed from its movements, as the JSON text that the host answers.
	 */
	private static Object movedToday(Map<String, Object> fund) {
		BigDecimal addTo = BigDecimal.ZERO;
		BigDecimal reduce = BigDecimal.ZERO;
		String today = DateUtil.getDateString(new Date(), "yyyy-MM-dd");
		for (Map<String, Object> movement : filter(rows("vd.faccountMovement"), fund)) {
			BigDecimal amount = new BigDecimal(String.valueOf(movement.get("faccountAmount")));
			if (String.valueOf(movement.get("gmtCreate")).startsWith(today)) {
				addTo = amount.signum() > 0 ? addTo.add(amount) : addTo;
				reduce = amount.signum() < 0 ? reduce.subtract(amount) : reduce;
			}
		}
		Map<String, Object> sums = new LinkedHashMap<>();
		sums.put("addTo", addTo);
		sums.put("reduce", reduce);
		return ok(JsonUtil.buildNormalBinder().toJson(sums));
	}

	/** The members of the given keys counted by what the function reads from each: dataName, dataNum. */
	private static Object count(Map<String, Object> params, Function<Map<String, Object>, Object> by) {
		Map<String, Integer> counts = new TreeMap<>();
		for (Map<String, Object> userinfo : filter(rows("um.userinfo"), null == bean(params) ? params : bean(params))) {
			if (null != by.apply(userinfo)) {
				counts.merge(String.valueOf(by.apply(userinfo)), 1, Integer::sum);
			}
		}
		List<Map<String, Object>> data = new ArrayList<>();
		counts.forEach((name, num) -> {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("dataName", name);
			item.put("dataNum", num);
			data.add(item);
		});
		return data;
	}

	/**
	 * Records a payment into the member's virtual account of the type (101 basic, 102 frozen, 103 points),
	 * in the fund of the type (01, 02), opening them on the first payment, and as a movement of the fund
	 * with its time; answers the fund's amount.
	 */
	static Object pay(String tenantCode, String memberCode, String faccountType, String fundType, BigDecimal amount) {
		Map<String, Object> key = new HashMap<>();
		key.put("merchantCode", memberCode);
		key.put("faccountType", faccountType);
		key.put("tenantCode", tenantCode);
		List<Map<String, Object>> outers = filter(rows("vd.faccountOuter"), key);
		Map<String, Object> outer = outers.isEmpty() ? insert("vd.faccountOuter", key) : outers.get(0);
		outer.putIfAbsent("faccountOuterNo", outer.get("faccountOuterCode"));
		key.clear();
		key.put("faccountOuterNo", outer.get("faccountOuterNo"));
		key.put("fundType", fundType);
		key.put("tenantCode", tenantCode);
		List<Map<String, Object>> subsets = filter(rows("vd.faccountOuterSubset"), key);
		Map<String, Object> subset = subsets.isEmpty() ? insert("vd.faccountOuterSubset", key) : subsets.get(0);
		key.put("faccountAmount", amount);
		insert("vd.faccountMovement", key);
		subset.put("faccountAmount", amount.add(new BigDecimal(String.valueOf(subset.getOrDefault("faccountAmount", 0)))));
		return subset.get("faccountAmount");
	}

	/** Stand-in for the payment host: /web/standin/pay.json pays an amount into a member's virtual account. */
	@Controller
	@RequestMapping("/web/standin")
	public static class PayCon {

		@Value("${tenantCode}")
		private String tenantCode;

		@RequestMapping("pay.json")
		@ResponseBody
		public HtmlJsonReBean pay(String memberCode, String faccountType, String fundType, BigDecimal amount) {
			if (StringUtils.isBlank(memberCode) || StringUtils.isBlank(faccountType) || StringUtils.isBlank(fundType)
					|| null == amount) {
				return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null");
			}
			synchronized (ApiStore.class) {
				return new HtmlJsonReBean(UserserviceMemberStand.pay(tenantCode, memberCode, faccountType, fundType, amount));
			}
		}
	}
}
