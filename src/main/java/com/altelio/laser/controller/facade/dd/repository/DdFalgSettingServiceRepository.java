/*
 * Offers one page query on the dd falg setting API. The map's entries are sent as parameters, a
 * null map sends none, and the result list is rebound into DdFalgSettingReDomain.
 */
package com.altelio.laser.controller.facade.dd.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.dd.domain.DdFalgSettingReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class DdFalgSettingServiceRepository extends SupperRepository {

	public SupQueryResult<DdFalgSettingReDomain> queryFalgSettingPage(Map<String, Object> map) {
		return page(DdFalgSettingReDomain.class, "dd.falgSetting.queryFalgSettingPage", map);
	}
}
