/*
 * Shared logic of the member controllers, run as repository calls. Each handler reads the
 * signed-in user through getUserSession, which copies the session's UserSession. The tenant,
 * proappCode and tenantMemberCode come from configuration, not from the request. Registration runs
 * checkCode, then check, then saveUserStoreCommon, which opens the member through
 * sendOpenUserinfo. Later applications go through saveApply, which can send the member back to
 * audit before it saves. Queries start from assemMapParam and add fixed filters; with exportFlag
 * set, they call the API again and write an .xls file whose rows are shaped by the subclass's
 * makeExcelData.
 */
package com.altelio.laser.controller.um.controller;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserInfo;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.rd.repository.RdRandomListServiceRepository;
import com.altelio.laser.controller.facade.sc.repository.ScShopdeServiceRepository;
import com.altelio.laser.controller.facade.sc.domain.ScShopdeReDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupListReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.repository.UmGroupServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserBaseServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.altelio.laser.controller.springmvc.SpringmvcController;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.DateUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import standin.ApiStore;

/**
 * Base of the member controllers: the signed-in user, member registration with its applications,
 * applications and their audit, the member queries with their Excel export, and groups.
 * Member states: 0 normal, 1 waiting for audit, 2 not passed, -1 stopped. Application states:
 * 0 waiting for audit, 1 passed, 2 not passed.
 */
public abstract class UserComCon extends SpringmvcController {

	/**
	 * Prefix of the log entries; each method appends its own name to it.
	 */
	private static final String CODE = "um.userCom.con";

	/** The member states by name. */
	private static final Map<String, String> USERINFO_STATES = Map.of("0", "正常", "1", "待审核", "2", "审核未通过", "-1", "停用");

	/** The states of the dealers in the application lists: 1 waiting for audit, 2 passed, 3 refused. */
	private static final Map<String, String> APPLICATION_STATES = Map.of("1", "待审核", "2", "审核通过", "3", "审核未通过");

	/**
	 * Protected, unlike the other repositories, so subclasses can call it directly.
	 */
	@Autowired
	protected UserServiceRepository userServiceRepository;

	@Autowired
	private UserBaseServiceRepository userBaseServiceRepository;

	@Autowired
	private RdRandomListServiceRepository rdRandomListServiceRepository;

	@Autowired
	private UmGroupServiceRepository umGroupServiceRepository;

	@Autowired
	private ScShopdeServiceRepository scShopdeServiceRepository;

	/**
	 * Read from the proappCode property; checkCode sends it with each SMS code check.
	 */
	@Value("${proappCode}")
	private String proappCode;

	/**
	 * Read from the tenantMemberCode property; getTenantMemberCode returns it for any request.
	 */
	@Value("${tenantMemberCode}")
	private String tenantMemberCode;

