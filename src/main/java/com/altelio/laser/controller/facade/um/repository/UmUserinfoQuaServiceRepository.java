/*
 * Groups userinfoQua and channel calls, each a single forward to an inherited helper under a fixed
 * service name. getUserinfoChannelByInfoCode returns a plain list for one tenantCode and
 * userinfoCode, and the two page methods return SupQueryResult from a caller-built map. The batch
 * writes take lists: saveUserinfoQuaBatch returns nothing, while sendSaveUserinfoChannelBatch
 * returns an HtmlJsonReBean.
 */
package com.altelio.laser.controller.facade.um.repository;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoChannelReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class UmUserinfoQuaServiceRepository extends SupperRepository {

	public List<UmUserinfoChannelReDomain> getUserinfoChannelByInfoCode(String tenantCode, String userinfoCode) {
		return list(UmUserinfoChannelReDomain.class, "um.userinfoQua.getUserinfoChannelByInfoCode",
				"tenantCode", tenantCode, "userinfoCode", userinfoCode);
	}

	public SupQueryResult<UmUserinfoChannelReDomain> queryUserinfoChannelPage(Map<String, Object> map) {
		return page(UmUserinfoChannelReDomain.class, "um.userinfoQua.queryUserinfoChannelPage", map);
	}

	public SupQueryResult<UmUserinfoQuaReDomain> queryUserinfoQuaPage(Map<String, Object> map) {
		return page(UmUserinfoQuaReDomain.class, "um.userinfoQua.queryUserinfoQuaPage", map);
	}

	public void saveUserinfoQuaBatch(List<UmUserinfoQuaDomain> umUserinfoQuaDomainList) {
		invoke("um.userinfoQua.saveUserinfoQuaBatch", "umUserinfoQuaDomainList", umUserinfoQuaDomainList);
	}

	public HtmlJsonReBean sendSaveUserinfoChannelBatch(List<UmUserinfoChannelReDomain> umUserinfoChannelReDomainList) {
		return send("um.userinfoQua.sendSaveUserinfoChannelBatch",
				"umUserinfoChannelReDomainList", umUserinfoChannelReDomainList);
	}

	/**
	 * Unlike the page queries, which pass the map itself as their parameter set, this nests the
	 * whole map under the single key "map", so its entries arrive one level down.
	 */
	public HtmlJsonReBean updateChannelTimeBatchEnt(Map<String, Object> map) {
		return send("um.userinfoQua.updateChannelTimeBatchEnt", "map", map);
	}
}
