/*
 * Exposes one paged rtag query under the rs.rtag.queryRtagPage code and types the rows as
 * RsRtagReDomain.
 */
package com.altelio.laser.controller.facade.rs.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.rs.domain.RsRtagReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class RsRtagServiceRepository extends SupperRepository {

	/**
	 * The map is passed on whole as the filter.
	 */
	public SupQueryResult<RsRtagReDomain> queryRtagPage(Map<String, Object> map) {
		return page(RsRtagReDomain.class, "rs.rtag.queryRtagPage", map);
	}
}
