package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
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
import com.altelio.laser.controller.facade.um.repository.UserBaseServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupPageTools;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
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
@RequestMapping(value = "/web/um/userservice", name = "用户")
public class UserserviceCon extends UserComCon {
    private static String CODE = "um.userservice.con";
    @Autowired
    private UserServiceRepository userServiceRepository;
    @Autowired
    private UmGroupServiceRepository umGroupServiceRepository;
    @Autowired
    private UserBaseServiceRepository userBaseServiceRepository;
    @RequestMapping(value = "saveUserinfoapplyNew.json", name = "新增竞价用户资质认证(新)")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoapplyNew(HttpServletRequest request, UmUserinfoapplyDomain umUserinfoapplyDomain) {
        UserSession us = getUserSession(request);
        if (null == umUserinfoapplyDomain || null == us) {
            this.logger.error(CODE + ".saveUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        } else {
            String roleCode = userBaseServiceRepository.getQualityCode(us.getTenantCode(), MemQua.MERCHANT.getCode());
            umUserinfoapplyDomain.setTenantCode(us.getTenantCode());
            umUserinfoapplyDomain.setUserinfoapplyType(1);
            umUserinfoapplyDomain.setQualityCode(MemQua.MERCHANT.getCode());
            umUserinfoapplyDomain.setQualityName(MemQua.MERCHANT.getName());
            umUserinfoapplyDomain.setUserinfoCode(umUserinfoapplyDomain.getUserinfoCode());
            umUserinfoapplyDomain.setRoleCode(roleCode);
            umUserinfoapplyDomain.setUserCode(us.getUserCode());
            umUserinfoapplyDomain.setUserinfoCompname(umUserinfoapplyDomain.getUserinfoCompname());
            umUserinfoapplyDomain.setDataState(1);
            List<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaList = new ArrayList<>();
            UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain = new UmUserinfoapplyQuaDomain();
            umUserinfoapplyQuaDomain.setUserinfoapplyQuaKey("userinfo_userinfoCert2Url");
            umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule1("1");
            umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule(umUserinfoapplyDomain.getUserinfoapplyRemark());
            umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain);
            umUserinfoapplyDomain.setUmUserinfoapplyQuaList(umUserinfoapplyQuaList);
            return userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
        }
    }

