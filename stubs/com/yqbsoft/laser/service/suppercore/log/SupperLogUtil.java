/*
 * Logs to commons-logging as "code: message"; a Throwable message becomes the logged exception.
 */
package com.yqbsoft.laser.service.suppercore.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the platform's logger (not available here), handing on to commons-logging.
 */
public class SupperLogUtil {

	private final Log log;

	public SupperLogUtil(Class<?> type) {
		log = LogFactory.getLog(type);
	}

	public void debug(String code, Object message) {
		log.debug(code + ": " + message);
	}

	public void error(String code) {
		log.error(code);
	}

	public void error(String code, Object message) {
		if (message instanceof Throwable) {
			log.error(code, (Throwable) message);
		} else {
			log.error(code + ": " + message);
		}
	}

	public void error(String code, String message, Exception e) {
		log.error(code + ": " + message, e);
	}
}
