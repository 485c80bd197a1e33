package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.ct.domain.CtCustrelDomain;
import com.altelio.laser.controller.facade.ct.domain.CtCustrelReDomain;
import com.altelio.laser.controller.facade.ct.repository.CtCustrelServiceRepository;
import com.altelio.laser.controller.facade.dis.domain.UmUserinfo;
import com.altelio.laser.controller.facade.org.domain.OrgCompanyReDomain;
import com.altelio.laser.controller.facade.org.domain.OrgEmployeeDomain;
import com.altelio.laser.controller.facade.org.domain.OrgEmployeeReDomain;
import com.altelio.laser.controller.facade.org.repository.OrgCompanyServiceRepository;
import com.altelio.laser.controller.facade.org.repository.OrgEmployeeServiceRepository;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.MapUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Handles user information lookups, user-info application submission and review,
 * and the binding of stores (customer relations) to users and employees.
 */
@Controller
@RequestMapping(value = "/web/um/userservice", name = "用户")
public class UserserviceCon extends UserComCon{
    private static String CODE = "um.userservice.con";

    @Autowired
    private UserServiceRepository userServiceRepository;

    @Autowired
    private OrgEmployeeServiceRepository orgEmployeeServiceRepository;

    @Autowired
    private OrgCompanyServiceRepository orgCompanyServiceRepository;
    @Autowired
    private CtCustrelServiceRepository ctCustrelServiceRepository;

    /**
     *
     * getUserinfoserviceByuserinfoCode(根据登入用户信息的)
     *
     * @return com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean
     */

