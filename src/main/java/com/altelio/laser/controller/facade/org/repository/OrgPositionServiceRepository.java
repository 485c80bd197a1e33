/*
 * Pages positions and saves them in batches through org.position API codes. The query returns
 * OrgPositionReDomain rows, and the batch save takes plain OrgPositionDomain items.
 */
package com.altelio.laser.controller.facade.org.repository;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.org.domain.OrgPositionDomain;
import com.altelio.laser.controller.facade.org.domain.OrgPositionReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class OrgPositionServiceRepository extends SupperRepository {

	public SupQueryResult<OrgPositionReDomain> queryPositionPage(Map<String, Object> map) {
		return page(OrgPositionReDomain.class, "org.position.queryPositionPage", map);
	}

	/**
	 * The whole list is sent once under the single key orgPositionDomainList, so the batch yields
	 * one HtmlJsonReBean rather than one result per position.
	 */
	public HtmlJsonReBean savePositionBatch(List<OrgPositionDomain> orgPositionDomainList) {
		return send("org.position.savePositionBatch", "orgPositionDomainList", orgPositionDomainList);
	}
}
