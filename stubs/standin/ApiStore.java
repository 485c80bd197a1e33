package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

import com.yqbsoft.laser.service.tool.util.DateUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

/**
 * Stand-in for the back-end services (um, org, sh, vd, bs, dis, rd, …), which are servers that cannot
 * be had here: one in-memory store, reached in-process through {@link #invoke}. An API code is
 * {@code <sys>.<module>.<method>}; the method's verb decides what is done, on the table of the
 * entity that the method names: {@code save…} inserts (assigns id and code), {@code update…State}
 * moves {@code dataState} from the old state to the new, {@code update…} merges by id or code,
 * {@code get…} finds one by the values given besides the tenant, {@code query…Page}/{@code query…}
 * filters on the given keys that the rows carry and pages ({@code page}, {@code rows}), {@code delete…}
 * removes. A method that does more has a handler of its own in {@link #OWN}. Every answer is computed
 * from what was stored and sent.
 */
public final class ApiStore {

	/** Rows of each table, keyed {@code <sys>.<entity>}, entity with a lower-case first letter. */
	private static final Map<String, List<Map<String, Object>>> TABLES = new LinkedHashMap<>();

	private static final Map<String, Integer> LAST_IDS = new HashMap<>();

	/** The key under which the rows of a table hold the code of their member, whose values their queries match too. */
	private static final Map<String, String> MEMBER_KEYS = Map.of("um.user", "userPcode", "um.userinfoapply", "userinfoCode");

	/** Handlers of the methods that do more than their verb, keyed by method name. */
	private static final Map<String, BiFunction<String, Map<String, Object>, Object>> OWN = new HashMap<>();

	private static final JsonUtil JSON = JsonUtil.buildNormalBinder();

	static {
		OWN.put("loadFlowDataProcess", (sys, params) -> process(sys + ".usersend"));
		OWN.put("loadUserListSendProcess", (sys, params) -> process(sys + ".usersendList"));
		// the channels are the dis service's, also where the um service answers them
		OWN.put("queryChannelPage", (sys, params) -> byVerb("dis", "queryChannelPage", params));
		UmStand.register();
		RdStand.register();
		PayStand.register();
		UserserviceStand.register();
		UserserviceMemberStand.register();
		UserserviceInfoStand.register();
		DealerStand.register();
		MerchantStand.register();
		StoreStand.register();
	}

	/** Gives a method a handler of its own. */
	static void own(String method, BiFunction<String, Map<String, Object>, Object> handler) {
		OWN.put(method, handler);
	}

	/** The rows of a table, {@code <sys>.<entity>}. */
	static List<Map<String, Object>> rows(String table) {
		return TABLES.computeIfAbsent(table, key -> new ArrayList<>());
	}

	private ApiStore() {
	}

	/** Runs one API call with its named parameters and answers in JSON. */
	public static synchronized String invoke(String apiCode, Map<String, Object> params) {
		String[] parts = apiCode.split("\\.");
		String sys = parts[0];
		String method = parts[parts.length - 1];
		BiFunction<String, Map<String, Object>, Object> own = OWN.get(method);
		Object answer;
		try {
			answer = null != own ? own.apply(sys, params) : byVerb(sys, method, params);
		} catch (IllegalStateException e) {
			answer = error(e.getMessage());
		}
		return JSON.toJson(answer);
	}

	private static Object byVerb(String sys, String method, Map<String, Object> params) {
		String verb = method.replaceAll("^(save|get|query|update|delete|[a-z]+).*", "$1");
		String rest = method.substring(verb.length());
		if ("save".equals(verb)) {
			String entity = StringUtils.uncapitalize(rest);
			return ok(insert(sys + "." + entity, bean(params)).get(idKey(entity, "Code")));
		}
		String table = tableOf(sys, rest);
		List<Map<String, Object>> rows = null == table ? new ArrayList<>() : TABLES.get(table);
		Map<String, Object> given = new HashMap<>(params);
		merge(given, bean(params));
		switch (verb) {
		case "get":
			List<Map<String, Object>> found = filter(rows, given);
			boolean keyed = given.entrySet().stream().anyMatch(param -> null != param.getValue()
					&& !(param.getValue() instanceof Map) && !"tenantCode".equals(param.getKey()));
			return found.isEmpty() || !keyed ? null : found.get(0);
		case "query":
			String member = null == table ? null : MEMBER_KEYS.get(table);
			List<Map<String, Object>> listed = order(null == member ? filter(rows, given) : filterWithMember(rows, member, given),
					given.get("orderStr"));
			return rest.contains("Page") ? page(listed, given) : listed;
		case "delete":
			return ok(rows.remove(one(table, params)));
		case "update":
			return update(table, params);
		default:
			throw new IllegalStateException("no operation for " + method);
		}
	}

