/*
 * Mirrors UmUsersendListServiceRepository for usersend records: each method forwards to an
 * inherited helper under a fixed um.usersend name. Writes return an HtmlJsonReBean, getUsersend
 * returns UmUsersendReDomain, and the page query returns a SupQueryResult of that type.
 */
package com.altelio.laser.controller.facade.um.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.um.domain.UmUsersendDomain;
import com.altelio.laser.controller.facade.um.domain.UmUsersendReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class UmUsersendServiceRepository extends SupperRepository {

	public HtmlJsonReBean saveUsersend(UmUsersendDomain umUsersendDomain) {
		return send("um.usersend.saveUsersend", "umUsersendDomain", umUsersendDomain);
	}

	public UmUsersendReDomain getUsersend(Integer usersendId) {
		return get(UmUsersendReDomain.class, "um.usersend.getUsersend", "usersendId", usersendId);
	}

	public HtmlJsonReBean updateUsersend(UmUsersendDomain umUsersendDomain) {
		return send("um.usersend.updateUsersend", "umUsersendDomain", umUsersendDomain);
	}

	public HtmlJsonReBean deleteUsersend(Integer usersendId) {
		return send("um.usersend.deleteUsersend", "usersendId", usersendId);
	}

	public SupQueryResult<UmUsersendReDomain> queryUsersendPage(Map<String, Object> map) {
		return page(UmUsersendReDomain.class, "um.usersend.queryUsersendPage", map);
	}

	/**
	 * Same shape as updateUsersendListState: the id, the new and old dataState, then the extra map
	 * under "map". The boxed Integers let callers pass null for either state.
	 */
	public HtmlJsonReBean updateUsersendState(Integer usersendId, Integer dataState, Integer oldDataState, Map<String, Object> map) {
		return send("um.usersend.updateUsersendState", "usersendId", usersendId, "dataState", dataState, "oldDataState", oldDataState,
				"map", map);
	}

	/**
	 * Sends the service name with no parameters at all.
	 */
	public HtmlJsonReBean loadFlowDataProcess() {
		return send("um.usersend.loadFlowDataProcess");
	}
}
