/*
 * Offers one page query on the dis channel API. The map's entries become the call's parameters,
 * and each returned list element is rebound into DisChannelReDomain.
 */
package com.altelio.laser.controller.facade.dis.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.dis.domain.DisChannelReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class DisChannelServiceRepository extends SupperRepository {

	public SupQueryResult<DisChannelReDomain> queryChannelPage(Map<String, Object> map) {
		return page(DisChannelReDomain.class, "dis.channel.queryChannelPage", map);
	}
}
