package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoblakDomain;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = { "/web/um/userservice" }, name = "用户")
public class UserserviceCon extends UserComCon
{
    private static String CODE = "um.userservice.con";
    @Autowired
    private UserServiceRepository userServiceRepository;

    @RequestMapping(value = { "queryUserinfoapplyPageForMerchant.json" }, name = "竞价获取卖家资质认证列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageForMerchant(HttpServletRequest request)
    {
        Map<String, Object> map = assemMapParam(request);
        if (null != map)
        {
            map.put("order", Boolean.valueOf(true));
            map.put("fuzzy", Boolean.valueOf(true));
        }
        map.put("qualityCode", "merchant");
        return this.userServiceRepository.queryUserinfoapplyPageNew(map);
    }

    @RequestMapping(value = { "updateStateToApprove.json" }, name = "经销商用户资质提交认证待审核")
    @ResponseBody
    public HtmlJsonReBean updateStateToApprove(HttpServletRequest request, UmUserDomainBean umUserDomainBean)
    {
        if (null == umUserDomainBean)
        {
            this.logger.error(CODE + ".updateStateToApprove", "umUserDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserDomainBean is null");
        }
        return updateStateToReApprove(request, umUserDomainBean);
    }

    @RequestMapping(value = { "updateStateToReApprove.json" }, name = "经销商用户资质重新提交审核")
    @ResponseBody
    public HtmlJsonReBean updateStateToReApprove(HttpServletRequest request, UmUserDomainBean umUserDomainBean)
    {
        if (null == umUserDomainBean)
        {
            this.logger.error(CODE + ".updateStateToApprove", "umUserDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserDomainBean is null");
        }
        UserSession userSession=getUserSession(request);
        if(null==userSession) {
	        this.logger.error(CODE + ".getUserinfoapplyByMem", "userSession is null");
	        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录信息错误");
	    }else {
	    	umUserDomainBean.setUserCode(userSession.getUserCode());
	    	umUserDomainBean.setUserinfoCode(userSession.getUserPcode());
	    	umUserDomainBean.setTenantCode(getTenantCode(request));
	    }
        UmUserinfoReDomainBean umUserinfoReDomainBean = this.userServiceRepository.getUserinfoByCode(umUserDomainBean.getUserinfoCode(), umUserDomainBean.getTenantCode());
        if (null == umUserinfoReDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, null);
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = makeUpdateStateToReApprove(request, umUserinfoReDomainBean, umUserDomainBean, userSession);
        return this.userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
    }

    private UmUserinfoapplyDomain makeUpdateStateToReApprove(HttpServletRequest request, UmUserinfoReDomainBean umUserinfoReDomainBean, UmUserDomainBean umUserDomainBean, UserSession userSession)
    {
        UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
        try
        {
            BeanUtils.copyAllPropertys(umUserinfoapplyDomain, umUserinfoReDomainBean);
        }
        catch (Exception localException){}
        // data state 2 means a first application, otherwise a change application
        if (2 == umUserinfoReDomainBean.getDataState().intValue()) {
            umUserinfoapplyDomain.setUserinfoapplyType(Integer.valueOf(0));
        } else {
        	umUserinfoapplyDomain.setUserinfoapplyType(Integer.valueOf(2));
        }
        umUserinfoapplyDomain.setUserinfoType(umUserDomainBean.getUserinfoType());
        umUserinfoapplyDomain.setUserCode(umUserDomainBean.getUserCode());
        umUserinfoapplyDomain.setUserinfoapplyUser(umUserDomainBean.getUserCode());
        umUserinfoapplyDomain.setUserinfoapplyUname(userSession.getUserName());
        umUserinfoapplyDomain.setQualityCode(MemQua.DEALER.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.DEALER.getName());
        umUserinfoapplyDomain.setUserNickname(userSession.getUserNickname());
        List<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaList = new ArrayList();
        umUserinfoapplyDomain.setUmUserinfoapplyQuaList(umUserinfoapplyQuaList);
        UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain);
        umUserinfoapplyQuaDomain.setAppmanageIcode(getProappCode(request));
        umUserinfoapplyQuaDomain.setTenantCode(getTenantCode(request));
        umUserinfoapplyQuaDomain.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyQuaDomain.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfoapplyQuaDomain.setUserinfoapplyQuaKey("userinfo_userinfoCertUrl");
        umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule1("1");
        umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCertUrl());
        UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain7 = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain7);
        umUserinfoapplyQuaDomain7.setAppmanageIcode(getProappCode(request));
        umUserinfoapplyQuaDomain7.setTenantCode(getTenantCode(request));
        umUserinfoapplyQuaDomain7.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyQuaDomain7.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfoapplyQuaDomain7.setUserinfoapplyQuaKey("userinfo_userinfoCert1Url");
        umUserinfoapplyQuaDomain7.setUserinfoapplyQuaVaule1("1");
        umUserinfoapplyQuaDomain7.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCert1Url());
        UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain1 = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain1);
        umUserinfoapplyQuaDomain1.setAppmanageIcode(getProappCode(request));
        umUserinfoapplyQuaDomain1.setTenantCode(getTenantCode(request));
        umUserinfoapplyQuaDomain1.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyQuaDomain1.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfoapplyQuaDomain1.setUserinfoapplyQuaVaule1("1");
        umUserinfoapplyQuaDomain1.setUserinfoapplyQuaKey("userinfo_userinfoCert2Url");
        umUserinfoapplyQuaDomain1.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCert2Url());
        UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain2 = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain2);
        umUserinfoapplyQuaDomain2.setAppmanageIcode(getProappCode(request));
        umUserinfoapplyQuaDomain2.setTenantCode(getTenantCode(request));
        umUserinfoapplyQuaDomain2.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyQuaDomain2.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfoapplyQuaDomain2.setUserinfoapplyQuaKey("userinfo_userinfoCertNo");
        umUserinfoapplyQuaDomain2.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCertNo());
        UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain3 = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain3);
        umUserinfoapplyQuaDomain3.setAppmanageIcode(getProappCode(request));
        umUserinfoapplyQuaDomain3.setTenantCode(getTenantCode(request));
        umUserinfoapplyQuaDomain3.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyQuaDomain3.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfoapplyQuaDomain3.setUserinfoapplyQuaKey("userinfo_userinfoTaun");
        umUserinfoapplyQuaDomain3.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoTaun());
        UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain4 = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain4);
        umUserinfoapplyQuaDomain4.setAppmanageIcode(getProappCode(request));
        umUserinfoapplyQuaDomain4.setTenantCode(getTenantCode(request));
        umUserinfoapplyQuaDomain4.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyQuaDomain4.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfoapplyQuaDomain4.setUserinfoapplyQuaKey("userinfo_companyAddress");
        umUserinfoapplyQuaDomain4.setUserinfoapplyQuaVaule(umUserDomainBean.getCompanyAddress());
        UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain5 = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain5);
        umUserinfoapplyQuaDomain5.setAppmanageIcode(getProappCode(request));
        umUserinfoapplyQuaDomain5.setTenantCode(getTenantCode(request));
        umUserinfoapplyQuaDomain5.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyQuaDomain5.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfoapplyQuaDomain5.setUserinfoapplyQuaKey("userinfo_userinfoCorp");
        umUserinfoapplyQuaDomain5.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCorp());
        UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain6 = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain6);
        umUserinfoapplyQuaDomain6.setAppmanageIcode(getProappCode(request));
        umUserinfoapplyQuaDomain6.setTenantCode(getTenantCode(request));
        umUserinfoapplyQuaDomain6.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyQuaDomain6.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfoapplyQuaDomain6.setUserinfoapplyQuaKey("userinfo_userinfoCoid");
        umUserinfoapplyQuaDomain6.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCoid());
        if (StringUtils.isNotBlank(umUserDomainBean.getUserinfoCert3Url()))
        {
            UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain8 = new UmUserinfoapplyQuaDomain();
            umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain8);
            umUserinfoapplyQuaDomain8.setAppmanageIcode(getProappCode(request));
            umUserinfoapplyQuaDomain8.setTenantCode(getTenantCode(request));
            umUserinfoapplyQuaDomain8.setUserinfoCode(userSession.getUserPcode());
            umUserinfoapplyQuaDomain8.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
            umUserinfoapplyQuaDomain8.setUserinfoapplyQuaKey("userinfo_userinfoCert3Url");
            umUserinfoapplyQuaDomain8.setUserinfoapplyQuaVaule1("1");
            umUserinfoapplyQuaDomain8.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCert3Url());
        }
        return umUserinfoapplyDomain;
    }

    @RequestMapping(value = { "updateUserinfoApplyToReApprove.json" }, name = "经销商用户资质重新提交审核（不更改userinfo状态）")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoApplyToReApprove(HttpServletRequest request, UmUserDomainBean umUserDomainBean)
    {
        if (null == umUserDomainBean)
        {
            this.logger.error(CODE + ".updateStateToApprove", "umUserDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserDomainBean is null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession)
        {
            this.logger.error(CODE + ".getUserinfoapplyByMem", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录信息错误");
        }
        umUserDomainBean.setUserCode(userSession.getUserCode());
        umUserDomainBean.setUserinfoCode(userSession.getUserPcode());
        umUserDomainBean.setTenantCode(getTenantCode(request));
        UmUserinfoReDomainBean umUserinfoReDomainBean = this.userServiceRepository.getUserinfoByCode(umUserDomainBean.getUserinfoCode(), umUserDomainBean.getTenantCode());
        if (null == umUserinfoReDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, null);
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = makeUpdateStateToReApprove(request, umUserinfoReDomainBean, umUserDomainBean, userSession);
        
        return this.userServiceRepository.saveUserinfoapplyNotUpdateUserinfo(umUserinfoapplyDomain);
    }

    @RequestMapping(value = { "updateStateToReApproveByJson.json" }, name = "用户资质重新提交审核")
    @ResponseBody
    public HtmlJsonReBean updateStateToReApproveByJson(HttpServletRequest request, String paramStr)
    {
        UmUserDomainBean umUserDomainBean = (UmUserDomainBean) JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserDomainBean.class);
        if (null == umUserDomainBean)
        {
            this.logger.error(CODE + ".updateStateToApprove", "umUserDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserDomainBean is null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession)
        {
            this.logger.error(CODE + ".getUserinfoapplyByMem", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录信息错误");
        }
        umUserDomainBean.setUserCode(userSession.getUserCode());
        umUserDomainBean.setUserinfoCode(userSession.getUserPcode());
        umUserDomainBean.setTenantCode(getTenantCode(request));
        return this.userServiceRepository.updateStateToReApprove(umUserDomainBean);
    }

    @RequestMapping(value = { "getUserinfoByInfoCodeToB.json" }, name = "获取经销商用户资质审核状态")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoByInfoCodeToB(HttpServletRequest request, String userinfoCode,String tenantCode)
    {
        if (null == userinfoCode)
        {
            this.logger.error(CODE + ".getUserinfoByInfoCodeToB", "userinfoCode is null");
            return null;
        }
        return this.userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
    }

    @RequestMapping(value = { "updateToJoinBlacklistS.json" }, name = "用户加入黑名单（标准）")
    @ResponseBody
    public HtmlJsonReBean updateToJoinBlacklistS(HttpServletRequest request)
    {
        Map<String, Object> param = assemMapParam(request);
        if ((null == param.get("userinfoCodeList")) || (null == param.get("userinfoblakRemark")))
        {
            this.logger.error(CODE + ".updateToJoinBlacklistS", "params is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "params is null");
        }
        String[] infoCodeSplit = param.get("userinfoCodeList").toString().split(",");
        List<UmUserinfoblakDomain> umUserinfoblakDomainList = new ArrayList();
        UserSession session = getUserSession(request);
        String memberCode = session.getUserCode();
        String memberName = session.getUserName();
        for (int i = 0; i < infoCodeSplit.length; i++)
        {
            UmUserinfoblakDomain umUserinfoblakDomain = new UmUserinfoblakDomain();
            umUserinfoblakDomain.setUserinfoCode(infoCodeSplit[i]);
            UmUserinfoReDomainBean userinfo = getUserinfoByInfoCodeToB(request, infoCodeSplit[i],getTenantCode(request));
            umUserinfoblakDomain.setUserinfoblakType("0");
            umUserinfoblakDomain.setUserinfoCompname(userinfo.getUserinfoCompname());
            umUserinfoblakDomain.setUserinfoType(userinfo.getUserinfoType());
            umUserinfoblakDomain.setUserinfoPhone(userinfo.getUserinfoPhone());
            umUserinfoblakDomain.setUserCode(userinfo.getUserCode());
            umUserinfoblakDomain.setTenantCode(userinfo.getTenantCode());
            umUserinfoblakDomain.setUserinfoblakRemark(param.get("userinfoblakRemark").toString());
            umUserinfoblakDomain.setMemberCode(memberCode);
            umUserinfoblakDomain.setMemberName(memberName);
            umUserinfoblakDomainList.add(umUserinfoblakDomain);
            // special handling for one tenant: userinfo id as proapp code, e-mail in place of phone
            if("2020050600004084".equals(userinfo.getTenantCode())) {
            	umUserinfoblakDomain.setProappCode(userinfo.getUserinfoId().toString());
            	umUserinfoblakDomain.setUserinfoPhone(userinfo.getUserinfoEmail());
            }
        }
        return this.userServiceRepository.updateToJoinBlacklisCommon(umUserinfoblakDomainList);
    }
}
