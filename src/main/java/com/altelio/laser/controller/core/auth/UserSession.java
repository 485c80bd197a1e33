/*
 * Holds the signed-in user between requests, one instance being stored in the HTTP session under
 * SESSION_KEY and read back from it. Every property is a plain getter and setter pair with no
 * checks, so any field may be null until it is set. Being Serializable lets the servlet container
 * write the session out. Every field is an Integer or a String, and a new field must stay
 * serializable too.
 */
package com.altelio.laser.controller.core.auth;

/**
 * The signed-in user, kept in the HTTP session under {@link #SESSION_KEY}: the user, the member (userPcode) it belongs to and the member's name, quality and region.
 */
public class UserSession implements java.io.Serializable {

	/**
	 * Kept fixed, so a class with added fields can still read sessions serialized earlier, the new
	 * fields coming back null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The attribute name that both the writer and the reader of the session must use; any other
	 * name finds no session.
	 */
	public static final String SESSION_KEY = "userSession";

	/**
	 * An Integer, so an unset id is null rather than 0, and unboxing it into an int before it is
	 * set throws.
	 */
	private Integer userId;

	private String userCode;

	private String userName;

	private String userNickname;

	private String userPhone;

	private String roleCode;

	private String tenantCode;

	private String userPcode;

	private String merberCompname;

	private String userinfoQuality;

	private String userinfoParentCode;

	private String userinfoOcode;

	/**
	 * The province, city and area codes are set independently, and nothing here keeps them
	 * consistent with one another.
	 */
	private String provinceCode;

	private String cityCode;

	private String areaCode;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getUserPcode() {
		return userPcode;
	}

	public void setUserPcode(String userPcode) {
		this.userPcode = userPcode;
	}

	public String getMerberCompname() {
		return merberCompname;
	}

	public void setMerberCompname(String merberCompname) {
		this.merberCompname = merberCompname;
	}

	public String getUserinfoQuality() {
		return userinfoQuality;
	}

	public void setUserinfoQuality(String userinfoQuality) {
		this.userinfoQuality = userinfoQuality;
	}

	public String getUserinfoParentCode() {
		return userinfoParentCode;
	}

	public void setUserinfoParentCode(String userinfoParentCode) {
		this.userinfoParentCode = userinfoParentCode;
	}

	public String getUserinfoOcode() {
		return userinfoOcode;
	}

	public void setUserinfoOcode(String userinfoOcode) {
		this.userinfoOcode = userinfoOcode;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
}
