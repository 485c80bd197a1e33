/*
 * Exposes one paged level-list query under the ul.level.queryUlLevelListPage code and types the
 * rows as UlLevelListReDomain.
 */
package com.altelio.laser.controller.facade.ul.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.ul.domain.UlLevelListReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class UlLevelServiceRepository extends SupperRepository {

	/**
	 * The map is passed on whole as the filter; nothing is added here.
	 */
	public SupQueryResult<UlLevelListReDomain> queryUlLevelListPage(Map<String, Object> map) {
		return page(UlLevelListReDomain.class, "ul.level.queryUlLevelListPage", map);
	}
}
