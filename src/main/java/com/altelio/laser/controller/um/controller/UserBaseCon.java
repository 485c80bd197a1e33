/*
 * Read-only endpoints under /web/um/userBase page through pending user-qualification applications
 * and fetch a single application. Most handlers delegate to the inherited queryUserOtherPage with
 * a MemQua code and a flag. The flag is false on the platform-wide handlers and true on the
 * ...ByUser ones. Three page handlers build the query themselves: they need a session with a
 * non-blank user pcode, then add ordering, fuzzy matching, tenant, qualification and an owner
 * filter taken from that session before calling userServiceRepository. The single-record handler
 * returns the caller's user info and attaches the requested application only if the caller owns
 * it.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.common.enumc.MemQua;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * queryUserOtherPage, userServiceRepository, getUserSession and the logger are inherited rather
 * than declared here.
 */
@Controller
@RequestMapping(value = "/web/um/userBase" , name = "用户基础服务")
public class UserBaseCon extends UserComCon{

    @Override
    protected String getContext() {
        return "userBase";
    }

    /**
     * 平台查询待审核团长申请
     */
    @RequestMapping(value = "queryUserGroupToAuditPage.json", name = "平台查询待审核团长分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserGroupToAuditPage(HttpServletRequest request) {
        // Platform-wide variant: the flag is false and the filter is the GROUP qualification code.
        return queryUserOtherPage(request, false, MemQua.GROUP.getCode());
    }

