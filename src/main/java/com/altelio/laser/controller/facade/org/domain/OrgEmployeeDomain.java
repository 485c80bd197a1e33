/*
 * Describes one employee of the org back end. OrgCompanyDomain carries a list of these, so
 * employees can be sent inside their company, and OrgEmployeeReDomain extends it with the
 * company's short name. An employee refers to its company, position, user and userinfo only by
 * code, and stores the position's name beside its code.
 */
package com.altelio.laser.controller.facade.org.domain;

/**
 * Employee data exchanged with the org back end.
 */
public class OrgEmployeeDomain {

	/**
	 * An Integer id, null until a caller or the back end sets it.
	 */
	private Integer employeeId;

	private String employeeCode;

	private Integer dataState;

	/**
	 * Set separately from the company whose list may hold this employee; the two codes are not
	 * compared here.
	 */
	private String companyCode;

	private String employeeAddress;

	private String employeeName;

	private String employeePhone;

	/**
	 * positionCode and positionName are set separately, so a change of position must update both,
	 * or the two disagree.
	 */
	private String positionCode;

	private String positionName;

	private String tenantCode;

	private String userCode;

	private String userinfoCode;

	public Integer getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(Integer employeeId) {
		this.employeeId = employeeId;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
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

	public String getEmployeeAddress() {
		return employeeAddress;
	}

	public void setEmployeeAddress(String employeeAddress) {
		this.employeeAddress = employeeAddress;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getEmployeePhone() {
		return employeePhone;
	}

	public void setEmployeePhone(String employeePhone) {
		this.employeePhone = employeePhone;
	}

	public String getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserinfoCode() {
		return userinfoCode;
	}

	public void setUserinfoCode(String userinfoCode) {
		this.userinfoCode = userinfoCode;
	}
}
