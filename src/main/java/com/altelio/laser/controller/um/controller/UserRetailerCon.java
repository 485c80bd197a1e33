/*
 * Serves JSON endpoints that manage retailer-quality member companies. These cover creating them
 * one at a time, in batches or through a review application; paging and reading them; switching
 * their state; handling authorization letters; and shaping per-channel store settings and Excel
 * rows. Handlers check their input, take the tenant and logged-in user from the request through
 * inherited helpers, fill a parameter map or domain bean, and return the result of one of three
 * injected repositories or an error bean. Channel listing copies the platform channels into send
 * objects, then either stamps defaults on them or merges the member's stored key/value settings.
 * The platform list endpoint tags its query with the "retailers" template, the only template the
 * Excel row builder fills.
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
 * Binds every handler below under /web/um/userRetailerCon. The shared save, check, paging and
 * parameter helpers come from UserComCon, and wherever this class passes a member quality it
 * passes the retailer code.
 */
@Controller
@RequestMapping(value = "/web/um/userRetailerCon", name = "分销企业")
public class UserRetailerCon extends UserComCon {
    /**
     * Prefix for every log entry written here; each call appends the method name, as in CODE +
     * ".getUser".
     */
    private static String CODE = "um.userDistributorCon.con";

    /**
     * Injected by Spring; used for member (userinfo) records, user records, state changes, parent
     * assignment and authorization letters.
     */
    @Autowired
    private UserServiceRepository userServiceRepository;

    /**
     * Used for a member's qualification entries and its per-channel key/value settings.
     */
    @Autowired
    private UmUserinfoQuaServiceRepository umUserinfoQuaServiceRepository;

    /**
     * Used only to list the platform's channels in queryStoreChannelPage.
     */
    @Autowired
    private DisChannelServiceRepository disChannelServiceRepository;

    /**
     * Overrides the base class hook; the returned word is the same one that sits inside CODE.
     */
    @Override
    protected String getContext() {
        return "userDistributorCon";
    }

    /**
     * Approves the listed applications through the shared batch path, passing new state 1 and old
     * state 0.
     */
    @RequestMapping(value = "updateUserinfoapplyState.json", name = "用户资质信息审核成功状态更新(分销企业)")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyState(HttpServletRequest request, String userinfoapplyIds, String memo) {
        return updateUserinfoapplyBatch(request, userinfoapplyIds, memo, 1, 0);
    }

    /**
     * Rejects the listed applications through the same batch path as approval, but with new state
     * 2 and old state 0.
     */
    @RequestMapping(value = "updateUserinfoapplyStateFail.json", name = "用户资质信息审核失败状态更新(分销企业)")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyStateFail(HttpServletRequest request, String userinfoapplyIds, String memo) {
        return updateUserinfoapplyBatch(request, userinfoapplyIds, memo, 2, 0);
    }

