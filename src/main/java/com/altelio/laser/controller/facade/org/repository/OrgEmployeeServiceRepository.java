/*
 * Routes paged employee queries, saves and updates to org.employee API codes through the inherited
 * page, invoke and send helpers. A save and an update both take the same OrgEmployeeDomain form
 * under the same key name.
 */
package com.altelio.laser.controller.facade.org.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.org.domain.OrgEmployeeDomain;
import com.altelio.laser.controller.facade.org.domain.OrgEmployeeReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class OrgEmployeeServiceRepository extends SupperRepository {

	public SupQueryResult<OrgEmployeeReDomain> queryEmployeePage(Map<String, Object> map) {
		return page(OrgEmployeeReDomain.class, "org.employee.queryEmployeePage", map);
	}

	/**
	 * Goes through invoke and returns nothing, so unlike updateEmployee the caller gets no
	 * HtmlJsonReBean to inspect after a save.
	 */
	public void saveEmployee(OrgEmployeeDomain orgEmployeeDomain) {
		invoke("org.employee.saveEmployee", "orgEmployeeDomain", orgEmployeeDomain);
	}

	public HtmlJsonReBean updateEmployee(OrgEmployeeDomain orgEmployeeDomain) {
		return send("org.employee.updateEmployee", "orgEmployeeDomain", orgEmployeeDomain);
	}
}
