package com.altelio.laser.controller.facade.um.domain;

/**
 * Custrel emp data returned by the um back end.
 */
public class CtCustrelEmpReDomain {

	/**
	 * The only field; it is null until set.
	 */
	private String userinfoCode;

	public String getUserinfoCode() {
		return userinfoCode;
	}

	public void setUserinfoCode(String userinfoCode) {
		this.userinfoCode = userinfoCode;
	}
}
