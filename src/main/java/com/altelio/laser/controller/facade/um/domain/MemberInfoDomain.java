package com.altelio.laser.controller.facade.um.domain;

import java.math.BigDecimal;

/**
 * Member info data exchanged with the um back end: the loyalty member's points.
 */
public class MemberInfoDomain {

	/**
	 * BigDecimal equals also compares scale: 1.0 and 1.00 are not equal, while compareTo gives 0.
	 */
	private BigDecimal points;

	public BigDecimal getPoints() {
		return points;
	}

	public void setPoints(BigDecimal points) {
		this.points = points;
	}
}
