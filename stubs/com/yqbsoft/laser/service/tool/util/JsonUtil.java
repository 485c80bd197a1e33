package com.yqbsoft.laser.service.tool.util;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the platform's JSON binder (not available here), handing on to Jackson. The normal
 * binder writes every property, the non-default binder leaves out the values a new bean has (null),
 * so a state 0 is kept. A text that does not bind gives null.
 */
public class JsonUtil {

	private final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
			.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	public static JsonUtil buildNormalBinder() {
		return new JsonUtil();
	}

	public static JsonUtil buildNonDefaultBinder() {
		JsonUtil binder = new JsonUtil();
		binder.mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		return binder;
	}

	public static Map<String, String> getJsonToMap(String json) {
		return buildNormalBinder().getJsonToMap(json, String.class, String.class);
	}

	public String toJson(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public <T> T getJsonToObject(String json, Class<T> type) {
		try {
			return StringUtils.isBlank(json) ? null : mapper.readValue(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	public <T> List<T> getJsonToList(String json, Class<T> type) {
		try {
			return StringUtils.isBlank(json) ? null
					: mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, type));
		} catch (Exception e) {
			return null;
		}
	}

	public <K, V> Map<K, V> getJsonToMap(String json, Class<K> keyType, Class<V> valueType) {
		try {
			return StringUtils.isBlank(json) ? null
					: mapper.readValue(json, mapper.getTypeFactory().constructMapType(Map.class, keyType, valueType));
		} catch (Exception e) {
			return null;
		}
	}
}
