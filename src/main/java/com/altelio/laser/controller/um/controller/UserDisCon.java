/*
 * Spring MVC controller for distributor accounts in the user module, mapped under
 * /web/um/userDistributorCon. It exposes JSON endpoints for registering, applying for and
 * reviewing distributors, and for paging and reading their records. It also covers enabling and
 * stopping members, authorization-letter requests and decisions, per-channel settings, and
 * assigning a distributor to a user. Most endpoints parse a JSON request parameter into a domain
 * bean and fill in the tenant code from the request. Many also take the user code from the
 * logged-in session, overriding what the client sent. The work is then handed to three injected
 * service repositories or to helpers inherited from UserComCon.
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
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaDomain;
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
 * Distributor endpoints; the shared save, update, check and paging helpers they rely on come from
 * the UserComCon hierarchy.
 */
@Controller
@RequestMapping(value = "/web/um/userDistributorCon", name = "分销员")
public class UserDisCon extends UserComCon {
    /**
     * Prefix for every log key written by this controller, followed by the method name, e.g.
     * "um.userDistributorCon.con.deleteUser".
     */
    private static String CODE = "um.userDistributorCon.con";

    /**
     * Repository for user and userinfo records: paging, lookups by code or id, updates, state
     * changes, authorization letters and application records.
     */
    @Autowired
    private UserServiceRepository userServiceRepository;
    /**
     * Repository for userinfo supplementary (qua) key/value entries and for per-user channel
     * settings rows.
     */
    @Autowired
    private UmUserinfoQuaServiceRepository umUserinfoQuaServiceRepository;
    /**
     * Repository for the channel catalogue that queryStoreChannelPage merges with a user's own
     * channel settings.
     */
    @Autowired
    private DisChannelServiceRepository disChannelServiceRepository;

    /**
     * Context key for this controller, reported as "userDistributorCon".
     */
    protected String getContext() {
        return "userDistributorCon";
    }

    /**
     * 用户资质信息审核成功状态更新(分销商)
     *
     * @param request
     * @param userinfoapplyIds
     * @param memo
     * @return
     */
    @RequestMapping(value = "updateUserinfoapplyState.json", name = "用户资质信息审核成功状态更新(分销商)")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyState(HttpServletRequest request, String userinfoapplyIds, String memo) {
        // Approve path: each listed application moves to data state 1, with 0 passed as the
        // expected current state.
        return updateUserinfoapplyBatch(request, userinfoapplyIds, memo, 1, 0);
    }

    /**
     * 用户资质信息审核失败状态更新(分销商)
     *
     * @param request
     * @param userinfoapplyIds
     * @param memo
     * @return
     */
    @RequestMapping(value = "updateUserinfoapplyStateFail.json", name = "用户资质信息审核失败状态更新(分销商)")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyStateFail(HttpServletRequest request, String userinfoapplyIds, String memo) {
        // Reject path: same as approval, but the target data state is 2.
        return updateUserinfoapplyBatch(request, userinfoapplyIds, memo, 2, 0);
    }

