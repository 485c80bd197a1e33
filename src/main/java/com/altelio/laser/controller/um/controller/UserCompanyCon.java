/*
 * Accepts a new company as a JSON string plus a code parameter and parses it into a
 * UmUserDomainBean. It fixes the bean's userinfo type and hands it, with the "company" marker, to
 * the inherited checkAndCodeVerification, whose result is returned.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 公司信息管理
 */
@Controller
@RequestMapping(value = "/web/um/company" , name = "公司信息")
public class UserCompanyCon extends UserComCon {
    private static String CODE = "um.company.con";
    /**
     * Marker passed to checkAndCodeVerification so the shared logic knows the record is a company.
     */
    private static String COMPANY = "company";
    @Override
    protected String getContext() {
        return "company";
    }


    /**
     * 保存新公司
     */
    @ResponseBody
    @RequestMapping(value = "saveUserCompany.json", name = "新增公司")
    public HtmlJsonReBean saveUserCompany(HttpServletRequest request, String params,String code) {
        // A blank JSON string yields an error bean with code "error" and no parse attempt.
        if (StringUtils.isBlank(params)) {
            logger.error(CODE + ".saveUserGroupByQuality", "null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Parses the JSON into the bean; a null result is rejected just below.
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(params, UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            logger.error(CODE + ".saveUserGroupByQuality", "umUserDomainBean is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Sets userinfoType to 2 for every company saved here, replacing any value in the JSON.
        umUserDomainBean.setUserinfoType(2);
        // The code request parameter is passed through unchecked for the inherited verification.
        return checkAndCodeVerification(request,umUserDomainBean,code,COMPANY);
    }

    @Override
    protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
        return null;
    }
}