	/** The rows of an Excel export, made from the JSON answer of the API call. */
	protected abstract List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate);

	/** A copy of the signed-in user, so that what a handler changes on it stays in its request. */
	protected UserSession getUserSession(HttpServletRequest request) {
		// Passing false means a request without a session does not create one; no session and no
		// signed-in user both give null.
		HttpSession session = request.getSession(false);
		UserSession signedIn = null == session ? null : (UserSession) session.getAttribute(UserSession.SESSION_KEY);
		if (null == signedIn) {
			return null;
		}
		UserSession userSession = new UserSession();
		BeanUtils.copyAllPropertys(userSession, signedIn);
		return userSession;
	}

	/**
	 * Holds only the signed-in user's id and name, or is null when no one is signed in; each call
	 * copies the session again through getUserSession.
	 */
	protected UserInfo getUserInfo(HttpServletRequest request) {
		UserSession userSession = getUserSession(request);
		if (null == userSession) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(userSession.getUserId());
		userInfo.setUserName(userSession.getUserName());
		return userInfo;
	}

	/** The member the signed-in user belongs to. */
	protected String getMerchantCode(HttpServletRequest request) {
		UserSession userSession = getUserSession(request);
		// The member code is the session's userPcode, so a request without a signed-in user gives
		// null.
		return null == userSession ? null : userSession.getUserPcode();
	}

	/**
	 * Ignores the request and returns the configured proappCode.
	 */
	protected String getProappCode(HttpServletRequest request) {
		return proappCode;
	}

	/** The platform member of the tenant. */
	protected String getTenantMemberCode(HttpServletRequest request) {
		return tenantMemberCode;
	}

	/** The query parameters of a signed-in member: the request's, limited to the members under it. */
	protected Map<String, Object> assemMapMemberParam(HttpServletRequest request) {
		// Put after the request's parameters, so a userinfoParentCode sent by the client is
		// replaced; without a signed-in user the value put is null.
		Map<String, Object> param = assemMapParam(request);
		param.put("userinfoParentCode", getMerchantCode(request));
		return param;
	}

	/**
	 * The same map as assemMapParam, with no member limit added.
	 */
	protected Map<String, Object> getQueryMapParams(HttpServletRequest request) {
		return assemMapParam(request);
	}

	/** A map of the comma-separated keys to the values in the same order. */
	protected Map<String, Object> getQueryMapParam(String keys, Object[] values) {
		// values must have at least as many elements as keys has names, or the loop throws
		// ArrayIndexOutOfBoundsException; extra values are ignored and names are trimmed. For
		// example, "groupCode, tenantCode" with {"G1", "T"} gives groupCode=G1 and tenantCode=T.
		Map<String, Object> param = new HashMap<String, Object>();
		String[] names = keys.split(",");
		for (int i = 0; i < names.length; i++) {
			param.put(names[i].trim(), values[i]);
		}
		return param;
	}

	/**
	 * Splits a comma-separated id string and skips blank pieces, so "3,,5 " gives [3, 5]. A piece
	 * that is not a number throws NumberFormatException, and a null string throws
	 * NullPointerException.
	 */
	protected List<Integer> getIdList(String ids) {
		List<Integer> idList = new ArrayList<Integer>();
		for (String id : ids.split(",")) {
			if (StringUtils.isNotBlank(id)) {
				idList.add(Integer.valueOf(id.trim()));
			}
		}
		return idList;
	}

	/** Refuses a company name, phone, shop name or e-mail that a member already has; else answers true. */
	protected HtmlJsonReBean check(HttpServletRequest request, String userinfoCompname, String userPhone,
			String shopdeName, String userinfoEmail) {
		// The checks run in the order phone, company name, e-mail, shop name, and the first match
		// gives the error. A blank argument skips its check, so callers pass null for checks they
		// don't want.
		String tenantCode = getTenantCode(request);
		if (StringUtils.isNotBlank(userPhone) && null != userServiceRepository.getUserByUserPhone(userPhone, tenantCode)) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "手机号已注册");
		}
		// Any member row returned for that company name in the tenant counts as a duplicate;
		// e-mail is checked the same way below.
		if (StringUtils.isNotBlank(userinfoCompname) && ListUtil.isNotEmpty(userServiceRepository.queryUserinfoPage(
				getQueryMapParam("userinfoCompname,tenantCode", new Object[] { userinfoCompname, tenantCode })).getList())) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "公司名称重复");
		}
		if (StringUtils.isNotBlank(userinfoEmail) && ListUtil.isNotEmpty(userServiceRepository.queryUserinfoPage(
				getQueryMapParam("userinfoEmail,tenantCode", new Object[] { userinfoEmail, tenantCode })).getList())) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "邮箱已存在");
		}
		// The shop name is checked against shops through the shop repository, not against members.
		if (StringUtils.isNotBlank(shopdeName)) {
			List<ScShopdeReDomain> shops = scShopdeServiceRepository.queryShopdePage(
					getQueryMapParam("shopdeName,tenantCode", new Object[] { shopdeName, tenantCode })).getList();
			if (ListUtil.isNotEmpty(shops)) {
				return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "店铺名称重复");
			}
		}
		return new HtmlJsonReBean(true);
	}

	/** Checks the SMS code sent to the phone; null when it is right, else the error. */
	private HtmlJsonReBean checkCode(HttpServletRequest request, String phone, String code) {
		// Both the phone and the code must be non-blank before the SMS code check is sent.
		if (StringUtils.isBlank(phone) || StringUtils.isBlank(code)) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
		}
		Map<String, Object> result = rdRandomListServiceRepository.executeRandomValidity("0", phone, code,
				getProappCode(request), getTenantCode(request));
		// The code passes only when the answer's flag entry is Boolean.TRUE. A null answer, a
		// missing flag or any other value counts as a wrong code.
		if (null == result || !Boolean.TRUE.equals(result.get("flag"))) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码输入错误");
		}
		// A right code gives null, not a success bean, so callers test for null before going on.
		return null;
	}

	/** Registers a member after its SMS code, its phone and its company name are checked; it waits for audit. */
	protected HtmlJsonReBean checkAndCodeVerification(HttpServletRequest request, UmUserDomainBean umUserDomainBean,
			String code, String userinfoQuality) {
		// A null bean is refused before any SMS code check runs.
		if (null == umUserDomainBean) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
		}
		// A wrong SMS code is answered before any duplicate lookup runs. Only then are the phone
		// and company name checked; e-mail and shop name are skipped.
		HtmlJsonReBean checked = checkCode(request, umUserDomainBean.getUserPhone(), code);
		if (null == checked) {
			checked = check(request, umUserDomainBean.getUserinfoCompname(), umUserDomainBean.getUserPhone(), null, null);
		}
		// Registration is never direct, so the member is opened in state 1 with its applications.
		return checked.isSuccess() ? saveUserStoreCommon(request, umUserDomainBean, userinfoQuality, false) : checked;
	}

	/** Registers a member of a company after its SMS code and phone are checked; it waits for audit. */
	protected HtmlJsonReBean checkAndCodeVerifications(HttpServletRequest request, UmUserDomainBean umUserDomainBean,
			String code, String userinfoQuality) {
		if (null == umUserDomainBean) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
		}
		HtmlJsonReBean checked = checkCode(request, umUserDomainBean.getUserPhone(), code);
		if (null == checked) {
			// Unlike checkAndCodeVerification, only the phone is checked for duplicates, so a
			// company name that already exists is accepted.
			checked = check(request, null, umUserDomainBean.getUserPhone(), null, null);
		}
		return checked.isSuccess() ? saveUserStoreCommon(request, umUserDomainBean, userinfoQuality, false) : checked;
	}

	/** Updates a member after the SMS code sent to its phone is checked. */
	protected HtmlJsonReBean updateCheckAndCodeVerification(HttpServletRequest request,
			UmUserinfoDomainBean umUserinfoDomainBean, String code, String userinfoQuality) {
		if (null == umUserinfoDomainBean) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
		}
		// The code is checked against the member's userinfoPhone, not the login phone.
		HtmlJsonReBean checked = checkCode(request, umUserinfoDomainBean.getUserinfoPhone(), code);
		if (null != checked) {
			return checked;
		}
		// Tenant and quality are set after the check and overwrite what the bean carried; no
		// duplicate check runs on this path.
		umUserinfoDomainBean.setTenantCode(getTenantCode(request));
		umUserinfoDomainBean.setUserinfoQuality(userinfoQuality);
		return userServiceRepository.updateUserinfoByUserinfoCode(umUserinfoDomainBean);
	}

	/**
	 * Opens a member with its login user. Added directly, it has the quality at once; registered, it
	 * waits for the audit of its applications (one for the quality when it brings none).
	 */
	protected HtmlJsonReBean saveUserStoreCommon(HttpServletRequest request, UmUserDomainBean umUserDomainBean,
			String userinfoQuality, Boolean direct) {
		// The login phone is required; when userinfoPhone is blank it also fills that.
		if (null == umUserDomainBean || StringUtils.isBlank(umUserDomainBean.getUserPhone())) {
			logger.error(CODE + ".saveUserStoreCommon", "umUserDomainBean is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
		}
		String tenantCode = getTenantCode(request);
		umUserDomainBean.setTenantCode(tenantCode);
		if (StringUtils.isBlank(umUserDomainBean.getUserinfoPhone())) {
			umUserDomainBean.setUserinfoPhone(umUserDomainBean.getUserPhone());
		}
		// Boolean.TRUE.equals treats a null direct as false, so null registers the member for
		// audit.
		if (Boolean.TRUE.equals(direct)) {
			umUserDomainBean.setUserinfoQuality(userinfoQuality);
			// A direct add keeps a state the caller set and falls back to 0, normal.
			if (null == umUserDomainBean.getUserinfoDataState()) {
				umUserDomainBean.setUserinfoDataState(0);
			}
		} else {
			// Registration always forces state 1, waiting for audit, whatever the bean carried;
			// the quality arrives only through the applications, not on the member.
			umUserDomainBean.setUserinfoDataState(1);
			// A registration without applications gets one for userinfoQuality with no quality
			// name, so the member always has something to audit.
			if (ListUtil.isEmpty(umUserDomainBean.getUmUserinfoapplyDomainList())) {
				umUserDomainBean.setUmUserinfoapplyDomainList(new ArrayList<UmUserinfoapplyDomain>());
				umUserDomainBean.getUmUserinfoapplyDomainList().add(newApply(userinfoQuality, null));
			}
			// Each application takes the tenant, company name and phone of the member being
			// opened, a role code looked up from its own quality code, and state 0, waiting for
			// audit.
			for (UmUserinfoapplyDomain apply : umUserDomainBean.getUmUserinfoapplyDomainList()) {
				apply.setTenantCode(tenantCode);
				apply.setUserinfoCompname(umUserDomainBean.getUserinfoCompname());
				apply.setUserinfoPhone(umUserDomainBean.getUserinfoPhone());
				apply.setRoleCode(userBaseServiceRepository.getQualityCode(tenantCode, apply.getQualityCode()));
				apply.setDataState(0);
			}
		}
		// The member, its user data and any applications go to the back end together in one
		// sendOpenUserinfo call.
		return userServiceRepository.sendOpenUserinfo(umUserDomainBean);
	}

	/**
	 * Type 0 marks a new application; saveApply uses 2 for a modification.
	 */
	private UmUserinfoapplyDomain newApply(String qualityCode, String qualityName) {
		UmUserinfoapplyDomain apply = new UmUserinfoapplyDomain();
		apply.setUserinfoapplyType(0);
		apply.setQualityCode(qualityCode);
		apply.setQualityName(qualityName);
		return apply;
	}

	/** A user bean from its JSON, applying for the quality. */
	protected UmUserDomainBean getUmUserDomainBean(String userinfoJson, MemQua memQua) {
		// Null when the JSON binds to nothing; in that case no application is added.
		UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJson, UmUserDomainBean.class);
		if (null != umUserDomainBean) {
			// Any applications in the JSON are replaced by one application for memQua, carrying
			// its code and name.
			List<UmUserinfoapplyDomain> applies = new ArrayList<UmUserinfoapplyDomain>();
			applies.add(newApply(memQua.getCode(), memQua.getName()));
			umUserDomainBean.setUmUserinfoapplyDomainList(applies);
		}
		return umUserDomainBean;
	}

	/** A user bean from its JSON, applying for the quality for the signed-in user's member. */
	protected UmUserDomainBean getUmUserDomainBean(UserSession userSession, String userinfoJson, MemQua memQua) {
		// userSession must not be null; the member applied for is the session's userPcode.
		return getUmUserDomainBean(userSession, userinfoJson, memQua, userSession.getUserPcode());
	}

	/** A user bean from its JSON, applying for the quality for the given member, by the signed-in user. */
	protected UmUserDomainBean getUmUserDomainBean(UserSession userSession, String userinfoJson, MemQua memQua,
			String userinfoCode) {
		// The member code, user code and tenant come from the arguments and the session, and
		// replace any in the JSON.
		UmUserDomainBean umUserDomainBean = getUmUserDomainBean(userinfoJson, memQua);
		if (null != umUserDomainBean) {
			umUserDomainBean.setUserinfoCode(userinfoCode);
			umUserDomainBean.setUserCode(userSession.getUserCode());
			umUserDomainBean.setTenantCode(userSession.getTenantCode());
		}
		return umUserDomainBean;
	}

	/** The signed-in user's member applies for the quality with the member data of the bean. */
	protected HtmlJsonReBean updateUserCommon(HttpServletRequest request, UmUserDomainBean umUserDomainBean,
			String userinfoQuality) {
		UserSession userSession = getUserSession(request);
		// Without a signed-in user it returns the session-expired error and calls nothing.
		if (null == userSession) {
			logger.error(CODE + ".updateUserCommon", "userSession is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登陆失效");
		}
		return updateUserCommon(request, userSession.getUserPcode(), umUserDomainBean, userinfoQuality);
	}

	/** The member applies for the quality with the member data of the bean. */
	protected HtmlJsonReBean updateUserCommon(HttpServletRequest request, String userinfoCode,
			UmUserDomainBean umUserDomainBean, String userinfoQuality) {
		// A null bean or a blank member code is refused before anything is updated.
		if (null == umUserDomainBean || StringUtils.isBlank(userinfoCode)) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
		}
		UmUserinfoDomainBean umUserinfoDomainBean = new UmUserinfoDomainBean();
		// The user bean's properties are copied into a member bean; the code and tenant are set
		// after the copy, so these values win.
		BeanUtils.copyAllPropertysNotNull(umUserinfoDomainBean, umUserDomainBean);
		umUserinfoDomainBean.setUserinfoCode(userinfoCode);
		umUserinfoDomainBean.setTenantCode(getTenantCode(request));
		// The member update runs first, before any application is saved.
		HtmlJsonReBean htmlJsonReBean = userServiceRepository.updateUserinfoByUserinfoCode(umUserinfoDomainBean);
		// The answer is that of the last application saved, or of the member update when the bean
		// has no applications; earlier answers are dropped.
		if (null != umUserDomainBean.getUmUserinfoapplyDomainList()) {
			for (UmUserinfoapplyDomain apply : umUserDomainBean.getUmUserinfoapplyDomainList()) {
				apply.setUserinfoCode(userinfoCode);
				// modify is false and userinfoType is null, so each application keeps the stored
				// member's type and the member's state is left as it is.
				htmlJsonReBean = saveApply(request, apply, userinfoQuality, false, null);
			}
		}
		return htmlJsonReBean;
	}

	/** {@link #updateUserCommon(HttpServletRequest, UmUserDomainBean, String)} in the signed-in member's channel. */
	protected HtmlJsonReBean updateUserCommonByChannelcode(HttpServletRequest request, UmUserDomainBean umUserDomainBean,
			String userinfoQuality) {
		UserSession userSession = getUserSession(request);
		// Without a session the bean is left unchanged, and the delegate then returns the
		// session-expired error.
		if (null != userSession && null != umUserDomainBean) {
			umUserDomainBean.setUserinfoChannelcode(userSession.getUserPcode());
		}
		return updateUserCommon(request, umUserDomainBean, userinfoQuality);
	}

	/** Saves an application of the member for the quality; a modification puts the member back to audit. */
	protected HtmlJsonReBean saveUserinfoapply(HttpServletRequest request, UmUserinfoapplyDomain umUserinfoapplyDomain,
			String qualityCode, boolean modify, int userinfoType) {
		// The int userinfoType always overrides the stored member's type, unlike the two variants
		// below, which pass null to keep it.
		return saveApply(request, umUserinfoapplyDomain, qualityCode, modify, userinfoType);
	}

	protected HtmlJsonReBean saveUserinfoapplyCom(HttpServletRequest request, UmUserinfoapplyDomain umUserinfoapplyDomain,
			String qualityCode, boolean modify) {
		return saveApply(request, umUserinfoapplyDomain, qualityCode, modify, null);
	}

	/**
	 * The same call as saveUserinfoapplyCom.
	 */
	protected HtmlJsonReBean saveUserinfoapplyComNew(HttpServletRequest request,
			UmUserinfoapplyDomain umUserinfoapplyDomain, String qualityCode, boolean modify) {
		return saveApply(request, umUserinfoapplyDomain, qualityCode, modify, null);
	}

	private HtmlJsonReBean saveApply(HttpServletRequest request, UmUserinfoapplyDomain apply, String qualityCode,
			boolean modify, Integer userinfoType) {
		// The application must name its member. The member is then loaded, and its stored data,
		// not the caller's, fills in the application.
		if (null == apply || StringUtils.isBlank(apply.getUserinfoCode())) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
		}
		String tenantCode = getTenantCode(request);
		UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(apply.getUserinfoCode(), tenantCode);
		if (null == userinfo) {
			logger.error(CODE + ".saveApply", apply.getUserinfoCode());
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "会员不存在");
		}
		UserSession userSession = getUserSession(request);
		// These fields are always overwritten. userCode is set only when someone is signed in, so
		// an anonymous call keeps the application's own.
		apply.setTenantCode(tenantCode);
		apply.setQualityCode(qualityCode);
		apply.setUserinfoType(null == userinfoType ? userinfo.getUserinfoType() : userinfoType);
		apply.setUserinfoCompname(userinfo.getUserinfoCompname());
		apply.setUserinfoPhone(userinfo.getUserinfoPhone());
		apply.setRoleCode(userBaseServiceRepository.getQualityCode(tenantCode, qualityCode));
		if (null != userSession) {
			apply.setUserCode(userSession.getUserCode());
		}
		// Type and state are defaults only, so a type or state the caller set is kept. For
		// example, modify true with no type and no state gives type 2 and state 0.
		if (null == apply.getUserinfoapplyType()) {
			apply.setUserinfoapplyType(modify ? 2 : 0);
		}
		if (null == apply.getDataState()) {
			apply.setDataState(0);
		}
		// Modifying a member that is not already in state 1 first sends it back to audit, passing
		// its current state as the old one. For example, a member in state 0 with modify true gets
		// updateUserinfoState(id, 1, 0, null), then the save.
		if (modify && !Integer.valueOf(1).equals(userinfo.getDataState())) {
			userServiceRepository.updateUserinfoState(userinfo.getUserinfoId(), 1, userinfo.getDataState(), null);
		}
		// Only the save's answer is returned; the state update's result is not checked.
		return userServiceRepository.saveUserinfoapply(apply);
	}

	/** Audits an application: moves its state and records the memo and the auditor. */
	protected HtmlJsonReBean updateUserinfoapplyStateCommon(HttpServletRequest request, Integer userinfoapplyId,
			String memo, Integer dataState, Integer oldDataState) {
		// A null id returns an error whose message is the literal text "null".
		if (null == userinfoapplyId) {
			logger.error(CODE + ".updateUserinfoapplyStateCommon", "userinfoapplyId is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		}
		UserSession userSession = getUserSession(request);
		// The auditor must be signed in. Its member code is stored as userinfoapplyUser and its
		// name as userinfoapplyUname.
		if (null == userSession) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录信息错误");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memo", memo);
		map.put("userinfoapplyUser", userSession.getUserPcode());
		map.put("userinfoapplyUname", userSession.getUserName());
		// The audit time is the server's clock, as yyyy-MM-dd HH:mm:ss text.
		map.put("userinfoapplyDate", DateUtil.getDateString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		// dataState and oldDataState are passed through unchecked, so the back end gets the old
		// state next to the new one.
		return userServiceRepository.updateUserinfoapplyUserState(userinfoapplyId, dataState, oldDataState, map);
	}

	/** The applications for the quality waiting for audit: all, or those of the signed-in member's channel. */
	protected SupQueryResult<UmUserinfoapplyReDomain> queryUserOtherPage(HttpServletRequest request, boolean byUser,
			String qualityCode) {
		// The request parameters come first, so the fixed filters put below replace any the client
		// sent under the same names.
		Map<String, Object> param = assemMapParam(request);
		if (byUser) {
			UserSession userSession = getUserSession(request);
			// In by-user mode, a missing session or member code returns null, not an error bean,
			// so callers must handle null.
			if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
				logger.error(CODE + ".queryUserOtherPage", "userSession is null");
				return null;
			}
			param.put("userinfoChannelcode", userSession.getUserPcode());
		}
		param.put("order", true);
		param.put("fuzzy", true);
		param.put("qualityCode", qualityCode);
		// State 0 limits the page to applications waiting for audit.
		param.put("dataState", 0);
		return userServiceRepository.queryUserinfoapplyPage(param);
	}

	/**
	 * Adds no filters; the caller's map goes straight to the member query.
	 */
	protected SupQueryResult<UmUserinfoReDomainBean> buildUserinfo(Map<String, Object> param) {
		return userServiceRepository.queryUserinfoPage(param);
	}

	/** A page of members, or with exportFlag=true their Excel export written to the response. */
	protected SupQueryResult<UmUserinfoReDomainBean> queryUserinfoByCommon(HttpServletRequest request) {
		// order and fuzzy are put after the request's parameters, so they override them; the
		// export file name is fixed.
		Map<String, Object> param = assemMapParam(request);
		param.put("order", true);
		param.put("fuzzy", true);
		return queryUserinfoPageComes(request, "用户列表", param);
	}

	/** The members of a group. */
	protected SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByGroupCode(HttpServletRequest request,
			String groupCode) {
		Map<String, Object> param = assemMapParam(request);
		// The group's members are read first, filtered by group code and tenant.
		List<UmGroupListReDomain> members = umGroupServiceRepository.queryGroupListPage(
				getQueryMapParam("groupCode,tenantCode", new Object[] { groupCode, getTenantCode(request) })).getList();
		StringBuilder userinfoCodes = new StringBuilder();
		for (UmGroupListReDomain member : members) {
			// Each code is followed by a comma, so members A and B give "A,B,".
			userinfoCodes.append(member.getUserinfoCode()).append(',');
		}
		// groupCode is removed so that it is not sent as a filter on the member query itself.
		param.remove("groupCode");
		// An empty group sends "-" rather than an empty string as the member code list.
		param.put("userinfoCode", userinfoCodes.length() == 0 ? "-" : userinfoCodes.toString());
		return userServiceRepository.queryUserinfoPage(param);
	}

	/** A page of members, or with exportFlag=true their Excel export written to the response. */
	protected SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageComes(HttpServletRequest request, String fileName,
			Map<String, Object> param) {
		// exportFlag must be the string "true", which is how assemMapParam stores request values;
		// a Boolean true would not match.
		if (!"true".equals(param.get("exportFlag"))) {
			return userServiceRepository.queryUserinfoPage(param);
		}
		Map<String, Object> infoMap = new HashMap<String, Object>();
		infoMap.put("fileName", fileName);
		try {
			// excelTemplate is read from the same map and cast to String, so it must be a string
			// or absent.
			exportComExcel(request, param, infoMap, "um.user.queryUserinfoPage", (String) param.get("excelTemplate"));
		} catch (IOException e) {
			// An export failure is only logged; in export mode the method returns null whether or
			// not the file was written.
			logger.error(CODE + ".queryUserinfoPageComes.exportExcel", e);
		}
		return null;
	}

	protected SupQueryResult<UmUserinfoReDomainBean> queryNewUserinfoPageComes(HttpServletRequest request, String fileName,
			Map<String, Object> param) {
		// The same as queryUserinfoPageComes.
		return queryUserinfoPageComes(request, fileName, param);
	}

	/**
	 * Invokes the API code with the query, hands its JSON answer to {@link #makeExcelData} and writes the
	 * rows (where it shapes none, the answer's own) as an .xls workbook to the response: the columns of
	 * infoMap's headMap (key to title), or else the keys of the first row.
	 */
	@SuppressWarnings("unchecked")
	protected void exportComExcel(HttpServletRequest request, Map<String, Object> param, Map<String, Object> infoMap,
			String apiCode, String excelTemplate) throws IOException {
		// Works on a copy, so removing page and rows leaves the caller's map unchanged; the query
		// sent carries no paging.
		Map<String, Object> query = new HashMap<String, Object>(param);
		query.remove("page");
		query.remove("rows");
		// The query is turned into JSON and back into a Map<String, Object> before ApiStore.invoke
		// receives it.
		String json = ApiStore.invoke(apiCode, JsonUtil.buildNormalBinder().getJsonToMap(
				JsonUtil.buildNormalBinder().toJson(query), String.class, Object.class));
		List<Map<String, Object>> rows = makeExcelData(json, apiCode, excelTemplate);
		// When makeExcelData gives null or no rows, the list in the raw answer is used instead, or
		// no rows when the answer has none.
		if (ListUtil.isEmpty(rows)) {
			// a template that the controller does not shape: the answer's own rows
			SupQueryResult<Map<String, Object>> answer = JsonUtil.buildNormalBinder().getJsonToObject(json, SupQueryResult.class);
			rows = null == answer || null == answer.getList() ? new ArrayList<Map<String, Object>>() : answer.getList();
		}
		Map<String, Object> headMap = (Map<String, Object>) infoMap.get("headMap");
		if (null == headMap) {
			headMap = new LinkedHashMap<String, Object>();
			// Without a headMap, the columns are the first row's keys, each titled with its own
			// key. With no rows there are no columns, and only an empty header row is written.
			for (String key : rows.isEmpty() ? new ArrayList<String>() : rows.get(0).keySet()) {
				headMap.put(key, key);
			}
		}
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet();
		HSSFRow head = sheet.createRow(0);
		// Column order follows the headMap's key order: a LinkedHashMap keeps insertion order, a
		// HashMap does not.
		List<String> keys = new ArrayList<String>(headMap.keySet());
		for (int column = 0; column < keys.size(); column++) {
			head.createCell(column).setCellValue(String.valueOf(headMap.get(keys.get(column))));
		}
		// Row 0 holds the titles, so data row i goes to sheet row i + 1, and a missing or null
		// value gives an empty cell. For example, headMap {userinfoCode: Code} with two rows gives
		// a header cell Code and the two codes in rows 1 and 2.
		for (int i = 0; i < rows.size(); i++) {
			HSSFRow row = sheet.createRow(i + 1);
			for (int column = 0; column < keys.size(); column++) {
				Object value = rows.get(i).get(keys.get(column));
				row.createCell(column).setCellValue(null == value ? "" : String.valueOf(value));
			}
		}
		// The response comes from the thread-bound request attributes, so this must run on the
		// thread that handles the request, or currentRequestAttributes throws
		// IllegalStateException.
		HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
				.getResponse();
		// A missing fileName gives export. The name is URL-encoded as UTF-8 for the header so
		// non-ASCII names can be sent, and .xls is appended after encoding.
		String fileName = String.valueOf(null == infoMap.get("fileName") ? "export" : infoMap.get("fileName"));
		response.setContentType("application/vnd.ms-excel");
		response.setHeader("Content-Disposition",
				"attachment;filename=" + URLEncoder.encode(fileName, "UTF-8") + ".xls");
		// try-with-resources closes the stream once the workbook is written; the workbook itself
		// is closed afterwards.
		try (OutputStream out = response.getOutputStream()) {
			workbook.write(out);
		}
		workbook.close();
	}

	/**
	 * The group's owner is the signed-in user's member code, or null when no one is signed in; the
	 * tenant comes from configuration.
	 */
	protected HtmlJsonReBean saveGroup(HttpServletRequest request, UmGroupDomain umGroupDomain) {
		if (null == umGroupDomain) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		}
		umGroupDomain.setTenantCode(getTenantCode(request));
		umGroupDomain.setMemberScode(getMerchantCode(request));
		return umGroupServiceRepository.saveGroup(umGroupDomain);
	}

	protected HtmlJsonReBean updateGroup(HttpServletRequest request, UmGroupDomain umGroupDomain) {
		if (null == umGroupDomain) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		}
		// Only the tenant is set; unlike saveGroup, the owner code is left as sent.
		umGroupDomain.setTenantCode(getTenantCode(request));
		return umGroupServiceRepository.updateGroup(umGroupDomain);
	}

	/** The member states by name, for the Excel exports. */
	protected Map<String, Object> coverUserState(Map<String, Object> map) {
		return coverState(map, USERINFO_STATES);
	}

	/**
	 * Clinic, retailer shop, retailers and order states all use the member state names.
	 */
	protected Map<String, Object> coverClinicState(Map<String, Object> map) {
		return coverState(map, USERINFO_STATES);
	}

	protected Map<String, Object> coverRetailerShopState(Map<String, Object> map) {
		return coverState(map, USERINFO_STATES);
	}

	protected Map<String, Object> coverRetailersState(Map<String, Object> map) {
		return coverState(map, USERINFO_STATES);
	}

	/**
	 * The two application lists use the dealer application names instead.
	 */
	protected Map<String, Object> coverinFoApplicationPgState(Map<String, Object> map) {
		return coverState(map, APPLICATION_STATES);
	}

	protected Map<String, Object> coverOrderState(Map<String, Object> map) {
		return coverState(map, USERINFO_STATES);
	}

	protected Map<String, Object> coverRetailerApplicationState(Map<String, Object> map) {
		return coverState(map, APPLICATION_STATES);
	}

	private Map<String, Object> coverState(Map<String, Object> map, Map<String, String> names) {
		// Changes the map in place and returns it; a null map or a missing dataState is returned
		// unchanged.
		if (null != map && null != map.get("dataState")) {
			// The state is looked up by its string form, so an Integer 2 and the string "2" both
			// match, and an unknown state stays as its string. For example, dataState -1 with
			// USERINFO_STATES becomes the stopped name, while 5 becomes "5".
			map.put("dataState", names.getOrDefault(String.valueOf(map.get("dataState")), String.valueOf(map.get("dataState"))));
		}
		return map;
	}
}
