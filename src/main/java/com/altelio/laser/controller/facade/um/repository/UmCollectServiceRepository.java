/*
 * Exposes one paged query: queryCollectPage hands the caller's map straight to the inherited page
 * call with UmCollectReDomain as the row type. It returns the SupQueryResult that page yields,
 * unchanged.
 */
package com.altelio.laser.controller.facade.um.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.um.domain.UmCollectReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class UmCollectServiceRepository extends SupperRepository {

	public SupQueryResult<UmCollectReDomain> queryCollectPage(Map<String, Object> map) {
		return page(UmCollectReDomain.class, "um.collect.queryCollectPage", map);
	}
}
