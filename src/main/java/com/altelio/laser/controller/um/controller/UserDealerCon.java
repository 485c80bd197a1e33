/*
 * Spring MVC controller that serves JSON endpoints for dealer members. It covers creating and
 * registering dealers, qualification applications and their review, paged queries, state changes,
 * assignment of dealers to parent users, bulk imports, and building rows for Excel export. Most
 * handlers follow the same path: bind a JSON string or request parameters to a domain bean, reject
 * blank or duplicate input, take the tenant code and often the session user from the request, then
 * pass the work to a repository or to a save, check or query helper inherited from UserComCon.
 * Apart from the log prefix CODE, the class keeps only injected repositories, so requests share no
 * mutable state through it.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.bs.domain.BsAreaReDomain;
import com.altelio.laser.controller.facade.bs.repository.BsAreaServiceRepository;
import com.altelio.laser.controller.facade.dis.domain.DisChannelReDomain;
import com.altelio.laser.controller.facade.dis.repository.DisChannelServiceRepository;
import com.altelio.laser.controller.facade.org.domain.OrgCompanyReDomain;
import com.altelio.laser.controller.facade.org.domain.OrgDepartReDomain;
import com.altelio.laser.controller.facade.org.repository.OrgCompanyServiceRepository;
import com.altelio.laser.controller.facade.org.repository.OrgDepartServiceRepository;
import com.altelio.laser.controller.facade.org.repository.OrgEmployeeServiceRepository;
import com.altelio.laser.controller.facade.rs.domain.RsRtagReDomain;
import com.altelio.laser.controller.facade.rs.repository.RsRtagServiceRepository;
import com.altelio.laser.controller.facade.ul.domain.UlLevelListReDomain;
import com.altelio.laser.controller.facade.ul.repository.UlLevelServiceRepository;
import com.altelio.laser.controller.facade.um.domain.CtCustrelEmpReDomain;
import com.altelio.laser.controller.facade.um.domain.UmAddressDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.repository.UmUserinfoQuaServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.cache.dis.SupDisUtil;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.RandomUtils;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Mapped under /web/um/userDealer, so each handler below answers at that prefix plus its own .json
 * name. Most handlers fix the member quality to MemQua.DEALER before delegating.
 */
@Controller
@RequestMapping(value = "/web/um/userDealer", name = "经销商会员")
public class UserDealerCon extends UserComCon {

    /**
     * Log-key prefix; handlers append a method name to it, for example CODE + ".saveUserDealer",
     * as the first argument of logger.error.
     */
    private static String CODE = "um.userDealer.con";
    /**
     * Main backend for users, userinfo records, qualification applications and their state
     * changes; nearly every handler goes through it.
     */
    @Autowired
    private UserServiceRepository userServiceRepository;
    /**
     * Resolves departments by code. copyUserQua uses it to walk up to four levels of the
     * department tree, and saveUserDealerByQualityStr uses it to find the department's company.
     */
    @Autowired
    private OrgDepartServiceRepository orgDepartServiceRepository;
    /**
     * Used only in saveUserDealerByQualityStr, to turn a department's company code into the parent
     * code and parent name of the new dealer.
     */
    @Autowired
    private OrgCompanyServiceRepository orgCompanyServiceRepository;
    /**
     * Receives the batch of converted qualification rows built by makeQuaDomain.
     */
    @Autowired
    private UmUserinfoQuaServiceRepository umUserinfoQuaServiceRepository;
    @Autowired
    private OrgEmployeeServiceRepository orgEmployeeServiceRepository;
    /**
     * Used by getUserChannelInfo to find a channel matched against a user's area code.
     */
    @Autowired
    private DisChannelServiceRepository disChannelServiceRepository;
    /**
     * Used during the bulk import to turn a city name into an area code and name.
     */
    @Autowired
    private BsAreaServiceRepository bsAreaServiceRepository;
    /**
     * Used during the bulk import to turn a level name into a level-list code for dealers.
     */
    @Autowired
    private UlLevelServiceRepository ulLevelServiceRepository;
    /**
     * Used during the bulk import to turn a brand name into a brand (rtag) code.
     */
    @Autowired
    private RsRtagServiceRepository rsRtagServiceRepository;
    /**
     * Gives the base class its context key. The value matches the last segment of the class-level
     * request mapping.
     */
    @Override
    protected String getContext() {
        return "userDealer";
    }

