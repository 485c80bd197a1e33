/*
 * Carries a userinfo record of the um back end: its id, code, company name, tenant, state, road
 * code and memo. It is a plain holder with no logic, and every property is a wrapper or a String,
 * so unset ones stay null.
 */
package com.altelio.laser.controller.facade.dis.domain;

/**
 * Userinfo data sent to the um back end.
 */
public class UmUserinfo {

	private Integer dataState;

	/**
	 * memo is free text with no length check here.
	 */
	private String memo;

	private String roadCode;

	private String tenantCode;

	private String userinfoCode;

	/**
	 * userinfoId and userinfoCode are separate keys, and setting one does not fill the other.
	 */
	private Integer userinfoId;

	private String userinfoCompname;

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getRoadCode() {
		return roadCode;
	}

	public void setRoadCode(String roadCode) {
		this.roadCode = roadCode;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getUserinfoCode() {
		return userinfoCode;
	}

	public void setUserinfoCode(String userinfoCode) {
		this.userinfoCode = userinfoCode;
	}

	public Integer getUserinfoId() {
		return userinfoId;
	}

	public void setUserinfoId(Integer userinfoId) {
		this.userinfoId = userinfoId;
	}

	public String getUserinfoCompname() {
		return userinfoCompname;
	}

	public void setUserinfoCompname(String userinfoCompname) {
		this.userinfoCompname = userinfoCompname;
	}
}
