/*
 * Forwards company look-ups, paged company queries and company saves to the inherited
 * SupperRepository helpers, naming each call by an org.company API code string. Reads come back
 * typed as OrgCompanyReDomain, while the save takes the OrgCompanyDomain form and returns whatever
 * HtmlJsonReBean send produces.
 */
package com.altelio.laser.controller.facade.org.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.org.domain.OrgCompanyDomain;
import com.altelio.laser.controller.facade.org.domain.OrgCompanyReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class OrgCompanyServiceRepository extends SupperRepository {

	/**
	 * The helper takes the key names and values in alternating order, so each label must stay
	 * directly before its value. Swapping tenantCode and companyCode here would send each value
	 * under the wrong key.
	 */
	public OrgCompanyReDomain getCompanyByCode(String tenantCode, String companyCode) {
		return get(OrgCompanyReDomain.class, "org.company.getCompanyByCode", "tenantCode", tenantCode,
				"companyCode", companyCode);
	}

	/**
	 * The caller's map goes to page as the whole filter, with no keys added here.
	 */
	public SupQueryResult<OrgCompanyReDomain> queryCompanyPage(Map<String, Object> map) {
		return page(OrgCompanyReDomain.class, "org.company.queryCompanyPage", map);
	}

	public HtmlJsonReBean saveCompany(OrgCompanyDomain orgCompanyDomain) {
		return send("org.company.saveCompany", "orgCompanyDomain", orgCompanyDomain);
	}
}
