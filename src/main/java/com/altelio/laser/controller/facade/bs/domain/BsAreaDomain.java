/*
 * Carries an area's id, code, state and province code in calls to the bs area API. BsAreaReDomain
 * extends it with the fields the back end returns, and the repository fills that subclass from the
 * JSON answer.
 */
package com.altelio.laser.controller.facade.bs.domain;

/**
 * Area data exchanged with the bs back end.
 */
public class BsAreaDomain {

	private Integer areaId;

	private String areaCode;

	private Integer dataState;

	private String provinceCode;

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
}
