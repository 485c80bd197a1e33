/*
 * Holds the values shown as a user's personal info. userEmial, userPhone and userinfoCertNo have
 * the same names as fields in UmUserDomainBean, so a copy by property name fills them. name,
 * userBirthday, userSex and companyShortname have no field of that name in UmUserDomainBean and
 * must be set by hand.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * A user's personal info, made by the controller from the user's and the employee's records.
 */
public class PersonalInfoBean {

	private String companyShortname;

	private String name;

	/**
	 * A String, so no date format is enforced here.
	 */
	private String userBirthday;

	/**
	 * Spelled userEmial, as in UmUserDomainBean. A rename must be made in both for name-based
	 * copies to keep working.
	 */
	private String userEmial;

	private String userPhone;

	/**
	 * A String with no fixed set of values enforced here.
	 */
	private String userSex;

	private String userinfoCertNo;

	public String getCompanyShortname() {
		return companyShortname;
	}

	public void setCompanyShortname(String companyShortname) {
		this.companyShortname = companyShortname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getUserEmial() {
		return userEmial;
	}

	public void setUserEmial(String userEmial) {
		this.userEmial = userEmial;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserinfoCertNo() {
		return userinfoCertNo;
	}

	public void setUserinfoCertNo(String userinfoCertNo) {
		this.userinfoCertNo = userinfoCertNo;
	}
}
