/*
 * Holds a channel entry for a userinfo record in five String fields: channelCode, tenantCode,
 * userinfoCode, and the userinfoChannelKey and userinfoChannelVaule pair. Setters store each value
 * unchanged and getters return it, with no validation, so any field may be null or empty.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * Userinfo channel data returned by the um back end.
 */
public class UmUserinfoChannelReDomain {

	private String channelCode;

	private String tenantCode;

	private String userinfoChannelKey;

	private String userinfoChannelVaule;

	private String userinfoCode;

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getUserinfoChannelKey() {
		return userinfoChannelKey;
	}

	public void setUserinfoChannelKey(String userinfoChannelKey) {
		this.userinfoChannelKey = userinfoChannelKey;
	}

	public String getUserinfoChannelVaule() {
		return userinfoChannelVaule;
	}

	public void setUserinfoChannelVaule(String userinfoChannelVaule) {
		this.userinfoChannelVaule = userinfoChannelVaule;
	}

	public String getUserinfoCode() {
		return userinfoCode;
	}

	public void setUserinfoCode(String userinfoCode) {
		this.userinfoCode = userinfoCode;
	}
}
