package com.altelio.laser.controller.facade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

import standin.ApiStore;

/**
 * The one invoke path of the repositories: an API call {@code <sys>.<module>.<method>} with named
 * parameters, sent to the back end, whose JSON answer is bound into the type the caller declares.
 */
public abstract class SupperRepository {

	/**
	 * Static, so one binder serves every repository subclass.
	 */
	private static final JsonUtil BINDER = JsonUtil.buildNormalBinder();

	/** Sends the call; the parameters are given as name, value, name, value, … */
	protected String invoke(String apiCode, Object... namesAndValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Reads pairs. An odd count throws ArrayIndexOutOfBoundsException, a non-String name
		// throws ClassCastException, and a repeated name keeps its last value.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return call(apiCode, params);
	}

	private String call(String apiCode, Map<String, Object> params) {
		// The parameters pass through JSON and back into a map. ApiStore therefore gets what the
		// binder writes and reads back, not the caller's objects.
		return ApiStore.invoke(apiCode, BINDER.getJsonToMap(BINDER.toJson(params), String.class, Object.class));
	}

	protected HtmlJsonReBean send(String apiCode, Object... namesAndValues) {
		return get(HtmlJsonReBean.class, apiCode, namesAndValues);
	}

	protected <T> T get(Class<T> type, String apiCode, Object... namesAndValues) {
		return BINDER.getJsonToObject(invoke(apiCode, namesAndValues), type);
	}

	protected <T> List<T> list(Class<T> type, String apiCode, Object... namesAndValues) {
		return BINDER.getJsonToList(invoke(apiCode, namesAndValues), type);
	}

	/** A page query: the entries of the map are the parameters. */
	@SuppressWarnings("unchecked")
	protected <T> SupQueryResult<T> page(Class<T> type, String apiCode, Map<String, Object> map) {
		// A null map is sent as an empty parameter map.
		SupQueryResult<T> result = BINDER.getJsonToObject(call(apiCode, null == map ? new HashMap<String, Object>() : map),
				SupQueryResult.class);
		// SupQueryResult.class carries no element type, so the first bind leaves the entries as
		// generic JSON values. Binding the list through JSON again turns them into T.
		result.setList(BINDER.getJsonToList(BINDER.toJson(result.getList()), type));
		return result;
	}
}
