/*
 * Wraps group and group-list operations as one-line calls to inherited helpers, each naming a
 * fixed service string plus alternating parameter-name and value pairs. Reads use get or page with
 * the expected result class, and most writes use send and return an HtmlJsonReBean. saveGroupList
 * alone goes through invoke and returns nothing. The class declares no fields, so its methods need
 * no call order.
 */
package com.altelio.laser.controller.facade.um.repository;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.um.domain.UmGroupDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupListDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupListReDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class UmGroupServiceRepository extends SupperRepository {

	public HtmlJsonReBean deleteGroup(Integer groupId) {
		return send("um.group.deleteGroup", "groupId", groupId);
	}

	public HtmlJsonReBean deleteGroupList(Integer groupListId) {
		return send("um.group.deleteGroupList", "groupListId", groupListId);
	}

	public UmGroupReDomain getGroup(Integer groupId) {
		return get(UmGroupReDomain.class, "um.group.getGroup", "groupId", groupId);
	}

	public UmGroupReDomain getGroupByCode(String tenantCode, String groupCode) {
		return get(UmGroupReDomain.class, "um.group.getGroupByCode", "tenantCode", tenantCode, "groupCode", groupCode);
	}

	public SupQueryResult<UmGroupListReDomain> queryGroupListPage(Map<String, Object> map) {
		return page(UmGroupListReDomain.class, "um.group.queryGroupListPage", map);
	}

	public SupQueryResult<UmGroupReDomain> queryGroupPage(Map<String, Object> map) {
		return page(UmGroupReDomain.class, "um.group.queryGroupPage", map);
	}

	/**
	 * Identifies the membership by userinfoCode, groupCode and tenantCode instead of a numeric id,
	 * and sends the three values as key/value pairs in that order.
	 */
	public HtmlJsonReBean removeGroupUserByAG(String userinfoCode, String groupCode, String tenantCode) {
		return send("um.group.removeGroupUserByAG", "userinfoCode", userinfoCode, "groupCode", groupCode,
				"tenantCode", tenantCode);
	}

	public HtmlJsonReBean saveGroup(UmGroupDomain umGroupDomain) {
		return send("um.group.saveGroup", "umGroupDomain", umGroupDomain);
	}

	public HtmlJsonReBean updateGroup(UmGroupDomain umGroupDomain) {
		return send("um.group.updateGroup", "umGroupDomain", umGroupDomain);
	}

	/**
	 * Unlike saveGroupListBatch below, this single save returns void, so a caller gets no result
	 * object to inspect.
	 */
	public void saveGroupList(UmGroupListDomain umGroupListDomain) {
		invoke("um.group.saveGroupList", "umGroupListDomain", umGroupListDomain);
	}

	public HtmlJsonReBean saveGroupListBatch(List<UmGroupListDomain> umGroupListDomainList) {
		return send("um.group.saveGroupListBatch", "umGroupListDomainList", umGroupListDomainList);
	}
}