	/** update…State moves dataState from the old state to the new; any other update merges the bean, its state with it. */
	static Map<String, Object> update(String table, Map<String, Object> params) {
		boolean state = params.containsKey("oldDataState");
		Map<String, Object> row = one(table, state ? params : bean(params));
		if (state) {
			Object oldState = params.get("oldDataState");
			if (null != oldState && !String.valueOf(oldState).equals(String.valueOf(row.get("dataState")))) {
				throw new IllegalStateException("dataState is " + row.get("dataState") + ", not " + oldState);
			}
			row.put("dataState", params.get("dataState"));
		}
		merge(row, bean(params));
		return ok(row.get(idKey(entityOf(table), "Code")));
	}

	/**
	 * Inserts a row with every value given, also the empty ones, so that a query filters on each of
	 * them; it gets the next id, and a code, the pending state and its creation time where it has none.
	 */
	static Map<String, Object> insert(String table, Map<String, Object> values) {
		String entity = entityOf(table);
		Map<String, Object> row = null == values ? new LinkedHashMap<>() : new LinkedHashMap<>(values);
		int id = LAST_IDS.merge(table, 1, Integer::sum);
		row.put(idKey(entity, "Id"), id);
		row.computeIfAbsent(idKey(entity, "Code"), key -> entity + id);
		row.computeIfAbsent("dataState", key -> 0);
		row.computeIfAbsent("gmtCreate", key -> DateUtil.getDateString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		rows(table).add(row);
		return row;
	}

	/** Inserts each bean of the lists among the parameters and answers their codes. */
	static Map<String, Object> insertAll(String table, Map<String, Object> params) {
		List<Object> codes = new ArrayList<>();
		for (Object value : params.values()) {
			if (value instanceof List) {
				for (Map<String, Object> bean : listOf(value)) {
					codes.add(insert(table, bean).get(idKey(entityOf(table), "Code")));
				}
			}
		}
		return ok(codes);
	}

	/** Marks the pending rows of a table as processed and answers how many there were. */
	private static Object process(String table) {
		int count = 0;
		for (Map<String, Object> row : TABLES.getOrDefault(table, new ArrayList<>())) {
			if ("0".equals(String.valueOf(row.get("dataState")))) {
				row.put("dataState", 1);
				count++;
			}
		}
		return ok(count);
	}

	/**
	 * The rows whose values equal every given value of a key that the rows carry (a row without the key
	 * has none); a value that lists several, comma-separated, is matched by each of them, on either
	 * side. A key {@code <key>Str} that the rows do not carry, or a list under {@code <key>s}, gives the
	 * list for {@code <key>}; {@code <key>IsNull} true keeps the rows without a value for the key. With
	 * {@code fuzzy} true, a value matches a row's text that contains it (a code or an id still matches whole).
	 */
	static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Map<String, Object> params) {
		boolean fuzzy = "true".equals(String.valueOf(params.get("fuzzy")));
		List<Map<String, Object>> found = new ArrayList<>();
		Set<String> keys = new HashSet<>();
		rows.forEach(row -> keys.addAll(row.keySet()));
		for (Map<String, Object> row : rows) {
			boolean match = true;
			for (Map.Entry<String, Object> param : params.entrySet()) {
				String key = param.getKey();
				Object value = param.getValue();
				if (!keys.contains(key) && (key.endsWith("Str") || value instanceof List)) {
					key = key.replaceAll("(s|Str)$", "");
					value = value instanceof List ? ((List<?>) value).stream().map(String::valueOf).collect(Collectors.joining(","))
							: value;
				}
				if (null != value && !(value instanceof Map) && !(value instanceof List) && keys.contains(key)
						&& !matches(String.valueOf(value), row.get(key), fuzzy && row.get(key) instanceof String
								&& !key.matches(".*(Code|code|Id)"))) {
					match = false;
				}
				if (param.getKey().endsWith("IsNull") && "true".equals(String.valueOf(value))
						&& null != row.get(param.getKey().replaceAll("IsNull$", ""))) {
					match = false;
				}
			}
			if (match) {
				found.add(row);
			}
		}
		return found;
	}

