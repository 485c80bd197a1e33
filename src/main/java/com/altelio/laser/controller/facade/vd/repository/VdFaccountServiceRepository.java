/*
 * Repository for faccount calls to the vd back end. It sends a count request with a string map and
 * gets an HtmlJsonReBean back, and it lists outer faccounts bound to VdFaccountInfo.
 */
package com.altelio.laser.controller.facade.vd.repository;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountInfo;

@Repository
public class VdFaccountServiceRepository extends SupperRepository {

	public HtmlJsonReBean countFaccountInDt(Map<String, String> map) {
		return send("vd.faccount.countFaccountInDt", "map", map);
	}

	/**
	 * The three arguments go to the back end as separate named parameters, not as one map.
	 */
	public List<VdFaccountInfo> queryOuterFaccount(String memberCode, String faccountType, String tenantCode) {
		return list(VdFaccountInfo.class, "vd.faccount.queryOuterFaccount", "memberCode", memberCode,
				"faccountType", faccountType, "tenantCode", tenantCode);
	}
}
