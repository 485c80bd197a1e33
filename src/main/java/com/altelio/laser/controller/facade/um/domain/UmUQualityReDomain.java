package com.altelio.laser.controller.facade.um.domain;

/**
 * A service category (code and name), made by the controller from a member's qualification values.
 */
public class UmUQualityReDomain {

	private String uqualityCode;

	/**
	 * An Integer, so it is null until set; uqualityCode and uqualityName are set separately.
	 */
	private Integer dataState;

	private String uqualityName;

	public String getUqualityCode() {
		return uqualityCode;
	}

	public void setUqualityCode(String uqualityCode) {
		this.uqualityCode = uqualityCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getUqualityName() {
		return uqualityName;
	}

	public void setUqualityName(String uqualityName) {
		this.uqualityName = uqualityName;
	}
}
