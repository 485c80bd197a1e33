package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.org.domain.OrgCompanyReDomain;
import com.altelio.laser.controller.facade.org.domain.OrgEmployeeDomain;
import com.altelio.laser.controller.facade.org.repository.OrgCompanyServiceRepository;
import com.altelio.laser.controller.facade.org.repository.OrgEmployeeServiceRepository;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlReDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserReDomain;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlServiceRepository;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlUserServiceRepository;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.repository.UserBaseServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.RandomUtils;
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
	private OrgEmployeeServiceRepository orgEmployeeServiceRepository;
    @Autowired
	private OrgCompanyServiceRepository orgCompanyServiceRepository;
    @Autowired
    private UserBaseServiceRepository userBaseServiceRepository;
    @Autowired
	private ShShsettlServiceRepository shShsettlServiceRepository;
    @Autowired
    private ShShsettlUserServiceRepository shShsettlUserServiceRepository;

    @RequestMapping(value = "saveUserinfoApplyDisByService.json", name = "业务员帮助申请分销商")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyDisByService(HttpServletRequest request, String userinfojson,String shsettlCode) throws Exception {
        if (StringUtils.isBlank(shsettlCode)) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "shsettlCode is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        String tenantCode = getTenantCode(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }

        Map<String, String> userinfojsonToMap = JsonUtil.getJsonToMap(userinfojson);
        String userinfoPhone=userinfojsonToMap.get("userinfoPhone");
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", userinfoPhone);
        map.put("tenantCode", tenantCode);
        SupQueryResult<UmUserReDomainBean> umUserReDomainBeanList = this.userServiceRepository.queryUserPage(map);
        if (null == umUserReDomainBeanList.getList() || umUserReDomainBeanList.getList().size() == 0) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserReDomainBeanList is null");
            return new HtmlJsonReBean("error", "没有相关用户");
        }
        UmUserReDomainBean umUserReDomainBean=umUserReDomainBeanList.getList().get(0);
        if (null == umUserReDomainBean||StringUtils.isBlank(umUserReDomainBean.getUserPcode())) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserReDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        ShShsettlReDomain shsettlByCode = this.shShsettlServiceRepository.getShsettlByCode(tenantCode, shsettlCode);
        if (null == shsettlByCode) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "shsettlByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        if (null == shsettlByCode.getShsettlSort() || "0".equals(shsettlByCode.getShsettlSort())) {
            UmUserinfoReDomainBean umUserinfoReDomainBean = this.userServiceRepository.getUserinfoByCode(umUserReDomainBean.getUserPcode(), tenantCode);
            if (null == umUserinfoReDomainBean) {
                this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserinfoReDomainBean is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
            }
            String qua = umUserinfoReDomainBean.getUserinfoQuality();
            if(StringUtils.isNotBlank(qua)){
                qua = qua + "," + MemQua.DIS.getCode();
            }
            umUserinfoReDomainBean.setUserinfoQuality(qua);
            this.userServiceRepository.updateUserinfo(umUserinfoReDomainBean);
        } else if ("1".equals(shsettlByCode.getShsettlSort())) {
            if (StringUtils.isBlank(userinfojson)) {
                this.logger.error(CODE + ".saveUserinfoApplyDis", "userinfojson is null");
                return new HtmlJsonReBean("error", "参数为空");
            }
            UmUserDomainBean umUserDomainBean = this.getUmUserDomainBean(userSession,userinfojson, MemQua.DIS);
            umUserDomainBean.setUserinfoOpcode(this.getUserSession(request).getUserPcode());
            umUserDomainBean.setUserinfoOpcode1(this.getUserSession(request).getUserName());
            umUserDomainBean.setUserinfoDiscode(this.getUserSession(request).getUserPcode());
            this.updateUserCommon(request, umUserReDomainBean.getUserPcode(),umUserDomainBean, MemQua.DIS.getCode());
        } else {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "ShsettlSort："+shsettlByCode.getShsettlSort());
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }

            String randomCode=RandomUtils.generateRandom(6,2);

            UmUserinfoReDomainBean umUserinfoReDomainBean = this.userServiceRepository.getUserinfoByCode(umUserReDomainBean.getUserPcode(), tenantCode);
            Map<String,Object> sMap = new HashMap<>();
            sMap.put("memberBcode", umUserReDomainBean.getUserPcode());
            sMap.put("shsettlCode", shsettlByCode.getShsettlCode());
            sMap.put("shsettlType", shsettlByCode.getShsettlType());
            sMap.put("tenantCode", tenantCode);
            SupQueryResult<ShShsettlUserReDomain> shsettlUserList = this.shShsettlUserServiceRepository.queryShsettlUserPage(sMap);
            if (null != shsettlUserList && !shsettlUserList.getList().isEmpty()) {
                ShShsettlUserReDomain shShsettlUserReDomain = shsettlUserList.getList().get(0);
                if(StringUtils.isBlank(shShsettlUserReDomain.getShsettlUserInvite())){
                    ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
                    BeanUtils.copyAllPropertys(shShsettlUserDomain, shShsettlUserReDomain);
                    //存邀请码
                    shShsettlUserDomain.setShsettlUserInvite(randomCode);
                    return  this.shShsettlUserServiceRepository.updateShsettlUser(shShsettlUserDomain);
                }
                return new HtmlJsonReBean(umUserinfoReDomainBean);
            }
            ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
            shShsettlUserDomain.setShsettlCode(shsettlByCode.getShsettlCode());
            shShsettlUserDomain.setShsettlName(shsettlByCode.getShsettlName());
            shShsettlUserDomain.setMemberCode(shsettlByCode.getMemberCode());
            shShsettlUserDomain.setShsettlType(shsettlByCode.getShsettlType());
            shShsettlUserDomain.setMemberName(shsettlByCode.getMemberName());
            //存邀请码
            shShsettlUserDomain.setShsettlUserInvite(randomCode);
            shShsettlUserDomain.setMemberBname(umUserinfoReDomainBean.getUserinfoCompname());
            shShsettlUserDomain.setMemberBcode(umUserinfoReDomainBean.getUserinfoCode());
            shShsettlUserDomain.setTenantCode(tenantCode);
            return  this.shShsettlUserServiceRepository.saveShsettlUser(shShsettlUserDomain);
    }


    @RequestMapping(value = "saveSecondUserinfoApplyDisByService.json", name = "业务员帮助申请二级分销商")
    @ResponseBody
    public HtmlJsonReBean saveSecondUserinfoApplyDisByService(HttpServletRequest request, String userinfojson,String userinfoCode1,String shsettlCode) throws Exception {
        if (StringUtils.isBlank(shsettlCode)) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "shsettlCode is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        if (StringUtils.isBlank(userinfoCode1)) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "userinfoCode1 is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        String tenantCode = getTenantCode(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        Map<String, String> userinfojsonToMap = JsonUtil.getJsonToMap(userinfojson);
        String employeeName=userinfojsonToMap.get("userinfoCorp");
        String employeeAddress=userinfojsonToMap.get("userinfoCertNo");
        String employeePhone=userinfojsonToMap.get("userinfoPhone");
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", employeePhone);
        map.put("tenantCode", tenantCode);
        SupQueryResult<UmUserReDomainBean> umUserReDomainBeanList = this.userServiceRepository.queryUserPage(map);
        if (null == umUserReDomainBeanList.getList() || umUserReDomainBeanList.getList().size() == 0) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserReDomainBeanList is null");
            return new HtmlJsonReBean("error", "没有相关用户");
        }
        UmUserReDomainBean umUserReDomainBean=umUserReDomainBeanList.getList().get(0);
        if (null == umUserReDomainBean||StringUtils.isBlank(umUserReDomainBean.getUserPcode())) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserReDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }

        ShShsettlReDomain shsettlByCode = this.shShsettlServiceRepository.getShsettlByCode(tenantCode, shsettlCode);
        if (null == shsettlByCode) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "shsettlByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        if (null == shsettlByCode.getShsettlSort() || "0".equals(shsettlByCode.getShsettlSort())) {
            UmUserinfoReDomainBean umUserinfoReDomainBean = this.userServiceRepository.getUserinfoByCode(umUserReDomainBean.getUserPcode(), tenantCode);
            if (null == umUserinfoReDomainBean) {
                this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserinfoReDomainBean is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
            }
            String qua = umUserinfoReDomainBean.getUserinfoQuality();
            if(StringUtils.isNotBlank(qua)){
                qua = qua + "," + MemQua.DIS.getCode();
            }
            umUserinfoReDomainBean.setUserinfoQuality(qua);
            this.userServiceRepository.updateUserinfo(umUserinfoReDomainBean);
        } else if ("1".equals(shsettlByCode.getShsettlSort())) {
            if (StringUtils.isBlank(userinfojson)) {
                this.logger.error(CODE + ".saveUserinfoApplyDis", "userinfojson is null");
                return new HtmlJsonReBean("error", "参数为空");
            }
            UmUserDomainBean umUserDomainBean = this.getUmUserDomainBean1(userSession,userinfojson, MemQua.EMP,userinfoCode1);
            umUserDomainBean.setUserinfoDiscode(this.getUserSession(request).getUserPcode());
            this.updateUserCommon(request, umUserReDomainBean.getUserPcode(),umUserDomainBean, MemQua.EMP.getCode());
        } else {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "ShsettlSort："+shsettlByCode.getShsettlSort());
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
            Map<String, Object> map2 = new HashMap<>();
            map2.put("tenantCode", tenantCode);
            map2.put("userinfoCode",userinfoCode1);
            SupQueryResult<OrgCompanyReDomain> orgQueryResult = this.orgCompanyServiceRepository.queryCompanyPage(map2);
            if(null==orgQueryResult || ListUtil.isEmpty(orgQueryResult.getList())) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "该登录者无公司");
            }
            String companyCode=orgQueryResult.getList().get(0).getCompanyCode();
			OrgEmployeeDomain orgEmployeeDomain=new OrgEmployeeDomain();
			orgEmployeeDomain.setEmployeeName(employeeName);
			orgEmployeeDomain.setEmployeeAddress(employeeAddress);
			orgEmployeeDomain.setCompanyCode(companyCode);
            orgEmployeeDomain.setTenantCode(tenantCode);
			this.orgEmployeeServiceRepository.saveEmployee(orgEmployeeDomain);

            String randomCode=RandomUtils.generateRandom(6,2);

            UmUserinfoReDomainBean umUserinfoReDomainBean = this.userServiceRepository.getUserinfoByCode(umUserReDomainBean.getUserPcode(), tenantCode);
            Map<String,Object> sMap = new HashMap<>();
            sMap.put("memberBcode", umUserReDomainBean.getUserPcode());
            sMap.put("shsettlCode", shsettlByCode.getShsettlCode());
            sMap.put("shsettlType", shsettlByCode.getShsettlType());
            sMap.put("tenantCode", tenantCode);
            SupQueryResult<ShShsettlUserReDomain> shsettlUserList = this.shShsettlUserServiceRepository.queryShsettlUserPage(sMap);
            if (null != shsettlUserList && !shsettlUserList.getList().isEmpty()) {
                ShShsettlUserReDomain shShsettlUserReDomain = shsettlUserList.getList().get(0);
                if(StringUtils.isBlank(shShsettlUserReDomain.getShsettlUserInvite())){
                    ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
                    BeanUtils.copyAllPropertys(shShsettlUserDomain, shShsettlUserReDomain);
                    //存邀请码
                    shShsettlUserDomain.setShsettlUserInvite(randomCode);
                    return  this.shShsettlUserServiceRepository.updateShsettlUser(shShsettlUserDomain);
                }
                return new HtmlJsonReBean(umUserReDomainBean);
            }
            ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
            shShsettlUserDomain.setShsettlCode(shsettlByCode.getShsettlCode());
            shShsettlUserDomain.setShsettlName(shsettlByCode.getShsettlName());
            shShsettlUserDomain.setMemberCode(shsettlByCode.getMemberCode());
            shShsettlUserDomain.setShsettlType(shsettlByCode.getShsettlType());
            shShsettlUserDomain.setMemberName(shsettlByCode.getMemberName());
            //存邀请码
            shShsettlUserDomain.setShsettlUserInvite(randomCode);
            shShsettlUserDomain.setMemberBname(umUserinfoReDomainBean.getUserinfoCompname());
            shShsettlUserDomain.setMemberBcode(umUserinfoReDomainBean.getUserinfoCode());
            shShsettlUserDomain.setTenantCode(tenantCode);
            return  this.shShsettlUserServiceRepository.saveShsettlUser(shShsettlUserDomain);
    }



    @RequestMapping(value = "queryUserinfoapplyPageForPlat.json", name = "资质申请列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageForPlat(HttpServletRequest request) {
        Map<String, Object> map = this.assemMapParam(request);
        if (null != map) {
            map.put("order", Boolean.valueOf(true));
            map.put("fuzzy", Boolean.valueOf(true));
        }
        map.put("userinfoapplyType", Integer.valueOf(0));
        return this.userServiceRepository.queryUserinfoapplyPage(map);
    }



    private HtmlJsonReBean saveUserinfoapplyByUser(HttpServletRequest request, String applyJson, Integer userinfoapplyType,
                                                   MemQua qualityCode) {
        if (StringUtils.isBlank(applyJson) || null == qualityCode) {
            this.logger.error(CODE + ".saveUserinfoapplyByUser", "applyJson is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = (UmUserinfoapplyDomain)JsonUtil.buildNormalBinder()
            .getJsonToObject(applyJson, UmUserinfoapplyDomain.class);
        UserSession userSession = getUserSession(request);
        if (null == umUserinfoapplyDomain || null == userSession) {
            this.logger.error(CODE + ".saveUserinfoapplyByUser.umUserinfoapplyDomain", "param is null");

            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoReDomainBean userinfoByCode =
            this.userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), userSession.getTenantCode());
        if (null == userinfoByCode) {
            this.logger.error(CODE + ".saveUserinfoapplyByUser.userinfoByCode", "userinfoByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        List<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaList = umUserinfoapplyDomain.getUmUserinfoapplyQuaList();
        try {
            BeanUtils.copyAllPropertysNotNull(umUserinfoapplyDomain, userinfoByCode);
        } catch (Exception e) {
            // copy failures are ignored; the apply data is saved as received
        }
        umUserinfoapplyDomain.setUmUserinfoapplyQuaList(umUserinfoapplyQuaList);
        String roleCode = this.userBaseServiceRepository.getQualityCode(userSession.getTenantCode(), qualityCode.getCode());
        umUserinfoapplyDomain.setTenantCode(userSession.getTenantCode());
        if (null == userinfoapplyType) {
            userinfoapplyType = Integer.valueOf(0);
        }
        umUserinfoapplyDomain.setUserinfoapplyType(userinfoapplyType);
        umUserinfoapplyDomain.setQualityCode(qualityCode.getCode());
        umUserinfoapplyDomain.setQualityName(qualityCode.getName());
        umUserinfoapplyDomain.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyDomain.setRoleCode(roleCode);
        umUserinfoapplyDomain.setUserCode(userSession.getUserCode());
        return this.userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
    }
}
