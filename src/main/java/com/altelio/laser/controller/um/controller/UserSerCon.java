/*
 * Serves the JSON endpoints under /web/um/userSer that list, create, update, enable, stop and
 * review service-provider members, manage their authorization letters and channel settings, and
 * turn query results into Excel rows. Most handlers follow one path: check the session user's
 * Pcode where required, build a filter map from the request with assemMapParam, add fixed filters
 * such as userinfoQuality and tenantCode, and pass the map to one of three injected repositories.
 * Save handlers parse a JSON string argument into a domain bean and hand it to helpers inherited
 * from UserComCon. The channel listing merges channels from the distribution repository with the
 * member's own key/value channel settings. makeExcelData picks its row conversion from the
 * excelTemplate value that the list queries put into the filter map.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.dis.domain.DisChannelReDomain;
import com.altelio.laser.controller.facade.dis.repository.DisChannelServiceRepository;
import com.altelio.laser.controller.facade.um.domain.UmStoreChannelSendDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoChannelReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoSimpleDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.repository.UmUserinfoQuaServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Inherits its session, parameter and save helpers from UserComCon and adds the handlers below.
 */
@Controller
@RequestMapping(value = "/web/um/userSer", name = "服务商会员")
public class UserSerCon extends UserComCon {

    /**
     * Prefix for the log keys written by every handler, for example "um.userSer.con.getUser".
     */
    private static String CODE = "um.userSer.con";

    /**
     * Override of the base-class hook; the value "userSer" is what this controller reports as its
     * context.
     */
    @Override
    protected String getContext() {
        return "userSer";
    }

    /**
     * Member, member-info and state operations; most handlers call this repository.
     */
    @Autowired
    private UserServiceRepository userServiceRepository;

    /**
     * Per-member key/value settings, both qualification entries and channel entries.
     */
    @Autowired
    private UmUserinfoQuaServiceRepository umUserinfoQuaServiceRepository;

    /**
     * Source of the distribution channels that queryStoreChannelPage lists.
     */
    @Autowired
    private DisChannelServiceRepository disChannelServiceRepository;

    /**
     * 查询平台服务商列表
     */
    @ResponseBody
    @RequestMapping(value = "queryUserAm.json", name = "查询平台服务商分页列表")
    public HtmlJsonReBean queryUserAm(HttpServletRequest request, Integer userID, Integer userInfoID) {
        // Both ids must be present; if either is blank the response body is null and no repository
        // call is made.
        if(StringUtils.isBlank(userInfoID) || StringUtils.isBlank(userID)){
            logger.error(CODE + ".queryUserServicePage", "userSession is null");
            return null;
        }
        logger.error(CODE + ".queryUserServicePage", "userSession is null1"+userInfoID+"="+userID);
        // Fetches the member-info record and the user record separately, then hands both to
        // queryUserinfoListAm, which builds the returned bean.
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfo(userInfoID);
        logger.error(CODE + ".queryUserServicePage", "userSession is null2"+userinfo);
        UmUserReDomainBean user = userServiceRepository.getUser(userID);
        logger.error(CODE + ".queryUserServicePage", "userSession is null3"+user);
        HtmlJsonReBean htmlJsonReBean = userServiceRepository.queryUserinfoListAm(userinfo, user);
        return htmlJsonReBean;
    }



