package com.yqbsoft.laser.service.suppercore.point;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the platform's registry settings (not available here): they are read from the
 * project's settings file laser.properties on the class path.
 */
public class RegeditUtil {

	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = RegeditUtil.class.getResourceAsStream("/laser.properties")) {
			SETTINGS.load(in);
		} catch (Exception e) {
			throw new IllegalStateException("laser.properties is not readable", e);
		}
	}

	public static String getCacheUrl() {
		return SETTINGS.getProperty("cacheUrl");
	}

	/** A value that names a setting is replaced by that setting; any other value stays as it is. */
	public static String replaceCacheUrl(String value) {
		return SETTINGS.getProperty(value, value);
	}
}
