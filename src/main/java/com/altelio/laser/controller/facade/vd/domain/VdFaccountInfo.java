/*
 * Bean holding an faccount's type and merchant code with its subset rows.
 * VdFaccountOuterServiceRepository pages it, and VdFaccountServiceRepository returns it as a list.
 */
package com.altelio.laser.controller.facade.vd.domain;

import java.util.List;

/**
 * Faccount info data exchanged with the vd back end.
 */
public class VdFaccountInfo {

	private String faccountType;

	private String merchantCode;

	/**
	 * Null until set; the getter returns the list that was stored, not a copy.
	 */
	private List<VdFaccountOuterSubsetDomain> subsetList;

	public String getFaccountType() {
		return faccountType;
	}

	public void setFaccountType(String faccountType) {
		this.faccountType = faccountType;
	}

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public List<VdFaccountOuterSubsetDomain> getSubsetList() {
		return subsetList;
	}

	public void setSubsetList(List<VdFaccountOuterSubsetDomain> subsetList) {
		this.subsetList = subsetList;
	}
}
