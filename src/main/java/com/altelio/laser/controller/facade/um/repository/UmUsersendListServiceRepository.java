/*
 * Forwards save, get, update, delete, page and state-change calls for usersendList records to
 * inherited helpers, each under a fixed service name. Writes return an HtmlJsonReBean,
 * getUsersendList returns UmUsersendListReDomain, and the page query returns a SupQueryResult of
 * that type.
 */
package com.altelio.laser.controller.facade.um.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.um.domain.UmUsersendListDomain;
import com.altelio.laser.controller.facade.um.domain.UmUsersendListReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class UmUsersendListServiceRepository extends SupperRepository {

	public HtmlJsonReBean saveUsersendList(UmUsersendListDomain umUsersendListDomain) {
		return send("um.usersendList.saveUsersendList", "umUsersendListDomain", umUsersendListDomain);
	}

	public UmUsersendListReDomain getUsersendList(Integer usersendListId) {
		return get(UmUsersendListReDomain.class, "um.usersendList.getUsersendList", "usersendListId", usersendListId);
	}

	public HtmlJsonReBean updateUsersendList(UmUsersendListDomain umUsersendListDomain) {
		return send("um.usersendList.updateUsersendList", "umUsersendListDomain", umUsersendListDomain);
	}

	public HtmlJsonReBean deleteUsersendList(Integer usersendListId) {
		return send("um.usersendList.deleteUsersendList", "usersendListId", usersendListId);
	}

	public SupQueryResult<UmUsersendListReDomain> queryUsersendListPage(Map<String, Object> map) {
		return page(UmUsersendListReDomain.class, "um.usersendList.queryUsersendListPage", map);
	}

	/**
	 * Sends the id, the new dataState and the oldDataState as separate keys, then the caller's
	 * extra map nested under "map". The state values are boxed, so a null can be passed through.
	 */
	public HtmlJsonReBean updateUsersendListState(Integer usersendListId, Integer dataState, Integer oldDataState, Map<String, Object> map) {
		return send("um.usersendList.updateUsersendListState", "usersendListId", usersendListId, "dataState", dataState, "oldDataState", oldDataState,
				"map", map);
	}

	/**
	 * Takes no arguments and sends only the service name.
	 */
	public HtmlJsonReBean loadUserListSendProcess() {
		return send("um.usersendList.loadUserListSendProcess");
	}
}