    /**
     * 查询平台服务商列表
     */
    @ResponseBody
    @RequestMapping(value = "queryUserServicePage.json", name = "查询平台服务商分页列表")
    public SupQueryResult<UmUserinfoReDomainBean> queryUserServicePage(HttpServletRequest request, String userinfoQuality,String userinfoParentCode) {
        // Requires a logged-in session with a user Pcode; without one the body is null.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserServicePage", "userSession is null");
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        String fileName = "诊所列表";
        // The filters are added only when assemMapParam returns a map, so a null map goes to the
        // base helper unchanged.
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("excelTemplate", "clinic");
            // userinfoQuality is fixed to service here; this put replaces any userinfoQuality
            // value that assemMapParam copied from the request.
            param.put("userinfoQuality", "service");
            // The parent filter is added only when non-blank, so an empty value never narrows the
            // list.
            if(StringUtils.isNotBlank(userinfoParentCode)){
                param.put("userinfoParentCode", userinfoParentCode);
            }
            param.put("tenantCode", getTenantCode(request));
        }
        // fileName, together with excelTemplate "clinic", reaches makeExcelData, which converts
        // the rows through coverClinicState.
        return queryUserinfoPageComes(request, fileName, param);
    }

    /**
     * 查询平台服务商列表
     */
    @ResponseBody
    @RequestMapping(value = "queryUserByUserinfoChannelcode.json", name = "查询平台服务商分页列表")
    public SupQueryResult<UmUserinfoReDomainBean> queryUserByUserinfoChannelcode(HttpServletRequest request) {
        // Same session rule as queryUserServicePage: a missing session or a blank Pcode gives a
        // null body.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserByUserinfoChannelcode", "userSession is null");
            return null;
        }
        String fileName = "诊所列表";
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "service");
            param.put("excelTemplate", "clinicer");
            // Narrows the list to members whose channel code equals the caller's own Pcode, which
            // makes this the caller-scoped version of queryUserServicePage.
            param.put("userinfoChannelcode", userSession.getUserPcode());
            param.put("tenantCode", getTenantCode(request));
        }
        return queryUserinfoPageComes(request, fileName, param);
    }

    /**
     * 查询服务商列表
     */
    @ResponseBody
    @RequestMapping(value = "queryServicePage.json", name = "查询服务商分页列表")
    public SupQueryResult<UmUserinfoReDomainBean> queryServicePage(HttpServletRequest request) {
        // Unlike the neighbouring list queries, this one checks no session and adds no tenantCode;
        // only order, fuzzy and the service quality are fixed.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "service");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    @ResponseBody
    @RequestMapping(value = "queryUserinfoPageForService.json", name = "查询用户会员分页列表(服务商)")
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageForService(HttpServletRequest request) {
        // Filtering is left entirely to the inherited queryUserinfoByCommon.
        return queryUserinfoByCommon(request);
    }

    @ResponseBody
    @RequestMapping(value = "saveUserServiceByBus.json", name = "平台增加服务商")
    public HtmlJsonReBean saveUserServiceByBus(HttpServletRequest request,String userinfoJosn) {
        // A blank JSON string returns an error bean with message 参数为空 before any parsing.
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserServiceByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error","参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // Saves with the SERVICE quality code and false as the final flag; saveUserServiceByPlat
        // does the same, and saveUserServiceByUser differs by passing true.
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.SERVICE.getCode(),false);
    }

    @ResponseBody
    @RequestMapping(value = "saveUserServiceByPlat.json", name = "平台增加服务商")
    public HtmlJsonReBean saveUserServiceByPlat(HttpServletRequest request,String userinfoJosn) {
        // Same checks and save call as saveUserServiceByBus; only the mapped URL differs.
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserServiceByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error","参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.SERVICE.getCode(),false);
    }

    @ResponseBody
    @RequestMapping(value = "saveUserServiceByUser.json", name = "平台增加服务商")
    public HtmlJsonReBean saveUserServiceByUser(HttpServletRequest request,String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserServiceByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error","参数为空");
        }
        // The JSON is parsed before the session check, so a request with valid JSON but no session
        // still ends with an error bean.
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserServiceByUser", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // The channel code and name come from the session, replacing any channel values in the
        // JSON; the final flag passed to the save is true.
        umUserDomainBean.setUserinfoChannelcode(userSession.getUserPcode());
        umUserDomainBean.setUserinfoChannelname(userSession.getMerberCompname());
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.SERVICE.getCode(),true);
    }

    @ResponseBody
    @RequestMapping(value = "saveUserServiceByQuality.json", name = "注册（需要审核）服务商")
    public HtmlJsonReBean saveUserServiceByQuality(HttpServletRequest request,String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserServiceByQuality", "userinfoJosn is null");
            return new HtmlJsonReBean("error","参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // A JSON string that parses to null is rejected with the same 参数为空 message as a blank one.
        if (null == umUserDomainBean) {
            logger.error(CODE + ".saveUserServiceByQuality", "param is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Builds one apply record with type 0 and the SERVICE quality code and name.
        UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
        umUserinfoapplyDomain.setUserinfoapplyType(0);
        umUserinfoapplyDomain.setQualityCode(MemQua.SERVICE.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.SERVICE.getName());
        List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
        umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
        // The setter replaces any apply list that came in with the JSON, so exactly this one
        // record is saved.
        umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.SERVICE.getCode(),false);
    }

    /**
     * 查询服务商列表
     */
    @ResponseBody
    @RequestMapping(value = "queryUserServicePageByBus.json", name = "查询登陆者下面的服务商会员分页列表")
    public SupQueryResult<UmUserinfoReDomainBean> queryUserServicePageByBus(HttpServletRequest request,String userinfoQuality) {
        // Scopes the list to members whose parent code is the caller's Pcode, through the
        // three-argument queryUserOtherPage.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserServicePageByBus", "userSession is null");
            return null;
        }
        return queryUserOtherPage(request, "service",userSession.getUserPcode());
    }

    /**
     * 查询服务商列表
     */
    @ResponseBody
    @RequestMapping(value = "queryUserServicePageByPlat.json", name = "查询平台服务商分页列表")
    public SupQueryResult<UmUserinfoReDomainBean> queryUserServicePageByPlat(HttpServletRequest request,String userinfoQuality) {
        // Passing null as the parent code means the three-argument queryUserOtherPage adds no
        // parent filter, so the list covers all service members of the tenant.
        return queryUserOtherPage(request, "service",null);
    }

    /**
     * 判断注册信息是否重复
     */
    @ResponseBody
    @RequestMapping(value = "checkJudgeRegister.json", name = "判断注册信息是否重复")
    public HtmlJsonReBean checkJudgeRegister(HttpServletRequest request, String userinfoCompname, String userPhone) {
        // Only the company name and phone are checked; the last two arguments of check are passed
        // as null.
        return check(request, userinfoCompname, userPhone, null, null);
    }

    /**
     * 获取用户信息
     */
    @ResponseBody
    @RequestMapping(value = "getUser.json", name = "获取会员信息")
    public UmUserinfoReDomainBean getUser(Integer userinfoId) {
        // A missing id gives a null body rather than an error bean.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".getUser", "param is null");
            return null;
        }
        return userServiceRepository.getUserinfo(userinfoId);
    }

    /**
     * 更新用户信息
     */
    @ResponseBody
    @RequestMapping(value = "updateUserinfo.json", name = "更新会员")
    public HtmlJsonReBean updateUserinfo(HttpServletRequest request, String userinfojson) {
        // A blank JSON string yields an error bean whose message is the literal text "null".
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".updateUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfojson, UmUserinfoDomainBean.class);
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 删除用户信息
     */
    @ResponseBody
    @RequestMapping(value = "deleteUser.json", name = "删除会员")
    public HtmlJsonReBean deleteUser(Integer userinfoId) {
        // A missing id returns an error bean and skips the repository call.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".deleteUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.deleteUserinfo(userinfoId);
    }


    /**
     * Shared by the ByBus and ByPlat queries; it adds userinfoParentCode only when non-blank,
     * while the four-argument overload below always adds it.
     */
    public SupQueryResult<UmUserinfoReDomainBean> queryUserOtherPage(HttpServletRequest request,String userinfoQuality,String userinfoParentCode) {
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserOtherPage", "userSession is null");
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        // Every extra filter depends on assemMapParam returning a map; a null map is passed to the
        // repository as it is.
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", userinfoQuality);
            if(StringUtils.isNotBlank(userinfoParentCode)){
                param.put("userinfoParentCode", userinfoParentCode);
            }
            param.put("tenantCode", getTenantCode(request));
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 启用
     */
    @ResponseBody
    @RequestMapping(value = "enableUser.json", name = "启用会员")
    public HtmlJsonReBean enableUser(String userinfoId) {
        return enableUserStoreCommon(userinfoId);
    }

    /**
     * 禁用
     */
    @ResponseBody
    @RequestMapping(value = "stoppedUser.json", name = "停用会员")
    public HtmlJsonReBean stoppedUser(String userinfoId) {
        return stoppedUserStoreCommon(userinfoId);
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric id, so only blank input gets
     * the error bean.
     */
    private HtmlJsonReBean stoppedUserStoreCommon(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".stoppedUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Sends -1 and 0 as the two state arguments; enableUserStoreCommon sends the same two
        // values in reverse order.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
    }

    private HtmlJsonReBean enableUserStoreCommon(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".enableUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Mirror of stoppedUserStoreCommon: 0 and -1 instead of -1 and 0, with the same blank-id
        // check.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }

    /**
     * 根据ID查看详情
     */
    @ResponseBody
    @RequestMapping(value = "getStoreById.json", name = "根据Id查看详情")
    public UmUserinfoReDomainBean getStoreById(HttpServletRequest request,int userInfoId) {
        // Looks the record up by id within the request's tenant; getStoreByIdForUser and
        // getAuthorization make the same call.
        return userServiceRepository.getAuthorization(userInfoId,getTenantCode(request));
    }

    /**
     * 根据ID查看详情
     */
    @ResponseBody
    @RequestMapping(value = "getStoreByIdForUser.json", name = "根据Id查看详情C")
    public UmUserinfoReDomainBean getStoreByIdForUser(HttpServletRequest request,int userInfoId) {
        return userServiceRepository.getAuthorization(userInfoId,getTenantCode(request));
    }

    /**
     * 申请授权书
     */
    @ResponseBody
    @RequestMapping(value = "saveAuthorization.json", name = "申请授权书")
    public HtmlJsonReBean saveAuthorization(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveAuthorization", "userinfoJosn is null");
            return new HtmlJsonReBean("error","参数为空");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        // The tenant always comes from the request, overwriting any tenantCode in the JSON.
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        //申请授权书状态有待审核、审核通过、审核不通过
        umUserinfoDomainBean.setUserinfoFeestatus(1);
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 申请授权书
     */
    @ResponseBody
    @RequestMapping(value = "saveAuthorizationC.json", name = "申请授权书C")
    public HtmlJsonReBean saveAuthorizationC(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveAuthorization", "userinfoJosn is null");
            return new HtmlJsonReBean("error","参数为空");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        //申请授权书状态有待审核、审核通过、审核不通过
        umUserinfoDomainBean.setUserinfoFeestatus(1);
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 授权书通过
     */
    @ResponseBody
    @RequestMapping(value = "authorizationPassed.json", name = "授权书通过")
    public HtmlJsonReBean authorizationPassed(HttpServletRequest request,Integer userinfoId) {
        if (null == userinfoId) {
            logger.error(CODE + ".authorizationPassed", "userinfoJosn is null");
            return new HtmlJsonReBean("error","参数为空");
        }
        // Passes 2 as the new value and 1 as the third argument; authorizationDenied differs only
        // in sending 3.
        return userServiceRepository.updateStoreState(userinfoId,2,1);
    }

    /**
     * 申请授权书拒绝
     */
    @ResponseBody
    @RequestMapping(value = "authorizationDenied.json", name = "授权书拒绝")
    public HtmlJsonReBean authorizationDenied(HttpServletRequest request,Integer userinfoId) {
        if (null == userinfoId) {
            logger.error(CODE + ".authorizationDenied", "userInfoId is null");
            return new HtmlJsonReBean("error","参数为空");
        }
        // Same call as authorizationPassed, with 3 in place of 2.
        return userServiceRepository.updateStoreState(userinfoId,3,1);
    }

    /**
     * 查询授权书列表
     */
    @ResponseBody
    @RequestMapping(value = "queryAuthorization.json", name = "查询授权书分页列表")
    public SupQueryResult<UmUserinfoReDomainBean> queryAuthorization(HttpServletRequest request,Integer userInfoId) {
        Map<String, Object> param = assemMapParam(request);
        // Filters come from the request map, and the tenant is passed separately.
        return userServiceRepository.queryAuthorization(param,getTenantCode(request));
    }

    /**
     * 查询授权书详情
     */
    @ResponseBody
    @RequestMapping(value = "getAuthorization.json", name = "根据授权书查看详情")
    public UmUserinfoReDomainBean getAuthorization(HttpServletRequest request,int userInfoId) {
        return userServiceRepository.getAuthorization(userInfoId,getTenantCode(request));
    }


    /**
     * 查询服务商列表
     */
    @ResponseBody
    @RequestMapping(value = "queryUserServicePageByApple.json", name = "平台查询待审核服务商分页列表")
    public SupQueryResult<UmUserinfoReDomainBean> queryUserServicePageByApple(HttpServletRequest request,String userinfoQuality) {
        // Lists SERVICE-quality members with dataState 4 and no parent code, through the
        // four-argument overload.
        return queryUserOtherPage(request, MemQua.SERVICE.getCode(),null,4);
    }

    /**
     * Unlike the three-argument overload, this one puts userinfoParentCode even when it is null
     * and adds a dataState filter.
     */
    public SupQueryResult<UmUserinfoReDomainBean> queryUserOtherPage(HttpServletRequest request,String userinfoQuality,String userinfoParentCode,Integer dataState) {
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserServicePageByApple", "userSession is null");
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", userinfoQuality);
            param.put("userinfoParentCode", userinfoParentCode);
            param.put("tenantCode", getTenantCode(request));
            param.put("dataState",dataState);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }


    @ResponseBody
    @RequestMapping(value = "queryStoreChannelPage.json", name = "查询服务商渠道分页列表")
    public List<UmStoreChannelSendDomain> queryStoreChannelPage(HttpServletRequest request, String tenantCode, String userinfoCode) {
        // Both codes are required; a blank value in either gives a null body.
        if (StringUtils.isBlank(tenantCode)) {
            return null;
        }
        if (StringUtils.isBlank(userinfoCode)) {
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // 默认是销售的渠道
        param.put("channelSort", "0");
        // 终端渠道类型
        param.put("channelType", "2");
        // A null result or an empty page gives a null body, so callers never receive an empty list
        // from this path.
        SupQueryResult<DisChannelReDomain> disChannelReDomainSupQueryResult = disChannelServiceRepository.queryChannelPage(param);
        if (null == disChannelReDomainSupQueryResult || ListUtil.isEmpty(disChannelReDomainSupQueryResult.getList())) {
            return null;
        }
        List<DisChannelReDomain> channelList = disChannelReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(channelList)) {
            return null;
        }

        // The member's stored channel settings, one key/value row per entry, are keyed by channel
        // code.
        List<UmUserinfoChannelReDomain> userinfoChannelList = umUserinfoQuaServiceRepository.getUserinfoChannelByInfoCode(tenantCode, userinfoCode);
        List<UmStoreChannelSendDomain> channelNewList = new ArrayList<>();
        for (DisChannelReDomain disChannelReDomain : channelList) {
            UmStoreChannelSendDomain umStoreChannel = new UmStoreChannelSendDomain();
            // If the property copy fails, the error is logged and the partly filled object is
            // still added, so the output has one entry per channel.
            try {
                BeanUtils.copyAllPropertys(umStoreChannel, disChannelReDomain);
            } catch (Exception e) {
                logger.error(CODE + "queryStoreChannelPage.BeanUtils.copyAllPropertys", e);
            }
            channelNewList.add(umStoreChannel);
        }
        // A member with no stored settings gets the defaults from changeChannelNewList on every
        // channel.
        if (ListUtil.isEmpty(userinfoChannelList)) {
            channelNewList = changeChannelNewList(channelNewList);
            return channelNewList;
        }
        List<UmStoreChannelSendDomain> channelOwnList = formdateList(channelNewList, userinfoChannelList);
        return channelOwnList;
    }

    /**
     * For each channel, collects five setting values from rows whose channel code matches, then
     * writes either those values or defaults into the channel. The inner scan stops early once all
     * five keys are non-blank. A row for another channel sets flag to false, and flag is not reset
     * between channels. Example: settings [A packingFee=2, B checkBusiness=1] and channel A: the A
     * row sets packingFee, the B row sets flag false, and since checkBusiness and transportFree
     * stay blank, A gets packingFee "0", transportFree "0" and checkBusiness "-1", along with its
     * empty times.
     */
    private List<UmStoreChannelSendDomain> formdateList(List<UmStoreChannelSendDomain> channelNewList, List<UmUserinfoChannelReDomain> userinfoChannelList) {
        boolean flag = true;
        String checkBusiness = "";
        String packingFee = "";
        String transportFree = "";
        // 配送时间
        String channelCloseTime = "";
        String channelOpenTime = "";
        List<UmStoreChannelSendDomain> channelOwnList = new ArrayList<>();
        for (UmStoreChannelSendDomain disChannel : channelNewList) {
            for (UmUserinfoChannelReDomain umUserinfoChannel : userinfoChannelList) {
                if (disChannel.getChannelCode().equals(umUserinfoChannel.getChannelCode())) {
                    if ("checkBusiness".equals(umUserinfoChannel.getUserinfoChannelKey())) {
                        checkBusiness = umUserinfoChannel.getUserinfoChannelVaule();
                    }
                    if ("packingFee".equals(umUserinfoChannel.getUserinfoChannelKey())) {
                        packingFee = umUserinfoChannel.getUserinfoChannelVaule();
                    }
                    if ("transportFree".equals(umUserinfoChannel.getUserinfoChannelKey())) {
                        transportFree = umUserinfoChannel.getUserinfoChannelVaule();
                    }
                    if ("channelCloseTime".equals(umUserinfoChannel.getUserinfoChannelKey())) {
                        channelCloseTime = umUserinfoChannel.getUserinfoChannelVaule();
                    }
                    if ("channelOpenTime".equals(umUserinfoChannel.getUserinfoChannelKey())) {
                        channelOpenTime = umUserinfoChannel.getUserinfoChannelVaule();
                    }
                    // The early exit needs all five keys, including both times.
                    if (StringUtils.isNotBlank(checkBusiness) && StringUtils.isNotBlank(packingFee) && StringUtils.isNotBlank(transportFree)&&StringUtils.isNotBlank(channelCloseTime)&&StringUtils.isNotBlank(channelOpenTime)) {
                        flag = true;
                        break;
                    }

                } else {
                    flag = false;
                }
            }
            // After the scan, the three fee and business keys alone are enough to use the
            // collected values; the open and close times are not needed here.
            if (StringUtils.isNotBlank(checkBusiness) && StringUtils.isNotBlank(packingFee) && StringUtils.isNotBlank(transportFree)) {
                flag = true;

            }
            // The default branch still writes the collected times, so a channel can have its
            // stored hours with default fees.
            if (!flag) {
                disChannel.setPackingFee("0");
                disChannel.setTransportFree("0");
                disChannel.setCheckBusiness("-1");
                disChannel.setChannelCloseTime(channelCloseTime);
                disChannel.setChannelOpenTime(channelOpenTime);
            } else {
                disChannel.setCheckBusiness(checkBusiness);
                disChannel.setPackingFee(packingFee);
                disChannel.setTransportFree(transportFree);
                disChannel.setChannelCloseTime(channelCloseTime);
                disChannel.setChannelOpenTime(channelOpenTime);
            }
            // Only the five collected strings are cleared before the next channel; flag keeps its
            // last value.
            checkBusiness = "";
            packingFee = "";
            transportFree = "";

            channelCloseTime="";
            channelOpenTime="";
            channelOwnList.add(disChannel);
        }
        return channelOwnList;
    }

    /**
     * Used when the member has no stored channel settings: sets packingFee and transportFree to
     * "0" and checkBusiness to "-1", and leaves the times as copied from the channel.
     */
    private List<UmStoreChannelSendDomain> changeChannelNewList(List<UmStoreChannelSendDomain> channelNewList) {
        List<UmStoreChannelSendDomain> channelOwnList = new ArrayList<>();
        for (UmStoreChannelSendDomain disChannel : channelNewList) {
            disChannel.setPackingFee("0");
            disChannel.setTransportFree("0");
            disChannel.setCheckBusiness("-1");
            channelOwnList.add(disChannel);
        }
        return channelOwnList;
    }

    /**
     * 增加当前登陆者服务商渠道
     */
    @ResponseBody
    @RequestMapping(value = "saveUserStoreChannel.json", name = "增加当前登陆者服务商渠道")
    public HtmlJsonReBean saveUserStoreChannel(HttpServletRequest request, String paramStr) {
        if (StringUtils.isBlank(paramStr)) {
            logger.error(CODE + ".saveUserStoreChannel", "paramStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The body is a JSON array of setting rows; an empty parse result is rejected before the
        // session is checked.
        List<UmUserinfoChannelReDomain> umUserinfochannelList = JsonUtil.buildNormalBinder().getJsonToList(paramStr, UmUserinfoChannelReDomain.class);
        if (ListUtil.isEmpty(umUserinfochannelList)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "list is null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserStoreChannel", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // Each row gets the request tenant and the caller's Pcode as userinfoCode, replacing any
        // values sent in the JSON, so rows can only be saved for the caller.
        for (UmUserinfoChannelReDomain umUserinfoChannelReDomain : umUserinfochannelList) {
            umUserinfoChannelReDomain.setTenantCode(getTenantCode(request));
            umUserinfoChannelReDomain.setUserinfoCode(userSession.getUserPcode());
        }
        return umUserinfoQuaServiceRepository.sendSaveUserinfoChannelBatch(umUserinfochannelList);
    }

    /**
     * 查询登陆者下面的服务商会员分页列表
     */
    @ResponseBody
    @RequestMapping(value = "queryUserStorePageForChannel.json", name = "查询登陆者下面的服务商会员分页列表")
    public SupQueryResult<UmUserinfoReDomainBean> queryUserStorePageForChannel(HttpServletRequest request) {
        // Lists store-quality members; it checks no session and adds no tenant.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "store");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 增加当前登陆者服务商渠道
     */
    @ResponseBody
    @RequestMapping(value = "updateChannelTimeBatch.json", name = "增加当前登陆者服务商渠道")
    public HtmlJsonReBean updateChannelTimeBatch(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        // The request map goes to the batch update unchanged; no session check or fixed keys are
        // added.
        return umUserinfoQuaServiceRepository.updateChannelTimeBatchEnt(param);
    }

    /**
     * 查询服务商列表
     */
    @ResponseBody
    @RequestMapping(value = "queryStoreBySimpleObjPage.json", name = "查询所有服务商分页列表")
    public SupQueryResult<UmUserinfoSimpleDomain> queryStoreBySimpleObjPage(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        // The tenant is passed separately from the request filters.
        return userServiceRepository.queryStoreBySimpleObjPageEnt(param,getTenantCode(request));
    }


    /**
     * 查询服务商列表
     */
    @ResponseBody
    @RequestMapping(value = "getStoreBySimpleObjPage.json", name = "查询所有服务商分页列表")
    public UmUserinfoSimpleDomain getStoreBySimpleObjPage(HttpServletRequest request,String userinfoCode) {
        // An unknown code within the tenant gives a null body before the settings queries run.
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userinfoCode, getTenantCode(request));
        if(null == userinfoByCode){
            return null;
        }
        // One map with tenant and code is reused for the qualification query and the
        // channel-setting query.
        Map<String, Object> userinfoParam = new HashMap<>();
        userinfoParam.put("tenantCode",getTenantCode(request));
        userinfoParam.put("userinfoCode",userinfoCode);
        SupQueryResult<UmUserinfoQuaReDomain> umUserinfoQuaResult = umUserinfoQuaServiceRepository.queryUserinfoQuaPage(userinfoParam);
        SupQueryResult<UmUserinfoChannelReDomain> umUserinfoChannelReDomainSupQueryResult = umUserinfoQuaServiceRepository.queryUserinfoChannelPage(userinfoParam);
        UmUserinfoSimpleDomain storeSettings = new UmUserinfoSimpleDomain();
        if(ListUtil.isNotEmpty(umUserinfoQuaResult.getList())){
            for (UmUserinfoQuaReDomain userinfoQuaReDomain : umUserinfoQuaResult.getList()) {
                if("storeMapLocation".equals(userinfoQuaReDomain.getUserinfoQuaKey())){
                    storeSettings.setStoreMapLocation(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
                if("storeDistribution".equals(userinfoQuaReDomain.getUserinfoQuaKey())){
                    storeSettings.setStoreDistribution(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
                if("storeOpenTime".equals(userinfoQuaReDomain.getUserinfoQuaKey())){
                    storeSettings.setStoreOpenTime(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
                if("storeCloseTime".equals(userinfoQuaReDomain.getUserinfoQuaKey())){
                    storeSettings.setStoreCloseTime(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
            }
        }
        // Channel settings are read after the qualification entries, so channelOpenTime and
        // channelCloseTime overwrite storeOpenTime and storeCloseTime taken from
        // storeOpenTime/storeCloseTime keys.
        if(ListUtil.isNotEmpty(umUserinfoChannelReDomainSupQueryResult.getList())){
            for (UmUserinfoChannelReDomain userinfoChannelReDomain : umUserinfoChannelReDomainSupQueryResult.getList()) {
                if("channelOpenTime".equals(userinfoChannelReDomain.getUserinfoChannelKey())){
                    storeSettings.setStoreOpenTime(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
                if("channelCloseTime".equals(userinfoChannelReDomain.getUserinfoChannelKey())){
                    storeSettings.setStoreCloseTime(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
                if("packingFee".equals(userinfoChannelReDomain.getUserinfoChannelKey())){
                    storeSettings.setPackingFee(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
                if("transportFree".equals(userinfoChannelReDomain.getUserinfoChannelKey())){
                    storeSettings.setTransportFree(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
            }
        }

        // The member record is copied first and storeSettings second, so the settings collected
        // above win over same-named member fields wherever the helper copies them; any copy
        // failure gives a null body.
        UmUserinfoSimpleDomain umUserinfoSimpleDomain = new UmUserinfoSimpleDomain();
        try {
            BeanUtils.copyAllPropertysNotNull(umUserinfoSimpleDomain, userinfoByCode);
            BeanUtils.copyAllPropertysNotNull(umUserinfoSimpleDomain, storeSettings);
        }catch (Exception e){
            logger.error(CODE + ".getStoreBySimpleObjPage", e);
            return null;
        }
        return umUserinfoSimpleDomain;
    }

    /**
     * 更新用户信息
     */
    @ResponseBody
    @RequestMapping(value = "updateUserinfoByServiceToUser.json", name = "分配服务商给用户")
    public HtmlJsonReBean updateUserinfoByServiceToUser(HttpServletRequest request, String userinfoapplyjson) {
        if (StringUtils.isBlank(userinfoapplyjson)) {
            logger.error(CODE + ".updateUserinfoByServiceToUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".updateUserinfoByServiceToUser", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(userinfoapplyjson, UmUserinfoapplyDomain.class);
        // The parsed apply record must name at least one of userinfoCode or userinfoParentCode; if
        // both are blank the call ends with an error bean.
        if (null == umUserinfoapplyDomain || (StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode()) && StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoParentCode()))) {
            logger.error(CODE + ".updateUserinfoByServiceToUser", "umUserinfoDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // The tenant comes from the request, overwriting any tenantCode in the JSON.
        umUserinfoapplyDomain.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfoapplyParentCode(umUserinfoapplyDomain);
    }

    /**
     * 查询供应商资质的会员
     */
    @ResponseBody
    @RequestMapping(value = "querySupplierUserPage.json", name = "查询供应商资质的会员")
    public SupQueryResult<UmUserReDomainBean> querySupplierUserPage(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        // Passes both qualities as one comma-joined string and restricts users to userType "0".
        param.put("userinfoQuality", "store,supplier");
        param.put("userType", "0");
        return userServiceRepository.queryUserPage(param);
    }

    /**
     * 修改商家申请资质
     */
    @ResponseBody
    @RequestMapping(value = "saveBuyUserinfoapply.json", name = "修改商家申请资质")
    public HtmlJsonReBean saveMerchantUserinfoapply(HttpServletRequest request, String paramStr) {
        // Only null is rejected here; a blank string goes on to the parse, and the parsed record
        // must then carry a userinfoCode.
        if (null == paramStr) {
            logger.error(CODE + ".saveBuyUserinfoapply", "paramStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            logger.error(CODE + ".saveBuyUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Saved through the inherited helper with the type "buy" and true as the final flag.
        return saveUserinfoapplyCom(request, umUserinfoapplyDomain, "buy", true);
    }

    @Override
    protected List<Map<String, Object>> makeExcelData(String json,String apiRouter, String excelTemplate) {
        // Called with the JSON of a page result; a missing or empty list returns null.
        SupQueryResult supQueryResult = JsonUtil.buildNormalBinder().getJsonToObject(json, SupQueryResult.class);
        if (null == supQueryResult || ListUtil.isEmpty(supQueryResult.getList())) {
            logger.error(CODE + ".makeExcelData.supQueryResult", " is null" + json);
            return null;
        }
        // The raw SupQueryResult parse does not give typed items, so the list is serialised again
        // and read back as UmUserinfoReDomainBean items.
        List<UmUserinfoReDomainBean> umUserinfoReDomainBeanList = JsonUtil.buildNormalBinder().getJsonToList(JsonUtil.buildNormalBinder().toJson(supQueryResult.getList()), UmUserinfoReDomainBean.class);
        if (ListUtil.isEmpty(umUserinfoReDomainBeanList)) {
            logger.error(CODE + ".makeExcelData.umUserinfoReDomainBeanList", " is null" + json);
            return null;
        }
        List<Map<String, Object>> mapList = new ArrayList<>();
        // "clinic" comes from queryUserServicePage and "clinicer" from
        // queryUserByUserinfoChannelcode. Both convert each bean to a map and pass it through
        // coverClinicState, and any other template returns an empty list rather than null.
        if ("clinic".equals(excelTemplate)) {
            for (UmUserinfoReDomainBean oc : umUserinfoReDomainBeanList) {
                Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(oc), String.class, Object.class);
                Map<String, Object> stringObjectMap = coverClinicState(objectToMap);
                mapList.add(stringObjectMap);
            }
        } else if ("clinicer".equals(excelTemplate)) {
            for (UmUserinfoReDomainBean oc : umUserinfoReDomainBeanList) {
                Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(oc), String.class, Object.class);
                Map<String, Object> stringObjectMap = coverClinicState(objectToMap);
                mapList.add(stringObjectMap);
            }
        }
        return mapList;
    }



}
