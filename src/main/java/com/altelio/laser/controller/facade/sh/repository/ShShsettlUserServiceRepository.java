/*
 * Pages, saves and updates settlement users through sh.shsettlUser API codes. Reads come back as
 * ShShsettlUserReDomain, and writes take ShShsettlUserDomain.
 */
package com.altelio.laser.controller.facade.sh.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class ShShsettlUserServiceRepository extends SupperRepository {

	public SupQueryResult<ShShsettlUserReDomain> queryShsettlUserPage(Map<String, Object> map) {
		return page(ShShsettlUserReDomain.class, "sh.shsettlUser.queryShsettlUserPage", map);
	}

	/**
	 * Save and update send the form under the same key, shShsettlUserDomain. Only the API code
	 * decides which one runs.
	 */
	public HtmlJsonReBean saveShsettlUser(ShShsettlUserDomain shShsettlUserDomain) {
		return send("sh.shsettlUser.saveShsettlUser", "shShsettlUserDomain", shShsettlUserDomain);
	}

	/**
	 * Returns the HtmlJsonReBean from send, as saveShsettlUser does.
	 */
	public HtmlJsonReBean updateShsettlUser(ShShsettlUserDomain shShsettlUserDomain) {
		return send("sh.shsettlUser.updateShsettlUser", "shShsettlUserDomain", shShsettlUserDomain);
	}
}
