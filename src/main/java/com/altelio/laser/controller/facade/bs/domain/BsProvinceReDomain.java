/*
 * Holds one province as the bs province API returns it. BsProvinceServiceRepository binds each
 * entry of queryProvincePage's list into this type and sends an instance to saveProvince. Unlike
 * areas it has no separate base class, so the same type is both sent and received.
 */
package com.altelio.laser.controller.facade.bs.domain;

/**
 * Province data returned by the bs back end.
 */
public class BsProvinceReDomain {

	private Integer provinceId;

	private String provinceCode;

	/**
	 * An Integer, so a state the back end leaves out stays null.
	 */
	private Integer dataState;

	private String appmanageIcode;

	private String perganaCode;

	private String tenantCode;

	public Integer getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Integer provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getAppmanageIcode() {
		return appmanageIcode;
	}

	public void setAppmanageIcode(String appmanageIcode) {
		this.appmanageIcode = appmanageIcode;
	}

	public String getPerganaCode() {
		return perganaCode;
	}

	public void setPerganaCode(String perganaCode) {
		this.perganaCode = perganaCode;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
