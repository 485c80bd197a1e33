/*
 * Maps the ct custrel read, page query, save and state change onto the shared invoke path. The
 * read and the page query bind their answers into CtCustrelReDomain, while the save and the state
 * change drop theirs.
 */
package com.altelio.laser.controller.facade.ct.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.ct.domain.CtCustrelDomain;
import com.altelio.laser.controller.facade.ct.domain.CtCustrelReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class CtCustrelServiceRepository extends SupperRepository {

	public CtCustrelReDomain getCustrel(Integer custrelId) {
		return get(CtCustrelReDomain.class, "ct.custrel.getCustrel", "custrelId", custrelId);
	}

	public SupQueryResult<CtCustrelReDomain> queryCustrelPage(Map<String, Object> map) {
		return page(CtCustrelReDomain.class, "ct.custrel.queryCustrelPage", map);
	}

	public void saveCustrel(CtCustrelDomain ctCustrelDomain) {
		invoke("ct.custrel.saveCustrel", "ctCustrelDomain", ctCustrelDomain);
	}

	/**
	 * Sends three parameters: custrelId, dataState and oldDataState. oldDataState is a primitive
	 * int, so unlike the other two it can never be null.
	 */
	public void updateCustrelState(Integer custrelId, Integer dataState, int oldDataState) {
		invoke("ct.custrel.updateCustrelState", "custrelId", custrelId, "dataState", dataState,
				"oldDataState", oldDataState);
	}
}