	/** Whether one of the values (comma-separated) is one of the row's, or, fuzzy, in one of them. */
	private static boolean matches(String values, Object rowValues, boolean fuzzy) {
		for (String value : values.split(",")) {
			for (String rowValue : String.valueOf(rowValues).split(",")) {
				if (rowValue.equals(value) || fuzzy && rowValue.contains(value)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The rows that match the given values, on their own values or, for a key that they do not carry, on
	 * those of their member: the um.userinfo row whose code the row holds under the key.
	 */
	static List<Map<String, Object>> filterWithMember(List<Map<String, Object>> rows, String key, Map<String, Object> params) {
		Map<Object, Map<String, Object>> members = new HashMap<>();
		rows("um.userinfo").forEach(userinfo -> members.put(userinfo.get("userinfoCode"), userinfo));
		List<Map<String, Object>> joined = new ArrayList<>();
		Map<Map<String, Object>, Map<String, Object>> rowOf = new IdentityHashMap<>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> values = new HashMap<>(members.getOrDefault(row.get(key), Map.of()));
			values.putAll(row);
			joined.add(values);
			rowOf.put(values, row);
		}
		List<Map<String, Object>> found = new ArrayList<>();
		filter(joined, params).forEach(values -> found.add(rowOf.get(values)));
		return found;
	}

	/** The one row found by the entity's id among the given values, or else by its code. */
	static Map<String, Object> one(String table, Map<String, Object> values) {
		String entity = null == table ? "" : entityOf(table);
		String key = null != values.get(idKey(entity, "Id")) ? idKey(entity, "Id") : idKey(entity, "Code");
		for (Map<String, Object> row : TABLES.getOrDefault(table, new ArrayList<>())) {
			if (null != values.get(key) && String.valueOf(values.get(key)).equals(String.valueOf(row.get(key)))) {
				return row;
			}
		}
		throw new IllegalStateException("no record for " + key + " " + values.get(key));
	}

	/**
	 * The rows in the order of an orderStr {@code COLUMN_NAME desc} (or asc) on the column's property,
	 * those without it last.
	 */
	private static List<Map<String, Object>> order(List<Map<String, Object>> rows, Object orderStr) {
		if (null != orderStr) {
			String[] words = String.valueOf(orderStr).trim().toLowerCase().split("\\s+");
			String key = Pattern.compile("_([a-z])").matcher(words[0]).replaceAll(m -> m.group(1).toUpperCase());
			Comparator<String> direction = words.length > 1 && "desc".equals(words[1]) ? Comparator.reverseOrder()
					: Comparator.naturalOrder();
			rows.sort(Comparator.comparing(row -> null == row.get(key) ? null : String.valueOf(row.get(key)),
					Comparator.nullsLast(direction)));
		}
		return rows;
	}

	static Map<String, Object> page(List<Map<String, Object>> found, Map<String, Object> params) {
		int rows = null == params.get("rows") ? found.size() : Integer.parseInt(String.valueOf(params.get("rows")));
		int page = null == params.get("page") ? 1 : Integer.parseInt(String.valueOf(params.get("page")));
		int from = Math.min(found.size(), Math.max(0, (page - 1) * rows));
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("list", found.subList(from, Math.min(found.size(), from + rows)));
		result.put("total", found.size());
		result.put("pageTools", Map.of("recordCount", found.size()));
		return result;
	}

	/** The table of the longest stored entity that the rest of a method name starts with as a whole word. */
	private static String tableOf(String sys, String rest) {
		String best = null;
		for (String table : TABLES.keySet()) {
			String entity = entityOf(table);
			if (table.startsWith(sys + ".") && rest.toLowerCase().startsWith(entity.toLowerCase())
					&& !rest.substring(entity.length()).matches("[a-z].*")
					&& (null == best || entity.length() > entityOf(best).length())) {
				best = table;
			}
		}
		return best;
	}

	/** The bean among the parameters: the first value that is a map. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> bean(Map<String, Object> params) {
		for (Object value : params.values()) {
			if (value instanceof Map) {
				return (Map<String, Object>) value;
			}
		}
		return null;
	}

	static void merge(Map<String, Object> row, Map<String, Object> values) {
		if (null != values) {
			values.forEach((key, value) -> {
				if (null != value) {
					row.put(key, value);
				}
			});
		}
	}

	/** The rows of a nested list, none when it is empty. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> listOf(Object list) {
		return null == list ? new ArrayList<>() : (List<Map<String, Object>>) list;
	}

	static Map<String, Object> ok(Object dataObj) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("sysRecode", "success");
		answer.put("dataObj", dataObj);
		return answer;
	}

	static Map<String, Object> error(String msg) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("sysRecode", "error");
		answer.put("msg", msg);
		return answer;
	}

	private static String entityOf(String table) {
		return table.substring(table.indexOf('.') + 1);
	}

	private static String idKey(String entity, String suffix) {
		return entity + suffix;
	}

}
