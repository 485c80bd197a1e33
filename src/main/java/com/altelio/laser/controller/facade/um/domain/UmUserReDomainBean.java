/*
 * Carries user fields on top of those inherited from UmUserDomainBean, each in a private field
 * with a matching getter and setter. It adds no logic: a setter stores the value exactly as passed
 * and the getter returns it, so nothing is checked, trimmed or copied. Flags and statuses use the
 * wrapper types Boolean and Integer, so an unset value reads back as null rather than false or
 * zero.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * User data returned by the um back end.
 */
public class UmUserReDomainBean extends UmUserDomainBean {

	private String departName;

	private String memo;

	/**
	 * Boolean rather than boolean, so a caller that unboxes it, as in if (getMerchantFlag()),
	 * throws NullPointerException while it is unset.
	 */
	private Boolean merchantFlag;

	private Integer merchantStatus;

	private Boolean shopFlag;

	private Integer shopStatus;

	/**
	 * Kept as a String, so no date format is enforced here; whatever text is set comes back
	 * unchanged.
	 */
	private String userBirthday;

	private String userCacode;

	private String userOcode;

	private String userPaywd;

	private String userPwsswd;

	private String userRoleName;

	private String userSex;

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Boolean getMerchantFlag() {
		return merchantFlag;
	}

	public void setMerchantFlag(Boolean merchantFlag) {
		this.merchantFlag = merchantFlag;
	}

	public Integer getMerchantStatus() {
		return merchantStatus;
	}

	public void setMerchantStatus(Integer merchantStatus) {
		this.merchantStatus = merchantStatus;
	}

	public Boolean getShopFlag() {
		return shopFlag;
	}

	public void setShopFlag(Boolean shopFlag) {
		this.shopFlag = shopFlag;
	}

	public Integer getShopStatus() {
		return shopStatus;
	}

	public void setShopStatus(Integer shopStatus) {
		this.shopStatus = shopStatus;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getUserCacode() {
		return userCacode;
	}

	public void setUserCacode(String userCacode) {
		this.userCacode = userCacode;
	}

	public String getUserOcode() {
		return userOcode;
	}

	public void setUserOcode(String userOcode) {
		this.userOcode = userOcode;
	}

	public String getUserPaywd() {
		return userPaywd;
	}

	public void setUserPaywd(String userPaywd) {
		this.userPaywd = userPaywd;
	}

	public String getUserPwsswd() {
		return userPwsswd;
	}

	public void setUserPwsswd(String userPwsswd) {
		this.userPwsswd = userPwsswd;
	}

	public String getUserRoleName() {
		return userRoleName;
	}

	public void setUserRoleName(String userRoleName) {
		this.userRoleName = userRoleName;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
}
