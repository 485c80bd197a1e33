/*
 * Sends a whole list of tginfo entries in one cms call and returns the back end's answer as an
 * HtmlJsonReBean, whose isSuccess is true only when sysRecode is "success".
 */
package com.altelio.laser.controller.facade.cms.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.cms.domain.CmsTginfoDomain;

@Repository
public class CmsTginfoServiceRepository extends SupperRepository {

	public HtmlJsonReBean saveTginfoBatch(List<CmsTginfoDomain> cmsTginfoDomainList) {
		return send("cms.tginfo.saveTginfoBatch", "cmsTginfoDomainList", cmsTginfoDomainList);
	}
}
