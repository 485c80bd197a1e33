/*
 * Carries a level-list code and its dataState as one row of the ul.level.queryUlLevelListPage
 * result.
 */
package com.altelio.laser.controller.facade.ul.domain;

/**
 * Level list data returned by the ul back end.
 */
public class UlLevelListReDomain {

	private String levelListCode;

	/**
	 * Boxed, so null when absent, and unboxing it then throws.
	 */
	private Integer dataState;

	public String getLevelListCode() {
		return levelListCode;
	}

	public void setLevelListCode(String levelListCode) {
		this.levelListCode = levelListCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}
}
