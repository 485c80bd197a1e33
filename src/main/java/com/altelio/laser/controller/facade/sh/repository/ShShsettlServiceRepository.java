/*
 * Reads settlement types one at a time by tenant code and shsettl code, or in pages, through
 * sh.shsettl API codes. Both paths type the result as ShShsettlReDomain.
 */
package com.altelio.laser.controller.facade.sh.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class ShShsettlServiceRepository extends SupperRepository {

	/**
	 * tenantCode and shsettlCode are passed as alternating name/value pairs, so each label must
	 * stay right before its value.
	 */
	public ShShsettlReDomain getShsettlByCode(String tenantCode, String shsettlCode) {
		return get(ShShsettlReDomain.class, "sh.shsettl.getShsettlByCode", "tenantCode", tenantCode,
				"shsettlCode", shsettlCode);
	}

	public SupQueryResult<ShShsettlReDomain> queryShsettlPage(Map<String, Object> map) {
		return page(ShShsettlReDomain.class, "sh.shsettl.queryShsettlPage", map);
	}
}
