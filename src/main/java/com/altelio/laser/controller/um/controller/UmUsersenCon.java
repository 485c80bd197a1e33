/*
 * Spring MVC endpoints under /web/um/umUsersen let a web client save, fetch, update, delete, page
 * through and change the state of user-info push records, and start a push run. Each handler
 * checks its input and stamps the caller's tenant code onto records being saved or updated. It
 * then hands the work to the injected UmUsersendServiceRepository and returns that result
 * unchanged as the JSON body. Only the paged query adds its own fixed entries to the parameter map
 * built from the request.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.um.domain.UmUsersendDomain;
import com.altelio.laser.controller.facade.um.domain.UmUsersendReDomain;
import com.altelio.laser.controller.facade.um.repository.UmUsersendServiceRepository;
import com.altelio.laser.controller.springmvc.SpringmvcController;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户信息推送接口管理
 */
@Controller
@RequestMapping(value = "/web/um/umUsersen", name = "用户信息推送")
public class UmUsersenCon extends SpringmvcController {
    /**
     * Prefix for log keys; each handler appends its own name, giving for example
     * "um.umUsersen.con.saveUmUsersen".
     */
    private static String CODE = "um.umUsersen.con";

    /**
     * All persistence and push logic for this controller lives behind this Spring-injected
     * repository.
     */
    @Autowired
    private UmUsersendServiceRepository umUsersendServiceRepository;

    @Override
    protected String getContext() {
        return "umUsersen";
    }

    /**
     * @Description :保存用户信息推送接口
     */

    @RequestMapping(value = "saveUmUsersen.json", name = "增加用户信息推送")
    @ResponseBody
    public HtmlJsonReBean saveUmUsersen(HttpServletRequest request, UmUsersendDomain umUsersendDomain) {
        // A missing binding is answered with an ERRORCODE bean whose message is the text "null",
        // not with an exception.
        if (null == umUsersendDomain) {
            logger.error(CODE + ".saveUmUsersen", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The tenant resolved from the request replaces any tenantCode bound from request
        // parameters, so the stored record carries the request's tenant.
        umUsersendDomain.setTenantCode(getTenantCode(request));
        return umUsersendServiceRepository.saveUsersend(umUsersendDomain);
    }


    /**
     * @Description :获取用户信息推送接口信息
     */

    @RequestMapping(value = "getUmUsersen.json", name = "获取用户信息推送信息")
    @ResponseBody
    public UmUsersendReDomain getUmUsersen(Integer umUsersenId) {
        // A blank id returns a null body rather than an error bean, which sets this handler apart
        // from the write handlers.
        if (StringUtils.isBlank(umUsersenId)) {
            logger.error(CODE + ".getUmUsersen", "param is null");
            return null;
        }
        return umUsersendServiceRepository.getUsersend(umUsersenId);
    }

    /**
     * @Description :修改用户信息推送接口
     */

    @RequestMapping(value = "updateUmUsersen.json", name = "更新用户信息推送")
    @ResponseBody
    public HtmlJsonReBean updateUmUsersen(HttpServletRequest request, UmUsersendDomain umUsersendDomain) {
        if (null == umUsersendDomain) {
            logger.error(CODE + ".updateUmUsersen", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        umUsersendDomain.setTenantCode(getTenantCode(request));
        return umUsersendServiceRepository.updateUsersend(umUsersendDomain);
    }

    /**
     * @Description :删除用户信息推送接口
     */
    @RequestMapping(value = "deleteUmUsersen.json", name = "删除用户信息推送")
    @ResponseBody
    public HtmlJsonReBean deleteUmUsersen(Integer umUsersenId) {
        // Rejects a blank id with an error bean before the repository is called.
        if (StringUtils.isBlank(umUsersenId)) {
            logger.error(CODE + ".deleteUmUsersen", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return umUsersendServiceRepository.deleteUsersend(umUsersenId);
    }

    /**
     * @Description :查询用户信息推送接口分页列表
     */

    @RequestMapping(value = "queryUmUsersenPage.json", name = "查询用户信息推送分页列表")
    @ResponseBody
    public SupQueryResult<UmUsersendReDomain> queryUmUsersenPage(HttpServletRequest request) {
        // The base class builds the map from the request; it may be null, so the flags are only
        // added when a map exists.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            // Map.put replaces any client-sent "order" or "fuzzy" value, so both flags are true on
            // every call.
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // A null map is still passed through to the repository as is.
        return umUsersendServiceRepository.queryUsersendPage(param);
    }

    /**
     * @Description :更新用户信息推送状态
     */

    @RequestMapping(value = "updateUmUsersenState.json", name = "更新用户信息推送状态")
    @ResponseBody
    public HtmlJsonReBean updateUmUsersenState(String umUsersenId, Integer dataState, Integer oldDataState) {
        // The id arrives as a String here. Text that is not numeric makes Integer.valueOf throw
        // NumberFormatException before the repository is reached.
        if (StringUtils.isBlank(umUsersenId)) {
            logger.error(CODE + ".updateUmUsersenState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // dataState and oldDataState pass through unchecked and are null when absent from the
        // request; the last argument is always null.
        return umUsersendServiceRepository.updateUsersendState(Integer.valueOf(umUsersenId), dataState, oldDataState,null);
    }
    /**
     * @Description :用户推送
     */

    @RequestMapping(value = "loadFlowDataProcess.json", name = "用户推送")
    @ResponseBody
    public HtmlJsonReBean loadFlowDataProcess() {
        // Takes no parameters and does no tenant lookup; the whole push run is left to the
        // repository.
        return umUsersendServiceRepository.loadFlowDataProcess();
    }
}
