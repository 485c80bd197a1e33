/*
 * Spring MVC controller under /web/um/userserviceinfo that lists, creates, updates, enables, stops
 * and exports user member (userinfo) records through UserServiceRepository, and enriches results
 * with data from the qualification, customer-relation, org, settlement, flag-setting and account
 * repositories. Most query endpoints follow one pattern: build a parameter map from the request
 * with assemMapParam, set the "order" and "fuzzy" flags plus filters such as userinfoQuality or
 * dataState, then call queryUserinfoPage. Plain and "ForPlat" endpoints usually delegate to the
 * same private helper, so a change to the helper changes both. State changes go through
 * updateUserinfoState with a pair of values: enabling passes (0, -1) and stopping passes (-1, 0).
 * The cover* and makeExcelData methods turn query results into label-mapped row maps for
 * spreadsheet templates.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.ct.domain.CtCustrelReDomain;
import com.altelio.laser.controller.facade.ct.repository.CtCustrelServiceRepository;
import com.altelio.laser.controller.facade.dd.domain.DdFalgSettingReDomain;
import com.altelio.laser.controller.facade.dd.repository.DdFalgSettingServiceRepository;
import com.altelio.laser.controller.facade.org.domain.OrgCompanyDomain;
import com.altelio.laser.controller.facade.org.domain.OrgEmployeeDomain;
import com.altelio.laser.controller.facade.org.domain.OrgEmployeeReDomain;
import com.altelio.laser.controller.facade.org.domain.OrgPositionDomain;
import com.altelio.laser.controller.facade.org.domain.OrgPositionReDomain;
import com.altelio.laser.controller.facade.org.repository.OrgCompanyServiceRepository;
import com.altelio.laser.controller.facade.org.repository.OrgEmployeeServiceRepository;
import com.altelio.laser.controller.facade.org.repository.OrgPositionServiceRepository;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlReDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserReDomain;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlServiceRepository;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlUserServiceRepository;
import com.altelio.laser.controller.facade.um.domain.MemberInfoDomain;
import com.altelio.laser.controller.facade.um.domain.ReportFormDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.repository.UmUserinfoQuaServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountInfo;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountOuterSubsetDomain;
import com.altelio.laser.controller.facade.vd.repository.VdFaccountServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.DateUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.MapUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import bridevio.ExcelExportTemplate;

/**
 * 用户会员服务
 */
@Controller
@RequestMapping(value = "/web/um/userserviceinfo", name = "用户会员")
public class UserserviceInfoCon extends UserComCon {
    /**
     * Prefix for logger keys; each log call appends "." and a method name, for example
     * "um.userserviceinfo.con.saveUserinfoservice".
     */
    private static String CODE = "um.userserviceinfo.con";
    /**
     * Repository for userinfo, user and application records; nearly every endpoint in this
     * controller reads or writes through it.
     */
    @Autowired
    private UserServiceRepository userServiceRepository;
    @Autowired
    private DdFalgSettingServiceRepository ddFalgSettingServiceRepository;
    @Autowired
    private OrgCompanyServiceRepository orgCompanyServiceRepository;
    @Autowired
    private OrgPositionServiceRepository orgPositionServiceRepository;
    @Autowired
    private OrgEmployeeServiceRepository orgEmployeeServiceRepository;
    @Autowired
    private ShShsettlUserServiceRepository shShsettlUserServiceRepository;
    @Autowired
    private ShShsettlServiceRepository shShsettlServiceRepository;
    /**
     * Holds qualification key/value rows per userinfoCode, attached to results as
     * umUserinfoQuaDomainList.
     */
    @Autowired
    private UmUserinfoQuaServiceRepository umUserinfoQuaServiceRepository;
    /**
     * Account lookups and in/out counts used by changeUserInfoBasicResultCom to fill balance sums.
     */
    @Autowired
    private VdFaccountServiceRepository vdFaccountServiceRepository;
    /**
     * Customer-relation lookups that supply shopName and custrelId in queryUserinfoservicePage.
     */
    @Autowired
    private CtCustrelServiceRepository ctCustrelServiceRepository;

    protected String getContext() {
        return "userservice";
    }

    @RequestMapping(value = "queryUserinfoservicePage.json", name = "查询用户会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoservicePage(HttpServletRequest request) {
        // Runs the shared query, which returns null when the request asks for an export; that
        // null, like an empty page, makes this endpoint return null instead of an empty result.
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult = queryUserinfoByCommon(request, null, "");
        //  查询用户会员分页列表
        if (null == umUserinfoReDomainBeanSupQueryResult || ListUtil.isEmpty(umUserinfoReDomainBeanSupQueryResult.getList()))
            return null;
        List<UmUserinfoReDomainBean> umUserinfoReDomainBeanList = umUserinfoReDomainBeanSupQueryResult.getList();
        List<UmUserinfoReDomainBean> userinfoReDomainBeanList = new ArrayList<>();
        // Each row costs up to four extra repository calls (user by phone, qualifications,
        // customer relations), so the response time grows with the page size.
        for (int i=0;i<umUserinfoReDomainBeanList.size();i++){
            UmUserinfoReDomainBean umUserinfoReDomainBean = umUserinfoReDomainBeanList.get(i);
            //根据手机获取基本信息
            UmUserReDomainBean userByUnique = userServiceRepository.getUserByUserPhone(umUserinfoReDomainBean.getUserinfoPhone(), umUserinfoReDomainBean.getTenantCode());
            if (userByUnique != null){
                umUserinfoReDomainBean.setUmUserReDomainBean(userByUnique);
            }
            // Qualifications are looked up only for rows with a userinfoCode, with fuzzy set to
            // false so the code and tenant match exactly rather than by pattern.
            if (StringUtils.isNotBlank(umUserinfoReDomainBean.getUserinfoCode())){
                Map<String, Object> quaMap = new HashMap<>();
                quaMap.put("fuzzy", false);
                quaMap.put("tenantCode", umUserinfoReDomainBean.getTenantCode());
                quaMap.put("userinfoCode", umUserinfoReDomainBean.getUserinfoCode());
                //获取资质信息
                List<UmUserinfoQuaReDomain> umUserinfoQuaReDomainList = umUserinfoQuaServiceRepository.queryUserinfoQuaPage(quaMap).getList();
                // An empty qualification result leaves the row's list untouched instead of setting
                // an empty list.
                if (ListUtil.isNotEmpty(umUserinfoQuaReDomainList)){
                    umUserinfoReDomainBean.setUmUserinfoQuaDomainList(umUserinfoQuaReDomainList);
                }
            }
            ctCustrelServiceRepository.queryCustrelPage(null).getList();
            // Filters customer relations by this row's userinfoCode and dataState 2; when several
            // match, the first returned row supplies shopName (taken from its employeeName) and
            // custrelId.
            Map<String, Object> map = new HashMap<>();
            map.put("userinfoCode", umUserinfoReDomainBean.getUserinfoCode());
            map.put("dataState", 2);
            List<CtCustrelReDomain> ctCustrelReDomains = ctCustrelServiceRepository.queryCustrelPage(map).getList();
            if (ListUtil.isNotEmpty(ctCustrelReDomains)){
                CtCustrelReDomain ctCustrelReDomain = ctCustrelReDomains.get(0);
                umUserinfoReDomainBean.setShopName(ctCustrelReDomain.getEmployeeName());
                umUserinfoReDomainBean.setCustrelId(ctCustrelReDomain.getCustrelId());
            }
            // Every row is added whether or not any enrichment succeeded, so the page keeps the
            // size and order the repository returned.
            userinfoReDomainBeanList.add(umUserinfoReDomainBean);
        }
        // Only the list is replaced; total and paging values in the result stay as
        // queryUserinfoPage produced them.
        umUserinfoReDomainBeanSupQueryResult.setList(userinfoReDomainBeanList);
        return umUserinfoReDomainBeanSupQueryResult;
    }
    @RequestMapping(value = "saveUserinfoservice.json", name = "增加用户会员")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoservice(HttpServletRequest request, String paramStr) {
        // Only a null paramStr is refused here; an empty or malformed string goes on to the JSON
        // binder.
        if (null == paramStr) {
            logger.error(CODE + ".saveUserinfoservice", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        System.out.println("paramStr_add---------------------------------------------------------"+paramStr);
        // Binds the whole JSON string to UmUserinfoDomainBean; the tenant code is then overwritten
        // from the request, so a tenantCode sent in the JSON has no effect.
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(paramStr,UmUserinfoDomainBean.class);
        umUserinfoDomainBean.setTenantCode(this.getTenantCode(request));
        System.out.println("umUserinfoDomainBean.getUserinfoCode------------yyy------------------"+umUserinfoDomainBean.getUserinfoCode());
        return userServiceRepository.saveUserinfo(umUserinfoDomainBean);
    }

    /**
     * Shared list query behind many endpoints. With exportFlag "true" in the request it writes a
     * spreadsheet through exportComExcel and returns null; otherwise it returns the repository
     * page. Callers must therefore treat null as either "exported" or "export failed", not as "no
     * data".
     */
    private SupQueryResult<UmUserinfoReDomainBean> queryUserinfoByCommon(HttpServletRequest request, Map<String, Object> map,String fileName){
        // Sorting is switched on and fuzzy matching is requested for every non-export and export
        // query alike; the null check guards a request that produced no parameter map.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        //导出参数
        String exportFlag = null!=param&&null!=param.get("exportFlag")?(String) param.get("exportFlag"):"false";
        String excelTemplate = null!=param&&null!=param.get("excelTemplate")?(String) param.get("excelTemplate"):"";
        Boolean flag = Boolean.valueOf(exportFlag);
        if (flag){
            // A blank fileName falls back to the default user-list name; every shown caller passes
            // "", so the default is what they get.
            if (StringUtils.isBlank(fileName))
                fileName = "用户列表";
            UserSession userSession = this.getUserSession(request);
            // Without a session the export is still attempted, with an empty userCode in infoMap.
            String userCode = null == userSession ? "" : userSession.getUserCode();
            Map<String, Object> infoMap = new HashMap<>();
            // A blank template uses the default user header; "ysQua" and "sdx" select their own
            // headers; any other template name reaches exportComExcel with no headMap entry.
            if (StringUtils.isBlank(excelTemplate)){
                infoMap.put("headMap", ExcelExportTemplate.covertUserHeadExcelParam());
            }
            if ("ysQua".equals(excelTemplate)){
                infoMap.put("headMap", ExcelExportTemplate.covertUserHeadysQuaExcelParam());
            }else if("sdx".equals(excelTemplate)){
                infoMap.put("headMap", ExcelExportTemplate.covertUserHeadSdxExcelParam());
            }
            infoMap.put("userCode", userCode);
            infoMap.put("fileName", fileName);
            // Export succeeds or fails silently from the caller's view: both paths return null,
            // and a failure is only logged.
            try {
                // The fixed router name "um.user.queryUserinfoPage" and the template are handed to
                // the parent's export along with the same parameter map used for normal queries.
                exportComExcel(request, param, infoMap, "um.user.queryUserinfoPage",excelTemplate);
                return null;
            }catch (Exception e){
                logger.error(CODE + ".queryUserinfoByCommon.exportExcel", "导出异常！", e);
                return null;
            }
        }else{
            // Logs the full parameter map as JSON at error level before each normal query.
            logger.error("param is ++", JsonUtil.buildNormalBinder().toJson(param));
            return userServiceRepository.queryUserinfoPage(param);
        }
    }
    @RequestMapping(value = "queryNum.json", name = "查询数量")
    @ResponseBody
    public Integer queryNum(HttpServletRequest request,String str) {
        // Counts over the rows of the returned list only, not over the query's total, so the
        // result is bounded by the page the repository returns.
        Map<String, Object> param = assemMapParam(request);
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);
        List<UmUserinfoReDomainBean> list = umUserinfoReDomainBeanSupQueryResult.getList();
        int num = 0;
        // str "1" counts rows whose userinfoOrder is greater than zero; str "2" counts rows with a
        // userinfoLoginf value; any other str gives 0. Example: orders 3, 0 and null with str "1"
        // give 1.
        for (UmUserinfoReDomainBean umUserinfoReDomainBean:list) {
            if("1".equals(str)){
                if(umUserinfoReDomainBean.getUserinfoOrder() != null){
                    if(umUserinfoReDomainBean.getUserinfoOrder() > 0){
                        num++;
                    }
                }
            }
            if("2".equals(str)){
                // String.valueOf turns a null userinfoLoginf into the text "null", which is why
                // that literal is excluded alongside blank values.
                String s = String.valueOf(umUserinfoReDomainBean.getUserinfoLoginf());
                if(StringUtils.isNotBlank(s) && !s.equals("null")){
                    num++;
                }
            }
        }
        return num;
    }

    @RequestMapping(value = "queryNumByMem.json", name = "查询数量-分销商")
    @ResponseBody
    public Integer queryNumByMem(HttpServletRequest request,String str) {
        // Same counting rules as queryNum; the only difference is that the parameter map comes
        // from assemMapMemberParam.
        Map<String, Object> param = assemMapMemberParam(request);
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);
        List<UmUserinfoReDomainBean> list = umUserinfoReDomainBeanSupQueryResult.getList();
        int num = 0;
        for (UmUserinfoReDomainBean umUserinfoReDomainBean:list) {
            if("1".equals(str)){
                if(umUserinfoReDomainBean.getUserinfoOrder() != null){
                    if(umUserinfoReDomainBean.getUserinfoOrder() > 0){
                        num++;
                    }
                }
            }
            if("2".equals(str)){
                String s = String.valueOf(umUserinfoReDomainBean.getUserinfoLoginf());
                if(StringUtils.isNotBlank(s) && !s.equals("null")){
                    num++;
                }
            }
        }
        return num;
    }

