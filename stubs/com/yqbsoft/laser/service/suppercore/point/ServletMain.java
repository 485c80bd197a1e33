package com.yqbsoft.laser.service.suppercore.point;

/**
 * Stand-in for the platform's servlet bootstrap (not available here): its registry bean gives the
 * cache URL of the settings file.
 */
public class ServletMain {

	private static final RegeditBean REGEDIT_BEAN = new RegeditBean();

	public static RegeditBean getRegeditBean() {
		return REGEDIT_BEAN;
	}

	public static class RegeditBean {

		public String getCacheUrl() {
			return RegeditUtil.getCacheUrl();
		}
	}
}
