/*
 * Maps each bs area operation to one API code on the shared SupperRepository path. The answer
 * becomes an HtmlJsonReBean, an area, a list of areas or a page, or is ignored for saves.
 */
package com.altelio.laser.controller.facade.bs.repository;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.bs.domain.BsAreaReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class BsAreaServiceRepository extends SupperRepository {

	public HtmlJsonReBean deleteArea(Integer areaId) {
		return send("bs.area.deleteArea", "areaId", areaId);
	}

	public BsAreaReDomain getArea(int areaId) {
		return get(BsAreaReDomain.class, "bs.area.getArea", "areaId", areaId);
	}

	/**
	 * The whole map goes under the single parameter name map, whereas queryAreaPage sends each map
	 * entry as its own parameter.
	 */
	public List<BsAreaReDomain> queryAreaList(Map<String, Object> map) {
		return list(BsAreaReDomain.class, "bs.area.queryAreaList", "map", map);
	}

	public SupQueryResult<BsAreaReDomain> queryAreaPage(Map<String, Object> map) {
		return page(BsAreaReDomain.class, "bs.area.queryAreaPage", map);
	}

	public void saveArea(BsAreaReDomain bsAreaReDomain) {
		invoke("bs.area.saveArea", "bsAreaReDomain", bsAreaReDomain);
	}
}