    /**
     * Applies one state change to each id that getIdList parses from the string, and reports a
     * single combined outcome.
     */
    private HtmlJsonReBean updateUserinfoapplyBatch(HttpServletRequest request, String userinfoapplyIds, String memo,
                                                    Integer dataState, Integer oldDataState) {
        // A blank id string fails fast with the message "null", and nothing is updated.
        if (StringUtils.isBlank(userinfoapplyIds)) {
            this.logger.error(CODE + ".updateUserinfoapplyBatch", "userinfoapplyIds is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

        // Starts as a fresh bean and is replaced only by the first failed per-id result. Once it
        // holds a failure, isSuccess is false and later failures are not copied in. Example: for
        // ids 5, 6 and 7 where 6 and 7 fail, the result for 6 is returned, yet 7 is still
        // attempted, because the loop never stops early.
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        for (int userinfoapplyId : this.getIdList(userinfoapplyIds)) {
            HtmlJsonReBean result = updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, dataState, oldDataState);
            if (htmlJsonReBean.isSuccess() && !result.isSuccess()) {
                htmlJsonReBean = result;
            }
        }

        return htmlJsonReBean;
    }


    /**
     * 平台维护新增分销企业（不需要审核）
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserDistributorByBus.json", name = "平台增加分销企业")
    @ResponseBody
    public HtmlJsonReBean saveUserDistributorByBus(HttpServletRequest request, String userinfoJosn) {
        // Adds one retailer directly, without review, and attaches it to the caller's channel.
        if (StringUtils.isBlank(userinfoJosn)) {
            this.logger.error(CODE + ".saveUserDistributorByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }

        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder()
                .getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // The channel code and name come from the session, so an absent session or parent code
        // stops the save with an empty error message.
        UserSession userSession = this.getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            this.logger.error(CODE + ".saveUserDistributorByBus", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        umUserDomainBean.setUserinfoChannelcode(userSession.getUserPcode());
        umUserDomainBean.setUserinfoChannelname(userSession.getMerberCompname());
        // Passes true here, while the review-based registration below passes false together with
        // an attached application record.
        return this.saveUserStoreCommon(request, umUserDomainBean, MemQua.RETAILER.getCode(), true);
    }


    /**
     * 平台批量维护新增分销企业（不需要审核）
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserDistributorByPlat.json", name = "平台批量增加分销企业")
    @ResponseBody
    public HtmlJsonReBean saveUserDistributorByPlat(HttpServletRequest request, String userinfoJosn) {
        // Batch add without review: each entry is checked and saved on its own, and all problems
        // are gathered into one message instead of stopping at the first.
        if (StringUtils.isBlank(userinfoJosn)) {
            this.logger.error(CODE + ".saveUserDistributorByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }

        // Collects per-entry problems joined by ";"; it stays empty only when every entry got
        // through both checks and saved successfully.
        String error = "";
        String tenantCode = this.getTenantCode(request);
        List<UmUserDomainBean> umUserDomainBeanlist = JsonUtil.buildNormalBinder()
                .getJsonToList(userinfoJosn, UmUserDomainBean.class);

        for (UmUserDomainBean umUserDomainBean : umUserDomainBeanlist) {
            // A fresh map per entry, so the phone key from the previous entry's lookup cannot leak
            // into this entry's name lookup.
            Map<String, Object> param = new HashMap<>();
            param.put("tenantCode", tenantCode);
            param.put("userinfoCompname", umUserDomainBean.getUserinfoCompname());
            //不存在企业名称的，名称变为手机号。
            if (StringUtils.isBlank(umUserDomainBean.getUserinfoCompname()) && StringUtils.isNotBlank(umUserDomainBean.getUserPhone())) {
                // Only the lookup key changes; the bean keeps its blank company name when it is
                // later saved.
                param.put("userinfoCompname", umUserDomainBean.getUserPhone());
            }
            //判断名称是否存在
            SupQueryResult<UmUserinfoReDomainBean> umUserinfoResult = this.userServiceRepository.queryUserinfoPage(param);
            // Any existing member with this name skips the entry with a message such as
            // "【A】名称已存在", and neither the phone check nor the save runs for it.
            if (null != umUserinfoResult && ListUtil.isNotEmpty(umUserinfoResult.getList())) {
                if (StringUtils.isNotBlank(error)) {
                    error += ";";
                }
                error += "【" + param.get("userinfoCompname") + "】名称已存在";
                continue;
            }
            //判断手机号是否存在
            if (StringUtils.isNotBlank(umUserDomainBean.getUserPhone())) {
                // The map is reused for the phone lookup; after this swap it holds only tenantCode
                // and userPhone.
                param.remove("userinfoCompname");
                param.put("userPhone", umUserDomainBean.getUserPhone());
                SupQueryResult<UmUserReDomainBean> userResult = this.userServiceRepository.queryUserPage(param);
                // An existing user with this phone skips the entry in the same way, adding a
                // 手机号已存在 message.
                if (null != userResult && ListUtil.isNotEmpty(userResult.getList())) {
                    if (StringUtils.isNotBlank(error)) {
                        error += ";";
                    }
                    error += "【" + param.get("userPhone") + "】手机号已存在";
                    continue;
                }
            }
            // Reached only when neither the name nor the phone matched an existing record. A null
            // or failed result adds a 保存失败 entry keyed by the company name, which prints as "null"
            // when the JSON had no name.
            HtmlJsonReBean htmlJsonReBean = this.saveUserStoreCommon(request, umUserDomainBean, MemQua.RETAILER.getCode(), true);
            if (null == htmlJsonReBean || !htmlJsonReBean.isSuccess()) {
                if (StringUtils.isNotBlank(error)) {
                    error += ";";
                }
                error += "【" + umUserDomainBean.getUserinfoCompname() + "】保存失败";
            }
        }
        // Example: three entries where the first has a duplicate name and the third fails to save
        // give the error bean "【A】名称已存在;【C】保存失败", while the middle entry stays saved.
        if (StringUtils.isBlank(error)) {
            return new HtmlJsonReBean("操作成功");
        }
        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, error);
    }

    /**
     * 登陆者新增分销企业（需要审核）
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserDistributorByQuality.json", name = "注册（需要审核）分销企业")
    @ResponseBody
    public HtmlJsonReBean saveUserDistributorByQuality(HttpServletRequest request, String userinfoJosn) {
        // Registration that needs review: one application of type 0, carrying the retailer quality
        // code and name, is attached, and the save flag is false.
        if (StringUtils.isBlank(userinfoJosn)) {
            this.logger.error(CODE + ".saveUserDistributorByQuality", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }

        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder()
                .getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // The JSON can parse to null; that case is reported the same way as a blank parameter.
        if (null == umUserDomainBean) {
            this.logger.error(CODE + ".saveUserDistributorByQuality", "param is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        //设置需要审核
        UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
        umUserinfoapplyDomain.setUserinfoapplyType(0);
        umUserinfoapplyDomain.setQualityCode(MemQua.RETAILER.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.RETAILER.getName());
        // The new one-element list replaces any application list the JSON carried.
        List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
        umUserinfoapplyDomainList.add(umUserinfoapplyDomain);

        umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
        return this.saveUserStoreCommon(request, umUserDomainBean, MemQua.RETAILER.getCode(), false);
    }

    @RequestMapping(value = "queryUserDistributorPageByBus.json", name = "查询登陆者下面的分销企业会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDistributorPageByBus(HttpServletRequest request, String userinfoQuality) {
        // Lists retailers whose parent code is the caller's parent code. The userinfoQuality
        // request argument is ignored; the retailer code is used instead.
        UserSession userSession = this.getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            this.logger.error(CODE + ".queryUserDistributorPageByBus", "userSession is null");
            return null;
        }
        return this.queryUserOtherPage(request, MemQua.RETAILER.getCode(), userSession.getUserPcode(), null);
    }

    /**
     * 平台获取分销企业数据
     *
     * @param request
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "queryUserDistributorPageByPlat.json", name = "查询平台分销企业分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDistributorPageByPlat(HttpServletRequest request, String userinfoQuality) {
        // Platform list with export support. Filters are the request parameters plus the retailer
        // quality and tenant, and "retailers" is the template that makeExcelData looks for.
        UserSession userSession = this.getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            this.logger.error(CODE + ".queryUserOtherPage", "userSession is null");
            return null;
        }
        Map<String, Object> param = this.assemMapParam(request);
        String fileName = "分销商列表";

        // When assemMapParam yields null, the null map is passed on unchanged to
        // queryUserinfoPageComes.
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", MemQua.RETAILER.getCode());
            param.put("tenantCode", this.getTenantCode(request));
            param.put("excelTemplate", "retailers");
        }
        return this.queryUserinfoPageComes(request, fileName, param);
    }

    /**
     * 返回会员对象
     *
     * @param request
     * @param userinfoCode
     * @return
     */
    @RequestMapping(value = "getUserinfoDisPageByPlat.json", name = "查询平台分销企业信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoDisPageByPlat(HttpServletRequest request, String userinfoCode) {
        // Returns the member found by code within the caller's tenant, with its qualification
        // entries attached. Returns null when the code is blank or no member is found.
        if (StringUtils.isBlank(userinfoCode)) {
            this.logger.error(CODE + ".getUserinfoDisPageByPlat", "userinfoCode is null");
            return null;
        }
        String tenantCode = this.getTenantCode(request);
        UmUserinfoReDomainBean userinfoByCode = this.userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        if (null == userinfoByCode) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        // Keys the qualification query with the code from the loaded record and the same tenant
        // used for the lookup.
        map.put("userinfoCode", userinfoByCode.getUserinfoCode());
        map.put("tenantCode", tenantCode);
        SupQueryResult<UmUserinfoQuaReDomain> supQueryResult = this.umUserinfoQuaServiceRepository.queryUserinfoQuaPage(map);
        userinfoByCode.setUmUserinfoQuaDomainList(supQueryResult.getList());
        return userinfoByCode;
    }

    /**
     * 平台获取分销企业数据
     *
     * @param request
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "queryUserDistributorPageByQuy.json", name = "查询平台分销企业分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDistributorPageByQuy(HttpServletRequest request, String userinfoQuality) {
        // Unlike the Bus variant, no parent code and no state are given, so the only fixed filters
        // are retailer quality and tenant.
        return this.queryUserOtherPage(request, MemQua.RETAILER.getCode(), null, null);
    }

    /**
     * 平台获取待审核的分销企业数据
     *
     * @param request
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "queryUserDistributorPageByApple.json", name = "平台查询待审核分销企业分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDistributorPageByApple(HttpServletRequest request, String userinfoQuality) {
        // Same query with dataState 4, the filter this endpoint uses for its pending-review list.
        return this.queryUserOtherPage(request, MemQua.RETAILER.getCode(), null, 4);
    }


    @RequestMapping(value = "checkJudgeRegister.json", name = "判断注册信息是否重复")
    @ResponseBody
    public HtmlJsonReBean checkJudgeRegister(HttpServletRequest request, String userinfoCompname, String userPhone) {
        // Duplicate check for registration by company name and phone; the last two arguments are
        // always null here.
        return this.check(request, userinfoCompname, userPhone, null, null);
    }


    @RequestMapping(value = "getUser.json", name = "获取会员信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUser(Integer userinfoId) {
        // A null id returns null rather than an error bean.
        if (StringUtils.isBlank(userinfoId)) {
            this.logger.error(CODE + ".getUser", "param is null");
            return null;
        }
        return this.userServiceRepository.getUserinfo(userinfoId);
    }

    @RequestMapping(value = "updateUserinfo.json", name = "更新会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfo(HttpServletRequest request, String userinfojson) {
        // Updates with whatever fields the JSON holds; unlike saveAuthorization, no tenant is set
        // here.
        if (StringUtils.isBlank(userinfojson)) {
            this.logger.error(CODE + ".updateUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder()
                .getJsonToObject(userinfojson, UmUserinfoDomainBean.class);
        return this.userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    @RequestMapping(value = "deleteUser.json", name = "删除会员")
    @ResponseBody
    public HtmlJsonReBean deleteUser(Integer userinfoId) {
        // A null id returns an error bean with the message "null"; otherwise the repository's
        // delete result is returned as is.
        if (StringUtils.isBlank(userinfoId)) {
            this.logger.error(CODE + ".deleteUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return this.userServiceRepository.deleteUserinfo(userinfoId);
    }

    /**
     * 查询下级分销
     *
     * @param request
     * @param userinfoQuality
     * @param userinfoParentCode
     * @param dataState
     */
    public SupQueryResult<UmUserinfoReDomainBean> queryUserOtherPage(HttpServletRequest request, String userinfoQuality, String userinfoParentCode, Integer dataState) {
        // Shared by the Bus, Quy and Apple list endpoints. A session with a parent code is
        // required even when no parent filter is applied.
        UserSession userSession = this.getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            this.logger.error(CODE + ".queryUserOtherPage", "userSession is null");
            return null;
        }
        Map<String, Object> param = this.assemMapParam(request);
        // userinfoParentCode and dataState are put even when null, as happens for
        // queryUserDistributorPageByQuy.
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", userinfoQuality);
            param.put("userinfoParentCode", userinfoParentCode);
            param.put("tenantCode", this.getTenantCode(request));
            param.put("dataState", dataState);
        }
        // Writes the parameter map to the log at error level on every call.
        this.logger.error(CODE + ".queryUserOtherPage.PARAM IS ", param);
        return this.userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "enableUser.json", name = "启用会员")
    @ResponseBody
    public HtmlJsonReBean enableUser(String userinfoId) {
        return this.enableUserStoreCommon(userinfoId);
    }

    @RequestMapping(value = "stoppedUser.json", name = "停用会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUser(String userinfoId) {
        return this.stoppedUserStoreCommon(userinfoId);
    }

    /**
     * Stops a member by passing -1 and 0 to updateUserinfoState, the mirror of the 0 and -1 that
     * enableUserStoreCommon passes. An id that is not a number makes Integer.valueOf throw
     * NumberFormatException.
     */
    private HtmlJsonReBean stoppedUserStoreCommon(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            this.logger.error(CODE + ".stoppedUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return this.userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);

    }

    /**
     * Enables a member with the reverse pair, 0 and -1; blank ids are rejected before parsing.
     */
    private HtmlJsonReBean enableUserStoreCommon(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            this.logger.error(CODE + ".enableUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return this.userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }


    @RequestMapping(value = "getStoreById.json", name = "根据Id查看详情")
    @ResponseBody
    public UmUserinfoReDomainBean getStoreById(HttpServletRequest request, Integer userInfoId) {
        // Same repository call as getStoreByIdForUser and getAuthorization; the three differ only
        // in their path.
        return this.userServiceRepository.getAuthorization(userInfoId, this.getTenantCode(request));
    }

    @RequestMapping(value = "getStoreByIdForUser.json", name = "根据Id查看详情C")
    @ResponseBody
    public UmUserinfoReDomainBean getStoreByIdForUser(HttpServletRequest request, Integer userInfoId) {
        return this.userServiceRepository.getAuthorization(userInfoId, this.getTenantCode(request));
    }


    @RequestMapping(value = "saveAuthorization.json", name = "申请授权书")
    @ResponseBody
    public HtmlJsonReBean saveAuthorization(HttpServletRequest request, String userinfoJosn) {
        // Letter application: the tenant is forced from the request and userinfoFeestatus is set
        // to 1 before the update.
        if (StringUtils.isBlank(userinfoJosn)) {
            this.logger.error(CODE + ".saveAuthorization", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder()
                .getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        umUserinfoDomainBean.setTenantCode(this.getTenantCode(request));
        umUserinfoDomainBean.setUserinfoFeestatus(1);
        return this.userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    @RequestMapping(value = "saveAuthorizationC.json", name = "申请授权书C")
    @ResponseBody
    public HtmlJsonReBean saveAuthorizationC(HttpServletRequest request, String userinfoJosn) {
        // Behaves exactly like saveAuthorization and logs under the same key.
        if (StringUtils.isBlank(userinfoJosn)) {
            this.logger.error(CODE + ".saveAuthorization", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder()
                .getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        umUserinfoDomainBean.setTenantCode(this.getTenantCode(request));
        umUserinfoDomainBean.setUserinfoFeestatus(1);
        return this.userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }


    @RequestMapping(value = "authorizationPassed.json", name = "授权书通过")
    @ResponseBody
    public HtmlJsonReBean authorizationPassed(HttpServletRequest request, Integer userinfoId) {
        // A null id is rejected before any state change.
        if (null == userinfoId) {
            this.logger.error(CODE + ".authorizationPassed", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Passes 2 and 1 to updateStoreState; 1 is the userinfoFeestatus value that
        // saveAuthorization writes.
        return this.userServiceRepository.updateStoreState(userinfoId, 2, 1);
    }

    @RequestMapping(value = "authorizationDenied.json", name = "授权书拒绝")
    @ResponseBody
    public HtmlJsonReBean authorizationDenied(HttpServletRequest request, Integer userinfoId) {
        if (null == userinfoId) {
            this.logger.error(CODE + ".authorizationDenied", "userInfoId is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Denial passes 3 instead of 2, with the same 1.
        return this.userServiceRepository.updateStoreState(userinfoId, 3, 1);
    }

    @RequestMapping(value = "queryAuthorization.json", name = "查询授权书分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryAuthorization(HttpServletRequest request, Integer userInfoId) {
        // The userInfoId argument is not used; all filters come from the request parameters.
        Map<String, Object> param = this.assemMapParam(request);
        return this.userServiceRepository.queryAuthorization(param, this.getTenantCode(request));
    }

    @RequestMapping(value = "getAuthorization.json", name = "根据授权书查看详情")
    @ResponseBody
    public UmUserinfoReDomainBean getAuthorization(HttpServletRequest request, Integer userInfoId) {
        return this.userServiceRepository.getAuthorization(userInfoId, this.getTenantCode(request));
    }

    @RequestMapping(value = "queryStoreChannelPage.json", name = "查询分销企业渠道分页列表")
    @ResponseBody
    public List<UmStoreChannelSendDomain> queryStoreChannelPage(HttpServletRequest request, String tenantCode, String userinfoCode) {
        // Both tenantCode and userinfoCode are required and are taken from request arguments, not
        // the session; if either is missing, null is returned.
        if (StringUtils.isBlank(tenantCode) || StringUtils.isBlank(userinfoCode)) {
            return null;
        }

        Map<String, Object> param = this.assemMapParam(request);

        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // Whatever the request supplied, the channel query is narrowed to channelSort "0" and
        // channelType "2".
        param.put("channelSort", "0");
        param.put("channelType", "2");
        SupQueryResult<DisChannelReDomain> disChannelReDomainSupQueryResult = this.disChannelServiceRepository.queryChannelPage(param);
        // When there are no channels, null is returned rather than an empty list.
        if (null == disChannelReDomainSupQueryResult || ListUtil.isEmpty(disChannelReDomainSupQueryResult.getList())) {
            return null;
        }
        List<DisChannelReDomain> channelList = disChannelReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(channelList)) {
            return null;
        }
        // The member's stored channel settings, one key/value row per setting and channel.
        List<UmUserinfoChannelReDomain> userinfoChannelList = this.umUserinfoQuaServiceRepository.getUserinfoChannelByInfoCode(tenantCode, userinfoCode);
        List<UmStoreChannelSendDomain> channelNewList = new ArrayList<>();
        for (DisChannelReDomain disChannelReDomain : channelList) {
            UmStoreChannelSendDomain umStoreChannel = new UmStoreChannelSendDomain();
            // A failed copy is logged, and the object is still added to the list.
            try {
                BeanUtils.copyAllPropertys(umStoreChannel, disChannelReDomain);
            } catch (Exception e) {
                this.logger.error(CODE + "queryStoreChannelPage.BeanUtils.copyAllPropertys", e);
            }
            channelNewList.add(umStoreChannel);
        }
        //判断，用户的渠道信息是否存在
        if (ListUtil.isEmpty(userinfoChannelList)) {
            channelNewList = changeChannelNewList(channelNewList);
            return channelNewList;
        }
        // Otherwise each channel is matched against the member's own setting rows.
        List<UmStoreChannelSendDomain> channelOwnList = formdateList(channelNewList, userinfoChannelList);
        return channelOwnList;
    }

    /**
     * For each channel, scans every setting row and keeps only the values whose channel code
     * matches, then writes them onto the channel object. flag chooses between the collected values
     * and the defaults. It is declared once, so each channel starts with the value the previous
     * channel left.
     */
    private List<UmStoreChannelSendDomain> formdateList(List<UmStoreChannelSendDomain> channelNewList, List<UmUserinfoChannelReDomain> userinfoChannelList) {
        boolean flag = true;
        String checkBusiness = "";
        String packingFee = "";
        String transportFree = "";
        String channelCloseTime = "";
        String channelOpenTime = "";
        List<UmStoreChannelSendDomain> channelOwnList = new ArrayList<>();
        for (UmStoreChannelSendDomain disChannel : channelNewList) {
            for (UmUserinfoChannelReDomain umUserinfoChannel : userinfoChannelList) {
                // A row for a different channel sets flag to false. A later matching row sets it
                // back to true only when all five keys have been filled.
                if (!disChannel.getChannelCode().equals(umUserinfoChannel.getChannelCode())) {
                    flag = false;
                    continue;
                }

                // Later matching rows with the same key overwrite earlier ones.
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
                // Once all five keys are found, scanning for this channel stops.
                if (StringUtils.isNotBlank(checkBusiness) && StringUtils.isNotBlank(packingFee) && StringUtils.isNotBlank(transportFree) && StringUtils.isNotBlank(channelCloseTime) && StringUtils.isNotBlank(channelOpenTime)) {
                    flag = true;
                    break;
                }

            }
            // The three fee and business keys alone are enough to use the collected values; the
            // two times may stay empty. Example: for channel C01 with rows checkBusiness=1,
            // packingFee=2 and transportFree=3, plus one row for C02, the C02 row leaves flag
            // false and this check restores it, so C01 gets 1, 2 and 3.
            if (StringUtils.isNotBlank(checkBusiness) && StringUtils.isNotBlank(packingFee) && StringUtils.isNotBlank(transportFree)) {
                flag = true;
            }

            // On the default branch, packingFee "0", transportFree "0" and checkBusiness "-1" are
            // written, but the collected open and close times are still kept.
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
            // Clears the collected values so one channel's settings do not spill into the next.
            checkBusiness = "";
            packingFee = "";
            transportFree = "";
            channelCloseTime = "";
            channelOpenTime = "";
            // The returned list holds the same objects that were passed in, updated in place.
            channelOwnList.add(disChannel);
        }
        return channelOwnList;
    }

    /**
     * Stamps the defaults on every channel in place and returns them in a new list, in the same
     * order.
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


    @RequestMapping(value = "saveUserStoreChannel.json", name = "增加当前登陆者分销企业渠道")
    @ResponseBody
    public HtmlJsonReBean saveUserStoreChannel(HttpServletRequest request, String paramStr) {
        // Saves the caller's channel settings in one batch. The tenant and member code on every
        // row are overwritten from the request and session, whatever the JSON carried.
        if (StringUtils.isBlank(paramStr)) {
            this.logger.error(CODE + ".saveUserStoreChannel", "paramStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        List<UmUserinfoChannelReDomain> umUserinfochannelList = JsonUtil.buildNormalBinder()
                .getJsonToList(paramStr, UmUserinfoChannelReDomain.class);
        // An empty or unparsable list is rejected with "list is null" before the session is
        // checked.
        if (ListUtil.isEmpty(umUserinfochannelList)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "list is null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            this.logger.error(CODE + ".saveUserStoreChannel", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        for (UmUserinfoChannelReDomain umUserinfoChannelReDomain : umUserinfochannelList) {
            umUserinfoChannelReDomain.setTenantCode(getTenantCode(request));
            umUserinfoChannelReDomain.setUserinfoCode(userSession.getUserPcode());
        }
        return this.umUserinfoQuaServiceRepository.sendSaveUserinfoChannelBatch(umUserinfochannelList);
    }

    @RequestMapping(value = "queryUserStorePageForChannel.json", name = "查询登陆者下面的分销企业会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserStorePageForChannel(HttpServletRequest request) {
        // Lists members of quality "store" filtered by the request parameters; no tenant or
        // session is applied here.
        Map<String, Object> param = this.assemMapParam(request);

        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "store");
        }
        return this.userServiceRepository.queryUserinfoPage(param);
    }


    @RequestMapping(value = "updateChannelTimeBatch.json", name = "增加当前登陆者分销企业渠道")
    @ResponseBody
    public HtmlJsonReBean updateChannelTimeBatch(HttpServletRequest request) {
        // Passes the request parameters unchanged to the batch time update.
        Map<String, Object> param = this.assemMapParam(request);
        return this.umUserinfoQuaServiceRepository.updateChannelTimeBatchEnt(param);
    }

    @RequestMapping(value = "queryStoreBySimpleObjPage.json", name = "查询所有分销企业分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoSimpleDomain> queryStoreBySimpleObjPage(HttpServletRequest request) {
        // The tenant goes as a separate argument instead of into the map.
        Map<String, Object> param = this.assemMapParam(request);
        return this.userServiceRepository.queryStoreBySimpleObjPageEnt(param, this.getTenantCode(request));
    }

    /**
     * 获取用户的简单信息
     *
     * @param request
     * @param userinfoCode
     * @return
     */
    @RequestMapping(value = "getStoreBySimpleObjPage.json", name = "查询所有分销企业分页列表")
    @ResponseBody
    public UmUserinfoSimpleDomain getStoreBySimpleObjPage(HttpServletRequest request, String userinfoCode) {
        // Builds a flat view of one member: the base record plus store settings taken from
        // qualification entries and channel settings. Returns null when the member is not found or
        // when copying fails.
        UmUserinfoReDomainBean userinfoByCode = this.userServiceRepository.getUserinfoByCode(userinfoCode, this.getTenantCode(request));
        if (null == userinfoByCode) {
            return null;
        }
        Map<String, Object> userinfoParam = new HashMap<>();
        userinfoParam.put("tenantCode", this.getTenantCode(request));
        userinfoParam.put("userinfoCode", userinfoCode);
        SupQueryResult<UmUserinfoQuaReDomain> umUserinfoQuaResult = this.umUserinfoQuaServiceRepository.queryUserinfoQuaPage(userinfoParam);
        // Channel rows are read for all of the member's channels, so when several channels store
        // the same key, the last row read wins.
        SupQueryResult<UmUserinfoChannelReDomain> umUserinfoChannelReDomainSupQueryResult = this.umUserinfoQuaServiceRepository.queryUserinfoChannelPage(userinfoParam);
        UmUserinfoSimpleDomain storeSettings = new UmUserinfoSimpleDomain();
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
        // Runs after the qualification loop, so channelOpenTime and channelCloseTime replace the
        // storeOpenTime and storeCloseTime taken from the qualification entries.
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
            // storeSettings is copied second, so its values are applied over those from the member
            // record.
            BeanUtils.copyAllPropertysNotNull(umUserinfoSimpleDomain, userinfoByCode);
            BeanUtils.copyAllPropertysNotNull(umUserinfoSimpleDomain, storeSettings);
        } catch (Exception e) {
            this.logger.error(CODE + ".getStoreBySimpleObjPage", e);
            return null;
        }

        return umUserinfoSimpleDomain;
    }

    @RequestMapping(value = "updateUserinfoByDistributorToUser.json", name = "分配分销企业给用户")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoByDistributorToUser(HttpServletRequest request, String userinfoapplyjson) {
        if (StringUtils.isBlank(userinfoapplyjson)) {
            this.logger.error(CODE + ".updateUserinfoByDistributorToUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

        // The session is checked before the JSON is parsed, so a malformed body without a session
        // reports the session error.
        UserSession userSession = this.getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            this.logger.error(CODE + ".updateUserinfoByDistributorToUser", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(userinfoapplyjson, UmUserinfoapplyDomain.class);
        // The request is rejected only when the JSON is null or both the member code and the
        // parent code are blank. Because && binds tighter than ||, either code alone is enough.
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode()) && StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoParentCode())) {
            this.logger.error(CODE + ".updateUserinfoByDistributorToUser", "umUserinfoDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // The tenant always comes from the request, replacing any tenant in the JSON.
        umUserinfoapplyDomain.setTenantCode(this.getTenantCode(request));
        return this.userServiceRepository.updateUserinfoapplyParentCode(umUserinfoapplyDomain);
    }

    @Override
    protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
        // Builds export rows: the JSON is parsed as a generic page, and its list is serialized and
        // parsed again to get typed member beans.
        SupQueryResult supQueryResult = JsonUtil.buildNormalBinder()
                .getJsonToObject(json, SupQueryResult.class);
        if (null == supQueryResult || ListUtil.isEmpty(supQueryResult.getList())) {
            this.logger.error(CODE + ".makeExcelData.supQueryResult", " is null" + json);
            return null;
        }
        List<UmUserinfoReDomainBean> umUserinfoReDomainBeanList = JsonUtil
                .buildNormalBinder().getJsonToList(JsonUtil.buildNormalBinder().toJson(supQueryResult.getList()), UmUserinfoReDomainBean.class);
        if (ListUtil.isEmpty(umUserinfoReDomainBeanList)) {
            this.logger.error(CODE + ".makeExcelData.umUserinfoReDomainBeanList", " is null" + json);
            return null;
        }
        List<Map<String, Object>> mapList = new ArrayList<>();
        // Only "retailers" produces rows; any other template yields an empty list, not null.
        if ("retailers".equals(excelTemplate)) {
            // A member with applications yields one row per application, and only the first of
            // those rows also carries the member's converted fields; three applications give three
            // rows, with member data on the first. A member without applications yields a single
            // row of member fields.
            for (UmUserinfoReDomainBean oc : umUserinfoReDomainBeanList) {
                List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = oc.getUmUserinfoapplyDomainList();
                boolean flag = false;
                if (ListUtil.isNotEmpty(umUserinfoapplyDomainList)) {
                    for (UmUserinfoapplyDomain umUserinfoapplyDomain : umUserinfoapplyDomainList) {
                        Map<String, Object> objectDetailToMap = this.covertMapWtite(umUserinfoapplyDomain);
                        if (!flag) {
                            Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(oc), String.class, Object.class);
                            Map<String, Object> stringObjectMap = this.coverRetailersState(objectToMap);
                            // putAll runs after the application fields are in the map, so a member
                            // key equal to userPhone or qualityQtypename replaces the
                            // application's value.
                            objectDetailToMap.putAll(stringObjectMap);
                            flag = true;
                        }
                        mapList.add(objectDetailToMap);
                    }
                } else {
                    Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(oc), String.class, Object.class);
                    Map<String, Object> stringObjectMap = this.coverRetailersState(objectToMap);
                    mapList.add(stringObjectMap);
                }

            }
        }
        return mapList;
    }


    /**
     * Row fields taken from one application: its phone, and its quality type name under the key
     * qualityQtypename.
     */
    protected Map<String, Object> covertMapWtite(UmUserinfoapplyDomain umUserinfoapplyDomain) {
        Map<String, Object> orderMaps = new HashMap<String, Object>();
        orderMaps.put("userPhone", umUserinfoapplyDomain.getUserPhone());
        orderMaps.put("qualityQtypename", umUserinfoapplyDomain.getQualityQtypeName());
        return orderMaps;
    }

}
