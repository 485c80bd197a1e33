/*
 * Holds a compact set of store fields for a userinfo record: its code and company name, opening
 * and closing times, distribution and map settings, and packingFee and transportFree. Every field
 * is a String, including the times and fees, so no format, range or number is checked here: a
 * setter stores the text as given and the getter returns it unchanged. Code that does arithmetic
 * or time comparisons on these values must parse them first and handle null, empty or malformed
 * text itself.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * Userinfo simple data exchanged with the um back end.
 */
public class UmUserinfoSimpleDomain {

	private String packingFee;

	private String storeCloseTime;

	private String storeDistribution;

	private String storeMapDistribution;

	private String storeMapLocation;

	private String storeOpenTime;

	private String transportFree;

	private String userinfoCode;

	private String userinfoCompname;

	public String getPackingFee() {
		return packingFee;
	}

	public void setPackingFee(String packingFee) {
		this.packingFee = packingFee;
	}

	public String getStoreCloseTime() {
		return storeCloseTime;
	}

	public void setStoreCloseTime(String storeCloseTime) {
		this.storeCloseTime = storeCloseTime;
	}

	public String getStoreDistribution() {
		return storeDistribution;
	}

	public void setStoreDistribution(String storeDistribution) {
		this.storeDistribution = storeDistribution;
	}

	public String getStoreMapDistribution() {
		return storeMapDistribution;
	}

	public void setStoreMapDistribution(String storeMapDistribution) {
		this.storeMapDistribution = storeMapDistribution;
	}

	public String getStoreMapLocation() {
		return storeMapLocation;
	}

	public void setStoreMapLocation(String storeMapLocation) {
		this.storeMapLocation = storeMapLocation;
	}

	public String getStoreOpenTime() {
		return storeOpenTime;
	}

	public void setStoreOpenTime(String storeOpenTime) {
		this.storeOpenTime = storeOpenTime;
	}

	public String getTransportFree() {
		return transportFree;
	}

	public void setTransportFree(String transportFree) {
		this.transportFree = transportFree;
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
}
