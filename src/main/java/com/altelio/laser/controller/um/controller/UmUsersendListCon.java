/*
 * Spring MVC endpoints under /web/um/umUsersendList manage the detail rows of user-info pushes:
 * save, fetch, update, delete, paged query, state change and a trigger for the list push process.
 * Every handler validates its input, adds the request's tenant code where a record is written, and
 * delegates to the injected UmUsersendListServiceRepository. The repository's result goes back
 * unchanged as the JSON body.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.um.domain.UmUsersendListDomain;
import com.altelio.laser.controller.facade.um.domain.UmUsersendListReDomain;
import com.altelio.laser.controller.facade.um.repository.UmUsersendListServiceRepository;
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
 * 用户信息推送接口管理明细
 */
@Controller
@RequestMapping(value = "/web/um/umUsersendList", name = "用户信息推送明细")
public class UmUsersendListCon extends SpringmvcController {
    /**
     * Log-key prefix; each handler appends "." and its method name.
     */
    private static String CODE = "um.umUsersendList.con";

    /**
     * The repository that performs every operation exposed here; Spring injects it.
     */
    @Autowired
    private UmUsersendListServiceRepository umUsersendListServiceRepository;

    @Override
    protected String getContext() {
        return "umUsersendList";
    }

    /**
     * @Description :保存用户信息推送接口明细
     */

    @RequestMapping(value = "saveUmUsersendList.json", name = "增加用户信息推送明细")
    @ResponseBody
    public HtmlJsonReBean saveUmUsersendList(HttpServletRequest request, UmUsersendListDomain umUsersendListDomain) {
        // A null domain object produces an ERRORCODE bean carrying the message "null".
        if (null == umUsersendListDomain) {
            logger.error(CODE + ".saveUmUsersendList", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Overwrites any bound tenantCode with the tenant resolved from the request before the
        // save.
        umUsersendListDomain.setTenantCode(getTenantCode(request));
        return umUsersendListServiceRepository.saveUsersendList(umUsersendListDomain);
    }


    /**
     * @Description :获取用户信息推送接口明细信息
     */

    @RequestMapping(value = "getUmUsersendList.json", name = "获取用户信息推送明细信息")
    @ResponseBody
    public UmUsersendListReDomain getUmUsersendList(Integer umUsersendListId) {
        // A blank detail id yields a null response body, while delete and state change return an
        // error bean in the same case.
        if (StringUtils.isBlank(umUsersendListId)) {
            logger.error(CODE + ".getUmUsersendList", "param is null");
            return null;
        }
        return umUsersendListServiceRepository.getUsersendList(umUsersendListId);
    }

    /**
     * @Description :修改用户信息推送接口明细
     */

    @RequestMapping(value = "updateUmUsersendList.json", name = "更新用户信息推送明细")
    @ResponseBody
    public HtmlJsonReBean updateUmUsersendList(HttpServletRequest request, UmUsersendListDomain umUsersendListDomain) {
        // Same null guard as the save handler, so update never reaches the repository without a
        // bound object.
        if (null == umUsersendListDomain) {
            logger.error(CODE + ".updateUmUsersendList", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The tenant code is reset from the request on update too, so a client-supplied tenantCode
        // is replaced.
        umUsersendListDomain.setTenantCode(getTenantCode(request));
        return umUsersendListServiceRepository.updateUsersendList(umUsersendListDomain);
    }

    /**
     * @Description :删除用户信息推送接口明细
     */
    @RequestMapping(value = "deleteUmUsersendList.json", name = "删除用户信息推送明细")
    @ResponseBody
    public HtmlJsonReBean deleteUmUsersendList(Integer umUsersendListId) {
        // A blank id is rejected here; otherwise the id goes straight to the repository's delete.
        if (StringUtils.isBlank(umUsersendListId)) {
            logger.error(CODE + ".deleteUmUsersendList", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return umUsersendListServiceRepository.deleteUsersendList(umUsersendListId);
    }

    /**
     * @Description :查询用户信息推送接口明细分页列表
     */

    @RequestMapping(value = "queryUmUsersendListPage.json", name = "查询用户信息推送明细分页列表")
    @ResponseBody
    public SupQueryResult<UmUsersendListReDomain> queryUmUsersendListPage(HttpServletRequest request) {
        // The request parameters are collected into a map by the inherited assemMapParam; the
        // guard below allows for a null result.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            // Fuzzy matching is forced on, together with ordering, after the client values are
            // copied, so those keys cannot be switched off by the request.
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // The repository receives the map even when it is null.
        return umUsersendListServiceRepository.queryUsersendListPage(param);
    }

    /**
     * @Description :更新用户信息推送明细状态
     */

    @RequestMapping(value = "updateUmUsersendListState.json", name = "更新用户信息推送明细状态")
    @ResponseBody
    public HtmlJsonReBean updateUmUsersendListState(String umUsersendListId, Integer dataState, Integer oldDataState) {
        // The id is taken as a String and checked for blankness only. Non-numeric text throws
        // NumberFormatException in Integer.valueOf.
        if (StringUtils.isBlank(umUsersendListId)) {
            logger.error(CODE + ".updateUmUsersendListState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Both state values are forwarded as received, and a literal null fills the fourth
        // parameter.
        return umUsersendListServiceRepository.updateUsersendListState(Integer.valueOf(umUsersendListId), dataState, oldDataState, null);
    }

    /**
     * @Description :用户推送
     */

    @RequestMapping(value = "loadUserListSendProcess.json", name = "用户推送")
    @ResponseBody
    public HtmlJsonReBean loadUserListSendProcess() {
        // No input and no tenant filter at this level; the repository decides what is sent.
        return umUsersendListServiceRepository.loadUserListSendProcess();
    }
}