    /**
     * Splits the id string with the inherited getIdList and runs the inherited single-application
     * update for each id in turn; dataState and oldDataState are passed through unchanged.
     */
    private HtmlJsonReBean updateUserinfoapplyBatch(HttpServletRequest request, String userinfoapplyIds, String memo, Integer dataState, Integer oldDataState) {
        // A blank id string is rejected before any splitting, so no application is touched.
        if (StringUtils.isBlank(userinfoapplyIds)) {
            logger.error(CODE + ".updateUserinfoapplyBatch", "userinfoapplyIds is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        // Elements from getIdList are unboxed to int by the loop variable.
        for (int userinfoapplyId : getIdList(userinfoapplyIds)) {
            HtmlJsonReBean result = updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, dataState, oldDataState);
            // Every id is processed, but a new result replaces the held one only while the held
            // one reports success. Once a failing result is stored, later results are ignored, so
            // the caller sees the first failure. This assumes the default-constructed bean reports
            // success.
            if (htmlJsonReBean.isSuccess()) {
                htmlJsonReBean = result;
            }
        }
        return htmlJsonReBean;
    }

    /**
     * 平台增加分销商
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserDistributorByBus.json", name = "平台增加分销商")
    @ResponseBody
    public HtmlJsonReBean saveUserDistributorByBus(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserDistributorByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // The parsed bean goes straight to the shared save without a null check; the true flag is
        // what sets this path apart from saveUserDistributorByQuality, which passes false.
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.DIS.getCode(), true);
    }

    /**
     * 申请分销商
     *
     * @param request
     * @param paramStr
     * @return
     */
    @RequestMapping(value = "saveUserinfoApplyByDis.json", name = "申请分销商")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyByDis(HttpServletRequest request, String paramStr) {
        // Both steps are inherited: the request string is turned into a user bean for the DIS
        // qualification, then passed to the common update together with the DIS code.
        return updateUserCommon(request, getUmUserDomainBean(paramStr, MemQua.DIS), MemQua.DIS.getCode());
    }

    /**
     * 保存资质申请流水
     *
     * @param request
     * @param paramStr
     * @return
     */
    @RequestMapping(value = "saveTUserinfoApplyByDis.json", name = "保存资质申请流水")
    @ResponseBody
    public HtmlJsonReBean saveTUserinfoApplyByDis(HttpServletRequest request, String paramStr) {
        // Only a null parameter is caught here; an empty or malformed string reaches the JSON
        // binder, and a null parse result is caught on the next check.
        if (null == paramStr) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数错误");
        }

        //把登陆者信息、用户手机号 补充到上传过来的信息里
        UserSession userSession = getUserSession(request);
        // The session must carry a user code, because that code becomes the userinfo code of the
        // application.
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserGroup", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数错误");
        }
        // Tenant, user type 0 and userinfo code are set from the server side and replace any
        // values sent in the JSON, so the application is always filed for the logged-in user.
        umUserDomainBean.setTenantCode(getTenantCode(request));
        umUserDomainBean.setUserType(0);
        umUserDomainBean.setUserinfoCode(userSession.getUserPcode());

        //获取用户手机号
        String userinfoPhone = umUserDomainBean.getUserinfoPhone();
        //获取补充信息
        List<UmUserinfoQuaDomain> umUserinfoQuaDomainList = umUserDomainBean.getUmUserinfoQuaDomainList();
        //设置用户手机号到补充信息
        if (StringUtils.isNotBlank(userinfoPhone) && null != umUserinfoQuaDomainList) {
            UmUserinfoQuaDomain umUserinfoQuaDomain = new UmUserinfoQuaDomain();
            umUserinfoQuaDomain.setUserinfoQuaKey("userinfo_userinfoPhone");
            umUserinfoQuaDomain.setUserinfoQuaVaule(userinfoPhone);
            umUserinfoQuaDomainList.add(umUserinfoQuaDomain);
        }
        // Saves the application record through the repository, and the repository's result is
        // returned as is.
        return userServiceRepository.saveTUserinfoApply(umUserDomainBean);
    }

    /**
     * 获取Userinfo信息和补充信息
     *
     * @param request
     * @param userinfoCode
     * @return
     */
    @RequestMapping(value = "getUserinfoAndQuaByCode.json", name = "获取Userinfo信息和补充信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoAndQuaByCode(HttpServletRequest request, String userinfoCode) {
        // The tenant comes from the request in both branches; only the userinfo code may fall back
        // to the session.
        String tenantCode = getTenantCode(request);
        // With no code given, the caller's own record is read through the session's user code, and
        // null is returned when there is no session.
        if (StringUtils.isBlank(userinfoCode)) {
            UserSession userSession = getUserSession(request);
            if (null == userSession) {
                logger.error(CODE + ".getUserinfoAndQuaByCode", "userSession is null");
                return null;
            }
            userinfoCode = userSession.getUserPcode();
        }
        // The repository returns the userinfo together with its supplementary entries in one bean.
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoAndQuaByCode(userinfoCode, tenantCode);
        return userinfo;
    }

    /**
     * 平台批量增加分销商
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserDistributorByPlat.json", name = "平台批量增加分销商")
    @ResponseBody
    public HtmlJsonReBean saveUserDistributorByPlat(HttpServletRequest request, String userinfoJosn) {
        // Bulk creation: a blank payload is rejected before anything is looked up or saved.
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserDistributorByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Collects one message per rejected or failed entry, separated by ";". An empty string at
        // the end means every entry was saved.
        String error = "";
        String tenantCode = getTenantCode(request);
        // The payload must be a JSON array of user beans; each one is checked and saved
        // independently.
        List<UmUserDomainBean> umUserDomainBeanlist = JsonUtil.buildNormalBinder().getJsonToList(userinfoJosn, UmUserDomainBean.class);
        for (UmUserDomainBean umUserDomainBean : umUserDomainBeanlist) {
            Map<String, Object> param = new HashMap<>();
            param.put("tenantCode", tenantCode);
            param.put("userinfoCompname", umUserDomainBean.getUserinfoCompname());
            // When the company name is blank but a phone is present, the phone is used as the name
            // for the duplicate check. For example, name "" and phone "P" searches names equal to
            // "P" and reports "【P】名称已存在" on a hit.
            if (StringUtils.isBlank(umUserDomainBean.getUserinfoCompname()) && StringUtils.isNotBlank(umUserDomainBean.getUserPhone())) {
                param.put("userinfoCompname", umUserDomainBean.getUserPhone());
            }
            // Any row in the name query counts as a duplicate. The entry is skipped, and the later
            // entries are still processed.
            SupQueryResult<UmUserinfoReDomainBean> umUserinfoResult = userServiceRepository.queryUserinfoPage(param);
            if (null != umUserinfoResult && ListUtil.isNotEmpty(umUserinfoResult.getList())) {
                if (StringUtils.isNotBlank(error)) {
                    error += ";";
                }
                // Messages have the form 【value】reason. Two rejections give, for example,
                // "【A】名称已存在;【B】手机号已存在".
                error += "【" + param.get("userinfoCompname") + "】" + "名称已存在";
                continue;
            }

            if (StringUtils.isNotBlank(umUserDomainBean.getUserPhone())) {
                // The same map is reused; removing the name key makes the second query filter only
                // by tenant and phone.
                param.remove("userinfoCompname");
                param.put("userPhone", umUserDomainBean.getUserPhone());
                SupQueryResult<UmUserReDomainBean> userResult = userServiceRepository.queryUserPage(param);
                if (null != userResult && ListUtil.isNotEmpty(userResult.getList())) {
                    if (StringUtils.isNotBlank(error)) {
                        error += ";";
                    }
                    error += "【" + param.get("userPhone") + "】" + "手机号已存在";
                    continue;
                }
            }
            // Entries that pass both checks are saved one by one through the shared save with the
            // DIS code, so earlier saves stay in place even if later entries fail.
            HtmlJsonReBean htmlJsonReBean = saveUserStoreCommon(request, umUserDomainBean, MemQua.DIS.getCode(), true);
            if (null == htmlJsonReBean || !htmlJsonReBean.isSuccess()) {
                if (StringUtils.isNotBlank(error)) {
                    error += ";";
                }
                error += "【" + umUserDomainBean.getUserinfoCompname() + "】" + "保存失败";
            }
        }
        // The outcome is all-or-nothing only in what is reported: if any entry was rejected or
        // failed, the error code is returned even though the other entries were saved.
        if (StringUtils.isBlank(error)) {
            return new HtmlJsonReBean("操作成功");
        }
        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, error);
    }

    /**
     * 注册（需要审核）分销商
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserDistributorByQuality.json", name = "注册（需要审核）分销商")
    @ResponseBody
    public HtmlJsonReBean saveUserDistributorByQuality(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserDistributorByQuality", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            logger.error(CODE + ".saveUserDistributorByQuality", "param is null");
            return new HtmlJsonReBean("error", "参数为空");
        }

        // Builds the single application record that marks this registration as needing review:
        // type 0, with the DIS qualification code and name.
        UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
        umUserinfoapplyDomain.setUserinfoapplyType(0);
        umUserinfoapplyDomain.setQualityCode(MemQua.DIS.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.DIS.getName());

        List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
        umUserinfoapplyDomainList.add(umUserinfoapplyDomain);

        // Replaces any application list sent in the JSON with just this one record.
        umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
        // The false flag here, against true in the platform paths, is the only difference in the
        // shared save call.
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.DIS.getCode(), false);
    }

    /**
     * 查询登陆者下面的分销商会员分页列表
     *
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "queryUserDistributorPageByBus.json", name = "查询登陆者下面的分销商会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDistributorPageByBus(HttpServletRequest request, String userinfoQuality) {
        // A logged-in user with a user code is required, because that code is the parent filter.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserDistributorPageByBus", "userSession is null");
            return null;
        }
        //以登陆者作为上级查询
        String userinfoParentCode = userSession.getUserPcode();
        // Lists only distributors whose parent code is the caller's user code, with no data-state
        // filter. The userinfoQuality request parameter is not used.
        return queryUserOtherPage(request, MemQua.DIS.getCode(), userinfoParentCode, null);
    }

    /**
     * 查询平台分销商分页列表
     *
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "queryUserDistributorPageByPlat.json", name = "查询平台分销商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDistributorPageByPlat(HttpServletRequest request, String userinfoQuality) {
        // Platform view: no parent filter and no state filter, so every distributor of the tenant
        // that matches the request parameters is listed.
        return queryUserOtherPage(request, MemQua.DIS.getCode(), null, null);
    }

    /**
     * 查询平台分销商信息
     *
     * @param request
     * @param userinfoCode
     * @return
     */
    @RequestMapping(value = "getUserinfoDisPageByPlat.json", name = "查询平台分销商信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoDisPageByPlat(HttpServletRequest request, String userinfoCode) {
        if (StringUtils.isBlank(userinfoCode)) {
            logger.error(CODE + ".getUserinfoDisPageByPlat", "userinfoCode is null");
            return null;
        }
        String tenantCode = getTenantCode(request);
        //获取Userinfo信息
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        Map<String, Object> map = new HashMap<>();
        map.put("userinfoCode", userinfoByCode.getUserinfoCode());
        map.put("tenantCode", tenantCode);
        userinfoByCode.setUmUserinfoQuaDomainList(umUserinfoQuaServiceRepository.queryUserinfoQuaPage(map).getList());
        return userinfoByCode;
    }

    /**
     * 查询平台分销商分页列表
     *
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "queryUserDistributorPageByQuy.json", name = "查询平台分销商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDistributorPageByQuy(HttpServletRequest request, String userinfoQuality) {
        // Same query as queryUserDistributorPageByPlat: no parent code and no state filter.
        return queryUserOtherPage(request, MemQua.DIS.getCode(), null, null);
    }

    /**
     * 平台查询待审核分销商分页列表
     *
     * @param request
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "queryUserDistributorPageByApple.json", name = "平台查询待审核分销商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDistributorPageByApple(HttpServletRequest request, String userinfoQuality) {
        // Same listing, but filtered to data state 4, which this endpoint lists as pending review.
        return queryUserOtherPage(request, MemQua.DIS.getCode(), null, 4);
    }

    /**
     * 判断注册信息是否重复
     *
     * @param request
     * @param userinfoCompname
     * @param userPhone
     * @return
     */
    @RequestMapping(value = "checkJudgeRegister.json", name = "判断注册信息是否重复")
    @ResponseBody
    public HtmlJsonReBean checkJudgeRegister(HttpServletRequest request, String userinfoCompname, String userPhone) {
        // Duplicate check by company name and phone; the two trailing arguments of the inherited
        // check are left null.
        return check(request, userinfoCompname, userPhone, null, null);
    }

    /**
     * 获取 会员信息
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "getUser.json", name = "获取会员信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUser(Integer userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".getUser", "param is null");
            return null;
        }
        // Looks the record up by id alone, with no tenant code passed.
        return userServiceRepository.getUserinfo(userinfoId);
    }

    /**
     * 更新会员
     *
     * @param userinfojson
     * @return
     */
    @RequestMapping(value = "updateUserinfo.json", name = "更新会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfo(HttpServletRequest request,String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".updateUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfojson, UmUserinfoDomainBean.class);
        // The parsed bean is forwarded without adding a tenant code, unlike saveAuthorization,
        // which sets it.
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 删除会员
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "deleteUser.json", name = "删除会员")
    @ResponseBody
    public HtmlJsonReBean deleteUser(Integer userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".deleteUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Deletes by id only; no session or tenant check is made here.
        return userServiceRepository.deleteUserinfo(userinfoId);
    }

    /**
     * 查询分页列表
     *
     * @param userinfoQuality
     * @return
     */
    public SupQueryResult<UmUserinfoReDomainBean> queryUserOtherPage(HttpServletRequest request, String userinfoQuality, String userinfoParentCode, Integer dataState) {
        // A logged-in user with a user code is required, even when no parent filter is applied.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserOtherPage", "userSession is null");
            return null;
        }
        // Paging and filter values come from the request through the inherited assemMapParam; the
        // puts below override any same-named request values.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", userinfoQuality);
            // Null parent code and null data state are still put as keys with null values; the
            // repository receives them as they are.
            param.put("userinfoParentCode", userinfoParentCode);
            param.put("tenantCode", getTenantCode(request));
            param.put("dataState", dataState);
        }
        // The query runs even when assemMapParam returned null, in which case none of the filters
        // above are added.
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 启用会员
     *
     * @return
     */
    @RequestMapping(value = "enableUser.json", name = "启用会员")
    @ResponseBody
    public HtmlJsonReBean enableUser(String userinfoId) {
        return enableUserStoreCommon(userinfoId);
    }

    /**
     * 停用会员
     *
     * @return
     */
    @RequestMapping(value = "stoppedUser.json", name = "停用会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUser(String userinfoId) {
        return stoppedUserStoreCommon(userinfoId);
    }

    /**
     * 停用会员
     *
     * @return
     */
    private HtmlJsonReBean stoppedUserStoreCommon(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".stoppedUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Stop: state moves to -1, with 0 given as the expected current state. Integer.valueOf
        // throws NumberFormatException on a non-numeric id.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
    }

    /**
     * 启用会员
     *
     * @return
     */
    private HtmlJsonReBean enableUserStoreCommon(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".enableUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Enable reverses the stop: state 0, with -1 given as the expected current state.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }

    /**
     * 根据Id查看详情
     *
     * @param userInfoId
     * @return
     */
    @RequestMapping(value = "getStoreById.json", name = "根据Id查看详情")
    @ResponseBody
    public UmUserinfoReDomainBean getStoreById(HttpServletRequest request, Integer userInfoId) {
        // Same repository call as getStoreByIdForUser and getAuthorization: the authorization view
        // of the record for this tenant.
        return userServiceRepository.getAuthorization(userInfoId, getTenantCode(request));
    }

    /**
     * 根据Id查看详情
     *
     * @param userInfoId
     * @return
     */
    @RequestMapping(value = "getStoreByIdForUser.json", name = "根据Id查看详情C")
    @ResponseBody
    public UmUserinfoReDomainBean getStoreByIdForUser(HttpServletRequest request, Integer userInfoId) {
        return userServiceRepository.getAuthorization(userInfoId, getTenantCode(request));
    }

    /**
     * 申请授权书
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveAuthorization.json", name = "申请授权书")
    @ResponseBody
    public HtmlJsonReBean saveAuthorization(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveAuthorization", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        // Tenant is taken from the request, overriding the JSON value.
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        //设置授权书状态为待审核状态
        umUserinfoDomainBean.setUserinfoFeestatus(1);
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 申请授权书
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveAuthorizationC.json", name = "申请授权书C")
    @ResponseBody
    public HtmlJsonReBean saveAuthorizationC(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveAuthorization", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        //设置授权书状态为待审核状态
        umUserinfoDomainBean.setUserinfoFeestatus(1);
        // Identical to saveAuthorization; only the mapped URL differs.
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 授权书通过
     *
     * @param request userinfoId
     * @return
     */
    @RequestMapping(value = "authorizationPassed.json", name = "授权书通过")
    @ResponseBody
    public HtmlJsonReBean authorizationPassed(HttpServletRequest request, Integer userinfoId) {
        if (null == userinfoId) {
            logger.error(CODE + ".authorizationPassed", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Moves the letter status from 1, the pending value set by saveAuthorization, to 2.
        return userServiceRepository.updateStoreState(userinfoId, 2, 1);
    }

    /**
     * 授权书拒绝
     *
     * @param request userinfoId
     * @return
     */
    @RequestMapping(value = "authorizationDenied.json", name = "授权书拒绝")
    @ResponseBody
    public HtmlJsonReBean authorizationDenied(HttpServletRequest request, Integer userinfoId) {
        if (null == userinfoId) {
            logger.error(CODE + ".authorizationDenied", "userInfoId is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Moves the letter status from 1 to 3.
        return userServiceRepository.updateStoreState(userinfoId, 3, 1);
    }

    /**
     * 查询授权书分页列表
     *
     * @param request userinfoId
     * @return
     */
    @RequestMapping(value = "queryAuthorization.json", name = "查询授权书分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryAuthorization(HttpServletRequest request, Integer userInfoId) {
        // All filters come from the request parameters; the userInfoId argument is not added to
        // the map.
        Map<String, Object> param = assemMapParam(request);
        return userServiceRepository.queryAuthorization(param, getTenantCode(request));
    }

    /**
     * 根据授权书查看详情
     *
     * @param userInfoId
     * @return
     */
    @RequestMapping(value = "getAuthorization.json", name = "根据授权书查看详情")
    @ResponseBody
    public UmUserinfoReDomainBean getAuthorization(HttpServletRequest request, Integer userInfoId) {
        return userServiceRepository.getAuthorization(userInfoId, getTenantCode(request));
    }

    /**
     * 查询分销商渠道分页列表
     *
     * @param tenantCode
     * @param userinfoCode
     * @return
     */
    @RequestMapping(value = "queryStoreChannelPage.json", name = "查询分销商渠道分页列表")
    @ResponseBody
    public List<UmStoreChannelSendDomain> queryStoreChannelPage(HttpServletRequest request, String tenantCode, String userinfoCode) {

        // Both codes are taken from request parameters rather than the session, and either one
        // missing yields null.
        if (StringUtils.isBlank(tenantCode) || StringUtils.isBlank(userinfoCode)) {
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // Fixed catalogue filters: channelSort "0" and channelType "2". These are put outside the
        // null check above, so assemMapParam must return a map.
        param.put("channelSort","0");
        param.put("channelType","2");
        SupQueryResult<DisChannelReDomain> disChannelReDomainSupQueryResult = disChannelServiceRepository.queryChannelPage(param);
        // An empty catalogue yields null rather than an empty list.
        if (null == disChannelReDomainSupQueryResult || ListUtil.isEmpty(disChannelReDomainSupQueryResult.getList())) {
            return null;
        }
        List<DisChannelReDomain> channelList = disChannelReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(channelList)) {
            return null;
        }
        //根据商家tenantCode和userinfoCode 查询商家相应的已有渠道
        List<UmUserinfoChannelReDomain> userinfoChannelList = umUserinfoQuaServiceRepository.getUserinfoChannelByInfoCode(tenantCode, userinfoCode);
        List<UmStoreChannelSendDomain> channelNewList = new ArrayList<>();
        for (DisChannelReDomain disChannelReDomain : channelList) {
            UmStoreChannelSendDomain umStoreChannel = new UmStoreChannelSendDomain();
            try {
                // A failed property copy is logged and the entry is still added, possibly with
                // missing fields.
                BeanUtils.copyAllPropertys(umStoreChannel, disChannelReDomain);
            } catch (Exception e) {
                logger.error(CODE + "queryStoreChannelPage.BeanUtils.copyAllPropertys", e);
            }
            channelNewList.add(umStoreChannel);
        }
        // With no settings for this user, every channel gets the default values; otherwise each
        // channel is merged with its rows.
        if (ListUtil.isEmpty(userinfoChannelList)) {
            channelNewList = changeChannelNewList(channelNewList);
            return channelNewList;
        } else {
            List<UmStoreChannelSendDomain> channelOwnList = formdateList(channelNewList, userinfoChannelList);
            return channelOwnList;
        }
    }

    /**
     * For each catalogue channel, scans every settings row. It takes values from rows whose
     * channel code matches: checkBusiness, packingFee, transportFree, channelCloseTime and
     * channelOpenTime. It then writes either the found values or defaults back onto the same
     * channel object.
     */
    private List<UmStoreChannelSendDomain> formdateList(List<UmStoreChannelSendDomain> channelNewList, List<UmUserinfoChannelReDomain> userinfoChannelList) {
        // The flag is not reset between channels. If every row belongs to the current channel,
        // nothing sets it false, and it keeps the previous channel's outcome.
        boolean flag = true;
        String checkBusiness = "";
        String packingFee = "";
        String transportFree = "";
        String channelCloseTime = "";
        String channelOpenTime = "";
        List<UmStoreChannelSendDomain> channelOwnList = new ArrayList<>();
        for (UmStoreChannelSendDomain disChannel : channelNewList) {
            for (UmUserinfoChannelReDomain umUserinfoChannel : userinfoChannelList) {
                // A row for another channel clears the flag; only the two completeness checks
                // below can set it back to true.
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
                }else{
                    flag = false;
                }
                // When all five keys have been found, the remaining rows are skipped.
                if(StringUtils.isNotBlank(checkBusiness)&&StringUtils.isNotBlank(packingFee)&&StringUtils.isNotBlank(transportFree)&&StringUtils.isNotBlank(channelCloseTime)&&StringUtils.isNotBlank(channelOpenTime)){
                    flag = true;
                    break;
                }
            }
            // Having checkBusiness, packingFee and transportFree is enough to count as configured.
            // For example, a channel with rows 1, 5 and 0 for those keys keeps 1, 5 and 0 even
            // when rows of other channels cleared the flag.
            if(StringUtils.isNotBlank(checkBusiness)&&StringUtils.isNotBlank(packingFee)&&StringUtils.isNotBlank(transportFree)){
                flag = true;
            }
            if (!flag) {
                // Unconfigured channels get packing fee "0", transport fee "0" and checkBusiness
                // "-1". Any open or close time found for them is still applied.
                disChannel.setPackingFee("0");
                disChannel.setTransportFree("0");
                disChannel.setCheckBusiness("-1");
                disChannel.setChannelCloseTime(channelCloseTime);
                disChannel.setChannelOpenTime(channelOpenTime);
            }else{
                disChannel.setCheckBusiness(checkBusiness);
                disChannel.setPackingFee(packingFee);
                disChannel.setTransportFree(transportFree);
                disChannel.setChannelCloseTime(channelCloseTime);
                disChannel.setChannelOpenTime(channelOpenTime);
            }
            // Resetting here keeps one channel's values from carrying into the next; without it, a
            // channel with no rows would inherit the previous channel's fees.
            checkBusiness = "";
            packingFee = "";
            transportFree = "";
            channelCloseTime = "";
            channelOpenTime = "";
            channelOwnList.add(disChannel);

        }
        return channelOwnList;
    }

    /**
     * Gives every channel the same defaults the merge uses for unconfigured channels; it changes
     * the objects in place and returns them in a new list.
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
     * 增加当前登陆者分销商渠道
     *
     * @param request
     * @param paramStr
     * @return
     */
    @RequestMapping(value = "saveUserStoreChannel.json", name = "增加当前登陆者分销商渠道")
    @ResponseBody
    public HtmlJsonReBean saveUserStoreChannel(HttpServletRequest request, String paramStr) {
        if (StringUtils.isBlank(paramStr)) {
            logger.error(CODE + ".saveUserStoreChannel", "paramStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The payload is a JSON array of channel setting rows.
        List<UmUserinfoChannelReDomain> umUserinfochannelList = JsonUtil.buildNormalBinder().getJsonToList(paramStr, UmUserinfoChannelReDomain.class);

        if (ListUtil.isEmpty(umUserinfochannelList)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "list is null");
        }
        // The session user code is required, because it is written onto every row.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserStoreChannel", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // Tenant and user code are overwritten on each row, so the batch is always saved for the
        // logged-in user whatever the JSON carried.
        for (UmUserinfoChannelReDomain umUserinfoChannelReDomain : umUserinfochannelList) {
            umUserinfoChannelReDomain.setTenantCode(getTenantCode(request));
            umUserinfoChannelReDomain.setUserinfoCode(userSession.getUserPcode());
        }
        return umUserinfoQuaServiceRepository.sendSaveUserinfoChannelBatch(umUserinfochannelList);
    }

    /**
     * Lists userinfo records with quality "store". Unlike queryUserOtherPage, this code adds no
     * tenant code or session check itself.
     */
    @RequestMapping(value = "queryUserStorePageForChannel.json", name = "查询登陆者下面的分销商会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserStorePageForChannel(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "store");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "updateChannelTimeBatch.json", name = "增加当前登陆者分销商渠道")
    @ResponseBody
    public HtmlJsonReBean updateChannelTimeBatch(HttpServletRequest request) {
        // The request parameters are passed to the batch time update unchanged; no session or
        // tenant value is added here.
        Map<String, Object> param = assemMapParam(request);
        return umUserinfoQuaServiceRepository.updateChannelTimeBatchEnt(param);
    }

    @RequestMapping(value = "queryStoreBySimpleObjPage.json", name = "查询所有分销商分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoSimpleDomain> queryStoreBySimpleObjPage(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        // Tenant is passed separately from the request-derived filter map.
        return userServiceRepository.queryStoreBySimpleObjPageEnt(param, getTenantCode(request));
    }

    @RequestMapping(value = "getStoreBySimpleObjPage.json", name = "查询所有分销商分页列表")
    @ResponseBody
    public UmUserinfoSimpleDomain getStoreBySimpleObjPage(HttpServletRequest request, String userinfoCode) {
        // Builds a flat store view: the base userinfo, then store settings gathered from
        // supplementary entries and channel rows. An unknown code yields null.
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userinfoCode, getTenantCode(request));
        if (null == userinfoByCode) {
            return null;
        }
        Map<String, Object> userinfoParam = new HashMap<>();
        userinfoParam.put("tenantCode", getTenantCode(request));
        userinfoParam.put("userinfoCode", userinfoCode);
        // Both the supplementary query and the channel-settings query use the same tenant and
        // userinfo filter.
        SupQueryResult<UmUserinfoQuaReDomain> umUserinfoQuaResult = umUserinfoQuaServiceRepository.queryUserinfoQuaPage(userinfoParam);
        SupQueryResult<UmUserinfoChannelReDomain> umUserinfoChannelReDomainSupQueryResult = umUserinfoQuaServiceRepository.queryUserinfoChannelPage(userinfoParam);
        UmUserinfoSimpleDomain storeSettings = new UmUserinfoSimpleDomain();
        // For each key, the last matching entry wins; store open and close times come from here
        // first.
        if (ListUtil.isNotEmpty(umUserinfoQuaResult.getList())) {
            for (UmUserinfoQuaReDomain userinfoQuaReDomain : umUserinfoQuaResult.getList()) {
                if ("storeMapLocation".equals(userinfoQuaReDomain.getUserinfoQuaKey())) {
                    storeSettings.setStoreMapLocation(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
                if ("storeDistribution".equals(userinfoQuaReDomain.getUserinfoQuaKey())) {
                    storeSettings.setStoreDistribution(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
                if ("storeOpenTime".equals(userinfoQuaReDomain.getUserinfoQuaKey())) {
                    storeSettings.setStoreOpenTime(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
                if ("storeCloseTime".equals(userinfoQuaReDomain.getUserinfoQuaKey())) {
                    storeSettings.setStoreCloseTime(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
            }
        }
        // Processed after the supplementary entries, so channel open and close times overwrite the
        // store times. Across several channels, the last row read wins.
        if (ListUtil.isNotEmpty(umUserinfoChannelReDomainSupQueryResult.getList())) {
            for (UmUserinfoChannelReDomain userinfoChannelReDomain : umUserinfoChannelReDomainSupQueryResult.getList()) {
                if ("channelOpenTime".equals(userinfoChannelReDomain.getUserinfoChannelKey())) {
                    storeSettings.setStoreOpenTime(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
                if ("channelCloseTime".equals(userinfoChannelReDomain.getUserinfoChannelKey())) {
                    storeSettings.setStoreCloseTime(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
                if ("packingFee".equals(userinfoChannelReDomain.getUserinfoChannelKey())) {
                    storeSettings.setPackingFee(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
                if ("transportFree".equals(userinfoChannelReDomain.getUserinfoChannelKey())) {
                    storeSettings.setTransportFree(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
            }
        }
        UmUserinfoSimpleDomain umUserinfoSimpleDomain = new UmUserinfoSimpleDomain();
        try {
            // Copy order matters: base fields first, then settings copied only where not null, so
            // keys that were never found leave the base values in place.
            BeanUtils.copyAllPropertysNotNull(umUserinfoSimpleDomain, userinfoByCode);
            BeanUtils.copyAllPropertysNotNull(umUserinfoSimpleDomain, storeSettings);
        } catch (Exception e) {
            logger.error(CODE + ".getStoreBySimpleObjPage", e);
            // A copy failure returns null rather than a partially filled view.
            return null;
        }
        return umUserinfoSimpleDomain;
    }

    /**
     * 分配分销商给用户
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "updateUserinfoByDistributorToUser.json", name = "分配分销商给用户")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoByDistributorToUser(HttpServletRequest request, String userinfoapplyjson) {
        if (StringUtils.isBlank(userinfoapplyjson)) {
            logger.error(CODE + ".updateUserinfoByDistributorToUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if(null == userSession || StringUtils.isBlank(userSession.getUserPcode())){
            logger.error(CODE + ".updateUserinfoByDistributorToUser", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(userinfoapplyjson, UmUserinfoapplyDomain.class);
        // At least one of userinfo code or parent code must be present in the parsed application.
        if (null == umUserinfoapplyDomain || (StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())&&StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoParentCode()))) {
            logger.error(CODE + ".updateUserinfoByDistributorToUser", "umUserinfoDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"");
        }
        // Tenant from the request overrides the JSON before the parent code is updated.
        umUserinfoapplyDomain.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfoapplyParentCode(umUserinfoapplyDomain);
    }


    @Override
    protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
        // Returns null, so no Excel rows are produced by this controller.
        return null;
    }
}
