/*
 * Pages shopde records and saves a shopde through sc.shopde API codes, using the inherited page
 * and send helpers.
 */
package com.altelio.laser.controller.facade.sc.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.sc.domain.ScShopdeDomain;
import com.altelio.laser.controller.facade.sc.domain.ScShopdeReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class ScShopdeServiceRepository extends SupperRepository {

	/**
	 * ScShopdeReDomain declares no fields and is unrelated to ScShopdeDomain, so the typed rows
	 * expose no getters.
	 */
	public SupQueryResult<ScShopdeReDomain> queryShopdePage(Map<String, Object> map) {
		return page(ScShopdeReDomain.class, "sc.shopde.queryShopdePage", map);
	}

	/**
	 * The form goes out under the key scShopdeDomain, and the HtmlJsonReBean from send is returned
	 * unchanged.
	 */
	public HtmlJsonReBean saveShopde(ScShopdeDomain scShopdeDomain) {
		return send("sc.shopde.saveShopde", "scShopdeDomain", scShopdeDomain);
	}
}
