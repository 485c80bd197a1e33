/*
 * Holds the two string properties of a falg setting entry; DdFalgSettingServiceRepository rebinds
 * each element of its page result into this type.
 */
package com.altelio.laser.controller.facade.dd.domain;

/**
 * Falg setting data returned by the dd back end.
 */
public class DdFalgSettingReDomain {

	private String flagSettingInfo;

	private String flagSettingPro;

	public String getFlagSettingInfo() {
		return flagSettingInfo;
	}

	public void setFlagSettingInfo(String flagSettingInfo) {
		this.flagSettingInfo = flagSettingInfo;
	}

	public String getFlagSettingPro() {
		return flagSettingPro;
	}

	public void setFlagSettingPro(String flagSettingPro) {
		this.flagSettingPro = flagSettingPro;
	}
}
