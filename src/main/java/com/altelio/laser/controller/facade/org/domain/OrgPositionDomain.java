/*
 * Describes one position of the org back end within a company, and carries a roleCode.
 * OrgEmployeeDomain refers to a position by the same positionCode and also stores its name.
 */
package com.altelio.laser.controller.facade.org.domain;

/**
 * Position data exchanged with the org back end.
 */
public class OrgPositionDomain {

	private String positionCode;

	/**
	 * An Integer state, null when absent, like the dataState of the other org types.
	 */
	private Integer dataState;

	private String companyCode;

	private String positionName;

	/**
	 * positionType is a String, so any value is accepted here; no set of allowed types is checked.
	 */
	private String positionType;

	private String roleCode;

	private String tenantCode;

	public String getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getPositionType() {
		return positionType;
	}

	public void setPositionType(String positionType) {
		this.positionType = positionType;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
