/*
 * Holds one Qua entry of a userinfo record in four String fields: userinfoCode, userinfoQuaKey,
 * and two separate values, userinfoQuaVaule and userinfoQuaVaule1. UmUserinfoQuaReDomain extends
 * it without adding members, and the setters store values unchanged.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * Userinfo qua data exchanged with the um back end.
 */
public class UmUserinfoQuaDomain {

	private String userinfoCode;

	private String userinfoQuaKey;

	private String userinfoQuaVaule;

	private String userinfoQuaVaule1;

	public String getUserinfoCode() {
		return userinfoCode;
	}

	public void setUserinfoCode(String userinfoCode) {
		this.userinfoCode = userinfoCode;
	}

	public String getUserinfoQuaKey() {
		return userinfoQuaKey;
	}

	public void setUserinfoQuaKey(String userinfoQuaKey) {
		this.userinfoQuaKey = userinfoQuaKey;
	}

	public String getUserinfoQuaVaule() {
		return userinfoQuaVaule;
	}

	public void setUserinfoQuaVaule(String userinfoQuaVaule) {
		this.userinfoQuaVaule = userinfoQuaVaule;
	}

	public String getUserinfoQuaVaule1() {
		return userinfoQuaVaule1;
	}

	public void setUserinfoQuaVaule1(String userinfoQuaVaule1) {
		this.userinfoQuaVaule1 = userinfoQuaVaule1;
	}
}
