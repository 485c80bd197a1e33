package com.altelio.laser.controller.facade.um.domain;

/**
 * Userinfo data returned by the um back end: one item of a member statistic (a day, a province or a
 * level) and the number of members it counts.
 */
public class UmUserinfoDataReDomin {

	private String dataName;

	/**
	 * An Integer, so a missing count arrives as null. Unboxing it while summing throws
	 * NullPointerException.
	 */
	private Integer dataNum;

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public Integer getDataNum() {
		return dataNum;
	}

	public void setDataNum(Integer dataNum) {
		this.dataNum = dataNum;
	}
}
