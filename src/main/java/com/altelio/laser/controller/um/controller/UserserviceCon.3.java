package com.altelio.laser.controller.um.controller;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.org.domain.OrgEmployeeReDomain;
import com.altelio.laser.controller.facade.org.repository.OrgEmployeeServiceRepository;
import com.altelio.laser.controller.facade.rd.repository.RdRandomListServiceRepository;
import com.altelio.laser.controller.facade.um.domain.PersonalInfoBean;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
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

    /**
     * Prefix for every log key written by this controller.
     */
    private static String CODE = "um.userservice.con";


    @Autowired
    private UserServiceRepository userServiceRepository;

    @Autowired
    private RdRandomListServiceRepository rdRandomListServiceRepository;

    @Autowired
    private OrgEmployeeServiceRepository orgEmployeeServiceRepository;

    @RequestMapping(value = "updateUserPaywd.json", name = "修改支付密码")
    @ResponseBody
    public HtmlJsonReBean updateUserPaywd(HttpServletRequest request, String userPaywd, String oldUserPaywd) {

        // Only the new password is required. The old one is forwarded as given, even when blank,
        // and the repository decides whether it must match.
        if (StringUtils.isBlank(userPaywd)) {
            this.logger.error(CODE + ".updateUserPaywd", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

        UserSession userSession = getUserSession(request);

        String userCode = userSession.getUserCode();
        if (StringUtils.isBlank(userCode)) {
            this.logger.error(CODE + ".updateUserPaywd", "userCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The tenant comes from the request, while the user comes from the session, so the update
        // is scoped to both.
        String tenantCode = getTenantCode(request);

        return userServiceRepository.updateUserPaywd(userCode, tenantCode, userPaywd, oldUserPaywd);

    }

    @RequestMapping(value = "queryCheckPaywd.json", name = "校验支付密码")
    @ResponseBody
    public Map<String, Object> queryCheckPaywd(HttpServletRequest request, String userPaywd) {

        // A blank password or missing user code yields a null body, not an error bean.
        if (StringUtils.isBlank(userPaywd)) {
            this.logger.error(CODE + ".queryCheckPaywd", "param is null");
            return null;
        }
        UserSession userSession = getUserSession(request);

        String userCode = userSession.getUserCode();
        if (StringUtils.isBlank(userCode)) {
            this.logger.error(CODE + ".queryCheckPaywd", "userCode is null");
            return null;
        }
        String tenantCode = getTenantCode(request);
        String proappCode = getProappCode(request);
        // The product app code is passed along with tenant and user, so the check is scoped to
        // that app as well.
        return userServiceRepository.queryCheckPaywd(userCode, tenantCode, userPaywd, proappCode);

    }

    @RequestMapping(value = "checkPaywd.json", name = "校验是否已有支付密码")
    @ResponseBody
    public boolean checkPaywd(HttpServletRequest request) {
        UserSession userSession = getUserSession(request);

        String userCode = userSession.getUserCode();
        if (StringUtils.isBlank(userCode)) {
            this.logger.error(CODE + ".checkPaywd", "userCode is null");
            return false;
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> map = new HashMap<>();
        map.put("userCode", userCode);
        map.put("tenantCode", tenantCode);
        // Only the first row of the user query is inspected. False means either no user was found
        // or the user has no payment password set.
        List<UmUserReDomainBean> umUserList = userServiceRepository.queryUserPage(map).getList();
        if (null != umUserList && umUserList.size() > 0) {
            String userPaywd = umUserList.get(0).getUserPaywd();

            if (StringUtils.isBlank(userPaywd)) {
                return false;
            }
            return true;
        }

        // Reached only when the query returned no rows.
        this.logger.error(CODE + ".checkPaywd", "umUserList is null");
        return false;


    }

    @RequestMapping(value = "resetPaywd.json", name = "重置支付密码")
    @ResponseBody
    public HtmlJsonReBean resetPaywd(HttpServletRequest request, String userPhone, String code, String userPaywd) {

        // All three inputs are required; unlike the other failure paths, a blank one returns null
        // rather than an error bean.
        if (StringUtils.isBlank(userPhone) || StringUtils.isBlank(code) || StringUtils.isBlank(userPaywd)) {
            this.logger.error(CODE + ".resetPaywd", "param is null");
            return null;
        }
        String proappCode = getProappCode(request);
        String tenantCode = getTenantCode(request);

        Map<String, Object> result_code = new HashMap<>();
        try {
            // The one-time code is checked against the phone before anything changes. Any
            // exception from the check is reported to the caller as an expired code, not passed
            // on.
            result_code = rdRandomListServiceRepository.executeRandomValidity("0", userPhone, code, proappCode, tenantCode);

        } catch (Exception e) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码已失效，请重新获取");
        }

        // The validity result must hold a boolean under "flag". Only a false flag is reported as a
        // wrong code.
        if(!((boolean) result_code.get("flag"))){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码输入错误");
        }

        Map<String, Object> uMap = new HashMap<>();
        uMap.put("userPhone", userPhone);
        uMap.put("tenantCode", tenantCode);

        // The account is looked up by phone within the request's tenant. When several rows match,
        // the first returned is the one whose payment password is reset.
        SupQueryResult<UmUserReDomainBean> userList = userServiceRepository.queryUserPage(uMap);
        if (null == userList || userList.getList().isEmpty()) {
            this.logger.error(CODE + ".resetPaywd", "userList is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }

        UmUserReDomainBean umUserReDomainBean = userList.getList().get(0);
        // The old password is passed as null because the verified phone code replaces proof of the
        // old one on this path.
        return userServiceRepository.updateUserPaywd(umUserReDomainBean.getUserCode(), tenantCode, userPaywd, null);

    }

    /**
     * Builds the personal profile from three lookups, each depending on the previous one: user by
     * session code, user info by that user's Pcode, then employee by user code. A miss at any step
     * returns its own error message.
     */
    @RequestMapping(value = "PersonalInfo.json", name = "构建员工信息")
    @ResponseBody
    public HtmlJsonReBean PersonalInfo(HttpServletRequest request) {
        UserSession userSession = getUserSession(request);

        if (null == userSession || StringUtils.isBlank(userSession.getUserCode())) {
            this.logger.error(CODE + ".PersonalInfo", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录失效");
        }
        String tenantCode = getTenantCode(request);
        UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUserByUserCode(userSession.getUserCode(), tenantCode);
        if (null == umUserReDomainBean) {
            this.logger.error(CODE + ".PersonalInfo", "umUserReDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "操作员信息有误");
        }
        // User info is keyed by the user's Pcode, not by the user code.
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(umUserReDomainBean.getUserPcode(), tenantCode);

        if (null == umUserinfoReDomainBean) {
            this.logger.error(CODE + ".PersonalInfo", "umUserReDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户信息有误");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("userCode", umUserReDomainBean.getUserCode());
        map.put("tenantCode", tenantCode);
        SupQueryResult<OrgEmployeeReDomain> employeeList = orgEmployeeServiceRepository.queryEmployeePage(map);
        if (null == employeeList || employeeList.getList().size() <= 0) {
            this.logger.error(CODE + ".PersonalInfo", "umUserReDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "员工信息有误");
        }

        // When several employee records match, the first is used for the name and company short
        // name.
        OrgEmployeeReDomain orgEmployeeReDomain = employeeList.getList().get(0);
        PersonalInfoBean personalInfoBean = new PersonalInfoBean();
        personalInfoBean.setName(orgEmployeeReDomain.getEmployeeName());
        personalInfoBean.setUserinfoCertNo(umUserinfoReDomainBean.getUserinfoCertNo());
        personalInfoBean.setUserSex(umUserReDomainBean.getUserSex());
        personalInfoBean.setUserBirthday(umUserReDomainBean.getUserBirthday());
        personalInfoBean.setUserPhone(umUserReDomainBean.getUserPhone());
        personalInfoBean.setUserEmial(umUserReDomainBean.getUserEmial());
        personalInfoBean.setCompanyShortname(orgEmployeeReDomain.getCompanyShortname());
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        htmlJsonReBean.setDataObj(personalInfoBean);
        return htmlJsonReBean;

    }

    /**
     * The tenant is always overwritten from the request, so a tenant sent by the client is
     * ignored. A blank Pcode falls back to the session's Pcode.
     */
    private HtmlJsonReBean updateUserCommon(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        if (null == userserviceDomainBean) {
            this.logger.error(CODE + ".updateUserCommon", "userserviceDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        userserviceDomainBean.setTenantCode(getTenantCode(request));

        if (StringUtils.isBlank(userserviceDomainBean.getUserPcode())) {
            UserSession userSession = getUserSession(request);
            userserviceDomainBean.setUserPcode(userSession.getUserPcode());
        }
        return userServiceRepository.updateUser(userserviceDomainBean);
    }

    /**
     * Pcode and phone are mandatory. A login name is checked for uniqueness only when one is
     * supplied.
     */
    private HtmlJsonReBean saveUserByPcodeCommon(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {


        if (null == userserviceDomainBean || StringUtils.isBlank(userserviceDomainBean.getUserPcode())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "会员为空");
        }
        if (StringUtils.isBlank(userserviceDomainBean.getUserPhone())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "手机号必填");
        }
        Map<String, Object> map = new HashMap<>();

        map.put("tenantCode", getTenantCode(request));
        if (StringUtils.isNotBlank(userserviceDomainBean.getUserName())) {

            map.put("userName", userserviceDomainBean.getUserName());
            UmUserReDomainBean userBean = userServiceRepository.getUserByNameOrPhone(map);
            if (null != userBean) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录名已存在！");
            }
            // Removing the name makes the next lookup match on phone and tenant alone, so a free
            // name cannot mask a phone that is already registered.
            map.remove("userName");
        }

        map.put("userPhone", userserviceDomainBean.getUserPhone());
        UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUserByNameOrPhone(map);
        if (null != umUserReDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "手机号已注册！");
        }
        // The tenant is set from the request just before saving, so the stored user is in the same
        // tenant the duplicate checks used.
        userserviceDomainBean.setTenantCode(getTenantCode(request));
        return userServiceRepository.saveUser(userserviceDomainBean);
    }

    /**
     * Reads its inputs straight from request parameters. The userinfo id must be numeric, because
     * Integer.valueOf throws on anything else.
     */
    private HtmlJsonReBean updateUserPwdCommon(HttpServletRequest request) {
        String userinfoId = request.getParameter("userinfoId");
        String password = request.getParameter("password");

        if (StringUtils.isBlank(userinfoId)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户信息为空");
        }
        if (StringUtils.isBlank(password)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "密码为空");
        }
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));

        if (null == userinfo) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户信息为空");
        }
        // The login account is found through the user info's phone and tenant. The password is
        // then changed on that account's id, not on the userinfo id.
        UmUserDomainBean umUserDomainBean = userServiceRepository.getuserByPhone(userinfo.getUserinfoPhone(), userinfo.getTenantCode());

        if (null == umUserDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户信息为空");
        }
        return userServiceRepository.updateUserPwsswd(umUserDomainBean.getUserId(), password);
    }

    /**
     * The user id must be numeric. The two state values passed here are the reverse of those used
     * when stopping a user.
     */
    private HtmlJsonReBean enableUserCommon(String userId) {
        if (StringUtils.isBlank(userId)) {
            this.logger.error(CODE + ".enableUserCommon", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserState(Integer.valueOf(userId), 0, -1);
    }

    private HtmlJsonReBean stoppedUserCommon(HttpServletRequest request, String userId) {
        if (StringUtils.isBlank(userId)) {
            this.logger.error(CODE + ".updateUserserviceState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

        // The target user is loaded first so it can be compared with the session user.
        UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUser((Integer.valueOf(userId)));
        if (null == umUserReDomainBean) {
            this.logger.error(CODE + ".enableUserCommon", "umUserReDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "操作员不存在");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserCode())) {
            this.logger.error(CODE + ".enableUserCommon", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登陆失效");
        }
        // A user cannot stop their own account. The comparison is on user code.
        if (userSession.getUserCode().equals(umUserReDomainBean.getUserCode())) {
            this.logger.error(CODE + ".enableUserCommon", "umUserReDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "您不能停用自己");
        }
        // The state arguments are the reverse of enableUserCommon's.
        return userServiceRepository.updateUserState(Integer.valueOf(userId), -1, 0);
    }

    @RequestMapping(value = "getCaByUserCode.json", name = "查询CA是否存在")
    @ResponseBody
    public HtmlJsonReBean getCaByUserCode(HttpServletRequest request) throws Exception {
        UserSession userSession = getUserSession(request);
        String tenantCode = getTenantCode(request);
        boolean falg = true;
        if (null == userSession) {
            logger.error(CODE + ".saveScShopde", "userSession is null");
            falg = false;
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }

        String userCode = userSession.getUserCode();
        if (StringUtils.isBlank(userCode)) {
            logger.error(CODE + ".getUserinfoservice", "userCode is null");
            falg = false;
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userCode is null");
        }

        // The answer depends only on whether the user has a CA code. A blank code gives the
        // "error" result and a present one gives "success".
        UmUserReDomainBean userByUserCode = userServiceRepository.getUserByUserCode(userCode, tenantCode);
        if (StringUtils.isBlank(userByUserCode.getUserCacode())) {
            falg = false;
        } else {
            falg = true;
        }
        if (falg) {
            return new HtmlJsonReBean("success");
        } else {
            return new HtmlJsonReBean("error", "ca不存在");
        }
    }

    @RequestMapping(value = "signCA.json", name = "签署CA")
    @ResponseBody
    public HtmlJsonReBean signCA(HttpServletRequest request) throws Exception {
        UserSession userSession = getUserSession(request);
        // Both user code and Pcode come from the session. The repository signs for that pair
        // within the request's tenant.
        String userCode = userSession.getUserCode();
        String userPcode = userSession.getUserPcode();
        String tenanrCode = getTenantCode(request);
        return userServiceRepository.signCA(userCode, userPcode, tenanrCode);
    }

    @RequestMapping(value = "checkData.json", name = "校验数据是否完善")
    @ResponseBody
    public HtmlJsonReBean checeData(HttpServletRequest request) throws Exception {
        UserSession userSession = getUserSession(request);
        // User info is keyed by the session's Pcode and the request's tenant.
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), getTenantCode(request));

        // All six company fields must be non-blank. Any single blank field fails the whole check.
        if (StringUtils.isBlank(userinfoByCode.getUserinfoCorp())
                || StringUtils.isBlank(userinfoByCode.getUserinfoCoid())
                || StringUtils.isBlank(userinfoByCode.getProvinceCode())
                || StringUtils.isBlank(userinfoByCode.getCityCode())
                || StringUtils.isBlank(userinfoByCode.getAreaCode())
                || StringUtils.isBlank(userinfoByCode.getCompanyAddress())

        ) {
            logger.error(CODE + ".checeData", "userinfoByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息不完善");
        }
        // A passing check reports success with the "CA申请中" message.
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        htmlJsonReBean.setSysRecode("success");
        htmlJsonReBean.setMsg("CA申请中");
        return htmlJsonReBean;
    }

    @RequestMapping(value = "checkPersonalData.json", name = "校验数据是否完善--个人")
    @ResponseBody
    public HtmlJsonReBean checkPersonalData(HttpServletRequest request) throws Exception {
        UserSession userSession = getUserSession(request);
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), getTenantCode(request));

        // All three certificate fields, the number and both image URLs, must be non-blank for the
        // personal check to pass.
        if (StringUtils.isBlank(userinfoByCode.getUserinfoCertNo())
                || StringUtils.isBlank(userinfoByCode.getUserinfoCertUrl())
                || StringUtils.isBlank(userinfoByCode.getUserinfoCert1Url())
        ) {
            logger.error(CODE + ".checeData", "userinfoByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息不完善");
        }
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        htmlJsonReBean.setSysRecode("success");
        return htmlJsonReBean;
    }
}
