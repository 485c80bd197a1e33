/*
 * Sends a randomType, randomAccount, code, proappCode and tenantCode set to one of two
 * rd.randomList API codes and returns the result as an untyped map.
 */
package com.altelio.laser.controller.facade.rd.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;

@Repository
public class RdRandomListServiceRepository extends SupperRepository {

	/**
	 * get is handed the raw Map class, so its result is cast to Map<String, Object> without a
	 * check, which is why the unchecked warning is suppressed; callers must cast each value they
	 * read.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> executeRandomValidity(String randomType, String randomAccount, String code,
			String proappCode, String tenantCode) {
		return get(Map.class, "rd.randomList.executeRandomValidity", "randomType", randomType,
				"randomAccount", randomAccount, "code", code, "proappCode", proappCode, "tenantCode", tenantCode);
	}

	/**
	 * Takes the same five arguments in the same order and differs only in the API code, which ends
	 * in Bl.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> executeRandomValidityBl(String randomType, String randomAccount, String code,
			String proappCode, String tenantCode) {
		return get(Map.class, "rd.randomList.executeRandomValidityBl", "randomType", randomType,
				"randomAccount", randomAccount, "code", code, "proappCode", proappCode, "tenantCode", tenantCode);
	}
}