    @RequestMapping(value = "queryGroupUserinfoapplyPage.json", name = "获取组内会员资质认证列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryGroupUserinfoapplyPage(HttpServletRequest request) {
        Map<String, Object> map = this.assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        Map<String,Object> map1=new HashMap<>();
        map1.put("tenantCode",this.getTenantCode(request));
        SupQueryResult<UmGroupListReDomain> umGroupListReDomainSupQueryResult =umGroupServiceRepository.queryGroupListPage(map1);
        List<UmGroupListReDomain> umGroupList = umGroupListReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(umGroupList))
            return null;
        StringBuffer infoCodeStr =new StringBuffer();
        for (UmGroupListReDomain umGroup : umGroupList) {
            infoCodeStr.append(umGroup.getUserinfoCode()+",");
        }
        String infoCode = infoCodeStr.substring(0,infoCodeStr.length()-1);
        map.put("userinfoCode",infoCode);
        map.put("tenantCode",this.getTenantCode(request));
        return userServiceRepository.queryUserinfoapplyPage(map);
    }

    @RequestMapping(value = "updateUserinfoNew.json", name = "更新会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoNew(HttpServletRequest request) {
        Map<String, Object> param = this.assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        UmUserinfoDomainBean  umUserinfoDomainBean=new UmUserinfoDomainBean();
        umUserinfoDomainBean.setUserinfoId(Integer.parseInt(param.get("userinfoId").toString()));
        umUserinfoDomainBean.setPartnerType(Integer.parseInt(param.get("partnerType").toString()));
        umUserinfoDomainBean.setUserinfoCode(param.get("userinfoCode").toString());
        logger.error(""+param.get("userinfoId")+param.get("partnerType")+param.get("userinfoCode"));
        return this.userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }
    // The parameter names a, b and c are the request parameter names bound by Spring.
    @RequestMapping(value = "updateUserinfoNew1.json", name = "更新会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoNew1(HttpServletRequest request,String a,String b,String c) {
        logger.error("传来的参数"+a+"  wo  "+b+"  wo   "+c);
        Map<String, Object> param = this.assemMapParam(request);
        logger.error("get到的"+param);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        UmUserinfoDomainBean  umUserinfoDomainBean=new UmUserinfoDomainBean();
        umUserinfoDomainBean.setUserinfoId(Integer.parseInt(a));
        umUserinfoDomainBean.setPartnerType(Integer.parseInt(b));
        umUserinfoDomainBean.setUserinfoCode(c);
        umUserinfoDomainBean.setTenantCode(this.getTenantCode(request));
        return this.userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }
    @RequestMapping(value = "queryUserinfoAnduser.json", name = "用户会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoservicePageByJFTZ(
            HttpServletRequest request) throws Exception {
        Map<String, Object> param = this.assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
        }
        SupQueryResult<UmUserinfoReDomainBean> UmUserinfoReDomainBeans= userServiceRepository.queryUserinfoPage(param);
        if(ListUtil.isNotEmpty(UmUserinfoReDomainBeans.getList())) {
            for(UmUserinfoReDomainBean umGroup : UmUserinfoReDomainBeans.getList()) {
                UmUserDomainBean umUserDomainBean = userServiceRepository.getuserByPhone(umGroup.getUserinfoPhone(),this.getTenantCode(request));
                umGroup.setUmUserDomainBean(umUserDomainBean);
            }
        }
        return UmUserinfoReDomainBeans;

    }

    @RequestMapping(value = "AddSubAccount.json", name = "添加子账号")
    @ResponseBody
    public HtmlJsonReBean AddSubAccount(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            this.logger.error(CODE + ".AddSubAccount", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        this.logger.error(CODE + ".userinfojson", userinfojson);
        List<UmUserinfoDomainBean> umUserinfoDomainBeans = JsonUtil.buildNormalBinder().getJsonToList(
                userinfojson,
                UmUserinfoDomainBean.class);
        try {
            for (UmUserinfoDomainBean umUserinfoDomainBean : umUserinfoDomainBeans) {
                umUserinfoDomainBean.setTenantCode(this.getTenantCode(request));
                //设置关联商户
                UmUserReDomainBean umUserReDomainBean = this.userServiceRepository.getUserByUserCode
                        (umUserinfoDomainBean.getUserCode(),this.getTenantCode(request));
                umUserReDomainBean.setUserPcode(umUserinfoDomainBean.getUserinfoOpcode2());
                umUserReDomainBean.setUserType(1);
                updateUserCommon(request, umUserReDomainBean);
                umUserinfoDomainBean.setUserinfoDischannelcode("2");
                this.userServiceRepository.updateUserinfo(umUserinfoDomainBean);
            }
        }catch (Exception e){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "添加失败");}
        return new HtmlJsonReBean();
    }

    @RequestMapping(value = "deleteSubAccount.json", name = "删除子账号")
    @ResponseBody
    public HtmlJsonReBean delSubAccount(HttpServletRequest request) {
        Map<String, Object> param = this.assemMapParam(request);
        if (StringUtils.isBlank(param.get("userinfoId").toString())||StringUtils.isBlank( param.get("userId").toString())) {
            this.logger.error(CODE + ".AddSubAccount", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        if (StringUtils.isBlank(param.get("userId").toString())) {
            this.logger.error(CODE + ".deleteUserservice.", "参数为空");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"参数为空");
        }
        UserSession userSession = getUserSession(request);

        if (null == userSession) {
            this.logger.error(CODE + ".deleteUserservice.", "未登陆");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"未登陆");
        } else {
            UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUser(Integer.valueOf(param.get("userId").toString()));
            if (null == umUserReDomainBean) {
                this.logger.error(CODE + ".deleteUserservice.umUserReDomainBean.", "用户不存在");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"用户不存在");
            }
            if (!umUserReDomainBean.getUserType().equals("1")&&(!umUserReDomainBean.getUserPcode().equals(userSession.getUserPcode()))) {
                this.logger.error(CODE + ".deleteUserservice.umUserReDomainBean.", "不是该用户的子账号");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"不是该用户的子账号");
            }
            UmUserinfoReDomainBean umUserinfoReDomainBean=userServiceRepository.getUserinfo(Integer.valueOf(param.get("userinfoId").toString()));
            umUserReDomainBean.setUserPcode(umUserinfoReDomainBean.getUserinfoCode());
            umUserReDomainBean.setUserType(0);
            updateUserCommon(request, umUserReDomainBean);
            umUserinfoReDomainBean.setUserinfoDischannelcode("1");
            umUserinfoReDomainBean.setUserinfoOpcode2("");
            return this.userServiceRepository.updateUserinfo(umUserinfoReDomainBean);

        }
    }

    @RequestMapping(value = "queryGroupBuyerPageByAG.json", name = "根据销售查询客户")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryGroupBuyerPageByAG(HttpServletRequest request) {
        Map<String, Object> param = this.assemMapParam(request);
        param.put("order", true);
        param.put("fuzzy", false);
        param.put("groupType","0");
        param.put("tenantCode",this.getTenantCode(request));
        SupQueryResult<UmGroupReDomain> umGroupReDomainSupQueryResult=umGroupServiceRepository.queryGroupPage(param);
        StringBuffer groupCodeStr=new StringBuffer();
        if (umGroupReDomainSupQueryResult!=null && ListUtil.isNotEmpty(umGroupReDomainSupQueryResult.getList())){
            for (UmGroupReDomain umGroupReDomain : umGroupReDomainSupQueryResult.getList()) {
                groupCodeStr.append(umGroupReDomain.getGroupCode()+",");
            }
        }
        if (groupCodeStr.length() == 0)
            return null;
        String groupCode=groupCodeStr.substring(0, groupCodeStr.length()-1);
        String[] groupCodeArr=groupCode.split(",");
        this.logger.error("--------------------groupCode------------------------"+groupCode);
        Map<String,Object> params=new HashMap<>();
        params.put("order", true);
        params.put("fuzzy", false);
        params.put("memStr",groupCodeArr);
        params.put("tenantCode",this.getTenantCode(request));
        SupQueryResult<UmGroupListReDomain> umGroupListReDomainSupQueryResult =umGroupServiceRepository.queryGroupListPage(params);
        List<UmGroupListReDomain> umGroupList = umGroupListReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(umGroupList))
            return null;
        StringBuffer infoCodeStr =new StringBuffer();
        for (UmGroupListReDomain umGroup : umGroupList) {
            infoCodeStr.append(umGroup.getUserinfoCode()+",");
        }
        String infoCode = infoCodeStr.substring(0,infoCodeStr.length()-1);
        this.logger.error("--------------------infoCode------------------------"+infoCode);
        HashMap<String, Object> parMap = new HashMap<>();
        parMap.put("userinfoCode",infoCode);
        parMap.put("tenantCode",this.getTenantCode(request));
        SupQueryResult<UmUserinfoReDomainBean> userinfoPageResult=userServiceRepository.queryUserinfoPage(parMap);
        SupPageTools pageTools =  userinfoPageResult.getPageTools();
        pageTools.setRecordCount(umGroupListReDomainSupQueryResult.getPageTools().getRecordCount());
        return  userinfoPageResult;
    }

    @RequestMapping(value = "queryGroupUserinfoapplyPageByHDB.json", name = "获取组内会员资质认证列表(海德堡)")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryGroupUserinfoapplyPageByHDB(HttpServletRequest request) {
        Map<String, Object> map = this.assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        Map<String,Object> map1=new HashMap<>();
        map1.put("tenantCode",this.getTenantCode(request));
        map1.put("memberScode",this.getUserSession(request).getUserCode());
        if(!"plat".equals(this.getUserSession(request).getUserinfoQuality())) {
            SupQueryResult<UmGroupListReDomain> umGroupListReDomainSupQueryResult = umGroupServiceRepository.queryGroupListPage(map1);
            List<UmGroupListReDomain> umGroupList = umGroupListReDomainSupQueryResult.getList();
            if (ListUtil.isEmpty(umGroupList))
                return null;
            StringBuffer infoCodeStr = new StringBuffer();
            for (UmGroupListReDomain umGroup : umGroupList) {
                infoCodeStr.append(umGroup.getUserinfoCode() + ",");
            }
            String infoCode = infoCodeStr.substring(0, infoCodeStr.length() - 1);
            map.put("userinfoCode",infoCode);
            map.put("tenantCode",this.getTenantCode(request));
            return userServiceRepository.queryUserinfoapplyPage(map);
        }else{
            map.put("tenantCode",this.getTenantCode(request));
            return userServiceRepository.queryUserinfoapplyPage(map);
        }
    }

    @RequestMapping(value = "updateUserserviceByuserinfocode.json", name = "根据userinfoCode更新用户")
    @ResponseBody
    public HtmlJsonReBean updateUserserviceByuserinfocode(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        if (null == userserviceDomainBean) {
            this.logger.error(CODE + ".updateUserservice", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        Map<String, Object> map = this.assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        UserSession us = getUserSession(request);
        Object userinfoCode = map.get("userinfoCode");
        if (StringUtils.isNotBlank(userinfoCode.toString())){
            us.setUserPcode(userinfoCode.toString());
        }
        UmUserReDomainBean user = userServiceRepository.getUser(userserviceDomainBean.getUserId());
        if (null == user || !user.getUserPcode().equals(us.getUserPcode())) {
            this.logger.error(CODE + ".updateUserservice", "user is error");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "user");
        } else {
            //update email
            if (StringUtils.isNotBlank(userserviceDomainBean.getUserEmial()) && "2020050600004084".equals(us.getTenantCode())) {
                List<UmUserReDomainBean> list=  userServiceRepository.queryUserPage(this.getQueryMapParam("userEmial,tenantCode",new Object[]{userserviceDomainBean.getUserEmial(),this.getTenantCode(request)})).getList();
                if(ListUtil.isNotEmpty(list)){
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "邮箱已存在");
                }
                UmUserinfoReDomainBean userinfo=userServiceRepository.getUserinfoByCode(user.getUserPcode(),this.getTenantCode(request));
                this.logger.error("userinfo---" + JsonUtil.buildNormalBinder().toJson(userinfo));
                userinfo.setUserinfoEmail(userserviceDomainBean.getUserEmial());
                userServiceRepository.updateUserinfoByUserinfoCode(userinfo);
            }

            userserviceDomainBean.setTenantCode(this.getTenantCode(request));
            userserviceDomainBean.setUserPcode(us.getUserPcode());
            return userServiceRepository.updateUser(userserviceDomainBean);

        }
    }
    @RequestMapping(value = "getUserserviceByuserinfoCode.json", name = "根据userCode获取用户信息")
    @ResponseBody
    public UmUserReDomainBean getUserserviceByuserinfoCode(HttpServletRequest request) {
        try {
            return this.getUserinfoserviceByuserinfoCode(request);
        } catch (Exception e) {
           return null;
        }
    }
}
