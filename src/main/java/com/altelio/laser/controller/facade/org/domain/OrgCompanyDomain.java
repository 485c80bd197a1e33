/*
 * Describes one company of the org back end together with its employees. The nested
 * orgEmployeeDomainList holds OrgEmployeeDomain entries, so when the company is serialized to JSON
 * its employees travel inside it. OrgCompanyReDomain extends it without adding fields.
 */
package com.altelio.laser.controller.facade.org.domain;

import java.util.List;

/**
 * Company data exchanged with the org back end.
 */
public class OrgCompanyDomain {

	private String companyCode;

	private Integer dataState;

	private String companyName;

	private String companyShortname;

	private String companyType;

	/**
	 * May be null or empty. The setter stores the caller's list reference itself, so later changes
	 * to that list show through the getter.
	 */
	private List<OrgEmployeeDomain> orgEmployeeDomainList;

	private String tenantCode;

	/**
	 * userinfoCode ties the company to a userinfo record only by code, and the code is not checked
	 * here.
	 */
	private String userinfoCode;

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyShortname() {
		return companyShortname;
	}

	public void setCompanyShortname(String companyShortname) {
		this.companyShortname = companyShortname;
	}

	public String getCompanyType() {
		return companyType;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public List<OrgEmployeeDomain> getOrgEmployeeDomainList() {
		return orgEmployeeDomainList;
	}

	public void setOrgEmployeeDomainList(List<OrgEmployeeDomain> orgEmployeeDomainList) {
		this.orgEmployeeDomainList = orgEmployeeDomainList;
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
