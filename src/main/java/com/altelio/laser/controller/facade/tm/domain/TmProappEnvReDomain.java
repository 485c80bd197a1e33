/*
 * Holds a proapp code with its env domain and tginfo exchange URL. UmUserDomainBean carries a list
 * of these in its tmProappEnvList field.
 */
package com.altelio.laser.controller.facade.tm.domain;

/**
 * Proapp env data, given with a merchant's user data.
 */
public class TmProappEnvReDomain {

	private String proappCode;

	private String proappEnvDomain;

	/**
	 * A plain String, set and returned with no URL check here.
	 */
	private String tginfoExchangeurl;

	public String getProappCode() {
		return proappCode;
	}

	public void setProappCode(String proappCode) {
		this.proappCode = proappCode;
	}

	public String getProappEnvDomain() {
		return proappEnvDomain;
	}

	public void setProappEnvDomain(String proappEnvDomain) {
		this.proappEnvDomain = proappEnvDomain;
	}

	public String getTginfoExchangeurl() {
		return tginfoExchangeurl;
	}

	public void setTginfoExchangeurl(String tginfoExchangeurl) {
		this.tginfoExchangeurl = tginfoExchangeurl;
	}
}
