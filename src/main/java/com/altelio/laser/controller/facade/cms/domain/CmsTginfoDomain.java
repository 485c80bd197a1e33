/*
 * Describes one tginfo entry sent in a batch to the cms back end. CmsTginfoServiceRepository
 * passes a list of these as the single parameter cmsTginfoDomainList, which the base class
 * serializes to JSON with the rest of the call. Every field is a wrapper type or a String, so a
 * field left unset stays null instead of taking a default such as 0.
 */
package com.altelio.laser.controller.facade.cms.domain;

/**
 * Tginfo data exchanged with the cms back end.
 */
public class CmsTginfoDomain {

	private Integer dataOpbillstate;

	/**
	 * memberCode and memberName are set separately, and nothing here checks that they name the
	 * same member.
	 */
	private String memberCode;

	private String memberName;

	private String oauthEnvCode;

	private String proappCode;

	private String tenantCode;

	/**
	 * The two URL fields are plain strings with no format check.
	 */
	private String tginfoCompanyurl;

	private String tginfoExchangeurl;

	private String tginfoName;

	private Integer tginfoType;

	public Integer getDataOpbillstate() {
		return dataOpbillstate;
	}

	public void setDataOpbillstate(Integer dataOpbillstate) {
		this.dataOpbillstate = dataOpbillstate;
	}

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

	public String getOauthEnvCode() {
		return oauthEnvCode;
	}

	public void setOauthEnvCode(String oauthEnvCode) {
		this.oauthEnvCode = oauthEnvCode;
	}

	public String getProappCode() {
		return proappCode;
	}

	public void setProappCode(String proappCode) {
		this.proappCode = proappCode;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getTginfoCompanyurl() {
		return tginfoCompanyurl;
	}

	public void setTginfoCompanyurl(String tginfoCompanyurl) {
		this.tginfoCompanyurl = tginfoCompanyurl;
	}

	public String getTginfoExchangeurl() {
		return tginfoExchangeurl;
	}

	public void setTginfoExchangeurl(String tginfoExchangeurl) {
		this.tginfoExchangeurl = tginfoExchangeurl;
	}

	public String getTginfoName() {
		return tginfoName;
	}

	public void setTginfoName(String tginfoName) {
		this.tginfoName = tginfoName;
	}

	public Integer getTginfoType() {
		return tginfoType;
	}

	public void setTginfoType(Integer tginfoType) {
		this.tginfoType = tginfoType;
	}
}
