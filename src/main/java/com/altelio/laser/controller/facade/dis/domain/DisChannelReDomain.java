/*
 * Holds one channel as the dis channel page query returns it. DisChannelServiceRepository rebinds
 * each list element of the page into this type, so a property the answer lacks stays null.
 */
package com.altelio.laser.controller.facade.dis.domain;

/**
 * Channel data returned by the dis back end.
 */
public class DisChannelReDomain {

	private String channelCode;

	private Integer dataState;

	private String channelName;

	/**
	 * memberCcode and memberName arrive together from the back end, and nothing here checks them
	 * against each other.
	 */
	private String memberCcode;

	private String memberName;

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getMemberCcode() {
		return memberCcode;
	}

	public void setMemberCcode(String memberCcode) {
		this.memberCcode = memberCcode;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
}
