/*
 * Serves the store-member JSON endpoints mapped under /web/um/userStore: single, batch and
 * code-verified registration, updates, deletes, enable and stop, paged listings, authorization
 * approval, channel settings, parent assignment and a numbered save. Most handlers validate their
 * input, stamp the tenant code taken from the request and hand off to one of the injected
 * repositories, returning the repository result or an HtmlJsonReBean error. List endpoints start
 * from the filter map that the parent builds from the request parameters and add fixed keys such
 * as order, fuzzy and a qualification code. Session data, tenant code, the duplicate check and the
 * shared store save come from the UserComCon parent, so the registration paths depend on those
 * inherited helpers.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.bs.domain.BsAreaReDomain;
import com.altelio.laser.controller.facade.bs.domain.BsProvinceReDomain;
import com.altelio.laser.controller.facade.bs.repository.BsAreaServiceRepository;
import com.altelio.laser.controller.facade.bs.repository.BsProvinceServiceRepository;
import com.altelio.laser.controller.facade.dis.domain.DisChannelReDomain;
import com.altelio.laser.controller.facade.dis.repository.DisChannelServiceRepository;
import com.altelio.laser.controller.facade.um.domain.UmStoreChannelSendDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoChannelReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoSimpleDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.facade.um.repository.UmUserinfoQuaServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserBaseServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 门店会员信息控制类<br/>
 *   包括：门店会员、门店授权书相关
 */
@Controller
@RequestMapping(value = "/web/um/userStore", name = "门店会员")
public class UserStoreCon extends UserComCon {

    /**
     * Prefix for the tags passed to logger.error, joined with a method suffix such as
     * ".saveUserStore"; it is static but not final, so one value is shared by every instance.
     */
    private static String CODE = "um.userStore.con";
    /**
     * Member repository used by most endpoints here: paged member queries, fetch by id or code,
     * update, delete, state changes, authorization lookups and the numbered save at the end of the
     * file.
     */
    @Autowired
    private UserServiceRepository userServiceRepository;
    /**
     * Repository for per-member qualification and channel key/value rows; it attaches
     * qualification lists to listed stores, reads and batch-saves channel settings and updates
     * channel times.
     */
    @Autowired
    private UmUserinfoQuaServiceRepository umUserinfoQuaServiceRepository;
    /**
     * Used only for the verification-code check in saveUserStoreByQuality.
     */
    @Autowired
    private UserBaseServiceRepository userBaseServiceRepository;
    /**
     * Supplies the channel catalogue that queryStoreChannelPage merges with one store's channel
     * settings.
     */
    @Autowired
    private DisChannelServiceRepository disChannelServiceRepository;
    /**
     * Resolves province names to codes during the batch import.
     */
    @Autowired
    BsProvinceServiceRepository bsProvinceServiceRepository;
    /**
     * Resolves city and district names to codes during the batch import, searching by parent code
     * plus name.
     */
    @Autowired
    BsAreaServiceRepository bsAreaServiceRepository;
    /**
     * Context name "userStore" handed to the parent controller through this override.
     */
    @Override
    protected String getContext() {
        return "userStore";
    }

