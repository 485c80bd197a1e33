/*
 * Offers two lookups that return raw values rather than domain objects: a Map from
 * checkExecuteRandomValidity and a String from getQualityCode.
 */
package com.altelio.laser.controller.facade.um.repository;

import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;

@Repository
public class UserBaseServiceRepository extends SupperRepository {

	/**
	 * get receives the raw Map class, so assigning its result to Map<String, Object> is an
	 * unchecked conversion. The annotation silences that warning, and the value types are not
	 * checked at runtime.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> checkExecuteRandomValidity(String randomType, String randomAccount, String code,
			String proappCode, String tenantCode, Boolean retain) {
		return get(Map.class, "um.userBase.checkExecuteRandomValidity", "randomType", randomType,
				"randomAccount", randomAccount, "code", code, "proappCode", proappCode, "tenantCode", tenantCode,
				"retain", retain);
	}

	public String getQualityCode(String tenantCode, String userinfoQuality) {
		return get(String.class, "um.userBase.getQualityCode", "tenantCode", tenantCode,
				"userinfoQuality", userinfoQuality);
	}
}
