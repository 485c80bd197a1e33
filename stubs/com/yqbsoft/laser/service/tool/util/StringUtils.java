package com.yqbsoft.laser.service.tool.util;

/**
 * Stand-in for the platform's string utility (not available here): the members the project calls.
 */
public class StringUtils {

	public static boolean isBlank(String str) {
		return null == str || str.trim().isEmpty();
	}

	/** The controllers also pass an Integer id; it is blank only when null. */
	public static boolean isBlank(Object obj) {
		return null == obj || isBlank(String.valueOf(obj));
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean isEmpty(String str) {
		return null == str || str.isEmpty();
	}
}