    @RequestMapping(value = "queryUserinfoservicePageForPlat.json", name = "查询用户会员分页列表给平台")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoservicePageForPlat(HttpServletRequest request) {
        // Identical to the shared query, including its export behaviour when exportFlag is set.
        return queryUserinfoByCommon(request, null,"");
    }

    @RequestMapping(value = "updateUserinfoserviceState.json", name = "更新用户会员状态")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoserviceState(String userinfoId) {
        // Enables the record and its waiter data; the platform variant below does exactly the
        // same.
        return updateUserinfState(userinfoId);
    }

    @RequestMapping(value = "updateUserinfoserviceStateForPlat.json", name = "更新用户会员状态给平台")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoserviceStateForPlat(String userinfoId) {
        return updateUserinfState(userinfoId);
    }

    @RequestMapping(value = "queryRootUserinfo.json", name = "查询平台下所有管理员用户")
    @ResponseBody
    public List<UmUserReDomainBean> queryRootUserinfo(HttpServletRequest request) {
        // Two-step lookup: first the tenant's users with userinfoQuality "plat", then all users
        // sharing the first one's userPcode. At least one plat user must exist, because get(0)
        // throws on an empty list.
        Map<String, Object> param = new HashMap<>();
        param.put("tenantCode", getTenantCode(request));
        param.put("userinfoQuality","plat");
        param.put("order", true);
        param.put("fuzzy", true);
        // Which plat user supplies userPcode depends on the order the repository returns, since
        // "order" is set and the first row is taken.
        UmUserReDomainBean rootUser = userServiceRepository.queryUserPage(param).getList().get(0);
        param.put("userPcode",rootUser.getUserPcode());
        return  userServiceRepository.queryUserPage(param).getList();
    }

    @RequestMapping(value = "updateUserinfoForUserNew.json", name = "更新用户信息(新的)")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoForUserNew(HttpServletRequest request,UmUserinfoDomainBean userinfoserviceDomainBean) {
        // Returns null, not an error bean, when no bean is bound; the other update endpoints
        // answer with an ERRORCODE bean instead.
        if (null == userinfoserviceDomainBean) {
            logger.error(CODE + ".blockUserinfoByDealer", "param is null");
            return null;
        }
        return updateUserinfoser(request, userinfoserviceDomainBean);
    }

