/*
 * Base userinfo record that UmUserinfoDomainBean and UmUserinfoReDomain extend: an id, a code, a
 * data state, a group id, a company name, a phone and a type. The fields are private, so
 * subclasses reach them only through these getters and setters. The numeric fields are Integer, so
 * an unset id, state or type reads back as null rather than zero.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * Userinfo data exchanged with the um back end.
 */
public class UmUserinfoDomain {

	private Integer userinfoId;

	private String userinfoCode;

	private Integer dataState;

	private String groupId;

	private String userinfoCompname;

	private String userinfoPhone;

	private Integer userinfoType;

	public Integer getUserinfoId() {
		return userinfoId;
	}

	public void setUserinfoId(Integer userinfoId) {
		this.userinfoId = userinfoId;
	}

	public String getUserinfoCode() {
		return userinfoCode;
	}

	public void setUserinfoCode(String userinfoCode) {
		this.userinfoCode = userinfoCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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
