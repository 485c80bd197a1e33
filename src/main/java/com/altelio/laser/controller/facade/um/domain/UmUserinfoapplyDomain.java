/*
 * Holds one apply record as mutable properties with plain getters and setters and no other logic,
 * so every field starts null and nothing is validated or converted. The record nests a list of
 * UmUserinfoapplyQuaDomain rows, and UmUserinfoapplyReDomain extends it with two more fields.
 * UserServiceRepository sends instances through saveUserinfoapply,
 * saveUserinfoapplyNotUpdateUserinfo, updateUserinfoapply and updateUserinfoapplyParentCode. It
 * reads the subtype back from getUserinfoapply, getUserinfoapplyByCode and the apply page queries.
 */
package com.altelio.laser.controller.facade.um.domain;

import java.util.List;

/**
 * Userinfoapply data exchanged with the um back end.
 */
public class UmUserinfoapplyDomain {

	/**
	 * Boxed Integer, so an unset id stays null rather than 0.
	 * UserServiceRepository.getUserinfoapply looks a record up by this value, while
	 * getUserinfoapplyByCode uses userinfoapplyCode together with tenantCode instead.
	 */
	private Integer userinfoapplyId;

	private String userinfoapplyCode;

	/**
	 * Kept as an Integer so null (unset) stays distinct from 0.
	 * UserServiceRepository.updateUserinfoapplyUserState and updateUserinfoapplyUserStateByCode
	 * send a new and an old Integer state alongside the id or code.
	 */
	private Integer dataState;

	private String qualityCode;

	private String qualityName;

	private String qualityQtypeName;

	private String roleCode;

	private String tenantCode;

	/**
	 * May stay null when no rows are set, because nothing here replaces null with an empty list,
	 * so readers must check before iterating.
	 */
	private List<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaList;

	private String userCode;

	private String userNickname;

	private String userPhone;

	private String userinfoCode;

	private String userinfoCompname;

	/**
	 * Both dates in this type, this one and userinfoapplyDate, are plain Strings, so whatever text
	 * is set is carried without parsing or format checks. UmUserinfoblakDomain, by contrast, holds
	 * its date as java.util.Date.
	 */
	private String userinfoDate;

	private String userinfoParentCode;

	private String userinfoParentName;

	private String userinfoPhone;

	/**
	 * userinfoType and userinfoapplyType are boxed Integers, so each may be null, and no range is
	 * enforced here.
	 */
	private Integer userinfoType;

	private String userinfoapplyDate;

	private String userinfoapplyRemark;

	private Integer userinfoapplyType;

	private String userinfoapplyUname;

	private String userinfoapplyUser;

	public Integer getUserinfoapplyId() {
		return userinfoapplyId;
	}

	public void setUserinfoapplyId(Integer userinfoapplyId) {
		this.userinfoapplyId = userinfoapplyId;
	}

	public String getUserinfoapplyCode() {
		return userinfoapplyCode;
	}

	public void setUserinfoapplyCode(String userinfoapplyCode) {
		this.userinfoapplyCode = userinfoapplyCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getQualityCode() {
		return qualityCode;
	}

	public void setQualityCode(String qualityCode) {
		this.qualityCode = qualityCode;
	}

	public String getQualityName() {
		return qualityName;
	}

	public void setQualityName(String qualityName) {
		this.qualityName = qualityName;
	}

	public String getQualityQtypeName() {
		return qualityQtypeName;
	}

	public void setQualityQtypeName(String qualityQtypeName) {
		this.qualityQtypeName = qualityQtypeName;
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

	public List<UmUserinfoapplyQuaDomain> getUmUserinfoapplyQuaList() {
		return umUserinfoapplyQuaList;
	}

	/**
	 * Stores the caller's list reference itself rather than a copy. Later edits to that list, or
	 * to the one returned by the getter, therefore show up in this object.
	 */
	public void setUmUserinfoapplyQuaList(List<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaList) {
		this.umUserinfoapplyQuaList = umUserinfoapplyQuaList;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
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

	public String getUserinfoDate() {
		return userinfoDate;
	}

	public void setUserinfoDate(String userinfoDate) {
		this.userinfoDate = userinfoDate;
	}

	public String getUserinfoParentCode() {
		return userinfoParentCode;
	}

	public void setUserinfoParentCode(String userinfoParentCode) {
		this.userinfoParentCode = userinfoParentCode;
	}

	public String getUserinfoParentName() {
		return userinfoParentName;
	}

	public void setUserinfoParentName(String userinfoParentName) {
		this.userinfoParentName = userinfoParentName;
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

	public String getUserinfoapplyDate() {
		return userinfoapplyDate;
	}

	public void setUserinfoapplyDate(String userinfoapplyDate) {
		this.userinfoapplyDate = userinfoapplyDate;
	}

	public String getUserinfoapplyRemark() {
		return userinfoapplyRemark;
	}

	public void setUserinfoapplyRemark(String userinfoapplyRemark) {
		this.userinfoapplyRemark = userinfoapplyRemark;
	}

	public Integer getUserinfoapplyType() {
		return userinfoapplyType;
	}

	public void setUserinfoapplyType(Integer userinfoapplyType) {
		this.userinfoapplyType = userinfoapplyType;
	}

	public String getUserinfoapplyUname() {
		return userinfoapplyUname;
	}

	public void setUserinfoapplyUname(String userinfoapplyUname) {
		this.userinfoapplyUname = userinfoapplyUname;
	}

	public String getUserinfoapplyUser() {
		return userinfoapplyUser;
	}

	public void setUserinfoapplyUser(String userinfoapplyUser) {
		this.userinfoapplyUser = userinfoapplyUser;
	}
}
