/*
 * Adds the area's name, remark, tenant and appmanageIcode to the fields inherited from
 * BsAreaDomain. BsAreaServiceRepository binds the answers of getArea, queryAreaList and
 * queryAreaPage into this type, and saveArea takes it as its argument.
 */
package com.altelio.laser.controller.facade.bs.domain;

/**
 * Area data returned by the bs back end.
 */
public class BsAreaReDomain extends BsAreaDomain {

	private String appmanageIcode;

	private String areaName;

	private String areaRemark;

	private String tenantCode;

	public String getAppmanageIcode() {
		return appmanageIcode;
	}

	public void setAppmanageIcode(String appmanageIcode) {
		this.appmanageIcode = appmanageIcode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaRemark() {
		return areaRemark;
	}

	public void setAreaRemark(String areaRemark) {
		this.areaRemark = areaRemark;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
