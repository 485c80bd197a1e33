/*
 * Holds an address's default flag, member value and phone, all as Strings that are null until set.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * Address data exchanged with the um back end.
 */
public class UmAddressDomain {

	/**
	 * A String, not a boolean, so the receiver decides which text counts as the default.
	 */
	private String addressDefault;

	private String addressMember;

	private String addressPhone;

	public String getAddressDefault() {
		return addressDefault;
	}

	public void setAddressDefault(String addressDefault) {
		this.addressDefault = addressDefault;
	}

	public String getAddressMember() {
		return addressMember;
	}

	public void setAddressMember(String addressMember) {
		this.addressMember = addressMember;
	}

	public String getAddressPhone() {
		return addressPhone;
	}

	public void setAddressPhone(String addressPhone) {
		this.addressPhone = addressPhone;
	}
}
