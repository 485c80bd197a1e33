package com.yqbsoft.laser.service.suppercore.transformer;

/**
 * Stand-in for the platform's paging information (not available here): the count of all matching records.
 */
public class SupPageTools {

	private Integer recordCount;

	public Integer getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(Integer recordCount) {
		this.recordCount = recordCount;
	}
}
