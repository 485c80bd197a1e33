package standin;

import static standin.ApiStore.bean;
import static standin.ApiStore.filter;
import static standin.ApiStore.insert;
import static standin.ApiStore.merge;
import static standin.ApiStore.ok;
import static standin.ApiStore.one;
import static standin.ApiStore.own;
import static standin.ApiStore.page;
import static standin.ApiStore.rows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the back-end services' operations of the distributor, distribution-enterprise and
 * group-leader jobs that do more than their verb: a member's supplementary information
 * (um.userinfoQua) and channel settings (um.userinfoChannel), its authorization letter
 * (userinfoFeestatus 1 waiting, 2 passed, 3 denied), its assignment to a parent member, and the
 * simple list of members with their store values.
 */
final class DisStand {

	private DisStand() {
	}

	static void register() {
		// the tables of their own, so that the queries of quas and channels do not fall on the members
		rows("um.userinfoQua");
		rows("um.userinfoChannel");
		own("saveTUserinfoApply", (sys, params) -> saveQuas(bean(params)));
		own("getUserinfoAndQuaByCode", (sys, params) -> withQuas(filter(rows("um.userinfo"), params)));
		own("getUserinfoChannelByInfoCode", (sys, params) -> filter(rows("um.userinfoChannel"), params));
		own("sendSaveUserinfoChannelBatch", DisStand::saveChannels);
		own("updateChannelTimeBatchEnt", (sys, params) -> updateChannels(bean(params)));
		own("getAuthorization", (sys, params) -> withQuas(null == params.get("userinfoId") ? new ArrayList<>()
				: filter(rows("um.userinfo"), key("userinfoId", params.get("userinfoId")))));
		own("queryAuthorization", (sys, params) -> page(filter(letters(), params), params));
		own("updateStoreState", (sys, params) -> moveLetter(params));
		own("queryStoreBySimpleObjPageEnt", (sys, params) -> page(simple(filter(rows("um.userinfo"), params)), params));
	}

	private static Map<String, Object> key(Object... namesAndValues) {
		Map<String, Object> key = new HashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			key.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return key;
	}

	/** Stores the member's supplementary values, one row a key, in place of those it had under the keys. */
	@SuppressWarnings("unchecked")
	private static Object saveQuas(Map<String, Object> bean) {
		List<Map<String, Object>> quas = (List<Map<String, Object>>) bean.get("umUserinfoQuaDomainList");
		for (Map<String, Object> qua : null == quas ? new ArrayList<Map<String, Object>>() : quas) {
			qua.put("userinfoCode", bean.get("userinfoCode"));
			qua.put("tenantCode", bean.get("tenantCode"));
			rows("um.userinfoQua").removeAll(filter(rows("um.userinfoQua"),
					key("userinfoCode", bean.get("userinfoCode"), "userinfoQuaKey", qua.get("userinfoQuaKey"))));
			insert("um.userinfoQua", qua);
		}
		return ok(bean.get("userinfoCode"));
	}

	/** The member found, with its supplementary values. */
	private static Object withQuas(List<Map<String, Object>> found) {
		if (found.isEmpty()) {
			return null;
		}
		Map<String, Object> userinfo = new LinkedHashMap<>(found.get(0));
		userinfo.put("umUserinfoQuaDomainList", filter(rows("um.userinfoQua"), key("userinfoCode", userinfo.get("userinfoCode"))));
		return userinfo;
	}

	/** Stores the channel settings, each in place of the one the member had under the channel and key. */
	@SuppressWarnings("unchecked")
	private static Object saveChannels(String sys, Map<String, Object> params) {
		List<Map<String, Object>> channels = (List<Map<String, Object>>) params.get("umUserinfoChannelReDomainList");
		for (Map<String, Object> channel : channels) {
			rows("um.userinfoChannel").removeAll(filter(rows("um.userinfoChannel"), key("userinfoCode",
					channel.get("userinfoCode"), "channelCode", channel.get("channelCode"), "userinfoChannelKey",
					channel.get("userinfoChannelKey"))));
			insert("um.userinfoChannel", channel);
		}
		return ok(channels.size());
	}

	/** Gives the settings of the members and channels asked for the values sent under their keys. */
	private static Object updateChannels(Map<String, Object> map) {
		int count = 0;
		for (Map<String, Object> channel : filter(rows("um.userinfoChannel"), map)) {
			if (null != map.get(channel.get("userinfoChannelKey"))) {
				channel.put("userinfoChannelVaule", map.get(channel.get("userinfoChannelKey")));
				count++;
			}
		}
		return ok(count);
	}

	/** The members that applied for an authorization letter. */
	private static List<Map<String, Object>> letters() {
		List<Map<String, Object>> letters = new ArrayList<>();
		for (Map<String, Object> userinfo : rows("um.userinfo")) {
			if (null != userinfo.get("userinfoFeestatus")) {
				letters.add(userinfo);
			}
		}
		return letters;
	}

	/** Moves the state of the member's authorization letter from the old state to the new. */
	private static Object moveLetter(Map<String, Object> params) {
		Map<String, Object> userinfo = one("um.userinfo", params);
		if (!String.valueOf(params.get("oldDataState")).equals(String.valueOf(userinfo.get("userinfoFeestatus")))) {
			throw new IllegalStateException("userinfoFeestatus is " + userinfo.get("userinfoFeestatus") + ", not "
					+ params.get("oldDataState"));
		}
		userinfo.put("userinfoFeestatus", params.get("dataState"));
		return ok(userinfo.get("userinfoCode"));
	}

	/** The members with the values of their supplementary information and channel settings under their keys. */
	private static List<Map<String, Object>> simple(List<Map<String, Object>> found) {
		List<Map<String, Object>> simple = new ArrayList<>();
		for (Map<String, Object> userinfo : found) {
			Map<String, Object> row = new LinkedHashMap<>(userinfo);
			Map<String, Object> member = key("userinfoCode", userinfo.get("userinfoCode"));
			filter(rows("um.userinfoQua"), member).forEach(qua -> row.put((String) qua.get("userinfoQuaKey"), qua.get("userinfoQuaVaule")));
			filter(rows("um.userinfoChannel"), member)
					.forEach(channel -> row.put((String) channel.get("userinfoChannelKey"), channel.get("userinfoChannelVaule")));
			simple.add(row);
		}
		return simple;
	}
}
