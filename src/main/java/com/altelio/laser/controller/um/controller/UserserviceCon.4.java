package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlReDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserReDomain;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlServiceRepository;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlUserServiceRepository;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.repository.UmUserinfoQuaServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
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

    /**
     * Prefix for the log keys written by this controller.
     */
    private static String CODE = "um.userservice.con";


    @Autowired
    private UserServiceRepository     userServiceRepository;
    @Autowired
    private UmUserinfoQuaServiceRepository umUserinfoQuaServiceRepository;
    @Autowired
    private ShShsettlServiceRepository shShsettlServiceRepository;
    @Autowired
    private ShShsettlUserServiceRepository shShsettlUserServiceRepository;



    /**
     * 传入值只进行信息校验
     *
     * @param type 0-只校验基础信息，其他值-校验完整企业信息
     */
    @RequestMapping(value = "checkEnterpriseData.json", name = "校验数据是否完善--企业")
    @ResponseBody
    public HtmlJsonReBean checkEnterpriseData(HttpServletRequest request, String type) throws Exception {
        UserSession userSession = getUserSession(request);
        // Enterprise data is read for the session user's pcode within the request's tenant.
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(),getTenantCode(request));
        // Only the literal "0" selects the basic check. Null or any other value runs the full
        // enterprise check.
        if ("0".equals(type)) {
            if(StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoTaun()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCertUrl()) ||
                    StringUtils.isBlank(umUserinfoReDomainBean.getCompanyAddress()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoConPhone()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert1No()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert2No())){
                logger.error(CODE + ".checeData", "userinfoByCode is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息不完善");
            }
        }else {
            // 信息不全时，若已有三条资质记录也视为完善
            if (StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoTaun()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCertUrl()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert1Url()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert2Url()) ||
                    StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCompname()) || StringUtils.isBlank(umUserinfoReDomainBean.getCompanyAddress()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoConPhone()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert1No()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert2No()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCorp())) {
                // The qualification query is scoped by both userinfo code and tenant code, so
                // records from another tenant never count toward the three.
                Map<String, Object> maps = new HashMap<>();
                maps.put("userinfoCode", umUserinfoReDomainBean.getUserinfoCode());
                maps.put("tenantCode", umUserinfoReDomainBean.getTenantCode());
                List<UmUserinfoQuaReDomain> list = umUserinfoQuaServiceRepository.queryUserinfoQuaPage(maps).getList();
                // Only exactly three qualification records count as a complete profile. Zero, two
                // or four records all fail. The size is taken from the returned page list, so it
                // counts only the rows on that page.
                if (list.size() != 3) {
                    logger.error(CODE + ".checeData", "userinfoByCode is null");
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息不完善");
                }
            }
        }
        // Success is signalled by sysRecode "success" on an otherwise empty bean.
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        htmlJsonReBean.setSysRecode("success");
        return htmlJsonReBean;
    }

    /**
     * 根据当前登录者信息增加操作员
     */
    @RequestMapping(value = "saveUserserviceByPcodeByOwner.json", name = "根据当前登录者信息增加操作员")
    @ResponseBody
    public HtmlJsonReBean saveUserserviceByPcodeByOwner(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        if (null == userserviceDomainBean) {
            logger.error(CODE + ".saveUserserviceByPcodeByOwner.param", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".saveUserserviceByPcodeByOwner.userSession", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Any pcode sent in the request is overwritten with the logged-in user's pcode, so the new
        // operator is always placed under the caller's own account.
        userserviceDomainBean.setUserPcode(userSession.getUserPcode());
        return saveUserByPcodeCommon(request,userserviceDomainBean);
    }

    /**
     * 帮助用户在其体系下增加操作员(指定用户或资质)
     */
    @RequestMapping(value = "saveUserserviceByPcodeByOther.json", name = "帮助用户在其体系下增加操作员(指定用户或资质)")
    @ResponseBody
    public HtmlJsonReBean saveUserserviceByPcodeByOther(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        UserSession userSession = getUserSession(request);
        if (null == userserviceDomainBean || null == userSession) {
            logger.error(CODE + ".saveUserserviceByPcodeByYHCZY", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Same override as the owner endpoint: the caller's session pcode replaces whatever pcode
        // the request carried.
        userserviceDomainBean.setUserPcode(userSession.getUserPcode());
        return saveUserByPcodeCommon(request,userserviceDomainBean);
    }


    /**
     * 查询当前用户操作员(商家用户)
     */
    @RequestMapping(value = "queryOperatorToBPage.json", name = "查询经销商当前用户操作员列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryOperatorToBPage(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            // Turns on ordering and fuzzy matching in the user page query for the list screen.
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // The merchant code of the request, not the session user pcode, scopes which operators are
        // listed.
        String userPcode = getMerchantCode(request);
        //字典userType:操作员
        param.put("userPcode", userPcode);
        param.put("userType", "1");
        return userServiceRepository.queryUserPage(param);
    }

    /**
     * 团长用户资质申请
     */
    @RequestMapping(value = "saveUserinfoapplyByUser.json", name = "团长用户资质申请")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoapplyByUser(HttpServletRequest request, String applyJson)  {
        if (StringUtils.isBlank(applyJson)) {
            logger.error(CODE + ".saveUserinfoapplyByUser", "applyJson is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Delegates to the shared apply routine with the group-leader qualification; the 0 is
        // passed through as given.
        return saveUserinfoapplyByUser(request,applyJson,0,MemQua.GROUP);
    }


    @RequestMapping(value = "saveUserinfoApplyGroup.json", name = "普通用户申请团长")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyGroup(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".saveUserinfoApplyGroup", "userinfojson is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // The JSON is turned into a user bean tagged with the group-leader qualification before
        // the shared update applies the same qualification code.
        UmUserDomainBean userDomainBean = getUmUserDomainBean(userinfojson, MemQua.GROUP);
        return updateUserCommon(request,userDomainBean,MemQua.GROUP.getCode());
    }

    @RequestMapping(value = "saveUserinfoApplyMerchant.json", name = "普通用户申请商家会员")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyMerchant(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".saveUserinfoApplyGroup", "userinfojson is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean userDomainBean = getUmUserDomainBean(userinfojson, MemQua.MERCHANT);
        return updateUserCommon(request, userDomainBean,MemQua.MERCHANT.getCode());
    }

    @RequestMapping(value = "saveUserinfoApplySer.json", name = "普通用户申请服务商")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplySer(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".saveUserinfoApplySer", "userinfojson is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean userDomainBean = getUmUserDomainBean(userinfojson, MemQua.SERVICE);
        return updateUserCommon(request, userDomainBean, MemQua.SUPPLIER.getCode());
    }

    @RequestMapping(value = "saveUserinfoApplyStore.json", name = "普通用户申请门店会员")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyStore(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".saveUserinfoApplyStore", "userinfojson is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean userDomainBean = getUmUserDomainBean(userinfojson, MemQua.STORE);
        return updateUserCommon(request, userDomainBean, MemQua.STORE.getCode());
    }

    @RequestMapping(value = "saveUserinfoApplySupplier.json", name = "普通用户申请供应商")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplySupplier(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".saveUserinfoApplyStore", "userinfojson is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean userDomainBean = getUmUserDomainBean(userinfojson, MemQua.SUPPLIER);
        return updateUserCommon(request, userDomainBean, MemQua.SUPPLIER.getCode());
    }

    @RequestMapping(value = "saveUserinfoApplyService.json", name = "普通用户申请自提点")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoService(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".saveUserinfoApplyStore", "userinfojson is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean userDomainBean = getUmUserDomainBean(userinfojson, MemQua.SERVICE);
        // This endpoint uses the channel-code variant of the shared update, unlike the other
        // application endpoints.
        return updateUserCommonByChannelcode(request, userDomainBean, MemQua.SERVICE.getCode());
    }

    @RequestMapping(value = "saveUserinfoApplyDis.json", name = "普通用户申请分销商")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyDis(HttpServletRequest request, String userinfojson,String shsettlCode) throws Exception {
        if (StringUtils.isBlank(shsettlCode)) {
            logger.error(CODE + ".saveUserinfoApplyDis", "shsettlCode is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        String tenantCode = getTenantCode(request);
        UserSession userSession = getUserSession(request);
        // A session without a user pcode is rejected, because that pcode is both the user lookup
        // key and the binding's memberBcode.
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserinfoApplyDis", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        // The settlement is looked up within the caller's tenant, so a code from another tenant is
        // treated as not found.
        ShShsettlReDomain shsettlByCode = shShsettlServiceRepository.getShsettlByCode(tenantCode, shsettlCode);
        if (null == shsettlByCode) {
            logger.error(CODE + ".saveUserinfoApplyDis", "shsettlByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        // 按 shsettlSort 分别处理：空或0直接追加分销商资质，1需先更新用户信息，其他值视为有误
        if (null == shsettlByCode.getShsettlSort() || "0".equals(shsettlByCode.getShsettlSort())) {
            UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), tenantCode);
            if (null == umUserinfoReDomainBean) {
                logger.error(CODE + ".saveUserinfoApplyDis", "umUserinfoReDomainBean is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
            }
            // The distributor code is appended to the existing comma-separated qualification list.
            // When the stored list is blank, it is written back unchanged.
            String qua = umUserinfoReDomainBean.getUserinfoQuality();
            if (StringUtils.isNotBlank(qua)) {
                qua = qua + "," + MemQua.DIS.getCode();
            }
            umUserinfoReDomainBean.setUserinfoQuality(qua);
            userServiceRepository.updateUserinfo(umUserinfoReDomainBean);
        } else if ("1".equals(shsettlByCode.getShsettlSort())) {
            // The user JSON is required only when shsettlSort is "1"; the other branch ignores it.
            if (StringUtils.isBlank(userinfojson)) {
                logger.error(CODE + ".saveUserinfoApplyDis", "userinfojson is null");
                return new HtmlJsonReBean("error", "参数为空");
            }
            UmUserDomainBean userDomainBean = getUmUserDomainBean(userinfojson, MemQua.DIS);
            // The result of updateUserCommon is not returned here. Processing continues to the
            // binding step below whatever that update reported.
            updateUserCommon(request, userDomainBean, MemQua.DIS.getCode());
        } else {
            logger.error(CODE + ".saveUserinfoApplyDis", "ShsettlSort：" + shsettlByCode.getShsettlSort());
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        // The code is generated before it is known whether it is needed. It is used only when a
        // binding is created or an existing one has no invite code.
        String randomCode = RandomUtils.generateRandom(6, 2);
        // The user info is re-read after the qualification branches so that the company name and
        // code placed on the binding reflect the update just made in either branch.
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), tenantCode);
        Map<String, Object> sMap = new HashMap<>();
        // The lookup key is the logged-in user's pcode as memberBcode, plus the settlement's code
        // and type within the current tenant.
        sMap.put("memberBcode", userSession.getUserPcode());
        sMap.put("shsettlCode", shsettlByCode.getShsettlCode());
        sMap.put("shsettlType", shsettlByCode.getShsettlType());
        sMap.put("tenantCode", tenantCode);
        SupQueryResult<ShShsettlUserReDomain> shsettlUserList = shShsettlUserServiceRepository.queryShsettlUserPage(sMap);
        // A null result or an empty list both mean the user has no binding to this settlement yet,
        // so a new one is created.
        if (null == shsettlUserList || shsettlUserList.getList().isEmpty()) {
            ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
            shShsettlUserDomain.setShsettlCode(shsettlByCode.getShsettlCode());
            shShsettlUserDomain.setShsettlName(shsettlByCode.getShsettlName());
            // Member code and name come from the settlement record (its owner), while memberB
            // fields below come from the applying user.
            shShsettlUserDomain.setMemberCode(shsettlByCode.getMemberCode());
            shShsettlUserDomain.setShsettlType(shsettlByCode.getShsettlType());
            shShsettlUserDomain.setMemberName(shsettlByCode.getMemberName());
            //加入邀请码
            shShsettlUserDomain.setShsettlUserInvite(randomCode);
            shShsettlUserDomain.setMemberBname(umUserinfoReDomainBean.getUserinfoCompname());
            shShsettlUserDomain.setMemberBcode(umUserinfoReDomainBean.getUserinfoCode());
            shShsettlUserDomain.setTenantCode(tenantCode);
            return shShsettlUserServiceRepository.saveShsettlUser(shShsettlUserDomain);
        } else {
            // When several bindings match, only the first row of the page is inspected or updated.
            ShShsettlUserReDomain shShsettlUserReDomain = shsettlUserList.getList().get(0);
            // An existing invite code is kept as it is. A code is only written when the binding
            // has none, so repeated calls return the same invite.
            if (StringUtils.isBlank(shShsettlUserReDomain.getShsettlUserInvite())) {
                //生成一个用来邀请的邀请码
                ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
                // The read-side domain is copied into a fresh write-side domain so the update
                // sends back every existing field of the binding along with the new invite code.
                BeanUtils.copyAllPropertys(shShsettlUserDomain, shShsettlUserReDomain);
                shShsettlUserDomain.setShsettlUserInvite(randomCode);
                return shShsettlUserServiceRepository.updateShsettlUser(shShsettlUserDomain);
            }
        }
        // Reached only when a binding already exists and already has an invite code; nothing is
        // changed and an empty bean is returned.
        return new HtmlJsonReBean();
    }



}
