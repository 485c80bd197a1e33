/*
 * Carries an rtag code and its dataState as one row of the rs.rtag.queryRtagPage result.
 */
package com.altelio.laser.controller.facade.rs.domain;

/**
 * Rtag data returned by the rs back end.
 */
public class RsRtagReDomain {

	private String rtagCode;

	/**
	 * Boxed, so it is null when no value is set, and unboxing it then throws.
	 */
	private Integer dataState;

	public String getRtagCode() {
		return rtagCode;
	}

	public void setRtagCode(String rtagCode) {
		this.rtagCode = rtagCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}
}
