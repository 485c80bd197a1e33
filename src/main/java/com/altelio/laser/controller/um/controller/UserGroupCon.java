/*
 * Exposes Spring MVC JSON endpoints for members of the "group" quality, covering paged listing,
 * creation, invite-code lookup, update, delete, enable and stop, authorization-letter status,
 * per-channel store settings and spreadsheet rows. Most endpoints read the request through
 * inherited helpers (getUserSession, assemMapParam, getTenantCode), add fixed filters to the
 * resulting map and hand it to one of four injected repositories. The logged-in session's user
 * pcode scopes several calls, acting as channel code, parent code or owner of saved rows. The
 * controller keeps no mutable state of its own beyond the injected repositories, so endpoints need
 * no particular call order.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.dis.domain.DisChannelReDomain;
import com.altelio.laser.controller.facade.dis.repository.DisChannelServiceRepository;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserReDomain;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlUserServiceRepository;
import com.altelio.laser.controller.facade.um.domain.UmStoreChannelSendDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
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

@Controller
@RequestMapping(value = "/web/um/userGroupCon", name = "团长会员")
public class UserGroupCon extends UserComCon {

    /**
     * Prefix for every log key written by this controller; each method appends its own suffix such
     * as ".saveUserGroupByBus".
     */
    private static String CODE = "um.userGroupCon.con";
    /**
     * Member repository, used for paging, single-member reads, updates, state changes and
     * authorization-letter calls.
     */
    @Autowired
    private UserServiceRepository userServiceRepository;
    /**
     * Repository for member key/value quality and channel rows; used for per-channel settings and
     * for store details.
     */
    @Autowired
    private UmUserinfoQuaServiceRepository umUserinfoQuaServiceRepository;
    /**
     * Channel repository, read only by queryStoreChannelPage to list the channels offered.
     */
    @Autowired
    private DisChannelServiceRepository disChannelServiceRepository;
    /**
     * Settlement-user repository; getUserinfoByInvite uses it to confirm that an invite or member
     * code has a settlement record.
     */
    @Autowired
    private ShShsettlUserServiceRepository shShsettlUserServiceRepository;

    /**
     * Overrides the base-class hook and returns the fixed context key of this controller.
     */
    @Override
    protected String getContext() {
        return "userGroupCon";
    }

    /**
     * 查询团长会员列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserinfoPageForGroup.json", name = "查询用户会员分页列表(团长)")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageForGroup(HttpServletRequest request) {
        // Delegates straight to the inherited common query, adding no group-specific filter here.
        return queryUserinfoByCommon(request);
    }

    /**
     * 保存团长信息(平台)
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "saveUserGroupByBus.json", name = "平台增加团长")
    @ResponseBody
    public HtmlJsonReBean saveUserGroupByBus(HttpServletRequest request, String userinfoJosn) {
        // A blank JSON body is rejected before parsing, so the binder is never handed an empty
        // string.
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserGroupByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // The member is saved as direct only when no parent code is given; for example, a body
        // with userinfoParentCode "P01" gives direct = false, while a missing or blank code keeps
        // it true.
        boolean direct = true;
        if (StringUtils.isNotBlank(umUserDomainBean.getUserinfoParentCode())) {
            direct = false;
        }
        // Quality is passed as the literal "group"; storage itself happens in the inherited
        // saveUserStoreCommon.
        return saveUserStoreCommon(request, umUserDomainBean, "group", direct);
    }

    /**
     * 保存团长信息(渠道取自登陆者)
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "saveUserGroupByUser.json", name = "平台增加团长")
    @ResponseBody
    public HtmlJsonReBean saveUserGroupByUser(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserGroupByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // Unlike the platform variant, the channel comes from the caller's session, so a missing
        // session or a blank pcode stops the save.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserGroupByUser", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // Channel code and name from the session overwrite whatever the JSON carried, so a caller
        // cannot save a group into another channel.
        umUserDomainBean.setUserinfoChannelcode(userSession.getUserPcode());
        umUserDomainBean.setUserinfoChannelname(userSession.getMerberCompname());
        // Members created this way are never direct, whether or not a parent code was supplied.
        return saveUserStoreCommon(request, umUserDomainBean, "group", false);
    }

    /**
     * 团长认证
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "saveUserGroupByQuality.json", name = "注册（需要审核）团长")
    @ResponseBody
    public HtmlJsonReBean saveUserGroupByQuality(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserGroupByQuality", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // The parsed bean is checked for null because the binder can return null for JSON that
        // does not map to a bean.
        if (null == umUserDomainBean) {
            logger.error(CODE + ".saveUserGroupByQuality", "param is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Builds a single apply record of type 0 for the GROUP quality; it replaces any apply list
        // sent in the JSON, so the request can only ask for this one quality.
        UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
        umUserinfoapplyDomain.setUserinfoapplyType(0);
        umUserinfoapplyDomain.setQualityCode(MemQua.GROUP.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.GROUP.getName());
        List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
        umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
        umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
        // Quality code comes from MemQua.GROUP rather than the literal used by the other save
        // endpoints.
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.GROUP.getCode(), false);
    }

    /**
     * 查询登陆者下面的团长
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserGroupPageByBus.json", name = "查询登陆者下面的团长会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserGroupPageByBus(HttpServletRequest request, String userinfoQuality) {
        // The session is checked here and again inside queryUserOtherPage; a missing session
        // yields a null body instead of an error bean.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserGroupPageByBus", "userSession is null");
            return null;
        }
        // The userinfoQuality argument is not used; quality is fixed to "group", the parent code
        // is the caller's pcode, and no dataState filter applies, so only groups directly under
        // the caller are listed.
        return queryUserOtherPage(request, "group", userSession.getUserPcode(), null);
    }

    /**
     * 查询登陆者下面的团长会员分页列表(渠道)
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryByuserinfoChannelcode.json", name = "查询登陆者下面的团长会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryByuserinfoChannelcode(HttpServletRequest request) {
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserOtherPage", "userSession is null");
            return null;
        }
        // assemMapParam may give null; filters are then skipped and null is passed on to
        // queryUserinfoPageComes.
        Map<String, Object> param = assemMapParam(request);
        String fileName = "牙医列表";

        if (null != param) {
            // Orders and fuzzy-matches results, fixes quality to "group", restricts to the
            // caller's channel, and selects the "dentistre" template that makeExcelData
            // recognises.
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "group");
            param.put("excelTemplate", "dentistre");
            param.put("userinfoChannelcode", userSession.getUserPcode());
            param.put("tenantCode", getTenantCode(request));
        }
        return queryUserinfoPageComes(request, fileName, param);
    }

    /**
     * 查询平台团长分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserGroupPageByPlat.json", name = "查询平台团长分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserGroupPageByPlat(HttpServletRequest request, String userinfoQuality, String userinfoParentCode, Integer dataState) {
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserOtherPage", "userSession is null");
            return null;
        }
        // Same filters as the channel query, but the parent code and dataState come from request
        // arguments instead of the session, and the "dentist" template is chosen.
        Map<String, Object> param = assemMapParam(request);
        String fileName = "牙医列表";

        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("excelTemplate", "dentist");
            param.put("userinfoQuality", "group");
            // A null userinfoParentCode or dataState is still put into the map as a null value.
            param.put("userinfoParentCode", userinfoParentCode);
            param.put("tenantCode", getTenantCode(request));
            param.put("dataState", dataState);
        }
        return queryUserinfoPageComes(request, fileName, param);
    }

    /**
     * 查询所有团长会员分页列表
     *
     * @param request
     * @return
     */

    @RequestMapping(value = "queryUserGroupPageByQuy.json", name = "查询平台团长分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserGroupPageByQuy(HttpServletRequest request, String userinfoQuality) {
        // No parent or state filter, so every group of the tenant is listed, although
        // queryUserOtherPage still requires a logged-in session.
        return queryUserOtherPage(request, "group", null, null);
    }

    /**
     * 平台查询待审核团长会员分页列表(平台)
     *
     * @param request
     * @return
     */

    @RequestMapping(value = "queryUserGroupPageByApple.json", name = "平台查询待审核团长分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserGroupPageByApple(HttpServletRequest request, String userinfoQuality) {
        // Same as queryUserGroupPageByQuy but restricted to dataState 4.
        return queryUserOtherPage(request, "group", null, 4);
    }


    /***
     *
     * 判断注册信息是否重复
     */
    @RequestMapping(value = "checkJudgeRegister.json", name = "判断注册信息是否重复")
    @ResponseBody
    public HtmlJsonReBean checkJudgeRegister(HttpServletRequest request, String userinfoCompname, String userPhone) {
        // Only company name and phone are checked; the two trailing arguments of the inherited
        // check are left null.
        return check(request, userinfoCompname, userPhone, null, null);
    }

    /**
     * @param request
     * @param userinfoCode    会员编码
     * @param shsettlUserInvite 邀请码
     * @return
     */
    @RequestMapping(value = "getUserinfoByInvite.json", name = "根据邀请码和会员代码获取会员信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoByInvite(HttpServletRequest request, String userinfoCode, String shsettlUserInvite) {
        // At least one of member code or invite code is required; with neither, null is returned.
        if (StringUtils.isBlank(userinfoCode) && StringUtils.isBlank(shsettlUserInvite)) {
            logger.error(CODE + ".getUserinfoByInvite", "param is null");
            return null;
        }
        //如果为空说明为登陆者的分去查询数据，不为空说明为非登陆者查分享的二维码的数据

        if (StringUtils.isBlank(shsettlUserInvite)) {
            UserSession userSession = getUserSession(request);
            if (null == userSession) {
                logger.error(CODE + ".getUserinfoByInvite", "userSession is null");
                return null;
            }
            userinfoCode = userSession.getUserPcode();
        }

        String tenantCode = getTenantCode(request);
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", tenantCode);
        map.put("memberBcode", userinfoCode);
        // Settlement lookups are limited to shsettlType "2" and to the resolved member code.
        map.put("shsettlType", "2");
        // The invite code is added as a filter only when present, so a logged-in lookup matches
        // any type-2 settlement row of the member.
        if (StringUtils.isNotBlank(shsettlUserInvite)) {
            map.put("shsettlUserInvite", shsettlUserInvite);
        }
        // The settlement query acts as a gate: with no matching row, the member data is not
        // returned at all.
        SupQueryResult<ShShsettlUserReDomain> shsettlUserResult = shShsettlUserServiceRepository.queryShsettlUserPage(map);
        if (null == shsettlUserResult || ListUtil.isEmpty(shsettlUserResult.getList())) {
            logger.error(CODE + ".getUserinfoByInvite.shsettlUserResult.null", map);
            return null;
        }
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        if (null == userinfo) {
            return null;
        }
        // For a member with a parent, the parent must exist and must also have a type-2 settlement
        // row; otherwise the whole result is null, not just the parent part.
        if (StringUtils.isNotBlank(userinfo.getUserinfoParentCode())) {
            UmUserinfoReDomainBean userinfoByPCode = userServiceRepository.getUserinfoByCode(userinfo.getUserinfoParentCode(), tenantCode);
            if (null == userinfoByPCode) {
                logger.error(CODE + ".getUserinfoByInvite.userinfoByPCode.null", userinfo.getUserinfoParentCode());
                return null;
            }
            // The map is reused for the parent query; the invite belongs to the child, so it is
            // removed and memberBcode switched to the parent code. Example: child M with invite X
            // and parent P is queried first with (M, X), then with (P) alone.
            map.remove("shsettlUserInvite");
            map.put("memberBcode", userinfoByPCode.getUserinfoCode());
            shsettlUserResult = shShsettlUserServiceRepository.queryShsettlUserPage(map);
            if (null == shsettlUserResult || ListUtil.isEmpty(shsettlUserResult.getList())) {
                logger.error(CODE + ".getUserinfoByInvite.parentShsettlUserResult.null", map);
                return null;
            }
            // The parent bean is attached only after both parent checks pass.
            userinfo.setUserinfoParentDomain(userinfoByPCode);
        }
        return userinfo;

    }

    @RequestMapping(value = "getUser.json", name = "获取会员信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUser(Integer userinfoId) {
        // A null id is rejected with a null body.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".getUser", "param is null");
            return null;
        }
        return userServiceRepository.getUserinfo(userinfoId);
    }

    /**
     * @param request
     * @param userinfojson 会员user json 对象
     * @return
     */
    @RequestMapping(value = "updateUserinfo.json", name = "更新会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfo(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".updateUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfojson, UmUserinfoDomainBean.class);
        // The parsed bean is passed unchanged, so tenant and other fields come only from the JSON.
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * @param userinfoId 会员id
     * @return
     */
    @RequestMapping(value = "deleteUser.json", name = "删除会员")
    @ResponseBody
    public HtmlJsonReBean deleteUser(Integer userinfoId) {
        // A null id is rejected with an error bean before the repository is called.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".deleteUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.deleteUserinfo(userinfoId);
    }

    /**
     * Shared paging helper for group lists: needs a session with a pcode, fixes order and fuzzy
     * matching, sets the tenant from the request, and writes the quality, parent and state
     * arguments as given, so null arguments become null map values.
     */
    public SupQueryResult<UmUserinfoReDomainBean> queryUserOtherPage(HttpServletRequest request, String userinfoQuality, String userinfoParentCode, Integer dataState) {
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserOtherPage", "userSession is null");
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", userinfoQuality);
            param.put("userinfoParentCode", userinfoParentCode);
            param.put("tenantCode", getTenantCode(request));
            param.put("dataState", dataState);
        }
        // When assemMapParam returned null, the repository receives null and no filters are
        // applied.
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * @param userinfoId 会员id
     * @return
     */
    @RequestMapping(value = "enableUser.json", name = "启用会员")
    @ResponseBody
    public HtmlJsonReBean enableUser(String userinfoId) {
        // Takes the id as a string; conversion happens in enableUserStoreCommon.
        return enableUserStoreCommon(userinfoId);
    }


    /**
     * @param userinfoId 会员id
     * @return
     */
    @RequestMapping(value = "stoppedUser.json", name = "停用会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUser(String userinfoId) {
        // Takes the id as a string; conversion happens in stoppedUserStoreCommon.
        return stoppedUserStoreCommon(userinfoId);
    }

    private HtmlJsonReBean stoppedUserStoreCommon(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".stoppedUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric id, which is not caught
        // here; stopping passes state arguments (-1, 0), the reverse of enable's (0, -1).
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
    }

    private HtmlJsonReBean enableUserStoreCommon(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".enableUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Same repository call as stopping, with the two state arguments swapped to (0, -1).
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }

    /**
     * 根据授权书id查询
     *
     * @param request
     * @param userInfoId
     * @return
     */
    @RequestMapping(value = "getStoreById.json", name = "根据Id查看详情")
    @ResponseBody
    public UmUserinfoReDomainBean getStoreById(HttpServletRequest request, int userInfoId) {
        // Same lookup as getStoreByIdForUser and getAuthorization: the member's authorization data
        // by id within the request's tenant.
        return userServiceRepository.getAuthorization(userInfoId, getTenantCode(request));
    }

    /**
     * 根据授权书id查询
     *
     * @param request
     * @param userInfoId
     * @return
     */
    @RequestMapping(value = "getStoreByIdForUser.json", name = "根据Id查看详情C")
    @ResponseBody
    public UmUserinfoReDomainBean getStoreByIdForUser(HttpServletRequest request, int userInfoId) {
        // Identical to getStoreById; only the mapped path and name differ.
        return userServiceRepository.getAuthorization(userInfoId, getTenantCode(request));
    }

    /**
     * 申请授权书
     *
     * @param request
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
        // Tenant from the request overrides any tenant in the JSON, and fee status is forced to 1
        // before the member is updated.
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        umUserinfoDomainBean.setUserinfoFeestatus(1);
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * Same behaviour as saveAuthorization under a second path.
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
        umUserinfoDomainBean.setUserinfoFeestatus(1);
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    @RequestMapping(value = "authorizationPassed.json", name = "授权书通过")
    @ResponseBody
    public HtmlJsonReBean authorizationPassed(HttpServletRequest request, Integer userinfoId) {
        if (null == userinfoId) {
            logger.error(CODE + ".authorizationPassed", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Approval and denial call the same state update with the same last argument; approval
        // passes 2 and denial passes 3 as the new state.
        return userServiceRepository.updateStoreState(userinfoId, 2, 1);
    }

    //授权书拒绝

    /**
     * @param request
     * @param userinfoId 会员id
     * @return
     */
    @RequestMapping(value = "authorizationDenied.json", name = "授权书拒绝")
    @ResponseBody
    public HtmlJsonReBean authorizationDenied(HttpServletRequest request, Integer userinfoId) {
        if (null == userinfoId) {
            logger.error(CODE + ".authorizationDenied", "userInfoId is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Denial passes state 3; see authorizationPassed for approval's 2.
        return userServiceRepository.updateStoreState(userinfoId, 3, 1);
    }

    /**
     * 平台授权书查询
     */
    @RequestMapping(value = "queryAuthorization.json", name = "查询授权书分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryAuthorization(HttpServletRequest request, Integer userInfoId) {
        // Request parameters are passed as assembled, with the tenant given separately.
        Map<String, Object> param = assemMapParam(request);
        return userServiceRepository.queryAuthorization(param, getTenantCode(request));
    }

    /**
     * 根据授权书id查询
     *
     * @param request
     * @param userInfoId
     * @return
     */
    @RequestMapping(value = "getAuthorization.json", name = "根据授权书查看详情")
    @ResponseBody
    public UmUserinfoReDomainBean getAuthorization(HttpServletRequest request, int userInfoId) {
        // Identical lookup to getStoreById.
        return userServiceRepository.getAuthorization(userInfoId, getTenantCode(request));
    }

    /**
     * 查询渠道默认营业时间
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryStoreChannelPage.json", name = "查询团长渠道分页列表")
    @ResponseBody
    public List<UmStoreChannelSendDomain> queryStoreChannelPage(HttpServletRequest request, String tenantCode, String userinfoCode) {
        // Both tenant and member code are required; either one blank gives a null body.
        if (StringUtils.isBlank(tenantCode) || StringUtils.isBlank(userinfoCode)) {
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // Channel listing is restricted to channelSort "0" and channelType "2".
        param.put("channelSort", "0");
        param.put("channelType", "2");
        SupQueryResult<DisChannelReDomain> disChannelReDomainSupQueryResult = disChannelServiceRepository.queryChannelPage(param);

        if (null == disChannelReDomainSupQueryResult || ListUtil.isEmpty(disChannelReDomainSupQueryResult.getList())) {
            return null;
        }
        // Channel list of the tenant, used as the full set of channels to render.
        List<DisChannelReDomain> channelList = disChannelReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(channelList)) {
            return null;
        }
        // Member's saved channel settings as key/value rows, each tied to a channel code.
        List<UmUserinfoChannelReDomain> userinfoChannelList = umUserinfoQuaServiceRepository.getUserinfoChannelByInfoCode(tenantCode, userinfoCode);
        List<UmStoreChannelSendDomain> channelNewList = new ArrayList<>();
        // Each channel is copied into a send bean; a copy failure is only logged and the partly
        // filled bean is still added, so the list keeps one entry per channel.
        for (DisChannelReDomain disChannelReDomain : channelList) {
            UmStoreChannelSendDomain umStoreChannel = new UmStoreChannelSendDomain();
            try {
                BeanUtils.copyAllPropertys(umStoreChannel, disChannelReDomain);
            } catch (Exception e) {
                logger.error(CODE + "queryStoreChannelPage.BeanUtils.copyAllPropertys", e);
            }
            channelNewList.add(umStoreChannel);
        }
        // A member with no saved settings gets every channel with default fees and a closed
        // business flag.
        if (ListUtil.isEmpty(userinfoChannelList)) {
            channelNewList = changeChannelNewList(channelNewList);
            return channelNewList;
        }
        //查询出来当前用户的渠道信息
        List<UmStoreChannelSendDomain> channelOwnList = formdateList(channelNewList, userinfoChannelList);

        return channelOwnList;
    }

    /**
     * @param channelNewList     运营商所有渠道
     * @param userinfoChannelList 当前会员已经批准的渠道与从运营商获取的所有渠道进行匹配 取出以存在渠道
     * @return
     */
    private List<UmStoreChannelSendDomain> formdateList(List<UmStoreChannelSendDomain> channelNewList, List<UmUserinfoChannelReDomain> userinfoChannelList) {
        // Merges the member's key/value rows into each channel: rows with another channel code set
        // flag false and are skipped, matching rows fill the five fields by key, and the scan
        // stops early once all five are non-blank.
        boolean flag = true;
        String checkBusiness = "";
        String packingFee = "";
        String transportFree = "";
        String channelCloseTime = "";
        String channelOpenTime = "";
        // Output keeps the order of channelNewList and holds one entry per input channel.
        List<UmStoreChannelSendDomain> channelOwnList = new ArrayList<>();
        //运营商的渠道
        for (UmStoreChannelSendDomain disChannel : channelNewList) {
            //当前会员的渠道
            for (UmUserinfoChannelReDomain umUserinfoChannel : userinfoChannelList) {
                // Channel codes are compared with equals on the channel side, so each channel must
                // carry a non-null code.
                if (!disChannel.getChannelCode().equals(umUserinfoChannel.getChannelCode())) {
                    flag = false;
                    continue;
                }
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
                // Early exit needs all five values; the check after the loop needs only the three
                // fee and business fields.
                if (StringUtils.isNotBlank(checkBusiness) && StringUtils.isNotBlank(packingFee) && StringUtils.isNotBlank(transportFree) && StringUtils.isNotBlank(channelCloseTime) && StringUtils.isNotBlank(channelOpenTime)) {
                    flag = true;
                    break;
                }
            }
            //判断是否为null、当为空的时候默认有值
            if (StringUtils.isNotBlank(checkBusiness) && StringUtils.isNotBlank(packingFee) && StringUtils.isNotBlank(transportFree)) {
                flag = true;
            }
            //判断是否包含channelOwnList中没有的直接放进去，有的将改变属性添加到集合中去渲染到页面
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
            //属性初始化
            checkBusiness = "";
            packingFee = "";
            transportFree = "";
            channelCloseTime = "";
            channelOpenTime = "";
            channelOwnList.add(disChannel);
        }
        return channelOwnList;
    }

    //当前用户没有渠道时的初始化渠道集合
    private List<UmStoreChannelSendDomain> changeChannelNewList(List<UmStoreChannelSendDomain> channelNewList) {
        //初始化
        List<UmStoreChannelSendDomain> channelOwnList = new ArrayList<>();
        // Defaults are written into the same beans passed in, and open and close times keep
        // whatever was copied from the channel.
        for (UmStoreChannelSendDomain disChannel : channelNewList) {
            disChannel.setPackingFee("0");
            disChannel.setTransportFree("0");
            disChannel.setCheckBusiness("-1");
            channelOwnList.add(disChannel);
        }
        return channelOwnList;
    }

    /**
     * 保存当前登陆者的团长渠道
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "saveUserStoreChannel.json", name = "增加当前登陆者团长渠道")
    @ResponseBody
    public HtmlJsonReBean saveUserStoreChannel(HttpServletRequest request, String paramStr) {
        // Blank input, an empty parsed list or a missing session each stop the save before
        // anything is written.
        if (StringUtils.isBlank(paramStr)) {
            logger.error(CODE + ".saveUserStoreChannel", "paramStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        List<UmUserinfoChannelReDomain> umUserinfochannelList = JsonUtil.buildNormalBinder().getJsonToList(paramStr, UmUserinfoChannelReDomain.class);
        if (ListUtil.isEmpty(umUserinfochannelList)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "list is null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserStoreChannel", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // Every row is stamped with the request tenant and the caller's pcode, overriding the
        // JSON, so the batch can only write the caller's own channel settings.
        for (UmUserinfoChannelReDomain umUserinfoChannelReDomain : umUserinfochannelList) {
            umUserinfoChannelReDomain.setTenantCode(getTenantCode(request));
            umUserinfoChannelReDomain.setUserinfoCode(userSession.getUserPcode());
        }
        return umUserinfoQuaServiceRepository.sendSaveUserinfoChannelBatch(umUserinfochannelList);
    }

    @RequestMapping(value = "queryUserStorePageForChannel.json", name = "查询登陆者下面的团长会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserStorePageForChannel(HttpServletRequest request) {
        // Unlike the other list endpoints, no session or tenant is added here; quality is fixed to
        // "store".
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "store");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }


    @RequestMapping(value = "updateChannelTimeBatch.json", name = "增加当前登陆者团长渠道")
    @ResponseBody
    public HtmlJsonReBean updateChannelTimeBatch(HttpServletRequest request) {
        // Request parameters are handed to the batch time update as assembled, with nothing added.
        Map<String, Object> param = assemMapParam(request);
        return umUserinfoQuaServiceRepository.updateChannelTimeBatchEnt(param);
    }

    @RequestMapping(value = "queryStoreBySimpleObjPage.json", name = "查询所有团长分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoSimpleDomain> queryStoreBySimpleObjPage(HttpServletRequest request) {
        // Request parameters plus the tenant go straight to the simple-object paging query.
        Map<String, Object> param = assemMapParam(request);
        return userServiceRepository.queryStoreBySimpleObjPageEnt(param, getTenantCode(request));
    }

    /**
     * 根据团长编码查询团长详情信息
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "getStoreBySimpleObjPage.json", name = "查询所有团长分页列表")
    @ResponseBody
    public UmUserinfoSimpleDomain getStoreBySimpleObjPage(HttpServletRequest request, String userinfoCode) {
        // The member must exist in the request's tenant; otherwise null is returned before the
        // quality and channel rows are read.
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userinfoCode, getTenantCode(request));
        if (null == userinfoByCode) {
            return null;
        }
        // The same tenant and member-code filter is used for both the quality and the channel
        // queries.
        Map<String, Object> userinfoParam = new HashMap<>();
        userinfoParam.put("tenantCode", getTenantCode(request));
        userinfoParam.put("userinfoCode", userinfoCode);
        SupQueryResult<UmUserinfoQuaReDomain> umUserinfoQuaResult = umUserinfoQuaServiceRepository.queryUserinfoQuaPage(userinfoParam);
        SupQueryResult<UmUserinfoChannelReDomain> umUserinfoChannelReDomainSupQueryResult = umUserinfoQuaServiceRepository.queryUserinfoChannelPage(userinfoParam);
        UmUserinfoSimpleDomain storeSettings = new UmUserinfoSimpleDomain();
        //资质表数据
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
        //渠道表数据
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
            // Copy order matters: member fields first, then the non-null store settings, so a
            // setting overrides a member field of the same name while null settings leave it
            // untouched.
            BeanUtils.copyAllPropertysNotNull(umUserinfoSimpleDomain, userinfoByCode);
            BeanUtils.copyAllPropertysNotNull(umUserinfoSimpleDomain, storeSettings);
        } catch (Exception e) {
            logger.error(CODE + ".getStoreBySimpleObjPage", e);
            return null;
        }

        return umUserinfoSimpleDomain;
    }

    /**
     * @param request
     * @param userinfoapplyjson 会员user json 对象
     * @return
     */
    @RequestMapping(value = "updateUserinfoByGroupToUser.json", name = "分配团长给用户")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoByGroupToUser(HttpServletRequest request, String userinfoapplyjson) {
        if (StringUtils.isBlank(userinfoapplyjson)) {
            logger.error(CODE + ".updateUserinfoByGroupToUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // A logged-in session is required, though its pcode is not written into the request.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".updateUserinfoByGroupToUser", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(userinfoapplyjson, UmUserinfoapplyDomain.class);
        // && binds tighter than ||, so the request is rejected when the bean is null or when both
        // member code and parent code are blank; one of the two is enough.
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode()) && StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoParentCode())) {
            logger.error(CODE + ".updateUserinfoByGroupToUser", "umUserinfoDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // Tenant comes from the request, overriding any tenant in the JSON.
        umUserinfoapplyDomain.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfoapplyParentCode(umUserinfoapplyDomain);
    }

    /**
     * Builds spreadsheet rows from a paged-result JSON; the list is re-serialized and parsed again
     * so its raw entries become typed member beans.
     */
    protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
        SupQueryResult supQueryResult = JsonUtil.buildNormalBinder().getJsonToObject(json, SupQueryResult.class);
        if (null == supQueryResult || ListUtil.isEmpty(supQueryResult.getList())) {
            logger.error(CODE + ".makeExcelData.supQueryResult", " is null" + json);
            return null;
        }

        List<UmUserinfoReDomainBean> umUserinfoReDomainBeanList = JsonUtil.buildNormalBinder().getJsonToList(JsonUtil.buildNormalBinder().toJson(supQueryResult.getList()), UmUserinfoReDomainBean.class);
        if (ListUtil.isEmpty(umUserinfoReDomainBeanList)) {
            logger.error(CODE + ".makeExcelData.umUserinfoReDomainBeanList", " is null" + json);
            return null;
        }
        List<Map<String, Object>> mapList = new ArrayList<>();
        // Only the "dentist" and "dentistre" templates produce rows; any other template gives an
        // empty list, not null.
        if ("dentist".equals(excelTemplate) || "dentistre".equals(excelTemplate)) {
            for (UmUserinfoReDomainBean um : umUserinfoReDomainBeanList) {
                List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = um.getUmUserinfoapplyDomainList();
                boolean flag = false;
                // A member with apply records gives one row per record, and only the first row
                // also receives all member fields. Example: three records give three rows, the
                // first full and the other two with userPhone only.
                if (ListUtil.isNotEmpty(umUserinfoapplyDomainList)) {
                    for (UmUserinfoapplyDomain umUserinfoapplyDomain : umUserinfoapplyDomainList) {
                        Map<String, Object> objectDetailToMap = covertMapWtite(umUserinfoapplyDomain);
                        if (!flag) {
                            Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(um), String.class, Object.class);
                            // Member fields are merged after userPhone, so a member key of the
                            // same name replaces the apply record's value in that first row.
                            objectDetailToMap.putAll(objectToMap);
                            flag = true;
                        }
                        mapList.add(objectDetailToMap);
                    }
                } else {
                    // A member without apply records gives exactly one row holding all of its
                    // fields.
                    Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(um), String.class, Object.class);
                    mapList.add(objectToMap);
                }

            }
        }
        return mapList;
    }

    /**
     * Row for one apply record, holding only its userPhone; a HashMap accepts a null phone.
     */
    protected Map<String, Object> covertMapWtite(UmUserinfoapplyDomain umUserinfoapplyDomain) {

        Map<String, Object> orderMaps = new HashMap<>();
        orderMaps.put("userPhone", umUserinfoapplyDomain.getUserPhone());
        return orderMaps;
    }
}
