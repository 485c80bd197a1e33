/*
 * Bean for one subset row of an outer faccount: its amount, its outer number and its fund type.
 * VdFaccountOuterSubsetReDomain extends it as the row type of the paged subset query.
 */
package com.altelio.laser.controller.facade.vd.domain;

import java.math.BigDecimal;

/**
 * Faccount outer subset data exchanged with the vd back end.
 */
public class VdFaccountOuterSubsetDomain {

	/**
	 * A BigDecimal, so the amount keeps its exact decimal scale.
	 */
	private BigDecimal faccountAmount;

	private String faccountOuterNo;

	private String fundType;

	public BigDecimal getFaccountAmount() {
		return faccountAmount;
	}

	public void setFaccountAmount(BigDecimal faccountAmount) {
		this.faccountAmount = faccountAmount;
	}

	public String getFaccountOuterNo() {
		return faccountOuterNo;
	}

	public void setFaccountOuterNo(String faccountOuterNo) {
		this.faccountOuterNo = faccountOuterNo;
	}

	public String getFundType() {
		return fundType;
	}

	public void setFundType(String fundType) {
		this.fundType = fundType;
	}
}
