/*
 * Wraps two org.depart API codes: one reads a single department by tenant code and department
 * code, and one pages rows. The paged rows are typed as OrgDepartempReDomain, not
 * OrgDepartReDomain, so they are a different shape from the single read.
 */
package com.altelio.laser.controller.facade.org.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.org.domain.OrgDepartReDomain;
import com.altelio.laser.controller.facade.org.domain.OrgDepartempReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class OrgDepartServiceRepository extends SupperRepository {

	public OrgDepartReDomain getDepartByCode(String tenantCode, String departCode) {
		return get(OrgDepartReDomain.class, "org.depart.getDepartByCode", "tenantCode", tenantCode,
				"departCode", departCode);
	}

	/**
	 * Paging and filter keys come only from the caller's map; none are added or checked here.
	 */
	public SupQueryResult<OrgDepartempReDomain> queryDepartempPage(Map<String, Object> map) {
		return page(OrgDepartempReDomain.class, "org.depart.queryDepartempPage", map);
	}
}
