/*
 * Holds only a department code and name from the org back end, without the state or company that
 * OrgDepartReDomain carries.
 */
package com.altelio.laser.controller.facade.org.domain;

/**
 * Departemp data returned by the org back end.
 */
public class OrgDepartempReDomain {

	private String departCode;

	private String departName;

	public String getDepartCode() {
		return departCode;
	}

	public void setDepartCode(String departCode) {
		this.departCode = departCode;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}
}
