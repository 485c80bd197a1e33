/*
 * Base class of the web controllers. It holds a logger built for the concrete subclass and the
 * tenant code read from the tenantCode property, and assemMapParam turns a request into the query
 * map that the repositories take.
 */
package com.altelio.laser.controller.springmvc;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;

import com.yqbsoft.laser.service.suppercore.log.SupperLogUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

/**
 * Base of the web controllers: the logger, the tenant and the request's query parameters.
 */
public abstract class SpringmvcController {

	protected SupperLogUtil logger = new SupperLogUtil(getClass());

	@Value("${tenantCode}")
	private String tenantCode;

	protected abstract String getContext();

	/**
	 * Ignores the request, so every caller gets the one configured tenant.
	 */
	protected String getTenantCode(HttpServletRequest request) {
		return tenantCode;
	}

	/** Every non-blank request parameter, and the tenant. */
	protected Map<String, Object> assemMapParam(HttpServletRequest request) {
		Map<String, Object> param = new HashMap<String, Object>();
		for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			// Keeps only the first value of a repeated parameter and skips blank ones.
			if (StringUtils.isNotBlank(entry.getValue()[0])) {
				param.put(entry.getKey(), entry.getValue()[0]);
			}
		}
		// Put last, so a tenantCode sent in the request is replaced by the configured one.
		param.put("tenantCode", getTenantCode(request));
		return param;
	}
}
