/*
 * Holds one member row of a group. groupCode, groupName and groupType repeat the parent group's
 * values so each row can stand alone. The userinfo fields use the same names as UmUserDomainBean,
 * so a copy by property name from a user record fills them.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * Group list data exchanged with the um back end.
 */
public class UmGroupListDomain {

	/**
	 * Boxed Integer, null until a value is set. It identifies the row, while groupCode ties it to
	 * its group.
	 */
	private Integer groupListId;

	/**
	 * Boxed, so null when absent; unboxing it then throws.
	 */
	private Integer dataState;

	/**
	 * Nothing here checks that it matches the groupCode of the UmGroupReDomain whose list holds
	 * this row.
	 */
	private String groupCode;

	private String groupName;

	/**
	 * A String, so text ordering puts "10" before "9". Parse it before sorting by number.
	 */
	private String groupSort;

	private String groupType;

	/**
	 * memberCode/memberName and memberScode/memberSname are two separate code and name pairs.
	 * Setting one pair never touches the other.
	 */
	private String memberCode;

	private String memberName;

	private String memberScode;

	private String memberSname;

	/**
	 * Set and returned as given, with no default.
	 */
	private String tenantCode;

	/**
	 * userCode and userName are separate from the userinfo-prefixed fields below.
	 */
	private String userCode;

	private String userName;

	/**
	 * Shares its name with fields in UmUserDomainBean and CtCustrelEmpReDomain, so rows can be
	 * matched to those records on it.
	 */
	private String userinfoCode;

	private String userinfoCompname;

	private String userinfoPhone;

	/**
	 * Boxed Integer, as in UmUserDomainBean. Use equals to compare two values, since == on Integer
	 * compares references.
	 */
	private Integer userinfoType;

	public Integer getGroupListId() {
		return groupListId;
	}

	public void setGroupListId(Integer groupListId) {
		this.groupListId = groupListId;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupSort() {
		return groupSort;
	}

	public void setGroupSort(String groupSort) {
		this.groupSort = groupSort;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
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

	public String getMemberScode() {
		return memberScode;
	}

	public void setMemberScode(String memberScode) {
		this.memberScode = memberScode;
	}

	public String getMemberSname() {
		return memberSname;
	}

	public void setMemberSname(String memberSname) {
		this.memberSname = memberSname;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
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

	public String getUserinfoCode() {
		return userinfoCode;
	}

	public void setUserinfoCode(String userinfoCode) {
		this.userinfoCode = userinfoCode;
	}

	public String getUserinfoCompname() {
		return userinfoCompname;
	}

	public void setUserinfoCompname(String userinfoCompname) {
		this.userinfoCompname = userinfoCompname;
	}

	public String getUserinfoPhone() {
		return userinfoPhone;
	}

	public void setUserinfoPhone(String userinfoPhone) {
		this.userinfoPhone = userinfoPhone;
	}

	public Integer getUserinfoType() {
		return userinfoType;
	}

	public void setUserinfoType(Integer userinfoType) {
		this.userinfoType = userinfoType;
	}
}
