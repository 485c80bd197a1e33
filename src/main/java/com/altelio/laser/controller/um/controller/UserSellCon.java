/*
 * Serves the JSON endpoints under /web/um/userSell through which a logged-in user completes
 * personal information, binds or unbinds a phone, passes real-name checks, signs, binds a bank
 * card, submits company data and uploads an image. Most endpoints run the same path: reject
 * missing request values, resolve the UserSession from the request, take the tenant code, and load
 * the user by the session's user code and that tenant. They then hand that user's userOcode and
 * userPcode to userServiceRepository. The repository's JSON string answer is turned into a map
 * inside an HtmlJsonReBean, and the literal string "null" becomes a bean with null data. Request
 * state lives only in locals, so the controller shares nothing between calls apart from its
 * injected repositories.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.um.domain.CompanyInfoDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.repository.UserBaseServiceRepository;
import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * getUserSession, getTenantCode, assemMapParam, logger and userServiceRepository are not declared
 * in this class, so they come from UserComCon or one of its ancestors.
 */
@Controller
@RequestMapping(value = "/web/um/userSell", name = "用户信息")
public class UserSellCon extends UserComCon {

    /**
     * Prefix for the log keys, joined directly to each endpoint's name.
     */
    private static String CODE = "um.userSell.con";

    @Autowired
    private UserBaseServiceRepository userBaseServiceRepository;

    /**
     * Hook for the superclass; this controller always reports the fixed context name below.
     */
    @Override
    protected String getContext() {
        return "userDealer";
    }

    /**
     * Returns null rather than a list, whatever model code, URL or parameters are given.
     */
    @Override
    protected List<Map<String, Object>> makeExcelData(String modelCode,
                                                      String httpUrl,
                                                      String urlParam) {
        return null;
    }

