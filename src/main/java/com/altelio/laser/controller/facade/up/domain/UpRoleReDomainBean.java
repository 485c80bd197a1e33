package com.altelio.laser.controller.facade.up.domain;

/**
 * Role data returned by the up back end.
 */
public class UpRoleReDomainBean {

	/**
	 * The one field this bean carries from the role answer.
	 */
	private String roleName;

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
