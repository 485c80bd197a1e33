/*
 * Holds one settlement-type row from sh.shsettl reads: its code, dataState, owning member code and
 * name, name, sort and type, all null until set.
 */
package com.altelio.laser.controller.facade.sh.domain;

/**
 * Shsettl data returned by the sh back end.
 */
public class ShShsettlReDomain {

	private String shsettlCode;

	/**
	 * Boxed Integer, so null means no state was given; unboxing it then throws.
	 */
	private Integer dataState;

	private String memberCode;

	private String memberName;

	private String shsettlName;

	/**
	 * A String, so comparing values as text puts "10" before "9". Callers that need numeric order
	 * must parse it first.
	 */
	private String shsettlSort;

	/**
	 * A String with no fixed set of values enforced here.
	 */
	private String shsettlType;

	public String getShsettlCode() {
		return shsettlCode;
	}

	public void setShsettlCode(String shsettlCode) {
		this.shsettlCode = shsettlCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getShsettlName() {
		return shsettlName;
	}

	public void setShsettlName(String shsettlName) {
		this.shsettlName = shsettlName;
	}

	public String getShsettlSort() {
		return shsettlSort;
	}

	public void setShsettlSort(String shsettlSort) {
		this.shsettlSort = shsettlSort;
	}

	public String getShsettlType() {
		return shsettlType;
	}

	public void setShsettlType(String shsettlType) {
		this.shsettlType = shsettlType;
	}
}
