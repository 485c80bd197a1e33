package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.dis.domain.DisChannelReDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlListReDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserReDomain;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlOplistServiceRepository;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlUserServiceRepository;
import com.altelio.laser.controller.facade.um.domain.UmGroupListDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupListReDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.repository.UmGroupServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserBaseServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/um/userservice", name = "用户")
public class UserserviceCon extends UserComCon {

    private static String CODE = "um.userservice.con";

    @Autowired
    private UserServiceRepository userServiceRepository;

    @Autowired
    private UmGroupServiceRepository umGroupServiceRepository;   //用户分组服务
    @Autowired
    private UserBaseServiceRepository userBaseServiceRepository;

    @Autowired
    private ShShsettlUserServiceRepository shShsettlUserServiceRepository;

    //分销商数据看板
    @Autowired
    private ShShsettlOplistServiceRepository shShsettlOplistServiceRepository;


    @RequestMapping(value = "queryUserinfoapplyPageForPmu.json", name = "摄影师资质认证列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageForPmu(HttpServletRequest request) {
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);//是否排序
            map.put("fuzzy", true);//是否模糊查询
        }
        map.put("qualityCode", "pmu");
        return userServiceRepository.queryUserinfoapplyPage(map);
    }

    /**
     * 功能：查询平台摄影师分页列表
     *
     * @param request
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "queryUserPmuPageByPlat.json", name = "查询平台摄影师分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserGroupPageByPlat(HttpServletRequest request, String userinfoQuality) {
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", "pmu");
        if (null != param) {
            param.put("order", true);//是否排序
            param.put("fuzzy", true);//是否模糊查询
        }
        return userServiceRepository.queryUserinfoPage(param);
    }


    @RequestMapping(value = "updatePswSt.json", name = "管理员修改密码")
    @ResponseBody
    public HtmlJsonReBean updatePswSt(HttpServletRequest request) {
        return updateUserPwdCommon(request);
    }

    /**
     * 查询自己用户查询分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserPageSt.json", name = "平台查询自己用户分页列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryUserPageSt(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        String userPcode = getMerchantCode(request);

        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            if (null == param.get("userPcode") || StringUtils.isBlank((String) param.get("userPcode"))) {
                param.put("userPcode", userPcode);
            }
        }
        return userServiceRepository.queryUserPage(param);
    }

    /**
     * 功能：平台查询用户分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserPageS.json", name = "平台查询用户分页列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryUserPageS(HttpServletRequest request) {
        UserSession userSession = getUserSession(request);

        String userPcode = userSession.getUserPcode();

        Map<String, Object> param = assemMapParam(request);

        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userPcode", userPcode);

        }
        return userServiceRepository.queryUserPage(param);
    }

    /**
     * 功能： 平台查询当前登录着分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserPageStrs.json", name = "平台查询当前登录着分页列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryUserPageStrs(HttpServletRequest request) {
        UserSession userSession = getUserSession(request);

        String userPcode = userSession.getUserPcode();

        Map<String, Object> param = assemMapParam(request);

        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "dealer");
            param.put("userPcode", userPcode);

        }
        return userServiceRepository.queryUserPage(param);
    }

    /**
     * 功能：更新会员(根据CODE)
     *
     * @param request
     * @param userinfojson
     * @return
     */
    @RequestMapping(value = "updateUserinfoForCode.json", name = "更新会员(根据CODE)")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoForCode(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".updateUserinfo", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = (UmUserinfoDomainBean) JsonUtil.buildNormalBinder().getJsonToObject(userinfojson, UmUserinfoDomainBean.class);
        String userinfoCode = umUserinfoDomainBean.getUserinfoCode();
        String tenantCode = getTenantCode(request);
        umUserinfoDomainBean.setTenantCode(tenantCode);

        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        if (null == userinfoByCode) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        umUserinfoDomainBean.setUserinfoId(userinfoByCode.getUserinfoId());
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 功能： 获取用户信息
     *
     * @param request
     * @param userinfoCode
     * @return
     */
    @RequestMapping(value = "getUserinfoByInfoCode.json", name = "获取用户信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoByInfoCode(HttpServletRequest request, String userinfoCode) {
        if (null == userinfoCode) {
            logger.error(CODE + ".getUserinfoByInfoCode", "userinfoCode is null");
            return null;
        }
        return userServiceRepository.getUserinfoByCode(userinfoCode, getTenantCode(request));
    }


    @RequestMapping(value = "saveUserinfoApplyRealName.json", name = "申请实名认证（走资质审核）")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyRealName(HttpServletRequest request, String umUserinfoapplyStr) {
        if (StringUtils.isEmpty(umUserinfoapplyStr)) {
            return null;
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = (UmUserinfoapplyDomain) JsonUtil.buildNormalBinder().getJsonToObject(umUserinfoapplyStr, UmUserinfoapplyDomain.class);
        UserSession userSession = getUserSession(request);
        umUserinfoapplyDomain.setUserinfoCode(userSession.getUserPcode());
        if (null != umUserinfoapplyDomain && !StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            umUserinfoapplyDomain.setUserinfoapplyId(null);
            umUserinfoapplyDomain.setUserinfoapplyCode(null);//重新申请
            String tenantCode = getTenantCode(request);
            UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(umUserinfoapplyDomain.getUserinfoCode(), tenantCode);
            if (null == userinfoByCode) {
                return null;
            }
            if (null == umUserinfoapplyDomain.getUserinfoType()) {
                umUserinfoapplyDomain.setUserinfoType(userinfoByCode.getUserinfoType());
            }
            umUserinfoapplyDomain.setTenantCode(tenantCode);
            umUserinfoapplyDomain.setUserinfoapplyType(0);
            umUserinfoapplyDomain.setUserinfoCode(userinfoByCode.getUserinfoCode());
            umUserinfoapplyDomain.setUserinfoCompname(userinfoByCode.getUserinfoCompname());
            umUserinfoapplyDomain.setUserinfoPhone(userinfoByCode.getUserinfoPhone());
            umUserinfoapplyDomain.setQualityCode("realname");
            String roleCode = userBaseServiceRepository.getQualityCode(tenantCode, "realname");
            umUserinfoapplyDomain.setRoleCode(roleCode);
            if (ListUtil.isNotEmpty(umUserinfoapplyDomain.getUmUserinfoapplyQuaList())) {
                for (UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain : umUserinfoapplyDomain.getUmUserinfoapplyQuaList()) {
                    umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule1(String.valueOf(umUserinfoapplyDomain.getUserinfoapplyType()));
                }
            }
            return userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
        }
        logger.error(CODE + ".saveUserinfoApplyPmu", "param is null");
        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
    }

    @RequestMapping(value = "queryUserinfoapplyPageForRealName.json", name = "实名认证列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageForRealName(HttpServletRequest request) {
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);//是否排序
            map.put("fuzzy", true);//是否模糊查询
        }
        map.put("qualityCode", "realname");
        return userServiceRepository.queryUserinfoapplyPage(map);
    }

    @RequestMapping(value = "queryUserinfoapplyPageForRealNameNoAccess.json", name = "实名认证列表不用权限")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageForRealNameNoAccess(HttpServletRequest request) {
        Map<String, Object> map = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        if (null != map) {
            map.put("order", true);//是否排序
            map.put("fuzzy", true);//是否模糊查询
        }
        map.put("userinfoCode", userSession.getUserPcode());
        map.put("qualityCode", "realname");
        return userServiceRepository.queryUserinfoapplyPage(map);
    }


    @Override
    protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
        return null;
    }


    /**
     * 更新用户ParentCode
     */
    @RequestMapping(value = "updateuserinfoParentCode.json", name = "更新用户ParentCode")
    @ResponseBody
    public HtmlJsonReBean updateuserinfoParentCode(HttpServletRequest request, String userinfoParentCode) {

        if (StringUtils.isBlank(userinfoParentCode)) {
            logger.error(CODE + ".updateuserinfoParentCode", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
        }
        UserSession userSession = getUserSession(request);
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(userinfoParentCode, userSession.getTenantCode());
        if (null == userinfo) {
            logger.error(CODE + ".updateuserinfoParentCode.userinfo", userinfoParentCode);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数错误");

        }
        UmUserinfoReDomainBean userinfoDomian = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), userSession.getTenantCode());
        if (null == userinfoDomian) {
            logger.error(CODE + ".updateuserinfoParentCode.userinfoDomian", userinfoParentCode);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数错误");
        }
        userinfoDomian.setUserinfoParentCode(userinfo.getUserinfoCode());
        userinfoDomian.setUserinfoParentName(userinfo.getUserinfoCompname());
        return userServiceRepository.updateUserinfo(userinfoDomian);
    }


    @RequestMapping(value = "saveBatchDisUserListGroup.json", name = "批量新增群成员(dis)")
    @ResponseBody
    public HtmlJsonReBean saveBatchDisUserListGro(HttpServletRequest request, String paramStr, String groupCode) {
        return saveBatchDisUserListGroup(request, paramStr, groupCode);
    }


    private HtmlJsonReBean saveBatchDisUserListGroup(HttpServletRequest request, String paramStr, String groupCode) {
        if (StringUtils.isBlank(paramStr) || StringUtils.isBlank(groupCode)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "paramStr is null");
        }
        List<DisChannelReDomain> disChannelReDomainList = (List<DisChannelReDomain>) JsonUtil.buildNormalBinder().getJsonToList(paramStr, DisChannelReDomain.class);
        if (ListUtil.isEmpty(disChannelReDomainList)) {
            logger.error(CODE + ".saveBatchDisUsesaveBatchDisUserListGrouprListGroup", "saveBatchDisUserListGroup is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserinfoDomainList is null");
        }
        UmGroupReDomain group = umGroupServiceRepository.getGroupByCode(getTenantCode(request), groupCode);
        if (null == group) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "所属分组 is null");
        }
        UserSession session = getUserSession(request);
        Map<String, Object> param = new HashMap<>();

        //逐个查询成员是否已在该分组中
        for (DisChannelReDomain umUserinfoDomain : disChannelReDomainList) {
            param.put("groupCode", groupCode);
            param.put("userinfoCode", umUserinfoDomain.getMemberCcode());
            SupQueryResult<UmGroupListReDomain> umGroupListReDomainSupQueryResult = umGroupServiceRepository.queryGroupListPage(param);
            //查询后，如果有值就不保存
            if (ListUtil.isNotEmpty(umGroupListReDomainSupQueryResult.getList())) continue;
            //无值就保存
            UmGroupListDomain umGroupListDomain = new UmGroupListDomain();
            umGroupListDomain.setUserCode(session.getUserCode());
            umGroupListDomain.setUserName(session.getUserName());

            umGroupListDomain.setUserinfoCode(umUserinfoDomain.getMemberCcode());
            umGroupListDomain.setUserinfoCompname(umUserinfoDomain.getMemberName());
            umGroupListDomain.setMemberScode(umUserinfoDomain.getChannelCode());
            umGroupListDomain.setMemberSname(umUserinfoDomain.getChannelName());
            umGroupListDomain.setTenantCode(group.getTenantCode());
            umGroupListDomain.setGroupCode(group.getGroupCode());
            umGroupListDomain.setGroupName(group.getGroupName());
            umGroupListDomain.setGroupType(group.getGroupType());
            umGroupListDomain.setGroupSort(group.getGroupSort());
            try {
                umGroupServiceRepository.saveGroupList(umGroupListDomain);
            } catch (Exception e) {
                logger.error(CODE + ".saveBatchDisUserListGroup" + e);
            }

        }

        return new HtmlJsonReBean("操作成功");
    }

    /**
     * 查询用户看板
     *
     * @param request
     * @param userinfojson
     * @return
     */
    @RequestMapping(value = "queryUserinfoByService.json", name = "业务员获取分销商数据")
    @ResponseBody
    public HtmlJsonReBean queryUserinfoByService(HttpServletRequest request, String userinfojson, String shsettlCode) throws Exception {
        String tenantCode = getTenantCode(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserinfoApplyDis", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        Map<String, Object> uMap = new HashMap<>();
        uMap = new HashMap<>();
        uMap.put("userinfoQuality", "dis");
        uMap.put("userinfoOpcode", userSession.getUserPcode());
        uMap.put("tenantCode", tenantCode);
        uMap.put("fuzzy", true);
        List<UmUserinfoReDomainBean> umUserinfoReDomainBeans = userServiceRepository.queryUserinfoList(uMap);

        Map<String, Object> sMap = new HashMap<>();
        sMap = new HashMap<>();
        sMap.put("userinfoQuality", "emp");
        sMap.put("userinfoOpcode", userSession.getUserPcode());
        sMap.put("tenantCode", tenantCode);
        sMap.put("fuzzy", true);
        List<UmUserinfoReDomainBean> umUserinfoReDomainBeans1 = userServiceRepository.queryUserinfoList(sMap);

        Map<String, Object> setMap = new HashMap<>();
        setMap.put("order", true);
        setMap.put("fuzzy", true);
        setMap.put("shsettlType", "2");
        setMap.put("tenantCode", tenantCode);

        Map<String, Object> param = new HashMap<>();
        param.put("order", true);
        param.put("fuzzy", true);
        param.put("shsettlType", "2");
        param.put("tenantCode", tenantCode);

        int oneCount = umUserinfoReDomainBeans.size();
        int oneOrder = 0;
        int oneClientNum = 0;

        for (UmUserinfoReDomainBean umUserinfoReDomainBean : umUserinfoReDomainBeans) {
            setMap.put("memberBcode", umUserinfoReDomainBean.getUserinfoCode());
            SupQueryResult<ShShsettlListReDomain> shShsettlListReDomainSupQueryResult = shShsettlOplistServiceRepository.queryShsettlListPage(setMap);
            oneOrder += shShsettlListReDomainSupQueryResult.getPageTools().getRecordCount();
            param.put("memberDiscode", umUserinfoReDomainBean.getUserinfoCode());
            SupQueryResult<ShShsettlUserReDomain> queryResult = shShsettlUserServiceRepository.queryShsettlUserPage(param);
            oneClientNum += queryResult.getPageTools().getRecordCount();
        }


        int twoCount = umUserinfoReDomainBeans1.size();
        int twoOrder = 0;
        int twoClientNum = 0;

        for (UmUserinfoReDomainBean umUserinfoReDomainBean1 : umUserinfoReDomainBeans1) {
            setMap.put("memberBcode", umUserinfoReDomainBean1.getUserinfoCode());
            SupQueryResult<ShShsettlListReDomain> shShsettlListReDomainSupQueryResult1 = shShsettlOplistServiceRepository.queryShsettlListPage(setMap);
            twoOrder += shShsettlListReDomainSupQueryResult1.getPageTools().getRecordCount();
            param.put("memberDiscode", umUserinfoReDomainBean1.getUserinfoCode());
            SupQueryResult<ShShsettlUserReDomain> queryResult = shShsettlUserServiceRepository.queryShsettlUserPage(param);
            twoClientNum += queryResult.getPageTools().getRecordCount();
        }

        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put("oneCount", oneCount);
        returnMap.put("oneOrder", oneOrder);
        returnMap.put("oneClientNum", oneClientNum);

        returnMap.put("twoCount", twoCount);
        returnMap.put("twoOrder", twoOrder);
        returnMap.put("twoClientNum", twoClientNum);
        return new HtmlJsonReBean(returnMap);
    }


    /**
     * 运营审核
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserinfoapplyCount.json", name = "业务员审核数量")
    @ResponseBody
    public HtmlJsonReBean queryUserinfoapplyCount(HttpServletRequest request) {
        Map<String, Object> returnMap = new HashMap<>();
        Integer noAudit = getUserinfoapplyCount(request, "0");
        Integer auditSuccess = getUserinfoapplyCount(request, "1");
        Integer auditFailse = getUserinfoapplyCount(request, "2");
        returnMap.put("noAudit", noAudit);
        returnMap.put("auditSuccess", auditSuccess);
        returnMap.put("auditFailse", auditFailse);
        returnMap.put("allCount", noAudit + auditSuccess + auditFailse);
        return new HtmlJsonReBean(returnMap);
    }


}
