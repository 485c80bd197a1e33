package com.altelio.laser.controller.um.controller;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.org.domain.OrgDepartempReDomain;
import com.altelio.laser.controller.facade.org.domain.OrgEmployeeReDomain;
import com.altelio.laser.controller.facade.org.repository.OrgDepartServiceRepository;
import com.altelio.laser.controller.facade.org.repository.OrgEmployeeServiceRepository;
import com.altelio.laser.controller.facade.um.domain.UmGroupListReDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.repository.UmGroupServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.DateUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;
import java.util.Date;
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
    private UmGroupServiceRepository umGroupServiceRepository;
    @Autowired
    private OrgDepartServiceRepository orgDepartServiceRepository;

    /**
     * 查询当前用户所属分销商下指定状态的申请数量
     *
     * @param request
     *            请求
     * @param dataState
     * @return
     */
    public Integer getUserinfoapplyCount(HttpServletRequest request, String dataState) {
        UserSession userSession = getUserSession(request);
        Map<String, Object> map = new HashMap<>();
        map.put("userinfoDiscode", userSession.getUserPcode());
        map.put("dataState", dataState);
        map.put("order", true);
        map.put("fuzzy", true);
        SupQueryResult<UmUserinfoapplyReDomain> umUserinfoapplyReDomainSupQueryResult = userServiceRepository.queryUserinfoapplyPage(map);
        return umUserinfoapplyReDomainSupQueryResult.getPageTools().getRecordCount();
    }

    /**
     * 查询当前用户下级会员的编号, 以逗号拼接
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserinfoapplyCountByCode.json", name = "查询分销商下面的牙医列表")
    @ResponseBody
    public String queryUserinfoapplyCountByCode(HttpServletRequest request) {
        Map<String, Object> uMap = new HashMap<>();
        UserSession userSession = getUserSession(request);
        String reStr = "";
        uMap.put("userinfoParentCode", userSession.getUserPcode());
        uMap.put("tenantCode", getTenantCode(request));
        uMap.put("fuzzy", true);
        List<UmUserinfoReDomainBean> umUserinfoReDomainBeans = userServiceRepository.queryUserinfoList(uMap);
        if (ListUtil.isEmpty(umUserinfoReDomainBeans)) {
            return reStr;
        }
        for (UmUserinfoReDomainBean umUserinfoReDomainBean : umUserinfoReDomainBeans) {
            reStr += umUserinfoReDomainBean.getUserinfoCode() + ",";
        }
        reStr = reStr.substring(0, reStr.length() - 1);
        return reStr;
    }

    @RequestMapping(value = "getUserDepart.json", name = "当前登陆者所在部门")
    @ResponseBody
    public UmUserReDomainBean getUserDepart(HttpServletRequest request) throws Exception {
        Map<String, Object> param = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            this.logger.error(CODE + ".getUserDepart", "userSession is null");
            return null;
        }
        String userCode = userSession.getUserCode();
        if (StringUtils.isBlank(userCode)) {
            this.logger.error(CODE + ".getUserDepart", "userCode is null");
            return null;
        }
        UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUserByUserCode(userCode, userSession.getTenantCode());
        if (null == umUserReDomainBean) {
            throw new Exception("用户不存在");
        }
        umUserReDomainBean.setUserPaywd(null);
        umUserReDomainBean.setUserPwsswd(null);
        String userinfoCode = umUserReDomainBean.getUserPcode();
        String tenantCode = umUserReDomainBean.getTenantCode();
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        if (null == umUserinfoReDomainBean) {
            this.logger.error(CODE + ".getUserDepart", "umUserinfoReDomainBean is null");
            return null;
        }
        try {
            BeanUtils.copyAllPropertys(umUserReDomainBean, umUserinfoReDomainBean);
        } catch (Exception e) {
            this.logger.error(CODE + ".getUserDepart", "param is null");
            return null;
        }
        umUserReDomainBean.setUserPaywd(null);
        umUserReDomainBean.setUserPwsswd(null);

        param.put("userCode", userCode);
        umUserReDomainBean.setUserCode(userCode);
        SupQueryResult<OrgEmployeeReDomain> orgEmployeeReDomainSupQueryResult = this.orgEmployeeServiceRepository.queryEmployeePage(param);
        if ((null == orgEmployeeReDomainSupQueryResult) || (ListUtil.isEmpty(orgEmployeeReDomainSupQueryResult.getList()))) {
            this.logger.error(CODE + ".getUserDepart", "orgEmployeeReDomainSupQueryResult is null");
            return umUserReDomainBean;
        }
        String employeeCode = ((OrgEmployeeReDomain) orgEmployeeReDomainSupQueryResult.getList().get(0)).getEmployeeCode();
        param.remove("userCode");
        param.put("employeeCode", employeeCode);
        SupQueryResult<OrgDepartempReDomain> orgDepartempReDomainSupQueryResult = this.orgDepartServiceRepository.queryDepartempPage(param);
        if ((null == orgDepartempReDomainSupQueryResult) || (ListUtil.isEmpty(orgDepartempReDomainSupQueryResult.getList()))) {
            this.logger.error(CODE + ".getUserDepart", "orgDepartempReDomainSupQueryResult is null");
            return null;
        }
        OrgDepartempReDomain orgDepartempReDomain = (OrgDepartempReDomain) orgDepartempReDomainSupQueryResult.getList().get(0);
        umUserReDomainBean.setDepartCode(orgDepartempReDomain.getDepartCode());
        umUserReDomainBean.setDepartName(orgDepartempReDomain.getDepartName());
        return umUserReDomainBean;
    }

    @RequestMapping(value = "saveUserinfoApplys.json", name = "审核信息批量新增")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoQuas(HttpServletRequest request, String paramStr) {
        if (StringUtils.isBlank(paramStr)) {
            this.logger.error("saveUserinfoQuaBatch.json", "saveUserinfoQuaBatch.json param is null");
            return null;
        }
        List<UmUserinfoapplyQuaDomain> jsonToList = (List) JsonUtil.buildNonDefaultBinder().getJsonToList(paramStr, UmUserinfoapplyQuaDomain.class);
        for (UmUserinfoapplyQuaDomain umUserinfoQuaDomain : jsonToList) {
            umUserinfoQuaDomain.setTenantCode(getTenantCode(request));
        }
        return this.userServiceRepository.saveApplyquas(jsonToList);
    }


    @RequestMapping(value = "saveOpbusCompanyApply.json", name = "企业认证")
    @ResponseBody
    public HtmlJsonReBean saveCompanyApply(HttpServletRequest request, String applyStr) {
        if (StringUtils.isEmpty(applyStr)) {
            this.logger.error(CODE + "saveCompanyApply.json", "applyStr is null");
            return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "applyStr is null"));
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = (UmUserinfoapplyDomain) JsonUtil.buildNormalBinder().getJsonToObject(applyStr, UmUserinfoapplyDomain.class);
        if ((null == umUserinfoapplyDomain) || (StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode()))) {
            this.logger.error(CODE + "saveCompanyApply.json", "param is null");
            return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null"));
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            this.logger.error(CODE + "saveCompanyApply.json", "userSession is null");
            return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null"));
        }
        umUserinfoapplyDomain.setDataState(Integer.valueOf(4));
        return this.saveUserinfoapplyCom(request, umUserinfoapplyDomain, "opbus", true);
    }

    @RequestMapping(value = "saveProfessionalApply.json", name = "专业人员认证")
    @ResponseBody
    public HtmlJsonReBean saveProfessionalApply(HttpServletRequest request, String applyStr) {
        if (StringUtils.isEmpty(applyStr)) {
            this.logger.error(CODE + "saveProfessionalApply.json", "applyStr is null ");
            return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "applyStr is null"));
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = (UmUserinfoapplyDomain) JsonUtil.buildNormalBinder().getJsonToObject(applyStr, UmUserinfoapplyDomain.class);
        if ((null == umUserinfoapplyDomain) || (StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode()))) {
            this.logger.error(CODE + "saveProfessionalApply.json", "param is null");
            return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null"));
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            this.logger.error(CODE + "saveProfessionalApply.json", "userSession is null");
            return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null"));
        }
        umUserinfoapplyDomain.setDataState(Integer.valueOf(4));
        return this.saveUserinfoapplyCom(request, umUserinfoapplyDomain, "profess", true);
    }

    @RequestMapping(value = "saveUserInfoSelfApply.json", name = "个人信息完善")

    @ResponseBody
    public HtmlJsonReBean saveUserInfoSelfApply(HttpServletRequest request, UmUserinfoDomainBean umUserinfoDomainBean) {
        if (null == umUserinfoDomainBean) {
            this.logger.error(CODE + "saveUserInfoSelfApply.json", "param is null");
            return (HtmlJsonReBean) new HtmlJsonReBean("error", "param is null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            this.logger.error(CODE + "saveUserInfoSelfApply.json", "userSession is null");
            return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null"));
        }

        String tenantCode = getTenantCode(request);
        String userCode = userSession.getUserCode();

        //先更新用户信息表的状态
        UmUserinfoReDomainBean userinfo = this.userServiceRepository.getUserinfoByUserCode(userCode, tenantCode);
        if (userinfo == null) {
            return (HtmlJsonReBean) new HtmlJsonReBean("error", "用户不存在");
        }
        Integer userinfoId = userinfo.getUserinfoId();

        umUserinfoDomainBean.setQualityQtypeCode("self");
        umUserinfoDomainBean.setQualityQtypeName("个人");
        umUserinfoDomainBean.setUserinfoId(userinfoId);

        this.userServiceRepository.updateUserinfo(umUserinfoDomainBean);

        UmUserReDomainBean user = this.userServiceRepository.getUserByCode(userCode, tenantCode);
        user.setDataState(0);
        this.userServiceRepository.updateUser(user);

        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", tenantCode);
        this.userServiceRepository.updateUserinfoState(userinfoId, 0, 1, map);
        return (new HtmlJsonReBean(umUserinfoDomainBean));
    }

    @RequestMapping(value = "updateUserinfoForCodeStr.json", name = "更新会员(根据CODE)")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoForCodeStr(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            this.logger.error(CODE + ".updateUserinfoForCodeStr", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = (UmUserinfoDomainBean) JsonUtil.buildNormalBinder().getJsonToObject(userinfojson, UmUserinfoDomainBean.class);
        String userinfoCode = umUserinfoDomainBean.getUserinfoCode();
        String tenantCode = getTenantCode(request);
        String dateString = DateUtil.getDateString(new Date(), "yyyy-MM-dd HH:mm:ss");
        umUserinfoDomainBean.setUserinfoCert2Url(dateString);
        umUserinfoDomainBean.setTenantCode(tenantCode);
        UmUserinfoReDomainBean userinfoByCode = this.userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", getTenantCode(request));
        map.put("userPcode", userinfoCode);
        List<UmUserReDomainBean> list = this.userServiceRepository.queryUserList(map);
        if ((null == userinfoByCode) || (ListUtil.isEmpty(list))) {
            this.logger.error(CODE + ".updateUserinfoForCodeStr", "userinfoByCode is null");
            return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null"));
        }
        umUserinfoDomainBean.setUserinfoId(userinfoByCode.getUserinfoId());
        HashMap<String, Object> par = new HashMap<>();
        HtmlJsonReBean htmlJsonReBean = null;
        Map<String, Object> map1 = new HashMap<>();
        map1.put("tenantCode", tenantCode);
        map1.put("userinfoCode", userinfoCode);
        SupQueryResult<UmUserinfoapplyReDomain> supQueryResul = this.userServiceRepository.queryUserinfoapplyPage(map1);
        if ((null == supQueryResul) || (ListUtil.isEmpty(supQueryResul.getList()))) {
            this.logger.error(CODE + ".updateUserinfoForCodeStr", "supQueryResul is null");
            return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "审核信息为空"));
        }
        this.logger.error("supQueryResul====" + JsonUtil.buildNormalBinder().toJson(supQueryResul.getList()));
        if ("refuse".equals(umUserinfoDomainBean.getUserinfoConQq())) {
            htmlJsonReBean = this.userServiceRepository.updateUserinfoapplyUserStateByCode(tenantCode, ((UmUserinfoapplyReDomain) supQueryResul.getList().get(0)).getUserinfoapplyCode(), Integer.valueOf(2), Integer.valueOf(0), null);
            if ((null == htmlJsonReBean) || ("error".equals(htmlJsonReBean.getSysRecode()))) {
                this.logger.error(CODE + ".updateUserinfoForCodeStr", "htmlJsonReBean is null");
                return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "审核用户资质失败"));
            }
            HtmlJsonReBean htmlJsonReBean2 = this.userServiceRepository.deleteUserinfo(userinfoByCode.getUserinfoId());
            if ((null == htmlJsonReBean2) || ("error".equals(htmlJsonReBean2.getSysRecode()))) {
                this.logger.error(CODE + ".updateUserinfoForCodeStr", "htmlJsonReBean1 is null");
                return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "审核用户资质失败1"));
            }
            par.put("tenantCode", tenantCode);
            par.put("userPcode", userinfoCode);
            List<UmUserReDomainBean> list1 = this.userServiceRepository.queryUserList(par);
            if (ListUtil.isEmpty(list1)) {
                this.logger.error(CODE + ".updateUserinfoForCodeStr", "list1 is null");
                return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户为空"));
            }
            return this.userServiceRepository.deleteUser(( list1.get(0)).getUserId());
        }


        htmlJsonReBean = this.userServiceRepository.updateUserinfoState(userinfoByCode.getUserinfoId(), Integer.valueOf(0), null, null);
        if ((null == htmlJsonReBean) || ("error".equals(htmlJsonReBean.getSysRecode()))) {
            return htmlJsonReBean;
        }
        HtmlJsonReBean htmlJsonRe = this.userServiceRepository.updateUserinfoByUserinfoCode(umUserinfoDomainBean);
        if ((null == htmlJsonRe) || ("error".equals(htmlJsonRe.getSysRecode()))) {
            return htmlJsonRe;
        }
        UmUserDomainBean umUserDomainBean = new UmUserDomainBean();
        try {
            BeanUtils.copyAllPropertys(umUserDomainBean, umUserinfoDomainBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        umUserDomainBean.setUserId(list.get(0).getUserId());
        umUserDomainBean.setTenantCode(getTenantCode(request));
        umUserDomainBean.setUserPcode(userinfoCode);
        umUserDomainBean.setUserinfoQuality("dealer");
        htmlJsonReBean = this.userServiceRepository.updateUser(umUserDomainBean);
        if ((null == htmlJsonReBean) || ("error".equals(htmlJsonReBean.getSysRecode()))) {
            return htmlJsonReBean;
        }
        return this.userServiceRepository.updateUserinfoapplyUserStateByCode(tenantCode, ((UmUserinfoapplyReDomain) supQueryResul.getList().get(0)).getUserinfoapplyCode(), Integer.valueOf(1), Integer.valueOf(0),par);
    }

    @RequestMapping(value = "deleteGroupUserByGroupCodeStr.json", name = "群组用户删除(竞价)")
    @ResponseBody
    public HtmlJsonReBean deleteGroupUserByGroupCodeStr(HttpServletRequest request, String groupCode) {
        if (StringUtils.isBlank(groupCode)) {
            this.logger.error(CODE + ".deleteGroupUserByGroupCodeStr", "groupCode is null");
            return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "groupCode is null"));
        }
        String tenantCode = getTenantCode(request);
        UmGroupReDomain group = this.umGroupServiceRepository.getGroupByCode(tenantCode, groupCode);
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", getTenantCode(request));
        map.put("groupCode", groupCode);
        SupQueryResult<UmGroupListReDomain> supQueryResult = this.umGroupServiceRepository.queryGroupListPage(map);
        if ((null != supQueryResult) && (ListUtil.isNotEmpty(supQueryResult.getList()))) {
            this.logger.error(CODE + ".deleteGroupUserByGroupCodeStr", "supQueryResult is not null");
            return (new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "请先删除分组下的城市"));
        }
        return this.umGroupServiceRepository.deleteGroup(group.getGroupId());
    }


}