    /**
     * 按当前用户渠道查询待审核团长申请
     */
    @RequestMapping(value = "queryGroupUserApplyByCode.json", name = "平台查询待审核团长分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryGroupUserApplyByCode(HttpServletRequest request) {
        // No session, or a session without a user pcode, ends the request with a null body before
        // any query runs.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())){
            logger.error("queryUserApplyPageByToAudit", "userSession is null");
            return null;
        }
        // The session-derived keys below are put after the request values, so they replace any
        // client-sent userinfoChannelcode, qualityCode or tenantCode.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            // Limits results to applications whose channel code equals the caller's pcode.
            param.put("userinfoChannelcode",userSession.getUserPcode());
            param.put("qualityCode", MemQua.GROUP.getCode());
            // The tenant comes from the request, not from the client's parameter map.
            param.put("tenantCode", getTenantCode(request));
        }
        // Queries applications directly instead of going through queryUserOtherPage.
        return userServiceRepository.queryUserinfoapplyPage(param);
    }


    /**
     * 平台查询待审核分销商申请
     */
    @RequestMapping(value = "queryUserDisToAuditPage.json", name = "平台查询待审核分销商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserDisToAuditPage(HttpServletRequest request) {
        // The filter is the DIS code followed by ",emp", a comma-joined list of two codes; the
        // ByUser distributor handler passes the DIS code alone.
        return queryUserOtherPage(request, false, MemQua.DIS.getCode()+",emp");
    }

    /**
     * 平台查询待审核商家申请
     */
    @RequestMapping(value = "queryUserMerchantToAuditPage.json", name = "平台查询待审核商家分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserMerchantToAuditPage(HttpServletRequest request) {
        return queryUserOtherPage(request, false,  MemQua.MERCHANT.getCode());
    }

    /**
     * 平台查询待审核服务商申请
     */
    @RequestMapping(value = "queryUserSerToAuditPage.json", name = "平台查询待审核服务商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserSerToAuditPage(HttpServletRequest request) {
        // Platform-wide service-provider listing with the flag set to false.
        return queryUserOtherPage(request, false, MemQua.SERVICE.getCode());
    }

    /**
     * 按当前用户渠道查询待审核服务商申请
     */
    @RequestMapping(value = "queryUserApplyByUserinfoChannelcode.json", name = "平台查询待审核服务商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserApplyByUserinfoChannelcode(HttpServletRequest request) {
        // Follows the same session guard as the group handler; a missing pcode returns null.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())){
            logger.error(".queryUserApplyPageByToAudit", "userSession is null");
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoChannelcode",userSession.getUserPcode());
            // Same channel-code restriction as the group handler, but filtered on the SERVICE
            // qualification.
            param.put("qualityCode", MemQua.SERVICE.getCode());
            param.put("tenantCode", getTenantCode(request));
        }
        return userServiceRepository.queryUserinfoapplyPage(param);
    }
    /**
     * 平台查询待审核门店申请
     */
    @RequestMapping(value = "queryUserStoreToAuditPage.json", name = "平台查询待审核门店分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserStoreToAuditPage(HttpServletRequest request) {
        // Store applications, platform-wide (flag false).
        return queryUserOtherPage(request, false,  MemQua.STORE.getCode());
    }

    /**
     * 平台查询待审核供应商申请
     */
    @RequestMapping(value = "queryUserSupplierToAuditPage.json", name = "平台查询待审核供应商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserSupplierToAuditPage(HttpServletRequest request) {
        return queryUserOtherPage(request, false,  MemQua.SUPPLIER.getCode());
    }

    /**
     * 用户查询待审核团长申请
     */
    @RequestMapping(value = "queryUserGroupToAuditPageByUser.json", name = "用户查询待审核团长分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserGroupToAuditPageByUser(HttpServletRequest request) {
        // The ByUser handlers differ from their platform twins only in passing true as the flag.
        return queryUserOtherPage(request, true,MemQua.GROUP.getCode());
    }

    /**
     * 用户查询待审核分销商申请
     */
    @RequestMapping(value = "queryUserDisToAuditPageByUser.json", name = "用户查询待审核分销商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserDisToAuditPageByUser(HttpServletRequest request) {
        // Passes only the DIS code, without the extra ",emp" the platform handler adds.
        return queryUserOtherPage(request, true,MemQua.DIS.getCode());
    }

    /**
     * 用户查询待审核商家申请
     */
    @RequestMapping(value = "queryUserMerchantToAuditPageByUser.json", name = "用户查询待审核商家分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserMerchantToAuditPageByUser(HttpServletRequest request) {
        return queryUserOtherPage(request, true,MemQua.MERCHANT.getCode());
    }

    /**
     * 用户查询待审核服务商申请
     */
    @RequestMapping(value = "queryUserSerToAuditPageByUser.json", name = "用户查询待审核服务商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserSerToAuditPageByUser(HttpServletRequest request) {
        return queryUserOtherPage(request, true,MemQua.SERVICE.getCode());
    }
    /**
     * 用户查询待审核门店申请
     */
    @RequestMapping(value = "queryUserStoreToAuditPageByUser.json", name = "用户查询待审核门店分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserStoreToAuditPageByUser(HttpServletRequest request) {
        return queryUserOtherPage(request, true,MemQua.STORE.getCode());
    }

    /**
     * 用户查询待审核供应商申请
     */
    @RequestMapping(value = "queryUserSupplierToAuditPageByUser.json", name = "用户查询待审核供应商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserSupplierToAuditPageByUser(HttpServletRequest request) {
        return queryUserOtherPage(request, true,MemQua.SUPPLIER.getCode());
    }

    /**
     * 平台查询待审核经销商申请
     */
    @RequestMapping(value = "queryUserDealerToAuditPage.json", name = "平台查询待审核经销商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserDealerToAuditPage(HttpServletRequest request) {
        // Dealer applications have only a platform-wide handler here.
        return queryUserOtherPage(request, false, MemQua.DEALER.getCode());
    }

    /**
     *  查询审核经销商 、设计师、制作人
     */
    @ResponseBody
    @RequestMapping(value = "queryUserinfoApplyByDeaDesPro.json", name = "查询审核经销商/设计师/制作人分页列表")
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoApply(HttpServletRequest request) {
        // Returns null without logging when the session or its pcode is missing.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())){
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            // Filters on userinfoCode rather than userinfoChannelcode, matching applications whose
            // userinfoCode equals the caller's pcode.
            param.put("userinfoCode",userSession.getUserPcode());
            // A fixed comma-joined list of three qualification codes, written as literals rather
            // than MemQua values.
            param.put("qualityCode","dealer,designer,producer");
            param.put("tenantCode", getTenantCode(request));
        }
        return userServiceRepository.queryUserinfoapplyPage(param);
    }

    /**
     *  查询审核经销商 、设计师、制作人信息
     */
    @ResponseBody
    @RequestMapping(value = "getUserinfoApplyByDeaDesPro.json", name = "获取经销商/设计师/制作人审核信息")
    public UmUserinfoReDomainBean getUserinfoApplyByDeaDesPro(HttpServletRequest request ,String userinfoapplyCode) {
        UserSession userSession = getUserSession(request);
        // The apply code is checked too; any blank value returns null before either lookup.
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode()) || StringUtils.isBlank(userinfoapplyCode)){
            return null;
        }
        String tenantCode = getTenantCode(request);
        // Loads the caller's own user info by pcode and tenant; note the argument order (code,
        // tenant).
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), getTenantCode(request));
        // The application lookup takes its arguments in the opposite order (tenant, code).
        UmUserinfoapplyReDomain userinfoapplyByCode = userServiceRepository.getUserinfoapplyByCode(tenantCode, userinfoapplyCode);
        // The application is attached only when its userinfoCode equals the caller's pcode. An
        // application owned by someone else is left out, but the caller's user info is still
        // returned.
        if (null != userinfoapplyByCode && userSession.getUserPcode().equals(userinfoapplyByCode.getUserinfoCode())) {
            userinfoByCode.setUmUserinfoapplyDomain(userinfoapplyByCode);
        }
        return userinfoByCode;
    }

    /**
     * Overrides the base hook and returns null for any arguments.
     */
    @Override
    protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
        return null;
    }
}
