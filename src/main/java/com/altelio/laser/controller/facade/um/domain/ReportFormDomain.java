package com.altelio.laser.controller.facade.um.domain;

/**
 * The store counts of a report form (today, yesterday, all), made by the controller.
 */
public class ReportFormDomain {

	/**
	 * The counts are Integers, so each is null until set; unboxing a null count throws.
	 */
	private Integer allStore;

	private Integer todayStore;

	private Integer yesterdayStore;

	public Integer getAllStore() {
		return allStore;
	}

	public void setAllStore(Integer allStore) {
		this.allStore = allStore;
	}

	public Integer getTodayStore() {
		return todayStore;
	}

	public void setTodayStore(Integer todayStore) {
		this.todayStore = todayStore;
	}

	public Integer getYesterdayStore() {
		return yesterdayStore;
	}

	public void setYesterdayStore(Integer yesterdayStore) {
		this.yesterdayStore = yesterdayStore;
	}
}