    /**
     * Mapped to saveBuyUserinfoapply.json despite the method name. It parses the client's user
     * info, points it at the session user's own userinfo record, and stores it. It then sets the
     * user's data state and the userinfo state, and returns the bean as submitted. Record ids come
     * from server-side lookups, never from paramStr.
     */
    @RequestMapping(value = "saveBuyUserinfoapply.json", name = "个人信息完善")
    @ResponseBody
    public HtmlJsonReBean saveMerchantUserinfoapply(HttpServletRequest request,String paramStr) {
        System.out.println("saveBuyUserinfoapply.json_paramStr---------------------------------------------------------------"+paramStr);
        // Checked before parsing, because an absent paramStr cannot be bound.
        if(null == paramStr){
            logger.error(CODE + "saveUserInfoSelfApply.json", "param is null");
            return new HtmlJsonReBean("error", "param is null");
        }
        // The binder can still return null for unusable JSON, which the next check turns into the
        // same error as a missing parameter.
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder()
                .getJsonToObject(paramStr, UmUserinfoDomainBean.class);
        if (null == umUserinfoDomainBean) {
            logger.error(CODE + "saveUserInfoSelfApply.json", "param is null");
            return new HtmlJsonReBean("error", "param is null");
        }
        // The session check comes after parsing, so a bad payload is reported before a missing
        // login.
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + "saveUserInfoSelfApply.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        System.out.println("login-------------------------------------------------------------------------------");
        String tenantCode  = getTenantCode(request);
        Integer userId = userSession.getUserId();
        // Looked up by the session's user code, so the client cannot name another user. The
        // userPcode of this user is the userinfo code used next.
        UmUserReDomainBean sessionUser = userServiceRepository.getUserByUserCode(userSession.getUserCode(), tenantCode);
        if (sessionUser == null){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        // 根据用户code查询返回用户
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(sessionUser.getUserPcode(), tenantCode);
        if (userinfo == null){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        // This id is the only link from the submitted bean to the stored record; it replaces any
        // userinfoId the client sent.
        Integer userinfoId = userinfo.getUserinfoId();
        // These values are forced server-side, overwriting whatever quality type the client
        // supplied.
        umUserinfoDomainBean.setQualityQtypeCode("sell");
        umUserinfoDomainBean.setQualityQtypeName("个人");
        umUserinfoDomainBean.setUserinfoId(userinfoId);     //   userInfoId
        System.out.println("umUserinfoDomainBean---------------------------------------"+JsonUtil.buildNonDefaultBinder().toJson(umUserinfoDomainBean));
        //将更新信息更新到用户
        userServiceRepository.updateUserinfo(umUserinfoDomainBean);
        System.out.println("updateUserinfo---------------------------------11----------------------------------------");
        // 修改user状态
        UmUserReDomainBean user = userServiceRepository.getUser(userId);
        user.setDataState(0);
        userServiceRepository.updateUser(user);
        System.out.println("updateUser---------------------------------22----------------------------------------");
        // updateUserinfoState receives the tenant only through this map.
        Map<String,Object> map = new HashMap<>();
        map.put("tenantCode",tenantCode);
        // The two numeric arguments are passed as fixed values on every call.
        userServiceRepository.updateUserinfoState(userinfoId,4,2,map);
        System.out.println("updateUserinfoState-------------------------33----------------------------");
        // Echoes the client's bean with the three server-set fields, not a fresh read from the
        // store.
        return new HtmlJsonReBean(umUserinfoDomainBean);

    }

    /**
     * 发送验证码
     *
     * @param request
     * @param phone
     * @return
     */
    @RequestMapping(value = "sendVerificationCode.json", name = "发送验证码")
    @ResponseBody
    public HtmlJsonReBean sendVerificationCode(HttpServletRequest request, String phone,Integer verificationCodeType,String userCode) {
        // Unlike the other endpoints, this one takes the target userCode from the request. It
        // sends only when that code resolves to the session's own user. phone and
        // verificationCodeType are both required.
        if (null == phone) {
            logger.error(CODE + "sendVerificationCode.json", "phone is null");
            return new HtmlJsonReBean("error", "phone is null");
        }
        if (null == verificationCodeType) {
            logger.error(CODE + "sendVerificationCode.json", "verificationCodeType is null");
            return new HtmlJsonReBean("error", "verificationCodeType is null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + "sendVerificationCode.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        String tenantCode  = getTenantCode(request);

        UmUserReDomainBean user = userServiceRepository.getUserByUserCode(userCode, tenantCode);
        // A missing user and a user other than the session's get the same "用户不存在" answer, so the
        // two cases look alike to the caller.
        if(user == null || !userSession.getUserCode().equals(user.getUserCode())){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        String userOcode = user.getUserOcode();

        // The session's user code is passed; after the check above it equals the looked-up user's
        // code.
        String result = userServiceRepository.sendVerificationCode(userSession.getUserCode(),userOcode, phone, tenantCode,verificationCodeType);
        // The repository signals "no data" with the four-character string "null" rather than a
        // null reference. That case maps to an empty-data bean, and any other string is parsed as
        // a JSON object.
        if ("null".equals(result)) {
            return new HtmlJsonReBean(null);
        }
        // Parsing assumes a flat JSON object; the map's values are strings.
        Map<String, String> jsonToMap = JsonUtil.getJsonToMap(result);
        return new HtmlJsonReBean(jsonToMap);
    }

    /**
     * 绑定手机
     *
     * @param request
     * @param phone            手机
     * @param verificationCode 手机验证码
     * @return
     */
    @RequestMapping(value = "bindPhone.json", name = "绑定手机号")
    @ResponseBody
    public HtmlJsonReBean bindPhone(HttpServletRequest request, String phone, String verificationCode) {
        // Phone and verification code are both required. The user comes from the session alone,
        // and its userPcode is passed to the repository as the userinfo code.
        if (null == phone) {
            logger.error(CODE + "bindPhone.json", "phone is null");
            return new HtmlJsonReBean("error", "phone is null");
        }
        if (null == verificationCode) {
            logger.error(CODE + "bindPhone.json", "verificationCode is null");
            return new HtmlJsonReBean("error", "verificationCode is null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + "bindPhone.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        String tenantCode  = getTenantCode(request);

        // The bound account is always the session's own user; the request names only the phone.
        UmUserReDomainBean user = userServiceRepository.getUserByUserCode(userSession.getUserCode(), tenantCode);
        if(user == null){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        String userOcode = user.getUserOcode();
        String userinfoCode = user.getUserPcode();

        // The argument order matters: userinfo code, userOcode, phone, tenant, then code.
        String result = userServiceRepository.bindPhone(userinfoCode,userOcode,phone,tenantCode,verificationCode);
        if ("null".equals(result)) {
            return new HtmlJsonReBean(null);
        }
        Map<String, String> jsonToMap = JsonUtil.getJsonToMap(result);
        return new HtmlJsonReBean(jsonToMap);
    }

    /**
     * 解绑定手机
     *
     * @param request
     * @param phone            手机
     * @param verificationCode 手机验证码
     * @return
     */
    @RequestMapping(value = "unbindPhone.json", name = "解绑定手机号")
    @ResponseBody
    public HtmlJsonReBean unbindPhone(HttpServletRequest request, String phone, String verificationCode) {
        // Mirrors bindPhone with the same inputs and lookups, but calls unbindPhone on the
        // repository.
        if (null == phone) {
            logger.error(CODE + "unbindPhone.json", "phone is null");
            return new HtmlJsonReBean("error", "phone is null");
        }
        if (null == verificationCode) {
            logger.error(CODE + "unbindPhone.json", "verificationCode is null");
            return new HtmlJsonReBean("error", "verificationCode is null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + "unbindPhone.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        String tenantCode  = getTenantCode(request);

        UmUserReDomainBean user = userServiceRepository.getUserByUserCode(userSession.getUserCode(), tenantCode);
        if(user == null){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        String userOcode = user.getUserOcode();
        String userinfoCode = user.getUserPcode();

        // Uses the same argument order as bindPhone, so the two calls stay interchangeable apart
        // from the operation.
        String result = userServiceRepository.unbindPhone(userinfoCode,userOcode,phone,tenantCode,verificationCode);
        if ("null".equals(result)) {
            return new HtmlJsonReBean(null);
        }
        Map<String, String> jsonToMap = JsonUtil.getJsonToMap(result);
        return new HtmlJsonReBean(jsonToMap);
    }

    /**
     * 实名认证
     *
     * @param request
     * @param name     真实姓名
     * @param idNumber 身份证号码
     * @return
     */
    @RequestMapping(value = "setRealName.json", name = "实名认证")
    @ResponseBody
    public HtmlJsonReBean setRealName(HttpServletRequest request, String name, String idNumber) {
        // Requires both the real name and the id number before any session work is done.
        if (null == name) {
            logger.error(CODE + "signContract.json", "name is null");
            return new HtmlJsonReBean("error", "name is null");
        }
        if (null == idNumber) {
            logger.error(CODE + "signContract.json", "IDNumber is null");
            return new HtmlJsonReBean("error", "IDNumber is null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + "signContract.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        String tenantCode  = getTenantCode(request);

        UmUserReDomainBean user = userServiceRepository.getUserByUserCode(userSession.getUserCode(), tenantCode);
        if(user == null){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        String userOcode = user.getUserOcode();
        String userinfoCode = user.getUserPcode();

        // name comes before tenantCode and idNumber after it in this call.
        String result = userServiceRepository.setRealName(userinfoCode,userOcode,name,tenantCode,idNumber);
        if ("null".equals(result)) {
            return new HtmlJsonReBean(null);
        }
        Map<String, String> jsonToMap = JsonUtil.getJsonToMap(result);
        return new HtmlJsonReBean(jsonToMap);
    }


    /**
     * 签约
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "signContract.json", name = "签约")
    @ResponseBody
    public HtmlJsonReBean signContract(HttpServletRequest request) {
        // Takes no named parameters. It reads the application code from the raw request map and
        // picks the signing source from it.
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + "signContract.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        String tenantCode  = getTenantCode(request);

        UmUserReDomainBean user = userServiceRepository.getUserByUserCode(userSession.getUserCode(), tenantCode);
        if(user == null){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        String userOcode = user.getUserOcode();
        String userinfoCode = user.getUserPcode();

        // Collects all request parameters into a map, so both spellings of the key below can be
        // probed.
        Map<String, Object> param = this.assemMapParam(request);
        String proappCode = (String) param.get("proappCode");
        // Falls back to the lower-case key when the camel-case one is absent, and stays null if
        // neither exists.
        if (null == proappCode) {
            proappCode = (String) param.get("proappcode");
        }
        // 按应用编码确定签约来源
        int soure = 1;
        // Sets the same value as the default, so only "029" changes the outcome. With any other
        // code and no "wechatmini" environment, soure stays 1.
        if ("027".equals(proappCode)||"wechatmini".equals(param.get("proappEnv"))) {
            soure = 1;
        }
        // Checked last, so it wins. For proappCode "029" with proappEnv "wechatmini", the first
        // test sets 1 and this one sets 2, giving soure 2.
        if ("029".equals(proappCode)) {
            soure = 2;
        }

        // soure is the last argument, after the user's codes and the tenant.
        String result = userServiceRepository.signContract(userinfoCode, userOcode,tenantCode,soure);
        if ("null".equals(result)) {
            return new HtmlJsonReBean(null);
        }
        Map<String, String> jsonToMap = JsonUtil.getJsonToMap(result);
        return new HtmlJsonReBean(jsonToMap);
    }

    /**
     * 查询卡bin
     *
     * @param request
     * @param cardNo  卡号
     * @return
     */
    @RequestMapping(value = "getBankCardBin.json", name = "查询卡bin")
    @ResponseBody
    public HtmlJsonReBean getBankCardBin(HttpServletRequest request, String cardNo) {
        // A card number is required. It is forwarded as given, with the session user's codes and
        // the tenant.
        if (null == cardNo) {
            logger.error(CODE + "getBankCardBin.json", "cardNo is null");
            return new HtmlJsonReBean("error", "cardNo is null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + "getBankCardBin.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        String tenantCode  = getTenantCode(request);

        UmUserReDomainBean user = userServiceRepository.getUserByUserCode(userSession.getUserCode(), tenantCode);
        if(user == null){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        String userOcode = user.getUserOcode();
        String userinfoCode = user.getUserPcode();

        // cardNo is the last argument here, after the tenant code.
        String result = userServiceRepository.getBankCardBin(userinfoCode,userOcode,tenantCode,cardNo);
        if ("null".equals(result)) {
            return new HtmlJsonReBean(null);
        }
        Map<String, String> jsonToMap = JsonUtil.getJsonToMap(result);
        return new HtmlJsonReBean(jsonToMap);
    }

    /**
     * 申请绑卡
     *
     * @param request
     * @param phone
     * @return
     */
    @RequestMapping(value = "applyBindBankCard.json", name = "请求绑卡")
    @ResponseBody
    public HtmlJsonReBean applyBindBankCard(HttpServletRequest request, String phone, String name, String idNumber,String cvv2) {
        // Phone, name, idNumber and cvv2 are checked in that order, and the first missing one is
        // named in the error.
        if (null == phone) {
            logger.error(CODE + "applyBindBankCard.json", "phone is null");
            return new HtmlJsonReBean("error", "phone is null");
        }
        if (null == name) {
            logger.error(CODE + "applyBindBankCard.json", "name is null");
            return new HtmlJsonReBean("error", "name is null");
        }
        if (null == idNumber) {
            logger.error(CODE + "applyBindBankCard.json", "idNumber is null");
            return new HtmlJsonReBean("error", "idNumber is null");
        }
        if (null == cvv2) {
            logger.error(CODE + "applyBindBankCard.json", "cvv2 is null");
            return new HtmlJsonReBean("error", "cvv2 is null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + "applyBindBankCard.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        String tenantCode  = getTenantCode(request);

        UmUserReDomainBean user = userServiceRepository.getUserByUserCode(userSession.getUserCode(), tenantCode);
        if(user == null){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        String userOcode = user.getUserOcode();
        String userinfoCode = user.getUserPcode();

        // The seven arguments follow the order userinfo code, userOcode, tenant, then phone, name,
        // idNumber and cvv2.
        String result = userServiceRepository.applyBindBankCard(userinfoCode,userOcode,tenantCode,phone,name,idNumber,cvv2);
        if ("null".equals(result)) {
            return new HtmlJsonReBean(null);
        }
        Map<String, String> jsonToMap = JsonUtil.getJsonToMap(result);
        return new HtmlJsonReBean(jsonToMap);
    }

    /**
     * 绑卡确认
     *
     * @param request
     * @param tranceNum        申请绑卡时的绑卡交易流水号
     * @param phone            手机号
     * @param verificationCode 短信验证码
     * @return
     */
    @RequestMapping(value = "bindBankCard.json", name = "确认绑卡")
    @ResponseBody
    public HtmlJsonReBean bindBankCard(HttpServletRequest request, String tranceNum, String phone, String verificationCode,String cvv2) {
        // Confirms the binding begun in applyBindBankCard. phone, verificationCode and cvv2 are
        // required, while tranceNum is forwarded as received.
        if (null == phone) {
            logger.error(CODE + "bindBankCard.json", "phone is null");
            return new HtmlJsonReBean("error", "phone is null");
        }
        if (null == verificationCode) {
            logger.error(CODE + "bindBankCard.json", "verificationCode is null");
            return new HtmlJsonReBean("error", "name is null");
        }
        if (null == cvv2) {
            logger.error(CODE + "bindBankCard.json", "cvv2 is null");
            return new HtmlJsonReBean("error", "cvv2 is null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + "bindBankCard.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        String tenantCode  = getTenantCode(request);

        UmUserReDomainBean user = userServiceRepository.getUserByUserCode(userSession.getUserCode(), tenantCode);
        if(user == null){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        String userOcode = user.getUserOcode();
        String userinfoCode = user.getUserPcode();

        // tranceNum ties this confirmation to the earlier apply call; it precedes phone, code and
        // cvv2.
        String result = userServiceRepository.bindBankCard(userinfoCode,userOcode,tenantCode,tranceNum,phone,verificationCode,cvv2);
        if ("null".equals(result)) {
            return new HtmlJsonReBean(null);
        }
        Map<String, String> jsonToMap = JsonUtil.getJsonToMap(result);
        return new HtmlJsonReBean(jsonToMap);
    }


    /**
     * 设置企业信息
     *
     * @param request
     * @param paramStr
     * @return
     */
    @RequestMapping(value = "setCompanyInfo.json", name = "设置企业信息")
    @ResponseBody
    public HtmlJsonReBean setCompanyInfo(HttpServletRequest request,String paramStr) {
        // Parses the company details from paramStr and flattens them into one map for the
        // repository.
        if(null == paramStr){
            logger.error(CODE + "setCompanyInfo.json", "paramStr is null");
            return new HtmlJsonReBean("error", "paramStr is null");
        }
        CompanyInfoDomain companyInfoDomain = JsonUtil.buildNormalBinder()
                .getJsonToObject(paramStr, CompanyInfoDomain.class);
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + "setCompanyInfo.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        String tenantCode  = getTenantCode(request);

        UmUserReDomainBean user = userServiceRepository.getUserByUserCode(userSession.getUserCode(), tenantCode);
        if(user == null){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        // The first three entries identify the session user and tenant, and the rest are copied
        // field by field from the parsed domain object. HashMap accepts null values, so absent
        // fields are sent as null entries rather than left out.
        Map<String,Object> map = new HashMap<>();
        // userinfoCode is the user's userPcode and bizUserId is the userOcode; both come from the
        // session user, never from paramStr.
        map.put("userinfoCode",user.getUserPcode());
        map.put("bizUserId",user.getUserOcode());
        map.put("tenantCode",tenantCode);
        map.put("companyName",companyInfoDomain.getCompanyName());
        map.put("companyAddress",companyInfoDomain.getCompanyAddress());
        map.put("authType",companyInfoDomain.getAuthType());
        map.put("uniCredit",companyInfoDomain.getUniCredit());
        map.put("businessLicense",companyInfoDomain.getBusinessLicense());
        map.put("organizationCode",companyInfoDomain.getOrganizationCode());
        map.put("taxRegister",companyInfoDomain.getTaxRegister());
        map.put("telephone",companyInfoDomain.getTelephone());
        map.put("legalName",companyInfoDomain.getLegalName());
        map.put("identityType",companyInfoDomain.getIdentityType());
        map.put("legalIds",companyInfoDomain.getLegalIds());
        map.put("identityEndDate",companyInfoDomain.getIdentityEndDate());
        map.put("legalPhone",companyInfoDomain.getLegalPhone());
        map.put("accountNo",companyInfoDomain.getAccountNo());
        map.put("parentBankName",companyInfoDomain.getParentBankName());
        map.put("bankName",companyInfoDomain.getBankName());
        map.put("unionBank",companyInfoDomain.getUnionBank());
        map.put("province",companyInfoDomain.getProvince());
        map.put("city",companyInfoDomain.getCity());
        // Unlike the other calls, the whole request reaches the repository as this single map.
        String result = userServiceRepository.setCompanyInfo(map);
        if ("null".equals(result)) {
            return new HtmlJsonReBean(null);
        }
        Map<String, String> jsonToMap = JsonUtil.getJsonToMap(result);
        return new HtmlJsonReBean(jsonToMap);
    }

    /**
     * 企业影印采集
     *
     * @param request
     * @param file    图片文件
     * @param picType 图片类型
     * @return
     */
    @RequestMapping(value = "idcardCollect.json", name = "企业影印采集")
    @ResponseBody
    public HtmlJsonReBean idcardCollect(HttpServletRequest request, MultipartFile file, Integer picType) {
        // Requires an uploaded file and a picture type. The upload is re-encoded as a base64 JPEG
        // and sent with the session user's codes.
        if (null == file) {
            logger.error(CODE + "idcardCollect.json", "file is null");
            return new HtmlJsonReBean("error", "file is null");
        }
        if (null == picType) {
            logger.error(CODE + "idcardCollect.json", "picType is null");
            return new HtmlJsonReBean("error", "picType is null");
        }
        UserSession userSession = this.getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + "bindBankCard.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登录");
        }
        String tenantCode  = getTenantCode(request);

        UmUserReDomainBean user = userServiceRepository.getUserByUserCode(userSession.getUserCode(), tenantCode);
        if(user == null){
            return new HtmlJsonReBean("error", "用户不存在");
        }
        String userOcode = user.getUserOcode();
        String userinfoCode = user.getUserPcode();

        // Returns null when the upload cannot be copied or decoded as an image.
        String base64Jpg = this.encodeImgageToBase64Jpg(file);
        // An image that cannot be encoded yields the same empty-data answer as a "null" reply from
        // the repository.
        if(null == base64Jpg){
            return new HtmlJsonReBean(null);
        }
        // picType is forwarded unchanged, just before the encoded image.
        String result = userServiceRepository.idcardCollect(userinfoCode,userOcode,tenantCode,picType,base64Jpg);
        if ("null".equals(result)) {
            return new HtmlJsonReBean(null);
        }
        Map<String, String> jsonToMap = JsonUtil.getJsonToMap(result);
        return new HtmlJsonReBean(jsonToMap);
    }

    /**
     * Copies the upload to a temporary file and re-encodes it as a base64 JPEG.
     */
    private String encodeImgageToBase64Jpg(MultipartFile file){
        // Starts as null so the cleanup below can tell whether a temporary file was ever created.
        File toFile = null;
        InputStream ins = null;
        // First phase: copy the upload to disk, because the decoding step below reads from a File.
        try {
            ins = file.getInputStream();
            // temporary file, so the client-supplied file name cannot choose the path
            toFile = File.createTempFile("upload", null);
            // Opened only after the temporary file exists, so a failed createTempFile leaves
            // nothing to close.
            OutputStream os = new FileOutputStream(toFile);
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream. Only bytesRead bytes are written, so the last
            // chunk is not padded: a 20000-byte upload is copied as 8192, 8192 and 3616 bytes.
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            // Closed before decoding so that all written bytes are in the file when ImageIO opens
            // it.
            os.close();
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream outputStream = null;
        BufferedImage bufferedImage = null;
        try {
            // ImageIO picks the decoder from the file's content, not its name.
            bufferedImage = ImageIO.read(toFile);
            outputStream = new ByteArrayOutputStream();
            // Writes the decoded picture as JPEG whatever format it arrived in.
            ImageIO.write(bufferedImage, "jpg", outputStream);
        } catch (Exception e) {
            // not an image: ImageIO.read answers null, which write refuses
            e.printStackTrace();
            // Clearing the stream makes the method return null for any failure in this phase.
            outputStream = null;
        } finally {
            // Runs on success and failure alike. The guard covers the case where the copy phase
            // failed before a file existed.
            if (null != toFile) {
                toFile.delete();
            }
        }
        if(null != outputStream){
            // The whole JPEG is held in memory and returned as one base64 string.
            return Base64.encode(outputStream.toByteArray());
        }
        return null;
    }
}
