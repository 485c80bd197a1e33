/*
 * Holds the shop fields that ScShopdeServiceRepository.saveShopde sends under the key
 * scShopdeDomain. These are the member's code and name, the shopde name, the company and exchange
 * URL strings, and the tenant code. Paged reads return ScShopdeReDomain instead, which does not
 * extend this class.
 */
package com.altelio.laser.controller.facade.sc.domain;

/**
 * Shopde data exchanged with the sc back end.
 */
public class ScShopdeDomain {

	private String memberCode;

	private String memberName;

	/**
	 * Both URL fields are plain Strings, set and returned as given with no format check here.
	 */
	private String shopdeCompanyurl;

	private String shopdeExchangeurl;

	private String shopdeName;

	/**
	 * Null until the caller sets it; nothing in this class fills it in.
	 */
	private String tenantCode;

	public String getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getShopdeCompanyurl() {
		return shopdeCompanyurl;
	}

	public void setShopdeCompanyurl(String shopdeCompanyurl) {
		this.shopdeCompanyurl = shopdeCompanyurl;
	}

	public String getShopdeExchangeurl() {
		return shopdeExchangeurl;
	}

	public void setShopdeExchangeurl(String shopdeExchangeurl) {
		this.shopdeExchangeurl = shopdeExchangeurl;
	}

	public String getShopdeName() {
		return shopdeName;
	}

	public void setShopdeName(String shopdeName) {
		this.shopdeName = shopdeName;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
