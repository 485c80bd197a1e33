/*
 * Describes one custrel record of the ct back end. CtCustrelServiceRepository sends it to
 * saveCustrel, and binds the answers of getCustrel and queryCustrelPage into the subclass
 * CtCustrelReDomain, which adds no fields. The record ties a custrel to an employee and a
 * userinfoCode, and carries its own name, phone and type.
 */
package com.altelio.laser.controller.facade.ct.domain;

/**
 * Custrel data exchanged with the ct back end.
 */
public class CtCustrelDomain {

	/**
	 * The id that getCustrel and updateCustrelState take to pick out a record.
	 */
	private Integer custrelId;

	private String custrelCode;

	/**
	 * The state that updateCustrelState changes; that call also takes oldDataState, so a caller
	 * reads this value first and passes it back.
	 */
	private Integer dataState;

	private String custrelName;

	private String custrelPhone;

	private Integer custrelType;

	private String employeeCode;

	private String employeeName;

	private String tenantCode;

	private String userinfoCode;

	public Integer getCustrelId() {
		return custrelId;
	}

	public void setCustrelId(Integer custrelId) {
		this.custrelId = custrelId;
	}

	public String getCustrelCode() {
		return custrelCode;
	}

	public void setCustrelCode(String custrelCode) {
		this.custrelCode = custrelCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getCustrelName() {
		return custrelName;
	}

	public void setCustrelName(String custrelName) {
		this.custrelName = custrelName;
	}

	public String getCustrelPhone() {
		return custrelPhone;
	}

	public void setCustrelPhone(String custrelPhone) {
		this.custrelPhone = custrelPhone;
	}

	public Integer getCustrelType() {
		return custrelType;
	}

	public void setCustrelType(Integer custrelType) {
		this.custrelType = custrelType;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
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
}
