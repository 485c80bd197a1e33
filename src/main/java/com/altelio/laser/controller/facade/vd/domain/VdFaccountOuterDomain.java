package com.altelio.laser.controller.facade.vd.domain;

/**
 * Faccount outer data exchanged with the vd back end.
 */
public class VdFaccountOuterDomain {

	/**
	 * The merchant code is the one field this bean carries.
	 */
	private String merchantCode;

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}
}
