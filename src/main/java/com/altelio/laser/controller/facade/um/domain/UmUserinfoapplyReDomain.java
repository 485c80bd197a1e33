/*
 * Adds memo and qualityQtypeCode on top of every field of UmUserinfoapplyDomain. An instance can
 * therefore be passed wherever the base type is expected, such as
 * UserServiceRepository.updateUserinfoapply.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * Userinfoapply data returned by the um back end.
 */
public class UmUserinfoapplyReDomain extends UmUserinfoapplyDomain {

	private String memo;

	private String qualityQtypeCode;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getQualityQtypeCode() {
		return qualityQtypeCode;
	}

	public void setQualityQtypeCode(String qualityQtypeCode) {
		this.qualityQtypeCode = qualityQtypeCode;
	}
}
