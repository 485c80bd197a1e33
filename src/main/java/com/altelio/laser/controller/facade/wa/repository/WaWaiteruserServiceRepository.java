/*
 * Repository for waiteruser calls to the wa back end. It has one paged query bound to
 * WaWaiteruserReDomain and two state updates sent through SupperRepository.invoke, whose answers
 * are not returned.
 */
package com.altelio.laser.controller.facade.wa.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.wa.domain.WaWaiteruserReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class WaWaiteruserServiceRepository extends SupperRepository {

	public SupQueryResult<WaWaiteruserReDomain> queryWaiteruserPage(Map<String, Object> map) {
		return page(WaWaiteruserReDomain.class, "wa.waiteruser.queryWaiteruserPage", map);
	}

	public void updateWaiterDataState(Map<String, Object> map) {
		invoke("wa.waiteruser.updateWaiterDataState", "map", map);
	}

	/**
	 * Sends the new state, the old state and the extra map as separate named parameters; dataState
	 * is a primitive int, so it can never be null.
	 */
	public void updateWaiteruserState(Integer waiteruserId, int dataState, Integer oldDataState,
			Map<String, Object> map) {
		invoke("wa.waiteruser.updateWaiteruserState", "waiteruserId", waiteruserId, "dataState", dataState,
				"oldDataState", oldDataState, "map", map);
	}
}