    /**
     * 增加当前登陆者门店会员
     *
     * @param umUserDomainBean 注册实体类
     */
    @RequestMapping(value = "saveUserStore.json", name = "增加当前登陆者门店会员")
    @ResponseBody
    public HtmlJsonReBean saveUserStore(HttpServletRequest request, UmUserDomainBean umUserDomainBean) {
        // A null bean is rejected before the shared save; the qualification string
        // "store,supplier,service" and the flag true are then passed to saveUserStoreCommon, the
        // same arguments saveUserStoreByPT and saveStore use.
        if (null == umUserDomainBean) {
            logger.error(CODE + ".saveUserStore", "umUserDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return saveUserStoreCommon(request, umUserDomainBean, "store,supplier,service", true);
    }
    /**
     * 批量添加门店会员
     *
     * @param umUserDomainBeanStr 注册实体类列表JSON
     * @return 保存失败的会员列表
     */
    @RequestMapping(value = "saveBatchUserStore.json", name = "批量添加门店会员")
    @ResponseBody
    public HtmlJsonReBean saveBatchUserStore(HttpServletRequest request, String umUserDomainBeanStr) {
        // Only null is rejected here; an empty or unparseable string is caught by the list check
        // below.
        if (null == umUserDomainBeanStr) {
            logger.error(CODE + ".saveBatchUserStore", "umUserDomainBeanStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Collects each entry that fails the duplicate check or the save; the response carries
        // this list, so an empty list means every entry was saved.
        List<UmUserDomainBean> errorList=new ArrayList<>();
        // The JSON array is bound to a list of beans; an empty result ends the call with the list
        // error after the raw text is logged.
        List<UmUserDomainBean> umUserDomainBeanList = JsonUtil.buildNormalBinder().getJsonToList(umUserDomainBeanStr, UmUserDomainBean.class);
        if(ListUtil.isEmpty(umUserDomainBeanList)){
            logger.error(CODE + ".saveBatchUserStore", umUserDomainBeanStr);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserDomainBeanList");
        }
        // pmap maps a province name to its code, so a province already resolved in this batch is
        // not queried again; entries keyed "provinceCode-cityName" and "cityCode-areaName" are
        // also put into it, while amap is read with those same keys.
        Map<String,String> pmap=new HashMap<>();
        Map<String,String> amap=new HashMap<>();
        // pcode, ccode and qcode carry the province, city and district codes between the steps of
        // one entry; each step reassigns them before use.
        String pcode="";
        String ccode="";
        String qcode="";
        // One query map is reused for every province and area lookup in the batch, so keys put for
        // one lookup stay in it for later ones.
        Map<String,Object> pqmap=new HashMap<>();
        for (UmUserDomainBean userDomainBean:umUserDomainBeanList) {
            // Calls the parent's check with company name and phone; the entry goes to errorList
            // and is skipped unless the result is non-null, successful and carries a data object,
            // the same test applied to the save result below.
            HtmlJsonReBean check = check(request, userDomainBean.getUserinfoCompname(), userDomainBean.getUserPhone(), null, null);
            if(null==check||!check.isSuccess()||null==check.getDataObj()){
                errorList.add(userDomainBean);
                continue;
            }
            //补充省份code
            if(StringUtils.isBlank(userDomainBean.getProvinceCode())&&StringUtils.isNotBlank(userDomainBean.getProvinceName())){
                pcode = pmap.get(userDomainBean.getProvinceName());
                if(StringUtils.isBlank(pcode)){
                    pqmap.put("provinceName",userDomainBean.getProvinceName());
                    // On a match the first row's code is used and remembered under the name; with
                    // no match pcode stays blank and that blank code is written into the bean.
                    SupQueryResult<BsProvinceReDomain> qplist = bsProvinceServiceRepository.queryProvincePage(pqmap);
                    if (null != qplist && ListUtil.isNotEmpty(qplist.getList())) {
                        pcode=qplist.getList().get(0).getProvinceCode();
                        pmap.put(userDomainBean.getProvinceName(),pcode);
                    }
                }
                userDomainBean.setProvinceCode(pcode);
            }
            // Re-read from the bean so the city step uses either the supplied code or the one just
            // filled in; when both are blank the city step is skipped.
            pcode=userDomainBean.getProvinceCode();
            //补充市code
            if(StringUtils.isBlank(userDomainBean.getCityCode())&&StringUtils.isNotBlank(pcode)&&StringUtils.isNotBlank(userDomainBean.getCityName())){
                ccode = amap.get(pcode+"-"+userDomainBean.getCityName());
                if(StringUtils.isBlank(ccode)){
                    pqmap.put("areaParentCode",pcode);
                    pqmap.put("areaName",userDomainBean.getCityName());
                    SupQueryResult<BsAreaReDomain> aqlist = bsAreaServiceRepository.queryAreaPage(pqmap);
                    if (null != aqlist && ListUtil.isNotEmpty(aqlist.getList())) {
                        ccode=aqlist.getList().get(0).getAreaCode();
                        pmap.put(pcode+"-"+userDomainBean.getCityName(),ccode);
                    }
                }
                userDomainBean.setCityCode(ccode);
            }
            // Same chaining as the province: the district step needs a city code, supplied or
            // filled above.
            ccode=userDomainBean.getCityCode();
            //补充区code
            if(StringUtils.isBlank(userDomainBean.getAreaCode())&&StringUtils.isNotBlank(ccode)&&StringUtils.isNotBlank(userDomainBean.getAreaName())){
                qcode = amap.get(ccode+"-"+userDomainBean.getAreaName());
                if(StringUtils.isBlank(qcode)){
                    pqmap.put("areaParentCode",ccode);
                    pqmap.put("areaName",userDomainBean.getAreaName());
                    SupQueryResult<BsAreaReDomain> aqlist = bsAreaServiceRepository.queryAreaPage(pqmap);
                    if (null != aqlist && ListUtil.isNotEmpty(aqlist.getList())) {
                        qcode=aqlist.getList().get(0).getAreaCode();
                        pmap.put(ccode+"-"+userDomainBean.getAreaName(),qcode);
                    }
                }
                userDomainBean.setAreaCode(qcode);
            }
            // Each entry that passed the check is saved on its own with false as the last
            // argument, where the single-add endpoints pass true; a failed save does not stop the
            // loop.
            HtmlJsonReBean htmlJsonReBean = saveUserStoreCommon(request, userDomainBean, "store,supplier,service", false);
            if(null==htmlJsonReBean||!htmlJsonReBean.isSuccess()||null==htmlJsonReBean.getDataObj()){
                errorList.add(userDomainBean);
            }
        }
        // The failed entries are returned wrapped in the response bean whatever their number.
        return new HtmlJsonReBean(errorList);
    }
    /**
     * 平台增加门店会员
     *
     * @param umUserDomainBean 注册实体类
     */
    @RequestMapping(value = "saveUserStoreByPT.json", name = "平台增加门店会员")
    @ResponseBody
    public HtmlJsonReBean saveUserStoreByPT(HttpServletRequest request, UmUserDomainBean umUserDomainBean) {
        // Same shared save and arguments as saveUserStore, under the platform mapping.
        if (null == umUserDomainBean) {
            logger.error(CODE + ".saveUserStoreByPT", "umUserDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return saveUserStoreCommon(request, umUserDomainBean, "store,supplier,service", true);
    }


    /**
     * 注册（需要审核）门店会员
     * @param userinfoJosn  注册实体类JSON
     */
    @RequestMapping(value = "saveUserStoreByQuality.json", name = "注册（需要审核）门店会员")
    @ResponseBody
    public HtmlJsonReBean saveUserStoreByQuality(HttpServletRequest request, String userinfoJosn) {
        // Blank JSON returns the literal "error" code with the empty-parameter message, rather
        // than HtmlJsonReBean.ERRORCODE as the form-bound endpoints do.
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserStoreByQuality", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // The JSON must parse and carry a verification code; otherwise the empty-parameter error
        // is returned.
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        if (null == umUserDomainBean || StringUtils.isBlank(umUserDomainBean.getCode())) {
            logger.error(CODE + ".saveUserStoreByQuality", "umUserDomainBean is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        //会员手机号为空时取用户手机号
        if (StringUtils.isBlank(umUserDomainBean.getUserinfoPhone()) && StringUtils.isNotBlank(umUserDomainBean.getUserPhone())) {
            umUserDomainBean.setUserinfoPhone(umUserDomainBean.getUserPhone());
        }
        // Application code from the request, passed with the tenant code to the verification
        // check.
        String proappCode = getProappCode(request);
        // Proceeds only when code and member phone are both present and the code differs from the
        // fixed literal; every other case falls to the else branch, which logs the phone and
        // returns the empty-parameter error.
        if(StringUtils.isNotBlank(umUserDomainBean.getCode()) && StringUtils.isNotBlank(umUserDomainBean.getUserinfoPhone()) && !"YOUR_BYPASS_CODE".equals(umUserDomainBean.getCode())){
            // Verifies the code against the member phone; the result map's "flag" decides success
            // and its "message" becomes the error text. The leading "0" and trailing false are
            // fixed arguments.
            Map<String, Object> result_code = userBaseServiceRepository.checkExecuteRandomValidity("0", umUserDomainBean.getUserinfoPhone(), umUserDomainBean.getCode(), proappCode,getTenantCode(request),false);
            // A false flag returns the check's message as the error before any save happens.
            if (!(Boolean)result_code.get("flag")) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, result_code.get("message").toString());
            }
            //门店会员管理资质
            List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
            UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
            umUserinfoapplyDomain.setUserinfoapplyType(0);
            umUserinfoapplyDomain.setQualityCode(MemQua.STORE.getCode());
            umUserinfoapplyDomain.setQualityName(MemQua.STORE.getName());
            umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
            umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
            // Unlike the other save endpoints, only the STORE qualification code is passed, with
            // false as the last argument.
            HtmlJsonReBean htmlJsonReBean = saveUserStoreCommon(request, umUserDomainBean, MemQua.STORE.getCode(), false);
            return htmlJsonReBean;
        }else{
            logger.error(CODE + ".checkExecuteRandomValidity", umUserDomainBean.getUserinfoPhone());
            return new HtmlJsonReBean("error", "参数为空");
        }
    }

    /**
     * 判断注册信息是否重复
     *
     * @param userinfoCompname 公司名称
     * @param userPhone 手机号
     */
    @RequestMapping(value = "storeJudgeRegister.json", name = "判断注册信息是否重复")
    @ResponseBody
    public HtmlJsonReBean storeJudgeRegister(HttpServletRequest request, String userinfoCompname, String userPhone) {
        // Returns the parent's check result unchanged; the last two arguments are null here, as in
        // the batch import.
        return check(request, userinfoCompname, userPhone, null, null);
    }

    /**
     * 获取门店会员信息
     *
     * @param userinfoId 会员ID
     */
    @RequestMapping(value = "getUserStore.json", name = "获取门店会员信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserStore(Integer userinfoId) {
        // A blank id returns null rather than an error bean.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".getUserStore", "param is null");
            return null;
        }
        return userServiceRepository.getUserinfo(userinfoId);
    }

    /**
     * 更新门店会员
     *
     * @param umUserinfoDomainBean 会员信息
     */
    @RequestMapping(value = "updateUserStore.json", name = "更新门店会员")
    @ResponseBody
    public HtmlJsonReBean updateUserStore(HttpServletRequest request, UmUserinfoDomainBean umUserinfoDomainBean) {
        if (null == umUserinfoDomainBean) {
            logger.error(CODE + ".updateUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The tenant from the request overrides any tenantCode bound from the form before the
        // update is sent.
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 删除门店会员
     *
     * @param userinfoId 会员ID
     */
    @RequestMapping(value = "deleteUserStore.json", name = "删除门店会员")
    @ResponseBody
    public HtmlJsonReBean deleteUserStore(Integer userinfoId) {
        // deleteUserStore and deleteStore both call deleteUserinfo; this one uses the blank test
        // and ERRORCODE, deleteStore a null test and the literal "error" code.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".deleteUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.deleteUserinfo(userinfoId);
    }

    /**
     * 查询登陆者下面的门店会员分页列表
     *
     * @return 门店列表
     */
    @RequestMapping(value = "queryUserStorePage.json", name = "查询登陆者下面的门店会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserStorePage(HttpServletRequest request) {
        // Requires a session with a parent code; without one the method returns null rather than
        // an empty page.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".deleteUserStore", "userSession is null");
            return null;
        }
        // Request parameters form the base filter; order and fuzzy are switched on, the quality is
        // fixed to "buy", employeeCode is set to the session's parent code and the tenant comes
        // from the request.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "buy");
            param.put("employeeCode", userSession.getUserPcode());
            param.put("tenantCode", getTenantCode(request));
        }
        // assemMapParam may return null, in which case null goes to the repository unchanged.
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 启用门店会员
     *
     * @param userinfoId 会员ID
     */
    @RequestMapping(value = "enableUserStore.json", name = "启用门店会员")
    @ResponseBody
    public HtmlJsonReBean enableUserStore(String userinfoId) {
        // Shares enableUserStoreCommon with the platform variant below.
        return enableUserStoreCommon(userinfoId);
    }

    /**
     * 停用门店会员
     *
     * @param userinfoId 会员ID
     */
    @RequestMapping(value = "stoppedUserStore.json", name = "停用门店会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUserStore(String userinfoId) {
        return stoppedUserStoreCommon(userinfoId);
    }

    /**
     * 平台查询门店会员分页列表
     *
     * @return 门店列表
     */
    @RequestMapping(value = "queryUserStorePageByPT.json", name = "平台查询门店会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserStorePageByPT(HttpServletRequest request) {
        // Delegates to the shared platform listing with quality "store".
        return queryUserStoreCommon(request);
    }

    /**
     * 启用门店会员
     *
     * @param userinfoId 会员ID
     */
    @RequestMapping(value = "enableUserStoreByPT.json", name = "启用门店会员")
    @ResponseBody
    public HtmlJsonReBean enableUserStoreByPT(String userinfoId) {
        // Platform mapping for the same enable helper as enableUserStore.
        return enableUserStoreCommon(userinfoId);
    }

    /**
     * 停用门店会员
     *
     * @param userinfoId 会员ID
     */
    @RequestMapping(value = "stoppedUserStoreByPT.json", name = "停用门店会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUserStoreByPT(String userinfoId) {
        return stoppedUserStoreCommon(userinfoId);
    }

    /**
     * Platform-wide store listing: no session or tenant filter is added, only order, fuzzy and the
     * quality "store".
     */
    private SupQueryResult<UmUserinfoReDomainBean> queryUserStoreCommon(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "store");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * Stop and enable send the same two state values in reverse order: stop passes -1 then 0,
     * enable 0 then -1. Only blankness is checked, so a non-numeric id makes Integer.valueOf throw
     * NumberFormatException.
     */
    private HtmlJsonReBean stoppedUserStoreCommon(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".stoppedUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
    }

    /**
     * Mirror of stoppedUserStoreCommon; see the order of the two state values there.
     */
    private HtmlJsonReBean enableUserStoreCommon(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".enableUserStore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }


    /**
     * 根据当前登陆者查看门店列表
     *
     * @return 门店列表
     */
    @RequestMapping(value = "queryStoreByUserInfoCode.json", name = "根据当前登陆者查看门店列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryStoreByUserInfoCode(HttpServletRequest request) {
        // Lists stores whose userinfoParentCode is the session's parent code; without a session
        // parent code null is returned.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".deleteUserStore", "userSession is null");
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "store");
            param.put("userinfoParentCode", userSession.getUserPcode());
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 根据当前登陆者查看门店列表C
     *
     * @return 门店列表
     */
    @RequestMapping(value = "queryStoreByUserInfoCodeC.json", name = "根据当前登陆者查看门店列表C")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryStoreByUserInfoCodeC(HttpServletRequest request) {
        // Same query as queryStoreByUserInfoCode under a separate mapping.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".deleteUserStore", "userSession is null");
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "store");
            param.put("userinfoParentCode", userSession.getUserPcode());
        }
        return userServiceRepository.queryUserinfoPage(param);
    }


    /**
     * 根据门店Id查看详情
     *
     * @param userInfoId 门店Id
     * @return 门店详情
     */
    @RequestMapping(value = "getStoreByStoreId.json", name = "根据门店Id查看详情")
    @ResponseBody
    public UmUserinfoReDomainBean getStoreByStoreId(HttpServletRequest request, int userInfoId) {
        // Fetches through getAuthorization with the tenant from the request, the same call as
        // getStoreByStoreIdC and getAuthorization below.
        return userServiceRepository.getAuthorization(userInfoId, this.getTenantCode(request));
    }

    /**
     * 根据门店Id查看详情C
     *
     * @param userInfoId 门店Id
     * @return 门店详情
     */
    @RequestMapping(value = "getStoreByStoreIdC.json", name = "根据门店Id查看详情C")
    @ResponseBody
    public UmUserinfoReDomainBean getStoreByStoreIdC(HttpServletRequest request, int userInfoId) {
        return userServiceRepository.getAuthorization(userInfoId, this.getTenantCode(request));
    }

    /**
     * 申请授权书
     *
     * @param userinfoJosn 会员信息JSON
     */
    @RequestMapping(value = "saveAuthorization.json", name = "申请授权书")
    @ResponseBody
    public HtmlJsonReBean saveAuthorization(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveAuthorization", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // The parsed member is stamped with the request tenant and fee status 1 before the update,
        // whatever the JSON holds for those fields.
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        umUserinfoDomainBean.setTenantCode(this.getTenantCode(request));
        umUserinfoDomainBean.setUserinfoFeestatus(1);
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 申请授权书C
     *
     * @param userinfoJosn 会员信息JSON
     */
    @RequestMapping(value = "saveAuthorizationC.json", name = "申请授权书C")
    @ResponseBody
    public HtmlJsonReBean saveAuthorizationC(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveAuthorization", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Same body as saveAuthorization under a separate mapping.
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        umUserinfoDomainBean.setTenantCode(this.getTenantCode(request));
        umUserinfoDomainBean.setUserinfoFeestatus(1);
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }


    /**
     * 授权书通过
     *
     * @param userinfoId 用户Id
     */
    @RequestMapping(value = "authorizationPassed.json", name = "授权书通过")
    @ResponseBody
    public HtmlJsonReBean authorizationPassed(HttpServletRequest request, Integer userinfoId) {
        // Passed and denied both call updateStoreState with a trailing 1 and differ in the middle
        // value: 2 here, 3 for denied.
        if (null == userinfoId) {
            logger.error(CODE + ".authorizationPassed", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        return userServiceRepository.updateStoreState(userinfoId, 2, 1);
    }

    /**
     * 授权书拒绝
     *
     * @param userinfoId 用户Id
     */
    @RequestMapping(value = "authorizationDenied.json", name = "授权书拒绝")
    @ResponseBody
    public HtmlJsonReBean authorizationDenied(HttpServletRequest request, Integer userinfoId) {
        if (null == userinfoId) {
            logger.error(CODE + ".authorizationDenied", "userInfoId is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        return userServiceRepository.updateStoreState(userinfoId, 3, 1);
    }


    /**
     * 平台查询待审核门店分页列表
     *
     * @return 门店列表
     */
    @RequestMapping(value = "queryUserStorePageByApple.json", name = "平台查询待审核门店分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserStorePageByApple(HttpServletRequest request, String userinfoQuality) {
        // Fixes the quality to the STORE code, with no parent filter and data state 4.
        return queryUserOtherPage(request, MemQua.STORE.getCode(), null, 4);
    }

    /**
     * Public helper shared by list endpoints: requires a session parent code, then adds quality,
     * parent code, tenant and data state to the request filter; a null parent code is put into the
     * map as null.
     */
    public SupQueryResult<UmUserinfoReDomainBean> queryUserOtherPage(HttpServletRequest request, String userinfoQuality, String userinfoParentCode, Integer dataState) {
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserStorePageByApple", "userSession is null");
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
     * 查询所有门店分页列表
     *
     * @return 门店列表
     */
    @RequestMapping(value = "queryStore.json", name = "查询所有门店分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryStore(HttpServletRequest request) {
        // Platform-wide listing: only order, fuzzy and quality "store" are added to the request
        // filter.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "store");
        }
        // Each store in the page gets its qualification rows attached, one repository call per
        // store.
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeans = userServiceRepository.queryUserinfoPage(param);
        // One map is reused for every row; both keys are overwritten on each pass, so each query
        // uses the current store's code and tenant.
        Map<String, Object> map = new HashMap<>();
        if (ListUtil.isNotEmpty(umUserinfoReDomainBeans.getList())) {
            for (UmUserinfoReDomainBean umUserinfoReDomainBean : umUserinfoReDomainBeans.getList()) {
                map.put("userinfoCode", umUserinfoReDomainBean.getUserinfoCode());
                map.put("tenantCode", umUserinfoReDomainBean.getTenantCode());
                umUserinfoReDomainBean.setUmUserinfoQuaDomainList(umUserinfoQuaServiceRepository.queryUserinfoQuaPage(map).getList());
            }
        }
        return umUserinfoReDomainBeans;
    }

    /**
     * 查询所有门店分页列表,门店资质为merchant
     *
     * @return 门店列表
     */
    @RequestMapping(value = "queryStoreAll.json", name = "查询所有门店分页列表,门店资质为merchant")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryStoreAll(HttpServletRequest request) {
        // Same as queryStore but for the quality "merchant".
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "merchant");
        }
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeans = userServiceRepository.queryUserinfoPage(param);
        Map<String, Object> map = new HashMap<>();
        if (ListUtil.isNotEmpty(umUserinfoReDomainBeans.getList())) {
            for (UmUserinfoReDomainBean umUserinfoReDomainBean : umUserinfoReDomainBeans.getList()) {
                map.put("userinfoCode", umUserinfoReDomainBean.getUserinfoCode());
                map.put("tenantCode", umUserinfoReDomainBean.getTenantCode());
                umUserinfoReDomainBean.setUmUserinfoQuaDomainList(umUserinfoQuaServiceRepository.queryUserinfoQuaPage(map).getList());
            }
        }
        return umUserinfoReDomainBeans;
    }


    /**
     * 查询所有分销商资质用户
     *
     * @return 门店列表
     */
    @RequestMapping(value = "queryUserByRetailer.json", name = "查询所有分销商资质用户")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserByRetailer(HttpServletRequest request) {
        // Filters by the RETAILER qualification code; no qualification rows are attached, unlike
        // queryStore.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", MemQua.RETAILER.getCode());
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 平台新增门店
     *
     * @param userinfoJosn 注册实体类JSON
     */
    @RequestMapping(value = "saveStore.json", name = "平台新增门店")
    @ResponseBody
    public HtmlJsonReBean saveStore(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveStore", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        // JSON-bodied platform variant of saveUserStore with the same qualification string and
        // flag.
        return saveUserStoreCommon(request, umUserDomainBean, "store,supplier,service", true);
    }

    /**
     * 编辑门店
     *
     * @param userinfoJosn 会员信息JSON
     */
    @RequestMapping(value = "updateStore.json", name = "编辑门店")
    @ResponseBody
    public HtmlJsonReBean updateStore(HttpServletRequest request, String userinfoJosn) {
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".updateStore", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // The tenant is forced from the request; the raw JSON and parsed bean are written to the
        // log before the update.
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserinfoDomainBean.class);
        umUserinfoDomainBean.setTenantCode(this.getTenantCode(request));
        logger.error(CODE + "=======" + userinfoJosn);
        logger.error(CODE + "umUserinfoDomainBean=====" + umUserinfoDomainBean.toString());
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 删除门店
     *
     * @param userinfoId 会员ID
     */
    @RequestMapping(value = "deleteStore.json", name = "删除门店")
    @ResponseBody
    public HtmlJsonReBean deleteStore(HttpServletRequest request, Integer userinfoId) {
        // A null id returns the literal "error" code; the repository call is the same one
        // deleteUserStore uses.
        if (null == userinfoId) {
            logger.error(CODE + ".deleteStore", "userinfoId is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        return userServiceRepository.deleteUserinfo(userinfoId);
    }

    /**
     * 查询授权书分页列表
     *
     * @return 授权书列表
     */
    @RequestMapping(value = "queryAuthorization.json", name = "查询授权书分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryAuthorization(HttpServletRequest request, Integer userInfoId) {
        // Passes the request filter and the tenant to the repository's own authorization query.
        Map<String, Object> param = assemMapParam(request);
        return userServiceRepository.queryAuthorization(param, this.getTenantCode(request));
    }

    /**
     * 根据授权书查看详情
     *
     * @param userInfoId 门店Id
     * @return 门店详情
     */
    @RequestMapping(value = "getAuthorization.json", name = "根据授权书查看详情")
    @ResponseBody
    public UmUserinfoReDomainBean getAuthorization(HttpServletRequest request, int userInfoId) {
        // Same lookup as getStoreByStoreId.
        return userServiceRepository.getAuthorization(userInfoId, this.getTenantCode(request));
    }

    /**
     * 查询门店渠道分页列表
     *
     * @return 门店渠道列表
     */
    @RequestMapping(value = "queryStoreChannelPage.json", name = "查询门店渠道分页列表")
    @ResponseBody
    public List<UmStoreChannelSendDomain> queryStoreChannelPage(HttpServletRequest request, String tenantCode, String userinfoCode) {
        // Both tenant and store codes are required; either one blank returns null instead of a
        // list.
        if (StringUtils.isBlank(tenantCode) || StringUtils.isBlank(userinfoCode)) {
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // The channel catalogue is limited to channelSort "0" and channelType "2".
        param.put("channelSort", "0");
        param.put("channelType", "2");
        SupQueryResult<DisChannelReDomain> disChannelReDomainSupQueryResult = disChannelServiceRepository.queryChannelPage(param);
        // No channels returns null.
        if (null == disChannelReDomainSupQueryResult || ListUtil.isEmpty(disChannelReDomainSupQueryResult.getList())) {
            return null;
        }
        List<DisChannelReDomain> channelList = disChannelReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(channelList)) {
            return null;
        }
        // The store's channel settings: key/value rows, each tagged with a channel code.
        List<UmUserinfoChannelReDomain> userinfoChannelList = umUserinfoQuaServiceRepository.getUserinfoChannelByInfoCode(tenantCode, userinfoCode);
        List<UmStoreChannelSendDomain> channelNewList = new ArrayList<>();
        // Each catalogue channel is copied into a send object; if copying throws, the error is
        // logged and the partly filled object is still added.
        for (DisChannelReDomain disChannelReDomain : channelList) {
            UmStoreChannelSendDomain umStoreChannel = new UmStoreChannelSendDomain();
            try {
                BeanUtils.copyAllPropertys(umStoreChannel, disChannelReDomain);
            } catch (Exception e) {
                logger.error(CODE + "queryStoreChannelPage.BeanUtils.copyAllPropertys", e);
            }
            channelNewList.add(umStoreChannel);
        }
        // A store with no settings gets every channel with defaults: packing fee "0", transport
        // fee "0", checkBusiness "-1".
        if (ListUtil.isEmpty(userinfoChannelList)) {
            channelNewList = changeChannelNewList(channelNewList);
            return channelNewList;
        }
        // Otherwise each channel is merged with the settings that carry its code.
        List<UmStoreChannelSendDomain> channelOwnList = formdateList(channelNewList, userinfoChannelList);
        return channelOwnList;
    }

    /**
     * For each channel, gathers five keyed values from the rows with a matching code, then either
     * copies them or applies defaults. Example: channel A with rows checkBusiness=1, packingFee=2,
     * transportFree=3 gets flag true from the three-value test and receives 1, 2, 3 with blank
     * times; channel B with no rows sees only mismatches, so flag is false and B gets "0", "0",
     * "-1".
     */
    private List<UmStoreChannelSendDomain> formdateList(List<UmStoreChannelSendDomain> channelNewList, List<UmUserinfoChannelReDomain> userinfoChannelList) {
        // flag is set false by any row of another channel and true by a full match or the
        // three-value test; it is not reset per channel, so without either event it keeps the
        // value left by earlier rows or channels.
        boolean flag = true;
        String checkBusiness = "";
        String packingFee = "";
        String transportFree = "";
        String channelCloseTime = "";
        String channelOpenTime = "";
        List<UmStoreChannelSendDomain> channelOwnList = new ArrayList<>();
        for (UmStoreChannelSendDomain disChannel : channelNewList) {
            for (UmUserinfoChannelReDomain umUserinfoChannel : userinfoChannelList) {
                // Rows belonging to other channels are skipped after clearing flag.
                if (!disChannel.getChannelCode().equals(umUserinfoChannel.getChannelCode()) ) {
                    flag = false;
                    continue;
                }
                 if ("checkBusiness".equals(umUserinfoChannel.getUserinfoChannelKey())) {
                    checkBusiness = umUserinfoChannel.getUserinfoChannelVaule();
                }
                 if ("packingFee".equals(umUserinfoChannel.getUserinfoChannelKey())) {
                    packingFee = umUserinfoChannel.getUserinfoChannelVaule();
                }
                 if ("transportFree".equals(umUserinfoChannel.getUserinfoChannelKey())) {
                    transportFree = umUserinfoChannel.getUserinfoChannelVaule();
                }
                 if ("channelCloseTime".equals(umUserinfoChannel.getUserinfoChannelKey())) {
                    channelCloseTime = umUserinfoChannel.getUserinfoChannelVaule();
                }
                 if ("channelOpenTime".equals(umUserinfoChannel.getUserinfoChannelKey())) {
                    channelOpenTime = umUserinfoChannel.getUserinfoChannelVaule();
                }

                // Finding all five values ends the scan for this channel early.
                if (StringUtils.isNotBlank(checkBusiness) && StringUtils.isNotBlank(packingFee) && StringUtils.isNotBlank(transportFree)&&StringUtils.isNotBlank(channelCloseTime)&&StringUtils.isNotBlank(channelOpenTime)) {
                    flag = true;
                    break;
                }
            }
            // The two times are not required here: checkBusiness, packing fee and transport fee
            // alone make flag true.
            if (StringUtils.isNotBlank(checkBusiness) && StringUtils.isNotBlank(packingFee) && StringUtils.isNotBlank(transportFree)) {
                flag = true;
            }
            // In the default branch the fees become "0" and checkBusiness "-1", while any open and
            // close times found are still copied.
            if (!flag) {
                disChannel.setPackingFee("0");
                disChannel.setTransportFree("0");
                disChannel.setCheckBusiness("-1");
                disChannel.setChannelCloseTime(channelCloseTime);
                disChannel.setChannelOpenTime(channelOpenTime);
            }else {
                disChannel.setCheckBusiness(checkBusiness);
                disChannel.setPackingFee(packingFee);
                disChannel.setTransportFree(transportFree);
                disChannel.setChannelCloseTime(channelCloseTime);
                disChannel.setChannelOpenTime(channelOpenTime);
            }
            // Reset so values found for this channel do not carry into the next one.
            checkBusiness="";
            packingFee="";
            transportFree="";
            channelCloseTime="";
            channelOpenTime="";
            channelOwnList.add(disChannel);
        }
        return channelOwnList;
    }

    /**
     * Applies the default fees and checkBusiness to every channel, leaving the copied open and
     * close times untouched; the same objects are returned in a new list.
     */
    private List<UmStoreChannelSendDomain> changeChannelNewList(List<UmStoreChannelSendDomain> channelNewList) {
        List<UmStoreChannelSendDomain> channelOwnList = new ArrayList<>();
        for (UmStoreChannelSendDomain disChannel : channelNewList) {
            disChannel.setPackingFee("0");
            disChannel.setTransportFree("0");
            disChannel.setCheckBusiness("-1");
            channelOwnList.add(disChannel);
        }
        return channelOwnList;
    }

    /**
     * 增加当前登陆者门店渠道
     *
     * @param paramStr 门店渠道列表JSON
     */
    @RequestMapping(value = "saveUserStoreChannel.json", name = "增加当前登陆者门店渠道")
    @ResponseBody
    public HtmlJsonReBean saveUserStoreChannel(HttpServletRequest request, String paramStr) {
        if (StringUtils.isBlank(paramStr)) {
            logger.error(CODE + ".saveUserStoreChannel", "paramStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Each JSON element becomes one channel setting row; an empty list is rejected.
        List<UmUserinfoChannelReDomain> umUserinfochannelList = JsonUtil.buildNormalBinder().getJsonToList(paramStr, UmUserinfoChannelReDomain.class);
        if (ListUtil.isEmpty(umUserinfochannelList)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "list is null");
        }
        // The session parent code becomes the owning store code for every row.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserStoreChannel", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // Tenant and store code are overwritten on every row, so client-supplied values for them
        // do not reach the save.
        for (UmUserinfoChannelReDomain umUserinfoChannelReDomain : umUserinfochannelList) {
            umUserinfoChannelReDomain.setTenantCode(getTenantCode(request));
            umUserinfoChannelReDomain.setUserinfoCode(userSession.getUserPcode());
        }
        return umUserinfoQuaServiceRepository.sendSaveUserinfoChannelBatch(umUserinfochannelList);
    }

    /**
     * 查询登陆者下面的门店会员分页列表
     *
     * @return 门店列表
     */
    @RequestMapping(value = "queryUserStorePageForChannel.json", name = "查询登陆者下面的门店会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserStorePageForChannel(HttpServletRequest request) {
        // No session or tenant filter is added here, only order, fuzzy and quality "store".
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "store");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 增加当前登陆者门店渠道
     */
    @RequestMapping(value = "updateChannelTimeBatch.json", name = "增加当前登陆者门店渠道")
    @ResponseBody
    public HtmlJsonReBean updateChannelTimeBatch(HttpServletRequest request) {
        // The raw request filter goes to the repository with no checks or added keys.
        Map<String, Object> param = assemMapParam(request);
        return umUserinfoQuaServiceRepository.updateChannelTimeBatchEnt(param);
    }

    /**
     * 查询所有门店分页列表
     *
     * @return 门店列表
     */
    @RequestMapping(value = "queryStoreBySimpleObjPage.json", name = "查询所有门店分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoSimpleDomain> queryStoreBySimpleObjPage(HttpServletRequest request) {
        // Request filter and tenant go to the repository's simple-store page query without added
        // keys.
        Map<String, Object> param = assemMapParam(request);
        return userServiceRepository.queryStoreBySimpleObjPageEnt(param, getTenantCode(request));
    }

    /**
     * 查询所有门店分页列表
     *
     * @return 门店列表
     */
    @RequestMapping(value = "getStoreBySimpleObjPage.json", name = "查询所有门店分页列表")
    @ResponseBody
    public UmUserinfoSimpleDomain getStoreBySimpleObjPage(HttpServletRequest request, String userinfoCode) {
        // Combines the member record, its qualification rows and its channel rows into one simple
        // view.
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userinfoCode, getTenantCode(request));
        Map<String, Object> userinfoParam = new HashMap<>();
        userinfoParam.put("tenantCode", getTenantCode(request));
        userinfoParam.put("userinfoCode", userinfoCode);
        SupQueryResult<UmUserinfoQuaReDomain> umUserinfoQuaResult = umUserinfoQuaServiceRepository.queryUserinfoQuaPage(userinfoParam);
        SupQueryResult<UmUserinfoChannelReDomain> umUserinfoChannelReDomainSupQueryResult = umUserinfoQuaServiceRepository.queryUserinfoChannelPage(userinfoParam);
        UmUserinfoSimpleDomain storeSettings = new UmUserinfoSimpleDomain();
        // Qualification rows fill map location, distribution, open and close times and map
        // distribution by key; when a key repeats, the last row wins.
        if (ListUtil.isNotEmpty(umUserinfoQuaResult.getList())) {
            for (UmUserinfoQuaReDomain userinfoQuaReDomain : umUserinfoQuaResult.getList()) {
                if ("storeMapLocation".equals(userinfoQuaReDomain.getUserinfoQuaKey())) {
                    storeSettings.setStoreMapLocation(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
                if ("storeDistribution".equals(userinfoQuaReDomain.getUserinfoQuaKey())) {
                    storeSettings.setStoreDistribution(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
                if ("storeOpenTime".equals(userinfoQuaReDomain.getUserinfoQuaKey())) {
                    storeSettings.setStoreOpenTime(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
                if ("storeCloseTime".equals(userinfoQuaReDomain.getUserinfoQuaKey())) {
                    storeSettings.setStoreCloseTime(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
                if ("storeMapDistribution".equals(userinfoQuaReDomain.getUserinfoQuaKey())) {
                    storeSettings.setStoreMapDistribution(userinfoQuaReDomain.getUserinfoQuaVaule());
                }
            }
        }
        // Channel rows are read after qualification rows, so channelOpenTime and channelCloseTime
        // replace the store times taken from qualifications; packing and transport fees come only
        // from here.
        if (ListUtil.isNotEmpty(umUserinfoChannelReDomainSupQueryResult.getList())) {
            for (UmUserinfoChannelReDomain userinfoChannelReDomain : umUserinfoChannelReDomainSupQueryResult.getList()) {
                if ("channelOpenTime".equals(userinfoChannelReDomain.getUserinfoChannelKey())) {
                    storeSettings.setStoreOpenTime(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
                if ("channelCloseTime".equals(userinfoChannelReDomain.getUserinfoChannelKey())) {
                    storeSettings.setStoreCloseTime(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
                if ("packingFee".equals(userinfoChannelReDomain.getUserinfoChannelKey())) {
                    storeSettings.setPackingFee(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
                if ("transportFree".equals(userinfoChannelReDomain.getUserinfoChannelKey())) {
                    storeSettings.setTransportFree(userinfoChannelReDomain.getUserinfoChannelVaule());
                }
            }
        }
        // Member fields are copied first and the settings second, both skipping nulls, so a
        // non-null setting replaces a member field of the same name. An exception in either copy
        // is caught and the result built so far is returned.
        UmUserinfoSimpleDomain umUserinfoSimpleDomain = new UmUserinfoSimpleDomain();
        try {
            BeanUtils.copyAllPropertysNotNull(umUserinfoSimpleDomain, userinfoByCode);
            BeanUtils.copyAllPropertysNotNull(umUserinfoSimpleDomain, storeSettings);
        } catch (Exception e) {
        }
        return umUserinfoSimpleDomain;
    }

    /**
     * 分配店铺给用户
     *
     * @param userinfoapplyjson 申请编码、上级编码
     */
    @RequestMapping(value = "updateUserinfoByStoreToUser.json", name = "分配店铺给用户")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoByStoreToUser(HttpServletRequest request, String userinfoapplyjson) {
        // Blank JSON is rejected before the session is read.
        if (StringUtils.isBlank(userinfoapplyjson)) {
            logger.error(CODE + ".updateUserinfoByStoreToUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".updateUserinfoByStoreToUser", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // && binds tighter than ||, so the request is rejected only when the object is null or
        // both the apply code and the parent code are blank.
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(userinfoapplyjson, UmUserinfoapplyDomain.class);
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoapplyCode()) && StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoParentCode())) {
            logger.error(CODE + ".updateUserinfoByStoreToUser", "umUserinfoDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // The parent member is looked up by parent code in the caller's tenant and must exist; its
        // company name is copied into the parent name before the update.
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(umUserinfoapplyDomain.getUserinfoParentCode(), getTenantCode(request));
        if (null == umUserinfoReDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        umUserinfoapplyDomain.setUserinfoParentName(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfoapplyDomain.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfoapplyParentCode(umUserinfoapplyDomain);

    }

    /**
     * 平台查询门店会员待分配分页列表
     *
     * @return 门店列表
     */
    @RequestMapping(value = "queryUserStoreAllocationPage.json", name = "平台查询门店会员待分配分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserStoreAllocationPage(HttpServletRequest request) {
        // Lists stores still waiting for a parent: userinfoParentCodeIsNull true limits the page
        // to rows without a parent code in the caller's tenant.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoParentCodeIsNull", true);
            param.put("tenantCode", getTenantCode(request));
            param.put("userinfoQuality", "store");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }
    /**
     * 分配店铺给用户
     *
     * @param userinfoapplyjson 申请编码、上级编码
     */
    @RequestMapping(value = "updateUserinfoByStoreToUserStr.json", name = "分配店铺给用户")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoByStoreToUserStr(HttpServletRequest request, String userinfoapplyjson) {
        // Same steps as updateUserinfoByStoreToUser under a second mapping.
        if (StringUtils.isBlank(userinfoapplyjson)) {
            logger.error(CODE + ".updateUserinfoByStoreToUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".updateUserinfoByStoreToUser", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(userinfoapplyjson, UmUserinfoapplyDomain.class);
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoapplyCode()) && StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoParentCode())) {
            logger.error(CODE + ".updateUserinfoByStoreToUser", "umUserinfoDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(umUserinfoapplyDomain.getUserinfoParentCode(), getTenantCode(request));
        if (null == umUserinfoReDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        umUserinfoapplyDomain.setUserinfoParentName(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfoapplyDomain.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfoapplyParentCode(umUserinfoapplyDomain);

    }


    /**
     * Export hook required by the parent; this controller returns null instead of rows.
     */
    @Override
    protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
        return null;
    }

    /**
     * Saves a member of type 7 under a generated number held in userinfoConQq: a six-digit head,
     * then the certificate number, then a four-digit tail.
     */
    @RequestMapping(value = "saveUserStoreToStr.json", name = "增加当前登陆者门店会员")
    @ResponseBody
    public HtmlJsonReBean saveUserStoreToStr(HttpServletRequest request, String umUserDomainBean) {
        if (StringUtils.isBlank(umUserDomainBean)) {
            logger.error(CODE + ".saveUserStoreToStr", "umUserDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Uses the non-default binder, unlike the other JSON parsers in this file; null after
        // parsing is reported as a parameter type error.
        UmUserinfoDomainBean umUserinfoDomainBean= JsonUtil.buildNonDefaultBinder().getJsonToObject(umUserDomainBean,UmUserinfoDomainBean.class);
        if(umUserinfoDomainBean==null){
            logger.error(CODE + ".saveUserStoreToStr", "umUserDomainBean1 is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数类型错误");
        }
        // Type 7 and the request tenant are forced before numbering.
        umUserinfoDomainBean.setUserinfoType(7);
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        //获取最大编码
        Map<String,Object> map=new HashMap<>();
        // Fetches type 7 members of this tenant ordered by USERINFO_CON_QQ descending, so the
        // first row carries the highest existing number in that ordering.
        map.put("tenantCode",getTenantCode(request));
        map.put("userinfoType",7);
        map.put("order",true);
        map.put("orderStr","USERINFO_CON_QQ desc");
        SupQueryResult<UmUserinfoReDomainBean> supQueryResult= userServiceRepository.queryUserinfoPage(map);
        if(null!=supQueryResult&&!ListUtil.isEmpty(supQueryResult.getList())){
            String orderStr=supQueryResult.getList().get(0).getUserinfoConQq();
            //新编码：前6位序号加1 + 证件号 + 末4位序号加1
            DecimalFormat decimalFormat=new DecimalFormat("0000");
            // Example: a last number of "300005" + cert + "0012" gives head 300006 and tail 13
            // formatted as "0013", so the new number is "300006" + this member's certificate +
            // "0013". A tail of 9999 becomes "10000", five digits, since the pattern sets only a
            // minimum width.
            Integer titleOrder=Integer.valueOf(orderStr.substring(0,6));
            titleOrder=titleOrder+1;
            String tailOrderStr=orderStr.substring(orderStr.length()-4);
            Integer tailOrder=Integer.parseInt(tailOrderStr)+1;
            String newTailOrder=decimalFormat.format(tailOrder) ;
            String newOrderStr=titleOrder.toString()+umUserinfoDomainBean.getUserinfoCert1No()+newTailOrder;
            umUserinfoDomainBean.setUserinfoConQq(newOrderStr);
        }else{
            // The first type 7 member of a tenant starts at head 300001 and tail 0001.
            String order="300001"+umUserinfoDomainBean.getUserinfoCert1No()+"0001";
            umUserinfoDomainBean.setUserinfoConQq(order);
        }
        return userServiceRepository.saveUserinfo(umUserinfoDomainBean);
    }
}
