/*
 * Holds one channel's code together with the member's own open and close times, business check,
 * packing fee and transport value, all as Strings that are null until set.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * A dis channel with the member's own settings for it, made by the controller.
 */
public class UmStoreChannelSendDomain {

	/**
	 * Both times are Strings, so no time format is enforced. Text comparison only orders them
	 * correctly if every value uses the same zero-padded form, for example "09:00" rather than
	 * "9:00".
	 */
	private String channelCloseTime;

	private String channelCode;

	private String channelOpenTime;

	/**
	 * A String, not a boolean, so the receiver decides which text means on.
	 */
	private String checkBusiness;

	/**
	 * Kept as text, so any sum needs parsing first, for example into BigDecimal, before
	 * arithmetic. A blank or malformed value would then fail to parse.
	 */
	private String packingFee;

	/**
	 * Spelled transportFree, and used as it stands; JSON or form binding by property name must use
	 * this exact spelling.
	 */
	private String transportFree;

	public String getChannelCloseTime() {
		return channelCloseTime;
	}

	public void setChannelCloseTime(String channelCloseTime) {
		this.channelCloseTime = channelCloseTime;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelOpenTime() {
		return channelOpenTime;
	}

	public void setChannelOpenTime(String channelOpenTime) {
		this.channelOpenTime = channelOpenTime;
	}

	public String getCheckBusiness() {
		return checkBusiness;
	}

	public void setCheckBusiness(String checkBusiness) {
		this.checkBusiness = checkBusiness;
	}

	public String getPackingFee() {
		return packingFee;
	}

	public void setPackingFee(String packingFee) {
		this.packingFee = packingFee;
	}

	public String getTransportFree() {
		return transportFree;
	}

	public void setTransportFree(String transportFree) {
		this.transportFree = transportFree;
	}
}
