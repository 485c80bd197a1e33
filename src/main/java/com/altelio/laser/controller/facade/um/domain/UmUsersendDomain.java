/*
 * Carries an id, a code, a dataState and a tenant code as plain mutable properties, all starting
 * null. UmUsersendServiceRepository sends this type on save and update, and reads back the
 * UmUsersendReDomain subtype, which adds nothing.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * A user-info push record, found by id or code and moved by its state.
 */
public class UmUsersendDomain {

	private Integer usersendId;

	private String usersendCode;

	private Integer dataState;

	private String tenantCode;

	public Integer getUsersendId() {
		return usersendId;
	}

	public void setUsersendId(Integer usersendId) {
		this.usersendId = usersendId;
	}

	public String getUsersendCode() {
		return usersendCode;
	}

	public void setUsersendCode(String usersendCode) {
		this.usersendCode = usersendCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