    /**
     * 平台增加经销商
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserDealerForPlat.json", name = "平台增加经销商")
    @ResponseBody
    public HtmlJsonReBean saveUserDealerForPlat(HttpServletRequest request, String userinfoJosn) {
        // Rejects a null, empty or whitespace-only JSON string before binding, so the binder never
        // sees blank input.
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserServiceByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Binding happens without any field checks. The bean goes straight to the shared save with
        // the dealer quality code and true as the last flag, the same arguments
        // saveUserDealerByUser uses.
        UmUserDomainBean umUserDomainBean =
            JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.DEALER.getCode(), true);
    }

    /**
     * 平台增加经销商
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserDealerForPlatStr.json", name = "平台增加经销商")
    @ResponseBody
    public HtmlJsonReBean saveUserDealerForPlatStr(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserServiceByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean =
                JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // Email and company name are both mandatory here, because both of them are checked for
        // duplicates below.
        if (StringUtils.isBlank(umUserDomainBean.getUserinfoEmail()) || StringUtils.isBlank(umUserDomainBean.getUserinfoCompname())){
            return new HtmlJsonReBean("error", "邮箱或公司名称为空");
        }
        // A single map is reused for three lookups. tenantCode stays in it throughout, and each
        // filter key is removed before the next one is added, so every query carries exactly one
        // filter besides the tenant.
        Map<String , Object> map = new HashMap<>();
        map.put("tenantCode", getTenantCode(request));

        // The key is spelled "userEmial" and is used as written when querying the user table.
        // Renaming it would change which filter the repository receives.
        map.put("userEmial" , umUserDomainBean.getUserinfoEmail());
        SupQueryResult<UmUserReDomainBean> userResult = userServiceRepository.queryUserPage(map);
        // Removing the user-table key before the userinfo query stops the second query from also
        // carrying the first key.
        map.remove("userEmial");
        map.put("userinfoEmail" , umUserDomainBean.getUserinfoEmail());
        SupQueryResult<UmUserinfoReDomainBean> userinfoSupResult = userServiceRepository.queryUserinfoPage(map);
        // A match in either table counts as a duplicate. For example, if the user table has no row
        // for the address but one userinfo row uses it, the request still fails with the
        // email-exists error.
        if ((null != userResult && ListUtil.isNotEmpty(userResult.getList())) || (null!=userinfoSupResult && ListUtil.isNotEmpty(userinfoSupResult.getList()) )){
            return new HtmlJsonReBean("error", "邮箱已存在");
        }
        // After this removal the company-name query is filtered only by tenant and name. An exact
        // or fuzzy match is left to the repository.
        map.remove("userinfoEmail");
        map.put("userinfoCompname" , umUserDomainBean.getUserinfoCompname());
        SupQueryResult<UmUserinfoReDomainBean> compnameResult = userServiceRepository.queryUserinfoPage(map);
        if (null != compnameResult && ListUtil.isNotEmpty(compnameResult.getList())){
            return new HtmlJsonReBean("error", "公司名称重复");
        }
        // copyUserQua appends department-ancestry entries to the bean's qualification list before
        // the shared save. It returns the bean unchanged if there are no qualification entries.
        umUserDomainBean = copyUserQua(request , umUserDomainBean);
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.DEALER.getCode(), true);
    }

    /**
     * 平台增加经销商 不涉及邮箱保存验证
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserDealerForPlatStrNotEmail.json", name = "平台增加经销商 不涉及邮箱保存验证")
    @ResponseBody
    public HtmlJsonReBean saveUserDealerForPlatStrNotEmail(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserServiceByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean =
                JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // This variant checks only the company name. Email is not required and is not checked for
        // duplicates.
        if ( StringUtils.isBlank(umUserDomainBean.getUserinfoCompname())){
            return new HtmlJsonReBean("error", "公司名称为空");
        }
        Map<String , Object> map = new HashMap<>();
        map.put("tenantCode", getTenantCode(request));

        // Duplicate check on company name within the current tenant. Any returned row blocks the
        // save.
        map.put("userinfoCompname" , umUserDomainBean.getUserinfoCompname());
        SupQueryResult<UmUserinfoReDomainBean> compnameResult = userServiceRepository.queryUserinfoPage(map);
        if (null != compnameResult && ListUtil.isNotEmpty(compnameResult.getList())){
            return new HtmlJsonReBean("error", "公司名称重复");
        }
        umUserDomainBean = copyUserQua(request , umUserDomainBean);
        // copyUserQua returns null when the department or any of its three ancestors cannot be
        // found, so the save is abandoned with a department-missing message.
        if (null == umUserDomainBean) {
            return new HtmlJsonReBean("error", "部门不存在");
        }
        // The data state is set to 4 before saving. 4 is also the state that
        // updateUserDealerByEmployee requires, through getDataState, before it will activate a
        // record.
        umUserDomainBean.setUserinfoDataState(4);
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.DEALER.getCode(), true);
    }

    /**
     * 增加经销商会员
     *
     * @param request
     * @param umUserDomainBean
     * @return
     */
    @RequestMapping(value = "saveUserDealer.json", name = "增加经销商会员")
    @ResponseBody
    public HtmlJsonReBean saveUserDealer(HttpServletRequest request, UmUserDomainBean umUserDomainBean) {
        // The bean here is bound by Spring from request parameters rather than from a JSON string.
        // The session check below therefore comes after this null check.
        if (null == umUserDomainBean) {
            logger.error(CODE + ".saveUserDealer", "umUserDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        UserSession userSession = getUserSession(request);
        // A logged-in session with a non-blank userPcode is required, because that code becomes
        // the new dealer's parent.
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserStore", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // The new dealer is attached to the session user: parent code from userPcode, parent name
        // from the session's merberCompname. Tenant comes from the request.
        umUserDomainBean.setUserinfoParentCode(userSession.getUserPcode());
        umUserDomainBean.setUserinfoParentName(userSession.getMerberCompname());
        umUserDomainBean.setTenantCode(tenantCode);
        // userType is fixed at 0 and quality at dealer. Any such values sent by the client are
        // overwritten.
        umUserDomainBean.setUserType(0);
        umUserDomainBean.setUserinfoQuality(MemQua.DEALER.getCode());
        // This path saves through sendOpenUserinfo instead of the inherited saveUserStoreCommon
        // used by the platform endpoints.
        return userServiceRepository.sendOpenUserinfo(umUserDomainBean);
    }

    /**
     * 注册（需要审核）经销商会员
     *
     * @param request
     * @param userinfoJosn
     * @param code
     * @return
     */
    @RequestMapping(value = "saveUserDealerByQuality.json", name = "注册（需要审核）经销商会员")
    @ResponseBody
    public HtmlJsonReBean saveUserDealerByQuality(HttpServletRequest request, String userinfoJosn, String code) {
        // The verification code is mandatory along with the JSON, since it is handed on to
        // checkAndCodeVerification.
        if (StringUtils.isBlank(userinfoJosn) || StringUtils.isBlank(code)) {
            logger.error(CODE + ".saveUserGroupByQuality", "null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean =
            JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // Builds exactly one application entry, type 0 with the dealer quality code and name. It
        // replaces any application list that came in the JSON.
        UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
        umUserinfoapplyDomain.setUserinfoapplyType(0);
        umUserinfoapplyDomain.setQualityCode(MemQua.DEALER.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.DEALER.getName());
        List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
        umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
        umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
        // Verification and saving happen in the inherited checkAndCodeVerification, called with
        // the dealer quality code.
        return checkAndCodeVerification(request, umUserDomainBean, code, MemQua.DEALER.getCode());
    }

    /**
     * 注册（需要审核不添加资质）经销商会员
     *
     * @param request
     * @param userinfoJosn
     * @param code
     * @return
     */
    @RequestMapping(value = "registerUserDealerByQuality.json", name = "注册（需要审核不添加资质）经销商会员")
    @ResponseBody
    public HtmlJsonReBean registerUserDealerByQuality(HttpServletRequest request, String userinfoJosn, String code) {
        if (StringUtils.isBlank(userinfoJosn) || StringUtils.isBlank(code)) {
            logger.error(CODE + ".registerUserDealerByQuality", "null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean =
            JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            logger.error(CODE + ".registerUserDealerByQuality", "null");
            return new HtmlJsonReBean("error", "数据参数类型错误");
        }
        // Checks company name and phone for duplicates before anything is built. The two trailing
        // nulls leave the check's other criteria unused.
        HtmlJsonReBean htmlJsonReBean = check(request, umUserDomainBean.getUserinfoCompname(),umUserDomainBean.getUserPhone(), null, null);
        // The code continues only when the check returned a bean whose sysRecode is not "error".
        // Otherwise the check's own result, which may be null, goes back to the caller unchanged.
        if (null != htmlJsonReBean && !"error".equals(htmlJsonReBean.getSysRecode())) {
            // The application entry is type 0, like saveUserDealerByQuality, but carries no
            // quality code or name.
            UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
            umUserinfoapplyDomain.setUserinfoapplyType(0);
            List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
            umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
            umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
            // Passes the literal "quali" instead of the dealer quality code, so the helper
            // receives a different quality argument from the other registration paths.
            return checkAndCodeVerification(request, umUserDomainBean, code, "quali");
        }
        return htmlJsonReBean;
    }
    /**
     * 邮箱注册（需要审核）经销商会员
     *
     * @param request
     * @param userinfoJosn
     * @param code
     * @return
     */
    @RequestMapping(value = "saveUserDealerByQualityStr.json", name = "邮箱注册（需要审核）经销商会员")
    @ResponseBody
    public HtmlJsonReBean saveUserDealerByQualityStr(HttpServletRequest request, String userinfoJosn, String code) {
        if (StringUtils.isBlank(userinfoJosn) || StringUtils.isBlank(code)) {
            logger.error(CODE + ".saveUserGroupByQuality", "null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean =
                JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            logger.error(CODE + ".saveUserGroupByQuality", "umUserDomainBean is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // copyUserQua runs before the company-name check. A missing department is therefore
        // reported even when the company name is also blank.
        umUserDomainBean = copyUserQua(request , umUserDomainBean);
        if (null == umUserDomainBean) {
            return new HtmlJsonReBean("error", "部门不存在");
        }
        if (StringUtils.isBlank(umUserDomainBean.getUserinfoCompname())){
            return new HtmlJsonReBean("error", "公司名为空");
        }
        // assemMapParam starts from the request's own parameters, so any other filters the client
        // sent also apply to this duplicate query.
        Map<String , Object> par = assemMapParam(request);
        par.put("userinfoCompname" , umUserDomainBean.getUserinfoCompname());
        SupQueryResult<UmUserinfoReDomainBean> supResult = userServiceRepository.queryUserinfoPage(par);
        // Logs the query result at error level even when nothing is wrong. The following log
        // records the clashing companies as JSON when a duplicate is found.
        logger.error("supResult" + supResult);
        if (null != supResult && ListUtil.isNotEmpty(supResult.getList())){
            logger.error("已有公司为：" +JsonUtil.buildNormalBinder().toJson(supResult.getList()));
            return new HtmlJsonReBean("error", "公司名已存在");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
        // Application type 1 marks this email registration. The other registration endpoints in
        // this class use type 0.
        umUserinfoapplyDomain.setUserinfoapplyType(1);
        umUserinfoapplyDomain.setQualityCode(MemQua.DEALER.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.DEALER.getName());
        List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
        umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
        umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
        // With a department code, the dealer is placed under that department's company. Company
        // code comes from the company, and parent code and name come from the company's userinfo
        // code and company name. Without a department code these fields keep whatever the JSON
        // supplied.
        if (StringUtils.isNotBlank(umUserDomainBean.getDepartCode())){
            OrgDepartReDomain orgDepartReDomain = orgDepartServiceRepository.getDepartByCode(getTenantCode(request),umUserDomainBean.getDepartCode());
            // The error messages at this line and at 312 are the names of the missing objects, not
            // user-facing text.
            if (null==orgDepartReDomain){
                return new HtmlJsonReBean("error","orgDepartReDomain");
            }
            OrgCompanyReDomain orgCompanyReDomain =  orgCompanyServiceRepository.getCompanyByCode(getTenantCode(request) , orgDepartReDomain.getCompanyCode());
            if (null == orgCompanyReDomain){
                return new HtmlJsonReBean("error", "orgCompanyReDomain");
            }
            umUserDomainBean.setCompanyCode(orgCompanyReDomain.getCompanyCode());
            umUserDomainBean.setUserinfoParentCode(orgCompanyReDomain.getUserinfoCode());
            umUserDomainBean.setUserinfoParentName(orgCompanyReDomain.getCompanyName());
        }
        // Delegates to the plural checkAndCodeVerifications, a different helper from the singular
        // one used by saveUserDealerByQuality.
        return checkAndCodeVerifications(request, umUserDomainBean, code, MemQua.DEALER.getCode());
    }

    /**
     * 经销商（修改）申请资质
     *
     * @param request
     * @param paramStr
     * @return
     */
    @RequestMapping(value = "saveDealerUserinfoapply.json", name = "修改经销商申请资质")
    @ResponseBody
    public HtmlJsonReBean saveDealerUserinfoapply(HttpServletRequest request, String paramStr) {
        // Only a null string is rejected here, not a blank one. The userinfoCode check after
        // binding is what actually requires content.
        if (null == paramStr) {
            logger.error(CODE + ".saveDealerUserinfoapply", "paramStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain =
            JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            logger.error(CODE + ".saveDealerUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Passes true as the last flag. saveUserinfoapplyByDealer makes the same call with false,
        // and that flag is the only difference between the two endpoints.
        return saveUserinfoapplyCom(request, umUserinfoapplyDomain, MemQua.DEALER.getCode(), true);
    }

    /**
     * 经销商（修改）申请资质
     *
     * @param request
     * @param paramStr
     * @return
     */
    @RequestMapping(value = "saveDealerUserinfoapplyNew.json", name = "修改经销商申请资质")
    @ResponseBody
    public HtmlJsonReBean saveDealerUserinfoapplyNew(HttpServletRequest request, String paramStr) {
        // Logs the raw request payload at error level before any check.
        logger.error(CODE + ".saveDealerUserinfoapplyNew.param", paramStr);
        if (StringUtils.isBlank(paramStr)) {
            logger.error(CODE + ".saveDealerUserinfoapply", "paramStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The same JSON is bound twice: once as a userinfo bean to update the member record, and
        // later as an application bean to file the request.
        UmUserinfoDomainBean umUserinfoDomain = JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoDomainBean.class);
        umUserinfoDomain.setTenantCode(getTenantCode(request));
        // The existing record is fetched by code so that its id can be copied onto the bound bean,
        // which the update call then uses.
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserInfoByUserinfoCode(umUserinfoDomain.getUserinfoCode(),getTenantCode(request));
        if (null == umUserinfoReDomainBean) {
            logger.error(CODE + ".saveDealerUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        logger.error(CODE + ".getUserinfoId", umUserinfoReDomainBean.getUserinfoId());
        umUserinfoDomain.setUserinfoId(umUserinfoReDomainBean.getUserinfoId());
        // userinfoType 1 here, and 2 in the ByQui variant, select which branch
        // getUserinfoapplyStateAndAuth takes when it later reports audit status.
        umUserinfoDomain.setUserinfoType(1);
        // The update runs before the application JSON is validated, and its result is not
        // inspected. An early return at 373 comes after this write.
        userServiceRepository.updateUserinfoBean(umUserinfoDomain);
        UmUserinfoapplyDomain umUserinfoapplyDomain =
                JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            logger.error(CODE + ".saveDealerUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The quality name "认证" set here is the value getUserinfoapplyStateAndAuth filters on when
        // it finds the latest certification application.
        umUserinfoapplyDomain.setQualityName("认证");
        umUserinfoapplyDomain.setUserNickname(umUserinfoDomain.getUserinfoCorp());
        // The user's corporate name becomes the application's nickname. The shared New helper is
        // called with false as its last flag.
        return saveUserinfoapplyComNew(request, umUserinfoapplyDomain, MemQua.DEALER.getCode(), false);
    }

    /**
     * 经销商（修改）申请资质
     *
     * @param request
     * @param paramStr
     * @return
     */
    @RequestMapping(value = "saveDealerUserinfoapplyNewByQui.json", name = "修改经销商申请资质")
    @ResponseBody
    public HtmlJsonReBean saveDealerUserinfoapplyNewByQui(HttpServletRequest request, String paramStr) {
        if (null == paramStr) {
            logger.error(CODE + ".saveDealerUserinfoapply", "paramStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoDomainBean umUserinfoDomain = JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoDomainBean.class);
        umUserinfoDomain.setTenantCode(getTenantCode(request));
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserInfoByUserinfoCode(umUserinfoDomain.getUserinfoCode(),getTenantCode(request));
        if (null == umUserinfoReDomainBean) {
            logger.error(CODE + ".saveDealerUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Same flow as saveDealerUserinfoapplyNew, but sets userinfoType 2 and files the
        // application under "授权", which getUserinfoapplyStateAndAuth queries only for type 2
        // members.
        logger.error(CODE + ".getUserinfoId", umUserinfoReDomainBean.getUserinfoCode());
        umUserinfoDomain.setUserinfoId(umUserinfoReDomainBean.getUserinfoId());
        umUserinfoDomain.setUserinfoType(2);
        userServiceRepository.updateUserinfoBean(umUserinfoDomain);
        UmUserinfoapplyDomain umUserinfoapplyDomain =
                JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            logger.error(CODE + ".saveDealerUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // "授权" is the second-stage application that getUserinfoapplyStateAndAuth looks up only
        // after the "认证" application has data state 1.
        umUserinfoapplyDomain.setQualityName("授权");
        umUserinfoapplyDomain.setUserNickname(umUserinfoDomain.getUserinfoCorp());
        return saveUserinfoapplyComNew(request, umUserinfoapplyDomain, MemQua.DEALER.getCode(), false);
    }


    /**
     * 添加经销商申请资质（不更改userInfo状态）
     *
     * @param request
     * @param paramStr
     * @return
     */
    @RequestMapping(value = "saveUserinfoapplyByDealer.json", name = "添加经销商申请资质（不更改userInfo状态）")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoapplyByDealer(HttpServletRequest request, String paramStr) {
        if (null == paramStr) {
            logger.error(CODE + ".saveDealerUserinfoapply", "paramStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain =
            JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            logger.error(CODE + ".saveDealerUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Identical to saveDealerUserinfoapply except for the final false argument to
        // saveUserinfoapplyCom.
        return saveUserinfoapplyCom(request, umUserinfoapplyDomain, MemQua.DEALER.getCode(), false);
    }

    /**
     * 判断注册信息是否重复
     *
     * @param request
     * @param userinfoCompname
     * @param userPhone
     * @return
     */
    @RequestMapping(value = "dealerJudgeRegister.json", name = "判断注册信息是否重复")
    @ResponseBody
    public HtmlJsonReBean dealerJudgeRegister(HttpServletRequest request, String userinfoCompname, String userPhone) {
        // Exposes the inherited duplicate check directly, so a client can test a company name and
        // phone before registering.
        return check(request, userinfoCompname, userPhone, null, null);
    }

    /**
     * 获取经销商会员信息
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "getUserDealer.json", name = "获取经销商会员信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserDealer(Integer userinfoId) {
        // A null id returns null without calling the repository.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".getUserDealer", "param is null");
            return null;
        }
        return userServiceRepository.getUserinfo(userinfoId);
    }

    /**
     * 更新经销商会员
     *
     * @param request
     * @param umUserinfoDomainBean
     * @return
     */
    @RequestMapping(value = "updateUserDealer.json", name = "更新经销商会员")
    @ResponseBody
    public HtmlJsonReBean updateUserDealer(HttpServletRequest request, UmUserinfoDomainBean umUserinfoDomainBean) {
        if (null == umUserinfoDomainBean) {
            logger.error(CODE + ".updateUserDealer", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The tenant code always comes from the request, replacing any tenantCode bound from
        // parameters.
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 删除经销商会员
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "deleteUserDealer.json", name = "删除经销商会员")
    @ResponseBody
    public HtmlJsonReBean deleteUserDealer(Integer userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".deleteUserDealer", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.deleteUserinfo(userinfoId);
    }

    /**
     * 查询经销商会员分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserDealerPage.json", name = "查询经销商会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDealerPage(HttpServletRequest request) {
        // All three dealer list queries (fuzzy, InOc and exact) set order and quality "dealer".
        // Only the fuzzy flag tells the exact variant apart.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "dealer");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 查询经销商会员分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserDealerPageInOc.json", name = "查询经销商会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDealerPageInOc(HttpServletRequest request) {
        // Same filter set as queryUserDealerPage, served under a second URL.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "dealer");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 平台查询待审核经销商会员分页列表
     *
     * @param request
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "queryUserDealerPageByApple.json", name = "平台查询待审核经销商会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDealerPageByApple(HttpServletRequest request, String userinfoQuality) {
        // Always queries the dealer quality with no parent filter and data state 4. The
        // userinfoQuality request parameter is not used.
        return queryUserOtherPage(request, MemQua.DEALER.getCode(), null, 4);
    }

    /**
     * Public helper without a request mapping. It requires a session with a userPcode, returning
     * null otherwise. It then adds quality, parent code, tenant and data state to the request's
     * own parameters. A null parent code or state is still put into the map.
     */
    public SupQueryResult<UmUserinfoReDomainBean> queryUserOtherPage(HttpServletRequest request, String userinfoQuality, String userinfoParentCode, Integer dataState) {
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserDealerPageByApple", "userSession is null");
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", userinfoQuality);
            param.put("userinfoParentCode", userinfoParentCode);
            param.put("tenantCode", getTenantCode(request));
            param.put("dataState", dataState);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }


    /**
     * 精确查询经销商会员分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserDealer.json", name = "精确查询经销商会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDealer(HttpServletRequest request) {
        // fuzzy false asks the repository for exact matching on the supplied filters.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
            param.put("userinfoQuality", "dealer");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 启用经销商会员
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "enableUserDealer.json", name = "启用经销商会员")
    @ResponseBody
    public HtmlJsonReBean updateUserDealerState(String userinfoId) {
        // Integer.valueOf throws NumberFormatException for a non-numeric id, so only blank input
        // gets the error bean.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".updateUserDealerState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Passes 0 then -1. The stop endpoints pass the same pair reversed, -1 then 0, and the
        // enable and stop pairs repeat for the ByPlat and ByUser URLs.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }

    /**
     * 停用经销商会员
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "stoppedUserDealer.json", name = "停用经销商会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUserDealer(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".stoppedUserDealer", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Reverse of the enable call: -1 then 0, with no extra map.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
    }

    /**
     * 分配经销商给用户
     *
     * @param request
     * @param userinfoapplyjson
     * @return
     */
    @RequestMapping(value = "updateUserinfoByDealerToUser.json", name = "分配经销商给用户")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoByDealerToUser(HttpServletRequest request, String userinfoapplyjson) {
        if (StringUtils.isBlank(userinfoapplyjson)) {
            logger.error(CODE + ".updateUserinfoByDealerToUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".updateUserinfoByDealerToUser", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain =
            JsonUtil.buildNormalBinder().getJsonToObject(userinfoapplyjson, UmUserinfoapplyDomain.class);
        // && binds tighter than ||, so this rejects a null bean or one where both userinfoCode and
        // userinfoParentCode are blank. Either code alone is enough to pass.
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode()) && StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoParentCode())) {
            logger.error(CODE + ".updateUserinfoByDealerToUser", "umUserinfoDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        umUserinfoapplyDomain.setTenantCode(getTenantCode(request));
        // The tenant is set from the request before the repository reassigns the parent code of
        // the application.
        return userServiceRepository.updateUserinfoapplyParentCode(umUserinfoapplyDomain);
    }


    /**
     * 查询租户下经销商会员分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserDealerPageByPlat.json", name = "查询租户下经销商会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDealerPageByPlat(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        // The file name and the excelTemplate "inFoPg" go to queryUserinfoPageComes. "inFoPg" is
        // also one of the template names that makeExcelData branches on.
        String fileName = "门店列表";
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "dealer");
            param.put("excelTemplate", "inFoPg");
            // When the client gives no exact dataState, the query is limited to states 0, -1 and 4
            // through dataStateStr.
            if (null == param.get("dataState")) {
                param.put("dataStateStr", "0,-1,4");
            }
        }
        return queryUserinfoPageComes(request, fileName, param);
    }

    /**
     * 启用经销商会员
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "enableUserDealerByPlat.json", name = "启用经销商会员")
    @ResponseBody
    public HtmlJsonReBean enableUserDealerByPlat(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".enableUserDealerByPlat", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }

    /**
     * 停用经销商会员
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "stoppedUserDealerByPlat.json", name = "停用经销商会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUserDealerByPlat(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".stoppedUserDealerByPlat", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
    }

    /**
     * 平台增加经销商
     *
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserDealerByPlat.json", name = "平台增加经销商")
    @ResponseBody
    public HtmlJsonReBean saveUserDealerByPlat(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserServiceByBus", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.DEALER.getCode(), false);
    }

    /**
     * 更新经销商会员
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "updateUserDealerByPlat.json", name = "更新经销商会员")
    @ResponseBody
    public HtmlJsonReBean updateUserDealerByPlat(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".updateUserDealerByPlat", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 查询登录用户下经销商会员分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserDealerPageByUser.json", name = "查询登录用户下经销商会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDealerPageByUser(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        String fileName = "门店列表";
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "dealer");
            // Limits results to dealers whose parent is the session user. The template
            // "retailerShop" selects the matching makeExcelData branch.
            param.put("userinfoParentCode", userSession.getUserPcode());
            param.put("excelTemplate" ,"retailerShop");
            if (null == param.get("dataState")) {
                param.put("dataStateStr", "0,-1,4");
            }
        }
        logger.error(CODE + ".queryUserDealerPageByUser", "param is null");
        return queryUserinfoPageComes(request, fileName, param);
    }

    /**
     * 查詢操作員下的門店信息
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryDealerInfoByUser.json", name = "查詢操作員下的门店信息")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryDealerInfoByUser(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // First finds customer-employee relation rows with the request's parameters. Each
        // relation's userinfoCode is then expanded into full userinfo rows.
        SupQueryResult<CtCustrelEmpReDomain> ctSupQueryResult = userServiceRepository.queryCustrelEmpPage(param);
        // No relations yields a fresh empty result rather than null.
        if (null == ctSupQueryResult || ListUtil.isEmpty(ctSupQueryResult.getList())) {
            logger.error(CODE + ".queryDealerInfoByUser.ctSupQueryResult", param.toString());
            return new SupQueryResult<>();
        }
        List<UmUserinfoReDomainBean> umList = new ArrayList<>();
        // A single raw map is reused. Each iteration overwrites userinfoCode, so buildUserinfo
        // sees only the current relation's code plus the tenant.
        Map invokeMap = new HashMap();
        for (CtCustrelEmpReDomain ctCustrelEmpReDomain : ctSupQueryResult.getList()) {
            invokeMap.put("userinfoCode", ctCustrelEmpReDomain.getUserinfoCode());
            invokeMap.put("tenantCode", getTenantCode(request));
            SupQueryResult<UmUserinfoReDomainBean> umSupQueryResult = buildUserinfo(invokeMap);
            // Relations whose userinfo lookup is empty are logged and skipped. The remaining
            // relations are still processed.
            if (null == umSupQueryResult || ListUtil.isEmpty(umSupQueryResult.getList())) {
                logger.error(CODE + ".queryDealerInfoByUser.umSupQueryResult.null", param.toString());
                continue;
            }
            umList.addAll(umSupQueryResult.getList());
        }
        SupQueryResult supQueryResult = new SupQueryResult();
        supQueryResult.setList(umList);
        // The total is the number of collected rows, not a database count. For example, three
        // relations yielding one, zero and two rows give total 3. Paging from the request applies
        // to the relation query, not to this list.
        supQueryResult.setTotal(umList.size());
        return supQueryResult;
    }

    /**
     * 启用经销商会员
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "enableUserDealerByUser.json", name = "启用经销商会员")
    @ResponseBody
    public HtmlJsonReBean enableUserDealerByUser(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".enableUserDealerByUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }

    /**
     * 停用经销商会员
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "stoppedUserDealerByUser.json", name = "停用经销商会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUserDealerByUser(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".stoppedUserDealerByPlat", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
    }

    /**
     * 增加经销商（用户）
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserDealerByUser.json", name = "增加经销商(用户)")
    @ResponseBody
    public HtmlJsonReBean saveUserDealerByUser(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserServiceByUser", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // Same call as saveUserDealerForPlat: the bound bean saved with dealer quality and true,
        // without field checks.
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.DEALER.getCode(), true);
    }

    /**
     * 更新经销商会员（用户）
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "updateUserDealerByUser.json", name = "更新经销商会员（用户）")
    @ResponseBody
    public HtmlJsonReBean updateUserDealerByUser(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".updateUserDealerByUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 查询登录用户下经销商会员分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserDealerPageByApply.json", name = "查询登录用户下经销商会员分页列表（审核）")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDealerPageByApply(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        String fileName = "门店入驻申请";
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "dealer");
            param.put("excelTemplate" ,"retailerApplication");
            if (null == param.get("dataState")) {
                // Application-stage lists default to data states 1, 2 and 3, unlike the member
                // lists, which default to 0, -1 and 4.
                param.put("dataStateStr", "1,2,3");
            }
            param.put("userinfoParentCode", userSession.getUserPcode());
        }
        return queryUserinfoPageComes(request, fileName, param);
    }

    /**
     * 查询登录用户下经销商会员分页列表总数
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserDealerNumByApply.json", name = "查询登录用户下经销商会员分页列表（审核）")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDealerNumByApply(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "dealer");
            param.put("excelTemplate" ,"retailerApplication");
            if (null == param.get("dataState")) {
                param.put("dataStateStr", "1,2,3");
            }
            param.put("userinfoParentCode", userSession.getUserPcode());

        }
        // Runs the same filtered query as queryUserDealerPageByApply but returns only the paging
        // metadata.
        SupQueryResult<UmUserinfoReDomainBean> supQueryResult = userServiceRepository.queryUserinfoPage(param);
        if (null == supQueryResult || ListUtil.isEmpty(supQueryResult.getList())) {
            return new SupQueryResult<UmUserinfoReDomainBean>();
        } else {
            // The row list is cleared so that only counts go back. An empty result is replaced by
            // a fresh SupQueryResult instead.
            supQueryResult.setList(null);
        }
        return supQueryResult;
    }

    /**
     * 查询经销商会员分页列表（分配）
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserDealerPageByAllot.json", name = "查询经销商会员分页列表（分配）")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDealerPageByAllot(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        String fileName = "门店入驻申请列表";
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "dealer");
            // Same application-state defaults as the user-scoped list, but with no parent filter
            // and the "inFoApplicationPg" template, which makes one export row per application.
            param.put("excelTemplate", "inFoApplicationPg");
            if (null == param.get("dataState")) {
                param.put("dataStateStr", "1,2,3");
            }
        }
        return queryUserinfoPageComes(request, fileName, param);
    }

    /**
     * 查询经销商会员分页列表（启用）
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserDealerPageStartUsing.json", name = "查询经销商会员分页列表（启用）")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserDealerPageStartUsing(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "dealer");
            //查询启用的门店
            param.put("dataState", "0");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 分配店铺给用户
     *
     * @param request
     * @param userinfojson
     * @return
     */
    @RequestMapping(value = "updateUserinfoDealerToUserByPlat.json", name = "分配店铺给用户")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoDealerToUserByPlat(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".updateUserinfoDealerToUserByPlat", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".updateUserinfoDealerToUserByPlat", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // Elements are bound as UmUserinfoReDomainBean. updateUserinfoDealerToUser shows that this
        // type is accepted where UmUserinfoDomainBean is expected, which is what lets the raw cast
        // feed the loop.
        List<UmUserinfoDomainBean> umUserinfoDomainBeanList = (List) JsonUtil.buildNormalBinder().getJsonToList(userinfojson, UmUserinfoReDomainBean.class);
        // For an empty list this default bean is what gets returned.
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        String tenantCode = getTenantCode(request);
        for (UmUserinfoDomainBean umUserinfoDomainBean : umUserinfoDomainBeanList) {
            htmlJsonReBean = updateUserinfoCom(umUserinfoDomainBean, tenantCode);
            // Stops at the first failed assignment and returns that result. Records already
            // updated earlier in the loop stay updated.
            if (null == htmlJsonReBean || !htmlJsonReBean.isSuccess()) {
                return htmlJsonReBean;
            }
        }
        return htmlJsonReBean;
    }


    /**
     * 分配店铺给用户（单个）
     *
     * @param request
     * @param userinfojson
     * @return
     */
    @RequestMapping(value = "updateUserinfoDealerToUser.json", name = "分配店铺给用户(单个)")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoDealerToUser(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".updateUserinfoDealerToUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".updateUserinfoDealerToUser", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // Single-record form of the batch endpoint above. It shares the same session check and the
        // same updateUserinfoCom.
        UmUserinfoReDomainBean userinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfojson, UmUserinfoReDomainBean.class);
        String tenantCode = getTenantCode(request);
        return updateUserinfoCom(userinfoDomainBean, tenantCode);
    }

    /**
     * Assigns one dealer record to a parent user. It looks up the parent by userinfoParentCode and
     * the target by userinfoCode, and both must exist. It writes back the freshly fetched target
     * record, so fields in the incoming bean other than the two codes are ignored.
     */
    private HtmlJsonReBean updateUserinfoCom(UmUserinfoDomainBean umUserinfoDomainBean, String tenantCode) {
        if (null == umUserinfoDomainBean || StringUtils.isBlank(umUserinfoDomainBean.getUserinfoCode()) && StringUtils.isBlank(umUserinfoDomainBean.getUserinfoParentCode())) {
            logger.error(CODE + ".updateUserinfoByStoreToUser", "umUserinfoDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(umUserinfoDomainBean.getUserinfoParentCode(), tenantCode);
        if (null == umUserinfoReDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未找到选择用户");
        }
        UmUserinfoReDomainBean umUserinfo = userServiceRepository.getUserinfoByCode(umUserinfoDomainBean.getUserinfoCode(), tenantCode);
        if (null == umUserinfo) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未找到分配用户");
        }
        // The parent's company name and code are copied onto the target record. The assigned flag
        // is set next.
        umUserinfo.setUserinfoParentName(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfo.setUserinfoParentCode(umUserinfoReDomainBean.getUserinfoCode());
        //1-已分配
        umUserinfo.setUserinfoTestsync(1);
        return userServiceRepository.updateUserinfo(umUserinfo);
    }

    /**
     * 经销商会员待分配
     * @return
     */
    @RequestMapping(value = "updateUserinfoDealerWait.json", name = "经销商会员待分配")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoDealerWait(HttpServletRequest request , String userinfoCodes) {
        if (StringUtils.isBlank(userinfoCodes)) {
            logger.error(CODE + ".updateUserinfoDealerToUserByPlat", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        String tenantCode = getTenantCode(request);
        // split drops trailing empty strings, so "a,b," updates a and b. "a,,b" updates a and then
        // fails on the empty middle entry, and a stays updated.
        String[] idStr = userinfoCodes.split(",");
        for (String userinfoCode : idStr) {
            if (StringUtils.isBlank(userinfoCode)) {
                logger.error(CODE + ".updateUserinfoByStoreToUser", "umUserinfoDomainBean is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
            }
            UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
            if (null == umUserinfoReDomainBean) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未找到选择用户");
            }
            // Only records marked -1 are reset to 0 with their parent cleared. Every other record
            // is written back unchanged.
            if (null != umUserinfoReDomainBean.getUserinfoTestsync() && -1 == umUserinfoReDomainBean.getUserinfoTestsync()) {
                umUserinfoReDomainBean.setUserinfoTestsync(0);
                umUserinfoReDomainBean.setUserinfoParentName(null);
                umUserinfoReDomainBean.setUserinfoParentCode(null);
            }
            // Only the last record's update result is returned. Results of earlier updates are
            // overwritten.
            htmlJsonReBean = userServiceRepository.updateUserinfo(umUserinfoReDomainBean);
        }
        return htmlJsonReBean;
    }


    /**
     * 经销商会员不分配
     * @return
     */
    @RequestMapping(value = "updateUserinfoDealerNo.json", name = "经销商会员不分配")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoDealerNo(HttpServletRequest request , String userinfoCodes) {
        if (StringUtils.isBlank(userinfoCodes)) {
            logger.error(CODE + ".updateUserinfoDealerToUserByPlat", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        String tenantCode = getTenantCode(request);
        String[] idStr = userinfoCodes.split(",");
        for (String userinfoCode : idStr) {
            if (StringUtils.isBlank(userinfoCode)) {
                logger.error(CODE + ".updateUserinfoByStoreToUser", "umUserinfoDomainBean is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
            }
            UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
            if (null == umUserinfoReDomainBean) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未找到选择用户");
            }
            // Unmarked (null) or 0 records become -1 with their parent cleared. A record already
            // at 1, set by updateUserinfoCom, keeps its assignment.
            if (null == umUserinfoReDomainBean.getUserinfoTestsync() || 0 == umUserinfoReDomainBean.getUserinfoTestsync()) {
                umUserinfoReDomainBean.setUserinfoTestsync(-1);
                umUserinfoReDomainBean.setUserinfoParentName(null);
                umUserinfoReDomainBean.setUserinfoParentCode(null);
            }
            htmlJsonReBean = userServiceRepository.updateUserinfo(umUserinfoReDomainBean);
        }
        return htmlJsonReBean;
    }
    /**
     * 经销商会员审核成功
     *
     * @param userinfoId
     * @param memo
     * @return
     */
    @RequestMapping(value = "updateUserDealerApplyTrue.json", name = "经销商会员审核成功")
    @ResponseBody
    public HtmlJsonReBean updateUserDealerApplyTrue(String userinfoId ,String memo) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".stoppedUserDealerByPlat", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        Map<String, Object> map = new HashMap<>();
        // The memo travels in the extra map of the state change, so the reviewer's note is stored
        // with the approval.
        map.put("memo", memo);
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 2, 1, map);
    }

    /**
     * 经销商会员审核失败
     *
     * @param userinfoId
     * @param memo
     * @return
     */
    @RequestMapping(value = "updateUserDealerApplyFalse.json", name = "经销商会员审核失败")
    @ResponseBody
    public HtmlJsonReBean updateUserDealerApplyFalse(String userinfoId ,String memo) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".stoppedUserDealerByPlat", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("memo", memo);
        // Same call as the approval above, but with 3 in place of 2. The memo goes along the same
        // way.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 3, 1, map);
    }

    /**
     * 注册（需要分配）经销商
     */
    @RequestMapping(value = "saveUserDealerToAllot.json", name = "注册（需要分配）经销商")
    @ResponseBody
    public HtmlJsonReBean saveUserDealerToAllot(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserDealerToAllot", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean =
                JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // The contact phone is mandatory because it feeds the login phone, the telephone and the
        // phone lookup below.
        if (null == umUserDomainBean || StringUtils.isBlank(umUserDomainBean.getUserinfoConPhone())) {
            logger.error(CODE + ".saveUserDealerToAllot", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数错误");
        }
        Map<String , Object> map = new HashMap<>();
        map.put("userPhone" , umUserDomainBean.getUserinfoConPhone());
        map.put("tenantCode" , getTenantCode(request));
        SupQueryResult<UmUserReDomainBean> supQueryResult = userServiceRepository.queryUserPage(map);
        // The contact phone becomes the login phone only when the lookup succeeded and found no
        // user with that phone. If a user already has it, userPhone keeps whatever the JSON held.
        if (null!=supQueryResult && ListUtil.isEmpty(supQueryResult.getList())){
            umUserDomainBean.setUserPhone(umUserDomainBean.getUserinfoConPhone());
        }
        // The corporate name fills in the nickname only when no nickname was supplied.
        if (StringUtils.isNotBlank(umUserDomainBean.getUserinfoCorp()) && StringUtils.isBlank(umUserDomainBean.getUserNickname())) {
            umUserDomainBean.setUserNickname(umUserDomainBean.getUserinfoCorp());
        }
        umUserDomainBean.setUserTel(umUserDomainBean.getUserinfoConPhone());
        // Data state 1 puts the new dealer among the states 1, 2 and 3 that the application lists
        // show by default.
        umUserDomainBean.setUserinfoDataState(1);
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.DEALER.getCode(), false);
    }

    /**
     * 经销商添加销售代表
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "updateUserDealerByEmployee.json", name = "经销商添加销售代表")
    @ResponseBody
    public HtmlJsonReBean updateUserDealerByEmployee(HttpServletRequest request, String userinfoJosn, String userinfoConPhone) {
        if (StringUtils.isBlank(userinfoJosn) || StringUtils.isBlank(userinfoConPhone)) {
            logger.error(CODE + ".updateUserDealerByEmployee", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
        }
        UmUserinfoDomainBean umUserinfoDomainBean =
                JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        if (null == umUserinfoDomainBean || StringUtils.isBlank(umUserinfoDomainBean.getUserinfoCode()) || StringUtils.isBlank(umUserinfoDomainBean.getEmployeeCode())) {
            logger.error(CODE + ".updateUserDealerByEmployee.umUserinfoDomainBean", JsonUtil.buildNormalBinder().toJson(userinfoJosn));
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
        }
        String tenantCode = getTenantCode(request);
        // The random code is stored in the shared cache under "<phone>-<tenant>", for example
        // "p-t" for phone p and tenant t. This happens before the record checks, so the code is
        // cached even when the request then fails.
        String randomcode = RandomUtils.generateRandom(6, 2);
        SupDisUtil.set(userinfoConPhone + "-" + tenantCode, randomcode);
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(umUserinfoDomainBean.getUserinfoCode(), tenantCode);
        if (null == userinfo) {
            logger.error(CODE + ".updateUserDealerByEmployee.userinfo", umUserinfoDomainBean.getUserinfoCode());
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数错误");
        }
        // Only records in data state 4, as created by saveUserDealerForPlatStrNotEmail, can be
        // activated here. Any other state returns "状态错误".
        if (4 != userinfo.getDataState()) {
            logger.error(CODE + ".updateUserDealerByEmployee.userinfo.datastate", JsonUtil.buildNormalBinder().toJson(userinfo));
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "状态错误");
        }
        // The employee code, name and a current timestamp are passed as extras with the state
        // change from 4 to 0.
        Map<String, Object> map = new HashMap<>();
        map.put("employeeCode", umUserinfoDomainBean.getEmployeeCode());
        map.put("employeeName", umUserinfoDomainBean.getEmployeeName());
        map.put("userinfoEdate" , new Date());
        HtmlJsonReBean htmlJsonReBean = userServiceRepository.updateUserinfoState(userinfo.getUserinfoId(), 0,
                4, map);
        if (null == htmlJsonReBean || !htmlJsonReBean.isSuccess()) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "操作失败");
        }
        // Qualification rows are saved only after a successful state change. Their save result
        // does not affect the response.
        makeQuaDomain(umUserinfoDomainBean);
        // On success the response carries the generated code that was cached for the phone.
        return new HtmlJsonReBean(randomcode);
    }

        /**
         * Converts each incoming qualification row to the writable domain type by copying
         * properties, then saves the whole batch at once. An empty list saves nothing. A copy
         * failure on any row returns before the batch call, so either all rows are saved or none
         * are.
         */
        private void makeQuaDomain (UmUserinfoDomainBean umUserinfoDomainBean){
            if (ListUtil.isEmpty(umUserinfoDomainBean.getUmUserinfoQuaDomainList())) {
                return;
            }
            List<UmUserinfoQuaDomain> umUserinfoQuaDomainList = new ArrayList<>();
            for (UmUserinfoQuaReDomain umUserinfoQuaReDomain : umUserinfoDomainBean.getUmUserinfoQuaDomainList()) {
                UmUserinfoQuaDomain umUserinfoQuaDomain = new UmUserinfoQuaDomain();
                try {
                    BeanUtils.copyAllPropertys(umUserinfoQuaDomain, umUserinfoQuaReDomain);
                } catch (Exception e) {
                    logger.error(CODE + ".umUserinfoReDomainBean", "param is null");
                    return;
                }
                umUserinfoQuaDomainList.add(umUserinfoQuaDomain);
            }
            umUserinfoQuaServiceRepository.saveUserinfoQuaBatch(umUserinfoQuaDomainList);
        }

        /**
         * 标准获取资质认证列表
         *
         * @param request
         * @return
         */
        @RequestMapping(value = "queryUserinfoapplyPageStr.json", name = "标准获取资质认证列表")
        @ResponseBody
        public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageStr
        (HttpServletRequest request){
            Map<String, Object> map = assemMapParam(request);
            if (null != map) {
                map.put("order", true);
                map.put("fuzzy", true);
                // When the client gives no qualityCode, the default "designer,producer" string is
                // used as the filter.
                String qualitys = "designer,producer";
                if (null == map.get("qualityCode")) {
                    map.put("qualityCode", qualitys);
                }
            }
            return userServiceRepository.queryUserinfoapplyPage(map);
        }

    /**
     * 注册信息验证
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserInfoByCodeStr.json", name = "注册信息验证")
    @ResponseBody
    public UmUserinfoReDomainBean queryUserInfoByCodeStr
    (HttpServletRequest request, String userinfoCode, String userinfoapplyCode){
        // isEmpty, unlike the isBlank checks elsewhere, lets a whitespace-only code through to the
        // lookup.
        if (StringUtils.isEmpty(userinfoCode)) {
            return null;
        }
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userinfoCode, getTenantCode(request));
        if (null == userinfoByCode) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", getTenantCode(request));
        // The application is attached to the result even if the lookup returned null. Its
        // qualification rows are attached only when both exist.
        UmUserinfoapplyReDomain umUserinfoapplyDomain = userServiceRepository.getUserinfoapplyByCode(getTenantCode(request), userinfoapplyCode);
        userinfoByCode.setUmUserinfoapplyDomain(umUserinfoapplyDomain);
        map.put("userinfoapplyCode", userinfoapplyCode);
        SupQueryResult<UmUserinfoapplyQuaDomain> qlist = userServiceRepository.queryUserinfoapplyQuaPage(map);
        if (null != qlist && ListUtil.isNotEmpty(qlist.getList()) && null != umUserinfoapplyDomain) {
            umUserinfoapplyDomain.setUmUserinfoapplyQuaList(qlist.getList());
        }
        //人员关系
        map.put("userinfoCode", userinfoCode);
        // At this point the map still holds tenantCode and userinfoapplyCode. userPcode is added,
        // so the user query filters on all three, and the first user returned is attached as the
        // member's person.
        map.remove("userinfoapplyType");
        map.remove("userinfoCode");
        map.put("userPcode", userinfoCode);
        SupQueryResult<UmUserReDomainBean> umUserReDomainResult = userServiceRepository.queryUserPage(map);
        if (ListUtil.isNotEmpty(umUserReDomainResult.getList())){
            userinfoByCode.setUmUserReDomainBean(umUserReDomainResult.getList().get(0));
        }
        return userinfoByCode;
    }

    /**
     * 用户资质信息审核失败
     *
     * @param userinfoapplyId
     * @param memo
     * @return
     */
    @RequestMapping(value = "updateUserinfoapplyStateFailStr.json", name = "用户资质信息审核失败状态更新")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyStateFailStr
    (HttpServletRequest request, Integer userinfoapplyId, String memo){
        // Failure review of an application: the shared state helper receives 2 and 0. The
        // T-suffixed variant below makes the same call.
        return updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 2, 0);
    }

    /**
     * 判断用户是否需要添加资质
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryJudgmentToAddQualifications.json", name = "查询判断用户是否需要添加资质")
    @ResponseBody
    public HtmlJsonReBean queryJudgmentToAddQualifications(HttpServletRequest request, Integer userinfoapplyId, String memo) {
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryJudgmentToAddQualifications", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "serSession is null");
        }
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        // The answer defaults to the string "false". It becomes "true" only when the first
        // application returned for the session user has data state 1.
        htmlJsonReBean.setDataObj("false");
        String userinfoCode = userSession.getUserPcode();
        Map<String,Object> param = assemMapParam(request);
        param.put("userinfoCode",userinfoCode);
        logger.error(CODE,"--------------查询判断用户是否需要添加资质-----------------"+param.toString());
        // Which application counts as first depends on the ordering the repository applies to the
        // request's parameters.
        List<UmUserinfoapplyReDomain> umUserinfoapplyReDomains = userServiceRepository.queryUserinfoapplyPage(param).getList();
        if(umUserinfoapplyReDomains == null || ListUtil.isEmpty(umUserinfoapplyReDomains)){
            return htmlJsonReBean;
        }
        if(umUserinfoapplyReDomains.get(0).getDataState() != 1){
            return htmlJsonReBean;
        }
        htmlJsonReBean.setDataObj("true");
        return htmlJsonReBean;
    }

    /**
     * 查询用户资质审核信息运营端
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserinfoapplyTow.json", name = "查询用户资质审核信息运营端")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyTow(HttpServletRequest request,String tenantCode){
        Map<String, Object> param = assemMapParam(request);
        param.put("order", true);
        // The tenant comes from a request parameter, replacing any tenantCode that assemMapParam
        // put in the map. A missing parameter puts null.
        param.put("tenantCode",tenantCode);
        return userServiceRepository.queryUserinfoapplyPage(param);
    }


        /**
         * 查询用户资质审核信息
         *
         * @param request
         * @return
         */
        @RequestMapping(value = "queryUserinfoapply.json", name = "查询用户资质审核信息")
        @ResponseBody
        public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapply (HttpServletRequest request){
            Map<String, Object> param = assemMapParam(request);
            param.put("order", true);
            return userServiceRepository.queryUserinfoapplyPage(param);
        }

        /**
         * 查询用户资质审核信息（PC）
         *
         * @param request
         * @return
         */
        @RequestMapping(value = "queryUserinfoapplyPc.json", name = "查询用户资质审核信息Pc端")
        @ResponseBody
        public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPc (HttpServletRequest request){
            Map<String, Object> param = assemMapParam(request);
            UserSession userSession = getUserSession(request);
            if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
                logger.error(CODE + ".queryJudgmentToAddQualifications", "userSession is null");
                return null;
            }
            String userinfoCode = userSession.getUserPcode();
            // Restricts the application list to the session user's own userinfo code. Without a
            // session the handler returns null.
            param.put("userinfoCode",userinfoCode);
            return userServiceRepository.queryUserinfoapplyPage(param);
        }

        /**
         * 用户资质信息审核成功状态更新
         *
         * @param request
         * @param userinfoapplyId
         * @param memo
         * @return
         */
        @RequestMapping(value = "updateUserinfoapplyStateStr.json", name = "用户资质信息审核成功状态更新")
        @ResponseBody
        public HtmlJsonReBean updateUserinfoapplyStateStr (HttpServletRequest request, Integer userinfoapplyId, String memo){
            // Success review: the shared state helper receives 1 and 0.
            return updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 1, 0);
        }

        /**
         * 用户资质信息审核失败状态更新
         *
         * @param request
         * @param userinfoapplyId
         * @param memo
         * @return
         */
        @RequestMapping(value = "updateTUserinfoapplyStateFailStr.json", name = "用户资质信息审核失败状态更新T")
        @ResponseBody
        public HtmlJsonReBean updateTUserinfoapplyStateFailStr (HttpServletRequest request, Integer userinfoapplyId, String memo){
            return updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 2, 0);
        }

        /**
         * 用户资质信息审核成功状态更新
         *
         * @param request
         * @param userinfoapplyId
         * @param memo
         * @return
         */
        @RequestMapping(value = "updateTUserinfoapplyStateStr.json", name = "用户资质信息审核成功状态更新T")
        @ResponseBody
        public HtmlJsonReBean updateTUserinfoapplyStateStr (HttpServletRequest request, Integer userinfoapplyId, String memo,
                String qualityQtypeCodes, String qualityQtypeNames,String userinfoCode){
            UserSession userSession = getUserSession(request);
            if (null == userSession) {
                logger.error(CODE + ".updateUserinfoapplyState", "userSession is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录信息错误");
            }
            UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(userinfoCode, getTenantCode(request));
            if (null == userinfo){
                logger.error(CODE, "----------用户资质信息审核成功状态更新Mdk-----该用户无userinfo");
                return null;
            }
            // Blank type codes return null without touching the application's state.
            if (StringUtils.isBlank(qualityQtypeCodes)){
                return null;
            }
            String qualityQtypeCodeStr = userinfo.getQualityQtypeCode();
            // Merges new type codes into the member's comma list without duplicates. For example,
            // "a,b" plus incoming "b,c" gives "a,b,c". The test is a substring match on the joined
            // string, so with an existing "ab" an incoming "a" counts as present.
            for (String qualityQtypeCode : qualityQtypeCodes.split(",")){
                if (StringUtils.isNotBlank(qualityQtypeCodeStr)){
                    if (!qualityQtypeCodeStr.contains(qualityQtypeCode)){
                        qualityQtypeCodeStr = qualityQtypeCodeStr + ",";
                        qualityQtypeCodeStr = qualityQtypeCodeStr + qualityQtypeCode;
                    }
                }else {
                    qualityQtypeCodeStr = qualityQtypeCode;
                }
            }
            userinfo.setQualityQtypeCode(qualityQtypeCodeStr);
            // Three writes happen in order: the member's merged codes, then the application's
            // codes and names as sent, then the approval through the shared helper with 1 and 0.
            userServiceRepository.updateUserinfo(userinfo);
            UmUserinfoapplyReDomain userinfoapply = userServiceRepository.getUserinfoapply(userinfoapplyId);
            userinfoapply.setQualityQtypeName(qualityQtypeNames);
            userinfoapply.setQualityQtypeCode(qualityQtypeCodes);
            userServiceRepository.updateDUserinfoapply(userinfoapply);
            return updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 1, 0);
        }


        /**
         * 添加申请资质（经销商/设计师/制作人）
         *
         * @param request
         * @param paramStr
         * @return
         */
        @RequestMapping(value = "saveUserinfoapplyByDeaDesPro.json", name = "添加申请资质（经销商/设计师/制作人）")
        @ResponseBody
        public HtmlJsonReBean saveUserinfoapplyByDeaDesPro (HttpServletRequest request, String paramStr){
            if (null == paramStr) {
                logger.error(CODE + ".saveDealerUserinfoapply", "paramStr is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
            }
            UmUserinfoapplyDomain umUserinfoapplyDomain =
                    JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
            if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
                logger.error(CODE + ".saveDealerUserinfoapply", "param is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
            }
            // Falls back to "dealer" unless the supplied code appears in
            // "dealer,designer,producer". For example, "designer" is kept and "admin" becomes
            // "dealer". The match is a substring test on that string.
            String qualityCode = "dealer";
            if (StringUtils.isNotBlank(umUserinfoapplyDomain.getQualityCode()) && "dealer,designer,producer".contains(umUserinfoapplyDomain.getQualityCode())) {
                qualityCode = umUserinfoapplyDomain.getQualityCode();
            }
            return saveUserinfoapplyCom(request, umUserinfoapplyDomain, qualityCode, false);
        }


        /**
         * 查询用户经销商
         *
         * @param request
         * @return
         */
        @RequestMapping(value = "queryUserDealerPageByUserStr.json", name = "查询登录用户下经销商会员分页列表")
        @ResponseBody
        public SupQueryResult<UmUserinfoReDomainBean> queryUserDealerPageByUserStr (HttpServletRequest request){
            Map<String, Object> param = assemMapParam(request);
            UserSession userSession = getUserSession(request);
            if (null != param) {
                param.put("order", true);
                param.put("fuzzy", true);
                param.put("userinfoQuality", "dealer");
                // Same filters as queryUserDealerPageByUser, but queries the repository directly,
                // so no export template or file name is involved.
                param.put("userinfoParentCode", userSession.getUserPcode());
                if (null == param.get("dataState")) {
                    param.put("dataStateStr", "0,-1,4");
                }
            }
            return userServiceRepository.queryUserinfoPage(param);
        }


        /**
         * 按导出模板组装Excel数据
         *
         * @param json
         * @param apiRouter
         * @param excelTemplate
         * @return
         */
        @Override
        protected List<Map<String, Object>> makeExcelData (String json, String apiRouter, String excelTemplate){
            // Builds export rows from a serialized page result. The list is round-tripped through
            // JSON to bind its elements as UmUserinfoReDomainBean. An empty page gives null. An
            // unrecognised template gives an empty list.
            SupQueryResult supQueryResult =
                    JsonUtil.buildNormalBinder().getJsonToObject(json, SupQueryResult.class);
            if (null == supQueryResult || ListUtil.isEmpty(supQueryResult.getList())) {
                logger.error(CODE + ".makeExcelData.supQueryResult", " is null" + json);
                return null;
            }
            List<UmUserinfoReDomainBean> umUserinfoReDomainBeanList = JsonUtil.buildNormalBinder().getJsonToList(
                    JsonUtil.buildNormalBinder().toJson(supQueryResult.getList()), UmUserinfoReDomainBean.class);
            if (ListUtil.isEmpty(umUserinfoReDomainBeanList)) {
                logger.error(CODE + ".makeExcelData.umUserinfoReDomainBeanList", " is null" + json);
                return null;
            }
            List<Map<String, Object>> mapList = new ArrayList<>();
            if ("inFoPg".equals(excelTemplate)) {
                for (UmUserinfoReDomainBean ur : umUserinfoReDomainBeanList) {
                    // Each bean becomes a map through the non-default binder, and the inherited
                    // state converter then adjusts the values for the sheet.
                    Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(ur), String.class, Object.class);
                    Map<String, Object> stringObjectMap = coverUserState(objectToMap);
                    mapList.add(stringObjectMap);
                }
            } else if ("inFoApplicationPg".equals(excelTemplate)) {
                // One row per application. Only the first row of each member also carries the
                // member's columns. For example, three applications give three rows, with member
                // fields only on the first. A member without applications gets a single
                // member-only row.
                for (UmUserinfoReDomainBean info : umUserinfoReDomainBeanList) {
                    List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = info.getUmUserinfoapplyDomainList();
                    boolean flag = false;
                    if (ListUtil.isNotEmpty(umUserinfoapplyDomainList)) {
                        for (UmUserinfoapplyDomain umUserinfoapplyDomain : umUserinfoapplyDomainList) {
                            Map<String, Object> objectDetailToMap = covertMapWtite(umUserinfoapplyDomain);
                            if (!flag) {
                                Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(info), String.class, Object.class);
                                Map<String, Object> stringObjectMap = coverinFoApplicationPgState(objectToMap);
                                // putAll runs after the date is set, so a member field with the
                                // same key would replace the application value.
                                objectDetailToMap.putAll(stringObjectMap);
                                flag = true;
                            }
                            mapList.add(objectDetailToMap);
                        }
                    } else {
                        Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(info), String.class, Object.class);
                        Map<String, Object> stringObjectMap = coverinFoApplicationPgState(objectToMap);
                        mapList.add(stringObjectMap);
                    }
                }
            } else if ("retailerShop".equals(excelTemplate)) {
                for (UmUserinfoReDomainBean rs : umUserinfoReDomainBeanList) {
                    Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(rs), String.class, Object.class);
                    Map<String, Object> stringObjectMap = coverRetailerShopState(objectToMap);
                    mapList.add(stringObjectMap);
                }
            } else if ("retailerApplication".equals(excelTemplate)) {
                for (UmUserinfoReDomainBean ra : umUserinfoReDomainBeanList) {
                    Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(ra), String.class, Object.class);
                    Map<String, Object> stringObjectMap = coverRetailerApplicationState(objectToMap);
                    mapList.add(stringObjectMap);
                }
            }
            return mapList;
        }

        /**
         * The application detail row contains only the application date.
         */
        protected Map<String, Object> covertMapWtite (UmUserinfoapplyDomain umUserinfoapplyDomain){
            Map<String, Object> orderMaps = new HashMap<>();
            orderMaps.put("userinfoapplyDate", umUserinfoapplyDomain.getUserinfoapplyDate());
            return orderMaps;
        }

        /**
         * Maps an address to its member, phone and default-flag columns.
         */
        protected Map<String, Object> covertMapWtites (UmAddressDomain umAddressDomain){
            Map<String, Object> orderMaps = new HashMap<>();
            orderMaps.put("addressMember", umAddressDomain.getAddressMember());
            orderMaps.put("addressPhone", umAddressDomain.getAddressPhone());
            orderMaps.put("addressDefault", umAddressDomain.getAddressDefault());
            return orderMaps;
        }

        /**
         * Returns the bean unchanged when it is null or has no qualification entries. Otherwise it
         * copies the first entry as a template and resolves the bean's department and then three
         * ancestors in turn. For department D with parent C, grandparent B and great-grandparent
         * A, it sets the company from D and appends entries depName=C, depName1=B and depName2=A.
         */
        public UmUserDomainBean copyUserQua (HttpServletRequest request, UmUserDomainBean umUserDomainBean){
            UmUserinfoQuaDomain umUserinfoQuaDomain = new UmUserinfoQuaDomain();
            if (null == umUserDomainBean || ListUtil.isEmpty(umUserDomainBean.getUmUserinfoQuaDomainList())) {
                return umUserDomainBean;
            } else {
                try {
                    // A failed property copy is only printed. The method continues with a partly
                    // filled template entry.
                    BeanUtils.copyAllPropertys(umUserinfoQuaDomain, umUserDomainBean.getUmUserinfoQuaDomainList().get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OrgDepartReDomain departByCode = orgDepartServiceRepository.getDepartByCode(getTenantCode(request), umUserDomainBean.getDepartCode());
                // Any missing level returns null. Entries already appended to the bean's list
                // remain on it, but callers treat null as failure.
                if (null == departByCode) {
                    return null;
                } else {
                    umUserDomainBean.setCompanyCode(departByCode.getCompanyCode());
                    OrgDepartReDomain depNameDepart = orgDepartServiceRepository.getDepartByCode(getTenantCode(request), departByCode.getDepartPcode());
                    if (null == depNameDepart) {
                        return null;
                    } else {
                        // Only the depName entry is built from the copied template. The depName1
                        // and depName2 entries are fresh objects holding just key, name and code.
                        umUserinfoQuaDomain.setUserinfoQuaKey("depName");
                        umUserinfoQuaDomain.setUserinfoQuaVaule(depNameDepart.getDepartName());
                        umUserinfoQuaDomain.setUserinfoQuaVaule1(depNameDepart.getDepartCode());
                        umUserDomainBean.getUmUserinfoQuaDomainList().add(umUserinfoQuaDomain);
                        OrgDepartReDomain depName1Depart = orgDepartServiceRepository.getDepartByCode(getTenantCode(request), depNameDepart.getDepartPcode());
                        if (null == depName1Depart) {
                            return null;
                        } else {
                            UmUserinfoQuaDomain depName1Qua = new UmUserinfoQuaDomain();
                            depName1Qua.setUserinfoQuaKey("depName1");
                            depName1Qua.setUserinfoQuaVaule(depName1Depart.getDepartName());
                            depName1Qua.setUserinfoQuaVaule1(depName1Depart.getDepartCode());
                            umUserDomainBean.getUmUserinfoQuaDomainList().add(depName1Qua);
                        }
                        OrgDepartReDomain depName2Depart = orgDepartServiceRepository.getDepartByCode(getTenantCode(request), depName1Depart.getDepartPcode());
                        if (null == depName2Depart) {
                            return null;
                        } else {
                            UmUserinfoQuaDomain depName2Qua = new UmUserinfoQuaDomain();
                            depName2Qua.setUserinfoQuaKey("depName2");
                            depName2Qua.setUserinfoQuaVaule(depName2Depart.getDepartName());
                            depName2Qua.setUserinfoQuaVaule1(depName2Depart.getDepartCode());
                            umUserDomainBean.getUmUserinfoQuaDomainList().add(depName2Qua);
                        }
                    }
                }
            }
            return umUserDomainBean;
        }

        /**
         * 更新经销商会员（校验验证码）
         * @param request
         * @param userinfoJosn
         * @param code
         * @return
         */
        @RequestMapping(value = "updateUserDealerByPlatStr.json", name = "更新经销商会员")
        @ResponseBody
        public HtmlJsonReBean updateUserDealerByPlatStr(HttpServletRequest request, String userinfoJosn, String code) {
            if (StringUtils.isBlank(userinfoJosn)) {
                logger.error(CODE + ".updateUserDealerByPlatStr", "param is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
            }
            UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
            umUserinfoDomainBean.setTenantCode(getTenantCode(request));
            // The verification code is passed on unchecked. Tenant is set from the request before
            // the inherited verify-and-update helper runs.
            return updateCheckAndCodeVerification(request, umUserinfoDomainBean, code, MemQua.DEALER.getCode());
        }

        /**
         * 审核企业或专业人员提交的认证资料
         */
        @RequestMapping(value = "updateUserAuthenticationInformationState.json", name = "审核企业或专业人员提交的认证资料")
        @ResponseBody
        public HtmlJsonReBean updateUserAuthenticationInformationState(HttpServletRequest request, Integer userinfoapplyId, String memo) {
            // Passes 0 and 4 to the shared state helper, unlike the approve and fail endpoints,
            // which pass 1 or 2 with 0.
            return updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 0, 4);
        }

        /**
         * 查询登陆者省级地区下门店
         * @param request
         * @return
         */
        @RequestMapping(value = "queryUserStorePageForPro.json", name = "查询登陆者省级地区下门店")
        @ResponseBody
        public SupQueryResult<UmUserinfoReDomainBean> queryUserStorePageForPro(HttpServletRequest request){
            UserSession userSession = getUserSession(request);
            Map<String, Object> param = assemMapParam(request);
            if (null != param) {
                param.put("order", true);
                param.put("fuzzy", true);
                param.put("userinfoQuality" ,"store");
            }
            // These three endpoints query quality "store", not dealer, and differ only in which
            // session area code they filter by: province, city or area.
            param.put("provinceCode" , userSession.getProvinceCode());
            return userServiceRepository.queryUserinfoPage(param);
        }

        /**
         * 查询登陆者市级地区下门店
         * @param request
         * @return
         */
        @RequestMapping(value = "queryUserStorePageForCity.json", name = "查询登陆者市级地区下门店")
        @ResponseBody
        public SupQueryResult<UmUserinfoReDomainBean> queryUserStorePageForCity(HttpServletRequest request){
            UserSession userSession = getUserSession(request);
            Map<String, Object> param = assemMapParam(request);
            if (null != param) {
                param.put("order", true);
                param.put("fuzzy", true);
                param.put("userinfoQuality" ,"store");
            }
            param.put("cityCode" , userSession.getCityCode());
            return userServiceRepository.queryUserinfoPage(param);
        }

        /**
         * 查询登陆者区县级地区下门店
         * @param request
         * @return
         */
        @RequestMapping(value = "queryUserStorePageForArea.json", name = "查询登陆者区级地区下门店")
        @ResponseBody
        public SupQueryResult<UmUserinfoReDomainBean> queryUserStorePageForArea(HttpServletRequest request){
            UserSession userSession = getUserSession(request);
            Map<String, Object> param = assemMapParam(request);
            if (null != param) {
                param.put("order", true);
                param.put("fuzzy", true);
                param.put("userinfoQuality" ,"store");
            }
            param.put("areaCode" , userSession.getAreaCode());
            return userServiceRepository.queryUserinfoPage(param);
        }

        @RequestMapping(value = "getUserChannelInfo.json" , name = "获取用户渠道信息信息")
        @ResponseBody
        public DisChannelReDomain getUserChannelInfo(HttpServletRequest request, String userCode){
            if (StringUtils.isBlank(userCode)){
                logger.error(CODE + ".getUserChannelInfo", "userCode is null");
                return null;
            }
            Map<String, Object> param = assemMapParam(request);
            if (null != param) {
                param.put("order", true);
                param.put("fuzzy", true);
            }
            UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userCode, getTenantCode(request));
            if (null == umUserinfoReDomainBean){
                logger.error(CODE + ".getUserChannelInfo", "个人信息不存在");
                return null;
            }
            // The member's area code is matched against the channel's channelMemname field. The
            // first channel found is returned, or null if none.
            param.put("channelMemname" , umUserinfoReDomainBean.getAreaCode());
            SupQueryResult<DisChannelReDomain> disChannelReDomainSupQueryResult = disChannelServiceRepository.queryChannelPage(param);
            if (ListUtil.isNotEmpty(disChannelReDomainSupQueryResult.getList())){
                return disChannelReDomainSupQueryResult.getList().get(0);
            }
            return null;
        }

        /**
         * 获取用户资质信息审核与授权状态
         * @param request
         * @param userCode
         * @return
         */
        @RequestMapping(value = "getUserinfoapplyStateAndAuth.json" , name = "获取用户资质信息审核与授权状态")
        @ResponseBody
        public UmUserinfoReDomainBean getUserinfoapplyStateAndAuth(HttpServletRequest request, String userCode){
            if (StringUtils.isBlank(userCode)){
                logger.error(CODE + ".getUserinfoapplyStateAndAuth", "param is null");
                return null;
            }
            UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userCode, getTenantCode(request));
            if (null == umUserinfoReDomainBean){
                logger.error(CODE + ".getUserinfoapplyStateAndAuth", "个人信息不存在");
                return null;
            }

            // Derives two status strings for the client. For type 1 members they come from the
            // latest "认证" application. For type 2 members the "授权" application also counts. Other
            // types keep the default "0".
            umUserinfoReDomainBean.setCheckModifyAudit("0");
            if (1 == umUserinfoReDomainBean.getUserinfoType()){
                Map<String,Object> map = new HashMap<>();
                map.put("userinfoCode" , umUserinfoReDomainBean.getUserinfoCode());
                map.put("tenantCode" , getTenantCode(request));
                //认证
                map.put("qualityName" , "认证");
                map.put("fuzzy" , false);
                map.put("order" , true);
                // For type 1: no application gives -1/-1. Data state 1 gives "1", state 0 gives
                // "0", and any other state gives "2". The register status follows the same value
                // only when the application type is 3.
                List<UmUserinfoapplyReDomain> qlist = userServiceRepository.queryUserinfoapplyPage(map).getList();
                if (ListUtil.isEmpty(qlist)){
                    umUserinfoReDomainBean.setCheckModifyAudit("-1");
                    umUserinfoReDomainBean.setCheckRegisterAudit("-1");
                }else if (qlist.get(0).getDataState() == 1 ){
                    umUserinfoReDomainBean.setCheckModifyAudit("1");
                    if (qlist.get(0).getUserinfoapplyType() == 3 ){
                        umUserinfoReDomainBean.setCheckRegisterAudit("1");
                    }
                } else if (qlist.get(0).getDataState() == 0){
                    umUserinfoReDomainBean.setCheckModifyAudit("0");
                    if (qlist.get(0).getUserinfoapplyType() == 3 ){
                        umUserinfoReDomainBean.setCheckRegisterAudit("0");
                    }
                } else {
                    umUserinfoReDomainBean.setCheckModifyAudit("2");
                    if (qlist.get(0).getUserinfoapplyType() == 3 ){
                        umUserinfoReDomainBean.setCheckRegisterAudit("2");
                    }
                }
            }

            if (2 == umUserinfoReDomainBean.getUserinfoType()){
                Map<String,Object> map = new HashMap<>();
                map.put("userinfoCode" , umUserinfoReDomainBean.getUserinfoCode());
                map.put("tenantCode" , getTenantCode(request));
                //认证
                map.put("qualityName" , "认证");
                map.put("fuzzy" , false);
                map.put("order" , true);
                List<UmUserinfoapplyReDomain> alist = userServiceRepository.queryUserinfoapplyPage(map).getList();
                if (ListUtil.isEmpty(alist)){
                    umUserinfoReDomainBean.setCheckModifyAudit("-1");
                    umUserinfoReDomainBean.setCheckRegisterAudit("-1");
                    // For type 2 with no certification application, the method returns at once
                    // with -1/-1 and skips the authorization check below.
                    return umUserinfoReDomainBean;
                }
                UmUserinfoapplyReDomain userinfoapply = alist.get(0);
                if (userinfoapply.getDataState() == 1 ){
                    umUserinfoReDomainBean.setCheckModifyAudit("1");
                    if (userinfoapply.getUserinfoapplyType() == 3 ){
                        umUserinfoReDomainBean.setCheckRegisterAudit("1");
                    }
                } else if (userinfoapply.getDataState() == 0){
                    umUserinfoReDomainBean.setCheckModifyAudit("0");
                    if (userinfoapply.getUserinfoapplyType() == 3 ){
                        umUserinfoReDomainBean.setCheckRegisterAudit("0");
                    }
                } else {
                    umUserinfoReDomainBean.setCheckModifyAudit("2");
                    if (userinfoapply.getUserinfoapplyType() == 3 ){
                        umUserinfoReDomainBean.setCheckRegisterAudit("2");
                    }
                }
                // After a certification in state 1, the latest "授权" application sets the modify
                // status: state 1 gives "3", 2 gives "4", 0 gives "6", and others give "5". With
                // no such row it stays "1". Any other certification state ends as "5". For
                // example, certification state 1 with type 3 and authorization state 2 gives
                // modify "4" and register "1".
                if (userinfoapply.getDataState() == 1){
                    map.put("qualityName" , "授权");
                    SupQueryResult<UmUserinfoapplyReDomain> rlist = userServiceRepository.queryUserinfoapplyPage(map);
                    if (null != rlist && ListUtil.isNotEmpty(rlist.getList())){
                        UmUserinfoapplyReDomain rlistResult = rlist.getList().get(0);
                        if (1 == rlistResult.getDataState()){
                            umUserinfoReDomainBean.setCheckModifyAudit("3");
                        }else if (2 == rlistResult.getDataState()){
                            umUserinfoReDomainBean.setCheckModifyAudit("4");
                        }else if (0 == rlistResult.getDataState()){
                            umUserinfoReDomainBean.setCheckModifyAudit("6");
                        } else {
                            umUserinfoReDomainBean.setCheckModifyAudit("5");
                        }
                    }
                } else {
                    umUserinfoReDomainBean.setCheckModifyAudit("5");
                }
            }
            return umUserinfoReDomainBean;
        }

        @RequestMapping(value = "saveUserDealerForCustomer.json" , name = "同步客户")
        @ResponseBody
        public List<UmUserDomainBean> saveUserDealerForCustomer(HttpServletRequest request , String userinfoJson){
            if (StringUtils.isBlank(userinfoJson)) {
                logger.error(CODE + ".saveUserServiceByBus", "userinfoJosn is null");
                return null;
            }
            // Imports a list of customers and returns those that were not saved. Rows lacking a
            // company name or phone, or failing the duplicate check, are collected. The rest are
            // saved.
            List<UmUserDomainBean> umUserDomainBeanList = JsonUtil.buildNormalBinder().getJsonToList(userinfoJson, UmUserDomainBean.class);
            if (ListUtil.isEmpty(umUserDomainBeanList)){
                logger.error(CODE + ".saveUserDealerForCustomer", "umUserDomainBeanList is null");
                return null;
            }
            List<UmUserDomainBean> list = new ArrayList<>();
            String tenantCode = getTenantCode(request);
            for (UmUserDomainBean umUserDomainBean : umUserDomainBeanList){
                // The tenant is set on every row before the checks, so rejected rows come back
                // carrying it too.
                umUserDomainBean.setTenantCode(tenantCode);
                if (StringUtils.isBlank(umUserDomainBean.getUserinfoCompname()) || StringUtils.isBlank(umUserDomainBean.getUserPhone())){
                    logger.error(CODE + ".saveUserDealerForCustomer", " umUserDomainBean is null");
                    list.add(umUserDomainBean);
                }else {
                    HtmlJsonReBean htmlJsonReBean = check(request, umUserDomainBean.getUserinfoCompname(), umUserDomainBean.getUserPhone(), null, null);
                    if ("error".equals(htmlJsonReBean.getSysRecode())){
                        logger.error(CODE + ".saveUserDealerForCustomer", "msg:" + htmlJsonReBean.getMsg());
                        list.add(umUserDomainBean);
                    }else {
                        // The last flag is null here, and the save result is not inspected. A
                        // failed save is not added to the returned list.
                        saveUserStoreCommon(request, umUserDomainBean, MemQua.DEALER.getCode(), null);
                    }
                }
            }
            return list;
        }

        @RequestMapping(value = "saveUserDealerForPlatToCustomer.json" , name = "导入经销商")
        @ResponseBody
        public HtmlJsonReBean saveUserDealerForPlatToCustomer(HttpServletRequest request , String userinfoJosn){
            if (StringUtils.isBlank(userinfoJosn)) {
                logger.error(CODE + ".saveUserDealerForPlatToCustomer", "userinfoJosn is null");
                return new HtmlJsonReBean("error", "参数为空");
            }
            List<UmUserDomainBean> list = JsonUtil.buildNormalBinder().getJsonToList(userinfoJosn, UmUserDomainBean.class);
            if (ListUtil.isEmpty(list)){
                logger.error(CODE + ".saveUserDealerForPlatToCustomer", "list is null");
                return new HtmlJsonReBean("error", "数据类型错误");
            }
            // Stops at the first bad row and returns its error. Rows saved earlier in the loop
            // stay saved.
            for (UmUserDomainBean user : list){
                // Only the phone is checked for duplicates here. Company name is passed as null.
                HtmlJsonReBean htmlJsonReBean = check(request, null, user.getUserPhone(), null, null);
                if (null != htmlJsonReBean && !"error".equals(htmlJsonReBean.getSysRecode())){
                    if (StringUtils.isBlank(user.getCityName())){
                        logger.error(CODE + ".saveUserDealerForPlatToCustomer-cityName:", "城市名称为空");
                        return new HtmlJsonReBean("error", "城市名称为空");
                    }
                    Map<String , Object> map = new HashMap<>();
                    map.put("tenantCode" , getTenantCode(request));
                    map.put("areaName" , user.getCityName());
                    Map<String,Object> paramMap = new HashMap<>();
                    paramMap.put("tenantCode",getTenantCode(request));
                    // The brand name arrives in userinfoCertNo and is replaced by the brand's
                    // code, looked up with rtagType "1", before the area and level lookups.
                    paramMap.put("rtagName",user.getUserinfoCertNo());
                    paramMap.put("rtagType","1");
                    SupQueryResult<RsRtagReDomain> rsRtagReDomainSupQueryResult = rsRtagServiceRepository.queryRtagPage(paramMap);
                    if (null != rsRtagReDomainSupQueryResult && !ListUtil.isEmpty(rsRtagReDomainSupQueryResult.getList())){
                        user.setUserinfoCertNo(rsRtagReDomainSupQueryResult.getList().get(0).getRtagCode());
                        List<BsAreaReDomain> areaReDomains = bsAreaServiceRepository.queryAreaList(map);
                        if (ListUtil.isEmpty(areaReDomains)){
                            logger.error(CODE + ".saveUserDealerForPlatToCustomer-cityName:", "城市数据错误");
                            return new HtmlJsonReBean("error", "城市数据错误:" + user.getCityName());
                        }
                        // The map keeps tenantCode. The city key is swapped for the dealer level
                        // filters, so the level query matches userinfoOpcode1 as a level-list
                        // name.
                        map.remove("areaName");
                        map.put("levelUserqua", MemQua.DEALER.getCode());
                        map.put("levelListName", user.getUserinfoOpcode1());
                        SupQueryResult<UlLevelListReDomain> supQueryResult = ulLevelServiceRepository.queryUlLevelListPage(map);
                        if (null != supQueryResult && !ListUtil.isEmpty(supQueryResult.getList())){
                            // The level code goes into userinfoOpcode. City code and name are
                            // replaced by the first matching area's values before saving.
                            user.setUserinfoOpcode(supQueryResult.getList().get(0).getLevelListCode());
                            user.setCityCode(areaReDomains.get(0).getAreaCode());
                            user.setCityName(areaReDomains.get(0).getAreaName());

                            HtmlJsonReBean saveResult = saveUserStoreCommon(request, user, MemQua.DEALER.getCode(), true);
                            if (null != saveResult && !"error".equals(saveResult.getSysRecode())){
                                continue;
                            }
                            return saveResult;
                        }else {
                            logger.error(CODE + ".saveUserDealerForPlatToCustomer-cityName:", "supQueryResult is null");
                            return new HtmlJsonReBean("error", "无当前等级" + user.getUserPhone());
                        }
                    }else {
                        logger.error(CODE + ".rsRtagReDomainSupQueryResult:", "无此品牌");
                        return new HtmlJsonReBean("error", "无此品牌:" + user.getUserinfoCertNo());
                    }
                }else {
                    logger.error(CODE + ".saveUserDealerForPlatToCustomer-htmlJsonReBean", "手机号重复");
                    return new HtmlJsonReBean("error", "手机号重复" + user.getUserPhone());
                }

            }
            // An empty bean signals that every row was saved, and it is also what an all-empty
            // loop returns.
            return new HtmlJsonReBean();
        }

    }
