package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserInfo;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.rd.repository.RdRandomListServiceRepository;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.altelio.laser.controller.facade.up.domain.UpRoleReDomainBean;
import com.altelio.laser.controller.facade.up.repository.RoleServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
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
    private RdRandomListServiceRepository rdRandomListServiceRepository;
    @Autowired
    private RoleServiceRepository roleServiceRepository;

    @RequestMapping(value = "getUserservice.json", name = "获取用户信息")
    @ResponseBody
    public UmUserReDomainBean getUserservice(HttpServletRequest request) {
        try {
            return getUserinfoservice(request);
        } catch (Exception e) {
            return null;
        }
    }

    @RequestMapping(value = "getUserserviceByUserPcode.json", name = "获取用户信息")
    @ResponseBody
    public UmUserReDomainBean getUserserviceByUserPcode(HttpServletRequest request, String userinfoCode) {
        if (StringUtils.isBlank(userinfoCode)) {
            logger.error(CODE + ".getUserserviceByUserPcode", "param is null");
            return null;
        }
        Map<String, Object> usermap = new HashMap<>();
        usermap.put("userPcode", userinfoCode);
        usermap.put("tenantCode", getTenantCode(request));
        List<UmUserReDomainBean> userList = userServiceRepository.queryUserPage(usermap).getList();
        if (null == userList || ListUtil.isEmpty(userList)) {
            logger.error(CODE + ".getUserserviceByUserPcode", "userList is null");
            return null;
        }
        return getUmUserReDomainBean(userList.get(0));

    }

    private UmUserReDomainBean getUmUserReDomainBean(UmUserReDomainBean user) {
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(user.getUserPcode(), user.getTenantCode());
        UmUserReDomainBean umUserReDomainBeanNew = new UmUserReDomainBean();
        try {
            BeanUtils.copyAllPropertysNotNull(umUserReDomainBeanNew, user);
        } catch (Exception e) {
        }
        if (null != userinfoByCode) {
            try {
                BeanUtils.copyAllPropertysNotNull(umUserReDomainBeanNew, userinfoByCode);
            } catch (Exception e) {
            }
        }
        return umUserReDomainBeanNew;
    }

    /**
     * 说明：查询当前登陆账户信息
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "getUserserviceInfo.json", name = "获取登陆账户信息")
    @ResponseBody
    public UmUserReDomainBean getUserserviceInfo(HttpServletRequest request) {
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".getUserserviceInfo", "未登录");
            return null;
        }
        Map<String, Object> queryMapParams = getQueryMapParams(request);
        Integer userId = userSession.getUserId();
        if (null != queryMapParams.get("userId")) {
            userId = Integer.valueOf(queryMapParams.get("userId").toString());
        }
        UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUser(userId);
        if (null == umUserReDomainBean) {
            logger.error(CODE + ".getUserserviceInfo", "数据为空");
            return null;
        }
        if (!userId.equals(userSession.getUserId())
                && (null == umUserReDomainBean.getUserPcode()
                || !umUserReDomainBean.getUserPcode().equals(userSession.getUserPcode()))) {
            logger.error(CODE + ".getUserserviceInfo", "user is error");
            return null;
        }
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(umUserReDomainBean.getUserPcode(), umUserReDomainBean.getTenantCode());
        if (null != umUserinfoReDomainBean) {
            umUserReDomainBean.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        }
        // 查询角色名称
        List<UpRoleReDomainBean> roles = roleServiceRepository
                .queryUpRoleInfo(getQueryMapParam("roleCode, tenantCode ", new Object[]{umUserReDomainBean.getRoleCode(), umUserReDomainBean.getTenantCode()}));

        if (ListUtil.isNotEmpty(roles)) {
            umUserReDomainBean.setUserRoleName(roles.get(0).getRoleName());
        }
        /** 有商户 **/
        umUserReDomainBean.setMerchantFlag(true);
        if (null != umUserinfoReDomainBean && umUserinfoReDomainBean.getDataState() == 0) {
            umUserReDomainBean.setMerchantFlag(false);
        }
        /** 有店铺 **/
        umUserReDomainBean.setShopFlag(true);
        Map<String, Object> map = new HashMap<>();
        map.put("userinfoCode", umUserReDomainBean.getUserPcode());
        map.put("qualityCode", MemQua.MERCHANT.getCode());
        map.put("tenantCode", getTenantCode(request));
        List<UmUserinfoapplyReDomain> merchantList = userServiceRepository.queryUserinfoapplyPage(map).getList();
        for (UmUserinfoapplyReDomain umUserinfoapplyReDomain : merchantList) {
            umUserReDomainBean.setMerchantStatus(umUserinfoapplyReDomain.getDataState());
            umUserReDomainBean.setMemo(umUserinfoapplyReDomain.getMemo());
            if (umUserinfoapplyReDomain.getDataState().equals(1)) {
                break;
            }
        }
        map.put("qualityCode", MemQua.SHOP.getCode());
        List<UmUserinfoapplyReDomain> shopList = userServiceRepository.queryUserinfoapplyPage(map).getList();
        for (UmUserinfoapplyReDomain umUserinfoapplyReDomain : shopList) {
            umUserReDomainBean.setShopStatus(umUserinfoapplyReDomain.getDataState());
            if (umUserinfoapplyReDomain.getDataState().equals(1)) {
                umUserReDomainBean.setShopFlag(false);
                break;
            }
        }
        return umUserReDomainBean;
    }

    /**
     * 说明：查询返回Bean
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "getUserByCode.json", name = "根据CODE查询用户")
    @ResponseBody
    public UmUserReDomainBean getUserByCode(HttpServletRequest request, String userCode) {
        if (StringUtils.isBlank(userCode)) {
            logger.error(CODE + ".getUserByCode", "param is null");
            return null;
        }
        String tenantCode = getTenantCode(request);
        return userServiceRepository.getUserByUserCode(userCode, tenantCode);
    }

    /**
     * 说明：修改用户个体
     *
     * @param userserviceDomainBean
     */
    @RequestMapping(value = "updateUserservice.json", name = "更新用户")
    @ResponseBody
    public HtmlJsonReBean updateUserservice(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        if (null == userserviceDomainBean) {
            logger.error(CODE + ".userserviceDomainBean", "null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".updateUserservice", "未登录");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        if (null != userserviceDomainBean.getUserId()) {
            if (!userserviceDomainBean.getUserId().equals(userSession.getUserId())) {
                logger.error(CODE + ".updateUserservice", "未登录");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "数据异常1");
            }
        }
        if (StringUtils.isNotBlank(userserviceDomainBean.getUserCode())) {
            if (!userserviceDomainBean.getUserCode().equals(userSession.getUserCode())) {
                logger.error(CODE + ".updateUserservice", "未登录");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "数据异常2");
            }
        }
        return updateUserCommon(request, userserviceDomainBean);
    }

    @RequestMapping(value = "updateUserserviceByAdmin.json", name = "更新用户")
    @ResponseBody
    public HtmlJsonReBean updateUserserviceByAdmin(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        return updateUserCommon(request, userserviceDomainBean);
    }

    @RequestMapping(value = "updateUserserviceByBus.json", name = "前端管理者更新用户")
    @ResponseBody
    public HtmlJsonReBean updateUserserviceByBus(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        if (null == userserviceDomainBean) {
            logger.error(CODE + ".updateUserserviceByBus", "userserviceDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (!userSession.getUserPcode().equals(userserviceDomainBean.getUserPcode())) {
            logger.error(CODE + ".updateUserserviceByBus.userSession", "getUserPcode");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userpcode");
        }
        return updateUserCommon(request, userserviceDomainBean);
    }

    /**
     * 说明：查询返回Bean
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserAdminPage.json", name = "查询当前用户操作员列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryUserAdminPage(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        String userPcode = getMerchantCode(request);
        param.put("userPcode", userPcode);
        return userServiceRepository.queryUserPage(param);
    }

    @RequestMapping(value = "saveUserserviceByPcode.json", name = "根据Pcode增加用户")
    @ResponseBody
    public HtmlJsonReBean saveUserserviceByPcode(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        if (null == userserviceDomainBean || null == getUserSession(request)) {
            logger.error(CODE + ".saveUserserviceByPcodeByOwner", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        userserviceDomainBean.setUserPcode(getUserSession(request).getUserPcode());
        return saveUserByPcodeCommon(request, userserviceDomainBean);
    }

    @RequestMapping(value = "updateUserserviceByPcode.json", name = "根据Pcode更新用户")
    @ResponseBody
    public HtmlJsonReBean updateUserserviceByPcode(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        if (null == userserviceDomainBean) {
            logger.error(CODE + ".updateUserservice", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        UmUserReDomainBean user = userServiceRepository.getUser(userserviceDomainBean.getUserId());
        if (null == user || !user.getUserPcode().equals(userSession.getUserPcode())) {
            logger.error(CODE + ".updateUserservice", "user is error");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "user");
        }
        if (StringUtils.isNotBlank(userserviceDomainBean.getUserEmial())) {
            if ("2020050600004084".equals(userSession.getTenantCode())) {
                List<UmUserReDomainBean> list = userServiceRepository
                        .queryUserPage(getQueryMapParam("userEmial,tenantCode", new Object[]{userserviceDomainBean.getUserEmial(), getTenantCode(request)})).getList();
                if (ListUtil.isNotEmpty(list)) {
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "邮箱已存在");
                }
                UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(user.getUserPcode(), getTenantCode(request));
                logger.error("userinfo---" + JsonUtil.buildNormalBinder().toJson(userinfo));
                userinfo.setUserinfoEmail(userserviceDomainBean.getUserEmial());
                userServiceRepository.updateUserinfoByUserinfoCode(userinfo);
            }
        }

        userserviceDomainBean.setTenantCode(getTenantCode(request));
        userserviceDomainBean.setUserPcode(getMerchantCode(request));

        return userServiceRepository.updateUser(userserviceDomainBean);
    }

    /**
     * 说明：根据登录id查询用户信息
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "getUserInfor.json", name = "根据登录id查询用户信息")
    @ResponseBody
    public UserInfo getUserInfor(HttpServletRequest request) {
        return getUserInfo(request);
    }

    /**
     * 说明：修改密码
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "updateUserpsw.json", name = "修改密码")
    @ResponseBody
    public HtmlJsonReBean updateUserpsw(HttpServletRequest request) {
        if (StringUtils.isBlank(request.getParameter("oldPassword")) || StringUtils.isBlank(request.getParameter("newPassword"))) {
            logger.error(CODE + ".updateUserpsw", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        String oldPassword = request.getParameter("oldPassword");
        String newPassword = request.getParameter("newPassword");
        if (oldPassword.equals(newPassword)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "新密码与旧密码一致");
        }
        Integer userId = getUserInfo(request).getUserId();
        String userName = getUserInfo(request).getUserName();
        Map<String, Object> map = userServiceRepository.queryUmuserCheck(userName, oldPassword, "", tenantCode, "1");
        if ((Boolean) map.get("flag")) {
            return userServiceRepository.updateUserPwsswd(userId, newPassword);
        }
        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, map.get("msg").toString());
    }


    /**
     * 说明：修改密码（管理员以上人员修改）
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "updatePsw.json", name = "管理员修改密码")
    @ResponseBody
    public HtmlJsonReBean updatePsw(HttpServletRequest request) {
        return updateUserPwdCommon(request);
    }

    @RequestMapping(value = "checkVerificationMa.json", name = "校验验证码")
    @ResponseBody
    public HtmlJsonReBean checkVerificationMa(HttpServletRequest request, String userPhone, String code) {
        if (StringUtils.isBlank(userPhone)
                || StringUtils.isBlank(code)) {
            logger.error(CODE + ".checkVerificationMa", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        String proappCode = getProappCode(request);
        Map<String, Object> result_code = new HashMap<>();
        try {
            result_code = rdRandomListServiceRepository.executeRandomValidity("0", userPhone, code, proappCode, tenantCode);
        } catch (Exception e) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码已失效，请重新获取");
        }
        if (!(Boolean) result_code.get("flag")) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码输入错误");
        }
        return new HtmlJsonReBean();
    }

    @RequestMapping(value = "checkVerificationMaStr.json", name = "校验验证码")
    @ResponseBody
    public HtmlJsonReBean checkVerificationMaStr(HttpServletRequest request, String userEmail, String code) {
        if (StringUtils.isBlank(userEmail)
                || StringUtils.isBlank(code)) {
            logger.error(CODE + ".checkVerificationMaStr", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        String proappCode = getProappCode(request);
        Map<String, Object> result_code = new HashMap<>();
        try {
            result_code = rdRandomListServiceRepository.executeRandomValidity("4", userEmail, code, proappCode, tenantCode);
        } catch (Exception e) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码已失效，请重新获取");
        }
        if (!(Boolean) result_code.get("flag")) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码输入错误");
        }
        return new HtmlJsonReBean();
    }

    //保留验证码的有效性，单不删除验证码
    @RequestMapping(value = "checkVerificationMaBl.json", name = "校验验证码(保留验证码的有效性)")
    @ResponseBody
    public HtmlJsonReBean checkVerificationMaBl(HttpServletRequest request, String userPhone, String code) {
        if (StringUtils.isBlank(userPhone)
                || StringUtils.isBlank(code)) {
            logger.error(CODE + ".checkVerificationMaBl", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        String proappCode = getProappCode(request);
        Map<String, Object> result_code = new HashMap<>();
        try {
            result_code = rdRandomListServiceRepository.executeRandomValidityBl("0", userPhone, code, proappCode, tenantCode);
        } catch (Exception e) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码已失效，请重新获取");
        }
        if (!(Boolean) result_code.get("flag")) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码输入错误");
        }
        return new HtmlJsonReBean();
    }


    /**
     * 说明：修改手机号
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "updateUserPhoneByUserPhone.json", name = "修改手机号")
    @ResponseBody
    public HtmlJsonReBean updateUserPhoneByUserPhone(HttpServletRequest request, String oldUserPhone, String newUserPhone, String code) {
        if (StringUtils.isBlank(oldUserPhone)
                || StringUtils.isBlank(newUserPhone)
                || StringUtils.isBlank(code)) {
            logger.error(CODE + ".updateUserPhoneByUserPhone", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        String proappCode = getProappCode(request);
        Map<String, Object> result_code = new HashMap<>();
        try {
            result_code = rdRandomListServiceRepository.executeRandomValidity("0", newUserPhone, code, proappCode, tenantCode);
        } catch (Exception e) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码已失效，请重新获取");
        }
        if (!(Boolean) result_code.get("flag")) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码输入错误");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("oldUserPhone", oldUserPhone);
        map.put("newUserPhone", newUserPhone);
        map.put("tenantCode", tenantCode);

        UserSession userSession = getUserSession(request);
        if (null == userSession || !userSession.getUserPhone().equals(oldUserPhone)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "老手机号错误");
        }

        // 判断新手机是否存在
        Map<String, Object> result_phone = userServiceRepository.updateUserPhoneByUserPhone(map);
        if (!(Boolean) result_phone.get("successFlag")) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "该手机号已注册无法绑定");
        }

        return new HtmlJsonReBean();
    }

}
