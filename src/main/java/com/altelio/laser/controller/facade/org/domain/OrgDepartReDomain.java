/*
 * Holds one department as the org back end returns it: its code, name, state, owning company code
 * and departPcode. Each property is a plain getter and setter pair, so a value the answer lacks
 * stays null.
 */
package com.altelio.laser.controller.facade.org.domain;

/**
 * Depart data returned by the org back end.
 */
public class OrgDepartReDomain {

	private String departCode;

	/**
	 * An Integer, so an absent state reads as null, not 0.
	 */
	private Integer dataState;

	private String companyCode;

	private String departName;

	private String departPcode;

	public String getDepartCode() {
		return departCode;
	}

	public void setDepartCode(String departCode) {
		this.departCode = departCode;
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

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getDepartPcode() {
		return departPcode;
	}

	public void setDepartPcode(String departPcode) {
		this.departPcode = departPcode;
	}
}
