/*
 * Offers one page query on the oc contract API. The map's entries become the parameters and a null
 * map sends none. Each list element of the answer is rebound into OcContractReDomain, a type that
 * declares no properties.
 */
package com.altelio.laser.controller.facade.oc.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.oc.domain.OcContractReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class OcContractServiceRepository extends SupperRepository {

	public SupQueryResult<OcContractReDomain> queryContractPage(Map<String, Object> map) {
		return page(OcContractReDomain.class, "oc.contract.queryContractPage", map);
	}
}
