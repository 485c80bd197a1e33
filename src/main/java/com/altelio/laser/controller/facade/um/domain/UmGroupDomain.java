/*
 * Holds one group's id, code, name, type, URL, dataState and owner codes. UmGroupReDomain extends
 * it with a groupSort and the group's member rows.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * Group data exchanged with the um back end.
 */
public class UmGroupDomain {

	/**
	 * Boxed Integer that stays null until a value is set, apart from the String groupCode. Compare
	 * two ids with equals, not ==, which compares Integer references.
	 */
	private Integer groupId;

	private String groupCode;

	/**
	 * Boxed, so null when absent; unboxing it then throws.
	 */
	private Integer dataState;

	private String groupName;

	private String groupType;

	private String groupUrl;

	/**
	 * memberScode has the same name as a field in UmGroupListDomain, so a group and its rows can
	 * be matched on it by name.
	 */
	private String memberScode;

	/**
	 * tenantCode and userCode are set and returned as given; nothing here checks them against a
	 * group's rows.
	 */
	private String tenantCode;

	private String userCode;

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getGroupUrl() {
		return groupUrl;
	}

	public void setGroupUrl(String groupUrl) {
		this.groupUrl = groupUrl;
	}

	public String getMemberScode() {
		return memberScode;
	}

	public void setMemberScode(String memberScode) {
		this.memberScode = memberScode;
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
}
