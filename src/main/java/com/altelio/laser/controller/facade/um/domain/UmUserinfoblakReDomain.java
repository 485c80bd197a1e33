package com.altelio.laser.controller.facade.um.domain;

/**
 * Userinfoblak data returned by the um back end: a blacklist record, 0 in force, -1 lifted.
 */
public class UmUserinfoblakReDomain extends UmUserinfoblakDomain {

	/**
	 * Removal goes by this id: updateToRemoveBlacklist takes ids as one string, not whole records.
	 */
	private Integer userinfoblakId;

	/**
	 * Null until set. Unboxing it without a check throws NullPointerException.
	 */
	private Integer dataState;

	public Integer getUserinfoblakId() {
		return userinfoblakId;
	}

	public void setUserinfoblakId(Integer userinfoblakId) {
		this.userinfoblakId = userinfoblakId;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}
}
