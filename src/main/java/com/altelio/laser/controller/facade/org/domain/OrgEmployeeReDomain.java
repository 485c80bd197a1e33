package com.altelio.laser.controller.facade.org.domain;

/**
 * Employee data returned by the org back end.
 */
public class OrgEmployeeReDomain extends OrgEmployeeDomain {

	/**
	 * Present only on the returned type. OrgEmployeeDomain carries just companyCode.
	 */
	private String companyShortname;

	public String getCompanyShortname() {
		return companyShortname;
	}

	public void setCompanyShortname(String companyShortname) {
		this.companyShortname = companyShortname;
	}
}