    public UmUserReDomainBean getUserinfoserviceByuserinfoCode(HttpServletRequest request) throws Exception {
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".saveScShopde", "userSession is null");
            return null;
        }
        String userCode = userSession.getUserCode();
        Object usersCode = null == map ? null : map.get("userCode");
        if (null != usersCode && StringUtils.isNotBlank(usersCode.toString())) {
            userCode = usersCode.toString();
        }
        if (StringUtils.isBlank(userCode)) {
            logger.error(CODE + ".getUserinfoservice", "param is null");
            return null;
        }
        UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUserByUserCode(userCode, userSession.getTenantCode());
        if (null == umUserReDomainBean) {
            throw new Exception("用户不存在");
        }
        umUserReDomainBean.setUserPaywd(null);
        umUserReDomainBean.setUserPwsswd(null);
        //商户信息获取
        String userinfoCode = umUserReDomainBean.getUserPcode();
        String tenantCode = umUserReDomainBean.getTenantCode();
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        if (null == umUserinfoReDomainBean) {
            logger.error(CODE + ".umUserinfoReDomainBean", "param is null");
            return null;
        }
        try {
            BeanUtils.copyAllPropertys(umUserReDomainBean, umUserinfoReDomainBean);
        } catch (Exception e) {
            logger.error(CODE + ".umUserinfoReDomainBean", "param is null");
            return null;
        }

        umUserReDomainBean.setUserPaywd(null);
        umUserReDomainBean.setUserPwsswd(null);
        return umUserReDomainBean;
    }



    /**
     *
     * saveUserinfoApply(用户信息申请提交)
     *
     * @return com.altelio.laser.controller.core.bean.HtmlJsonReBean
     */
    @RequestMapping(value = "saveUserinfoApplyAudit.json", name = "用户信息提交申请")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApply(HttpServletRequest request) {
        Map<String, Object> queryMapParams = getQueryMapParams(request);
        String userinfojson = (String) queryMapParams.get("userinfojson");
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".saveUserinfoApply", "userinfojson is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean = (UmUserDomainBean) JsonUtil.buildNormalBinder().getJsonToObject(userinfojson, UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            logger.error(CODE + ".getUmUserDomainBean.umUserDomainBean", "umUserDomainBean is null");
            return null;
        }
        SupQueryResult<UmUserinfoapplyReDomain> umUserinfoapplyReDomainSupQueryResult = userServiceRepository.queryUserinfoapplyPage(getQueryMapParam("userinfoCode,tenantCode", new Object[]{umUserDomainBean.getUserinfoCode(), umUserDomainBean.getTenantCode()}));
        List<UmUserinfoapplyReDomain> umUserinfoapplyDomainList = umUserinfoapplyReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(umUserinfoapplyDomainList)) {
            UmUserinfoapplyReDomain umUserinfoapplyReDomain = new UmUserinfoapplyReDomain();
            try {
                BeanUtils.copyAllPropertys(umUserinfoapplyReDomain, umUserDomainBean);
            } catch (Exception exception) {
                logger.error(CODE + ".saveUserinfoApply", "cpoy is null");
                return new HtmlJsonReBean("error", "操作失败");
            }
            umUserinfoapplyReDomain.setUserinfoapplyType(1);
            umUserinfoapplyReDomain.setQualityCode(MemQua.MERCHANT.getCode());
            umUserinfoapplyReDomain.setQualityName(MemQua.MERCHANT.getName());
            umUserinfoapplyReDomain.setUserinfoapplyRemark(JsonUtil.buildNormalBinder().toJson(umUserDomainBean));
            return userServiceRepository.saveUmUserinfoApply(umUserinfoapplyReDomain);
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = umUserinfoapplyDomainList.get(0);
        logger.error(CODE + ".saveUserinfoApply.update", umUserinfoapplyDomain.getUserinfoapplyId());
        try {
            BeanUtils.copyAllPropertys(umUserinfoapplyDomain, umUserDomainBean);
        } catch (Exception exception) {
            logger.error(CODE + ".saveUserinfoApply", "cpoy is null");
            return new HtmlJsonReBean("error", "操作失败");
        }
        umUserinfoapplyDomain.setUserinfoapplyCode(umUserinfoapplyDomain.getUserinfoapplyCode());
        umUserinfoapplyDomain.setUserinfoapplyType(1);
        umUserinfoapplyDomain.setQualityCode(MemQua.MERCHANT.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.MERCHANT.getName());
        umUserinfoapplyDomain.setUserinfoapplyRemark(JsonUtil.buildNormalBinder().toJson(umUserDomainBean));
        umUserinfoapplyDomain.setDataState(0);
        logger.error(CODE + ".saveUserinfoApply.update.end", umUserinfoapplyDomain.getUserinfoapplyId());
        return userServiceRepository.updateUserinfoapply(umUserinfoapplyDomain);

    }


    /**
     *
     * updateUserinfoApply(审核提交信息)
     *
     * @return com.altelio.laser.controller.core.bean.HtmlJsonReBean
     */
    @RequestMapping(value = "updateUserinfoApply.json", name = "审核操作")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoApply(HttpServletRequest request) {
        Map<String, Object> map = getQueryMapParams(request);
        if (MapUtil.isEmpty(map) || null == map.get("userinfoapplyId") || null == map.get("dataState")) {
            logger.error(CODE + ".updateUserinfoApply", JsonUtil.buildNormalBinder().toJson(map));
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserinfoapplyReDomain umUserinfoapplyReDomain = userServiceRepository.getUserinfoapply(Integer.valueOf(map.get("userinfoapplyId").toString()));
        if (null == umUserinfoapplyReDomain) {
            logger.error(CODE + ".updateUserinfoApply", "umUserinfoapply is null");
            return new HtmlJsonReBean("error", "记录不存在！");
        }
        UmUserDomainBean umUserDomainBean = (UmUserDomainBean) JsonUtil.buildNormalBinder().getJsonToObject(umUserinfoapplyReDomain.getUserinfoapplyRemark(), UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            logger.error(CODE + ".updateUserinfoApply", "umUserDomainBean is null");
            return new HtmlJsonReBean("error", "操作失败！");
        }
        Map<String, Object> paramMap = new HashMap<>();
        if (null != map.get("memo")) {
            paramMap.put("memo", map.get("memo"));
        }
        userServiceRepository.updateUserinfoapplyUserState(Integer.valueOf(map.get("userinfoapplyId").toString()), Integer.valueOf(map.get("dataState").toString()), 0, paramMap);
        if ("1".equals(map.get("dataState").toString())) {
            saveEmployeePlus(umUserDomainBean);
            UmUserinfo umUserinfo = new UmUserinfo();
            try {
                BeanUtils.copyAllPropertys(umUserinfo, umUserDomainBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UmUserinfoReDomainBean userinfoReDomainBean = userServiceRepository.getUserInfoByUserinfoCode(umUserinfo.getUserinfoCode(), umUserinfo.getTenantCode());
            if (null == userinfoReDomainBean) {
                return new HtmlJsonReBean("error");
            }
            umUserinfo.setDataState(0);
            umUserinfo.setUserinfoId(userinfoReDomainBean.getUserinfoId());
            umUserinfo.setRoadCode("12004462");
            umUserinfo.setMemo("");
            List<UmUserReDomainBean> list = userServiceRepository.queryUserPage(getQueryMapParam("userPcode,tenantCode", new Object[]{userinfoReDomainBean.getUserinfoCode(), userinfoReDomainBean.getTenantCode()})).getList();
            UmUserReDomainBean umUserReDomainBean = list.get(0);
            umUserReDomainBean.setRoleCode("12004462");
            userServiceRepository.updateUser(umUserReDomainBean);
            return userServiceRepository.updateUmUserinfo(umUserinfo);
        }
        return new HtmlJsonReBean("success");
    }

    /**
     * Creates an employee for the approved user under the tenant's first company,
     * unless the user already has one.
     */
    private void saveEmployeePlus(UmUserDomainBean umUserDomainBean) {
        Map<String, Object> map = new HashMap<>();
        map.put("userinfoCode", umUserDomainBean.getUserinfoCode());
        map.put("tenantCode", umUserDomainBean.getTenantCode());
        SupQueryResult<OrgEmployeeReDomain> employeeList = orgEmployeeServiceRepository.queryEmployeePage(map);
        if (ListUtil.isNotEmpty(employeeList.getList())) {
            return;
        }
        SupQueryResult<OrgCompanyReDomain> orgQueryResult = orgCompanyServiceRepository.queryCompanyPage(getQueryMapParam("tenantCode", new Object[]{umUserDomainBean.getTenantCode()}));
        if (ListUtil.isEmpty(orgQueryResult.getList())) {
            logger.error(CODE + ".saveEmployeePlus.queryCompanyPage.null");
            return;
        }
        OrgCompanyReDomain orgCompanyReDomain = orgQueryResult.getList().get(0);
        OrgEmployeeDomain orgEmployeeDomain = new OrgEmployeeDomain();
        try {
            BeanUtils.copyAllPropertys(orgEmployeeDomain, umUserDomainBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        orgEmployeeDomain.setEmployeeName(umUserDomainBean.getUserinfoCompname());
        orgEmployeeDomain.setEmployeeAddress(umUserDomainBean.getCompanyAddress());
        orgEmployeeDomain.setCompanyCode(orgCompanyReDomain.getCompanyCode());
        orgEmployeeDomain.setTenantCode(umUserDomainBean.getTenantCode());
        orgEmployeeServiceRepository.saveEmployee(orgEmployeeDomain);
    }


    /**
     *
     * saveCtCustrel(绑定门店)
     *
     * @return com.altelio.laser.controller.core.bean.HtmlJsonReBean
     */
    @RequestMapping(value = "saveCtCustrel.json", name = "绑定门店")
    @ResponseBody
    public HtmlJsonReBean saveCtCustrel(HttpServletRequest request) {
        Map<String, Object> map = getQueryMapParams(request);
        if (MapUtil.isEmpty(map)
                || null == map.get("userinfoCode")
                || null == map.get("memberCode")
        ) {
            logger.error(CODE + ".saveCtCustrel.map", JsonUtil.buildNormalBinder().toJson(map));
            return new HtmlJsonReBean("error", "参数为空");
        }
        Map<String, Object> map1 = new HashMap<>();
        map1.put("userinfoCode", map.get("memberCode").toString());
        map1.put("tenantCode", getTenantCode(request));
        SupQueryResult<OrgEmployeeReDomain> employeeList = orgEmployeeServiceRepository.queryEmployeePage(map1);
        if (ListUtil.isEmpty(employeeList.getList())) {
            logger.error(CODE + ".saveCtCustrel.null", map.get("memberCode"));
            return new HtmlJsonReBean("error");
        }
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(map.get("userinfoCode").toString(), getTenantCode(request));
        if (umUserinfoReDomainBean == null) {
            logger.error(CODE + ".saveCtCustrel.getUserinfoByCode.null", map.get("userinfoCode").toString());
            return new HtmlJsonReBean("error");
        }
        OrgEmployeeReDomain orgEmployeeReDomain = employeeList.getList().get(0);
        CtCustrelDomain ctCustrelDomain = new CtCustrelReDomain();
        ctCustrelDomain.setUserinfoCode(map.get("userinfoCode").toString());
        ctCustrelDomain.setCustrelName(map.get("userinfoName").toString());
        ctCustrelDomain.setCustrelPhone(map.get("userinfoPhone").toString());
        ctCustrelDomain.setCustrelType(1);
        ctCustrelDomain.setEmployeeCode(orgEmployeeReDomain.getEmployeeCode());
        ctCustrelDomain.setEmployeeName(orgEmployeeReDomain.getEmployeeName());
        ctCustrelDomain.setTenantCode(orgEmployeeReDomain.getTenantCode());
        ctCustrelServiceRepository.saveCustrel(ctCustrelDomain);
        UmUserinfoDomainBean umUserinfoDomainBean = new UmUserinfoDomainBean();
        try {
            BeanUtils.copyAllPropertys(umUserinfoDomainBean, umUserinfoReDomainBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        umUserinfoDomainBean.setEmployeeCode(map.get("memberCode").toString());
        userServiceRepository.updateUserinfoByUserinfoCode(umUserinfoDomainBean);
        return new HtmlJsonReBean("success");
    }

    /**
     *
     * updateCtCustrel(解绑定门店)
     *
     * @return com.altelio.laser.controller.core.bean.HtmlJsonReBean
     */
    @RequestMapping(value = "updateCtCustrel.json", name = "解绑定门店")
    @ResponseBody
    public HtmlJsonReBean updateCtCustrel(HttpServletRequest request) {
        Map<String, Object> map = getQueryMapParams(request);
        if (null == map.get("custrelId")
                || null == map.get("dataState")
        ) {
            logger.error(CODE + ".updateCtCustrel.map", JsonUtil.buildNormalBinder().toJson(map));
            return new HtmlJsonReBean("error", "参数为空");
        }
        CtCustrelReDomain ctCustrelReDomain = ctCustrelServiceRepository.getCustrel(Integer.valueOf(map.get("custrelId").toString()));
        if (null == ctCustrelReDomain) {
            logger.error(CODE + ".updateCtCustrel.getCustrelmap", map.get("custrelId").toString());
            return new HtmlJsonReBean("error", "操作失败");
        }
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(ctCustrelReDomain.getUserinfoCode(), getTenantCode(request));
        if (umUserinfoReDomainBean == null) {
            logger.error(CODE + ".updateCtCustrel.getUserinfoByCode.null", ctCustrelReDomain.getUserinfoCode());
            return new HtmlJsonReBean("error");
        }
        ctCustrelServiceRepository.updateCustrelState(Integer.valueOf(map.get("custrelId").toString()), Integer.valueOf(map.get("dataState").toString()), 2);
        UmUserinfoDomainBean umUserinfoDomainBean = new UmUserinfoDomainBean();
        try {
            BeanUtils.copyAllPropertys(umUserinfoDomainBean, umUserinfoReDomainBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        umUserinfoDomainBean.setEmployeeCode("null");
        userServiceRepository.updateUserinfoByUserinfoCode(umUserinfoDomainBean);
        return new HtmlJsonReBean("success");
    }


    /**
     *
     * queryCustrelPage(查询门店关系)
     *
     */
    @RequestMapping(value = "queryCustrelPage.json", name = "查询门店绑定关系")
    @ResponseBody
    public SupQueryResult<CtCustrelReDomain> queryCustrelPage(HttpServletRequest request) {
        Map<String, Object> map = getQueryMapParams(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        map.put("dataState", 2);
        return ctCustrelServiceRepository.queryCustrelPage(map);
    }

    @RequestMapping(value = "getCustrelByCode.json", name = "查询门店绑定关系")
    @ResponseBody
    public CtCustrelReDomain getCustrelByCode(HttpServletRequest request) {
        Map<String, Object> map = getQueryMapParams(request);
        if (map.get("userinfoCode") == null) {
            return null;
        }
        map.put("dataState", 2);
        SupQueryResult<CtCustrelReDomain> ctCustrelReDomainSupQueryResult = ctCustrelServiceRepository.queryCustrelPage(map);
        List<CtCustrelReDomain> list = ctCustrelReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }


}
