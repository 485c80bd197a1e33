/*
 * Exposes two JSON endpoints under /web/um/userDesCon that register a user or file a quality
 * application, both fixed to the MemQua.DES quality. Each one parses a JSON request parameter with
 * JsonUtil and answers with an error HtmlJsonReBean when the input is blank or does not parse.
 * Otherwise it stamps the MemQua.DES code and hands off to the inherited UserComCon helpers
 * saveUserStoreCommon or saveUserinfoapplyCom, which do the saving.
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
 * 设计师通用
 */
@Controller
@RequestMapping(value = "/web/um/userDesCon", name = "设计师")
public class UserDesCon extends UserComCon {

	/**
	 * Prefix for logger keys, so errors from this controller read as
	 * "um.userDesCon.con.saveUserDesByQuality" and so on.
	 */
	private static String CODE = "um.userDesCon.con";

	@Override
	protected String getContext() {
		return "userDesCon";
	}

	@RequestMapping(value = "saveUserDesByQuality.json", name = "注册（需要审核）设计师")
	public @ResponseBody HtmlJsonReBean saveUserDesByQuality(HttpServletRequest request, String userinfoJson) {
		// A blank userinfoJson is rejected with "参数为空" before the parser is called.
		if (StringUtils.isBlank(userinfoJson)) {
			logger.error(CODE + ".saveUserDesByQuality", "userinfoJosn is null");
			return new HtmlJsonReBean("error", "参数为空");
		}
		UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJson,
				UmUserDomainBean.class);
		// JSON that does not bind to UmUserDomainBean gives null here and gets the same error.
		if (null == umUserDomainBean) {
			logger.error(CODE + ".saveUserDesByQuality", "param is null");
			return new HtmlJsonReBean("error", "参数为空");
		}

		// Builds one application of type 0 that carries the MemQua.DES code and name, so the user
		// is submitted with exactly one quality application.
		UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
		umUserinfoapplyDomain.setUserinfoapplyType(0);
		umUserinfoapplyDomain.setQualityCode(MemQua.DES.getCode());
		umUserinfoapplyDomain.setQualityName(MemQua.DES.getName());

		List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
		umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
		umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
		// The same MemQua.DES code is passed to the shared helper, so the application and the save
		// call name the same quality.
		return saveUserStoreCommon(request, umUserDomainBean, MemQua.DES.getCode(), false);
	}

	@RequestMapping(value = "saveDesUserinfoapply.json", name = "申请设计师资质")
	public @ResponseBody HtmlJsonReBean saveDesUserinfoapply(HttpServletRequest request, String paramStr) {
		// Only null is rejected here; an empty or non-JSON string goes on to the parser and is
		// caught by the check below.
		if (null == paramStr) {
			logger.error(CODE + ".saveDesUserinfoapply", "paramStr is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		}
		UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(paramStr,
				UmUserinfoapplyDomain.class);
		// The application must parse and carry a non-blank userinfoCode, and the quality code is
		// forced to MemQua.DES whatever the payload says.
		if (null != umUserinfoapplyDomain && !StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
			return saveUserinfoapplyCom(request, umUserinfoapplyDomain, MemQua.DES.getCode(), false);
		}
		logger.error(CODE + ".saveDesUserinfoapply", "param is null");
		return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
	}


	@Override
	protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
		// Offers no Excel export, so it returns null.
		return null;
	}
}
