package standin;

import static standin.ApiStore.bean;
import static standin.ApiStore.error;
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
 * Stand-in for the back-end services' operations of the store, supplier and service-provider jobs that
 * do more than their verb: a member's authorization letter (userinfoFeestatus 1 applied, 2 passed,
 * 3 denied), its qualification values (kept with the member), its channel settings (one row per
 * channel and key; the dis service knows a channel once a setting names it), the simple store list,
 * the members under a member, and assigning a member to a parent member.
 */
final class StoreStand {

	private StoreStand() {
	}

	static void register() {
		own("updateStoreState", StoreStand::moveFeestatus);
		own("getAuthorization", (sys, params) -> userinfo(params.get("userinfoId")));
		own("queryAuthorization", (sys, params) -> page(filter(letters(), params), params));
		own("queryUserinfoQuaPage", (sys, params) -> page(filter(quas(params), params), params));
		own("queryStoreBySimpleObjPageEnt", (sys, params) -> page(simple(params), params));
		own("sendSaveUserinfoChannelBatch", StoreStand::saveChannels);
		own("getUserinfoChannelByInfoCode", (sys, params) -> filter(rows("um.userinfoChannel"), params));
		own("updateChannelTimeBatchEnt", StoreStand::updateChannelTimes);
		own("updateUserinfoapplyParentCode", StoreStand::assignParent);
		own("queryUserinfoListAm", StoreStand::children);
	}

	private static Map<String, Object> userinfo(Object userinfoId) {
		for (Map<String, Object> row : rows("um.userinfo")) {
			if (String.valueOf(userinfoId).equals(String.valueOf(row.get("userinfoId")))) {
				return row;
			}
		}
		return null;
	}

	/** Moves the member's letter state from the old to the new. */
	private static Object moveFeestatus(String sys, Map<String, Object> params) {
		Map<String, Object> row = userinfo(params.get("userinfoId"));
		if (null == row) {
			return error("no record for userinfoId " + params.get("userinfoId"));
		}
		if (!String.valueOf(params.get("oldDataState")).equals(String.valueOf(row.get("userinfoFeestatus")))) {
			return error("userinfoFeestatus is " + row.get("userinfoFeestatus") + ", not " + params.get("oldDataState"));
		}
		row.put("userinfoFeestatus", params.get("dataState"));
		return ok(row.get("userinfoCode"));
	}

	/** The members that applied for a letter. */
	private static List<Map<String, Object>> letters() {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : rows("um.userinfo")) {
			if (null != row.get("userinfoFeestatus")) {
				found.add(row);
			}
		}
		return found;
	}

	/** The qualification values of the members found, each with its member's code. */
	private static List<Map<String, Object>> quas(Map<String, Object> params) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : filter(rows("um.userinfo"), params)) {
			found.addAll(quasOf(row));
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> quasOf(Map<String, Object> row) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> qua : (List<Map<String, Object>>) row.getOrDefault("umUserinfoQuaDomainList",
				new ArrayList<>())) {
			Map<String, Object> value = new LinkedHashMap<>(qua);
			value.put("userinfoCode", row.get("userinfoCode"));
			value.put("tenantCode", row.get("tenantCode"));
			found.add(value);
		}
		return found;
	}

	/** The members found, each with its qualification values as properties. */
	private static List<Map<String, Object>> simple(Map<String, Object> params) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : filter(rows("um.userinfo"), params)) {
			Map<String, Object> store = new LinkedHashMap<>(row);
			for (Map<String, Object> qua : quasOf(row)) {
				store.put(String.valueOf(qua.get("userinfoQuaKey")), qua.get("userinfoQuaVaule"));
			}
			found.add(store);
		}
		return found;
	}

	/** Saves each setting over the one of the same member, channel and key, and records the channels. */
	@SuppressWarnings("unchecked")
	private static Object saveChannels(String sys, Map<String, Object> params) {
		List<Map<String, Object>> settings = (List<Map<String, Object>>) params.get("umUserinfoChannelReDomainList");
		for (Map<String, Object> setting : settings) {
			Map<String, Object> key = new HashMap<>();
			key.put("userinfoCode", setting.get("userinfoCode"));
			key.put("channelCode", setting.get("channelCode"));
			key.put("userinfoChannelKey", setting.get("userinfoChannelKey"));
			List<Map<String, Object>> saved = filter(rows("um.userinfoChannel"), key);
			if (saved.isEmpty()) {
				insert("um.userinfoChannel", setting);
			} else {
				merge(saved.get(0), setting);
			}
			key.remove("userinfoCode");
			key.remove("userinfoChannelKey");
			if (filter(rows("dis.channel"), key).isEmpty()) {
				key.put("tenantCode", setting.get("tenantCode"));
				insert("dis.channel", key);
			}
		}
		return ok(settings.size());
	}

	/** Sets the opening and closing times of the settings found to the values sent. */
	private static Object updateChannelTimes(String sys, Map<String, Object> params) {
		Map<String, Object> map = bean(params);
		int count = 0;
		for (Map<String, Object> row : filter(rows("um.userinfoChannel"), map)) {
			Object key = row.get("userinfoChannelKey");
			if (List.of("channelOpenTime", "channelCloseTime").contains(key) && null != map.get(key)) {
				row.put("userinfoChannelVaule", map.get(key));
				count++;
			}
		}
		return ok(count);
	}

	/** Gives the member of the application (or the member sent) and its applications the parent sent. */
	private static Object assignParent(String sys, Map<String, Object> params) {
		Map<String, Object> apply = bean(params);
		if (null != apply.get("userinfoapplyId") || null != apply.get("userinfoapplyCode")) {
			rows("um.userinfoapply");
			apply = one("um.userinfoapply", apply);
		}
		Map<String, Object> key = new HashMap<>();
		key.put("userinfoCode", apply.get("userinfoCode"));
		rows("um.userinfo");
		Map<String, Object> userinfo = one("um.userinfo", key);
		Map<String, Object> parent = new HashMap<>();
		parent.put("userinfoParentCode", bean(params).get("userinfoParentCode"));
		parent.put("userinfoParentName", bean(params).get("userinfoParentName"));
		merge(userinfo, parent);
		for (Map<String, Object> row : filter(rows("um.userinfoapply"), key)) {
			merge(row, parent);
		}
		return ok(userinfo.get("userinfoCode"));
	}

	/** The members whose parent is the member sent. */
	@SuppressWarnings("unchecked")
	private static Object children(String sys, Map<String, Object> params) {
		Map<String, Object> userinfo = (Map<String, Object>) params.get("umUserinfoReDomainBean");
		if (null == userinfo) {
			return error("no record for the member");
		}
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : rows("um.userinfo")) {
			if (userinfo.get("userinfoCode").equals(row.get("userinfoParentCode"))) {
				found.add(row);
			}
		}
		return ok(found);
	}
}
