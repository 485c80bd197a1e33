/*
 * Adds a groupSort and the group's member rows to the UmGroupDomain fields, for group data read
 * back from the um back end.
 */
package com.altelio.laser.controller.facade.um.domain;

import java.util.List;

/**
 * Group data returned by the um back end.
 */
public class UmGroupReDomain extends UmGroupDomain {

	/**
	 * A String, so text ordering puts "10" before "9"; parse it to sort by number.
	 */
	private String groupSort;

	/**
	 * Holds UmGroupListDomain items. The setter keeps the caller's list itself, so later changes
	 * to that list show through the getter, and the field may be null rather than empty.
	 */
	private List<UmGroupListDomain> umGroupListDomainList;

	public String getGroupSort() {
		return groupSort;
	}

	public void setGroupSort(String groupSort) {
		this.groupSort = groupSort;
	}

	public List<UmGroupListDomain> getUmGroupListDomainList() {
		return umGroupListDomainList;
	}

	public void setUmGroupListDomainList(List<UmGroupListDomain> umGroupListDomainList) {
		this.umGroupListDomainList = umGroupListDomainList;
	}
}
