/*
 * Repository that pages outer faccount data from the vd back end. Each method hands the query map
 * to SupperRepository.page together with its own API code and the row class the answer is bound
 * to: VdFaccountInfo, VdFaccountOuterDomain or VdFaccountOuterSubsetReDomain.
 */
package com.altelio.laser.controller.facade.vd.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountInfo;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountOuterDomain;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountOuterSubsetReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class VdFaccountOuterServiceRepository extends SupperRepository {

	public SupQueryResult<VdFaccountInfo> queryFaccountOuterPage(Map<String, Object> map) {
		return page(VdFaccountInfo.class, "vd.faccountOuter.queryFaccountOuterPage", map);
	}

	/**
	 * Takes the same kind of query as queryFaccountOuterPage under its own API code, and binds the
	 * rows to VdFaccountOuterDomain, which holds only a merchant code.
	 */
	public SupQueryResult<VdFaccountOuterDomain> queryFaccountOuterPageNew(Map<String, Object> map) {
		return page(VdFaccountOuterDomain.class, "vd.faccountOuter.queryFaccountOuterPageNew", map);
	}

	public SupQueryResult<VdFaccountOuterSubsetReDomain> queryFaccountOuterSubsetPage(Map<String, Object> map) {
		return page(VdFaccountOuterSubsetReDomain.class, "vd.faccountOuter.queryFaccountOuterSubsetPage", map);
	}
}
