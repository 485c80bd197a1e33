/*
 * Holds one settlement-user record that ShShsettlUserServiceRepository sends for both save and
 * update under the key shShsettlUserDomain. ShShsettlUserReDomain extends this class with no
 * fields of its own, so paged results carry exactly these fields.
 */
package com.altelio.laser.controller.facade.sh.domain;

/**
 * Shsettl user data exchanged with the sh back end.
 */
public class ShShsettlUserDomain {

	/**
	 * Boxed Integer that stays null until a value is set. An update form that leaves it null
	 * carries no id in this field.
	 */
	private Integer shsettlUserId;

	/**
	 * memberBcode and memberBname form a code and name pair kept apart from memberCode and
	 * memberName. The bean never checks one pair against the other.
	 */
	private String memberBcode;

	private String memberBname;

	private String memberCode;

	private String memberName;

	/**
	 * shsettlCode, shsettlName and shsettlType use the same names as the fields of
	 * ShShsettlReDomain, so a copy by property name carries them across.
	 */
	private String shsettlCode;

	private String shsettlName;

	private String shsettlType;

	/**
	 * A plain String that is set and returned as given.
	 */
	private String shsettlUserInvite;

	/**
	 * Null until the caller sets it; nothing in this class defaults it.
	 */
	private String tenantCode;

	public Integer getShsettlUserId() {
		return shsettlUserId;
	}

	public void setShsettlUserId(Integer shsettlUserId) {
		this.shsettlUserId = shsettlUserId;
	}

	public String getMemberBcode() {
		return memberBcode;
	}

	public void setMemberBcode(String memberBcode) {
		this.memberBcode = memberBcode;
	}

	public String getMemberBname() {
		return memberBname;
	}

	public void setMemberBname(String memberBname) {
		this.memberBname = memberBname;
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

	public String getShsettlCode() {
		return shsettlCode;
	}

	public void setShsettlCode(String shsettlCode) {
		this.shsettlCode = shsettlCode;
	}

	public String getShsettlName() {
		return shsettlName;
	}

	public void setShsettlName(String shsettlName) {
		this.shsettlName = shsettlName;
	}

	public String getShsettlType() {
		return shsettlType;
	}

	public void setShsettlType(String shsettlType) {
		this.shsettlType = shsettlType;
	}

	public String getShsettlUserInvite() {
		return shsettlUserInvite;
	}

	public void setShsettlUserInvite(String shsettlUserInvite) {
		this.shsettlUserInvite = shsettlUserInvite;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