    /**
     * Enable helper: the record is fetched first because the waiter update needs its userinfoCode
     * and tenantCode, then the userinfo state is written with the pair (0, -1), the reverse of the
     * (-1, 0) used when stopping.
     */
    private HtmlJsonReBean updateUserinfState(String userinfoId){
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".updateUserinfoserviceState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // A non-numeric userinfoId makes Integer.valueOf throw NumberFormatException.
        UmUserinfoReDomainBean  userinfo = userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));
        userServiceRepository.updateWaiterDataState(userinfo.getUserinfoCode(), userinfo.getTenantCode(), "0");
        // Only the userinfo state update's result is returned; the waiter update's outcome is not
        // checked.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }

    @RequestMapping(value = "stoppedUserinfo.json", name = "停用用户会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUserinfo(HttpServletRequest request,String userinfoId,String userinfoCertUrl) {
        // Stops the record and, when userinfoCertUrl is given, also saves that URL.
        return stoppUserinfo(request,userinfoId,userinfoCertUrl);
    }

    @RequestMapping(value = "stoppedUserinfoForPlat.json", name = "停用用户会员给平台")
    @ResponseBody
    public HtmlJsonReBean stoppedUserinfoForPlat(HttpServletRequest request,String userinfoId) {
        // Platform variant passes no certificate URL, so the record is only stopped.
        return stoppUserinfo(request,userinfoId,null);

    }

    /**
     * Stop helper shared with the batch blacklist endpoint. Checks run in order: blank id, missing
     * record, session without userPcode, then self-stop; the first one that fails returns its
     * error bean and nothing is written.
     */
    private HtmlJsonReBean stoppUserinfo(HttpServletRequest request,String userinfoId,String userinfoCertUrl){
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".updateUserinfoserviceState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));
        if (null == umUserinfoReDomainBean){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "数据有误");
        }
        UserSession userSession = getUserSession(request);
        // Requires a logged-in session; the self-stop check below compares against this userPcode.
        if (StringUtils.isBlank(userSession.getUserPcode())){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "数据有误");
        }
        // Refuses to stop the caller's own member record, which is the one whose userinfoCode
        // equals the session's userPcode.
        if (umUserinfoReDomainBean.getUserinfoCode().equals(userSession.getUserPcode())){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "您不能停用自己");
        }
        // Waiter data goes to "-1" and the userinfo state to (-1, 0), mirroring the enable helper;
        // neither result is checked before continuing.
        userServiceRepository.updateWaiterDataState(umUserinfoReDomainBean.getUserinfoCode(), umUserinfoReDomainBean.getTenantCode(), "-1");
        userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
        //更新最新地址
        if (StringUtils.isNotBlank(userinfoCertUrl)){
            umUserinfoReDomainBean.setUserinfoCode(umUserinfoReDomainBean.getUserinfoCode());
            umUserinfoReDomainBean.setUserinfoCertUrl(userinfoCertUrl);
            // The bean was read before the state change and still holds the old dataState, so that
            // value is cleared rather than sent back with the update.
            umUserinfoReDomainBean.setDataState(null);
            return updateUserinfoser(request, umUserinfoReDomainBean);
        }
        // Without a certificate URL an empty HtmlJsonReBean is returned as the success answer.
        return new HtmlJsonReBean();
    }
    @RequestMapping(value = "queryUserinfoPageByMerchant.json", name = "根据Pcode查询商家")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByMerchant(HttpServletRequest request,String userPcode) {
        // Filters by the logged-in session's userPcode as the userinfoCode, so the caller sees its
        // own merchant record.
        return queryUserinfoPageByMer(request,getUserSession(request).getUserPcode());
    }

    @RequestMapping(value = "queryUserinfoByMerFroMem.json", name = "查询商家-商家操作员页")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoByMerFroMem(HttpServletRequest request,String userPcode) {
        // A blank userPcode returns null rather than listing every record.
        if(StringUtils.isBlank(userPcode)){
            return null;
        }
        return queryUserinfoPageByMer(request, userPcode);
    }

    @RequestMapping(value = "queryUserinfoPageByMerchantForPlat.json", name = "根据Pcode查询商家给平台")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByMerchantForPlat(HttpServletRequest request,String userPcode) {
        return queryUserinfoPageByMer(request,userPcode);
    }

    /**
     * Lists records whose userinfoCode equals the given code, with sorting and fuzzy matching on
     * the other request filters.
     */
    private SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByMer(HttpServletRequest request,String userPcode){
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        param.put("userinfoCode",userPcode);
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "queryUserinfoPageByService.json", name = "查询服务商会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByService(HttpServletRequest request) {
        // Restricts the list to userinfoQuality "service" with fuzzy matching; the quality value
        // overrides any quality sent in the request.
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality","service");
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }


    @RequestMapping(value = "queryUserinfoPageByServiceqt.json", name = "启停查询服务商会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByServiceqt(HttpServletRequest request) {
        // Same service-quality filter as queryUserinfoPageByService but with fuzzy false, so text
        // filters must match exactly.
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality","service");
        param.put("order", true);
        param.put("fuzzy", false);
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "queryUserinfoPageByServiceStop.json", name = "根据资质查询服务商")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByServiceStop(HttpServletRequest request) {
        // Same parameters as queryUserinfoPageByServiceqt; the two endpoints differ only in their
        // mapping.
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality","service");
        param.put("order", true);
        param.put("fuzzy", false);
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "enableUserinfoByService.json", name = "启用服务商")
    @ResponseBody
    public HtmlJsonReBean enableUserinfoByService(String userinfoId) {
        // Enables a service member with the (0, -1) pair; unlike the enable helper above, the
        // waiter data state is left unchanged.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".updateUserinfoserviceState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1,null);
    }

    @RequestMapping(value = "stoppedUserinfoByService.json", name = "停用服务商")
    @ResponseBody
    public HtmlJsonReBean stoppedUserinfoByService(String userinfoId) {
        // Stops a service member with the (-1, 0) pair, again without the waiter update or the
        // self-stop check of stoppUserinfo.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".updateUserinfoserviceState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0,null);
    }

    @RequestMapping(value = "queryUserinfoPageByKEFP.json", name = "客户分配查询用户会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByKEFP(HttpServletRequest request) {
        // Lists "buy" quality members with fuzzy matching; the quality is set after the null
        // check, replacing any quality from the request.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        param.put("userinfoQuality","buy");
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "queryUserinfoPageByJFTZ.json", name = "积分调整查询用户会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByJFTZ(HttpServletRequest request) {
        // Uses the shared query, so an exportFlag in the request turns this into an export.
        return queryUserinfoByCommon(request, null,"");
    }



    @RequestMapping(value = "queryUserinfoPage.json", name = "精准查询用户权限管理分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPage(HttpServletRequest request,String userinfoCompname) {
        // Exact-match search; the userinfoCompname argument replaces any company name already in
        // the request map, even when the argument is null.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("userinfoCompname", userinfoCompname);
            param.put("order", true);
            param.put("fuzzy", false);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "queryMemberGrade.json", name = "查询会员等级")
    @ResponseBody
    public List<DdFalgSettingReDomain> queryMemberGrade(HttpServletRequest request) {
        return queryMemGrade(request);
    }

    @RequestMapping(value = "queryMemberGradeForPlat.json", name = "查询会员等级给平台")
    @ResponseBody
    public List<DdFalgSettingReDomain> queryMemberGradeForPlat(HttpServletRequest request) {
        return queryMemGrade(request);
    }

    /**
     * Reads the tenant's member grade flag settings (scope "memberScope", type "memberGrade") and
     * returns their rows; a null query result gives null.
     */
    private List<DdFalgSettingReDomain> queryMemGrade(HttpServletRequest request){
        String tenantCode = getTenantCode(request);
        Map<String, Object> map = new HashMap<>();
        map.put("flagSettingScope", "memberScope");
        map.put("flagSettingType", "memberGrade");
        map.put("tenantCode",tenantCode);
        SupQueryResult<DdFalgSettingReDomain> qlist = ddFalgSettingServiceRepository.queryFalgSettingPage(map);
        if(qlist == null){
            return null;
        }
        // Returns getRows() rather than getList(), so callers receive whichever list the result
        // exposes through that accessor.
        return qlist.getRows();
    }

    @RequestMapping(value = "accurateQueryUserinfoBybuy.json")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> accurateQueryUserinfoBybuy(HttpServletRequest request) {
        // Exact-match search restricted to "buy" quality.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
            param.put("userinfoQuality", "buy");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "accurateQueryUserinfoID.json")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> accurateQueryUserinfoID(HttpServletRequest request) {
        // Exact-match search with no fixed quality filter; all filters come from the request.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }


    @RequestMapping(value = "stoppedUserinfoBybuy.json", name = "停用用户会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUserinfoBybuy(String userinfoId) {
        // Stops a buyer with the (-1, 0) pair and returns the repository's result directly.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".updateUserinfoserviceState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
    }

    @RequestMapping(value = "enableUserinfoBybuy.json", name = "启用用户会员")
    @ResponseBody
    public HtmlJsonReBean enableUserinfoBybuy(String userinfoId) {
        // Enables a buyer with the (0, -1) pair.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".updateUserinfoserviceState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }

    @RequestMapping(value = "getUserinfoBybuyqt.json", name = "启停获取会员信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoBybuyqt(Integer userinfoId) {
        // The id arrives already converted to Integer by Spring binding; when it is missing the
        // method returns null instead of querying.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".getUserinfoBybuy", "userinfoId is null");
            return null;
        }
        return userServiceRepository.getUserinfo(userinfoId);
    }
    @RequestMapping(value = "updateUserinfoservice.json", name = "更新用户会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoservice(HttpServletRequest request,UmUserinfoDomainBean userinfoserviceDomainBean) {
        // Thin wrapper; the tenant code is forced from the request inside updateUserinfoser.
        return updateUserinfoser(request, userinfoserviceDomainBean);
    }


    @RequestMapping(value = "updateUserinfoserviceForPlat.json", name = "更新用户会员给平台")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoserviceForPlat(HttpServletRequest request,UmUserinfoDomainBean userinfoserviceDomainBean) {
        return updateUserinfoser(request, userinfoserviceDomainBean);
    }

    /**
     * Common update step: overwrites the bean's tenantCode with the request tenant before saving,
     * so callers cannot update a record under another tenant code through this path.
     */
    private HtmlJsonReBean updateUserinfoser(HttpServletRequest request,UmUserinfoDomainBean userinfoserviceDomainBean) {
        if (null == userinfoserviceDomainBean) {
            logger.error(CODE + ".updateUserinfoservice", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        userinfoserviceDomainBean.setTenantCode(this.getTenantCode(request));
        return userServiceRepository.updateUserinfo(userinfoserviceDomainBean);

    }

    @RequestMapping(value = "queryUserinfoservicePageByJFTZ.json", name = "用户积分调整界面精准查询用户会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoservicePageByJFTZ(HttpServletRequest request) throws Exception {
        // Exact-match variant of the points-adjustment list; unlike queryUserinfoPageByJFTZ it
        // never exports.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "getUserinfoservice.json", name = "获取用户会员信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoservice(HttpServletRequest request,String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".getUserinfoservice", "param is null");
            return null;
        }
        // Combines the record with its linked user: the first user whose userPcode equals the
        // record's userinfoCode in the request tenant supplies userCode.
        UmUserinfoReDomainBean umUserinfoReDomainBean =userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));
        Map<String, Object> usermap = new HashMap<>();
        usermap.put("userPcode",umUserinfoReDomainBean.getUserinfoCode());
        usermap.put("tenantCode",getTenantCode(request));
        List<UmUserReDomainBean> userList =userServiceRepository.queryUserPage(usermap).getList();
        // When no linked user exists the method returns null even though the record itself was
        // found.
        if(null != userList && userList.size()>0){
            UmUserReDomainBean umUserReDomainBean = userList.get(0);
            umUserinfoReDomainBean.setUserCode(umUserReDomainBean.getUserCode());
            return umUserinfoReDomainBean;
        }
        logger.error(CODE + ".getUserinfoservice", "userList is null");
        return null;
    }

    @RequestMapping(value = "getUserinfoserviceByLogin.json", name = "获取当前登录用户会员信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoserviceByLogin(HttpServletRequest request) {
        UserSession userSession = this.getUserSession(request);
        if (null == userSession){
            logger.error(CODE + ".getUserinfoserviceByLogin", "userSession is null");
            return null;
        }
        // The session's userPcode is used as the userinfoCode of the caller's own record.
        UmUserinfoReDomainBean umUserinfoReDomainBean =userServiceRepository.getUserinfoByCode(userSession.getUserPcode(),getTenantCode(request));
        return umUserinfoReDomainBean;
    }

    @RequestMapping(value = "updateUserinfoserviceByLogin.json", name = "更新当前登录用户会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoserviceByLogin(HttpServletRequest request,UmUserinfoDomainBean userinfoserviceDomainBean) {
        if (null == userinfoserviceDomainBean) {
            logger.error(CODE + ".updateUserinfoservice", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession){
            logger.error(CODE + ".getUserinfoserviceByLogin", "userSession is null");
            return null;
        }
        // The target record is resolved from the session, and its userinfoId is written into the
        // bean, so any id in the request is replaced by the caller's own.
        UmUserinfoReDomainBean umUserinfoReDomainBean =userServiceRepository.getUserinfoByCode(userSession.getUserPcode(),getTenantCode(request));
        userinfoserviceDomainBean.setTenantCode(this.getTenantCode(request));
        userinfoserviceDomainBean.setUserinfoId(umUserinfoReDomainBean.getUserinfoId());
        return userServiceRepository.updateUserinfo(userinfoserviceDomainBean);
    }

    @RequestMapping(value = "updateUserinfoBean.json", name = "认证当前登录用户会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoBean(HttpServletRequest request,String userinfoPhone, String userinfoEmail) {
        // At least one of phone or email is required; a blank one keeps the stored value.
        if (StringUtils.isBlank(userinfoPhone)&&StringUtils.isBlank(userinfoEmail)) {
            logger.error(CODE + ".updateUserinfoBean", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

        UserSession userSession = this.getUserSession(request);

        if (null == userSession){
            logger.error(CODE + ".updateUserinfoBean", "userSession is null");
            return null;
        }
        // Starts from the caller's stored record and changes only phone and/or email before saving
        // the whole bean through updateUserinfoBean.
        UmUserinfoReDomainBean umUserinfoReDomainBean =userServiceRepository.getUserinfoByCode(userSession.getUserPcode(),getTenantCode(request));
      if (StringUtils.isNotBlank(userinfoPhone)) {
          umUserinfoReDomainBean.setUserinfoPhone(userinfoPhone);
      }
      if (StringUtils.isNotBlank(userinfoEmail)) {
          umUserinfoReDomainBean.setUserinfoEmail(userinfoEmail);
      }
        return userServiceRepository.updateUserinfoBean(umUserinfoReDomainBean);
    }

    @RequestMapping(value = "deleteUserinfoservice.json", name = "删除用户会员")
    @ResponseBody
    public HtmlJsonReBean deleteUserinfoservice(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".deleteUserinfoservice", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Deletes by numeric id; a non-numeric id throws NumberFormatException before any
        // repository call.
        return userServiceRepository.deleteUserinfo(Integer.valueOf((userinfoId)));
    }

    @RequestMapping(value = "queryUserinfoservicePageByUserName.json", name = "精准查询用户会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoservicePageByUserName(HttpServletRequest request,String userinfoCompname) {
        // Same exact-match search as queryUserinfoPage, with the company name taken from the
        // argument.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("userinfoCompname", userinfoCompname);
            param.put("order", true);
            param.put("fuzzy", false);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }
    @RequestMapping(value = "getUserinfoBybuy.json", name = "获取会员信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoBybuy(Integer userinfoId) {
        // Same as getUserinfoBybuyqt: null for a missing id, otherwise the record by id.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".getUserinfoBybuy", "userinfoId is null");
            return null;
        }

        return userServiceRepository.getUserinfo(userinfoId);
    }

    @RequestMapping(value = "queryUserinfoBybuy.json", name = "查询会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoBybuy(HttpServletRequest request) {
        return queryUserinfobuy(request);
    }
    @RequestMapping(value = "queryUserinfoBybuyForPlat.json", name = "查询会员分页列表给平台")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoBybuyForPlat(HttpServletRequest request) {
        return queryUserinfobuy(request);
    }
    /**
     * Public but carries no request mapping; both buyer list endpoints above call it to list "buy"
     * members with fuzzy matching.
     */
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfobuy(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "buy");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }
    @RequestMapping(value = "queryUserinfoByMessage.json", name = "短信查询会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoByMessage(HttpServletRequest request) {
        // Message and mail member lists both reuse the shared query, including its export
        // behaviour.
        return queryUserinfoByCommon(request, null,"");
    }

    @RequestMapping(value = "queryUserinfoByMail.json", name = "站内信查询会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoByMail(HttpServletRequest request) {
        return queryUserinfoByCommon(request, null,"");
    }

    @RequestMapping(value = "queryUserinfoByRights.json", name = "用户资质列表查询用户分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoByRights(HttpServletRequest request) {
        return queryUserinfoRights(request);
    }

    @RequestMapping(value = "queryUserinfoByRightsForPlat.json", name = "用户资质列表查询用户分页列表给平台")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoByRightsForPlat(HttpServletRequest request) {
        return queryUserinfoRights(request);
    }

    /**
     * Lists "buy" members in dataState 0 with fuzzy matching; both values override the request's
     * own quality and state.
     */
    private SupQueryResult<UmUserinfoReDomainBean> queryUserinfoRights(HttpServletRequest request){
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        param.put("userinfoQuality", "buy");
        param.put("dataState",0);
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "updateUserinfoQuality.json", name = "更新用户资质")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoQuality(HttpServletRequest request,Integer userinfoId) {
        return updateUserinfoQua(request, userinfoId);
    }

    @RequestMapping(value = "updateUserinfoQualityForPlat.json", name = "更新用户资质给平台")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoQualityForPlat(HttpServletRequest request,Integer userinfoId) {
        return updateUserinfoQua(request, userinfoId);
    }

    /**
     * Promotes a member to "service" quality and builds its org structure. Order: update the
     * userinfo; load template positions; save a company (code set to userinfoCode) with one
     * employee tied to the member's first user; copy the template positions into the new company;
     * put the employee on the default position; set the user's roleCode. Each step returns an
     * error bean on failure, and earlier writes are not undone.
     */
    private HtmlJsonReBean updateUserinfoQua(HttpServletRequest request,Integer userinfoId){
        if(null == userinfoId){
            logger.error(CODE + ".updateUserinfoQuality", "userinfoId is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfo(userinfoId);
        UmUserinfoDomainBean userinfoDomainBean = new UmUserinfoDomainBean();
        try {
            // Copies the stored record into a fresh domain bean (target first, source second) so
            // it can be passed to updateUserinfo; a copy failure returns a bean whose code is CODE
            // plus ".umUserinfoReDomainBean.ex" with the exception message.
            BeanUtils.copyAllPropertys(userinfoDomainBean,umUserinfoReDomainBean);
        }catch (Exception e){
            logger.error(CODE + ".userinfoDomainBean.ex", e);
            return new HtmlJsonReBean(CODE + ".umUserinfoReDomainBean.ex", e.getMessage());
        }
        String tenantCode = this.getTenantCode(request);
        // The quality becomes "service" whatever it was before, and the tenant code comes from the
        // request.
        userinfoDomainBean.setUserinfoQuality("service");
        userinfoDomainBean.setTenantCode(tenantCode);
        HtmlJsonReBean htmlJsonReBean =   userServiceRepository.updateUserinfo(userinfoDomainBean);
        if (null == htmlJsonReBean){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "修改失败");
        }
        // Success is recognised only by the exact sysRecode "success"; any other code stops the
        // process before any org data is written.
        if (!"success".equals(htmlJsonReBean.getSysRecode()))
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "修改失败");
        // Template positions come from the company "defaultConfiguration" of the current tenant;
        // when none exist the query is repeated for the fixed tenant code "00000000" without the
        // company filter.
        Map<String,Object> positionMap = new HashMap<>();
        positionMap.put("companyCode","defaultConfiguration");
        positionMap.put("tenantCode",tenantCode);
        List<OrgPositionReDomain> positionList = orgPositionServiceRepository.queryPositionPage(positionMap).getList();
        if (null ==positionList||positionList.size()<=0){
            Map<String,Object> pMap = new HashMap<>();
            pMap.put("tenantCode","00000000");
            positionList =  orgPositionServiceRepository.queryPositionPage(pMap).getList();
        }
        OrgCompanyDomain orgCompanyDomain = new OrgCompanyDomain();
        // With templates the full company, position and employee setup runs; without them only the
        // company and employee are saved (see the code after this block).
        if (null != positionList && positionList.size() > 0) {
            orgCompanyDomain.setCompanyCode(userinfoDomainBean.getUserinfoCode());//公司代码需要保证唯一
            orgCompanyDomain.setCompanyType("2");//默认service
            orgCompanyDomain.setCompanyName(userinfoDomainBean.getUserinfoCompname());//公司名称
            orgCompanyDomain.setCompanyShortname(userinfoDomainBean.getUserinfoCompname());//公司简称
            orgCompanyDomain.setUserinfoCode(userinfoDomainBean.getUserinfoCode());//用户信息编号
            orgCompanyDomain.setTenantCode(tenantCode);//租户编号
            OrgEmployeeDomain orgEmployeeDomain = new OrgEmployeeDomain();
            orgEmployeeDomain.setEmployeeName(userinfoDomainBean.getUserinfoCompname());//职员名称
            orgEmployeeDomain.setEmployeePhone(userinfoDomainBean.getUserinfoPhone());//手机号
            orgEmployeeDomain.setUserinfoCode(userinfoDomainBean.getUserinfoCode());//用户信息编号
            orgEmployeeDomain.setTenantCode(tenantCode);//租户编号
            Map<String, Object> usermap = new HashMap<>();
            usermap.put("userPcode", userinfoDomainBean.getUserinfoCode());
            usermap.put("tenantCode", tenantCode);
            // The employee must be tied to a user: the first user whose userPcode equals the
            // member's userinfoCode in this tenant.
            List<UmUserReDomainBean> userList = userServiceRepository.queryUserPage(usermap).getList();
            if (null != userList && userList.size() > 0) {
                UmUserReDomainBean umUserReDomainBean = userList.get(0);
                orgEmployeeDomain.setUserCode(umUserReDomainBean.getUserCode());//用户唯一主键
                List<OrgEmployeeDomain> orgEmployeeDomainList = new ArrayList<>();
                orgEmployeeDomainList.add(orgEmployeeDomain);
                orgCompanyDomain.setOrgEmployeeDomainList(orgEmployeeDomainList);
                // The company and its single employee are saved in one call; the company code used
                // afterwards is read from the save result's dataObj, not from the userinfoCode set
                // above.
                HtmlJsonReBean company = orgCompanyServiceRepository.saveCompany(orgCompanyDomain);
                if (null == company ){
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "修改失败");
                }
                if (!company.getSysRecode().equals("success") )
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "修改失败");
                String companyCode = company.getDataObj().toString();
                if (StringUtils.isBlank(companyCode))
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "修改失败");
                // Each template position is copied with its type, role and name into the new
                // company; position codes are not set on these beans.
                List<OrgPositionDomain> orgPositionList = new ArrayList<>();
                for (OrgPositionReDomain orgPosition : positionList) {
                    OrgPositionDomain position = new OrgPositionDomain();
                    position.setPositionType(orgPosition.getPositionType());//部门分类编码
                    position.setRoleCode(orgPosition.getRoleCode());//角色编号
                    position.setCompanyCode(companyCode);//公司编号
                    position.setPositionName(orgPosition.getPositionName());//部门名称
                    position.setTenantCode(tenantCode);//租户编号
                    orgPositionList.add(position);
                }
                HtmlJsonReBean position = orgPositionServiceRepository.savePositionBatch(orgPositionList);
                if (null ==position ){
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "修改失败");
                }
                if (!position.getSysRecode().equals("success") )
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "修改失败");
                // The default position name is the flagSettingInfo of the first flag setting with
                // scope "default" and type "company", looked up for this tenant first and then for
                // "00000000".
                Map<String,Object> ddmap = new HashMap<>();
                ddmap.put("flagSettingScope","default");
                ddmap.put("flagSettingType","company");
                ddmap.put("tenantCode",tenantCode);
                List<DdFalgSettingReDomain> ddList = ddFalgSettingServiceRepository.queryFalgSettingPage(ddmap).getList();
                if (null == ddList || ddList.size()<=0){
                    ddmap.put("tenantCode","00000000");
                    ddList = ddFalgSettingServiceRepository.queryFalgSettingPage(ddmap).getList();
                }
                if (null != ddList && ddList.size()>0){
                    String positionName = ddList.get(0).getFlagSettingInfo();
                    Map<String,Object> positionmap = new HashMap<>();
                    positionmap.put("positionName",positionName);
                    positionmap.put("companyCode",companyCode);
                    positionmap.put("tenantCode",tenantCode);
                    // Finds the just-copied position with that name in the new company; the first
                    // match supplies positionName, positionCode and roleCode.
                    List<OrgPositionReDomain> pList = orgPositionServiceRepository.queryPositionPage(positionmap).getList();
                    if (null != pList && pList.size()>0){
                        OrgPositionReDomain orgPosition = pList.get(0);
                        Map<String,Object> employeemap = new HashMap<>();
                        employeemap.put("companyCode",companyCode);
                        employeemap.put("userCode",umUserReDomainBean.getUserCode());
                        employeemap.put("tenantCode", tenantCode);
                        // Looks up the employee created with the company, by company code and the
                        // user's userCode, to get its employeeId.
                        List<OrgEmployeeReDomain> employeeList = orgEmployeeServiceRepository.queryEmployeePage(employeemap).getList();
                        if (null != employeeList && employeeList.size()>0){
                            OrgEmployeeReDomain orgEmployeeReDomain = employeeList.get(0);
                            // A fresh bean carries only the id plus the position, company and
                            // tenant fields, so the update is aimed at the position assignment.
                            OrgEmployeeDomain orgEmployee = new OrgEmployeeDomain();
                            orgEmployee.setEmployeeId(orgEmployeeReDomain.getEmployeeId());
                            orgEmployee.setPositionName(orgPosition.getPositionName());//公司部门
                            orgEmployee.setPositionCode(orgPosition.getPositionCode());//公司部门
                            orgEmployee.setCompanyCode(companyCode);//公司编号
                            orgEmployee.setTenantCode(tenantCode);//租户编号
                            HtmlJsonReBean employee = orgEmployeeServiceRepository.updateEmployee(orgEmployee);
                            if(null ==employee ){
                                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "修改失败");
                            }
                            if (!employee.getSysRecode().equals("success") )
                                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "修改失败");
                            //修改用户表中的职员信息
                            UmUserDomainBean umUserDomainBean = new UmUserDomainBean();
                            umUserDomainBean.setUserId(umUserReDomainBean.getUserId());
                            umUserDomainBean.setRoleCode(orgPosition.getRoleCode());
                            umUserDomainBean.setUserPcode(userinfoDomainBean.getUserinfoCode());
                            umUserDomainBean.setTenantCode(tenantCode);
                            return userServiceRepository.updateUser(umUserDomainBean);
                        }
                        logger.error(CODE + ".saveFacilitator","employeeList is null");
                        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
                    }
                    // Reaching here means company and positions were saved but no position with
                    // the default name exists in the new company.
                    return  new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "修改失败");
                }
                logger.error(CODE + ".saveFacilitator","OrgPositionReDomain is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
            }
            logger.error(CODE + ".saveFacilitator","userList is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // No-template path: builds the same company and employee as above and returns
        // saveCompany's result directly, with no positions or role update.
        orgCompanyDomain.setCompanyCode(userinfoDomainBean.getUserinfoCode());//公司代码需要保证唯一
        orgCompanyDomain.setCompanyType("2");//默认service
        orgCompanyDomain.setCompanyName(userinfoDomainBean.getUserinfoCompname());//公司名称
        orgCompanyDomain.setCompanyShortname(userinfoDomainBean.getUserinfoCompname());//公司简称
        orgCompanyDomain.setUserinfoCode(userinfoDomainBean.getUserinfoCode());//用户信息编号
        orgCompanyDomain.setTenantCode(tenantCode);//租户编号
        OrgEmployeeDomain orgEmployeeDomain = new OrgEmployeeDomain();
        orgEmployeeDomain.setEmployeeName(userinfoDomainBean.getUserinfoCompname());//职员名称
        orgEmployeeDomain.setEmployeePhone(userinfoDomainBean.getUserinfoPhone());//手机号
        orgEmployeeDomain.setUserinfoCode(userinfoDomainBean.getUserinfoCode());//用户信息编号
        orgEmployeeDomain.setTenantCode(tenantCode);//租户编号
        Map<String, Object> usermap = new HashMap<>();
        usermap.put("userPcode", userinfoDomainBean.getUserinfoCode());
        usermap.put("tenantCode", tenantCode);
        List<UmUserReDomainBean> userList = userServiceRepository.queryUserPage(usermap).getList();
        if (null != userList && userList.size() > 0) {
            UmUserReDomainBean umUserReDomainBean = userList.get(0);
            orgEmployeeDomain.setUserCode(umUserReDomainBean.getUserCode());//用户唯一主键
            List<OrgEmployeeDomain> orgEmployeeDomainList = new ArrayList<>();
            orgEmployeeDomainList.add(orgEmployeeDomain);
            orgCompanyDomain.setOrgEmployeeDomainList(orgEmployeeDomainList);
            return orgCompanyServiceRepository.saveCompany(orgCompanyDomain);
        }
        logger.error(CODE + ".saveFacilitator","userList is null");
        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
    }
    @RequestMapping(value = "getUserinfoInvite.json", name = "获取用户邀请码")
    @ResponseBody
    public HtmlJsonReBean getUserinfoInvite(HttpServletRequest request) {
        // Returns the caller's invite code in dataObj, or a pending notice, or a "no invite code"
        // error. The code is read from the first settlement user with memberBcode equal to the
        // session's userPcode and shsettlType "2".
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".getUserinfoInvite", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        if (StringUtils.isBlank(userSession.getUserPcode())){
            logger.error(CODE + ".getUserinfoInvite", "userPcode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> uMap = new HashMap<>();
        uMap.put("memberBcode", userSession.getUserPcode());
        uMap.put("tenantCode",tenantCode);
        uMap.put("shsettlType","2");
        SupQueryResult<ShShsettlUserReDomain> shsettlUserList = shShsettlUserServiceRepository.queryShsettlUserPage(uMap);
        if (null == shsettlUserList || shsettlUserList.getList().size() <= 0){
            logger.error(CODE + ".getUserinfoInvite", "userinfoList is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "没有邀请码");
        }
       ShShsettlUserReDomain shShsettlUserReDomain = shsettlUserList.getList().get(0);
        if (StringUtils.isBlank(shShsettlUserReDomain.getShsettlUserInvite())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "没有邀请码");
        }
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        htmlJsonReBean.setDataObj(shShsettlUserReDomain.getShsettlUserInvite());
        // The quality check is a substring test, so "buy,dis" counts as a "dis" member and gets
        // the code straight away.
        if(null != userSession.getUserinfoQuality() && userSession.getUserinfoQuality().contains("dis")){
            return htmlJsonReBean;
        }
        // For members without "dis" quality, a pending "dis" application (dataState 0, fuzzy
        // search) turns the answer into code "1" with "待审核"; with no such application an existing
        // invite code is still withheld.
        uMap = new HashMap<>();
        uMap.put("userinfoCode", userSession.getUserPcode());
        uMap.put("tenantCode",tenantCode);
        uMap.put("qualityCode","dis");
        uMap.put("dataState", 0);
        uMap.put("fuzzy", true);
        SupQueryResult<UmUserinfoapplyReDomain> umUserinfoapplyList = userServiceRepository.queryUserinfoapplyPage(uMap);
        if (null == umUserinfoapplyList || !ListUtil.isNotEmpty(umUserinfoapplyList.getList())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "没有邀请码");
        }else{
          return   new HtmlJsonReBean("1", "待审核");
        }

    }

    @RequestMapping(value = "getUserinfoInviteAndemp.json", name = "获取用户邀请码")
    @ResponseBody
    public HtmlJsonReBean getUserinfoInviteAndemp(HttpServletRequest request) {
        // Same flow as getUserinfoInvite, except that members whose quality contains "emp" also
        // receive the invite code directly.
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".getUserinfoInvite", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        if (StringUtils.isBlank(userSession.getUserPcode())){
            logger.error(CODE + ".getUserinfoInvite", "userPcode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> uMap = new HashMap<>();
        uMap.put("memberBcode", userSession.getUserPcode());
        uMap.put("tenantCode",tenantCode);
        uMap.put("shsettlType","2");
        SupQueryResult<ShShsettlUserReDomain> shsettlUserList = shShsettlUserServiceRepository.queryShsettlUserPage(uMap);
        if (null == shsettlUserList || shsettlUserList.getList().size() <= 0){
            logger.error(CODE + ".getUserinfoInvite", "userinfoList is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "没有邀请码");
        }
        ShShsettlUserReDomain shShsettlUserReDomain = shsettlUserList.getList().get(0);
        if (StringUtils.isBlank(shShsettlUserReDomain.getShsettlUserInvite())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "没有邀请码");
        }
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        htmlJsonReBean.setDataObj(shShsettlUserReDomain.getShsettlUserInvite());
        if(null != userSession.getUserinfoQuality() && userSession.getUserinfoQuality().contains("dis")){
            return htmlJsonReBean;
        }
        // Checked after "dis"; a quality holding either substring returns the code before any
        // application lookup.
        if(null != userSession.getUserinfoQuality() && userSession.getUserinfoQuality().contains("emp")){
            return htmlJsonReBean;
        }
        uMap = new HashMap<>();
        uMap.put("userinfoCode", userSession.getUserPcode());
        uMap.put("tenantCode",tenantCode);
        uMap.put("qualityCode","dis");
        uMap.put("dataState", 0);
        uMap.put("fuzzy", true);
        SupQueryResult<UmUserinfoapplyReDomain> umUserinfoapplyList = userServiceRepository.queryUserinfoapplyPage(uMap);
        if (null == umUserinfoapplyList || !ListUtil.isNotEmpty(umUserinfoapplyList.getList())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "没有邀请码");
        }else{
            return   new HtmlJsonReBean("1", "待审核");
        }

    }


    @RequestMapping(value = "checkUserinfoInvite.json", name = "校验用户邀请码是否存在")
    @ResponseBody
    public HtmlJsonReBean checkUserinfoInvite(HttpServletRequest request,String userinfoInvite) {
        if (StringUtils.isBlank(userinfoInvite)) {
            logger.error(CODE + ".getUserinfoInvite", "userinfoInvite is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "邀请码为空");
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> uMap = new HashMap<>();
        uMap.put("shsettlUserInvite", userinfoInvite);
        uMap.put("tenantCode",tenantCode);
        SupQueryResult<ShShsettlUserReDomain> shsettlUserList = shShsettlUserServiceRepository.queryShsettlUserPage(uMap);
        if (null != shsettlUserList && shsettlUserList.getList().size() > 0){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "邀请码已存在");
        }
        return new HtmlJsonReBean();
    }

    @RequestMapping(value = "updateUserinfoInvite.json", name = "添加用户邀请码")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoInvite(HttpServletRequest request,String userinfoInvite,String shsettlCode,String shsettlType) throws Exception{
        if (StringUtils.isBlank(userinfoInvite)) {
            logger.error(CODE + ".updateUserinfoInvite", "userinfoInvite is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "邀请码为空");
        }
        String tenantCode = getTenantCode(request);
        UserSession userSession = this.getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".updateUserinfoInvite", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        //分账信息
        Map<String, Object> shMap = new HashMap<>();
        shMap.put("tenantCode",tenantCode);
        if (StringUtils.isNotBlank(shsettlCode)){
            shMap.put("shsettlCode",shsettlCode);
        }
        if (StringUtils.isNotBlank(shsettlType)){
            shMap.put("shsettlType",shsettlType);
        }
        SupQueryResult<ShShsettlReDomain> shsettlList = shShsettlServiceRepository.queryShsettlPage(shMap);
        if (null == shsettlList || shsettlList.getList().size()<=0){
            logger.error(CODE + ".updateUserinfoInvite", "userinfoCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        ShShsettlReDomain shShsettlReDomain = shsettlList.getList().get(0);
        // The caller's own record supplies memberBname and memberBcode when a new settlement user
        // is created.
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(),tenantCode);
        Map<String,Object> sMap = new HashMap<>();
        sMap.put("memberBcode",userSession.getUserPcode());
        sMap.put("shsettlCode",shShsettlReDomain.getShsettlCode());
        sMap.put("shsettlType",shShsettlReDomain.getShsettlType());
        sMap.put("tenantCode",tenantCode);
        SupQueryResult<ShShsettlUserReDomain> shsettlUserList = shShsettlUserServiceRepository.queryShsettlUserPage(sMap);
        // No settlement user yet for this member and settlement: a new one is saved with
        // memberCode from getTenantMemberCode, the fixed memberName "平台" and the given invite
        // code.
        if (null == shsettlUserList || shsettlUserList.getList().isEmpty()){
            ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
            shShsettlUserDomain.setShsettlCode(shShsettlReDomain.getShsettlCode());
            shShsettlUserDomain.setShsettlName(shShsettlReDomain.getShsettlName());
            shShsettlUserDomain.setMemberCode(getTenantMemberCode(request));
            shShsettlUserDomain.setShsettlType(shShsettlReDomain.getShsettlType());
            shShsettlUserDomain.setMemberName("平台");
            shShsettlUserDomain.setShsettlUserInvite(userinfoInvite);
            shShsettlUserDomain.setMemberBname(umUserinfoReDomainBean.getUserinfoCompname());
            shShsettlUserDomain.setMemberBcode(umUserinfoReDomainBean.getUserinfoCode());
            shShsettlUserDomain.setTenantCode(tenantCode);
            //分销商添加
            return shShsettlUserServiceRepository.saveShsettlUser(shShsettlUserDomain);
        }else{
           ShShsettlUserReDomain shShsettlUserReDomain =  shsettlUserList.getList().get(0);
            // An existing settlement user without a code gets a full copy with the invite code
            // added, so its other fields are sent back unchanged.
            if (StringUtils.isBlank(shShsettlUserReDomain.getShsettlUserInvite())){
                ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
                BeanUtils.copyAllPropertys(shShsettlUserDomain,shShsettlUserReDomain);
                shShsettlUserDomain.setShsettlUserInvite(userinfoInvite);
               return shShsettlUserServiceRepository.updateShsettlUser(shShsettlUserDomain);
            }else{
               return new HtmlJsonReBean();
            }

        }
    }
    /**
     * These list endpoints add no filter of their own; what they return depends entirely on the
     * request parameters, and exportFlag turns each into an export.
     */
    @RequestMapping(value = "queryUserInfoByGS.json", name = "查询所有用户")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserInfoByGS(HttpServletRequest request){
        return queryUserinfoByCommon(request, null,"");
    }

    @RequestMapping(value = "queryUserInfoByGSCurrency.json", name = "查询所有用户")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserInfoByGSCurrency(HttpServletRequest request){
        return queryUserinfoByCommon(request, null,"");
    }

    @RequestMapping(value = "queryUserinfoPageByMD.json", name = "查询当前平台下所有用户")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByMD(HttpServletRequest request){
        return queryUserinfoByCommon(request, null,"");
    }

    @RequestMapping(value = "queryUserinfoPageByDis.json", name = "查询当前平台下所有用户（分销商）")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByDis(HttpServletRequest request){
        return queryUserinfoByCommon(request, null,"");
    }

    @RequestMapping(value = "queryUserInfoByBuys.json", name = "查询所有资质为buy的用户")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserInfoByBuy(HttpServletRequest request){
        return queryUserinfoByCommon(request, null,"");
    }

    @RequestMapping(value = "queryUserinfoPageByDealerqt.json", name = "查询经销商会员审核分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByDealerqt(HttpServletRequest request,String userinfoQuality) {
        // Lists members of the requested quality with fuzzy matching and prepares export settings:
        // template "realise" and the distributor file name by default, or template "staff" with
        // the staff file name when detailed is exactly "true".
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", userinfoQuality);
        param.put("order", true);
        param.put("fuzzy", true);
        String fileName = "分销商列表";
        param.put("excelTemplate","realise");
        // The detailed value is cast to String and compared case-sensitively, so "TRUE" keeps the
        // default template.
        String detailed = null == param.get("detailed")?null:(String) param.get("detailed");
        if (StringUtils.isNotBlank(detailed) && "true".equals(detailed)){
            param.put("excelTemplate","staff");
            fileName = "员工列表";
        }
        return queryUserinfoPageComes(request,fileName,param );
    }

    @RequestMapping(value = "queryNewUserinfoPageByDealerqt.json", name = "查询经销商会员审核分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryNewUserinfoPageByDealerqt(HttpServletRequest request,String userinfoQuality) {
       // Same as queryUserinfoPageByDealerqt except that detailed=true selects template "customer"
       // with the customer file name and the call goes to queryNewUserinfoPageComes.
       Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", userinfoQuality);
       param.put("order", true);
       param.put("fuzzy", true);
        String fileName = "分销商列表";
        param.put("excelTemplate","realise");
        String detailed = null == param.get("detailed")?null:(String) param.get("detailed");
        if (StringUtils.isNotBlank(detailed) && "true".equals(detailed)){
            param.put("excelTemplate","customer");
            fileName = "客户列表";
        }
        return queryNewUserinfoPageComes(request,fileName,param );
    }

    @RequestMapping(value = "queryUserinfoPageBySales.json", name = "查询销售员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageBySales(HttpServletRequest request) {
        // Sales list: quality "sales", template "staff" and the sales file name, passed to
        // queryUserinfoPageComes.
        Map<String, Object> param = assemMapParam(request);
        param.put("order", true);
        param.put("fuzzy", true);
        param.put("excelTemplate","staff");
        param.put("userinfoQuality","sales");
        String fileName = "销售员列表";
        return queryUserinfoPageComes(request,fileName,param );
    }

    @RequestMapping(value = "queryMedicalUserinfoPage.json", name = "查询医疗用户列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryMedicalUserinfoPage(HttpServletRequest request) {
        // Passes the combined quality value "mdibu|mdist" to queryBFQuality as one string; no
        // fuzzy flag is set here.
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", "mdibu|mdist");
        param.put("order", true);
        return userServiceRepository.queryBFQuality(param);
    }



    /**
     * Sets the given quality with sorting and fuzzy matching on a map the caller already built,
     * then queries; a null quality is stored as is.
     */
    private SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByqtCom(Map<String,Object> param,String userinfoQuality) {
        param.put("userinfoQuality", userinfoQuality);
        param.put("order", true);
        param.put("fuzzy", true);
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "queryUserinfoPageByGroupqt.json", name = "查询group会员审核分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByGroupqt(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        return queryUserinfoPageByqtCom(param ,"group");
    }

    @RequestMapping(value = "queryUserinfoPageByDealerFirstApprove.json", name = "查询经销商会员注册待审核分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByDealerToApprove(HttpServletRequest request,String userinfoQuality) {
        Map<String, Object> param = assemMapParam(request);
        // Pending-registration list: dataState "1" is fixed before the shared helper adds the
        // quality and flags.
        param.put("dataState", "1");
        return queryUserinfoPageByqtCom(param,userinfoQuality);
    }


    @RequestMapping(value = "queryUserinfoPageByDealerLastApprove.json", name = "查询经销商会员认证状态分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByDealerToLastApprove(HttpServletRequest request,String userinfoQuality) {
        // Certification status list with exact matching; when the request gives no dataState the
        // filter dataStateStr "0,3,4" is used instead.
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", userinfoQuality);
        param.put("order", true);
        param.put("fuzzy", false);
        if (null == param.get("dataState")){
            param.put("dataStateStr","0,3,4");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }


    @RequestMapping(value = "checkUserinfoByDealer.json", name = "审核经销商用户会员")
    @ResponseBody
    public HtmlJsonReBean checkUserinfoByDealer(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".checkUserinfoByDealer", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Single approval writes the pair (2, 1); the batch approval below writes (0, 1).
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 2, 1,null);
    }

    @RequestMapping(value = "checkBatchUserinfoByDealer.json", name = "批量审核经销商用户会员")
    @ResponseBody
    public HtmlJsonReBean checkBatchUserinfoByDealer(String userinfoIdList) {
        if (StringUtils.isBlank(userinfoIdList)) {
            logger.error(CODE + ".checkBatchUserinfoByDealer", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // IDs are split on commas without trimming, so "1, 2" updates id 1 and then throws
        // NumberFormatException on " 2".
        String[] list =  userinfoIdList.split(",");
        for (String userinfoId:list) {
            // Each update's result is ignored; the batch reports success once the loop finishes,
            // even if some updates failed.
            userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, 1,null);
        }
        return new HtmlJsonReBean("操作成功");
    }

    @RequestMapping(value = "getUserinfoDearler.json", name = "获取认证信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoDearler(HttpServletRequest request) {
        UserSession userSession = this.getUserSession(request);
        if (null == userSession)
            return  null;
        String infoCode = userSession.getUserPcode();
        if (StringUtils.isBlank(infoCode)) {
            logger.error(CODE + ".getUserinfoDearler", "param is null");
            return  null;
        }
        String tenantCode = getTenantCode(request);
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(infoCode, tenantCode);
        UmUserReDomainBean userByUserPhone = userServiceRepository.getUserByUserPhone(userinfoByCode.getUserinfoPhone(), tenantCode);
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", tenantCode);
        map.put("userinfoCode",infoCode);
        SupQueryResult<UmUserinfoQuaReDomain> umUserinfoQuaReDomainSupQueryResult = umUserinfoQuaServiceRepository.queryUserinfoQuaPage(map);
        userinfoByCode.setUmUserReDomainBean(userByUserPhone);
        userinfoByCode.setUmUserinfoQuaDomainList(umUserinfoQuaReDomainSupQueryResult.getList());
        // checkRegisterAudit starts at "0"; a refused registration application (type "0",
        // dataState "2", newest first by GMT_MODIFIED) sets it to "2" and supplies its memo.
        String applyMsg ="";
        userinfoByCode.setCheckRegisterAudit("0");
        map.put("dataState", "2");
        map.put("userinfoapplyType","0");
        map.put("order", true);
        map.put("orderStr", "GMT_MODIFIED DESC");
        SupQueryResult<UmUserinfoapplyReDomain> umUserinfoapplyResult = userServiceRepository.queryUserinfoapplyPage(map);
        if (ListUtil.isNotEmpty(umUserinfoapplyResult.getList())) {
            userinfoByCode.setCheckRegisterAudit("2");
            if (StringUtils.isNotBlank(umUserinfoapplyResult.getList().get(0).getMemo())){
                applyMsg = umUserinfoapplyResult.getList().get(0).getMemo();
            }
        }
        // A pending registration application (dataState "1") sets the flag back to "0" but keeps
        // any memo already taken from a refused one.
        map.put("dataState", "1");
        umUserinfoapplyResult = userServiceRepository.queryUserinfoapplyPage(map);
        if (ListUtil.isNotEmpty(umUserinfoapplyResult.getList())) {
            userinfoByCode.setCheckRegisterAudit("0");
        }
        // The same map is reused, so tenant, code, sorting and orderStr carry over; removing
        // dataState makes the modification query (type "2") consider applications in any state.
        map.remove("dataState");
        map.put("userinfoapplyType", "2");
        umUserinfoapplyResult = userServiceRepository.queryUserinfoapplyPage(map);
        userinfoByCode.setCheckModifyAudit(null);
        if (ListUtil.isNotEmpty(umUserinfoapplyResult.getList())) {
            // Only the newest modification application counts: state 0 gives flag "0", 1 gives
            // "1", both clearing the message; 2 gives "2" with its memo. Example: newest
            // modification in state 1 yields checkModifyAudit "1" and an empty memo.
            int dataState = umUserinfoapplyResult.getList().get(0).getDataState();
            if (0 == dataState) {
                userinfoByCode.setCheckModifyAudit("0");
                applyMsg = "";
            }
            if (1 == dataState) {
                userinfoByCode.setCheckModifyAudit("1");
                applyMsg = "";
            }
            if (2 == dataState) {
                applyMsg = umUserinfoapplyResult.getList().get(0).getMemo();
                userinfoByCode.setCheckModifyAudit("2");
            }
        }
        // With no modification application the flag stays null and the memo is whatever the
        // registration queries left.
        userinfoByCode.setMemo(applyMsg);
        return userinfoByCode;
    }

    @RequestMapping(value = "blockUserinfoByDealer.json", name = "经销商账号停用")
    @ResponseBody
    public HtmlJsonReBean blockUserinfoByDealer(HttpServletRequest request, String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".blockUserinfoByDealer", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Stops a dealer with (-1, 0) and reports success without checking the repository's
        // answer.
        userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0,null);
        return new HtmlJsonReBean("操作成功");
    }

    @RequestMapping(value = "startUserinfoByDealer.json", name = "经销商账号启用")
    @ResponseBody
    public HtmlJsonReBean startUserinfoByDealer(HttpServletRequest request, String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".startUserinfoByDealer", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
         // Enables a dealer with (0, -1), again reporting success regardless of the update's
         // result.
         userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId),0, -1,null);
        return new HtmlJsonReBean("操作成功");
    }

    @RequestMapping(value = "queryUserinfoAccuratePage.json", name = "精准查询用户权限管理分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoAccuratePage(HttpServletRequest request) {
        // Exact-match search where dataState is the single string value "0,-1", replacing any
        // state from the request.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
            param.put("dataState", "0,-1");
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * Exact-match search with no fixed filters, used by the group endpoint below.
     */
    private SupQueryResult<UmUserinfoReDomainBean> queryUserinfoAccuratePageCom(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "queryUserinfoAccuratePageByGroup.json", name = "精准查询用户权限管理分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoAccuratePageByGroup(HttpServletRequest request) {
        return queryUserinfoAccuratePageCom(request);
     }

    @RequestMapping(value = "blackToUserinfoByDealer.json", name = "经销商账号启用")
    @ResponseBody
    public HtmlJsonReBean blackToUserinfoByDealer(HttpServletRequest request, String userinfoIdList) {
        // Batch blacklist: for each id with a record, the current dataState is first passed to
        // updateUserinfoapplyMemo, then the record is stopped through stoppUserinfo.
        if (StringUtils.isBlank(userinfoIdList)) {
            logger.error(CODE + ".checkBatchUserinfoByDealer", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String[] list =  userinfoIdList.split(",");
        for (String userinfoId:list) {
            UmUserinfoReDomainBean  userinfo = userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));
            if (null != userinfo){
                // The memo update runs before stopping so that it receives the state held before
                // the stop.
                userServiceRepository.updateUserinfoapplyMemo(userinfo.getUserinfoCode(),String.valueOf(userinfo.getDataState()));
                // stoppUserinfo's result is ignored, so a refused id (for example the caller's own
                // record) does not stop the loop or change the final answer.
                stoppUserinfo(request,userinfoId,null);
            }
        }
        return new HtmlJsonReBean("操作成功");
    }

    @RequestMapping(value = "startAndBlackToUserinfoBySales.json", name = "经销商账号批量启用停用")
    @ResponseBody
    public HtmlJsonReBean startAndBlackToUserinfoBySales(HttpServletRequest request, String userinfoIdList,String dataState,String oldDataState) {
        if (StringUtils.isBlank(userinfoIdList)) {
            logger.error(CODE + ".checkBatchUserinfoByDealer", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String[] list =  userinfoIdList.split(",");
        for (String userinfoId:list) {
            UmUserinfoReDomainBean  userinfo = userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));
            if (null != userinfo){
                // dataState and oldDataState are parsed for each id that has a record; a missing
                // or non-numeric value throws only once such a record is reached, after earlier
                // ids were updated.
                userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), Integer.valueOf(dataState),Integer.valueOf(oldDataState),null);
            }
        }
        return new HtmlJsonReBean("操作成功");
    }

    @RequestMapping(value = "queryUserinfoPageByToB.json", name = "查询租户下所有的用户")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByToB(HttpServletRequest request) {
        // These tenant-wide list endpoints share the same fuzzy, sorted query with filters taken
        // only from the request.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "queryUserinfoMemberPageByToB.json", name = "查询租户下所有的会员")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoMemberPageByToB(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "queryUserinfoMemberPageByToBStr.json", name = "查询租户下所有的会员")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoMemberPageByToBStr(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // Restricts the list to dealers whose userinfoParentCode is the caller's userPcode, so a
        // session is needed.
        param.put("userinfoQuality","dealer");
        UserSession userSession = this.getUserSession(request);
        param.put("userinfoParentCode",userSession.getUserPcode());
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "queryUserinfoMemberPageForTO.json", name = "查询租户下所有的会员")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoMemberPageForTO(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "queryUserinfoById.json", name = "查询用户详细信息")
    @ResponseBody
    public UmUserinfoReDomainBean queryUserinfoById(String userinfoId) {
        if (StringUtils.isBlank(userinfoId)) {
            return null;
        }
        // Returns the record with its qualification rows attached when any exist; a blank id gives
        // null.
        UmUserinfoReDomainBean  userinfo = userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", userinfo.getTenantCode());
        map.put("userinfoCode",userinfo.getUserinfoCode());
        SupQueryResult<UmUserinfoQuaReDomain> umUserinfoQuaReDomainSupQueryResult = umUserinfoQuaServiceRepository.queryUserinfoQuaPage(map);
        if (ListUtil.isNotEmpty(umUserinfoQuaReDomainSupQueryResult.getList()))
            userinfo.setUmUserinfoQuaDomainList(umUserinfoQuaReDomainSupQueryResult.getList());
        return userinfo;
    }
    @RequestMapping(value = "updateUserinfoForUser.json", name = "更新用户信息")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoForUser(HttpServletRequest request,String userinfoserviceDomainBean) {
        // JSON-string variant of the update: an empty string returns null, otherwise the bound
        // bean goes through updateUserinfoser.
        if (StringUtils.isEmpty(userinfoserviceDomainBean)) {
            logger.error(CODE + ".blockUserinfoByDealer", "param is null");
            return null;
        }
        UmUserinfoDomainBean userinfoserviceDomain = JsonUtil.buildNormalBinder().getJsonToObject(userinfoserviceDomainBean, UmUserinfoDomainBean.class);
        return updateUserinfoser(request, userinfoserviceDomain);
    }

    @RequestMapping(value = "queryUserinfoPageByDealer.json", name = "查询经销商会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByDealer(HttpServletRequest request){
        Map<String, Object> param = assemMapParam(request);
        // Dealer list with fuzzy matching; the quality overrides any sent in the request.
        param.put("userinfoQuality", "dealer");
        param.put("order", true);
        param.put("fuzzy", true);
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "updateUserinfoDiscode.json", name = "更新上级用户")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoDiscode(HttpServletRequest request, String userinfoCode,String userinfoDiscode){
        // Both codes are required; the map carries the request tenant along with the member code
        // and its new userinfoDiscode.
        if (StringUtils.isBlank(userinfoCode) || StringUtils.isBlank(userinfoDiscode)) {
            logger.error(CODE + ".updateUserinfoDiscode", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode",getTenantCode(request));
        map.put("userinfoDiscode",userinfoDiscode);
        map.put("userinfoCode",userinfoCode);
        return userServiceRepository.updateUserinfoDiscode(map);
    }

    @RequestMapping(value = "queryUserinfoPageByUserinfoDiscode.json", name = "查询用户分页列表-通过分享者代码")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByUserinfoDiscode(HttpServletRequest request,String userinfoCode){
        if (StringUtils.isBlank(userinfoCode)) {
            logger.error(CODE + ".queryUserinfoPageByUserinfoDiscode", "param is null");
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        // The request's userinfoCode is removed so the list holds members whose userinfoDiscode
        // equals the given code, not the record with that code.
        param.remove("userinfoCode");
        param.put("userinfoDiscode", userinfoCode);
        param.put("order", true);
        param.put("fuzzy", true);
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "queryUserinfoPageByDiscode.json", name = "查询租户下所有的用户（包含上级用户）")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByDiscode(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // After the query, each row with a userinfoDiscode gets the referenced member's record
        // attached, one lookup per such row.
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);
        List<UmUserinfoReDomainBean> list = umUserinfoReDomainBeanSupQueryResult.getList();
        for (UmUserinfoReDomainBean umUserinfoReDomainBean:list) {
            if (StringUtils.isNotBlank(umUserinfoReDomainBean.getUserinfoDiscode())){
                UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(umUserinfoReDomainBean.getUserinfoDiscode(), umUserinfoReDomainBean.getTenantCode());
                if (null != userinfoByCode){
                    umUserinfoReDomainBean.setUserinfoDomainBean(userinfoByCode);
                }
            }
        }
        return umUserinfoReDomainBeanSupQueryResult;
    }

    /**
     * Turns a JSON query result into one map per spreadsheet row for the given template. The list
     * is re-serialised and parsed again to obtain typed UmUserinfoReDomainBean objects. Returns
     * null for an empty list; a template other than blank, "realise", "staff", "ysQua" or "sdx"
     * yields an empty list.
     */
    protected List<Map<String,Object>> makeExcelData(String json,String apiRouter,String excelTemplate) {
        SupQueryResult supQueryResult = JsonUtil.buildNormalBinder().getJsonToObject(json,SupQueryResult.class);
        List<UmUserinfoReDomainBean> umUserinfoReDomainBeanList = JsonUtil.buildNormalBinder().getJsonToList(JsonUtil.buildNormalBinder().toJson(supQueryResult.getList()),UmUserinfoReDomainBean.class);
        if (ListUtil.isEmpty(umUserinfoReDomainBeanList)){
            return null;
        }
        List<Map<String,Object>> mapList = new ArrayList<>();
        if (StringUtils.isBlank(excelTemplate)){
            // The param map is reused across users, but tenantCode and userinfoCode are
            // overwritten on each pass, so each application query filters on the current user.
            Map<String,Object> param = new HashMap<>();
            for (UmUserinfoReDomainBean um:umUserinfoReDomainBeanList) {
                Map<String, Object> objectToMap1 = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(um), String.class, Object.class);
                Map<String,Object> objectToMap = coverUserinfoQuality(objectToMap1);
                param.put("tenantCode",um.getTenantCode());
                param.put("userinfoCode",um.getUserinfoCode());
                Map<String,Object> quaMap = new HashMap<>();
                // The first application row returned supplies the state and type labels and the
                // application qualification values.
                SupQueryResult<UmUserinfoapplyReDomain> umUserinfoapplyReDomainSupQueryResult = userServiceRepository.queryUserinfoapplyPage(param);
                if (ListUtil.isNotEmpty(umUserinfoapplyReDomainSupQueryResult.getList())){
                    UmUserinfoapplyReDomain umUserinfoapplyReDomain = umUserinfoapplyReDomainSupQueryResult.getList().get(0);
                    Map<String, Object> umUserinfoapplyReDomainToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(umUserinfoapplyReDomain), String.class, Object.class);
                    // coverState and coverUserinfoType both change and return the same application
                    // map, so the two putAll calls copy identical entries; they override the
                    // user's own dataState and userinfoType labels.
                    Map<String,Object> stateMap = coverState(umUserinfoapplyReDomainToMap);
                    Map<String,Object> userinfoTypeMap = coverUserinfoType(umUserinfoapplyReDomainToMap);
                    objectToMap.putAll(stateMap);
                    objectToMap.putAll(userinfoTypeMap);
                    SupQueryResult<UmUserinfoapplyQuaDomain>  qlist =  userServiceRepository.queryUserinfoapplyQuaPage(param);
                    if (ListUtil.isNotEmpty(qlist.getList())){
                        for (UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain:qlist.getList()) {
                            // Application qualification keys become extra columns; quaMap is
                            // created anew for each user so values do not leak between rows.
                            quaMap.put(umUserinfoapplyQuaDomain.getUserinfoapplyQuaKey(),umUserinfoapplyQuaDomain.getUserinfoapplyQuaVaule());
                        }
                    }
                }
                objectToMap.putAll(quaMap);
                mapList.add(objectToMap);
            }
        }
        else if ("realise".equals(excelTemplate) || "staff".equals(excelTemplate)){
            for (UmUserinfoReDomainBean um:umUserinfoReDomainBeanList) {
                // For "realise" and "staff" a user with applications produces one row per
                // application, and a user without any produces a single row of user columns.
                List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = um.getUmUserinfoapplyDomainList();
                boolean flag = false;
                if (ListUtil.isNotEmpty(umUserinfoapplyDomainList)){
                    for (UmUserinfoapplyDomain umUserinfoapplyDomain:umUserinfoapplyDomainList) {
                        // Each application row starts with just its userPhone; merging the user's
                        // map afterwards lets user values win on any shared key.
                        Map<String,Object> objectDetailToMap =  covertMapWtite(umUserinfoapplyDomain);
                        // only the first apply row carries the user's own columns
                        if (!flag){
                            Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(um), String.class, Object.class);
                            objectDetailToMap.putAll(objectToMap);
                            flag = true;
                        }
                        mapList.add(objectDetailToMap);
                    }
                }else{
                    Map<String, Object> objectToMap = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(um), String.class, Object.class);
                    mapList.add(objectToMap);
                }
            }
        }else if ("ysQua".equals(excelTemplate)){
            // Logs the full user list as JSON at error level before building "ysQua" rows.
            logger.error("umUserinfoReDomainBeanList----+"+JsonUtil.buildNormalBinder().toJson(umUserinfoReDomainBeanList));
            for (UmUserinfoReDomainBean um:umUserinfoReDomainBeanList) {
                // "ysQua" rows are the user's fields with the quality label translated, plus the
                // user's own qualification key/value pairs; no extra queries are made.
                Map<String, Object> objectToMap1 = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(um), String.class, Object.class);
                Map<String,Object> objectToMap = coverUserinfoQuality(objectToMap1);
                Map<String, Object> quaMap = new HashMap<>();
                  if(ListUtil.isNotEmpty(um.getUmUserinfoQuaDomainList())){
                      for (UmUserinfoQuaReDomain umUserinfoQuaReDomain:um.getUmUserinfoQuaDomainList()) {
                          quaMap.put(umUserinfoQuaReDomain.getUserinfoQuaKey(),umUserinfoQuaReDomain.getUserinfoQuaVaule());
                      }
                  }
                objectToMap.putAll(quaMap);
                mapList.add(objectToMap);
            }
        }else if ("sdx".equals(excelTemplate)){
            for (UmUserinfoReDomainBean um:umUserinfoReDomainBeanList) {
                // "sdx" rows use coverUserinfoStr for state and type labels, plus the user's
                // qualification pairs.
                Map<String, Object> objectToMap1 = JsonUtil.buildNonDefaultBinder().getJsonToMap(JsonUtil.buildNonDefaultBinder().toJson(um), String.class, Object.class);
                Map<String,Object> objectToMap = coverUserinfoStr(objectToMap1);
                Map<String, Object> quaMap = new HashMap<>();
                if(ListUtil.isNotEmpty(um.getUmUserinfoQuaDomainList())){
                    for (UmUserinfoQuaReDomain umUserinfoQuaReDomain:um.getUmUserinfoQuaDomainList()) {
                        quaMap.put(umUserinfoQuaReDomain.getUserinfoQuaKey(),umUserinfoQuaReDomain.getUserinfoQuaVaule());
                    }
                }
                objectToMap.putAll(quaMap);
                mapList.add(objectToMap);
            }
        }
        // Logs the finished row list at error level before returning it.
        logger.error("mapList-------"+JsonUtil.buildNormalBinder().toJson(mapList));
        return mapList;
    }
    /**
     * String.valueOf lets Integer 0 and "0" match alike: state "0" and "1" get their enabled and
     * disabled labels, userinfoType "2" gets the company label; other values, including a missing
     * one, stay as they were.
     */
    protected Map<String,Object > coverUserinfoStr(Map<String,Object> map){
        String dataState = String.valueOf(map.get("dataState"));
        String userinfoType = String.valueOf(map.get("userinfoType"));
        if ("0".equals(dataState)){
            map.put("dataState","启用");
        }else if ("1".equals(dataState)){
            map.put("dataState","禁用");
        }
        if ("2".equals(userinfoType)){
            map.put("userinfoType","公司");
        }
        return map;
    }

    /**
     * Application rows carry only the applicant's phone before user columns are merged in.
     */
    protected Map<String, Object> covertMapWtite(UmUserinfoapplyDomain umUserinfoapplyDomain) {
        Map<String,Object> orderMaps = new HashMap<>();
        orderMaps.put("userPhone",umUserinfoapplyDomain.getUserPhone());
        return orderMaps;
    }
    @Override
    protected Map<String,Object> coverOrderState(Map<String,Object> map){
        return map;
    }
    /**
     * Replaces the numeric dataState with an audit label: 0 pending, 1 approved, 2 refused. A
     * missing value becomes 8888, which matches no case, so the label reads "未知状态:null"; a
     * non-numeric value throws NumberFormatException.
     */
    protected Map<String,Object > coverState(Map<String,Object> map){
        if (null == map.get("userinfoapplyDate")){
            map.put("userinfoapplyDate", null);
        }else{
            map.put("userinfoapplyDate", map.get("userinfoapplyDate"));
        }
        Integer dataState =   null == map.get("dataState") ? 8888:Integer.valueOf(map.get("dataState").toString());
        switch (dataState) {
            case 0:
                map.put("dataState", "待审核");break;
            case 1:
                map.put("dataState", "审核通过");break;
            case 2:
                map.put("dataState", "审核拒绝");break;
            default:
                map.put("dataState", "未知状态:"+map.get("dataState"));break;
        }
        return map;
    }
    /**
     * userinfoType 1 and 2 get their personal and company labels; a missing value becomes 8888 and
     * falls to the default, giving "未知:null".
     */
    protected Map<String,Object > coverUserinfoType(Map<String,Object> map){
        Integer userinfoType = null == map.get("userinfoType") ? 8888:Integer.valueOf(map.get("userinfoType").toString());
        switch (userinfoType) {
            case 1:
                map.put("userinfoType", "个人");break;
            case 2:
                map.put("userinfoType", " 公司");break;
            default:
                map.put("userinfoType", "未知:"+map.get("userinfoType"));
                break;
        }
        return map;
    }
    /**
     * Only exact values are translated: "buy" and "merchant" get their labels, while a combined
     * value such as "buy,merchant" is left unchanged.
     */
    protected Map<String,Object> coverUserinfoQuality(Map<String,Object> map){
        String userinfoQuality = String.valueOf(map.get("userinfoQuality"));
        if (StringUtils.isNotBlank(userinfoQuality)){
            if (userinfoQuality.equals("buy"))
                map.put("userinfoQuality","买家");
            if (userinfoQuality.equals("merchant"))
                map.put("userinfoQuality","卖家");
        }
        return map;
    }

    @RequestMapping(value = "updateBatchUserinfoParent.json", name = "批量更新用户父级代码")
    @ResponseBody
    public HtmlJsonReBean updateBatchUserinfoParent(HttpServletRequest request, String userinfoIdStr,String userinfoParentName,String userinfoParentCode) {
        // All three values are required; each id is fetched, given the new parent name and code,
        // and saved in turn.
        if (StringUtils.isBlank(userinfoIdStr) || StringUtils.isBlank(userinfoParentName)|| StringUtils.isBlank(userinfoParentCode)) {
            logger.error(CODE + ".updateInsurancelistStateBatch", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String[] split = userinfoIdStr.split(",");
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        for (String userinfoId:split) {
           UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));
           userinfo.setUserinfoParentName(userinfoParentName);
           userinfo.setUserinfoParentCode(userinfoParentCode);
           // The returned bean is the last update's result, so a failure on an earlier id is not
           // reported.
           htmlJsonReBean = userServiceRepository.updateUserinfo(userinfo);
        }
        return htmlJsonReBean;
    }
    public static void main(String[] args) {
        String userinfoQuality = "buy,merchant";
        if (StringUtils.isNotBlank(userinfoQuality)){
          boolean  status = userinfoQuality.contains("merchant");
          if (status){
              System.out.println("33111");
          }else {
              System.out.println("33");
          }
        }
    }
    @RequestMapping(value = "addUserinfo.json", name = "批量添加部门")
    @ResponseBody
    public HtmlJsonReBean addUserinfo(HttpServletRequest request, String paramStr) {
        // Expects a JSON array of userinfo beans; each gets the request tenant before the whole
        // list is passed to saveGoodsList.
        if (StringUtils.isEmpty(paramStr)) {
            logger.error(CODE + ".addUserinfo", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".addUserinfo", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = this.getTenantCode(request);
        List<UmUserinfoDomainBean> userinfoList = JsonUtil.buildNonDefaultBinder().getJsonToList(paramStr, UmUserinfoDomainBean.class);
        // Only a null parse result is refused; an empty array reaches the save call.
        if (userinfoList==null)
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "goods is null");
        for(UmUserinfoDomainBean umUserinfoDomainBean:userinfoList){
            umUserinfoDomainBean.setTenantCode(tenantCode);
        }

        userServiceRepository.saveGoodsList(userinfoList);
        // Returns an empty success bean without looking at the save call's outcome.
        return new HtmlJsonReBean();
    }

    @RequestMapping(value = "numberOfStores.json", name = "入住门店数- 分销商")
    @ResponseBody
    public SupQueryResult numberOfStores(HttpServletRequest request) {
        // Counts the merchant's dealer stores with isLogin "1" by their userinfoEdate: entered
        // today, entered yesterday, and all with a date. Rows without userinfoEdate are logged and
        // left out of every count. Example: dates today, yesterday, last week and one null give 1,
        // 1 and 3.
        Map<String, Object> paramMap = assemMapParam(request);
        paramMap.put("userinfoParentCode",getMerchantCode(request));
        paramMap.put("isLogin","1");
        paramMap.put("userinfoQuality", "dealer");
        logger.error(CODE + ".numberOfStores.PARAMMAP IS",paramMap);
        List<UmUserinfoReDomainBean> list = userServiceRepository.queryUserinfoPage(paramMap).getList();
        if (ListUtil.isEmpty(list)) {
            logger.error(CODE + ".numberOfStores", "list is null");
            return new SupQueryResult();
        }
        logger.error(CODE + ".numberOfStores", "list is " + list.size());
        int todayStore = 0;
        int yesterdayStore = 0;
        int allStore = 0;
        for (UmUserinfoReDomainBean umUserinfoReDomainBean : list) {
            if (umUserinfoReDomainBean.getUserinfoEdate() == null) {
                logger.error(CODE + ".numberOfStores", "umUserinfoReDomainBean is " + umUserinfoReDomainBean.getUserinfoId());
                continue;
            }
            Date userinfoEdate = umUserinfoReDomainBean.getUserinfoEdate();
            logger.error("==============", userinfoEdate);
            Map<String, Object> dataMap = getDataMap(userinfoEdate);
            logger.error(CODE + ".numberOfStores.dataMap", "dataMap is " + dataMap);
            String storeDate = (String) dataMap.get("storeDate");
            String nowDate = (String) dataMap.get("nowDate");
            String yeDate = (String) dataMap.get("yeDate");
            // Dates are compared as "yyyy-MM-dd" strings, so compareTo == 0 means the same
            // calendar day regardless of time.
            int compareTo = storeDate.compareTo(nowDate);
            if (compareTo == 0) {
                todayStore++;
            }
            int compareToes = storeDate.compareTo(yeDate);
            if (compareToes == 0) {
                yesterdayStore++;
            }
            allStore++;
        }
        // The three counts are returned as a single ReportFormDomain row with total 1.
        ReportFormDomain reportFormDomain = new ReportFormDomain();
        reportFormDomain.setTodayStore(todayStore);
        reportFormDomain.setYesterdayStore(yesterdayStore);
        reportFormDomain.setAllStore(allStore);
        SupQueryResult supQueryResult = new SupQueryResult();
        List resultList = new ArrayList();
        resultList.add(reportFormDomain);
        supQueryResult.setList(resultList);
        supQueryResult.setTotal(resultList.size());
        return supQueryResult;
    }

    /**
     * Formats the given date and the current date as "yyyy-MM-dd" in the JVM's default time zone,
     * and yesterday through DateUtil.getAfterDate with -1, under the keys storeDate, nowDate and
     * yeDate.
     */
    public Map<String, Object> getDataMap(Date data) {
        Date nowDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDateStr = sdf.format(nowDate);
        String dateStr = sdf.format(data);
        Map<String, Object> dateMap = new HashMap<>();
        dateMap.put("storeDate", dateStr);
        String afterDate = DateUtil.getAfterDate(nowDate, -1, "yyyy-MM-dd");
        dateMap.put("yeDate", afterDate);
        dateMap.put("nowDate", nowDateStr);
        logger.error(CODE + ".numberOfStores.dateMap", "dateMap is " + dateMap);
        return dateMap;
    }

    @RequestMapping(value = "queryUserinfoAccountPage.json", name = "查询用户账户分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoAccountPage(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // Lists members and then fills balance sums through changeUserInfoBasicResultCom; that
        // method returns null when the page is empty.
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);
        return changeUserInfoBasicResultCom(umUserinfoReDomainBeanSupQueryResult,null);
    }



    /**
     * Loads a member's accounts and keys them by faccountType; a null faccountType is passed
     * through to the repository, and a later account with the same type replaces an earlier one.
     */
    private Map<String, VdFaccountInfo> getVd(String memberCode,String tenantCode,String faccountType) {

        List<VdFaccountInfo> vdList = vdFaccountServiceRepository.queryOuterFaccount(memberCode, faccountType, tenantCode);
        Map<String,VdFaccountInfo> account = new HashMap<>();
        if (null != vdList && !vdList.isEmpty()){
            for (VdFaccountInfo v:vdList) {
                account.put(v.getFaccountType(),v);
            }
        }
        return account;
    }

    /**
     * Adds account sums to each row. The first character of userinfoCode chooses the account keys:
     * "2" selects "201" and "202", anything else "101" and "102". Rows are enriched only when
     * ftype is blank and both accounts exist with non-empty subsets; otherwise the row is skipped
     * and keeps its sums unset.
     */
    private SupQueryResult<UmUserinfoReDomainBean> changeUserInfoBasicResultCom(SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult,String ftype){
        if (ListUtil.isEmpty(umUserinfoReDomainBeanSupQueryResult.getList()))
            return null;
        String memberCode = null;
        String type = null;
        String basic = null;
        String frozen = null;
        String jifen = null;
        String tenantCode = null;
        Map<String, VdFaccountInfo> vd = null;
        List<VdFaccountOuterSubsetDomain> basics = null;
        List<VdFaccountOuterSubsetDomain> frozens = null;
        List<VdFaccountOuterSubsetDomain> jifens = null;
        // mapStr is reused for every count call; its three keys are overwritten before each call.
        Map<String,String> mapStr = new HashMap<>();
        for (UmUserinfoReDomainBean umUserinfoReDomainBean:umUserinfoReDomainBeanSupQueryResult.getList()) {
            memberCode = umUserinfoReDomainBean.getUserinfoCode();
            type = memberCode.substring(0,1);
            basic = "101";
            frozen = "102";
            jifen = "103";
            if ("2".equals(type)){
                basic = "201";
                frozen = "202";
                jifen = "203";
            }
            tenantCode = umUserinfoReDomainBean.getTenantCode();
            vd = getVd(memberCode, tenantCode,null);
            if (MapUtil.isNotEmpty(vd) && StringUtils.isBlank(ftype)){
                if (null !=vd.get(basic) && null != vd.get(frozen)){
                    basics = vd.get(basic).getSubsetList();
                    frozens = vd.get(frozen).getSubsetList();
                    if (ListUtil.isEmpty(basics) || ListUtil.isEmpty(frozens))
                        continue;
                    BigDecimal vdSum = new BigDecimal(0);
                    BigDecimal vdBasicSum = new BigDecimal(0);
                    BigDecimal frozenSum = new BigDecimal(0);
                    for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain:basics) {
                        // Only basic subsets with fundType "01" add to vdBasicSum and vdSum and
                        // get an in/out count.
                        if ("01".equals(vdFaccountOuterSubsetDomain.getFundType())){
                            if (null != vdFaccountOuterSubsetDomain.getFaccountAmount()) {
                                vdBasicSum = vdBasicSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                                vdSum = vdSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                            }
                            mapStr.put("faccountOuterNo",vdFaccountOuterSubsetDomain.getFaccountOuterNo());
                            mapStr.put("tenantCode",tenantCode);
                            mapStr.put("fundType","01");
                            HtmlJsonReBean htmlJsonReBean = vdFaccountServiceRepository.countFaccountInDt(mapStr);
                            if (null != htmlJsonReBean.getDataObj()){
                                Map<String, Object> map = JsonUtil.buildNormalBinder().getJsonToMap(htmlJsonReBean.getDataObj().toString(), String.class,Object.class);
                                if (null != map.get("addTo")){
                                    // Counts are rounded to two places with HALF_DOWN, so "3.125"
                                    // becomes 3.12 and "3.126" becomes 3.13; with several "01"
                                    // subsets the last one's addTo and reduce remain.
                                    BigDecimal  addTo = new BigDecimal(map.get("addTo").toString()).setScale(2,BigDecimal.ROUND_HALF_DOWN);
                                    umUserinfoReDomainBean.setAddTo(addTo);
                                }
                                if (null != map.get("reduce")){
                                    BigDecimal  reduce = new BigDecimal(map.get("reduce").toString()).setScale(2,BigDecimal.ROUND_HALF_DOWN);
                                    umUserinfoReDomainBean.setReduce(reduce);
                                }
                            }
                        }
                    }
                    // Frozen subsets with fundType "02" add to vdSum and frozenSum; the count call
                    // sits outside that check and runs for every frozen subset.
                    for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain:frozens) {
                        if ("02".equals(vdFaccountOuterSubsetDomain.getFundType())){
                            if (null != vdFaccountOuterSubsetDomain.getFaccountAmount()) {
                                vdSum = vdSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                                frozenSum = frozenSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                            }
                        }
                        mapStr.put("faccountOuterNo",vdFaccountOuterSubsetDomain.getFaccountOuterNo());
                        mapStr.put("tenantCode",tenantCode);
                        mapStr.put("fundType","02");
                        HtmlJsonReBean htmlJsonReBean = vdFaccountServiceRepository.countFaccountInDt(mapStr);
                        if (null != htmlJsonReBean.getDataObj()){
                            Map<String, Object> map = JsonUtil.buildNormalBinder().getJsonToMap(htmlJsonReBean.getDataObj().toString(), String.class,Object.class);
                            if (null != map.get("addTo")){
                                BigDecimal  addToStr = new BigDecimal(map.get("addTo").toString()).setScale(2,BigDecimal.ROUND_HALF_DOWN);
                                umUserinfoReDomainBean.setAddToStr(addToStr);
                            }
                            if (null != map.get("reduce")){
                                BigDecimal  reduceStr = new BigDecimal(map.get("reduce").toString()).setScale(2,BigDecimal.ROUND_HALF_DOWN);
                                umUserinfoReDomainBean.setReduceStr(reduceStr);
                            }
                        }
                    }
                    // Example: basic "01" amounts 10.00 and 5.50 and frozen "02" amount 2.00 give
                    // vdBasicSum 15.50, vdFrozenSum 2.00 and vdSum 17.50.
                    umUserinfoReDomainBean.setVdSum(vdSum);
                    umUserinfoReDomainBean.setVdBasicSum(vdBasicSum);
                    umUserinfoReDomainBean.setVdFrozenSum(frozenSum);
                }
            }
        }
        return umUserinfoReDomainBeanSupQueryResult;
    }

    @RequestMapping(value = "queryHandleStoreNum.json", name = "待处理入住门店数-分销商")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryHandleStoreNum(HttpServletRequest request){
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        int  num = 0;
        // The total is the size of the returned list, i.e. the rows of one page, and no rows are
        // included in the result.
        List<UmUserinfoReDomainBean> list = userServiceRepository.queryUserinfoPage(param).getList();
        if (ListUtil.isNotEmpty(list)) {
            num = list.size();
        }
        SupQueryResult supQueryResult = new SupQueryResult();
        supQueryResult.setTotal(num);
        return supQueryResult;
    }

    @RequestMapping(value = "queryHandleStoreNumPlat.json", name = "待处理入住门店数-平台")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryHandleStoreNumPlat(HttpServletRequest request){
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            // Platform count of dealers with userinfoTestsync "0"; without a dataState in the
            // request the states 1, 2 and 3 are counted.
            param.put("userinfoQuality", "dealer");
            param.put("userinfoTestsync", "0");
            if (null == param.get("dataState")){
                param.put("dataStateStr","1,2,3");//注册待审核 3,冻结注册信息 2，审核拒绝
            }
        }
        int  num = 0;
        List<UmUserinfoReDomainBean> list = userServiceRepository.queryUserinfoPage(param).getList();
        if (ListUtil.isNotEmpty(list)) {
            num = list.size();
        }
        SupQueryResult supQueryResult = new SupQueryResult();
        supQueryResult.setTotal(num);
        return supQueryResult;
    }

    @RequestMapping(value = "queryUserinfoservicePageRule.json", name = "查询用户会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoservicePageRule(HttpServletRequest request){
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult = queryUserinfoByCommon(request, null,"");
        // Export requests return null; an empty page returns a new empty result rather than null.
        if (null == umUserinfoReDomainBeanSupQueryResult)
            return null;
        List<UmUserinfoReDomainBean> umUserinfoReDomainBeans = umUserinfoReDomainBeanSupQueryResult.getList();
        if (ListUtil.isEmpty(umUserinfoReDomainBeans))
            return new SupQueryResult();
        for (UmUserinfoReDomainBean oc:umUserinfoReDomainBeans) {

            // Rows with qualityQtypeCode "1" get userinfoOpcode from the flagSettingPro of the
            // first "exchangerate" flag setting, queried again for each such row; an empty flag
            // result makes get(0) throw.
            if ("1".equals(oc.getQualityQtypeCode())){
                Map ddmap = new HashMap();
                ddmap.put("flagSettingCode","exchangerate" );
                SupQueryResult<DdFalgSettingReDomain> ddFalgSettingReDomainSupQueryResult = ddFalgSettingServiceRepository.queryFalgSettingPage(ddmap);
                DdFalgSettingReDomain ddFalgSettingReDomain = ddFalgSettingReDomainSupQueryResult.getList().get(0);
                oc.setUserinfoOpcode(ddFalgSettingReDomain.getFlagSettingPro());
            }
        }
        return umUserinfoReDomainBeanSupQueryResult;
    }
    @RequestMapping(value = "getUpmupointsByUser.json", name = "获取当前登录者积分")
    @ResponseBody
    public MemberInfoDomain getUpmupointsByUser(HttpServletRequest request) {
        UserSession userSession = this.getUserSession(request);
        MemberInfoDomain memberInfoDomain = new MemberInfoDomain();
        // With a session holding userinfoOcode, returns the repository's member info for that id
        // and the session tenant; otherwise logs the session as JSON and returns an empty
        // MemberInfoDomain.
        if (null != userSession && null != userSession.getUserinfoOcode())
            return userServiceRepository.queryMemberInfoByMemId(userSession.getUserinfoOcode(), userSession.getTenantCode());
        else
            logger.error(CODE + ".getUpmupointsByLoyalty", JsonUtil.buildNormalBinder().toJson(userSession));
        return memberInfoDomain;
    }
    @RequestMapping(value = "updateUserinfoCompany.json", name = "更新用户会员（客户列表）")
    @ResponseBody
    public HtmlJsonReBean updateUserinfo(HttpServletRequest request,UmUserinfoDomainBean userinfoDomainBean) {
        if (null == userinfoDomainBean) {
            logger.error(CODE + ".updateUserinfoCompany", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = this.getTenantCode(request);
        userinfoDomainBean.setTenantCode(tenantCode);
        // The stored record's phone locates the user whose nickname is set to the request's
        // companyShortname.
        UmUserinfoDomain userinfo = userServiceRepository.getUserinfoByCode(userinfoDomainBean.getUserinfoCode(), tenantCode);
        UmUserDomainBean user = userServiceRepository.getUserByUserPhone(userinfo.getUserinfoPhone(), tenantCode);
        user.setUserNickname(userinfoDomainBean.getCompanyShortname());
        // The user update runs first and its result is ignored, so a failing userinfo update still
        // leaves the new nickname in place.
        userServiceRepository.updateUser(user);
        return userServiceRepository.updateUserinfo(userinfoDomainBean);

    }

    @RequestMapping(value = "downloadUserInfoToExecl.json", name = "导出买家列表为Excel表格")
    @ResponseBody
    public HtmlJsonReBean downloadUserInfoToExecl(HttpServletRequest request, HttpServletResponse response) {
        // Builds an HSSF workbook with a seven-column header, fills one row per member from the
        // shared query, and writes it to the response as an attachment named with the current
        // date.
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet("资源列表");
        // Row height is given in twips (1/20 point): 20 * 25.6 = 512 twips, a 25.6-point row;
        // column width 25 is counted in characters.
        sheet.setDefaultRowHeight((short) (20 * 25.6));
        sheet.setDefaultColumnWidth((short) 25);
        HSSFRow row = sheet.createRow(0);
        HSSFCellStyle style = wb.createCellStyle();
        HSSFFont font = wb.createFont();
        font.setFontName("宋体");
        font.setFontHeightInPoints((short) 14);
        style.setFont(font);
        HSSFCell cell = row.createCell(0);
        cell.setCellValue("买家名称");
        cell.setCellStyle(style);
        cell = row.createCell(1);
        cell.setCellValue("所属地区");
        cell.setCellStyle(style);
        cell = row.createCell(2);
        cell.setCellValue("注册账号");
        cell.setCellStyle(style);
        cell = row.createCell(3);
        cell.setCellValue("角色");
        cell.setCellStyle(style);
        cell = row.createCell(4);
        cell.setCellValue("类型");
        cell.setCellStyle(style);
        cell = row.createCell(5);
        cell.setCellValue("注册时间");
        cell.setCellStyle(style);
        cell = row.createCell(6);
        cell.setCellValue("状态");
        cell.setCellStyle(style);
        // With exportFlag set the shared query returns null and this endpoint returns null before
        // writing any file.
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult = queryUserinfoByCommon(request, null,"");
        if (null == umUserinfoReDomainBeanSupQueryResult)
            return null;
        HSSFCell cell1 = null;
        HSSFCell cell2 = null;
        HSSFCell cell3 = null;
        HSSFCell cell4 = null;
        HSSFCell cell5 = null;
        HSSFCell cell6 = null;
        HSSFCell cell7 = null;

        int i = 0;
        HSSFCellStyle hssfCellStyleDate = wb.createCellStyle();
        HSSFDataFormat df = wb.createDataFormat();
        hssfCellStyleDate.setDataFormat(df.getFormat("yyyy-MM-dd HH:mm:ss"));
        hssfCellStyleDate.setFont(font);

        for (UmUserinfoReDomainBean umUserinfoReDomainBean : umUserinfoReDomainBeanSupQueryResult.getList()) {
            i++;
            row = sheet.createRow(i);
            cell1 = row.createCell(0);
            cell2 = row.createCell(1);
            cell3 = row.createCell(2);
            cell4 = row.createCell(3);
            cell5 = row.createCell(4);
            cell6 = row.createCell(5);
            cell7 = row.createCell(6);

            cell1.setCellValue(umUserinfoReDomainBean.getUserinfoCompname());
            cell2.setCellValue(umUserinfoReDomainBean.getCityName());
            cell3.setCellValue(umUserinfoReDomainBean.getUserinfoPhone());
            cell4.setCellValue(umUserinfoReDomainBean.getUserinfoOpcode1());
            cell5.setCellValue(umUserinfoReDomainBean.getUserinfoType());
            // The creation time is first set as a date and then replaced by its formatted text, so
            // the sheet shows the "yyyy-MM-dd HH:mm:ss" string.
            cell6.setCellValue(umUserinfoReDomainBean.getGmtCreate());
            cell7.setCellValue(umUserinfoReDomainBean.getDataState());
            Date gmtCreate = umUserinfoReDomainBean.getGmtCreate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            cell6.setCellValue(sdf.format(gmtCreate));
            cell1.setCellStyle(style);
            cell2.setCellStyle(style);
            cell3.setCellStyle(style);
            cell4.setCellStyle(style);
            cell5.setCellStyle(style);
            cell6.setCellStyle(hssfCellStyleDate);
            cell7.setCellStyle(style);

        }
        // Headers declare an Excel download; write errors are only logged, and the success bean is
        // returned either way.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = simpleDateFormat.format(new Date());
            String filename = "导出结果(" + dateStr + ").xls";
            response.setHeader("Content-Type", "application/vnd.ms-excel;charset=UTF-8");
            response.setHeader("Content-Disposition", "attachment;filename=" + filename);
            OutputStream out = response.getOutputStream();
            wb.write(out);
            out.close();
        } catch (IOException e) {
            logger.error(CODE + ".saveUserinfoAndVdExcel.json", e);
        }
        return new HtmlJsonReBean("操作成功");
    }
    @RequestMapping(value = "updateUserinfoserviceByLoginUserinfoCode.json", name = "更新当前登录用户会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoserviceByLoginUserinfoCode(HttpServletRequest request,String userinfoserviceDomainBean) {
        // Updates the caller's own record from a JSON string: tenant, userinfoId and userinfoCode
        // are taken from the session's record, so values for them in the JSON are replaced.
        if (StringUtils.isBlank(userinfoserviceDomainBean)) {
            logger.error(CODE + ".updateUserinfoserviceByLoginUserinfoCode", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession){
            logger.error(CODE + ".updateUserinfoserviceByLoginUserinfoCode", "userSession is null");
            return null;
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoserviceDomainBean, UmUserinfoDomainBean.class);
        // A JSON string that binds to null, or a session without a stored record, returns null
        // instead of an error bean.
        if (null == umUserinfoDomainBean){
            logger.error(CODE + ".updateUserinfoserviceByLoginUserinfoCode", "参数类型错误");
            return null;
        }
        logger.error("umUserinfoDomainBean==" + umUserinfoDomainBean.getUserinfoCode());
        UmUserinfoReDomainBean umUserinfoReDomainBean =userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), getTenantCode(request));
        if (null == umUserinfoReDomainBean){
            logger.error(CODE + ".updateUserinfoserviceByLoginUserinfoCode", "umUserinfoReDomainBean is null");
            return null;
        }
        umUserinfoDomainBean.setTenantCode(this.getTenantCode(request));
        umUserinfoDomainBean.setUserinfoId(umUserinfoReDomainBean.getUserinfoId());
        umUserinfoDomainBean.setUserinfoCode(umUserinfoReDomainBean.getUserinfoCode());
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

}
