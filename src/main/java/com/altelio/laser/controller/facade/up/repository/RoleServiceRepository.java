/*
 * Repository that asks the up back end for role rows, passing the query map under the name map and
 * binding each row to UpRoleReDomainBean.
 */
package com.altelio.laser.controller.facade.up.repository;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.up.domain.UpRoleReDomainBean;

@Repository
public class RoleServiceRepository extends SupperRepository {

	public List<UpRoleReDomainBean> queryUpRoleInfo(Map<String, Object> map) {
		return list(UpRoleReDomainBean.class, "up.role.queryUpRoleInfo", "map", map);
	}
}
