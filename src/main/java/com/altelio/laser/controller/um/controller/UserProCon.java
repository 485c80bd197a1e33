/*
 * Exposes two JSON endpoints under /web/um/userProCon, mirroring UserDesCon but fixed to the
 * MemQua.PRO quality. One registers a user carrying a single PRO application through
 * saveUserStoreCommon. The other files a PRO application for an existing user through
 * saveUserinfoapplyCom. Both parse their JSON parameter with JsonUtil and return an error
 * HtmlJsonReBean when it is blank or does not parse.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 制作人员通用
 */
@Controller
@RequestMapping(value = "/web/um/userProCon", name = "制作人")
public class UserProCon extends UserComCon {

	/**
	 * Prefix for logger keys, such as "um.userProCon.con.saveUserProByQuality".
	 */
	private static String CODE = "um.userProCon.con";

	@Override
	protected String getContext() {
		return "userProCon";
	}

	@RequestMapping(value = "saveUserProByQuality.json", name = "注册（需要审核）制作人")
	public @ResponseBody HtmlJsonReBean saveUserProByQuality(HttpServletRequest request, String userinfoJson) {
		// Blank input is answered with "参数为空" without parsing.
		if (StringUtils.isBlank(userinfoJson)) {
			logger.error(CODE + ".saveUserProByQuality", "userinfoJosn is null");
			return new HtmlJsonReBean("error", "参数为空");
		}
		UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJson,
				UmUserDomainBean.class);
		// Text that does not bind to UmUserDomainBean gives null and the same error.
		if (null == umUserDomainBean) {
			logger.error(CODE + ".saveUserProByQuality", "param is null");
			return new HtmlJsonReBean("error", "参数为空");
		}

		// One application of type 0 with the MemQua.PRO code and name becomes the user's only
		// application entry.
		UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
		umUserinfoapplyDomain.setUserinfoapplyType(0);
		umUserinfoapplyDomain.setQualityCode(MemQua.PRO.getCode());
		umUserinfoapplyDomain.setQualityName(MemQua.PRO.getName());

		List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
		umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
		umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
		// The helper receives the same MemQua.PRO code that was put on the application.
		return saveUserStoreCommon(request, umUserDomainBean, MemQua.PRO.getCode(), false);
	}

	@RequestMapping(value = "saveProUserinfoapply.json", name = "申请制作人资质")
	public @ResponseBody HtmlJsonReBean saveProUserinfoapply(HttpServletRequest request, String paramStr) {
		// Only null is refused here; empty or malformed text is caught after parsing by the
		// userinfoCode check.
		if (null == paramStr) {
			logger.error(CODE + ".saveProUserinfoapply", "paramStr is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		}
		UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(paramStr,
				UmUserinfoapplyDomain.class);
		// Needs a parsed application with a non-blank userinfoCode, and the quality code is always
		// MemQua.PRO.
		if (null != umUserinfoapplyDomain && !StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
			return saveUserinfoapplyCom(request, umUserinfoapplyDomain, MemQua.PRO.getCode(), false);
		}
		logger.error(CODE + ".saveProUserinfoapply", "param is null");
		return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
	}


	@Override
	protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
		// No Excel export for this controller, so it returns null.
		return null;
	}
}
