/*
 * Exposes one paged query under the sh.shsettlOplist.queryShsettlListPage code.
 */
package com.altelio.laser.controller.facade.sh.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlListReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class ShShsettlOplistServiceRepository extends SupperRepository {

	/**
	 * Rows are typed as ShShsettlListReDomain, which declares no fields, so the typed items expose
	 * no getters.
	 */
	public SupQueryResult<ShShsettlListReDomain> queryShsettlListPage(Map<String, Object> map) {
		return page(ShShsettlListReDomain.class, "sh.shsettlOplist.queryShsettlListPage", map);
	}
}
