package com.altelio.laser.controller.core.auth;

/**
 * The id and name of the signed-in user.
 */
public class UserInfo {

	/**
	 * Boxed, so an unset id is null rather than 0.
	 */
	private Integer userId;

	private String userName;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
