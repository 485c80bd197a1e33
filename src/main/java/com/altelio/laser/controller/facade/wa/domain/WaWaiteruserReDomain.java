/*
 * Bean for a waiteruser row as the wa back end returns it, with its id and its data state;
 * WaWaiteruserServiceRepository pages it.
 */
package com.altelio.laser.controller.facade.wa.domain;

/**
 * Waiteruser data returned by the wa back end.
 */
public class WaWaiteruserReDomain {

	private Integer waiteruserId;

	private Integer dataState;

	public Integer getWaiteruserId() {
		return waiteruserId;
	}

	public void setWaiteruserId(Integer waiteruserId) {
		this.waiteruserId = waiteruserId;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}
}
