package standin;

import static standin.ApiStore.bean;
import static standin.ApiStore.error;
import static standin.ApiStore.filter;
import static standin.ApiStore.insert;
import static standin.ApiStore.listOf;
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
 * Stand-in for the back-end services' store, supplier and service-provider operations that
 * do more than their verb: a member's authorization letter (userinfoFeestatus 1 applied, 2 passed,
 * 3 denied), its channel settings (one row per channel and key), the simple store list with the
 * qualification values and channel settings, and the members under a member.
 */
final class StoreStand {

	private StoreStand() {
	}

	static void register() {
		// the channel settings have a table of their own, so that their queries do not fall on the members
		rows("um.userinfoChannel");
		own("updateStoreState", StoreStand::moveFeestatus);
		own("getAuthorization", (sys, params) -> userinfo(params.get("userinfoId")));
		own("queryAuthorization", (sys, params) -> page(filter(letters(), params), params));
		own("queryStoreBySimpleObjPageEnt", (sys, params) -> page(simple(params), params));
		own("sendSaveUserinfoChannelBatch", StoreStand::saveChannels);
		own("getUserinfoChannelByInfoCode", (sys, params) -> filter(rows("um.userinfoChannel"), params));
		own("updateChannelTimeBatchEnt", StoreStand::updateChannelTimes);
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

	/** The members found, each with its qualification values and channel settings as properties. */
	private static List<Map<String, Object>> simple(Map<String, Object> params) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : filter(rows("um.userinfo"), params)) {
			Map<String, Object> store = new LinkedHashMap<>(row);
			for (Map<String, Object> qua : listOf(row.get("umUserinfoQuaDomainList"))) {
				store.put(String.valueOf(qua.get("userinfoQuaKey")), qua.get("userinfoQuaVaule"));
			}
			Map<String, Object> member = new HashMap<>();
			member.put("userinfoCode", row.get("userinfoCode"));
			for (Map<String, Object> setting : filter(rows("um.userinfoChannel"), member)) {
				store.put(String.valueOf(setting.get("userinfoChannelKey")), setting.get("userinfoChannelVaule"));
			}
			found.add(store);
		}
		return found;
	}

	/** Saves each setting over the one of the same member, channel and key. */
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
		}
		return ok(settings.size());
	}

	/** Gives the settings found the values sent under their keys; answers how many. */
	private static Object updateChannelTimes(String sys, Map<String, Object> params) {
		Map<String, Object> times = bean(params);
		int count = 0;
		for (Map<String, Object> row : filter(rows("um.userinfoChannel"), times)) {
			Object key = row.get("userinfoChannelKey");
			if (null != times.get(key)) {
				row.put("userinfoChannelVaule", times.get(key));
				count++;
			}
		}
		return ok(count);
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
