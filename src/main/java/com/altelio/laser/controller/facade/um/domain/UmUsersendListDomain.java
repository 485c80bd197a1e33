/*
 * Has the same four-field shape as UmUsersendDomain, but with its own id and code names.
 * UmUsersendListServiceRepository sends it on save and update and reads back
 * UmUsersendListReDomain. The dataState field is a boxed Integer, so null and 0 stay distinct.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * A user-info push detail record, found by id or code and moved by its state.
 */
public class UmUsersendListDomain {

	private Integer usersendListId;

	private String usersendListCode;

	private Integer dataState;

	private String tenantCode;

	public Integer getUsersendListId() {
		return usersendListId;
	}

	public void setUsersendListId(Integer usersendListId) {
		this.usersendListId = usersendListId;
	}

	public String getUsersendListCode() {
		return usersendListCode;
	}

	public void setUsersendListCode(String usersendListCode) {
		this.usersendListCode = usersendListCode;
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
