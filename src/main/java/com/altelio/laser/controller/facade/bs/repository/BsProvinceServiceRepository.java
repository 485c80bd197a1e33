/*
 * Maps the bs province delete, page query and save onto the shared invoke path; only the page
 * query returns anything to the caller.
 */
package com.altelio.laser.controller.facade.bs.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.bs.domain.BsProvinceReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class BsProvinceServiceRepository extends SupperRepository {

	/**
	 * The answer string is not read, so this call gives the caller no result.
	 */
	public void deleteProvince(Integer provinceId) {
		invoke("bs.province.deleteProvince", "provinceId", provinceId);
	}

	public SupQueryResult<BsProvinceReDomain> queryProvincePage(Map<String, Object> map) {
		return page(BsProvinceReDomain.class, "bs.province.queryProvincePage", map);
	}

	public void saveProvince(BsProvinceReDomain bsProvinceReDomain) {
		invoke("bs.province.saveProvince", "bsProvinceReDomain", bsProvinceReDomain);
	}
}
