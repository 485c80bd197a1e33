package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.dis.domain.DisChannelReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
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
    private UserBaseServiceRepository userBaseServiceRepository;

    //--------------------资质认证----------------------//
    @RequestMapping(value = "saveUserinfoapply.json", name = "新增竞价用户资质认证")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoapply(HttpServletRequest request, UmUserinfoapplyDomain umUserinfoapplyDomain) {
        UserSession userSession = getUserSession(request);
        if (null == umUserinfoapplyDomain || null == userSession) {
            logger.error(CODE + ".saveUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        //获取当前登录用户信息
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), userSession.getTenantCode());
        if (null != userinfo) {
            try {
                BeanUtils.copyAllPropertysNotNull(umUserinfoapplyDomain, userinfo);
            } catch (Exception e) {
            }
        }
        //获取商户资质的角色编码
        String roleCode = userBaseServiceRepository.getQualityCode(userSession.getTenantCode(), MemQua.MERCHANT.getCode());
        umUserinfoapplyDomain.setTenantCode(userSession.getTenantCode());
        umUserinfoapplyDomain.setUserinfoapplyType(1);
        umUserinfoapplyDomain.setQualityCode(MemQua.MERCHANT.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.MERCHANT.getName());
        umUserinfoapplyDomain.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyDomain.setRoleCode(roleCode);
        umUserinfoapplyDomain.setUserCode(userSession.getUserCode());
        umUserinfoapplyDomain.setUserinfoCompname(userinfo.getUserinfoCompname());
        List<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaList = new ArrayList<UmUserinfoapplyQuaDomain>();
        //组装图片信息
        UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaDomain.setUserinfoapplyQuaKey("userinfo_userinfoCert2Url");
        umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule1("1");
        umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule(umUserinfoapplyDomain.getUserinfoapplyRemark());
        umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain);
        umUserinfoapplyDomain.setUmUserinfoapplyQuaList(umUserinfoapplyQuaList);
        return userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
    }

    @RequestMapping(value = "saveUserinfoapplyForModify.json", name = "竞价用户资质修改(认证后)")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoapplyForModify(HttpServletRequest request, String paramStr) {
        UmUserinfoapplyDomain umUserinfoapplyDomain = (UmUserinfoapplyDomain) JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
        UserSession userSession = getUserSession(request);
        if (null == umUserinfoapplyDomain || null == userSession) {
            logger.error(CODE + ".saveUserinfoapplyForModify", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return saveUserinfoapplyCom(request, userSession.getUserPcode(), umUserinfoapplyDomain);
    }

    @RequestMapping(value = "saveUserinfoapplyForRegister.json", name = "竞价用户资质修改(认证后)")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoapplyForRegister(HttpServletRequest request, String paramStr) {
        UmUserinfoapplyDomain umUserinfoapplyDomain = (UmUserinfoapplyDomain) JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            logger.error(CODE + ".saveUserinfoapplyForModify", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return saveUserinfoapplyCom(request, umUserinfoapplyDomain.getUserinfoCode(), umUserinfoapplyDomain);

    }

    private HtmlJsonReBean saveUserinfoapplyCom(HttpServletRequest request, String userinfoCode, UmUserinfoapplyDomain umUserinfoapplyDomain) {
        if (null == umUserinfoapplyDomain) {
            return null;
        }
        umUserinfoapplyDomain.setUserinfoapplyId(null);
        umUserinfoapplyDomain.setUserinfoapplyCode(null);
        String tenantCode = getTenantCode(request);
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        if (null != userinfo) {
            umUserinfoapplyDomain.setUserinfoType(userinfo.getUserinfoType());
        }
        UmUserReDomainBean umuser = userServiceRepository.getUserByUserPhone(userinfo.getUserinfoPhone(), tenantCode);
        if (null != umuser) {
            umUserinfoapplyDomain.setUserCode(umuser.getUserCode());
        }
        umUserinfoapplyDomain.setTenantCode(tenantCode);
        if (2 == userinfo.getDataState()) {
            umUserinfoapplyDomain.setUserinfoapplyType(0);
        } else {
            umUserinfoapplyDomain.setUserinfoapplyType(2);
        }

        umUserinfoapplyDomain.setUserinfoCode(userinfo.getUserinfoCode());
        umUserinfoapplyDomain.setUserinfoCompname(userinfo.getUserinfoCompname());
        umUserinfoapplyDomain.setUserinfoPhone(userinfo.getUserinfoPhone());
        Map<String, Object> param = new HashMap<>();
        param.put("memberCode", userinfo.getUserinfoCode());
        param.put("tenantCode", tenantCode);
        //获取角色编码
        String userinfoQuality = userinfo.getUserinfoQuality();
        if (StringUtils.isNotBlank(userinfoQuality)) {
            boolean status = userinfoQuality.contains("merchant");
            if (status) {
                umUserinfoapplyDomain.setQualityCode("merchant");
                String roleCode = userBaseServiceRepository.getQualityCode(tenantCode, "merchant");
                umUserinfoapplyDomain.setRoleCode(roleCode);
            } else {
                umUserinfoapplyDomain.setQualityCode("buy");
                String roleCode = userBaseServiceRepository.getQualityCode(tenantCode, "buy");
                umUserinfoapplyDomain.setRoleCode(roleCode);
            }

        } else {
            umUserinfoapplyDomain.setQualityCode("buy");
            //获取买家角色编码
            String roleCode = userBaseServiceRepository.getQualityCode(tenantCode, "buy");
            umUserinfoapplyDomain.setRoleCode(roleCode);
        }

        if (ListUtil.isNotEmpty(umUserinfoapplyDomain.getUmUserinfoapplyQuaList())) {
            for (UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain : umUserinfoapplyDomain.getUmUserinfoapplyQuaList()) {
                umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule1(String.valueOf(umUserinfoapplyDomain.getUserinfoapplyType()));
            }
        }
        if (StringUtils.isNotBlank(umUserinfoapplyDomain.getUserinfoDate())) {
            //填写了日期时把用户信息状态更新为4
            userServiceRepository.updateUserinfoState(userinfo.getUserinfoId(), 4, userinfo.getDataState(), null);
        }
        return userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
    }

    @RequestMapping(value = "getUserinfoapplyByMem.json", name = "获取当前登录者用户资质信息审核")
    @ResponseBody
    public HtmlJsonReBean getUserinfoapplyByMem(HttpServletRequest request) {
        Map<String, Object> map = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".getUserinfoapplyByMem", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录信息错误");
        }
        map.put("userinfoCode", userSession.getUserPcode());
        map.put("userinfoapplyType", "1");
        SupQueryResult<UmUserinfoapplyReDomain> umUserinfoapplyResult = userServiceRepository.queryUserinfoapplyPage(map);
        if (ListUtil.isEmpty(umUserinfoapplyResult.getList())) {
            return new HtmlJsonReBean("暂无认证信息");
        }
        return new HtmlJsonReBean(umUserinfoapplyResult.getList().get(0));
    }

    @RequestMapping(value = "getUserinfoapplyByMemGroup.json", name = "获取当前登录者用户团长资质申请信息")
    @ResponseBody
    public HtmlJsonReBean getUserinfoapplyByMemGroup(HttpServletRequest request) {
        Map<String, Object> map = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".getUserinfoapplyByMemApply", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录信息错误");
        }
        map.put("userinfoCode", userSession.getUserPcode());
        map.put("userinfoapplyType", "0");
        map.put("qualityCode", "group");
        SupQueryResult<UmUserinfoapplyReDomain> umUserinfoapplyResult = userServiceRepository.queryUserinfoapplyPage(map);
        if (ListUtil.isEmpty(umUserinfoapplyResult.getList())) {
            return new HtmlJsonReBean("暂无申请信息");
        }
        return new HtmlJsonReBean(umUserinfoapplyResult.getList().get(0));
    }

    @RequestMapping(value = "updateUserinfoapplyByMem.json", name = "重新提交当前登录者用户资质信息审核")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyByMem(HttpServletRequest request, UmUserinfoapplyDomain umUserinfoapplyDomain) {
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            return new HtmlJsonReBean("session is null");
        }
        if (null == umUserinfoapplyDomain) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "认证信息错误");
        }
        //组装图片信息
        List<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaList = new ArrayList<UmUserinfoapplyQuaDomain>();
        UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaDomain.setUserinfoapplyQuaKey("userinfo_userinfoCert2Url");
        umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule1("1");
        umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule(umUserinfoapplyDomain.getUserinfoapplyRemark());
        umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain);
        umUserinfoapplyDomain.setUmUserinfoapplyQuaList(umUserinfoapplyQuaList);
        umUserinfoapplyDomain.setUserCode(userSession.getUserCode());

        return userServiceRepository.updateUserinfoapply(umUserinfoapplyDomain);
    }

    @RequestMapping(value = "getUserinfoapplyQuaByMem.json", name = "获取当前登录者是否有用户修改信息")
    @ResponseBody
    public HtmlJsonReBean getUserinfoapplyQuaByMem(HttpServletRequest request) {
        Map<String, Object> map = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".getUserinfoapplyByMem", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录信息错误");
        }
        map.put("userinfoCode", userSession.getUserPcode());
        map.put("userinfoapplyType", "2");
        map.put("dataState", "0");
        SupQueryResult<UmUserinfoapplyReDomain> umUserinfoapplyResult = userServiceRepository.queryUserinfoapplyPage(map);
        if (ListUtil.isEmpty(umUserinfoapplyResult.getList())) {
            return new HtmlJsonReBean("false");
        }
        return new HtmlJsonReBean("true");
    }

    @RequestMapping(value = "updateUserinfoapplyState.json", name = "用户资质信息审核成功状态更新")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyState(HttpServletRequest request, Integer userinfoapplyId, String memo) {
        return updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 1, 0);
    }

    @RequestMapping(value = "updateUserinfoapplyDataState.json", name = "用户资质信息审核状态更新")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyDataState(HttpServletRequest request, Integer dataState, Integer oldDataState, Integer userinfoapplyId, String memo) {
        return updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, dataState, oldDataState);
    }

    @RequestMapping(value = "updateUserinfoapplyStateByUserinfoapplyId.json", name = "用户资质信息审核状态更新")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyStateByUserinfoapplyId(HttpServletRequest request) {
        Map<String, Object> map = assemMapParam(request);
        String companyCode = map.get("companyCode").toString();
        String userinfoCode = map.get("userinfoCode").toString();
        Integer userinfoapplyId = Integer.parseInt(map.get("userinfoapplyId").toString());
        Integer userinfoId = Integer.parseInt(map.get("userinfoId").toString());
        String dataState = map.get("dataState").toString();
        String memo = map.get("memo").toString();
        String tenantCode = getTenantCode(request);
        UmUserinfoDomainBean umUserinfoDomainBean = new UmUserinfoDomainBean();
        umUserinfoDomainBean.setUserinfoCode(userinfoCode);
        umUserinfoDomainBean.setCompanyCode(companyCode);
        umUserinfoDomainBean.setTenantCode(tenantCode);
        umUserinfoDomainBean.setUserinfoId(userinfoId);
        if ("1".equals(dataState)) {
            logger.error(CODE + ".channelMemname", "datastate为1");
            umUserinfoDomainBean.setUserinfoType(2);
            UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, getTenantCode(request));
            if (null == umUserinfoReDomainBean) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "个人信息不存在");
            }
            Map<String, Object> param = new HashMap<>();
            if (null != param) {
                param.put("order", true);
                param.put("fuzzy", true);
            }
            param.put("channelMemname", umUserinfoReDomainBean.getCityCode());
            param.put("tenantCode", tenantCode);
            SupQueryResult<DisChannelReDomain> disChannelReDomainSupQueryResult = userServiceRepository.queryChannelPage(param);
            logger.error(CODE + ".channelMemname", umUserinfoReDomainBean.getCityCode());
            if (ListUtil.isNotEmpty(disChannelReDomainSupQueryResult.getList())) {
                logger.error(CODE + ".channelCode", "channelCode is null");
                logger.error(CODE + ".channel", disChannelReDomainSupQueryResult.getList().get(0));

                umUserinfoDomainBean.setUserinfoChannelcode(disChannelReDomainSupQueryResult.getList().get(0).getChannelCode());
                umUserinfoDomainBean.setUserinfoChannelname(disChannelReDomainSupQueryResult.getList().get(0).getChannelName());

            }
            updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 1, 0);
            return userServiceRepository.updateUserinfoBean(umUserinfoDomainBean);
        } else {
            updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 2, 0);
            umUserinfoDomainBean.setUserinfoType(1);
            return userServiceRepository.updateUserinfoBean(umUserinfoDomainBean);
        }

    }

    @RequestMapping(value = "updateUserinfoapplyStateFail.json", name = "用户资质信息审核失败状态更新")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyStateFail(HttpServletRequest request, Integer userinfoapplyId, String memo) {
        return updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 2, 0);
    }

    @RequestMapping(value = "getUserinfoapply.json", name = "获取经销商用户资质信息审核")
    @ResponseBody
    public UmUserinfoapplyReDomain getUserinfoapply(HttpServletRequest request, Integer userinfoapplyId) {
        if (StringUtils.isBlank(userinfoapplyId)) {
            logger.error(CODE + ".getUserinfoapply", "param is null");
            return null;
        }
        return userServiceRepository.getUserinfoapply(userinfoapplyId);
    }

    @RequestMapping(value = "queryUserinfoapplyPage.json", name = "标准获取资质认证列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPage(HttpServletRequest request) {
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        return userServiceRepository.queryUserinfoapplyPage(map);
    }

    @RequestMapping(value = "queryUserinfoapplyPageForBuy.json", name = "竞价获取买家资质认证列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageForBuy(HttpServletRequest request) {
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        map.put("qualityCode", "buy");
        return userServiceRepository.queryUserinfoapplyPageNew(map);
    }

    //-------------------资质认证----------------------//
}
