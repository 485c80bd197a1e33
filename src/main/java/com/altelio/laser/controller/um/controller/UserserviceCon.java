/*
 * Serves the /web/um/userservice JSON endpoints for operator accounts (um users), member records
 * (userinfo), qualification applications, blacklists, member groups, store bindings and
 * fund-account summaries, plus one spreadsheet export. Each endpoint reads the session and tenant
 * through helpers inherited from UserComCon, fills a query map with defaults such as order and
 * fuzzy, and hands the work to one of the injected repositories, returning its bean or page mostly
 * unchanged. Many public mappings differ only in their permission name and funnel into shared
 * private helpers, so a change to a helper reaches every alias at once. The class keeps no
 * per-request state: besides the injected repositories it holds only the CODE log prefix. Several
 * flows are multi-step writes that stop at the first failing step, and earlier writes stay in
 * place.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.bs.repository.BsAreaServiceRepository;
import com.altelio.laser.controller.facade.bs.repository.BsProvinceServiceRepository;
import com.altelio.laser.controller.facade.crp.repository.CrpUrechargeServiceRepository;
import com.altelio.laser.controller.facade.ct.repository.CtCustrelServiceRepository;
import com.altelio.laser.controller.facade.org.repository.OrgCompanyServiceRepository;
import com.altelio.laser.controller.facade.org.repository.OrgDepartServiceRepository;
import com.altelio.laser.controller.facade.org.repository.OrgEmployeeServiceRepository;
import com.altelio.laser.controller.facade.rd.repository.RdRandomListServiceRepository;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlOplistServiceRepository;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlServiceRepository;
import com.altelio.laser.controller.facade.sh.repository.ShShsettlUserServiceRepository;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.repository.UmGroupServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UmUserinfoQuaServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserBaseServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.altelio.laser.controller.facade.up.repository.RoleServiceRepository;
import com.altelio.laser.controller.facade.vd.repository.VdFaccountOuterServiceRepository;
import com.altelio.laser.controller.facade.vd.repository.VdFaccountServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.StringUtils;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserInfo;
import com.altelio.laser.controller.facade.bs.domain.BsAreaDomain;
import com.altelio.laser.controller.facade.bs.domain.BsAreaReDomain;
import com.altelio.laser.controller.facade.bs.domain.BsProvinceReDomain;
import com.altelio.laser.controller.facade.ct.domain.CtCustrelDomain;
import com.altelio.laser.controller.facade.ct.domain.CtCustrelReDomain;
import com.altelio.laser.controller.facade.dis.domain.DisChannelReDomain;
import com.altelio.laser.controller.facade.dis.domain.UmUserinfo;
import com.altelio.laser.controller.facade.org.domain.OrgCompanyReDomain;
import com.altelio.laser.controller.facade.org.domain.OrgDepartempReDomain;
import com.altelio.laser.controller.facade.org.domain.OrgEmployeeDomain;
import com.altelio.laser.controller.facade.org.domain.OrgEmployeeReDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlListReDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlReDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserDomain;
import com.altelio.laser.controller.facade.sh.domain.ShShsettlUserReDomain;
import com.altelio.laser.controller.facade.um.domain.PersonalInfoBean;
import com.altelio.laser.controller.facade.um.domain.UmGroupDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupListDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupListReDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDataReDomin;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoblakDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoblakReDomain;
import com.altelio.laser.controller.facade.up.domain.UpRoleReDomainBean;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountInfo;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountOuterDomain;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountOuterSubsetDomain;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountOuterSubsetReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupPageTools;
import com.yqbsoft.laser.service.tool.util.DateUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.MapUtil;
import com.yqbsoft.laser.service.tool.util.RandomUtils;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.servlet.http.HttpServletResponse;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 用户 管理器
 *
 */
@Controller
@RequestMapping(value = "/web/um/userservice", name = "用户")
public class UserserviceCon extends UserComCon {
	/**
	 * Log key prefix; every logger call in this controller joins it with a method name such as
	 * ".saveUserservice", so a log line can be traced back to the endpoint that wrote it.
	 */
	private static String CODE = "um.userservice.con";
	/**
	 * Each repository below is injected by Spring as a shared bean; endpoints read and write only
	 * through these, and no result is cached in a field between requests.
	 */
	@Autowired
	private UserServiceRepository userServiceRepository;
	@Autowired
	private RdRandomListServiceRepository rdRandomListServiceRepository;
	@Autowired
	private OrgEmployeeServiceRepository orgEmployeeServiceRepository;
	@Autowired
	private OrgCompanyServiceRepository orgCompanyServiceRepository;
	@Autowired
	private RoleServiceRepository roleServiceRepository;
	@Autowired
	private UmGroupServiceRepository umGroupServiceRepository;
	@Autowired
	private VdFaccountServiceRepository vdFaccountServiceRepository;
	@Autowired
	private UserBaseServiceRepository userBaseServiceRepository;
	@Autowired
	private UmUserinfoQuaServiceRepository umUserinfoQuaServiceRepository;
	@Autowired
	private VdFaccountOuterServiceRepository vdFaccountOuterServiceRepository;
	@Autowired
	private ShShsettlServiceRepository shShsettlServiceRepository;
	@Autowired
	private ShShsettlUserServiceRepository shShsettlUserServiceRepository;
	@Autowired
	private ShShsettlOplistServiceRepository shShsettlOplistServiceRepository;
	@Autowired
	private OrgDepartServiceRepository orgDepartServiceRepository;
	@Autowired
	private BsAreaServiceRepository bsAreaServiceRepository;
	@Autowired
	private BsProvinceServiceRepository bsProvinceServiceRepository;
	@Autowired
	private CtCustrelServiceRepository ctCustrelServiceRepository;
	@Autowired
	private CrpUrechargeServiceRepository crpUrechargeServiceRepository;

	/**
	 * Answers the fixed context name "userservice" for the base-class hook; the value never
	 * depends on the request.
	 */
	@Override
	protected String getContext() {
		return "userservice";
	}

	/**
	 * Creates a user through saveUmuserAll in one repository call. A null bean or a blank
	 * userPcode is refused before any repository access, because this path does not derive the
	 * owning member code from the session the way saveUserserviceByPcode does.
	 */
	@RequestMapping(value = "saveUserservice.json", name = "增加用户")
	@ResponseBody
	public HtmlJsonReBean saveUserservice(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
		if (null == userserviceDomainBean) {
			logger.error(CODE + ".saveUserservice", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		}
		if(StringUtils.isBlank(userserviceDomainBean.getUserPcode())){
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户未指定");
		}
		// The tenant code always comes from the request and replaces any value bound from the
		// client form, so the stored user belongs to the caller's tenant.
		userserviceDomainBean.setTenantCode(getTenantCode(request));
		return userServiceRepository.saveUmuserAll(userserviceDomainBean);
	}

	/**
	 * 查询用户分页列表
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserservicePage.json", name = "查询用户分页列表")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUserservicePage(HttpServletRequest request) {
		// This mapping and queryUserservicePageForPlat share queryUserserPage and differ only in
		// their mapping name, so both return the same page for the same request parameters.
		return queryUserserPage(request);
	}

	@RequestMapping(value = "queryUserservicePageForPlat.json", name = "查询用户分页列表给平台")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUserservicePageForPlat(HttpServletRequest request) {
		return queryUserserPage(request);
	}

	/**
	 * Adds ordering and fuzzy matching to the request's query map and pages users with it. When
	 * assemMapParam yields null, the flags are skipped and the repository receives null unchanged.
	 */
	private SupQueryResult<UmUserReDomainBean> queryUserserPage(HttpServletRequest request) {
		Map<String, Object> param = assemMapParam(request);
		if (null != param) {
			param.put("order", true);
			param.put("fuzzy", true);
		}
		return userServiceRepository.queryUserPage(param);
	}

	/**
	 * Deletes one operator after four checks in this order: a non-blank id, a live session, an
	 * existing user, and ownership. A non-numeric id makes Integer.valueOf throw
	 * NumberFormatException before the lookup, so such input never reaches the repository.
	 */
	@RequestMapping(value = "deleteUserservice.json", name = "删除用户")
	@ResponseBody
	public HtmlJsonReBean deleteUserservice(HttpServletRequest request, String userId) {
		if (StringUtils.isBlank(userId)) {
			logger.error(CODE + ".deleteUserservice.", "参数为空");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
		}
		UserSession userSession = getUserSession(request);
		if (null == userSession) {
			logger.error(CODE + ".deleteUserservice.", "未登陆");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "未登陆");
		}
		UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUser(Integer.valueOf(userId));
		if (null == umUserReDomainBean) {
			logger.error(CODE + ".deleteUserservice.umUserReDomainBean.", "用户不存在");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户不存在");
		}
		// Refuses only when both tests fail: the user's type is not "1" and its userPcode differs
		// from the session's. A user passing either test goes on to deletion.
		if (!umUserReDomainBean.getUserType().equals("1")
				&& !umUserReDomainBean.getUserPcode().equals(userSession.getUserPcode())) {
			logger.error(CODE + ".deleteUserservice.umUserReDomainBean.", "不是该用户的子账号");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "不是该用户的子账号");
		}
		// deleteUserser repeats the blank-id check, which has already passed at this point, and
		// then deletes by the parsed id.
		return deleteUserser(userId);
	}

	@RequestMapping(value = "deleteUserserviceForPlat.json", name = "删除操作员给平台")
	@ResponseBody
	public HtmlJsonReBean deleteUserserviceForPlat(String userId) {
		// Goes straight to deleteUserser, so on this mapping the only check is that userId is not
		// blank; no session or ownership lookup happens.
		return deleteUserser(userId);
	}

	/**
	 * Shared delete step for several mappings. A blank id yields an error bean with the message
	 * "null"; otherwise the repository deletes by the parsed integer id and its answer is returned
	 * as is.
	 */
	private HtmlJsonReBean deleteUserser(String userId) {
		if (StringUtils.isBlank(userId)) {
			logger.error(CODE + ".deleteUserservice", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		}
		return userServiceRepository.deleteUser(Integer.valueOf(userId));
	}

	@RequestMapping(value = "updateUserserviceState.json", name = "更新用户状态")
	@ResponseBody
	public HtmlJsonReBean updateUserserviceState(String userId) {
		// Both state mappings call enableUserCommon, which passes 0 and -1 to updateUserState;
		// stopping passes the same two values in reverse order, so the two calls mirror each
		// other.
		return enableUserCommon(userId);
	}

	@RequestMapping(value = "updateUseStateForMem.json", name = "更新用户状态-商家操作员页")
	@ResponseBody
	public HtmlJsonReBean updateUseStateForMem(String userId) {
		return enableUserCommon(userId);
	}

	
	@RequestMapping(value = "stoppedUserservice.json", name = "停用操作员")
	@ResponseBody
	public HtmlJsonReBean stoppedUserservice(HttpServletRequest request,String userId) {
		// Stopping goes through stoppedUserCommon, which also refuses to let the logged-in
		// operator stop their own account.
		return stoppedUserCommon(request,userId);
	}
	
	
	@RequestMapping(value = "stoppedUserForMem.json", name = "停用操作员-商家操作员页")
	@ResponseBody
	public HtmlJsonReBean stoppedUserForMem(HttpServletRequest request,String userId) {
		return stoppedUserCommon(request,userId);
	}
	
	

	/**
	 * 根据Pcode查询用户分页列表
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserservicePageByPcode.json", name = "根据Pcode查询用户分页列表")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUserservicePageByPcode(HttpServletRequest request, String userinfoCode) {
		// Both mappings share queryUser; the member code comes from the request parameter, not
		// from the session, so the caller chooses whose users are listed.
		return queryUser(request, userinfoCode);
	}

	@RequestMapping(value = "queryUseByPcodeForMem.json", name = "查询用户列表-商家操作员页")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUseByPcodeForMem(HttpServletRequest request, String userinfoCode) {
		return queryUser(request, userinfoCode);
	}

	/**
	 * Pages users, scoped to userinfoCode only when it is non-blank; with a blank code this method
	 * adds no userPcode filter of its own and the remaining request parameters decide the result.
	 */
	private SupQueryResult<UmUserReDomainBean> queryUser(HttpServletRequest request, String userinfoCode) {
		Map<String, Object> param = assemMapParam(request);
		if (null != param) {
			if (StringUtils.isNotBlank(userinfoCode))
				param.put("userPcode", userinfoCode);
			param.put("order", true);
			param.put("fuzzy", true);
		}
		return userServiceRepository.queryUserPage(param);
	}

	@RequestMapping(value = "getUserinfoservice.json", name = "信息中心获取当前用户信息")
	@ResponseBody
	public UmUserReDomainBean getUserinfoservice(HttpServletRequest request) throws Exception {
		// Returns the session user's record merged with its member record. Password fields are
		// cleared before the merge and again after it, because copyAllPropertys writes every
		// property of the member record onto the user bean; whatever the copy writes, the returned
		// bean carries no password values.
		UserSession userSession = getUserSession(request);
		if (null == userSession) {
			logger.error(CODE + ".saveScShopde", "userSession is null");
			return null;
		}
		String userCode = userSession.getUserCode();
		if (StringUtils.isBlank(userCode)) {
			logger.error(CODE + ".getUserinfoservice", "param is null");
			return null;
		}
		// A missing user raises an exception with "用户不存在" rather than returning null;
		// getUserservice turns that exception into a null response.
		UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUserByUserCode(userCode, userSession.getTenantCode());
		if (null == umUserReDomainBean) {
			throw new Exception("用户不存在");
		}
		umUserReDomainBean.setUserPaywd(null);
		umUserReDomainBean.setUserPwsswd(null);
		// The member record is found through the user's own userPcode and tenant code, not through
		// the session's tenant.
		String userinfoCode = umUserReDomainBean.getUserPcode();
		String tenantCode = umUserReDomainBean.getTenantCode();
		UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
		if (null == umUserinfoReDomainBean) {
			logger.error(CODE + ".umUserinfoReDomainBean", "param is null");
			return null;
		}
		try {
			// The target is the first argument: member-record values are written onto the user
			// bean, so where both define a property the member value wins. A copy failure is
			// logged and the endpoint answers null.
			BeanUtils.copyAllPropertys(umUserReDomainBean, umUserinfoReDomainBean);
		} catch (Exception e) {
			logger.error(CODE + ".umUserinfoReDomainBean", "param is null");
			return null;
		}
		umUserReDomainBean.setUserPaywd(null);
		umUserReDomainBean.setUserPwsswd(null);
		return umUserReDomainBean;
	}

	@RequestMapping(value = "getUserserviceByCode.json", name = "获取用户信息（Code）")
	@ResponseBody
	public UmUserinfoReDomainBean getUserserviceByCode(HttpServletRequest request, String userinfoCode) throws Exception {
		// Only null is refused; an empty code still reaches the repository, with the tenant taken
		// from the request.
		if (null == userinfoCode) {
			logger.error(CODE + ".getUserserviceByCode", userinfoCode);
			return null;
		}
		// The tenant comes from the request, so a caller can only look up members of its own
		// request tenant through this mapping.
		return userServiceRepository.getUserinfoByCode(userinfoCode, getTenantCode(request));
	}

	/**
	 * 根据Code获取用户名称
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "getUserNameByCode.json", name = "根据Code获取用户名称")
	@ResponseBody
	public UmUserReDomainBean getUserNameByCode(HttpServletRequest request) throws Exception {
		// Despite the mapping name, returns the session user's full record rather than a name. The
		// tenant code comes from the request, where getUserinfoservice uses the session's.
		UserSession userSession = getUserSession(request);
		String tenantCode = getTenantCode(request);
		if (null == userSession) {
			logger.error(CODE + ".saveScShopde", "userSession is null");
			return null;
		}
		String userCode = userSession.getUserCode();
		if (StringUtils.isBlank(userCode)) {
			logger.error(CODE + ".getUserinfoservice", "param is null");
			return null;
		}
		return userServiceRepository.getUserByUserCode(userCode, tenantCode);
	}

	/**
	 * 服务商根据Pcode查询用户分页列表
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserPageByService.json", name = "服务商根据Pcode查询用户分页列表")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUserPageByService(HttpServletRequest request, String userinfoCode) {
		// Pages users under the given userinfoCode, which is put into the map even when it is
		// null; ordering and fuzzy matching are always on.
		Map<String, Object> param = assemMapParam(request);
		param.put("userPcode", userinfoCode);
		param.put("order", true);
		param.put("fuzzy", true);
		return userServiceRepository.queryUserPage(param);
	}

	/**
	 * 员工列表查询用户分页列表
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserservicePageByYG.json", name = "员工列表查询用户分页列表")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUserservicePageByYG(HttpServletRequest request) {
		// Same default flags as queryUserserPage with no extra scoping; the caller's parameters
		// alone decide which users are listed.
		Map<String, Object> param = assemMapParam(request);
		if (null != param) {
			param.put("order", true);
			param.put("fuzzy", true);
		}
		return userServiceRepository.queryUserPage(param);
	}

	/**
	 * 员工列表查询用户分页列表
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserserviceCurrency.json", name = "员工列表查询用户分页列表")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUserserviceCurrency(HttpServletRequest request) {
		// Behaves exactly like queryUserservicePageByYG; only the mapping differs.
		Map<String, Object> param = assemMapParam(request);
		if (null != param) {
			param.put("order", true);
			param.put("fuzzy", true);
		}
		return userServiceRepository.queryUserPage(param);
	}

	/**
	 * 积分调整根据code查询用户
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "getUserByCodeJFTZ.json", name = "积分调整根据CODE查询用户")
	@ResponseBody
	public UmUserReDomainBean getUserByCodeJFTZ(HttpServletRequest request, String userCode) {
		// Looks up one user by code in the request's tenant; a blank code yields null rather than
		// an error bean. getUserByCodeJFLB and getUserByCode behave the same way.
		if (StringUtils.isBlank(userCode)) {
			logger.error(CODE + ".getUserByCodeJFTZ", "param is null");
			return null;
		}
		String tenantCode = getTenantCode(request);
		return userServiceRepository.getUserByUserCode(userCode, tenantCode);
	}

	/**
	 * 积分列表根据code查询用户
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "getUserByCodeJFLB.json", name = "积分列表根据CODE查询用户")
	@ResponseBody
	public UmUserReDomainBean getUserByCodeJFLB(HttpServletRequest request, String userCode) {
		if (StringUtils.isBlank(userCode)) {
			logger.error(CODE + ".getUserByCodeJFLB", "param is null");
			return null;
		}
		String tenantCode = getTenantCode(request);
		return userServiceRepository.getUserByUserCode(userCode, tenantCode);
	}

	/**
	 * 平台查询自己用户分页列表
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserPage.json", name = "平台查询自己用户分页列表")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUserPage(HttpServletRequest request) {
		// Scopes the page to the session's userPcode, which replaces any userPcode in the request;
		// without a session it returns null instead of a page.
		UserSession userSession = getUserSession(request);
		if (null == userSession) {
			return null;
		}
		String userPcode = userSession.getUserPcode();
		Map<String, Object> param = assemMapParam(request);
		if (null != param) {
			param.put("order", true);
			param.put("fuzzy", true);
			param.put("userPcode", userPcode);
		}
		return userServiceRepository.queryUserPage(param);
	}

	/**
	 * (登陆操作员管理)用户查询自己操作员分页列表
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserPageByYHCZY.json", name = "用户查询自己操作员分页列表")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUserPageByCZYYH(HttpServletRequest request) {
		// Unlike queryUserPage, also returns null when the session has a blank userPcode, so the
		// userPcode filter below is never blank.
		UserSession userSession = getUserSession(request);
		if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
			return null;
		}
		Map<String, Object> param = assemMapParam(request);
		if (null != param) {
			param.put("order", true);
			param.put("fuzzy", true);
		}
		// Put after the null guard block; the session pcode replaces any userPcode the request
		// supplied.
		param.put("userPcode", userSession.getUserPcode());
		return userServiceRepository.queryUserPage(param);
	}

	/**
	 * 启用用户下操作员
	 * 
	 * @param userId
	 * @return
	 */
	@RequestMapping(value = "enableUserByYHCZY.json", name = "启用用户下操作员")
	@ResponseBody
	public HtmlJsonReBean enableUserByCZYYH(String userId) {
		// Delegates to enableUserCommon like the other enable mappings.
		return enableUserCommon(userId);
	}

	/**
	 * 停用用户下操作员
	 * 
	 * @param request
	 * @param userId
	 * @return
	 */
	@RequestMapping(value = "stoppedUserByYHCZY.json", name = "停用用户下操作员")
	@ResponseBody
	public HtmlJsonReBean stoppedUserByCZYYH(HttpServletRequest request, String userId) {
		// Delegates to stoppedUserCommon, so an operator cannot stop their own account on this
		// mapping either.
		return stoppedUserCommon(request, userId);
	}

	/**
	 * 更新用户下操作员
	 * 
	 * @param request
	 * @param userserviceDomainBean
	 * @return
	 */
	@RequestMapping(value = "updateUserByYHCZY.json", name = "更新用户下操作员")
	@ResponseBody
	public HtmlJsonReBean updateUserByYHCZY(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
		// Delegates to updateUserCommon, which fills the tenant code and, when blank, the
		// userPcode from the session.
		return updateUserCommon(request, userserviceDomainBean);
	}

	/**
	 * 根据Pcode增加操作员
	 * 
	 * @param request
	 * @param userserviceDomainBean
	 * @return
	 */
	@RequestMapping(value = "saveUserserviceByPcodeByYHCZY.json", name = "根据Pcode增加操作员")
	@ResponseBody
	public HtmlJsonReBean saveUserserviceByPcodeByYHCZY(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
		// The new operator is always placed under the session's userPcode, whatever the form sent;
		// getUserSession is called twice and both calls must see the same session.
		if (null != userserviceDomainBean && null != getUserSession(request)) {
			userserviceDomainBean.setUserPcode(getUserSession(request).getUserPcode());
			return saveUserByPcodeCommon(request, userserviceDomainBean);
		}
		logger.error(CODE + ".saveUserserviceByPcodeByYHCZY", "param is null");
		return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
	}

	/**
	 * (登陆操作员管理)用户下操作员修改密码
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "updatePswByYHCZY.json", name = "用户下操作员修改密码")
	@ResponseBody
	public HtmlJsonReBean updatePswByYHCZY(HttpServletRequest request) {
		// Password changes here are keyed by a userinfoId request parameter; updateUserPwdCommon
		// shows how that id leads to a user.
		return updateUserPwdCommon(request);
	}

	/**
	 * 平台增查询自己操作员分页列表
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserPageByCZY.json", name = "平台查询自己操作员分页列表")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUserPageByCZY(HttpServletRequest request) {
		// Lists operators with only the default flags added; any scoping must come from the
		// request's own parameters.
		Map<String, Object> param = assemMapParam(request);
		if (null != param) {
			param.put("order", true);
			param.put("fuzzy", true);
		}
		return userServiceRepository.queryUserPage(param);
	}

	/**
	 * 平台更新操作员
	 * 
	 * @param request
	 * @param userserviceDomainBean
	 * @return
	 */
	@RequestMapping(value = "updateUserByCZY.json", name = "更新会员权限")
	@ResponseBody
	public HtmlJsonReBean updateUserByCZY(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
		// Same update path as updateUserByYHCZY; the form decides the userPcode unless it is
		// blank.
		return updateUserCommon(request, userserviceDomainBean);
	}

	/**
	 * 启用操作员
	 * 
	 * @param userId
	 * @return
	 */
	@RequestMapping(value = "enableUserByQX.json", name = "启用操作员")
	@ResponseBody
	public HtmlJsonReBean enableUserByQX(String userId) {
		// Inline form of enableUserCommon: a blank id is refused, otherwise the state arguments 0
		// and -1 go to updateUserState.
		if (StringUtils.isBlank(userId)) {
			logger.error(CODE + ".enableUserByQX", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		}
		return userServiceRepository.updateUserState(Integer.valueOf(userId), 0, -1);
	}

	/**
	 * 停用操作员
	 * 
	 * @param userId
	 * @return
	 */
	@RequestMapping(value = "stoppedUserByQX.json", name = "停用操作员")
	@ResponseBody
	public HtmlJsonReBean stoppedUserByQX(String userId) {
		// Inline stop that passes -1 and 0 straight to updateUserState, without the existence and
		// self-stop checks of stoppedUserCommon.
		if (StringUtils.isBlank(userId)) {
			logger.error(CODE + ".stoppedUserByQX", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		}
		return userServiceRepository.updateUserState(Integer.valueOf(userId), -1, 0);
	}

    @RequestMapping(value = "getUserservice.json", name = "获取用户信息")
    @ResponseBody
    public UmUserReDomainBean getUserservice(HttpServletRequest request) {
        // Converts the "user does not exist" exception of getUserinfoservice into a null response,
        // so callers receive null for every failure, not an error body.
        try {
            return getUserinfoservice(request);
        } catch (Exception e) {
            return null;
        }
    }

    @RequestMapping(value = "getUserserviceByUserPcode.json", name = "获取用户信息")
    @ResponseBody
    public UmUserReDomainBean getUserserviceByUserPcode(HttpServletRequest request, String userinfoCode) {
        // Finds the first user with this userPcode in the request's tenant and returns it merged
        // with its member record.
        if (StringUtils.isBlank(userinfoCode)) {
            logger.error(CODE + ".getUserserviceByUserPcode", "param is null");
            return null;
        }
        Map<String, Object> usermap = new HashMap<>();
        usermap.put("userPcode", userinfoCode);
        usermap.put("tenantCode", getTenantCode(request));
        // The map holds only userPcode and tenantCode, so no paging or filter parameters from the
        // request apply; the first row the repository returns is used.
        List<UmUserReDomainBean> userList = userServiceRepository.queryUserPage(usermap).getList();
        if (null == userList || ListUtil.isEmpty(userList)) {
            logger.error(CODE + ".getUserserviceByUserPcode", "userList is null");
            return null;
        }
        return getUmUserReDomainBean(userList.get(0));

    }

    /**
     * Builds a fresh bean instead of changing the repository's objects. User fields are copied
     * first, then the member record's non-null fields on top, so for a property set in both the
     * member value is returned. Copy exceptions are swallowed and leave whatever was copied so
     * far; a missing member record leaves the plain user copy.
     */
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
        // Describes the session user, or another user named by a userId parameter when that user
        // shares the session's userPcode. It adds the company name, the first matching role name,
        // and merchant and shop flags and statuses taken from qualification applications.
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".getUserserviceInfo", "未登录");
            return null;
        }
        Map<String, Object> queryMapParams = getQueryMapParams(request);
        Integer userId = userSession.getUserId();
        // A userId request parameter replaces the session's id; the check below decides whether
        // that other user may be shown.
        if (null != queryMapParams.get("userId")) {
            userId = Integer.valueOf(queryMapParams.get("userId").toString());
        }
        UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUser(userId);
        if (null == umUserReDomainBean) {
            logger.error(CODE + ".getUserserviceInfo", "数据为空");
            return null;
        }
        // Passes when the id is the session's own, or when the target has a userPcode equal to the
        // session's; a target with a null userPcode is refused to everyone but itself.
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

        // The role is looked up by the user's roleCode and tenant code; only the first role's name
        // is used, and with no role the name stays unset.
        if (ListUtil.isNotEmpty(roles)) {
            umUserReDomainBean.setUserRoleName(roles.get(0).getRoleName());
        }
        /** 有商户 **/
        umUserReDomainBean.setMerchantFlag(true);
        // merchantFlag starts true and turns false only when the member record exists and its
        // dataState is 0.
        if (null != umUserinfoReDomainBean && umUserinfoReDomainBean.getDataState() == 0) {
            umUserReDomainBean.setMerchantFlag(false);
        }
        /** 有店铺 **/
        umUserReDomainBean.setShopFlag(true);
        // One map serves both application queries: it is built for the merchant quality and then
        // only qualityCode is swapped to the shop quality.
        Map<String, Object> map = new HashMap<>();
        map.put("userinfoCode", umUserReDomainBean.getUserPcode());
        map.put("qualityCode", MemQua.MERCHANT.getCode());
        map.put("tenantCode", getTenantCode(request));
        List<UmUserinfoapplyReDomain> merchantList = userServiceRepository.queryUserinfoapplyPage(map).getList();
        // Each merchant application overwrites status and memo, and the loop stops at the first
        // with dataState 1. With states 0, 1, 2 in that order the result is status 1 with its
        // memo; with only 0 and 2 the last one, 2, remains.
        for (UmUserinfoapplyReDomain umUserinfoapplyReDomain : merchantList) {
            umUserReDomainBean.setMerchantStatus(umUserinfoapplyReDomain.getDataState());
            umUserReDomainBean.setMemo(umUserinfoapplyReDomain.getMemo());
            if (umUserinfoapplyReDomain.getDataState().equals(1)) {
                break;
            }
        }
        map.put("qualityCode", MemQua.SHOP.getCode());
        List<UmUserinfoapplyReDomain> shopList = userServiceRepository.queryUserinfoapplyPage(map).getList();
        // Same walk over shop applications; shopFlag turns false only when an application with
        // dataState 1 is found, and shopStatus then holds 1.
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
        // Same lookup as getUserByCodeJFTZ: blank code gives null, otherwise the user in the
        // request tenant.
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
        // Lets a user update only themselves: a userId or userCode sent in the form must match the
        // session's, and an absent one skips its check. The two mismatches answer different
        // messages, "数据异常1" and "数据异常2", so a client can tell which field disagreed.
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
        // Passes the bean to updateUserCommon with no session or ownership checks of its own.
        return updateUserCommon(request, userserviceDomainBean);
    }

    @RequestMapping(value = "updateUserserviceByBus.json", name = "前端管理者更新用户")
    @ResponseBody
    public HtmlJsonReBean updateUserserviceByBus(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        // Requires the session's userPcode to equal the bean's; a bean with a null userPcode never
        // matches, so it is refused.
        if (null == userserviceDomainBean) {
            logger.error(CODE + ".updateUserserviceByBus", "userserviceDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession || !userSession.getUserPcode().equals(userserviceDomainBean.getUserPcode())) {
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
        // Scoped by getMerchantCode rather than the session pcode; the code is put in after the
        // null guard, so it always replaces a request-supplied userPcode.
        String userPcode = getMerchantCode(request);
        param.put("userPcode", userPcode);
        return userServiceRepository.queryUserPage(param);
    }

    @RequestMapping(value = "saveUserserviceByPcode.json", name = "根据Pcode增加用户")
    @ResponseBody
    public HtmlJsonReBean saveUserserviceByPcode(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        // The new user is always created under the session's userPcode; saveUserByPcodeCommon then
        // enforces the phone and uniqueness rules.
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
        // Updates one operator that must belong to the session's userPcode. For one fixed tenant
        // code an e-mail change is also checked for uniqueness and written to the member record
        // before the user itself is updated.
        if (null == userserviceDomainBean) {
            logger.error(CODE + ".updateUserservice", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        // The user is fetched by the bean's userId before the session check; the result and the
        // session are then tested together for ownership.
        UmUserReDomainBean user = userServiceRepository.getUser(userserviceDomainBean.getUserId());
        if (null == userSession || null == user || !userSession.getUserPcode().equals(user.getUserPcode())) {
            logger.error(CODE + ".updateUserservice", "user is error");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "user");
        }
        if (StringUtils.isNotBlank(userserviceDomainBean.getUserEmial())) {
            // The e-mail rules below apply only to this one tenant; for every other tenant the
            // e-mail is updated on the user alone.
            if ("2020050600004084".equals(userSession.getTenantCode())) {
                List<UmUserReDomainBean> list = userServiceRepository
                        .queryUserPage(getQueryMapParam("userEmial,tenantCode", new Object[]{userserviceDomainBean.getUserEmial(), getTenantCode(request)})).getList();
                // An address found in use is refused unless it equals the user's current address,
                // so resubmitting an unchanged e-mail passes.
                if (ListUtil.isNotEmpty(list) && !userserviceDomainBean.getUserEmial().equals(user.getUserEmial())) {
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "邮箱已存在");
                }
                UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(user.getUserPcode(), getTenantCode(request));
                logger.error("userinfo---" + JsonUtil.buildNormalBinder().toJson(userinfo));
                // The member record is fetched with the request's tenant and written back by its
                // userinfo code, keeping its e-mail in step with the user's.
                userinfo.setUserinfoEmail(userserviceDomainBean.getUserEmial());
                userServiceRepository.updateUserinfoByUserinfoCode(userinfo);
            }
        }

        // Tenant comes from the request and userPcode from getMerchantCode, replacing whatever the
        // form held.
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
        // Returns the base class's UserInfo for this request without any further lookup.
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
        // Both parameters must be non-blank, and the new password must differ from the old one
        // before the old one is checked at all.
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
        // User id and name come from getUserInfo, called twice on the same request.
        Integer userId = getUserInfo(request).getUserId();
        String userName = getUserInfo(request).getUserName();
        // The repository answers a map whose "flag" says whether name and old password match and
        // whose "msg" carries the reason when they do not; only a true flag leads to the update.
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
        // Same path as updatePswByYHCZY; the target user is reached through a userinfoId
        // parameter, not the session.
        return updateUserPwdCommon(request);
    }

    @RequestMapping(value = "checkVerificationMa.json", name = "校验验证码")
    @ResponseBody
    public HtmlJsonReBean checkVerificationMa(HttpServletRequest request, String userPhone, String code) {
        // Validates a verification code for a phone number. Blank inputs are refused, a repository
        // exception is reported as an expired code, and a false "flag" as a wrong code; an empty
        // success bean means the code passed.
        if (StringUtils.isBlank(userPhone)
                || StringUtils.isBlank(code)) {
            logger.error(CODE + ".checkVerificationMa", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);
        String proappCode = getProappCode(request);
        Map<String, Object> result_code = new HashMap<>();
        try {
            // The type argument "0" goes with a phone number in every call of this class;
            // checkVerificationMaStr passes "4" with an e-mail address instead.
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
        // Same checks and messages as checkVerificationMa, keyed by an e-mail address and type
        // "4".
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
        // Same checks and messages as checkVerificationMa; only the repository method differs.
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
        // Changes the session user's phone in three steps: the code is checked against the new
        // phone, the old phone must equal the session's, and the repository then swaps the numbers
        // within the tenant.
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
            // The code was sent to the new number, so it is validated against newUserPhone rather
            // than the old one.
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
        // The old phone must match the session's phone exactly; a mismatch or missing session ends
        // with "老手机号错误" and nothing is changed.
        if (null == userSession || !userSession.getUserPhone().equals(oldUserPhone)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "老手机号错误");
        }

        // 判断新手机是否存在
        Map<String, Object> result_phone = userServiceRepository.updateUserPhoneByUserPhone(map);
        // The repository reports through "successFlag"; false is shown to the client as "number
        // already registered".
        if (!(Boolean) result_phone.get("successFlag")) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "该手机号已注册无法绑定");
        }

        return new HtmlJsonReBean();
    }

    @RequestMapping(value = "updateUserPaywd.json", name = "修改支付密码")
    @ResponseBody
    public HtmlJsonReBean updateUserPaywd(HttpServletRequest request, String userPaywd, String oldUserPaywd) {

        // Only the new password is required. The old one is forwarded as given, a missing one as
        // blank, and the repository decides whether it must match; null is the reset's signal.
        if (StringUtils.isBlank(userPaywd)) {
            this.logger.error(CODE + ".updateUserPaywd", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

        // The payment password belongs to the session user's code; the request cannot name another
        // user.
        UserSession userSession = getUserSession(request);

        String userCode = userSession.getUserCode();
        if (StringUtils.isBlank(userCode)) {
            this.logger.error(CODE + ".updateUserPaywd", "userCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String tenantCode = getTenantCode(request);

        return userServiceRepository.updateUserPaywd(userCode, tenantCode, userPaywd, null == oldUserPaywd ? "" : oldUserPaywd);

    }

    @RequestMapping(value = "queryCheckPaywd.json", name = "校验支付密码")
    @ResponseBody
    public Map<String, Object> queryCheckPaywd(HttpServletRequest request, String userPaywd) {

        // Checks a payment password for the session user; blank input or a blank user code yields
        // null rather than a result map. The repository's map is returned unchanged, and the
        // request's proapp code is passed along.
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
        return userServiceRepository.queryCheckPaywd(userCode, tenantCode, userPaywd, proappCode);

    }

    @RequestMapping(value = "checkPaywd.json", name = "校验是否已有支付密码")
    @ResponseBody
    public boolean checkPaywd(HttpServletRequest request) {
        // Answers whether the session user has a payment password: the first user matching
        // userCode and tenant is read, and a blank userPaywd, like no user at all, yields false.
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
        List<UmUserReDomainBean> umUserList = userServiceRepository.queryUserPage(map).getList();
        if (null != umUserList && umUserList.size() > 0) {
            String userPaywd = umUserList.get(0).getUserPaywd();

            if (StringUtils.isBlank(userPaywd)) {
                return false;
            }
            return true;
        }

        this.logger.error(CODE + ".checkPaywd", "umUserList is null");
        return false;


    }

    @RequestMapping(value = "resetPaywd.json", name = "重置支付密码")
    @ResponseBody
    public HtmlJsonReBean resetPaywd(HttpServletRequest request, String userPhone, String code, String userPaywd) {

        // Resets the payment password of the user who owns the phone, once the phone's code
        // passes. Blank inputs return null rather than an error bean.
        if (StringUtils.isBlank(userPhone) || StringUtils.isBlank(code) || StringUtils.isBlank(userPaywd)) {
            this.logger.error(CODE + ".resetPaywd", "param is null");
            return null;
        }
        String proappCode = getProappCode(request);
        String tenantCode = getTenantCode(request);

        Map<String, Object> result_code = new HashMap<>();
        try {
            result_code = rdRandomListServiceRepository.executeRandomValidity("0", userPhone, code, proappCode, tenantCode);

        } catch (Exception e) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码已失效，请重新获取");
        }

        // Unboxes the "flag" entry to a primitive, so this check relies on the repository always
        // putting "flag" in the map it returns.
        if(!((boolean) result_code.get("flag"))){
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码输入错误");
        }

        Map<String, Object> uMap = new HashMap<>();
        uMap.put("userPhone", userPhone);
        uMap.put("tenantCode", tenantCode);

        // The user is found by phone and tenant only; when several share the phone, the first one
        // returned is reset.
        SupQueryResult<UmUserReDomainBean> userList = userServiceRepository.queryUserPage(uMap);
        if (null == userList || userList.getList().isEmpty()) {
            this.logger.error(CODE + ".resetPaywd", "userList is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }

        UmUserReDomainBean umUserReDomainBean = userList.getList().get(0);
        // Only the user code from this lookup is used; the session plays no part in a reset.
        return userServiceRepository.updateUserPaywd(umUserReDomainBean.getUserCode(), tenantCode, userPaywd, null);

    }

    @RequestMapping(value = "PersonalInfo.json", name = "构建员工信息")
    @ResponseBody
    public HtmlJsonReBean PersonalInfo(HttpServletRequest request) {
        // Builds a PersonalInfoBean from three records that must all exist: the session user, its
        // member record, and the first employee sharing its user code. Each missing record gives
        // its own message, so the client can tell which link is absent.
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

        OrgEmployeeReDomain orgEmployeeReDomain = employeeList.getList().get(0);
        // Name and company short name come from the employee, the certificate number from the
        // member record, and sex, birthday, phone and e-mail from the user.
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
     * Shared update step for most update mappings: the tenant always comes from the request, and a
     * blank userPcode is filled from the session before the repository update. A null bean returns
     * an error bean without touching the repository.
     */
    private HtmlJsonReBean updateUserCommon(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        if (null == userserviceDomainBean) {
            this.logger.error(CODE + ".updateUserCommon", "userserviceDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        userserviceDomainBean.setTenantCode(getTenantCode(request));

        if (StringUtils.isBlank(userserviceDomainBean.getUserPcode())) {
            // The session is consulted only when the bean lacks a userPcode; a bean that already
            // names one keeps it.
            UserSession userSession = getUserSession(request);
            userserviceDomainBean.setUserPcode(userSession.getUserPcode());
        }
        return userServiceRepository.updateUser(userserviceDomainBean);
    }

    /**
     * Creates a user under the bean's userPcode after uniqueness checks: userPcode and phone are
     * required, a given login name must be unused in the tenant, and the phone must be unused.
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
        // The name check is optional; a blank userName goes straight to the phone check.
        if (StringUtils.isNotBlank(userserviceDomainBean.getUserName())) {

            map.put("userName", userserviceDomainBean.getUserName());
            UmUserReDomainBean userBean = userServiceRepository.getUserByNameOrPhone(map);
            if (null != userBean) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录名已存在！");
            }
            // The same map is reused for the phone lookup, so userName is removed to make that
            // lookup match on phone and tenant alone.
            map.remove("userName");
        }

        map.put("userPhone", userserviceDomainBean.getUserPhone());
        UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUserByNameOrPhone(map);
        if (null != umUserReDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "手机号已注册！");
        }
        // The tenant is set on the bean just before saving so the stored user carries the
        // request's tenant.
        userserviceDomainBean.setTenantCode(getTenantCode(request));
        return userServiceRepository.saveUser(userserviceDomainBean);
    }

    /**
     * Sets a user's password starting from a member record: userinfoId picks the record, its phone
     * and tenant pick the user, and that user's password is replaced. With userinfoId "12", member
     * 12 is loaded and its phone leads to the user whose password changes. A non-numeric id makes
     * Integer.valueOf throw.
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
        UmUserDomainBean umUserDomainBean = userServiceRepository.getuserByPhone(userinfo.getUserinfoPhone(), userinfo.getTenantCode());

        if (null == umUserDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户信息为空");
        }
        return userServiceRepository.updateUserPwsswd(umUserDomainBean.getUserId(), password);
    }

    /**
     * A blank id is refused; otherwise the user's state is set with the arguments 0 and -1, the
     * mirror of stoppedUserCommon.
     */
    private HtmlJsonReBean enableUserCommon(String userId) {
        if (StringUtils.isBlank(userId)) {
            this.logger.error(CODE + ".enableUserCommon", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.updateUserState(Integer.valueOf(userId), 0, -1);
    }

    /**
     * Stops an operator after three checks: the user exists, a session with a user code exists,
     * and the target is not the session user.
     */
    private HtmlJsonReBean stoppedUserCommon(HttpServletRequest request, String userId) {
        if (StringUtils.isBlank(userId)) {
            this.logger.error(CODE + ".updateUserserviceState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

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
        // Comparing user codes keeps an operator from stopping their own account; the refusal
        // answers "您不能停用自己".
        if (userSession.getUserCode().equals(umUserReDomainBean.getUserCode())) {
            this.logger.error(CODE + ".enableUserCommon", "umUserReDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "您不能停用自己");
        }
        return userServiceRepository.updateUserState(Integer.valueOf(userId), -1, 0);
    }

    @RequestMapping(value = "getCaByUserCode.json", name = "查询CA是否存在")
    @ResponseBody
    public HtmlJsonReBean getCaByUserCode(HttpServletRequest request) throws Exception {
        // Reports whether the session user has a CA code: "success" when getUserCacode is
        // non-blank, and "error" with "ca不存在" when the user or the code is missing.
        UserSession userSession = getUserSession(request);
        String tenantCode = getTenantCode(request);
        if (null == userSession) {
            logger.error(CODE + ".saveScShopde", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }

        String userCode = userSession.getUserCode();
        if (StringUtils.isBlank(userCode)) {
            logger.error(CODE + ".getUserinfoservice", "userCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userCode is null");
        }

        UmUserReDomainBean userByUserCode = userServiceRepository.getUserByUserCode(userCode, tenantCode);
        boolean flag = null != userByUserCode && StringUtils.isNotBlank(userByUserCode.getUserCacode());
        if (flag) {
            return new HtmlJsonReBean("success");
        } else {
            return new HtmlJsonReBean("error", "ca不存在");
        }
    }

    @RequestMapping(value = "signCA.json", name = "签署CA")
    @ResponseBody
    public HtmlJsonReBean signCA(HttpServletRequest request) throws Exception {
        // Passes the session user's code and userPcode with the request's tenant to the
        // repository, which performs the signing; this method adds no checks of its own.
        UserSession userSession = getUserSession(request);
        String userCode = userSession.getUserCode();
        String userPcode = userSession.getUserPcode();
        String tenantCode = getTenantCode(request);
        return userServiceRepository.signCA(userCode, userPcode, tenantCode);
    }

    @RequestMapping(value = "checkData.json", name = "校验数据是否完善")
    @ResponseBody
    public HtmlJsonReBean checkData(HttpServletRequest request) throws Exception {
        // Checks the session's member record for the six fields below, all of which must be
        // non-blank. On success the bean carries "success" and the message "CA申请中".
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".checkData", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), getTenantCode(request));

        if (null == userinfoByCode || StringUtils.isBlank(userinfoByCode.getUserinfoCorp())
                || StringUtils.isBlank(userinfoByCode.getUserinfoCoid())
                || StringUtils.isBlank(userinfoByCode.getProvinceCode())
                || StringUtils.isBlank(userinfoByCode.getCityCode())
                || StringUtils.isBlank(userinfoByCode.getAreaCode())
                || StringUtils.isBlank(userinfoByCode.getCompanyAddress())

        ) {
            logger.error(CODE + ".checkData", "userinfoByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息不完善");
        }
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        htmlJsonReBean.setSysRecode("success");
        htmlJsonReBean.setMsg("CA申请中");
        return htmlJsonReBean;
    }

    @RequestMapping(value = "checkPersonalData.json", name = "校验数据是否完善--个人")
    @ResponseBody
    public HtmlJsonReBean checkPersonalData(HttpServletRequest request) throws Exception {
        // Same shape as checkData with three certificate fields; success carries no message.
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".checkPersonalData", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }
        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), getTenantCode(request));

        if (null == userinfoByCode || StringUtils.isBlank(userinfoByCode.getUserinfoCertNo())
                || StringUtils.isBlank(userinfoByCode.getUserinfoCertUrl())
                || StringUtils.isBlank(userinfoByCode.getUserinfoCert1Url())
        ) {
            logger.error(CODE + ".checkData", "userinfoByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息不完善");
        }
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        htmlJsonReBean.setSysRecode("success");
        return htmlJsonReBean;
    }

    /**
     * 传入值只进行信息校验
     *
     * @param type 0-只校验基础信息，其他值-校验完整企业信息
     */
    @RequestMapping(value = "checkEnterpriseData.json", name = "校验数据是否完善--企业")
    @ResponseBody
    public HtmlJsonReBean checkEnterpriseData(HttpServletRequest request, String type) throws Exception {
        // Checks the session's member record; a missing record fails in both modes. Any type other
        // than "0", null included, takes the full check.
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".checkEnterpriseData", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(),getTenantCode(request));
        if (null == umUserinfoReDomainBean) {
            logger.error(CODE + ".checkData", "userinfoByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息不完善");
        }
        if ("0".equals(type)) {
            // Basic mode needs these six fields non-blank and never consults qualification
            // records.
            if(StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoTaun()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCertUrl()) ||
                    StringUtils.isBlank(umUserinfoReDomainBean.getCompanyAddress()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoConPhone()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert1No()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert2No())){
                logger.error(CODE + ".checkData", "userinfoByCode is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息不完善");
            }
        }else {
            // 信息不全时，若已有三条资质记录也视为完善
            if (StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoTaun()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCertUrl()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert1Url()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert2Url()) ||
                    StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCompname()) || StringUtils.isBlank(umUserinfoReDomainBean.getCompanyAddress()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoConPhone()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert1No()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCert2No()) || StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoCorp())) {
                Map<String, Object> maps = new HashMap<>();
                maps.put("userinfoCode", umUserinfoReDomainBean.getUserinfoCode());
                maps.put("tenantCode", umUserinfoReDomainBean.getTenantCode());
                // The count must be exactly three; two or four records both fail.
                List<UmUserinfoQuaReDomain> list = umUserinfoQuaServiceRepository.queryUserinfoQuaPage(maps).getList();
                if (list.size() != 3) {
                    logger.error(CODE + ".checkData", "userinfoByCode is null");
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息不完善");
                }
            }
        }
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
        // Same flow as saveUserserviceByPcode, with separate null checks for the bean and the
        // session.
        if (null == userserviceDomainBean) {
            logger.error(CODE + ".saveUserserviceByPcodeByOwner.param", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".saveUserserviceByPcodeByOwner.userSession", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        userserviceDomainBean.setUserPcode(userSession.getUserPcode());
        return saveUserByPcodeCommon(request,userserviceDomainBean);
    }

    /**
     * 帮助用户在其体系下增加操作员(指定用户或资质)
     */
    @RequestMapping(value = "saveUserserviceByPcodeByOther.json", name = "帮助用户在其体系下增加操作员(指定用户或资质)")
    @ResponseBody
    public HtmlJsonReBean saveUserserviceByPcodeByOther(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        // The new operator is placed under the session's userPcode, exactly as in
        // saveUserserviceByPcodeByOwner.
        UserSession userSession = getUserSession(request);
        if (null == userserviceDomainBean || null == userSession) {
            logger.error(CODE + ".saveUserserviceByPcodeByYHCZY", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        userserviceDomainBean.setUserPcode(userSession.getUserPcode());
        return saveUserByPcodeCommon(request,userserviceDomainBean);
    }

    /**
     * 查询当前用户操作员(商家用户)
     */
    @RequestMapping(value = "queryOperatorToBPage.json", name = "查询经销商当前用户操作员列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryOperatorToBPage(HttpServletRequest request) {
        // Lists operators of the merchant code, with userType fixed to "1" after the null guard.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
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
        // Submits a group-leader application of type 0 for the session's member; the JSON must be
        // non-blank.
        if (StringUtils.isBlank(applyJson)) {
            logger.error(CODE + ".saveUserinfoapplyByUser", "applyJson is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return saveUserinfoapplyByUser(request,applyJson,0,MemQua.GROUP);
    }

    @RequestMapping(value = "saveUserinfoApplyGroup.json", name = "普通用户申请团长")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyGroup(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".saveUserinfoApplyGroup", "userinfojson is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // getUmUserDomainBean from the base class turns the JSON into a user bean for the given
        // quality, and the three-argument updateUserCommon applies it with that quality code.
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
        // Same flow as the group-leader application, for the merchant quality.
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
        // Same flow for the SERVICE quality.
        UmUserDomainBean userDomainBean = getUmUserDomainBean(userinfojson, MemQua.SERVICE);
        return updateUserCommon(request, userDomainBean, MemQua.SERVICE.getCode());
    }

    @RequestMapping(value = "saveUserinfoApplyStore.json", name = "普通用户申请门店会员")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyStore(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".saveUserinfoApplyStore", "userinfojson is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean userDomainBean = getUmUserDomainBean(userinfojson, MemQua.STORE);
        // Same flow for the STORE quality.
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
        // Same flow for the SUPPLIER quality.
        return updateUserCommon(request, userDomainBean, MemQua.SUPPLIER.getCode());
    }

    @RequestMapping(value = "saveUserinfoApplyService.json", name = "普通用户申请自提点")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoService(HttpServletRequest request, String userinfojson) {
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".saveUserinfoApplyStore", "userinfojson is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // Uses the SERVICE quality like saveUserinfoApplySer but applies it through
        // updateUserCommonByChannelcode.
        UmUserDomainBean userDomainBean = getUmUserDomainBean(userinfojson, MemQua.SERVICE);
        return updateUserCommonByChannelcode(request, userDomainBean, MemQua.SERVICE.getCode());
    }

    @RequestMapping(value = "saveUserinfoApplyDis.json", name = "普通用户申请分销商")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyDis(HttpServletRequest request, String userinfojson,String shsettlCode) throws Exception {
        // Makes the session's member a distributor under the settlement record shsettlCode, then
        // binds it to that record with an invite code. The record's shsettlSort decides how the
        // quality is granted.
        if (StringUtils.isBlank(shsettlCode)) {
            logger.error(CODE + ".saveUserinfoApplyDis", "shsettlCode is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        String tenantCode = getTenantCode(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserinfoApplyDis", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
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
            // When the stored list is blank, the distributor code alone is written.
            String qua = umUserinfoReDomainBean.getUserinfoQuality();
            // For a stored list "buy,merchant" the result is "buy,merchant," followed by the DIS
            // code; the list is not checked for a DIS code already present.
            if (StringUtils.isNotBlank(qua)) {
                qua = qua + "," + MemQua.DIS.getCode();
            } else {
                qua = MemQua.DIS.getCode();
            }
            umUserinfoReDomainBean.setUserinfoQuality(qua);
            userServiceRepository.updateUserinfo(umUserinfoReDomainBean);
        } else if ("1".equals(shsettlByCode.getShsettlSort())) {
            if (StringUtils.isBlank(userinfojson)) {
                logger.error(CODE + ".saveUserinfoApplyDis", "userinfojson is null");
                return new HtmlJsonReBean("error", "参数为空");
            }
            // The JSON is required only in this branch; for sort 0 it may be blank.
            UmUserDomainBean userDomainBean = getUmUserDomainBean(userinfojson, MemQua.DIS);
            // An error of updateUserCommon is returned here; only a successful update goes on to
            // the binding step below.
            HtmlJsonReBean htmlJsonReBean = updateUserCommon(request, userDomainBean, MemQua.DIS.getCode());
            if (!htmlJsonReBean.isSuccess()) {
                return htmlJsonReBean;
            }
        } else {
            logger.error(CODE + ".saveUserinfoApplyDis", "ShsettlSort：" + shsettlByCode.getShsettlSort());
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        // An invite code is drawn before it is known to be needed; it is stored only when a
        // binding is created or an existing binding lacks one.
        String randomCode = RandomUtils.generateRandom(6, 2);
        // Re-read after the quality update so the binding takes the member's current company name
        // and code.
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), tenantCode);
        Map<String, Object> sMap = new HashMap<>();
        sMap.put("memberBcode", userSession.getUserPcode());
        sMap.put("shsettlCode", shsettlByCode.getShsettlCode());
        sMap.put("shsettlType", shsettlByCode.getShsettlType());
        sMap.put("tenantCode", tenantCode);
        // A binding is matched on member, settlement code, settlement type and tenant; the first
        // match is the one inspected.
        SupQueryResult<ShShsettlUserReDomain> shsettlUserList = shShsettlUserServiceRepository.queryShsettlUserPage(sMap);
        // No binding yet: a new one copies the settlement's code, name, member and type and takes
        // the member's company name and code as the bound side.
        if (null == shsettlUserList || shsettlUserList.getList().isEmpty()) {
            ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
            shShsettlUserDomain.setShsettlCode(shsettlByCode.getShsettlCode());
            shShsettlUserDomain.setShsettlName(shsettlByCode.getShsettlName());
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
            // An existing binding that already has an invite code is left untouched and the method
            // ends with an empty success bean.
            ShShsettlUserReDomain shShsettlUserReDomain = shsettlUserList.getList().get(0);
            if (StringUtils.isBlank(shShsettlUserReDomain.getShsettlUserInvite())) {
                //生成一个用来邀请的邀请码
                ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
                // Copies every property of the existing binding so the update changes only the
                // invite code.
                BeanUtils.copyAllPropertys(shShsettlUserDomain, shShsettlUserReDomain);
                shShsettlUserDomain.setShsettlUserInvite(randomCode);
                return shShsettlUserServiceRepository.updateShsettlUser(shShsettlUserDomain);
            }
        }
        return new HtmlJsonReBean();
    }

    @RequestMapping(value = "saveUserinfoApplyDisByService.json", name = "业务员帮助申请分销商")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyDisByService(HttpServletRequest request, String userinfojson,String shsettlCode) throws Exception {
        // Salesperson version of saveUserinfoApplyDis: the member is found by the userinfoPhone in
        // the JSON instead of the session, and the session's member is recorded as operator and
        // distributor code.
        if (StringUtils.isBlank(shsettlCode)) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "shsettlCode is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        String tenantCode = getTenantCode(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }

        // userinfoPhone in the JSON picks the member; the first user with that phone in the tenant
        // is the target.
        Map<String, String> userinfojsonToMap = JsonUtil.getJsonToMap(userinfojson);
        String userinfoPhone=userinfojsonToMap.get("userinfoPhone");
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", userinfoPhone);
        map.put("tenantCode", tenantCode);
        SupQueryResult<UmUserReDomainBean> umUserReDomainBeanList = this.userServiceRepository.queryUserPage(map);
        if (null == umUserReDomainBeanList.getList() || umUserReDomainBeanList.getList().size() == 0) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserReDomainBeanList is null");
            return new HtmlJsonReBean("error", "没有相关用户");
        }
        UmUserReDomainBean umUserReDomainBean=umUserReDomainBeanList.getList().get(0);
        // The target must have a userPcode, since every later step is keyed by it.
        if (null == umUserReDomainBean||StringUtils.isBlank(umUserReDomainBean.getUserPcode())) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserReDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        ShShsettlReDomain shsettlByCode = this.shShsettlServiceRepository.getShsettlByCode(tenantCode, shsettlCode);
        if (null == shsettlByCode) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "shsettlByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        if (null == shsettlByCode.getShsettlSort() || "0".equals(shsettlByCode.getShsettlSort())) {
            UmUserinfoReDomainBean umUserinfoReDomainBean = this.userServiceRepository.getUserinfoByCode(umUserReDomainBean.getUserPcode(), tenantCode);
            if (null == umUserinfoReDomainBean) {
                this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserinfoReDomainBean is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
            }
            String qua = umUserinfoReDomainBean.getUserinfoQuality();
            if(StringUtils.isNotBlank(qua)){
                qua = qua + "," + MemQua.DIS.getCode();
            }else{
                qua = MemQua.DIS.getCode();
            }
            umUserinfoReDomainBean.setUserinfoQuality(qua);
            this.userServiceRepository.updateUserinfo(umUserinfoReDomainBean);
        } else if ("1".equals(shsettlByCode.getShsettlSort())) {
            if (StringUtils.isBlank(userinfojson)) {
                this.logger.error(CODE + ".saveUserinfoApplyDis", "userinfojson is null");
                return new HtmlJsonReBean("error", "参数为空");
            }
            // Operator code, operator name and distributor code are set from the session, and the
            // four-argument updateUserCommon targets the found member's pcode rather than the
            // session's.
            UmUserDomainBean umUserDomainBean = this.getUmUserDomainBean(userSession,userinfojson, MemQua.DIS);
            umUserDomainBean.setUserinfoOpcode(this.getUserSession(request).getUserPcode());
            umUserDomainBean.setUserinfoOpcode1(this.getUserSession(request).getUserName());
            umUserDomainBean.setUserinfoDiscode(this.getUserSession(request).getUserPcode());
            HtmlJsonReBean htmlJsonReBean = this.updateUserCommon(request, umUserReDomainBean.getUserPcode(),umUserDomainBean, MemQua.DIS.getCode());
            if (!htmlJsonReBean.isSuccess()) {
                return htmlJsonReBean;
            }
        } else {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "ShsettlSort："+shsettlByCode.getShsettlSort());
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }

            String randomCode=RandomUtils.generateRandom(6,2);

            // Binding step as in saveUserinfoApplyDis, but an existing binding with an invite code
            // answers a success bean holding the member record, and a new binding is saved only
            // when none exists.
            UmUserinfoReDomainBean umUserinfoReDomainBean = this.userServiceRepository.getUserinfoByCode(umUserReDomainBean.getUserPcode(), tenantCode);
            Map<String,Object> sMap = new HashMap<>();
            sMap.put("memberBcode", umUserReDomainBean.getUserPcode());
            sMap.put("shsettlCode", shsettlByCode.getShsettlCode());
            sMap.put("shsettlType", shsettlByCode.getShsettlType());
            sMap.put("tenantCode", tenantCode);
            SupQueryResult<ShShsettlUserReDomain> shsettlUserList = this.shShsettlUserServiceRepository.queryShsettlUserPage(sMap);
            if (null != shsettlUserList && !shsettlUserList.getList().isEmpty()) {
                ShShsettlUserReDomain shShsettlUserReDomain = shsettlUserList.getList().get(0);
                if(StringUtils.isBlank(shShsettlUserReDomain.getShsettlUserInvite())){
                    ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
                    BeanUtils.copyAllPropertys(shShsettlUserDomain, shShsettlUserReDomain);
                    //存邀请码
                    shShsettlUserDomain.setShsettlUserInvite(randomCode);
                    return  this.shShsettlUserServiceRepository.updateShsettlUser(shShsettlUserDomain);
                }
                return new HtmlJsonReBean(umUserinfoReDomainBean);
            }
            ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
            shShsettlUserDomain.setShsettlCode(shsettlByCode.getShsettlCode());
            shShsettlUserDomain.setShsettlName(shsettlByCode.getShsettlName());
            shShsettlUserDomain.setMemberCode(shsettlByCode.getMemberCode());
            shShsettlUserDomain.setShsettlType(shsettlByCode.getShsettlType());
            shShsettlUserDomain.setMemberName(shsettlByCode.getMemberName());
            //存邀请码
            shShsettlUserDomain.setShsettlUserInvite(randomCode);
            shShsettlUserDomain.setMemberBname(umUserinfoReDomainBean.getUserinfoCompname());
            shShsettlUserDomain.setMemberBcode(umUserinfoReDomainBean.getUserinfoCode());
            shShsettlUserDomain.setTenantCode(tenantCode);
            return  this.shShsettlUserServiceRepository.saveShsettlUser(shShsettlUserDomain);
    }

    /**
     * Second-level variant: the member found by phone gets the EMP quality under userinfoCode1,
     * and an employee is also created in the first company of userinfoCode1 before the binding
     * step. userinfoCode1 and shsettlCode are both required.
     */
    @RequestMapping(value = "saveSecondUserinfoApplyDisByService.json", name = "业务员帮助申请二级分销商")
    @ResponseBody
    public HtmlJsonReBean saveSecondUserinfoApplyDisByService(HttpServletRequest request, String userinfojson,String userinfoCode1,String shsettlCode) throws Exception {
        if (StringUtils.isBlank(shsettlCode)) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "shsettlCode is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        if (StringUtils.isBlank(userinfoCode1)) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "userinfoCode1 is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        String tenantCode = getTenantCode(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        Map<String, String> userinfojsonToMap = JsonUtil.getJsonToMap(userinfojson);
        // The employee is filled from the JSON as written: name from userinfoCorp, address from
        // userinfoCertNo; the phone is used only to find the user.
        String employeeName=userinfojsonToMap.get("userinfoCorp");
        String employeeAddress=userinfojsonToMap.get("userinfoCertNo");
        String employeePhone=userinfojsonToMap.get("userinfoPhone");
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", employeePhone);
        map.put("tenantCode", tenantCode);
        SupQueryResult<UmUserReDomainBean> umUserReDomainBeanList = this.userServiceRepository.queryUserPage(map);
        if (null == umUserReDomainBeanList.getList() || umUserReDomainBeanList.getList().size() == 0) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserReDomainBeanList is null");
            return new HtmlJsonReBean("error", "没有相关用户");
        }
        UmUserReDomainBean umUserReDomainBean=umUserReDomainBeanList.getList().get(0);
        if (null == umUserReDomainBean||StringUtils.isBlank(umUserReDomainBean.getUserPcode())) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserReDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }

        ShShsettlReDomain shsettlByCode = this.shShsettlServiceRepository.getShsettlByCode(tenantCode, shsettlCode);
        if (null == shsettlByCode) {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "shsettlByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        if (null == shsettlByCode.getShsettlSort() || "0".equals(shsettlByCode.getShsettlSort())) {
            UmUserinfoReDomainBean umUserinfoReDomainBean = this.userServiceRepository.getUserinfoByCode(umUserReDomainBean.getUserPcode(), tenantCode);
            if (null == umUserinfoReDomainBean) {
                this.logger.error(CODE + ".saveUserinfoApplyDis", "umUserinfoReDomainBean is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
            }
            String qua = umUserinfoReDomainBean.getUserinfoQuality();
            if(StringUtils.isNotBlank(qua)){
                qua = qua + "," + MemQua.DIS.getCode();
            }else{
                qua = MemQua.DIS.getCode();
            }
            umUserinfoReDomainBean.setUserinfoQuality(qua);
            this.userServiceRepository.updateUserinfo(umUserinfoReDomainBean);
        } else if ("1".equals(shsettlByCode.getShsettlSort())) {
            if (StringUtils.isBlank(userinfojson)) {
                this.logger.error(CODE + ".saveUserinfoApplyDis", "userinfojson is null");
                return new HtmlJsonReBean("error", "参数为空");
            }
            // The five-argument getUmUserDomainBean also takes userinfoCode1, and only the
            // distributor code is set from the session here, unlike the first-level variant.
            UmUserDomainBean umUserDomainBean = this.getUmUserDomainBean(userSession,userinfojson, MemQua.EMP,userinfoCode1);
            umUserDomainBean.setUserinfoDiscode(this.getUserSession(request).getUserPcode());
            HtmlJsonReBean htmlJsonReBean = this.updateUserCommon(request, umUserReDomainBean.getUserPcode(),umUserDomainBean, MemQua.EMP.getCode());
            if (!htmlJsonReBean.isSuccess()) {
                return htmlJsonReBean;
            }
        } else {
            this.logger.error(CODE + ".saveUserinfoApplyDis", "ShsettlSort："+shsettlByCode.getShsettlSort());
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
            // The company lookup runs after the quality update, so a member without a company has
            // its quality changed before "该登录者无公司" is returned.
            Map<String, Object> map2 = new HashMap<>();
            map2.put("tenantCode", tenantCode);
            map2.put("userinfoCode",userinfoCode1);
            SupQueryResult<OrgCompanyReDomain> orgQueryResult = this.orgCompanyServiceRepository.queryCompanyPage(map2);
            if(null==orgQueryResult || ListUtil.isEmpty(orgQueryResult.getList())) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "该登录者无公司");
            }
            // The first company returned for userinfoCode1 in the tenant receives the new
            // employee.
            String companyCode=orgQueryResult.getList().get(0).getCompanyCode();
			OrgEmployeeDomain orgEmployeeDomain=new OrgEmployeeDomain();
			orgEmployeeDomain.setEmployeeName(employeeName);
			orgEmployeeDomain.setEmployeeAddress(employeeAddress);
			orgEmployeeDomain.setCompanyCode(companyCode);
            orgEmployeeDomain.setTenantCode(tenantCode);
			this.orgEmployeeServiceRepository.saveEmployee(orgEmployeeDomain);

            String randomCode=RandomUtils.generateRandom(6,2);

            UmUserinfoReDomainBean umUserinfoReDomainBean = this.userServiceRepository.getUserinfoByCode(umUserReDomainBean.getUserPcode(), tenantCode);
            Map<String,Object> sMap = new HashMap<>();
            sMap.put("memberBcode", umUserReDomainBean.getUserPcode());
            sMap.put("shsettlCode", shsettlByCode.getShsettlCode());
            sMap.put("shsettlType", shsettlByCode.getShsettlType());
            sMap.put("tenantCode", tenantCode);
            SupQueryResult<ShShsettlUserReDomain> shsettlUserList = this.shShsettlUserServiceRepository.queryShsettlUserPage(sMap);
            if (null != shsettlUserList && !shsettlUserList.getList().isEmpty()) {
                ShShsettlUserReDomain shShsettlUserReDomain = shsettlUserList.getList().get(0);
                if(StringUtils.isBlank(shShsettlUserReDomain.getShsettlUserInvite())){
                    ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
                    BeanUtils.copyAllPropertys(shShsettlUserDomain, shShsettlUserReDomain);
                    //存邀请码
                    shShsettlUserDomain.setShsettlUserInvite(randomCode);
                    return  this.shShsettlUserServiceRepository.updateShsettlUser(shShsettlUserDomain);
                }
                // An existing binding with an invite code answers the user record, where the
                // first-level variant answers the member record.
                return new HtmlJsonReBean(umUserReDomainBean);
            }
            ShShsettlUserDomain shShsettlUserDomain = new ShShsettlUserDomain();
            shShsettlUserDomain.setShsettlCode(shsettlByCode.getShsettlCode());
            shShsettlUserDomain.setShsettlName(shsettlByCode.getShsettlName());
            shShsettlUserDomain.setMemberCode(shsettlByCode.getMemberCode());
            shShsettlUserDomain.setShsettlType(shsettlByCode.getShsettlType());
            shShsettlUserDomain.setMemberName(shsettlByCode.getMemberName());
            //存邀请码
            shShsettlUserDomain.setShsettlUserInvite(randomCode);
            shShsettlUserDomain.setMemberBname(umUserinfoReDomainBean.getUserinfoCompname());
            shShsettlUserDomain.setMemberBcode(umUserinfoReDomainBean.getUserinfoCode());
            shShsettlUserDomain.setTenantCode(tenantCode);
            return  this.shShsettlUserServiceRepository.saveShsettlUser(shShsettlUserDomain);
    }

    @RequestMapping(value = "queryUserinfoapplyPageForPlat.json", name = "资质申请列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageForPlat(HttpServletRequest request) {
        // Lists applications of type 0 only, put after the null guard so it always applies.
        Map<String, Object> map = this.assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        map.put("userinfoapplyType", 0);
        return this.userServiceRepository.queryUserinfoapplyPage(map);
    }

    /**
     * Turns the JSON into an application, fills it from the session's member record and saves it
     * with the given type and quality. A null type becomes 0.
     */
    private HtmlJsonReBean saveUserinfoapplyByUser(HttpServletRequest request, String applyJson, Integer userinfoapplyType,
                                                   MemQua qualityCode) {
        if (StringUtils.isBlank(applyJson) || null == qualityCode) {
            this.logger.error(CODE + ".saveUserinfoapplyByUser", "applyJson is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder()
            .getJsonToObject(applyJson, UmUserinfoapplyDomain.class);
        UserSession userSession = getUserSession(request);
        if (null == umUserinfoapplyDomain || null == userSession) {
            this.logger.error(CODE + ".saveUserinfoapplyByUser.umUserinfoapplyDomain", "param is null");

            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoReDomainBean userinfoByCode =
            this.userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), userSession.getTenantCode());
        if (null == userinfoByCode) {
            this.logger.error(CODE + ".saveUserinfoapplyByUser.userinfoByCode", "userinfoByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The qualification list from the JSON is kept aside before the copy and put back after
        // it, so member-record values cannot replace the submitted entries.
        List<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaList = umUserinfoapplyDomain.getUmUserinfoapplyQuaList();
        try {
            BeanUtils.copyAllPropertysNotNull(umUserinfoapplyDomain, userinfoByCode);
        } catch (Exception e) {
            // copy failures are ignored; the apply data is saved as received
        }
        // New applications always start at dataState 0, whatever the JSON held.
        umUserinfoapplyDomain.setDataState(0);
        umUserinfoapplyDomain.setUmUserinfoapplyQuaList(umUserinfoapplyQuaList);
        // The role code is the one the tenant maps to this quality code.
        String roleCode = this.userBaseServiceRepository.getQualityCode(userSession.getTenantCode(), qualityCode.getCode());
        umUserinfoapplyDomain.setTenantCode(userSession.getTenantCode());
        if (null == userinfoapplyType) {
            userinfoapplyType = 0;
        }
        umUserinfoapplyDomain.setUserinfoapplyType(userinfoapplyType);
        umUserinfoapplyDomain.setQualityCode(qualityCode.getCode());
        umUserinfoapplyDomain.setQualityName(qualityCode.getName());
        umUserinfoapplyDomain.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyDomain.setRoleCode(roleCode);
        umUserinfoapplyDomain.setUserCode(userSession.getUserCode());
        return this.userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
    }

    //--------------------资质认证----------------------//
    @RequestMapping(value = "saveUserinfoapply.json", name = "新增竞价用户资质认证")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoapply(HttpServletRequest request, UmUserinfoapplyDomain umUserinfoapplyDomain) {
        // Submits a merchant application (type 1) for the session's member, filled from the member
        // record. The remark text becomes the value of a single qualification entry keyed
        // "userinfo_userinfoCert2Url".
        UserSession userSession = getUserSession(request);
        if (null == umUserinfoapplyDomain || null == userSession) {
            logger.error(CODE + ".saveUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        //获取当前登录用户信息
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), userSession.getTenantCode());
        // A missing member record ends with an error before any field is set.
        if (null != userinfo) {
            try {
                BeanUtils.copyAllPropertysNotNull(umUserinfoapplyDomain, userinfo);
            } catch (Exception e) {
            }
        } else {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        umUserinfoapplyDomain.setDataState(0);
        //获取商户资质的角色编码
        String roleCode = userBaseServiceRepository.getQualityCode(userSession.getTenantCode(), MemQua.MERCHANT.getCode());
        umUserinfoapplyDomain.setTenantCode(userSession.getTenantCode());
        umUserinfoapplyDomain.setUserinfoapplyType(1);
        umUserinfoapplyDomain.setQualityCode(MemQua.MERCHANT.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.MERCHANT.getName());
        umUserinfoapplyDomain.setUserinfoCode(userSession.getUserPcode());
        umUserinfoapplyDomain.setRoleCode(roleCode);
        umUserinfoapplyDomain.setUserCode(userSession.getUserCode());
        // The company name comes from the member record after the copy, so a name in the form is
        // replaced.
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
        // Parses paramStr and resubmits for the session's member; a null parse result or a missing
        // session is refused.
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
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
        // Registration path without a session: the member is whatever userinfoCode the JSON names,
        // which must be non-blank.
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            logger.error(CODE + ".saveUserinfoapplyForModify", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return saveUserinfoapplyCom(request, umUserinfoapplyDomain.getUserinfoCode(), umUserinfoapplyDomain);

    }

    /**
     * Turns a submitted application into a new record for member userinfoCode. Id and code are
     * cleared so the repository inserts rather than updates. The type is 0 when the member's
     * dataState is 2 and 2 otherwise, and quality and role follow the member's quality list.
     */
    private HtmlJsonReBean saveUserinfoapplyCom(HttpServletRequest request, String userinfoCode, UmUserinfoapplyDomain umUserinfoapplyDomain) {
        if (null == umUserinfoapplyDomain) {
            return null;
        }
        umUserinfoapplyDomain.setUserinfoapplyId(null);
        umUserinfoapplyDomain.setUserinfoapplyCode(null);
        String tenantCode = getTenantCode(request);
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        if (null == userinfo) {
            logger.error(CODE + ".saveUserinfoapplyCom", "userinfo is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        umUserinfoapplyDomain.setUserinfoType(userinfo.getUserinfoType());
        // The user is matched by the member's phone; without a match the userCode from the
        // submission stays.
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
        // A substring test: a quality list such as "buy,merchant" yields "merchant"; a blank or
        // merchant-free list yields "buy".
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

        // Each qualification entry's second value is set to the application type as text, for
        // example "0" or "2".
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
        // Returns the session member's first type-1 application; with none, a bean carrying the
        // text "暂无认证信息".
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
        // Same lookup for type "0" applications with quality "group".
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
        // Resubmits an application for the session user. The qualification list is replaced by one
        // entry holding the remark under "userinfo_userinfoCert2Url", so entries sent in the form
        // are dropped.
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "session is null");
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
        // Answers "true" when the session's member has a type "2" application still at dataState
        // "0", and "false" otherwise, as the bean's data string.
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
        // Approves through the common helper, moving the application to state 1 from expected
        // state 0.
        return updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 1, 0);
    }

    @RequestMapping(value = "updateUserinfoapplyDataState.json", name = "用户资质信息审核状态更新")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyDataState(HttpServletRequest request, Integer dataState, Integer oldDataState, Integer userinfoapplyId, String memo) {
        // The caller supplies both the new and the expected old state, so any transition the
        // helper accepts can be requested here.
        return updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, dataState, oldDataState);
    }

    @RequestMapping(value = "updateUserinfoapplyStateByUserinfoapplyId.json", name = "用户资质信息审核状态更新")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoapplyStateByUserinfoapplyId(HttpServletRequest request) {
        // Reviews an application and updates the member in one call. userinfoCode,
        // userinfoapplyId, userinfoId and dataState must be present; toString and parseInt fail on
        // a missing or non-numeric value.
        Map<String, Object> map = assemMapParam(request);
        String companyCode = (String) map.get("companyCode");
        String userinfoCode = map.get("userinfoCode").toString();
        Integer userinfoapplyId = Integer.parseInt(map.get("userinfoapplyId").toString());
        Integer userinfoId = Integer.parseInt(map.get("userinfoId").toString());
        String dataState = map.get("dataState").toString();
        String memo = (String) map.get("memo");
        String tenantCode = getTenantCode(request);
        UmUserinfoDomainBean umUserinfoDomainBean = new UmUserinfoDomainBean();
        umUserinfoDomainBean.setUserinfoCode(userinfoCode);
        umUserinfoDomainBean.setCompanyCode(companyCode);
        umUserinfoDomainBean.setTenantCode(tenantCode);
        umUserinfoDomainBean.setUserinfoId(userinfoId);
        // dataState "1" approves: userinfoType becomes 2 and the member's cityCode is matched
        // against channel names to fill the channel fields. Any other value rejects with state 2
        // and userinfoType 1.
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
            // The city code is used as the channel member name; the first matching channel
            // supplies channel code and name, and with no match the fields stay unset.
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
            // The application state changes before the member record; if that change fails the
            // member record is left as it was.
            HtmlJsonReBean htmlJsonReBean = updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 1, 0);
            if (!htmlJsonReBean.isSuccess()) {
                return htmlJsonReBean;
            }
            return userServiceRepository.updateUserinfoBean(umUserinfoDomainBean);
        } else {
            HtmlJsonReBean htmlJsonReBean = updateUserinfoapplyStateCommon(request, userinfoapplyId, memo, 2, 0);
            if (!htmlJsonReBean.isSuccess()) {
                return htmlJsonReBean;
            }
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
        // A null id returns null; otherwise the application is fetched by id.
        if (StringUtils.isBlank(userinfoapplyId)) {
            logger.error(CODE + ".getUserinfoapply", "param is null");
            return null;
        }
        return userServiceRepository.getUserinfoapply(userinfoapplyId);
    }

    @RequestMapping(value = "queryUserinfoapplyPage.json", name = "标准获取资质认证列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPage(HttpServletRequest request) {
        // Standard application page with order and fuzzy flags and no further scoping.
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
        // Uses queryUserinfoapplyPageNew with quality "buy"; the merchant variant below differs
        // only in the quality.
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        map.put("qualityCode", "buy");
        return userServiceRepository.queryUserinfoapplyPageNew(map);
    }

    @RequestMapping(value = { "queryUserinfoapplyPageForMerchant.json" }, name = "竞价获取卖家资质认证列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageForMerchant(HttpServletRequest request)
    {
        Map<String, Object> map = assemMapParam(request);
        if (null != map)
        {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        map.put("qualityCode", "merchant");
        return this.userServiceRepository.queryUserinfoapplyPageNew(map);
    }

    @RequestMapping(value = { "updateStateToApprove.json" }, name = "经销商用户资质提交认证待审核")
    @ResponseBody
    public HtmlJsonReBean updateStateToApprove(HttpServletRequest request, UmUserDomainBean umUserDomainBean)
    {
        // Adds a null check and delegates to updateStateToReApprove, which repeats it.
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
        // Resubmits dealer qualifications for the session's member. User, member and tenant codes
        // are overwritten from the session, the member record must exist, and the application
        // built by makeUpdateStateToReApprove is saved.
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
            // Error bean with a null message when the member record is missing.
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, null);
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = makeUpdateStateToReApprove(request, umUserinfoReDomainBean, umUserDomainBean, userSession);
        return this.userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
    }

    /**
     * Builds a dealer application from the member record plus the submitted bean. It starts as a
     * copy of the member record at dataState 0, then gets eight qualification entries, nine when a
     * third certificate URL is given.
     */
    private UmUserinfoapplyDomain makeUpdateStateToReApprove(HttpServletRequest request, UmUserinfoReDomainBean umUserinfoReDomainBean, UmUserDomainBean umUserDomainBean, UserSession userSession)
    {
        UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
        try
        {
            BeanUtils.copyAllPropertys(umUserinfoapplyDomain, umUserinfoReDomainBean);
        }
        catch (Exception localException){}
        umUserinfoapplyDomain.setDataState(0);
        // data state 2 means a first application, otherwise a change application
        if (2 == umUserinfoReDomainBean.getDataState()) {
            umUserinfoapplyDomain.setUserinfoapplyType(0);
        } else {
        	umUserinfoapplyDomain.setUserinfoapplyType(2);
        }
        umUserinfoapplyDomain.setUserinfoType(umUserDomainBean.getUserinfoType());
        umUserinfoapplyDomain.setUserCode(umUserDomainBean.getUserCode());
        umUserinfoapplyDomain.setUserinfoapplyUser(umUserDomainBean.getUserCode());
        umUserinfoapplyDomain.setUserinfoapplyUname(userSession.getUserName());
        umUserinfoapplyDomain.setQualityCode(MemQua.DEALER.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.DEALER.getName());
        umUserinfoapplyDomain.setUserNickname(userSession.getUserNickname());
        // The list is attached before entries are added; since the application holds the same list
        // object, every later add is seen through it.
        List<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaList = new ArrayList<>();
        umUserinfoapplyDomain.setUmUserinfoapplyQuaList(umUserinfoapplyQuaList);
        // The three image entries, like the optional fourth, carry second value "1"; the five text
        // entries below leave it unset.
        UmUserinfoapplyQuaDomain certUrlQua = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(certUrlQua);
        // Every entry repeats proapp code, tenant, session member code and company name so each
        // can be stored on its own.
        certUrlQua.setAppmanageIcode(getProappCode(request));
        certUrlQua.setTenantCode(getTenantCode(request));
        certUrlQua.setUserinfoCode(userSession.getUserPcode());
        certUrlQua.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        certUrlQua.setUserinfoapplyQuaKey("userinfo_userinfoCertUrl");
        certUrlQua.setUserinfoapplyQuaVaule1("1");
        certUrlQua.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCertUrl());
        UmUserinfoapplyQuaDomain cert1UrlQua = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(cert1UrlQua);
        cert1UrlQua.setAppmanageIcode(getProappCode(request));
        cert1UrlQua.setTenantCode(getTenantCode(request));
        cert1UrlQua.setUserinfoCode(userSession.getUserPcode());
        cert1UrlQua.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        cert1UrlQua.setUserinfoapplyQuaKey("userinfo_userinfoCert1Url");
        cert1UrlQua.setUserinfoapplyQuaVaule1("1");
        cert1UrlQua.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCert1Url());
        UmUserinfoapplyQuaDomain cert2UrlQua = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(cert2UrlQua);
        cert2UrlQua.setAppmanageIcode(getProappCode(request));
        cert2UrlQua.setTenantCode(getTenantCode(request));
        cert2UrlQua.setUserinfoCode(userSession.getUserPcode());
        cert2UrlQua.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        cert2UrlQua.setUserinfoapplyQuaVaule1("1");
        cert2UrlQua.setUserinfoapplyQuaKey("userinfo_userinfoCert2Url");
        cert2UrlQua.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCert2Url());
        UmUserinfoapplyQuaDomain certNoQua = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(certNoQua);
        certNoQua.setAppmanageIcode(getProappCode(request));
        certNoQua.setTenantCode(getTenantCode(request));
        certNoQua.setUserinfoCode(userSession.getUserPcode());
        certNoQua.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        certNoQua.setUserinfoapplyQuaKey("userinfo_userinfoCertNo");
        certNoQua.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCertNo());
        UmUserinfoapplyQuaDomain taunQua = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(taunQua);
        taunQua.setAppmanageIcode(getProappCode(request));
        taunQua.setTenantCode(getTenantCode(request));
        taunQua.setUserinfoCode(userSession.getUserPcode());
        taunQua.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        taunQua.setUserinfoapplyQuaKey("userinfo_userinfoTaun");
        taunQua.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoTaun());
        UmUserinfoapplyQuaDomain companyAddressQua = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(companyAddressQua);
        companyAddressQua.setAppmanageIcode(getProappCode(request));
        companyAddressQua.setTenantCode(getTenantCode(request));
        companyAddressQua.setUserinfoCode(userSession.getUserPcode());
        companyAddressQua.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        companyAddressQua.setUserinfoapplyQuaKey("userinfo_companyAddress");
        companyAddressQua.setUserinfoapplyQuaVaule(umUserDomainBean.getCompanyAddress());
        UmUserinfoapplyQuaDomain corpQua = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(corpQua);
        corpQua.setAppmanageIcode(getProappCode(request));
        corpQua.setTenantCode(getTenantCode(request));
        corpQua.setUserinfoCode(userSession.getUserPcode());
        corpQua.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        corpQua.setUserinfoapplyQuaKey("userinfo_userinfoCorp");
        corpQua.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCorp());
        UmUserinfoapplyQuaDomain coidQua = new UmUserinfoapplyQuaDomain();
        umUserinfoapplyQuaList.add(coidQua);
        coidQua.setAppmanageIcode(getProappCode(request));
        coidQua.setTenantCode(getTenantCode(request));
        coidQua.setUserinfoCode(userSession.getUserPcode());
        coidQua.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        coidQua.setUserinfoapplyQuaKey("userinfo_userinfoCoid");
        coidQua.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCoid());
        // The third certificate entry is added only when its URL is non-blank; otherwise the list
        // holds eight entries.
        if (StringUtils.isNotBlank(umUserDomainBean.getUserinfoCert3Url()))
        {
            UmUserinfoapplyQuaDomain cert3UrlQua = new UmUserinfoapplyQuaDomain();
            umUserinfoapplyQuaList.add(cert3UrlQua);
            cert3UrlQua.setAppmanageIcode(getProappCode(request));
            cert3UrlQua.setTenantCode(getTenantCode(request));
            cert3UrlQua.setUserinfoCode(userSession.getUserPcode());
            cert3UrlQua.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
            cert3UrlQua.setUserinfoapplyQuaKey("userinfo_userinfoCert3Url");
            cert3UrlQua.setUserinfoapplyQuaVaule1("1");
            cert3UrlQua.setUserinfoapplyQuaVaule(umUserDomainBean.getUserinfoCert3Url());
        }
        return umUserinfoapplyDomain;
    }

    @RequestMapping(value = { "updateUserinfoApplyToReApprove.json" }, name = "经销商用户资质重新提交审核（不更改userinfo状态）")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoApplyToReApprove(HttpServletRequest request, UmUserDomainBean umUserDomainBean)
    {
        // Same build as updateStateToReApprove, saved through saveUserinfoapplyNotUpdateUserinfo
        // instead of saveUserinfoapply.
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
        // JSON variant: the bean is parsed from paramStr, codes are overwritten from the session,
        // and the repository's updateStateToReApprove does the rest without
        // makeUpdateStateToReApprove.
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserDomainBean.class);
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
        // The tenant is the caller's argument, not the request's, so the auction blacklist flow
        // can resolve members of several tenants.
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
        // Blacklists the members in userinfoCodeList with one remark. Codes are split on commas,
        // "A,B" giving two records, and each code is resolved in the request tenant. One unknown
        // code aborts the whole batch before anything is saved.
        Map<String, Object> param = assemMapParam(request);
        if ((null == param.get("userinfoCodeList")) || (null == param.get("userinfoblakRemark")))
        {
            this.logger.error(CODE + ".updateToJoinBlacklistS", "params is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "params is null");
        }
        String[] infoCodeSplit = param.get("userinfoCodeList").toString().split(",");
        List<UmUserinfoblakDomain> umUserinfoblakDomainList = new ArrayList<>();
        UserSession session = getUserSession(request);
        if (null == session) {
            this.logger.error(CODE + ".updateToJoinBlacklistS", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }
        // The blacklisting member is recorded as the session user's code and name.
        String memberCode = session.getUserCode();
        String memberName = session.getUserName();
        for (int i = 0; i < infoCodeSplit.length; i++)
        {
            UmUserinfoblakDomain umUserinfoblakDomain = new UmUserinfoblakDomain();
            umUserinfoblakDomain.setUserinfoCode(infoCodeSplit[i]);
            UmUserinfoReDomainBean userinfo = getUserinfoByInfoCodeToB(request, infoCodeSplit[i],getTenantCode(request));
            if (null == userinfo) {
                this.logger.error(CODE + ".updateToJoinBlacklistS", "userinfo is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userinfo is null");
            }
            // Records from this mapping always have type "0".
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
        // All records go to the repository in a single call.
        return this.userServiceRepository.updateToJoinBlacklisCommon(umUserinfoblakDomainList);
    }

	/**
	 * 用户加入黑名单
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "updateToJoinBlacklistA.json", name = "用户加入黑名单（竞价）")
	@ResponseBody
	public HtmlJsonReBean updateToJoinBlacklistA(HttpServletRequest request){
		// Auction variant: codes and tenant codes arrive as parallel comma lists, for example
		// "A,B" with "T1,T2", and must be the same length. An optional end time and a per-merchant
		// fan-out for type "2" are supported.
		Map<String, Object> param = assemMapParam(request);
		if (null == param.get("userinfoCodeList") || null == param.get("userinfoblakRemark") || null == param.get("userinfoblakType") || null == param.get("tenantCodeList")) {
			logger.error(CODE + ".updateToJoinBlacklistA", "params is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"params is null");
		}
		String[] infoCodeSplit = param.get("userinfoCodeList").toString().split(",");
		String[] tenantCodeSplit = param.get("tenantCodeList").toString().split(",");
		List<UmUserinfoblakDomain> umUserinfoblakDomainList = new ArrayList<>();
		UserSession session = getUserSession(request);
		if (null == session) {
			logger.error(CODE + ".updateToJoinBlacklistA", "userSession is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"userSession is null");
		}
		String memberCode = session.getUserCode();
		String memberName = session.getUserName();
		// A length mismatch ends the request before any member is resolved.
		if (tenantCodeSplit.length != infoCodeSplit.length){
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"params is not complete!");
		}
		for (int i = 0; i < infoCodeSplit.length; i++) {
			UmUserinfoReDomainBean userinfo = getUserinfoByInfoCodeToB(request, infoCodeSplit[i], tenantCodeSplit[i]);
			if (null == userinfo) {
				logger.error(CODE + ".updateToJoinBlacklistA", "userinfo is null");
				return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"userinfo is null");
			}
			UmUserinfoblakDomain umUserinfoblakDomain = new UmUserinfoblakDomain();
			umUserinfoblakDomain.setUserinfoCode(infoCodeSplit[i]);
			umUserinfoblakDomain.setUserinfoblakType(param.get("userinfoblakType").toString());
			umUserinfoblakDomain.setUserinfoCompname(userinfo.getUserinfoCompname());
			umUserinfoblakDomain.setUserinfoType(userinfo.getUserinfoType());
			umUserinfoblakDomain.setUserinfoPhone(userinfo.getUserinfoPhone());
			umUserinfoblakDomain.setUserCode(userinfo.getUserCode());
			umUserinfoblakDomain.setUserinfoblakRemark(param.get("userinfoblakRemark").toString());
			umUserinfoblakDomain.setMemberCode(memberCode);
			umUserinfoblakDomain.setMemberName(memberName);
			umUserinfoblakDomain.setTenantCode(userinfo.getTenantCode());
			// The end time arrives as epoch milliseconds; formatting it with "yyyy-MM-dd HH:mm:ss"
			// and parsing it back drops the milliseconds, so a value ending in 789 ms is stored at
			// the whole second. A non-numeric value makes new Long throw, and a parse failure
			// leaves the end time null.
			if (null != param.get("userinfoblakEdate") && StringUtils.isNotBlank(param.get("userinfoblakEdate").toString())) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String sDate = format.format(new Long(param.get("userinfoblakEdate").toString()));
				Date blakEdate = null;
				try {
					blakEdate = format.parse(sDate);
				} catch (ParseException e) {
					logger.error(CODE + ".updateToJoinBlacklistA", "format.parse" + e);
				}
				umUserinfoblakDomain.setUserinfoblakEdate(blakEdate);
			}
			// Type "2" produces one record per memberSname/memberScode pair: names "x,y" with
			// codes "1,2" give two records for each member, and lists of different lengths abort.
			if("2".equals(param.get("userinfoblakType").toString())){
				if (null == param.get("memberSname") || null == param.get("memberScode")) {
					return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"params is not complete!");
				}
				String[] nameSplit = param.get("memberSname").toString().split(",");
				String[] codeSplit = param.get("memberScode").toString().split(",");
				if (nameSplit.length != codeSplit.length){
					return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"params is not complete!");
				}
				for (int k = 0; k < nameSplit.length; k++) {
					umUserinfoblakDomain.setMemberSname(nameSplit[k]);
					umUserinfoblakDomain.setMemberScode(codeSplit[k]);
					// The same domain object is changed for each pair, so a copy is stored; adding
					// the object itself would leave every entry holding the last pair.
					UmUserinfoblakDomain umUserinfoblakDomainNew = new UmUserinfoblakDomain();
					try {
						BeanUtils.copyAllPropertys(umUserinfoblakDomainNew,umUserinfoblakDomain);
					} catch (Exception e) {
						logger.error(CODE + ".updateToJoinBlacklistA", "format.parse" + e);
						return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"copy Userinfoblak.Property failure!");
					}
					umUserinfoblakDomainList.add(umUserinfoblakDomainNew);
				}
			}else{
				umUserinfoblakDomainList.add(umUserinfoblakDomain);
			}
		}
		return userServiceRepository.updateToJoinBlacklisCommon(umUserinfoblakDomainList);
	}

	@RequestMapping(value = "updateToRemoveBlacklist.json",name = "解除黑名单")
	@ResponseBody
	public HtmlJsonReBean updateToRemoveBlacklist(HttpServletRequest request,String userinfoblakIdList){
		// Passes the comma-separated id string unchanged to the repository after checking for a
		// session and non-blank input.
		UserSession userSession = getUserSession(request);
		if(null == userSession){
			logger.error(CODE + ".updateToRemoveBlacklist", "userSession is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"userSession is null");
		}
		if(StringUtils.isBlank(userinfoblakIdList)){
			logger.error(CODE + ".updateToRemoveBlacklist", "userinfoblakIdList is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"userinfoblakIdList is null");
		}
		return userServiceRepository.updateToRemoveBlacklist(userinfoblakIdList);
	}

	/**
	 * 新增群组（竞价）
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "saveGroupByAG.json", name = "群组新增(竞价)")
	@ResponseBody
	public HtmlJsonReBean saveGroupByAG(HttpServletRequest request, UmGroupDomain umGroupDomain) {
		// Auction group: groupType defaults to "1" only when the form left it blank; saveGroup
		// from the base class stores it.
		if(null == umGroupDomain){
			logger.error(CODE + ".saveGroupByAG", "umGroupReDomain is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"umGroupReDomain is null");
		}
		if(StringUtils.isBlank(umGroupDomain.getGroupType())) {
			umGroupDomain.setGroupType("1");
		}
		return saveGroup(request, umGroupDomain);
	}

	/**
	 * 新增群组(分销)
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "saveGroupByDis.json", name = "群组新增(分销商)")
	@ResponseBody
	public HtmlJsonReBean saveGroupByDis(HttpServletRequest request, UmGroupDomain umGroupDomain) {
		// Unlike saveGroupByAG, a type sent in the form is always overwritten before saveGroup
		// stores the group.
		if (null == umGroupDomain) {
			logger.error(CODE + ".saveGroupByAG", "umGroupReDomain is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umGroupReDomain is null");
		}
		umGroupDomain.setGroupType("2");// 群组类型为"2"，分销商群组
		return saveGroup(request, umGroupDomain);
	}

	/**
	 * 删除群组(竞价)
	 *
	 * @param request
	 * @param groupCode
	 * @return
	 */
	@RequestMapping(value = "deleteGroupUserByGroupCode.json", name = "群组用户删除(竞价)")
	@ResponseBody
	public HtmlJsonReBean deleteGroupUserByGroupCode(HttpServletRequest request, String groupCode){
		// Deletes the group with this code in the request tenant; its entries are not checked
		// here, unlike deleteGroupUserByGroupCodeStr, which refuses a group that still has
		// entries.
		if(StringUtils.isBlank(groupCode)){
			logger.error(CODE + ".deleteGroupUserByGroupCode", "groupCode is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"groupCode is null");
		}
		String tenantCode = getTenantCode(request);
		UmGroupReDomain group = umGroupServiceRepository.getGroupByCode(tenantCode, groupCode);
		return umGroupServiceRepository.deleteGroup(group.getGroupId());
	}

	/**
	 * 群组修改(竞价)
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "updateGroupByAG.json", name = "修改群组(竞价)")
	@ResponseBody
	public HtmlJsonReBean updateGroupByAG(HttpServletRequest request, UmGroupDomain umGroupDomain) {
		// Both update mappings share updateGroup from the base class and differ only in their
		// names.
		return updateGroup(request, umGroupDomain);
	}

	/**
	 * 群组修改(分销商)
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "updateGroupByDis.json", name = "修改群组(经销商)")
	@ResponseBody
	public HtmlJsonReBean updateGroupByDis(HttpServletRequest request, UmGroupDomain umGroupDomain) {
		return updateGroup(request, umGroupDomain);
	}

	/**
	 * 群组用户移除(竞价)
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "removeGroupUserByAG.json", name = "群组用户移除(竞价)")
	@ResponseBody
	public HtmlJsonReBean removeGroupUserByAG(HttpServletRequest request, String userinfoCode, String groupCode) {
		// Removes one member from a group in the request tenant; both codes are required.
		if (StringUtils.isBlank(groupCode) || StringUtils.isBlank(userinfoCode)) {
			logger.error(CODE + ".removeGroupUserByAG", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null");
		}
		String tenantCode = getTenantCode(request);
		return umGroupServiceRepository.removeGroupUserByAG(userinfoCode, groupCode, tenantCode);
	}

	/**
	 * 群组用户批量移除
	 * @param request
	 * @param userinfoCodes
	 * @param groupCode
	 * @return
	 */
	@RequestMapping(value = "removeBatchGroupUserByAG.json", name = "群组用户批量移除")
	@ResponseBody
	public HtmlJsonReBean removeBatchGroupUserByAG(HttpServletRequest request, String userinfoCodes, String groupCode) {
		// Codes are split on commas, so "A,B" removes A and then B. Each removal's answer is not
		// inspected, and the method ends with an empty success bean.
		if (StringUtils.isBlank(groupCode) || StringUtils.isBlank(userinfoCodes)) {
			logger.error(CODE + ".removeGroupUserByAG", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null");
		}
		String tenantCode = getTenantCode(request);
		String[] s = userinfoCodes.split(",");
		if (null != s && s.length > 0) {
			for (String userinfoCode : s) {
				umGroupServiceRepository.removeGroupUserByAG(userinfoCode, groupCode, tenantCode);
			}
		}
		return new HtmlJsonReBean();
	}

	/**
	 * 查询分组会员列表
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserinfoPageByGroup.json", name = "查询分组会员列表")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByGroup(HttpServletRequest request, String groupCode) {
		// Both group-member mappings share queryUserinfoPageByGroupCode from the base class.
		return queryUserinfoPageByGroupCode(request, groupCode);
	}

	/**
	 * 查询分组会员列表（分销商）
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserinfoPageByDisGroup.json", name = "查询分组会员列表（分销商）")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPageByDisGroup(HttpServletRequest request, String groupCode) {
		return queryUserinfoPageByGroupCode(request, groupCode);
	}

	/**
	 * 查询买家群组列表（竞价）
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryGroupPageByAG.json", name = "查询买家群组列表(竞价)")
	@ResponseBody
	public SupQueryResult<UmGroupReDomain> queryGroupPageByAG(HttpServletRequest request) {
		// Buyer groups use exact matching and groupType "0" regardless of the request.
		Map<String, Object> param = assemMapParam(request);
		param.put("order", true);
		param.put("fuzzy", false);
		param.put("groupType", "0");// 竞价-买家群组类型为"0"
		return umGroupServiceRepository.queryGroupPage(param);
	}

	/**
	 * 查询买家群组列表（经销商）
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryGroupPageByDis.json", name = "查询群组列表（分销商）")
	@ResponseBody
	public SupQueryResult<UmGroupReDomain> queryGroupPageByDis(HttpServletRequest request) {
		// Distributor groups allow fuzzy matching, unlike the auction group lists.
		Map<String, Object> param = assemMapParam(request);
		param.put("order", true);
		param.put("fuzzy", true);
		param.put("groupType", "2");// 分销-买家群组类型为"2"
		return umGroupServiceRepository.queryGroupPage(param);
	}

	/**
	 * 查询卖家群组列表（竞价）
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryMerchantGroupPageByAG.json", name = "查询卖家群组列表(竞价)")
	@ResponseBody
	public SupQueryResult<UmGroupReDomain> queryMerchantGroupPageByAG(HttpServletRequest request) {
		// Seller groups use groupType "1" with exact matching.
		Map<String, Object> param = assemMapParam(request);
		param.put("order", true);
		param.put("fuzzy", false);
		param.put("groupType", "1");// 竞价-卖家群组类型为"1"
		return umGroupServiceRepository.queryGroupPage(param);
	}

	@RequestMapping(value = "queryGroupPageBySCodeForAt.json", name = "查询群组列表--竞价查询")
	@ResponseBody
	public SupQueryResult<UmGroupReDomain> queryGroupPageBySCodeForAt(HttpServletRequest request) {
		// Lists groups by owning member: a non-blank memberCode parameter is used as memberScode,
		// otherwise the session's userPcode. Without a session it returns null.
		Map<String, Object> param = assemMapParam(request);
		UserSession userSession = getUserSession(request);
		if (userSession == null) {
			return null;
		}
		if (StringUtils.isNotBlank((String)param.get("memberCode"))) {
			param.put("memberScode", param.get("memberCode"));
		}  else {
			param.put("memberScode", userSession.getUserPcode());
		}
		param.put("order", true);
		param.put("fuzzy", true);
		return umGroupServiceRepository.queryGroupPage(param);
	}

	@RequestMapping(value = "queryGroupPageBySCodeForPaasAt.json", name = "查询群组列表--平台竞价查询")
	@ResponseBody
	public SupQueryResult<UmGroupReDomain> queryGroupPageBySCodeForPaasAt(HttpServletRequest request) {
		// Platform list with order and fuzzy flags; the presence of a "groups" key turns fuzzy
		// matching off by removing the flag.
		Map<String, Object> param = assemMapParam(request);
		UserSession userSession = getUserSession(request);
		if (userSession == null) {
			return null;
		}
		param.put("order", true);
		param.put("fuzzy", true);
		if (param.containsKey("groups")) {
			param.remove("fuzzy");
		}
		return umGroupServiceRepository.queryGroupPage(param);
	}

	@RequestMapping(value = "queryGroupPageBySCodeForUm.json", name = "查询群组列表--免审核查询")
	@ResponseBody
	public SupQueryResult<UmGroupListReDomain> queryGroupPageBySCodeForUm(HttpServletRequest request,String userinfoCodeStr) {
		// An optional JSON array of userinfo codes, such as ["A","B"], is parsed and put into the
		// query under userinfoCodeStr only when non-empty, replacing any value under that key.
		List<String> userinfoCodes  = new ArrayList<>();
		if(StringUtils.isNotBlank(userinfoCodeStr)){
			userinfoCodes = JsonUtil.buildNormalBinder().getJsonToList(userinfoCodeStr, String.class);
		}

		Map<String, Object> param = assemMapParam(request);
		param.put("order", true);
		param.put("fuzzy", true);
		if(ListUtil.isNotEmpty(userinfoCodes)){
			param.put("userinfoCodeStr", userinfoCodes);
		}

		return umGroupServiceRepository.queryGroupListPage(param);
	}

	@RequestMapping(value = "queryGroupPageToCity.json", name = "城市分组查询")
	@ResponseBody
	public SupQueryResult<UmGroupReDomain> queryGroupPageToCity(HttpServletRequest request) {
		// Lists groups and attaches each group's list entries, such as the cities added by
		// saveGroupListToCity. Groups without entries keep their list unset.
		Map<String, Object> param = assemMapParam(request);
		//查询可用的列表
		if(null != param){
			param.put("order", true);
			param.put("fuzzy", true);
		}
		SupQueryResult<UmGroupReDomain>  queryResult = umGroupServiceRepository.queryGroupPage(param);
		if(null != queryResult && !ListUtil.isEmpty(queryResult.getList())){
			// One map is reused; groupCode is overwritten per group so each query sees only that
			// group's entries.
			Map<String,Object> map = new HashMap<>();
			map.put("tenantCode",getTenantCode(request));
			for (UmGroupReDomain queryRe : queryResult.getList()) {
				map.put("groupCode",queryRe.getGroupCode());
				SupQueryResult<UmGroupListReDomain> queryResult1 = umGroupServiceRepository.queryGroupListPage(map);
				if(null != queryResult1 && !ListUtil.isEmpty(queryResult1.getList())){
					List<UmGroupListDomain> umGroupListDomains = new ArrayList<>();
					umGroupListDomains.addAll(queryResult1.getList());
					queryRe.setUmGroupListDomainList(umGroupListDomains);
				}
			}
			return queryResult;
		}else{
			return queryResult;
		}
	}

	/**
	 * Adds cities to an area group. areaIds is a JSON array of areas; for each one a tenant-level
	 * province copy with perganaCode "2" is ensured, then an area copy and a group entry are
	 * created when the area has no copy yet. An area already copied is skipped.
	 */
	@RequestMapping(value = "saveGroupListToCity.json", name = "地区分组新增城市")
	@ResponseBody
	public HtmlJsonReBean saveGroupListToCity(HttpServletRequest request, String areaIds, String groupCode) {
		if(StringUtils.isBlank(areaIds) || StringUtils.isBlank(groupCode)){
			logger.error(CODE + ".saveGroupByAG", "areaIds is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null");
		}

		UmGroupReDomain umGroupReDomain = umGroupServiceRepository.getGroupByCode(getTenantCode(request),groupCode);
		if (null == umGroupReDomain) {
			logger.error(CODE + ".saveGroupByAG", "umGroupReDomain is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "该分组不存在");
		}

		List<BsAreaDomain> bsAreaReDomainList = JsonUtil.buildNonDefaultBinder().getJsonToList(areaIds, BsAreaDomain.class);
		for(BsAreaDomain bsAreaReDomain:bsAreaReDomainList){
			BsAreaReDomain area = bsAreaServiceRepository.getArea(bsAreaReDomain.getAreaId());
			// An unknown area id ends the loop; areas earlier in the list keep their copies.
			if(null == area){
				return new HtmlJsonReBean("未选择该城市");
			}
			Map<String,Object> param = new HashMap<>();
			param.put("tenantCode", getTenantCode(request));
			param.put("provinceCode",area.getProvinceCode());
			param.put("perganaCode","2");
			SupQueryResult<BsProvinceReDomain> bsProvinceReDomain = bsProvinceServiceRepository.queryProvincePage(param);
			logger.error(CODE + ".saveAreaByTenantCode.bsProvinceReDomainSupQueryResult", JsonUtil.buildNonDefaultBinder().toJson(bsProvinceReDomain));
			// An existing province copy means there is nothing to create, so this branch is empty.
			if(null != bsProvinceReDomain && !ListUtil.isEmpty(bsProvinceReDomain.getList())){
			}else{
				/**省*/
				param.put("perganaCode","1");
				// Falls back to the province row with perganaCode "1" and saves a copy with id
				// cleared, level "2" and the group code in appmanageIcode; deleteGroupListToCity
				// later finds it by that code.
				SupQueryResult<BsProvinceReDomain> bsProvinceReDo = bsProvinceServiceRepository.queryProvincePage(param);
				if(null == bsProvinceReDo || ListUtil.isEmpty(bsProvinceReDo.getList())){
					return new HtmlJsonReBean("未选择该省");
				}
				BsProvinceReDomain newBsProvinceReDomain = bsProvinceReDo.getList().get(0);
				newBsProvinceReDomain.setTenantCode(getTenantCode(request));
				newBsProvinceReDomain.setProvinceId(null);/**id*/
				newBsProvinceReDomain.setPerganaCode("2");/**级别 */
				newBsProvinceReDomain.setAppmanageIcode(groupCode);
				bsProvinceServiceRepository.saveProvince(newBsProvinceReDomain);
			}

			Map<String,Object> par = new HashMap<>();
			par.put("tenantCode", getTenantCode(request));
			par.put("areaCode",area.getAreaCode());
			par.put("appmanageIcode","2");
			// Area copies are marked with appmanageIcode "2" and carry the group code in
			// areaRemark.
			SupQueryResult<BsAreaReDomain> bsAreaReDomain1 = bsAreaServiceRepository.queryAreaPage(par);
			if(null == bsAreaReDomain1 || ListUtil.isEmpty(bsAreaReDomain1.getList())){
				area.setAreaId(null);
				area.setTenantCode(getTenantCode(request));
				area.setAppmanageIcode("2");
				area.setAreaRemark(groupCode);/**关联用户分组*/
				bsAreaServiceRepository.saveArea(area);

				// Each new city becomes a group entry whose member code and name are the area's.
				UmGroupListDomain umGroupListDomain = new UmGroupListDomain();
				umGroupListDomain.setGroupCode(groupCode);
				umGroupListDomain.setTenantCode(getTenantCode(request));
				umGroupListDomain.setGroupName(umGroupReDomain.getGroupName());
				umGroupListDomain.setMemberName(area.getAreaName());
				umGroupListDomain.setMemberCode(area.getAreaCode());
				umGroupServiceRepository.saveGroupList(umGroupListDomain);
			}
		}
		return new HtmlJsonReBean();
	}

	/**
	 * Removes cities from an area group; each entry of areaIds must carry areaId, areaCode and
	 * provinceCode. For each area the area row is deleted first, then its group entries, then the
	 * province copy once no area of that province remains in the group. The first failure stops
	 * the loop; earlier removals stay.
	 */
	@RequestMapping(value = "deleteGroupListToCity.json", name = "地区分组移除城市")
	@ResponseBody
	public HtmlJsonReBean deleteGroupListToCity(HttpServletRequest request, String areaIds, String groupCode){
		if(StringUtils.isBlank(areaIds) || StringUtils.isBlank(groupCode)){
			logger.error(CODE + ".deleteGroupListToCity", "areaIds is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null");
		}

		UmGroupReDomain umGroupReDomain = umGroupServiceRepository.getGroupByCode(getTenantCode(request),groupCode);
		if (null == umGroupReDomain) {
			logger.error(CODE + ".deleteGroupListToCity", "umGroupReDomain is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "该分组不存在");
		}

		List<BsAreaDomain> bsAreaReDomainList = JsonUtil.buildNonDefaultBinder().getJsonToList(areaIds, BsAreaDomain.class);
		for(BsAreaDomain bsAreaReDomain:bsAreaReDomainList){
			HtmlJsonReBean htmlJsonRe = bsAreaServiceRepository.deleteArea(bsAreaReDomain.getAreaId());
			if(null != htmlJsonRe && !"error".equals(htmlJsonRe.getSysRecode())){
				Map<String,Object> map = new HashMap<>();
				map.put("tenantCode",getTenantCode(request));
				// Entries are matched by member code and tenant without a group code.
				map.put("memberCode",bsAreaReDomain.getAreaCode());
				SupQueryResult<UmGroupListReDomain> supQueryResult = umGroupServiceRepository.queryGroupListPage(map);

				if(null!= supQueryResult && !ListUtil.isEmpty(supQueryResult.getList())){
					for(UmGroupListReDomain umGroupListReDomain:supQueryResult.getList()){
						HtmlJsonReBean htmlJsonReBean = umGroupServiceRepository.deleteGroupList(umGroupListReDomain.getGroupListId());
						if(null == htmlJsonReBean || "error".equals(htmlJsonReBean.getSysRecode())){
							logger.error(CODE + ".deleteGroupListToCity", "htmlJsonReBean is null");
							return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "移除城市失败");
						}

					}

					Map<String,Object> paramMap = new HashMap<>();
					paramMap.put("tenantCode",getTenantCode(request));
					paramMap.put("provinceCode",bsAreaReDomain.getProvinceCode());
					paramMap.put("areaRemark",groupCode);
					paramMap.put("appmanageIcode","2");
					// Runs after the area row is deleted, so an empty result means the province
					// has no remaining cities in this group.
					List<BsAreaReDomain> areaList = bsAreaServiceRepository.queryAreaList(paramMap);
					if(ListUtil.isEmpty(areaList)){
						paramMap.remove("areaRemark");
						paramMap.remove("appmanageIcode");
						paramMap.put("perganaCode","2");
						// Switches to the province copy's markers: perganaCode "2" and the group
						// code stored in appmanageIcode by saveGroupListToCity.
						paramMap.put("appmanageIcode",groupCode);
						SupQueryResult<BsProvinceReDomain>  supQueryResult1 = bsProvinceServiceRepository.queryProvincePage(paramMap);
						if(null != supQueryResult1 && ListUtil.isNotEmpty(supQueryResult1.getList())){
							bsProvinceServiceRepository.deleteProvince(supQueryResult1.getList().get(0).getProvinceId());
						}
					}
				}else {
					// An area with no group entries is answered as "该分组城市不存在", although its area
					// row has already been deleted at this point.
					logger.error(CODE + ".deleteGroupListToCity", "supQueryResult is null");
					return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"该分组城市不存在");
				}
			}else {
				logger.error(CODE + ".deleteGroupListToCity", "htmlJsonRe is null");
				return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"移除城市失败！");
			}
		}
		return new HtmlJsonReBean();
	}

	@RequestMapping(value = "queryUserinfoblakPage.json", name = "查询黑名单列表(竞价)")
	@ResponseBody
	public SupQueryResult<UmUserinfoblakReDomain> queryUserinfoblakPage(HttpServletRequest request){
		// Blacklist page filtered to dataState "0" with exact matching; the fuzzy variant below
		// differs only in the fuzzy flag.
		Map<String, Object> param = assemMapParam(request);
		param.put("order", true);
		param.put("fuzzy",false);
		param.put("dataState","0");
		logger.error("param+++",JsonUtil.buildNonDefaultBinder().toJson(param));
		return userServiceRepository.queryUserinfoblakPage(param);
	}

	@RequestMapping(value = "queryUserinfoblakPageByfuzzy.json", name = "查询黑名单列表  模糊")
	@ResponseBody
	public SupQueryResult<UmUserinfoblakReDomain> queryUserinfoblakPageByfuzzy(HttpServletRequest request){
		Map<String, Object> param = assemMapParam(request);
		param.put("order", true);
		param.put("fuzzy",true);
		param.put("dataState","0");
		return userServiceRepository.queryUserinfoblakPage(param);
	}

	@RequestMapping(value = "queryUserinfoblakPageByMem.json", name = "查询当前用户黑名单记录列表(竞价)")
	@ResponseBody
	public  SupQueryResult<UmUserinfoblakReDomain> queryUserinfoblakPageByMem(HttpServletRequest request, String userinfoCode) {
		// Lists a member's blacklist records with dataState "-1"; the member is the userinfoCode
		// parameter.
		Map<String, Object> param = assemMapParam(request);
		param.put("dataState","-1");
		param.put("userinfoCode",userinfoCode);
		param.put("order", true);
		param.put("fuzzy",false);
		return userServiceRepository.queryUserinfoblakPage(param);
	}

	@RequestMapping(value = "saveBatchUserListGroupByAG.json", name = "批量新增群成员(竞价)")
	@ResponseBody
	public HtmlJsonReBean saveBatchUserListGroupByAG(HttpServletRequest request,String paramStr){
		// Both batch mappings share saveBatchUserListGroup.
		return saveBatchUserListGroup(request,paramStr);
	}

	@RequestMapping(value = "saveBatchUserListGroupByDis.json", name = "批量新增群成员(分销商)")
	@ResponseBody
	public HtmlJsonReBean saveBatchUserListGroupByDis(HttpServletRequest request,String paramStr){
		return saveBatchUserListGroup(request,paramStr);
	}

	/**
	 * Adds members to groups from a JSON list of member records, each naming its group by groupId.
	 * Entries without a groupId are skipped, members already in their group are skipped, and an
	 * unknown group or a failed save stops the batch with earlier saves kept.
	 */
	private HtmlJsonReBean saveBatchUserListGroup(HttpServletRequest request,String paramStr){
		if(null == paramStr){
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "paramStr is null");
		}

		List<UmUserinfoReDomain> umUserinfoDomainList = JsonUtil.buildNormalBinder().getJsonToList(paramStr, UmUserinfoReDomain.class);

		if(ListUtil.isEmpty(umUserinfoDomainList)){
			logger.error(CODE + ".saveBatchUserGroupByAG", "umUserinfoDomainList is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserinfoDomainList is null");
		}

		UserSession session = this.getUserSession(request);

		// One map is reused; groupCode and userinfoCode are overwritten per entry before each
		// membership check.
		Map<String,Object> param = new HashMap<>();

		for(UmUserinfoDomain umUserinfoDomain:umUserinfoDomainList){
			if(StringUtils.isBlank(umUserinfoDomain.getGroupId())){
				continue;
			}
			UmGroupReDomain group = umGroupServiceRepository.getGroup(Integer.valueOf(umUserinfoDomain.getGroupId()));
			if(null == group){
				return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "所属分组 is null");
			}
			param.put("groupCode",group.getGroupCode());
			param.put("userinfoCode",umUserinfoDomain.getUserinfoCode());
			SupQueryResult<UmGroupListReDomain> umGroupListReDomainSupQueryResult = umGroupServiceRepository.queryGroupListPage(param);
			if(ListUtil.isNotEmpty(umGroupListReDomainSupQueryResult.getList())){
				continue;
			}

			UmGroupListDomain umGroupListDomain = new UmGroupListDomain();

			// The entry records the session user as the one who added it, and copies group type
			// and sort from the group.
			umGroupListDomain.setUserCode(session.getUserCode());
			umGroupListDomain.setUserName(session.getUserName());
			umGroupListDomain.setUserinfoCode(umUserinfoDomain.getUserinfoCode());
			umGroupListDomain.setUserinfoCompname(umUserinfoDomain.getUserinfoCompname());
			umGroupListDomain.setUserinfoPhone(umUserinfoDomain.getUserinfoPhone());
			umGroupListDomain.setUserinfoType(umUserinfoDomain.getUserinfoType());
			umGroupListDomain.setTenantCode(getTenantCode(request));
			umGroupListDomain.setGroupCode(group.getGroupCode());
			umGroupListDomain.setGroupName(group.getGroupName());
			umGroupListDomain.setGroupType(group.getGroupType());
			umGroupListDomain.setGroupSort(group.getGroupSort());
			try {
				umGroupServiceRepository.saveGroupList(umGroupListDomain);
			} catch (Exception e) {
				logger.error(CODE + ".saveBatchUserGroupByAG" + e);
				return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "操作失败");
			}
		}
		return new HtmlJsonReBean("操作成功");
	}

	@RequestMapping(value = "getQualityByMemberCode.json", name = "根据当前登录者查询资质信息")
	@ResponseBody
	public HtmlJsonReBean getQualityByMemberCode(HttpServletRequest request){
		UserSession userSession = getUserSession(request);
		if(null == userSession){
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
		}
		String memberCode = userSession.getUserPcode();
		String tenantCode = getTenantCode(request);
		UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(memberCode,tenantCode);
		if("merchant".equals(userinfoByCode.getUserinfoQuality())){
			return new HtmlJsonReBean(0);/**卖家资质*/
		}else if("plat".equals(userinfoByCode.getUserinfoQuality())){
			return new HtmlJsonReBean(1);
		}else if("busB2B".equals(userinfoByCode.getUserinfoQuality())){
			return new HtmlJsonReBean(1);
		}else if("busB2C".equals(userinfoByCode.getUserinfoQuality())){
			return new HtmlJsonReBean(1);
		}else if("busBBC".equals(userinfoByCode.getUserinfoQuality())){
			return new HtmlJsonReBean(1);
		}
		return new HtmlJsonReBean(0);
	}

	@RequestMapping(value = "queryUserinfoForAt.json", name = "查询所有卖家信息")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoForAt(HttpServletRequest request,String userinfoCodeStr) {
		// Lists merchant members, optionally limited to a JSON array of codes. The raw
		// userinfoCodeStr is removed from the query and the parsed list is passed as
		// userinfoCodes.
		List<String> userinfoCodes  = new ArrayList<String>();
		if(StringUtils.isNotBlank(userinfoCodeStr)){
			userinfoCodes = JsonUtil.buildNormalBinder().getJsonToList(userinfoCodeStr,String.class);
		}
		Map<String, Object> param = assemMapParam(request);
		param.remove("userinfoCodeStr");
		param.put("order", true);
		param.put("fuzzy",true);
		param.put("userinfoQuality","merchant");
		if (ListUtil.isNotEmpty(userinfoCodes)) {
			param.put("userinfoCodes", userinfoCodes);
		}
		return userServiceRepository.queryUserinfoPage(param);
	}

	@RequestMapping(value = "queryUserinfoAndVd.json", name = "查询所有用户账户信息展示")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoAndVd(HttpServletRequest request) {
		// Balance view built by queryUserinfoVdComForAt.
		return queryUserinfoVdComForAt(request);
	}

	@RequestMapping(value = "queryUserinfoJifenVd.json", name = "查询所有用户积分账户信息展示")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoJifenVd(HttpServletRequest request) {
		// "03" is a non-blank ftype, so the points account is summed instead of the balance.
		return queryUserinfoVdCom(request, "03");
	}

    /**
     *  查询用户账户金额排序
     *   根据范围查询账户 最大值 最小值 计算
     */
    private SupQueryResult<UmUserinfoReDomainBean> queryUserinfoVdCom(HttpServletRequest request, String ftype) {
        // Pages members and attaches account sums. With fundType and an amount bound but no sum
        // bound, members are first found through their accounts. Sums are then added per member, a
        // startSumVd/endSumVd range filters them, and a blank ftype sorts the list.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            // Ordering is requested only for a non-blank ftype; fuzzy matching is always set.
            if (StringUtils.isNotBlank(ftype))
                param.put("order", true);
            // 商家 用户编码模糊查询
            param.put("fuzzy", true);
        }
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult = null;
        String tenantCode = getTenantCode(request);
        boolean queryByVd = true;
        // queryByVd is true when any of the four range parameters is present.
        if (null == param.get("startSumVd") && null == param.get("endSumVd") && null == param.get("startFaccountAmount") && null == param.get("endFaccountAmount")) {
            queryByVd = false;
        }
        BigDecimal startSumVd = null;
        BigDecimal endSumVd = null;
        Map<String, Object> mapstr = new HashMap<String, Object>();
        mapstr.put("tenantCode", tenantCode);
        mapstr.put("order", true);// 排序
        VdFaccountInfo faccountOuter = null;
        if (null != param.get("startSumVd")) {
            startSumVd = new BigDecimal(param.get("startSumVd").toString());
        }
        if (null != param.get("endSumVd")) {
            endSumVd = new BigDecimal(param.get("endSumVd").toString());
        }
        // The account path needs fundType, some amount bound and no sum bound; with a sum bound
        // the filtering happens after the sums are computed instead.
        if (null != param.get("fundType") && queryByVd && null == startSumVd && null == endSumVd) {
            mapstr.put("fundType", param.get("fundType").toString());
            // 设置参数
            if (null != param.get("startFaccountAmount")) {
                BigDecimal startFaccountAmount = new BigDecimal(param.get("startFaccountAmount").toString());
                // A start amount of zero or below is dropped, so "0" behaves like no lower bound
                // while "50" is kept.
                if (startFaccountAmount.compareTo(BigDecimal.ZERO) > 0) {
                    mapstr.put("startFaccountAmount", startFaccountAmount);
                }
            }
            if (null != param.get("endFaccountAmount")) {
                mapstr.put("endFaccountAmount", new BigDecimal(param.get("endFaccountAmount").toString()));
            }
            SupQueryResult<VdFaccountOuterSubsetReDomain> vdFaccountOuterSubsetResult = vdFaccountOuterServiceRepository.queryFaccountOuterSubsetPage(mapstr);
            // No matching account returns null rather than an empty page.
            if (ListUtil.isEmpty(vdFaccountOuterSubsetResult.getList())) {
                return null;
            }
            String memberCodeStr = "";
            for (VdFaccountOuterSubsetReDomain vdFaccountOuterSubset : vdFaccountOuterSubsetResult.getList()) {
                // The shared map is changed per account: faccountOuterNo is set and fundType
                // removed, so from the first pass on the amount bounds stay but fundType does not.
                mapstr.put("faccountOuterNo", vdFaccountOuterSubset.getFaccountOuterNo());
                mapstr.put("tenantCode", tenantCode);
                mapstr.remove("fundType");
                SupQueryResult<VdFaccountInfo> vdFaccountInfoSupQueryResult = vdFaccountOuterServiceRepository.queryFaccountOuterPage(mapstr);
                faccountOuter = ListUtil.isEmpty(vdFaccountInfoSupQueryResult.getList()) ? null : vdFaccountInfoSupQueryResult.getList().get(0);
                if (null == faccountOuter) {
                    continue;
                }
                // Builds a comma list: merchants M1 and M2 give "M1,M2"; accounts without an outer
                // record are skipped.
                if (StringUtils.isNotBlank(memberCodeStr)) {
                    memberCodeStr += ",";
                }
                memberCodeStr += faccountOuter.getMerchantCode();
            }
            param.put("userinfoCode", memberCodeStr);
            umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);
        } else {
            umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);
        }
        // An empty member page also returns null, so callers must handle null.
        if (null == umUserinfoReDomainBeanSupQueryResult || ListUtil.isEmpty(umUserinfoReDomainBeanSupQueryResult.getList())) {
            return null;
        }
        SupQueryResult<UmUserinfoReDomainBean> userInfoBasicResultCom = changeUserInfoBasicResultCom(umUserinfoReDomainBeanSupQueryResult, ftype);
        // Filtering comes after the sums are attached because it compares those sums.
        filterSumVd(userInfoBasicResultCom, startSumVd, endSumVd, ftype);
        if (StringUtils.isBlank(ftype)) {
            assert userInfoBasicResultCom != null;
            if (ListUtil.isNotEmpty(userInfoBasicResultCom.getList())) {
                List<UmUserinfoReDomainBean> list = userInfoBasicResultCom.getList();
                // Sorting relies on UmUserinfoReDomainBean's natural ordering.
                Collections.sort(list);
                userInfoBasicResultCom.setRows(list);
            }
        }
        return userInfoBasicResultCom;
    }

    /**
     * Variant used by queryUserinfoAndVd: no order flag, account numbers and merchant codes are
     * de-duplicated, merchants are fetched with one queryFaccountOuterPageNew call, and the result
     * is always sorted.
     */
    private SupQueryResult<UmUserinfoReDomainBean> queryUserinfoVdComForAt(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            // 商家 用户编码模糊查询
            param.put("fuzzy", true);
        }
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult = null;
        String tenantCode = getTenantCode(request);
        boolean queryByVd = true;
        if (null == param.get("startSumVd") && null == param.get("endSumVd") && null == param.get("startFaccountAmount") && null == param.get("endFaccountAmount")) {
            queryByVd = false;
        }
        BigDecimal startSumVd = null;
        BigDecimal endSumVd = null;
        Map<String, Object> mapstr = new HashMap<String, Object>();
        mapstr.put("tenantCode", tenantCode);
        mapstr.put("order", true);
        VdFaccountInfo faccountOuter = null;
        if (null != param.get("startSumVd")) {
            startSumVd = new BigDecimal(param.get("startSumVd").toString());
        }
        if (null != param.get("endSumVd")) {
            endSumVd = new BigDecimal(param.get("endSumVd").toString());
        }
        if (null != param.get("fundType") && queryByVd && null == startSumVd && null == endSumVd) {
            mapstr.put("fundType", param.get("fundType").toString());
            // 设置参数
            if (null != param.get("startFaccountAmount")) {
                BigDecimal startFaccountAmount = new BigDecimal(param.get("startFaccountAmount").toString());
                if (startFaccountAmount.compareTo(BigDecimal.ZERO) > 0) {
                    mapstr.put("startFaccountAmount", startFaccountAmount);
                }
            }
            if (null != param.get("endFaccountAmount")) {
                mapstr.put("endFaccountAmount", new BigDecimal(param.get("endFaccountAmount").toString()));
            }
            // 查询子类
            SupQueryResult<VdFaccountOuterSubsetReDomain> vdFaccountOuterSubsetResult = vdFaccountOuterServiceRepository.queryFaccountOuterSubsetPage(mapstr);
            if (ListUtil.isEmpty(vdFaccountOuterSubsetResult.getList())) {
                return null;
            }
            // 遍历accountOuterCode下的账户编号
            List<String> tempList = new ArrayList<>();
            // Numbers N1, N1, N2 become "N1,N2"; the order of first appearance is kept.
            for (VdFaccountOuterSubsetReDomain vdFaccountOuterSubset : vdFaccountOuterSubsetResult.getList()) {
                if (!tempList.contains(vdFaccountOuterSubset.getFaccountOuterNo())) {
                    tempList.add(vdFaccountOuterSubset.getFaccountOuterNo());
                }
            }
            String faccountOuterNo = "";
            for (String s : tempList) {
                if (StringUtils.isBlank(faccountOuterNo)) {
                    faccountOuterNo += s;
                } else {
                    faccountOuterNo += "," + s;
                }
            }
            // 根据账户编号查询对应商户列表
            HashMap<String, Object> parMap = new HashMap<>();
            parMap.put("faccountOuterNo", faccountOuterNo);
            parMap.put("tenantCode", tenantCode);
            parMap.put("fuzzy", true);
            parMap.remove("fundType");
            SupQueryResult<VdFaccountOuterDomain> vdFaccountOuterQueryResult = vdFaccountOuterServiceRepository.queryFaccountOuterPageNew(parMap);
            // 将商户编号拼接 去重
            String memberCodeStr = "";
            // tempList is cleared and reused for merchant codes.
            tempList.clear();
            for (VdFaccountOuterDomain vdFaccountOuter : vdFaccountOuterQueryResult.getList()) {
                if (null == vdFaccountOuter) {
                    continue;
                }
                if (tempList.contains(vdFaccountOuter.getMerchantCode())) {
                    continue;
                }
                tempList.add(vdFaccountOuter.getMerchantCode());
            }
            for (String s : tempList) {
                if (StringUtils.isBlank(memberCodeStr)) {
                    memberCodeStr += s;
                } else {
                    memberCodeStr += "," + s;
                }
            }
            param.put("userinfoCode", memberCodeStr);
            param.put("tenantCode", tenantCode);
            umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);

        } else {
            umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);
        }
        if (null == umUserinfoReDomainBeanSupQueryResult || ListUtil.isEmpty(umUserinfoReDomainBeanSupQueryResult.getList())) {
            return null;
        }
        // A null ftype means balance sums, not points.
        SupQueryResult<UmUserinfoReDomainBean> userInfoBasicResultCom = changeUserInfoBasicResultCom(umUserinfoReDomainBeanSupQueryResult, null);
        filterSumVd(userInfoBasicResultCom, startSumVd, endSumVd, null);
        assert userInfoBasicResultCom != null;
        if (ListUtil.isNotEmpty(userInfoBasicResultCom.getList())) {
            List<UmUserinfoReDomainBean> list = userInfoBasicResultCom.getList();
            Collections.sort(list);
            userInfoBasicResultCom.setRows(list);
        }
        return userInfoBasicResultCom;
    }

    /**
     * 只保留账户金额(ftype有值时为积分)在 startSumVd 与 endSumVd 之间的用户
     */
    private void filterSumVd(SupQueryResult<UmUserinfoReDomainBean> result, BigDecimal startSumVd, BigDecimal endSumVd, String ftype) {
        // Nothing is filtered when neither bound is given. Bounds are inclusive and a member
        // without a sum is dropped: with 100 to 500, sums 100 and 500 stay while 99.99 and 500.01
        // go. The total is reset to the filtered count.
        if (null == result || (null == startSumVd && null == endSumVd)) {
            return;
        }
        List<UmUserinfoReDomainBean> list = new ArrayList<>();
        for (UmUserinfoReDomainBean umUserinfoReDomainBean : result.getList()) {
            BigDecimal sum = StringUtils.isBlank(ftype) ? umUserinfoReDomainBean.getVdSum() : umUserinfoReDomainBean.getVdjifenSum();
            if (null != sum && (null == startSumVd || sum.compareTo(startSumVd) >= 0) && (null == endSumVd || sum.compareTo(endSumVd) <= 0)) {
                list.add(umUserinfoReDomainBean);
            }
        }
        result.setList(list);
        result.setTotal(list.size());
    }

    /**
     * Attaches account sums to each member in place. The account type codes depend on the first
     * character of the member code: "2" gives 201, 202 and 203, anything else 101, 102 and 103.
     * Members lacking the needed accounts stay in the list without sums.
     */
    private SupQueryResult<UmUserinfoReDomainBean> changeUserInfoBasicResultCom(SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult, String ftype) {
        // An empty page yields null.
        if (ListUtil.isEmpty(umUserinfoReDomainBeanSupQueryResult.getList())) {
            return null;
        }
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
        for (UmUserinfoReDomainBean umUserinfoReDomainBean : umUserinfoReDomainBeanSupQueryResult.getList()) {
            memberCode = umUserinfoReDomainBean.getUserinfoCode();
            type = memberCode.substring(0, 1);
            basic = "101";
            frozen = "102";
            jifen = "103";
            if ("2".equals(type)) {
                basic = "201";
                frozen = "202";
                jifen = "203";
            }
            tenantCode = umUserinfoReDomainBean.getTenantCode();
            vd = getVd(memberCode, tenantCode, null);
            if (MapUtil.isNotEmpty(vd)) {
                if (StringUtils.isBlank(ftype)) {
                    // Balance mode needs both the basic and the frozen account, each with a
                    // non-empty subset list.
                    if (null == vd.get(basic) || null == vd.get(frozen)) {
                        continue;
                    }
                    basics = vd.get(basic).getSubsetList();
                    frozens = vd.get(frozen).getSubsetList();
                    if (ListUtil.isEmpty(basics) || ListUtil.isEmpty(frozens)) {
                        continue;
                    }
                    //基本金额
                    BigDecimal vdSum = new BigDecimal(0);
                    //冻结金额
                    BigDecimal frozenSum = new BigDecimal(0);
                    // 可用余额 = 基本资金 + 冻结资金
                    for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain : basics) {
                        // Only fund type "01" counts in the basic account and "02" in the frozen
                        // one: basic amounts 50 and 20 with a frozen 30 give vdSum 100 and
                        // vdFrozenSum 30.
                        if ("01".equals(vdFaccountOuterSubsetDomain.getFundType())) {
                            if (null != vdFaccountOuterSubsetDomain.getFaccountAmount()) {
                                vdSum = vdSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                            }
                        }
                    }
                    for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain : frozens) {
                        if ("02".equals(vdFaccountOuterSubsetDomain.getFundType())) {
                            if (null != vdFaccountOuterSubsetDomain.getFaccountAmount()) {
                                vdSum = vdSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                                frozenSum = frozenSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                            }

                        }
                    }
                    umUserinfoReDomainBean.setVdSum(vdSum);
                    umUserinfoReDomainBean.setVdFaccountInfoMap(vd);
                    // 设置 冻结资金
                    umUserinfoReDomainBean.setVdFrozenSum(frozenSum);
                } else {
                    // Points mode uses only the third account type and sums its "01" entries into
                    // vdjifenSum.
                    if (null == vd.get(jifen)) {
                        continue;
                    }
                    jifens = vd.get(jifen).getSubsetList();
                    if (ListUtil.isEmpty(jifens)) {
                        continue;
                    }
                    //基本金额
                    BigDecimal vdSum = new BigDecimal(0);
                    for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain : jifens) {
                        if ("01".equals(vdFaccountOuterSubsetDomain.getFundType())) {
                            if (null != vdFaccountOuterSubsetDomain.getFaccountAmount()) {
                                vdSum = vdSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                            }
                        }
                    }
                    umUserinfoReDomainBean.setVdjifenSum(vdSum);
                    umUserinfoReDomainBean.setVdFaccountInfoMap(vd);
                }
            }
        }
        // The same result object is returned; its beans were changed in place.
        return umUserinfoReDomainBeanSupQueryResult;
    }

    /**
     * 获取vd账户
     */
    private Map<String, VdFaccountInfo> getVd(String memberCode, String tenantCode, String faccountType) {
        // Keys the member's accounts by account type; with two accounts of one type the later one
        // wins. An empty map comes back when none exist.
        List<VdFaccountInfo> vdList = vdFaccountServiceRepository.queryOuterFaccount(memberCode, faccountType, tenantCode);
        Map<String, VdFaccountInfo> account = new HashMap<String, VdFaccountInfo>();
        if (null != vdList && !vdList.isEmpty()) {
            for (VdFaccountInfo v : vdList) {
                account.put(v.getFaccountType(), v);
            }
        }
        return account;
    }

    /**
     * 查询当前登录者账户信息展示
     */
    @RequestMapping(value = "getUserinfoAndVd.json", name = "查询当前登录者账户信息展示")
    public @ResponseBody
    UmUserinfoReDomainBean getUserinfoAndVd(HttpServletRequest request) {
        // Uses the session's tenant code, where most endpoints use the request's.
        UserSession userSession = getUserSession(request);
        String userinfoCode = userSession.getUserPcode();
        String tenantCode = userSession.getTenantCode();
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        return getVdByUser(umUserinfoReDomainBean);
    }

    /**
     * 查询目标账户信息展示
     */
    @RequestMapping(value = "getOtherUserinfoAndVd.json", name = "查询目标账户信息展示")
    public @ResponseBody
    UmUserinfoReDomainBean getOtherUserinfoAndVd(HttpServletRequest request, String userinfoCode, String tenantCode) {
        // Both codes must be non-empty; otherwise null.
        if (!StringUtils.isEmpty(userinfoCode) && !StringUtils.isEmpty(tenantCode)) {
            UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
            return getVdByUser(umUserinfoReDomainBean);
        }
        return null;
    }

    /**
     * Adds basic and frozen sums to a member record. A member with no accounts is returned
     * unchanged, but one missing either account or having an empty subset list yields null. Basic
     * 80 in "01" and frozen 20 in "02" give vdBasicSum 80 and vdFrozenSum 20; vdSum is not set
     * here.
     */
    private UmUserinfoReDomainBean getVdByUser(UmUserinfoReDomainBean umUserinfoReDomainBean) {
        if (null == umUserinfoReDomainBean) {
            return null;
        }
        String memberCode = umUserinfoReDomainBean.getUserinfoCode();
        String type = memberCode.substring(0, 1);
        String basic = "101";
        String frozen = "102";
        if ("2".equals(type)) {
            basic = "201";
            frozen = "202";
        }
        Map<String, VdFaccountInfo> vd = getVd(memberCode, umUserinfoReDomainBean.getTenantCode(), null);
        if (MapUtil.isNotEmpty(vd)) {
            if (null == vd.get(basic) || null == vd.get(frozen)) {
                return null;
            }
            List<VdFaccountOuterSubsetDomain> basics = vd.get(basic).getSubsetList();
            List<VdFaccountOuterSubsetDomain> frozens = vd.get(frozen).getSubsetList();
            //基本金额
            BigDecimal vdbasicsSum = new BigDecimal(0);
            //冻结金额
            BigDecimal vdfrozensSum = new BigDecimal(0);
            if (ListUtil.isEmpty(basics) || ListUtil.isEmpty(frozens)) {
                return null;
            }
            for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain : basics) {
                if ("01".equals(vdFaccountOuterSubsetDomain.getFundType()) && null != vdFaccountOuterSubsetDomain.getFaccountAmount()) {
                    vdbasicsSum = vdbasicsSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                }
            }
            for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain : frozens) {
                if ("02".equals(vdFaccountOuterSubsetDomain.getFundType()) && null != vdFaccountOuterSubsetDomain.getFaccountAmount()) {
                    vdfrozensSum = vdfrozensSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                }
            }
            umUserinfoReDomainBean.setVdBasicSum(vdbasicsSum);
            umUserinfoReDomainBean.setVdFaccountInfoMap(vd);
            umUserinfoReDomainBean.setVdFrozenSum(vdfrozensSum);
        }
        return umUserinfoReDomainBean;
    }

    /**
     * Sums all accounts matching the request's query: fund type "01" into basic, "02" into frozen,
     * and both into the total. Amounts 10 and 20 of type "01" with 5 of type "02" give 30, 5 and
     * 35.
     */
    @RequestMapping(value = "queryAllUserinfoVd.json", name = "查询所有用户账户资金")
    public @ResponseBody
    UmUserinfoReDomainBean queryAllUserinfoVd(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
        }
        // 基本金额
        BigDecimal vdBasicSum = new BigDecimal(0);
        // 冻结资金
        BigDecimal vdFrozenSum = new BigDecimal(0);
        // 总余额
        BigDecimal vdSum = new BigDecimal(0);
        // 统计基本资金
        param.put("fundType", "01");
        SupQueryResult<VdFaccountOuterSubsetReDomain> vdFaccountOuterSubsetResult = vdFaccountOuterServiceRepository.queryFaccountOuterSubsetPage(param);
        if (ListUtil.isNotEmpty(vdFaccountOuterSubsetResult.getList())) {
            List<VdFaccountOuterSubsetReDomain> basics = vdFaccountOuterSubsetResult.getList();
            for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain : basics) {
                if (null != vdFaccountOuterSubsetDomain.getFaccountAmount()) {
                    vdSum = vdSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                    vdBasicSum = vdBasicSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                }
            }
        }
        // 统计冻结资金
        param.put("fundType", "02");
        // Same map with fundType swapped, so both queries share every other filter.
        vdFaccountOuterSubsetResult = vdFaccountOuterServiceRepository.queryFaccountOuterSubsetPage(param);
        if (ListUtil.isNotEmpty(vdFaccountOuterSubsetResult.getList())) {
            List<VdFaccountOuterSubsetReDomain> frozens = vdFaccountOuterSubsetResult.getList();
            for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain : frozens) {
                if (null != vdFaccountOuterSubsetDomain.getFaccountAmount()) {
                    vdSum = vdSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                    vdFrozenSum = vdFrozenSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                }
            }
        }

        UmUserinfoReDomainBean umUserinfoReDomainBeanDt = new UmUserinfoReDomainBean();
        umUserinfoReDomainBeanDt.setVdBasicSum(vdBasicSum);
        umUserinfoReDomainBeanDt.setVdFrozenSum(vdFrozenSum);
        umUserinfoReDomainBeanDt.setVdSum(vdSum);

        return umUserinfoReDomainBeanDt;
    }

    /**
     * 重新提交审核
     */
    @RequestMapping(value = "updateStateToReApproveByCom.json", name = "竞价用户资质重新提交审核")
    public @ResponseBody
    HtmlJsonReBean updateStateToReApproveByCom(HttpServletRequest request, UmUserDomainBean umUserDomainBean) {
        // Passes the bean to the repository as sent; unlike updateStateToReApproveByJson, no codes
        // are taken from the session.
        if (null == umUserDomainBean) {
            logger.error(CODE + ".updateStateToApprove", "umUserDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserDomainBean is null");
        }
        return userServiceRepository.updateStateToReApprove(umUserDomainBean);
    }

    @RequestMapping(value = "getUserinfoSaveNewBigData.json", name = "新增会员数据查看-根据日期")
    @ResponseBody
    public List<UmUserinfoDataReDomin> getUserinfoSaveNewBigData(HttpServletRequest request) {
        // The three statistics endpoints pass the request map through and return null only when it
        // is null.
        Map<String, Object> params = assemMapParam(request);
        if (null == params) {
            return null;
        }
        return userServiceRepository.queryUserinfoSaveNewBigData(params);
    }

    @RequestMapping(value = "queryUserinfoProvinceBigData.json", name = "会员地区分布数据查看")
    @ResponseBody
    public List<UmUserinfoDataReDomin> queryUserinfoProvinceBigData(HttpServletRequest request) {
        Map<String, Object> params = assemMapParam(request);
        if (null == params) {
            return null;
        }
        return userServiceRepository.queryUserinfoProvinceBigData(params);
    }

    @RequestMapping(value = "queryUserinfoLevelBigData.json", name = "会员等级数据查看")
    @ResponseBody
    public List<UmUserinfoDataReDomin> queryUserinfoLevelBigData(HttpServletRequest request) {
        Map<String, Object> params = assemMapParam(request);
        if (null == params) {
            return null;
        }
        return userServiceRepository.queryUserinfoLevelBigData(params);
    }

    /**
     * Writes member balances as an .xls workbook to the response and then returns a success bean.
     * Rows come from queryUserinfoVdCom with a blank ftype, so the same filters and sorting as the
     * balance list apply.
     */
    @RequestMapping(value = "saveUserinfoAndVdExcel.json", name = "导出所有用户账户信息展示")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoAndVdExcel(HttpServletRequest request, HttpServletResponse response) {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet("会员保证金明细");
        // Default row height is in twentieths of a point: 20 × 25.6 = 512, that is 25.6 points;
        // columns default to 25 characters.
        sheet.setDefaultRowHeight((short) (20 * 25.6));
        sheet.setDefaultColumnWidth(25);
        HSSFRow row = sheet.createRow(0);
        HSSFCellStyle style = wb.createCellStyle();
        HSSFFont font = wb.createFont();
        font.setFontName("宋体");
        font.setFontHeightInPoints((short) 14);
        style.setFont(font);
        // Seven header cells in column order: company, phone, total, frozen, available, type and
        // update time.
        HSSFCell cell = row.createCell(0);
        cell.setCellValue("公司名称");
        cell.setCellStyle(style);
        cell = row.createCell(1);
        cell.setCellValue("手机号");
        cell.setCellStyle(style);
        cell = row.createCell(2);
        cell.setCellValue("保证金总额");
        cell.setCellStyle(style);
        cell = row.createCell(3);
        cell.setCellValue("冻结金额");
        cell.setCellStyle(style);
        cell = row.createCell(4);
        cell.setCellValue("可用金额");
        cell.setCellStyle(style);
        cell = row.createCell(5);
        cell.setCellValue("类型");
        cell.setCellStyle(style);
        cell = row.createCell(6);
        cell.setCellValue("更新时间");
        cell.setCellStyle(style);
        // 查询数据
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainResult = queryUserinfoVdCom(request, null);
        // Row index; the header is row 0, so members start at row 1.
        int i = 0;
        UmUserinfoReDomainBean umUserinfoBean = null;
        //保证金类型
        String vdType= "";
        //日期格式
        HSSFCellStyle hssfCellStyleDate = wb.createCellStyle();
        HSSFDataFormat df = wb.createDataFormat();
        hssfCellStyleDate.setDataFormat(df.getFormat("yyyy-MM-dd HH:mm:ss"));
        hssfCellStyleDate.setFont(font);
        for (Iterator<UmUserinfoReDomainBean> iterator = umUserinfoReDomainResult.getList().iterator();
             iterator.hasNext(); ) {
            umUserinfoBean = iterator.next();
            i++;
            // Members whose quality contains "merchant" are labelled as holding both buyer and
            // seller deposits, all others buyer only.
            if(StringUtils.isNotBlank(umUserinfoBean.getUserinfoQuality()) && umUserinfoBean.getUserinfoQuality().contains("merchant")){
                vdType= "买家保证金，卖家保证金";
            }else{
                vdType= "买家保证金";
            }
            row = sheet.createRow(i);
            HSSFCell cell10 = row.createCell(0);
            HSSFCell cell11 = row.createCell(1);
            HSSFCell cell12 = row.createCell(2);
            HSSFCell cell13 = row.createCell(3);
            HSSFCell cell14 = row.createCell(4);
            HSSFCell cell15 = row.createCell(5);
            HSSFCell cell16 = row.createCell(6);
            cell10.setCellValue(umUserinfoBean.getUserinfoCompname());
            cell11.setCellValue(umUserinfoBean.getUserinfoPhone());
            // Null or zero sums are written as 0.
            cell12.setCellValue(null != umUserinfoBean.getVdSum() && umUserinfoBean.getVdSum().compareTo(new BigDecimal(0)) != 0 ? umUserinfoBean.getVdSum().doubleValue() : 0);
            cell13.setCellValue(null != umUserinfoBean.getVdFrozenSum() && umUserinfoBean.getVdFrozenSum().compareTo(new BigDecimal(0)) != 0 ? umUserinfoBean.getVdFrozenSum().doubleValue() : 0);
            if(null != umUserinfoBean.getVdSum()){
                // Available = total − frozen, rounded half-up to two places: total 150.255 with
                // frozen 50 gives 100.26. A missing frozen sum counts as zero, and the value is
                // written back to the bean before the cell reads it.
                BigDecimal vdBasicSum =  umUserinfoBean.getVdSum().subtract(null==umUserinfoBean.getVdFrozenSum()?BigDecimal.ZERO:umUserinfoBean.getVdFrozenSum()).setScale(2, BigDecimal.ROUND_HALF_UP);
                umUserinfoBean.setVdBasicSum(vdBasicSum);
            }
            cell14.setCellValue(null != umUserinfoBean.getVdBasicSum() && umUserinfoBean.getVdBasicSum().compareTo(new BigDecimal(0)) != 0 ? umUserinfoBean.getVdBasicSum().doubleValue() : 0);
            cell15.setCellValue(vdType);
            // DateUtil.dateToDate formats to the pattern, and the cell takes the date style.
            cell16.setCellValue(DateUtil.dateToDate(umUserinfoBean.getGmtModified(), "yyyy-MM-dd HH:mm:ss"));
            cell10.setCellStyle(style);
            cell11.setCellStyle(style);
            cell12.setCellStyle(style);
            cell13.setCellStyle(style);
            cell14.setCellStyle(style);
            cell15.setCellStyle(style);
            cell16.setCellStyle(hssfCellStyleDate);
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = simpleDateFormat.format(new Date());
            // The file name carries today's date as yyyy-MM-dd; the headers mark the body as an
            // Excel attachment.
            String filename = "导出结果(" + dateStr + ").xls";
            response.setHeader("Content-Type", "application/vnd.ms-excel;charset=UTF-8");
            response.setHeader("Content-Disposition", "attachment;filename=" + filename);
            OutputStream out = response.getOutputStream();
            wb.write(out);
            out.close();
        } catch (IOException e) {
            // An IOException while writing is logged and the method still returns the success
            // bean.
            logger.error(CODE + ".saveUserinfoAndVdExcel.json", e);
        }
        return new HtmlJsonReBean("操作成功");
    }

    @RequestMapping(value = "updateUCode.json", name = "生成用户码")
    @ResponseBody
    public HtmlJsonReBean updateUCode(HttpServletRequest request) {
        // Asks the repository to generate a user code for the session's member, passing null as
        // the first argument.
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }
        String userinfoCode = userSession.getUserPcode();
        String tenantCode = getTenantCode(request);
        return userServiceRepository.updateUserUcode(null, userinfoCode, tenantCode);
    }

    @RequestMapping(value = "queryUserApplyPageByToAudit.json", name = "平台查询待审核资质分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserApplyPageByToAudit(HttpServletRequest request) {
        // Pending-review list: dataState 4 with no parent-code restriction.
        return queryUserOtherPage(request, null, 4);
    }

    /**
     * Public helper: member page filtered by parent code, request tenant and dataState, returning
     * null without a session member code. A null parent code is still put into the map.
     */
    public SupQueryResult<UmUserinfoReDomainBean> queryUserOtherPage(HttpServletRequest request, String userinfoParentCode, Integer dataState) {
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserApplyPageByToAudit", "userSession is null");
            return null;
        }
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoParentCode", userinfoParentCode);
            param.put("tenantCode", getTenantCode(request));
            param.put("dataState", dataState);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * Checks that a tax number is unused: it scans qualification entries keyed
     * "userinfo_userinfoTaun" and answers false on an exact match, true otherwise, so "A1" gives
     * false when an entry holds "A1".
     */
    @RequestMapping(value = "queryDutyParagraphCheck.json", name = "校验税号")
    @ResponseBody
    public HtmlJsonReBean queryDutyParagraphCheck(HttpServletRequest request, String dutyParagraph) {
        if (StringUtils.isBlank(dutyParagraph)) {
            return new HtmlJsonReBean("error", "dutyParagraph is null");
        }
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoapplyQuaKey", "userinfo_userinfoTaun");
        SupQueryResult<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaDomainSupQueryResult = userServiceRepository.queryUserinfoapplyQuaPage(param);
        if (ListUtil.isEmpty(umUserinfoapplyQuaDomainSupQueryResult.getList())) {
            // With no entries at all the number counts as free.
            return new HtmlJsonReBean(true);
        }
        Boolean flag = true;
        for (UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain : umUserinfoapplyQuaDomainSupQueryResult.getList()) {
            if (dutyParagraph.equals(umUserinfoapplyQuaDomain.getUserinfoapplyQuaVaule())) {
                flag = false;
                break;
            }
        }
        return new HtmlJsonReBean(flag);
    }

    @RequestMapping(value = "queryUserPageSecond.json", name = "平台查询自己用户分页列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryUserPageSecond(HttpServletRequest request) {
        // Same session scoping as queryUserPage, but logs a missing session before returning null.
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".queryUserPageSecond", "userSession is null");
            return null;
        }
        String userPcode = userSession.getUserPcode();
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userPcode", userPcode);
        }
        return userServiceRepository.queryUserPage(param);
    }

    @RequestMapping(value = "deleteUserserviceStr.json", name = "删除用户")
    @ResponseBody
    public HtmlJsonReBean deleteUserserviceStr(String userId) {
        // Another alias of deleteUserser with only the blank-id check.
        return deleteUserser(userId);
    }

    @RequestMapping(value = "queryUserAdminPageStr.json", name = "查询当前用户操作员列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryUserAdminPageStr(HttpServletRequest request) {
        // Same as queryUserAdminPage.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        String userPcode = getMerchantCode(request);
        param.put("userPcode", userPcode);
        return userServiceRepository.queryUserPage(param);
    }

 @RequestMapping(value = "updateUserserviceStateStr.json", name = "更新用户状态")
    @ResponseBody
    public HtmlJsonReBean updateUserserviceStateStr(String userId) {
        // Alias of enableUserCommon.
        return enableUserCommon(userId);
    }

    @RequestMapping(value = "saveUserserviceByPcodeStr.json", name = "根据Pcode增加用户")
    @ResponseBody
    public HtmlJsonReBean saveUserserviceByPcodeStr(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        // Same as saveUserserviceByPcode.
        if (null == userserviceDomainBean || null == getUserSession(request)) {
            logger.error(CODE + ".saveUserserviceByPcodeByOwner", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        userserviceDomainBean.setUserPcode(getUserSession(request).getUserPcode());
        return saveUserByPcodeCommon(request, userserviceDomainBean);
    }

    @RequestMapping(value = "updateUserserviceStr.json", name = "更新用户")
    @ResponseBody
    public HtmlJsonReBean updateUserserviceStr(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        // Alias of updateUserCommon.
        return updateUserCommon(request, userserviceDomainBean);
    }

 @RequestMapping(value = "updatePswStr.json", name = "管理员修改密码")
    @ResponseBody
    public HtmlJsonReBean updatePswStr(HttpServletRequest request) {
        // Alias of updateUserPwdCommon.
        return updateUserPwdCommon(request);
    }

    @RequestMapping(value = "stoppedUserserviceStr.json", name = "停用操作员")
    @ResponseBody
    public HtmlJsonReBean stoppedUserserviceStr(HttpServletRequest request, String userId) {
        // Alias of stoppedUserCommon.
        return stoppedUserCommon(request, userId);
    }

    @RequestMapping(value = "queryUserPageStr.json", name = "平台查询自己用户分页列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryUserPageStr(HttpServletRequest request) {
        // Same as queryUserPageSecond.
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".queryUserPageStr", "userSession is null");
            return null;
        }
        String userPcode = userSession.getUserPcode();
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userPcode", userPcode);
        }
        return userServiceRepository.queryUserPage(param);
    }

    @RequestMapping(value = "updateUserinfo.json", name = "更新会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfo(HttpServletRequest request, String userinfojson) {
        // Parses the JSON into a member bean, sets the request tenant and updates; which record
        // changes depends on the ids in the JSON.
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".updateUserinfo", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfojson, UmUserinfoDomainBean.class);
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    @RequestMapping(value = "saveUserBuyAndVerification.json", name = "注册会员（加验证，需要审核）")
    @ResponseBody
    public HtmlJsonReBean saveUserBuyAndVerification(HttpServletRequest request, String userinfoJosn, String code) {
        // Registers a buyer: the user JSON gets one type-0 "buy" application, and the base class's
        // checkAndCodeVerification verifies the code and saves.
        if (StringUtils.isBlank(userinfoJosn) || StringUtils.isBlank(code)) {
            logger.error(CODE + ".saveUserMerchantByQuality", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
        umUserinfoapplyDomain.setUserinfoapplyType(0);
        umUserinfoapplyDomain.setQualityCode("buy");
        umUserinfoapplyDomain.setQualityName("买家");
        List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
        umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
        umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
        return checkAndCodeVerification(request, umUserDomainBean, code, "buy");
    }

    @RequestMapping(value = "saveUserinfoApplyPmu.json", name = "申请摄影师")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyPmu(HttpServletRequest request, String umUserinfoapplyStr) {
        // Photographer application for the session's member; empty input returns null, and
        // saveUserinfoapplyCom1 fills and saves it.
        if (StringUtils.isEmpty(umUserinfoapplyStr)) {
            return null;
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(umUserinfoapplyStr, UmUserinfoapplyDomain.class);
        UserSession userSession = getUserSession(request);
        if (null == umUserinfoapplyDomain || null == userSession) {
            logger.error(CODE + ".saveUserinfoApplyPmu", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        umUserinfoapplyDomain.setUserinfoCode(userSession.getUserPcode());
        // The code was just set from the session, so this fails only when the session's userPcode
        // is blank.
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            logger.error(CODE + ".saveUserinfoApplyPmu", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return saveUserinfoapplyCom1(request, umUserinfoapplyDomain.getUserinfoCode(), umUserinfoapplyDomain);
    }

    /**
     * Like saveUserinfoapplyCom but for quality "pmu": always type 0, a userinfoType from the
     * submission is kept, and a missing member returns null rather than an error bean.
     */
    private HtmlJsonReBean saveUserinfoapplyCom1(HttpServletRequest request, String userinfoCode, UmUserinfoapplyDomain umUserinfoapplyDomain) {
        if (null == umUserinfoapplyDomain) {
            return null;
        }
        umUserinfoapplyDomain.setUserinfoapplyId(null);
        umUserinfoapplyDomain.setUserinfoapplyCode(null);
        String tenantCode = getTenantCode(request);
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        if (null == umUserinfoReDomainBean) {
            return null;
        }
        if (null == umUserinfoapplyDomain.getUserinfoType()) {
            umUserinfoapplyDomain.setUserinfoType(umUserinfoReDomainBean.getUserinfoType());
        }
        umUserinfoapplyDomain.setTenantCode(tenantCode);
        umUserinfoapplyDomain.setUserinfoapplyType(0);
        umUserinfoapplyDomain.setUserinfoCode(umUserinfoReDomainBean.getUserinfoCode());
        umUserinfoapplyDomain.setUserinfoCompname(umUserinfoReDomainBean.getUserinfoCompname());
        umUserinfoapplyDomain.setUserinfoPhone(umUserinfoReDomainBean.getUserinfoPhone());
        umUserinfoapplyDomain.setQualityCode("pmu");
        String roleCode = userBaseServiceRepository.getQualityCode(tenantCode, "pmu");
        umUserinfoapplyDomain.setRoleCode(roleCode);
        if (ListUtil.isNotEmpty(umUserinfoapplyDomain.getUmUserinfoapplyQuaList())) {
            for (UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain : umUserinfoapplyDomain.getUmUserinfoapplyQuaList()) {
                umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule1(String.valueOf(umUserinfoapplyDomain.getUserinfoapplyType()));
            }
        }
        return userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
    }

    @RequestMapping(value = "queryUserinfoapplyPageForPmu.json", name = "摄影师资质认证列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageForPmu(HttpServletRequest request) {
        // Applications with quality "pmu" only.
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);//是否排序
            map.put("fuzzy", true);//是否模糊查询
        }
        map.put("qualityCode", "pmu");
        return userServiceRepository.queryUserinfoapplyPage(map);
    }

    /**
     * 功能：查询平台摄影师分页列表
     *
     * @param request
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "queryUserPmuPageByPlat.json", name = "查询平台摄影师分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserPmuPageByPlat(HttpServletRequest request, String userinfoQuality) {
        // Member page fixed to quality "pmu" with order and fuzzy flags.
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", "pmu");
        if (null != param) {
            param.put("order", true);//是否排序
            param.put("fuzzy", true);//是否模糊查询
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    @RequestMapping(value = "updatePswSt.json", name = "管理员修改密码")
    @ResponseBody
    public HtmlJsonReBean updatePswSt(HttpServletRequest request) {
        // Alias of updateUserPwdCommon.
        return updateUserPwdCommon(request);
    }

    /**
     * 查询自己用户查询分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserPageSt.json", name = "平台查询自己用户分页列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryUserPageSt(HttpServletRequest request) {
        // A non-blank userPcode from the request is kept; otherwise the request's merchant code is
        // used.
        Map<String, Object> param = assemMapParam(request);
        String userPcode = getMerchantCode(request);

        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            if (null == param.get("userPcode") || StringUtils.isBlank((String) param.get("userPcode"))) {
                param.put("userPcode", userPcode);
            }
        }
        return userServiceRepository.queryUserPage(param);
    }

    /**
     * 功能：平台查询用户分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserPageS.json", name = "平台查询用户分页列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryUserPageS(HttpServletRequest request) {
        // Scoped to the session's userPcode, which replaces any request value.
        UserSession userSession = getUserSession(request);

        String userPcode = userSession.getUserPcode();

        Map<String, Object> param = assemMapParam(request);

        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userPcode", userPcode);

        }
        return userServiceRepository.queryUserPage(param);
    }

    /**
     * 功能： 平台查询当前登录着分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserPageStrs.json", name = "平台查询当前登录着分页列表")
    @ResponseBody
    public SupQueryResult<UmUserReDomainBean> queryUserPageStrs(HttpServletRequest request) {
        // Same scoping plus quality "dealer".
        UserSession userSession = getUserSession(request);

        String userPcode = userSession.getUserPcode();

        Map<String, Object> param = assemMapParam(request);

        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", "dealer");
            param.put("userPcode", userPcode);

        }
        return userServiceRepository.queryUserPage(param);
    }

    /**
     * 功能：更新会员(根据CODE)
     *
     * @param request
     * @param userinfojson
     * @return
     */
    @RequestMapping(value = "updateUserinfoForCode.json", name = "更新会员(根据CODE)")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoForCode(HttpServletRequest request, String userinfojson) {
        // Updates a member named by userinfoCode in the JSON: the stored record's id is copied in
        // so the repository updates that record, and an unknown code is refused.
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".updateUserinfo", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfojson, UmUserinfoDomainBean.class);
        String userinfoCode = umUserinfoDomainBean.getUserinfoCode();
        String tenantCode = getTenantCode(request);
        umUserinfoDomainBean.setTenantCode(tenantCode);

        UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        if (null == userinfoByCode) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        umUserinfoDomainBean.setUserinfoId(userinfoByCode.getUserinfoId());
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 功能： 获取用户信息
     *
     * @param request
     * @param userinfoCode
     * @return
     */
    @RequestMapping(value = "getUserinfoByInfoCode.json", name = "获取用户信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserinfoByInfoCode(HttpServletRequest request, String userinfoCode) {
        // Only null is refused; the request tenant is used.
        if (null == userinfoCode) {
            logger.error(CODE + ".getUserinfoByInfoCode", "userinfoCode is null");
            return null;
        }
        return userServiceRepository.getUserinfoByCode(userinfoCode, getTenantCode(request));
    }

    @RequestMapping(value = "saveUserinfoApplyRealName.json", name = "申请实名认证（走资质审核）")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApplyRealName(HttpServletRequest request, String umUserinfoapplyStr) {
        // Real-name application: the steps of saveUserinfoapplyCom1 inlined with quality
        // "realname"; missing input or member gives null.
        if (StringUtils.isEmpty(umUserinfoapplyStr)) {
            return null;
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(umUserinfoapplyStr, UmUserinfoapplyDomain.class);
        UserSession userSession = getUserSession(request);
        if (null == umUserinfoapplyDomain || null == userSession) {
            logger.error(CODE + ".saveUserinfoApplyRealName", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        umUserinfoapplyDomain.setUserinfoCode(userSession.getUserPcode());
        if (null != umUserinfoapplyDomain && !StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            umUserinfoapplyDomain.setUserinfoapplyId(null);
            umUserinfoapplyDomain.setUserinfoapplyCode(null);//重新申请
            String tenantCode = getTenantCode(request);
            UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(umUserinfoapplyDomain.getUserinfoCode(), tenantCode);
            if (null == userinfoByCode) {
                return null;
            }
            if (null == umUserinfoapplyDomain.getUserinfoType()) {
                umUserinfoapplyDomain.setUserinfoType(userinfoByCode.getUserinfoType());
            }
            umUserinfoapplyDomain.setTenantCode(tenantCode);
            umUserinfoapplyDomain.setUserinfoapplyType(0);
            umUserinfoapplyDomain.setUserinfoCode(userinfoByCode.getUserinfoCode());
            umUserinfoapplyDomain.setUserinfoCompname(userinfoByCode.getUserinfoCompname());
            umUserinfoapplyDomain.setUserinfoPhone(userinfoByCode.getUserinfoPhone());
            umUserinfoapplyDomain.setQualityCode("realname");
            String roleCode = userBaseServiceRepository.getQualityCode(tenantCode, "realname");
            umUserinfoapplyDomain.setRoleCode(roleCode);
            if (ListUtil.isNotEmpty(umUserinfoapplyDomain.getUmUserinfoapplyQuaList())) {
                for (UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain : umUserinfoapplyDomain.getUmUserinfoapplyQuaList()) {
                    umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule1(String.valueOf(umUserinfoapplyDomain.getUserinfoapplyType()));
                }
            }
            return userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
        }
        logger.error(CODE + ".saveUserinfoApplyPmu", "param is null");
        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
    }

    @RequestMapping(value = "queryUserinfoapplyPageForRealName.json", name = "实名认证列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageForRealName(HttpServletRequest request) {
        // Applications of quality "realname".
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);//是否排序
            map.put("fuzzy", true);//是否模糊查询
        }
        map.put("qualityCode", "realname");
        return userServiceRepository.queryUserinfoapplyPage(map);
    }

    @RequestMapping(value = "queryUserinfoapplyPageForRealNameNoAccess.json", name = "实名认证列表不用权限")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageForRealNameNoAccess(HttpServletRequest request) {
        // Limited to the session's member.
        Map<String, Object> map = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        if (null != map) {
            map.put("order", true);//是否排序
            map.put("fuzzy", true);//是否模糊查询
        }
        map.put("userinfoCode", userSession.getUserPcode());
        map.put("qualityCode", "realname");
        return userServiceRepository.queryUserinfoapplyPage(map);
    }

    /**
     * This controller produces no template-based export data; the hook answers null.
     */
    @Override
    protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
        return null;
    }

    /**
     * 更新用户ParentCode
     */
    @RequestMapping(value = "updateuserinfoParentCode.json", name = "更新用户ParentCode")
    @ResponseBody
    public HtmlJsonReBean updateuserinfoParentCode(HttpServletRequest request, String userinfoParentCode) {

        // Sets the session member's parent to the member named by userinfoParentCode; both records
        // must exist in the session tenant, and parent code and name come from the parent record.
        if (StringUtils.isBlank(userinfoParentCode)) {
            logger.error(CODE + ".updateuserinfoParentCode", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数为空");
        }
        UserSession userSession = getUserSession(request);
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfoByCode(userinfoParentCode, userSession.getTenantCode());
        if (null == userinfo) {
            logger.error(CODE + ".updateuserinfoParentCode.userinfo", userinfoParentCode);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数错误");

        }
        UmUserinfoReDomainBean userinfoDomain = userServiceRepository.getUserinfoByCode(userSession.getUserPcode(), userSession.getTenantCode());
        if (null == userinfoDomain) {
            logger.error(CODE + ".updateuserinfoParentCode.userinfoDomain", userinfoParentCode);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数错误");
        }
        userinfoDomain.setUserinfoParentCode(userinfo.getUserinfoCode());
        userinfoDomain.setUserinfoParentName(userinfo.getUserinfoCompname());
        return userServiceRepository.updateUserinfo(userinfoDomain);
    }

    @RequestMapping(value = "saveBatchDisUserListGroup.json", name = "批量新增群成员(dis)")
    @ResponseBody
    public HtmlJsonReBean saveBatchDisUserListGro(HttpServletRequest request, String paramStr, String groupCode) {
        // Thin wrapper over saveBatchDisUserListGroup.
        return saveBatchDisUserListGroup(request, paramStr, groupCode);
    }

    /**
     * Adds distributor channels to one group: paramStr is a JSON list of channels and groupCode
     * names the group, resolved once. Members already in the group are skipped, and a failed save
     * stops the batch with earlier saves kept.
     */
    private HtmlJsonReBean saveBatchDisUserListGroup(HttpServletRequest request, String paramStr, String groupCode) {
        if (StringUtils.isBlank(paramStr) || StringUtils.isBlank(groupCode)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "paramStr is null");
        }
        List<DisChannelReDomain> disChannelReDomainList = JsonUtil.buildNormalBinder().getJsonToList(paramStr, DisChannelReDomain.class);
        if (ListUtil.isEmpty(disChannelReDomainList)) {
            logger.error(CODE + ".saveBatchDisUserListGroup", "saveBatchDisUserListGroup is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserinfoDomainList is null");
        }
        UmGroupReDomain group = umGroupServiceRepository.getGroupByCode(getTenantCode(request), groupCode);
        if (null == group) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "所属分组 is null");
        }
        UserSession session = getUserSession(request);
        Map<String, Object> param = new HashMap<>();

        //逐个查询成员是否已在该分组中
        for (DisChannelReDomain disChannelReDomain : disChannelReDomainList) {
            param.put("groupCode", groupCode);
            param.put("userinfoCode", disChannelReDomain.getMemberCcode());
            SupQueryResult<UmGroupListReDomain> umGroupListReDomainSupQueryResult = umGroupServiceRepository.queryGroupListPage(param);
            //查询后，如果有值就不保存
            if (ListUtil.isNotEmpty(umGroupListReDomainSupQueryResult.getList())) continue;
            //无值就保存
            UmGroupListDomain umGroupListDomain = new UmGroupListDomain();
            umGroupListDomain.setUserCode(session.getUserCode());
            umGroupListDomain.setUserName(session.getUserName());

            // The member is the channel's memberCcode, and the channel's code and name are stored
            // as memberScode and memberSname.
            umGroupListDomain.setUserinfoCode(disChannelReDomain.getMemberCcode());
            umGroupListDomain.setUserinfoCompname(disChannelReDomain.getMemberName());
            umGroupListDomain.setMemberScode(disChannelReDomain.getChannelCode());
            umGroupListDomain.setMemberSname(disChannelReDomain.getChannelName());
            umGroupListDomain.setTenantCode(group.getTenantCode());
            umGroupListDomain.setGroupCode(group.getGroupCode());
            umGroupListDomain.setGroupName(group.getGroupName());
            umGroupListDomain.setGroupType(group.getGroupType());
            umGroupListDomain.setGroupSort(group.getGroupSort());
            try {
                umGroupServiceRepository.saveGroupList(umGroupListDomain);
            } catch (Exception e) {
                logger.error(CODE + ".saveBatchDisUserListGroup" + e);
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "操作失败");
            }

        }

        return new HtmlJsonReBean("操作成功");
    }

    /**
     * 查询用户看板
     *
     * @param request
     * @param userinfojson
     * @return
     */
    @RequestMapping(value = "queryUserinfoByService.json", name = "业务员获取分销商数据")
    @ResponseBody
    public HtmlJsonReBean queryUserinfoByService(HttpServletRequest request, String userinfojson, String shsettlCode) throws Exception {
        // Dashboard for a salesperson: counts members of quality "dis" and "emp" operated by the
        // session's member, and for each level sums settlement-list records and bound clients. Two
        // dis members with 3 and 4 list records give oneOrder 7.
        String tenantCode = getTenantCode(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".saveUserinfoApplyDis", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "信息有误");
        }
        Map<String, Object> uMap = new HashMap<>();
        uMap.put("userinfoQuality", "dis");
        uMap.put("userinfoOpcode", userSession.getUserPcode());
        uMap.put("tenantCode", tenantCode);
        uMap.put("fuzzy", true);
        List<UmUserinfoReDomainBean> umUserinfoReDomainBeans = userServiceRepository.queryUserinfoList(uMap);

        Map<String, Object> sMap = new HashMap<>();
        sMap.put("userinfoQuality", "emp");
        sMap.put("userinfoOpcode", userSession.getUserPcode());
        sMap.put("tenantCode", tenantCode);
        sMap.put("fuzzy", true);
        List<UmUserinfoReDomainBean> umUserinfoReDomainBeans1 = userServiceRepository.queryUserinfoList(sMap);

        // setMap and param are reused; memberBcode and memberDiscode are overwritten for each
        // member.
        Map<String, Object> setMap = new HashMap<>();
        setMap.put("order", true);
        setMap.put("fuzzy", true);
        setMap.put("shsettlType", "2");
        setMap.put("tenantCode", tenantCode);

        Map<String, Object> param = new HashMap<>();
        param.put("order", true);
        param.put("fuzzy", true);
        param.put("shsettlType", "2");
        param.put("tenantCode", tenantCode);

        int oneCount = umUserinfoReDomainBeans.size();
        int oneOrder = 0;
        int oneClientNum = 0;

        for (UmUserinfoReDomainBean umUserinfoReDomainBean : umUserinfoReDomainBeans) {
            setMap.put("memberBcode", umUserinfoReDomainBean.getUserinfoCode());
            SupQueryResult<ShShsettlListReDomain> shShsettlListReDomainSupQueryResult = shShsettlOplistServiceRepository.queryShsettlListPage(setMap);
            // Only the record count of each page is used, not its rows.
            oneOrder += shShsettlListReDomainSupQueryResult.getPageTools().getRecordCount();
            param.put("memberDiscode", umUserinfoReDomainBean.getUserinfoCode());
            SupQueryResult<ShShsettlUserReDomain> queryResult = shShsettlUserServiceRepository.queryShsettlUserPage(param);
            oneClientNum += queryResult.getPageTools().getRecordCount();
        }


        int twoCount = umUserinfoReDomainBeans1.size();
        int twoOrder = 0;
        int twoClientNum = 0;

        for (UmUserinfoReDomainBean umUserinfoReDomainBean1 : umUserinfoReDomainBeans1) {
            setMap.put("memberBcode", umUserinfoReDomainBean1.getUserinfoCode());
            SupQueryResult<ShShsettlListReDomain> shShsettlListReDomainSupQueryResult1 = shShsettlOplistServiceRepository.queryShsettlListPage(setMap);
            twoOrder += shShsettlListReDomainSupQueryResult1.getPageTools().getRecordCount();
            param.put("memberDiscode", umUserinfoReDomainBean1.getUserinfoCode());
            SupQueryResult<ShShsettlUserReDomain> queryResult = shShsettlUserServiceRepository.queryShsettlUserPage(param);
            twoClientNum += queryResult.getPageTools().getRecordCount();
        }

        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put("oneCount", oneCount);
        returnMap.put("oneOrder", oneOrder);
        returnMap.put("oneClientNum", oneClientNum);

        returnMap.put("twoCount", twoCount);
        returnMap.put("twoOrder", twoOrder);
        returnMap.put("twoClientNum", twoClientNum);
        return new HtmlJsonReBean(returnMap);
    }

    /**
     * 运营审核
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserinfoapplyCount.json", name = "业务员审核数量")
    @ResponseBody
    public HtmlJsonReBean queryUserinfoapplyCount(HttpServletRequest request) {
        // Counts applications of the session's member by state "0", "1" and "2"; allCount is their
        // sum, for example 2 + 5 + 1 = 8.
        Map<String, Object> returnMap = new HashMap<>();
        Integer noAudit = getUserinfoapplyCount(request, "0");
        Integer auditSuccess = getUserinfoapplyCount(request, "1");
        Integer auditFailse = getUserinfoapplyCount(request, "2");
        returnMap.put("noAudit", noAudit);
        returnMap.put("auditSuccess", auditSuccess);
        returnMap.put("auditFailse", auditFailse);
        returnMap.put("allCount", noAudit + auditSuccess + auditFailse);
        return new HtmlJsonReBean(returnMap);
    }

    /**
     * 查询当前用户所属分销商下指定状态的申请数量
     *
     * @param request
     *            请求
     * @param dataState
     * @return
     */
    public Integer getUserinfoapplyCount(HttpServletRequest request, String dataState) {
        // Uses the page's record count, so the figure covers all matches rather than the rows of
        // one page.
        UserSession userSession = getUserSession(request);
        Map<String, Object> map = new HashMap<>();
        map.put("userinfoDiscode", userSession.getUserPcode());
        map.put("dataState", dataState);
        map.put("order", true);
        map.put("fuzzy", true);
        SupQueryResult<UmUserinfoapplyReDomain> umUserinfoapplyReDomainSupQueryResult = userServiceRepository.queryUserinfoapplyPage(map);
        return umUserinfoapplyReDomainSupQueryResult.getPageTools().getRecordCount();
    }

    /**
     * 查询当前用户下级会员的编号, 以逗号拼接
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserinfoapplyCountByCode.json", name = "查询分销商下面的牙医列表")
    @ResponseBody
    public String queryUserinfoapplyCountByCode(HttpServletRequest request) {
        // Returns child member codes of the session's member as one comma list: children A and B
        // give "A,B"; no children give "".
        Map<String, Object> uMap = new HashMap<>();
        UserSession userSession = getUserSession(request);
        String reStr = "";
        uMap.put("userinfoParentCode", userSession.getUserPcode());
        uMap.put("tenantCode", getTenantCode(request));
        uMap.put("fuzzy", true);
        List<UmUserinfoReDomainBean> umUserinfoReDomainBeans = userServiceRepository.queryUserinfoList(uMap);
        if (ListUtil.isEmpty(umUserinfoReDomainBeans)) {
            return reStr;
        }
        for (UmUserinfoReDomainBean umUserinfoReDomainBean : umUserinfoReDomainBeans) {
            reStr += umUserinfoReDomainBean.getUserinfoCode() + ",";
        }
        // Removes the trailing comma added by the loop.
        reStr = reStr.substring(0, reStr.length() - 1);
        return reStr;
    }

    @RequestMapping(value = "getUserDepart.json", name = "当前登陆者所在部门")
    @ResponseBody
    public UmUserReDomainBean getUserDepart(HttpServletRequest request) throws Exception {
        // Like getUserinfoservice, then adds the department of the first employee with the user's
        // code. No employee returns the merged user, but an employee without a department link
        // returns null.
        Map<String, Object> param = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            this.logger.error(CODE + ".getUserDepart", "userSession is null");
            return null;
        }
        String userCode = userSession.getUserCode();
        if (StringUtils.isBlank(userCode)) {
            this.logger.error(CODE + ".getUserDepart", "userCode is null");
            return null;
        }
        UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUserByUserCode(userCode, userSession.getTenantCode());
        if (null == umUserReDomainBean) {
            throw new Exception("用户不存在");
        }
        umUserReDomainBean.setUserPaywd(null);
        umUserReDomainBean.setUserPwsswd(null);
        String userinfoCode = umUserReDomainBean.getUserPcode();
        String tenantCode = umUserReDomainBean.getTenantCode();
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        if (null == umUserinfoReDomainBean) {
            this.logger.error(CODE + ".getUserDepart", "umUserinfoReDomainBean is null");
            return null;
        }
        try {
            BeanUtils.copyAllPropertys(umUserReDomainBean, umUserinfoReDomainBean);
        } catch (Exception e) {
            this.logger.error(CODE + ".getUserDepart", "param is null");
            return null;
        }
        umUserReDomainBean.setUserPaywd(null);
        umUserReDomainBean.setUserPwsswd(null);

        // The request map is reused as the employee query, so request filters apply too.
        param.put("userCode", userCode);
        umUserReDomainBean.setUserCode(userCode);
        SupQueryResult<OrgEmployeeReDomain> orgEmployeeReDomainSupQueryResult = this.orgEmployeeServiceRepository.queryEmployeePage(param);
        if ((null == orgEmployeeReDomainSupQueryResult) || (ListUtil.isEmpty(orgEmployeeReDomainSupQueryResult.getList()))) {
            this.logger.error(CODE + ".getUserDepart", "orgEmployeeReDomainSupQueryResult is null");
            return umUserReDomainBean;
        }
        String employeeCode = orgEmployeeReDomainSupQueryResult.getList().get(0).getEmployeeCode();
        // userCode is removed so the department query matches on employee code.
        param.remove("userCode");
        param.put("employeeCode", employeeCode);
        SupQueryResult<OrgDepartempReDomain> orgDepartempReDomainSupQueryResult = this.orgDepartServiceRepository.queryDepartempPage(param);
        if ((null == orgDepartempReDomainSupQueryResult) || (ListUtil.isEmpty(orgDepartempReDomainSupQueryResult.getList()))) {
            this.logger.error(CODE + ".getUserDepart", "orgDepartempReDomainSupQueryResult is null");
            return null;
        }
        OrgDepartempReDomain orgDepartempReDomain = orgDepartempReDomainSupQueryResult.getList().get(0);
        umUserReDomainBean.setDepartCode(orgDepartempReDomain.getDepartCode());
        umUserReDomainBean.setDepartName(orgDepartempReDomain.getDepartName());
        return umUserReDomainBean;
    }

    @RequestMapping(value = "saveUserinfoApplys.json", name = "审核信息批量新增")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoQuas(HttpServletRequest request, String paramStr) {
        // Saves qualification entries from a JSON list, each stamped with the request tenant;
        // blank input returns null.
        if (StringUtils.isBlank(paramStr)) {
            this.logger.error("saveUserinfoQuaBatch.json", "saveUserinfoQuaBatch.json param is null");
            return null;
        }
        List<UmUserinfoapplyQuaDomain> jsonToList = JsonUtil.buildNonDefaultBinder().getJsonToList(paramStr, UmUserinfoapplyQuaDomain.class);
        for (UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain : jsonToList) {
            umUserinfoapplyQuaDomain.setTenantCode(getTenantCode(request));
        }
        return this.userServiceRepository.saveApplyquas(jsonToList);
    }

    @RequestMapping(value = "saveOpbusCompanyApply.json", name = "企业认证")
    @ResponseBody
    public HtmlJsonReBean saveCompanyApply(HttpServletRequest request, String applyStr) {
        // Company certification: the JSON must name a member, the caller must be logged in, and
        // the application is saved at dataState 4 through the four-argument saveUserinfoapplyCom
        // with quality "opbus".
        if (StringUtils.isEmpty(applyStr)) {
            this.logger.error(CODE + "saveCompanyApply.json", "applyStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "applyStr is null");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(applyStr, UmUserinfoapplyDomain.class);
        if ((null == umUserinfoapplyDomain) || (StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode()))) {
            this.logger.error(CODE + "saveCompanyApply.json", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            this.logger.error(CODE + "saveCompanyApply.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }
        umUserinfoapplyDomain.setDataState(4);
        return this.saveUserinfoapplyCom(request, umUserinfoapplyDomain, "opbus", true);
    }

    @RequestMapping(value = "saveProfessionalApply.json", name = "专业人员认证")
    @ResponseBody
    public HtmlJsonReBean saveProfessionalApply(HttpServletRequest request, String applyStr) {
        // Same as saveCompanyApply with quality "profess".
        if (StringUtils.isEmpty(applyStr)) {
            this.logger.error(CODE + "saveProfessionalApply.json", "applyStr is null ");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "applyStr is null");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(applyStr, UmUserinfoapplyDomain.class);
        if ((null == umUserinfoapplyDomain) || (StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode()))) {
            this.logger.error(CODE + "saveProfessionalApply.json", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            this.logger.error(CODE + "saveProfessionalApply.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }
        umUserinfoapplyDomain.setDataState(4);
        return this.saveUserinfoapplyCom(request, umUserinfoapplyDomain, "profess", true);
    }

    @RequestMapping(value = "saveUserInfoSelfApply.json", name = "个人信息完善")

    @ResponseBody
    public HtmlJsonReBean saveUserInfoSelfApply(HttpServletRequest request, UmUserinfoDomainBean umUserinfoDomainBean) {
        // Completes personal data for the session user's member in three writes: the member record
        // with quality type "self", the user's dataState set to 0, and the member state set
        // through updateUserinfoState with 0 and 1.
        if (null == umUserinfoDomainBean) {
            this.logger.error(CODE + "saveUserInfoSelfApply.json", "param is null");
            return new HtmlJsonReBean("error", "param is null");
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            this.logger.error(CODE + "saveUserInfoSelfApply.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }

        String tenantCode = getTenantCode(request);
        String userCode = userSession.getUserCode();

        //先更新用户信息表的状态
        UmUserinfoReDomainBean userinfo = this.userServiceRepository.getUserinfoByUserCode(userCode, tenantCode);
        if (userinfo == null) {
            return new HtmlJsonReBean("error", "用户不存在");
        }
        Integer userinfoId = userinfo.getUserinfoId();

        umUserinfoDomainBean.setQualityQtypeCode("self");
        umUserinfoDomainBean.setQualityQtypeName("个人");
        // The member id comes from the stored record, so the update targets the session user's
        // member whatever the form sent.
        umUserinfoDomainBean.setUserinfoId(userinfoId);

        this.userServiceRepository.updateUserinfo(umUserinfoDomainBean);

        UmUserReDomainBean user = this.userServiceRepository.getUserByCode(userCode, tenantCode);
        user.setDataState(0);
        this.userServiceRepository.updateUser(user);

        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", tenantCode);
        this.userServiceRepository.updateUserinfoState(userinfoId, 0, 1, map);
        return new HtmlJsonReBean(umUserinfoDomainBean);
    }

    @RequestMapping(value = "updateUserinfoForCodeStr.json", name = "更新会员(根据CODE)")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoForCodeStr(HttpServletRequest request, String userinfojson) {
        // Approves or refuses a member registration. userinfoConQq "refuse" rejects the first
        // application and deletes the member and its first user; anything else sets the member
        // state, updates member and user, and approves the application. Each step returns at its
        // first error, leaving earlier ones done.
        if (StringUtils.isBlank(userinfojson)) {
            this.logger.error(CODE + ".updateUserinfoForCodeStr", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoDomainBean umUserinfoDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfojson, UmUserinfoDomainBean.class);
        if (null == umUserinfoDomainBean) {
            this.logger.error(CODE + ".updateUserinfoForCodeStr", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        String userinfoCode = umUserinfoDomainBean.getUserinfoCode();
        String tenantCode = getTenantCode(request);
        String dateString = DateUtil.getDateString(new Date(), "yyyy-MM-dd HH:mm:ss");
        // userinfoCert2Url is overwritten with the current time text before saving.
        umUserinfoDomainBean.setUserinfoCert2Url(dateString);
        umUserinfoDomainBean.setTenantCode(tenantCode);
        UmUserinfoReDomainBean userinfoByCode = this.userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", getTenantCode(request));
        map.put("userPcode", userinfoCode);
        List<UmUserReDomainBean> list = this.userServiceRepository.queryUserList(map);
        // The member record and at least one user under it must exist.
        if ((null == userinfoByCode) || (ListUtil.isEmpty(list))) {
            this.logger.error(CODE + ".updateUserinfoForCodeStr", "userinfoByCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        umUserinfoDomainBean.setUserinfoId(userinfoByCode.getUserinfoId());
        HashMap<String, Object> par = new HashMap<>();
        HtmlJsonReBean htmlJsonReBean = null;
        Map<String, Object> map1 = new HashMap<>();
        map1.put("tenantCode", tenantCode);
        map1.put("userinfoCode", userinfoCode);
        // An application must exist; the first one returned is the one reviewed.
        SupQueryResult<UmUserinfoapplyReDomain> supQueryResult = this.userServiceRepository.queryUserinfoapplyPage(map1);
        if ((null == supQueryResult) || (ListUtil.isEmpty(supQueryResult.getList()))) {
            this.logger.error(CODE + ".updateUserinfoForCodeStr", "supQueryResult is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "审核信息为空");
        }
        this.logger.error("supQueryResult====" + JsonUtil.buildNormalBinder().toJson(supQueryResult.getList()));
        if ("refuse".equals(umUserinfoDomainBean.getUserinfoConQq())) {
            // Rejection moves the application to state 2 from expected state 0.
            htmlJsonReBean = this.userServiceRepository.updateUserinfoapplyUserStateByCode(tenantCode, supQueryResult.getList().get(0).getUserinfoapplyCode(), 2, 0, null);
            if ((null == htmlJsonReBean) || ("error".equals(htmlJsonReBean.getSysRecode()))) {
                this.logger.error(CODE + ".updateUserinfoForCodeStr", "htmlJsonReBean is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "审核用户资质失败");
            }
            HtmlJsonReBean htmlJsonReBean2 = this.userServiceRepository.deleteUserinfo(userinfoByCode.getUserinfoId());
            if ((null == htmlJsonReBean2) || ("error".equals(htmlJsonReBean2.getSysRecode()))) {
                this.logger.error(CODE + ".updateUserinfoForCodeStr", "htmlJsonReBean1 is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "审核用户资质失败1");
            }
            par.put("tenantCode", tenantCode);
            par.put("userPcode", userinfoCode);
            List<UmUserReDomainBean> list1 = this.userServiceRepository.queryUserList(par);
            if (ListUtil.isEmpty(list1)) {
                this.logger.error(CODE + ".updateUserinfoForCodeStr", "list1 is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户为空");
            }
            return this.userServiceRepository.deleteUser(list1.get(0).getUserId());
        }


        htmlJsonReBean = this.userServiceRepository.updateUserinfoState(userinfoByCode.getUserinfoId(), 0, null, null);
        if ((null == htmlJsonReBean) || ("error".equals(htmlJsonReBean.getSysRecode()))) {
            return htmlJsonReBean;
        }
        HtmlJsonReBean htmlJsonRe = this.userServiceRepository.updateUserinfoByUserinfoCode(umUserinfoDomainBean);
        if ((null == htmlJsonRe) || ("error".equals(htmlJsonRe.getSysRecode()))) {
            return htmlJsonRe;
        }
        // The member JSON is copied into a user bean that takes the first user's id, the member
        // code as userPcode and quality "dealer".
        UmUserDomainBean umUserDomainBean = new UmUserDomainBean();
        try {
            BeanUtils.copyAllPropertys(umUserDomainBean, umUserinfoDomainBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        umUserDomainBean.setUserId(list.get(0).getUserId());
        umUserDomainBean.setTenantCode(getTenantCode(request));
        umUserDomainBean.setUserPcode(userinfoCode);
        umUserDomainBean.setUserinfoQuality("dealer");
        htmlJsonReBean = this.userServiceRepository.updateUser(umUserDomainBean);
        if ((null == htmlJsonReBean) || ("error".equals(htmlJsonReBean.getSysRecode()))) {
            return htmlJsonReBean;
        }
        // Approval moves the application to state 1 from 0, passing the empty map par.
        return this.userServiceRepository.updateUserinfoapplyUserStateByCode(tenantCode, supQueryResult.getList().get(0).getUserinfoapplyCode(), 1, 0,par);
    }

    @RequestMapping(value = "deleteGroupUserByGroupCodeStr.json", name = "群组用户删除(竞价)")
    @ResponseBody
    public HtmlJsonReBean deleteGroupUserByGroupCodeStr(HttpServletRequest request, String groupCode) {
        // Deletes a group only when it exists and has no entries left; the refusal asks to remove
        // its cities first.
        if (StringUtils.isBlank(groupCode)) {
            this.logger.error(CODE + ".deleteGroupUserByGroupCodeStr", "groupCode is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "groupCode is null");
        }
        String tenantCode = getTenantCode(request);
        UmGroupReDomain group = this.umGroupServiceRepository.getGroupByCode(tenantCode, groupCode);
        if (null == group) {
            this.logger.error(CODE + ".deleteGroupUserByGroupCodeStr", "group is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "该分组不存在");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", getTenantCode(request));
        map.put("groupCode", groupCode);
        SupQueryResult<UmGroupListReDomain> supQueryResult = this.umGroupServiceRepository.queryGroupListPage(map);
        if ((null != supQueryResult) && (ListUtil.isNotEmpty(supQueryResult.getList()))) {
            this.logger.error(CODE + ".deleteGroupUserByGroupCodeStr", "supQueryResult is not null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "请先删除分组下的城市");
        }
        return this.umGroupServiceRepository.deleteGroup(group.getGroupId());
    }

    @RequestMapping(value = "saveUserinfoapplyNew.json", name = "新增竞价用户资质认证(新)")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoapplyNew(HttpServletRequest request, UmUserinfoapplyDomain umUserinfoapplyDomain) {
        // Newer merchant application: the submitted member code and company name are kept rather
        // than read from the member record, and it is saved at dataState 1 where saveUserinfoapply
        // uses 0.
        UserSession us = getUserSession(request);
        if (null == umUserinfoapplyDomain || null == us) {
            this.logger.error(CODE + ".saveUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        } else {
            String roleCode = userBaseServiceRepository.getQualityCode(us.getTenantCode(), MemQua.MERCHANT.getCode());
            umUserinfoapplyDomain.setTenantCode(us.getTenantCode());
            umUserinfoapplyDomain.setUserinfoapplyType(1);
            umUserinfoapplyDomain.setQualityCode(MemQua.MERCHANT.getCode());
            umUserinfoapplyDomain.setQualityName(MemQua.MERCHANT.getName());
            umUserinfoapplyDomain.setUserinfoCode(umUserinfoapplyDomain.getUserinfoCode());
            umUserinfoapplyDomain.setRoleCode(roleCode);
            umUserinfoapplyDomain.setUserCode(us.getUserCode());
            umUserinfoapplyDomain.setUserinfoCompname(umUserinfoapplyDomain.getUserinfoCompname());
            umUserinfoapplyDomain.setDataState(1);
            List<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaList = new ArrayList<>();
            UmUserinfoapplyQuaDomain umUserinfoapplyQuaDomain = new UmUserinfoapplyQuaDomain();
            umUserinfoapplyQuaDomain.setUserinfoapplyQuaKey("userinfo_userinfoCert2Url");
            umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule1("1");
            umUserinfoapplyQuaDomain.setUserinfoapplyQuaVaule(umUserinfoapplyDomain.getUserinfoapplyRemark());
            umUserinfoapplyQuaList.add(umUserinfoapplyQuaDomain);
            umUserinfoapplyDomain.setUmUserinfoapplyQuaList(umUserinfoapplyQuaList);
            return userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
        }
    }

    @RequestMapping(value = "queryGroupUserinfoapplyPage.json", name = "获取组内会员资质认证列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryGroupUserinfoapplyPage(HttpServletRequest request) {
        // Applications of every member found in the tenant's group entries; null when there are
        // none. Entry codes A and B become the filter "A,B".
        Map<String, Object> map = this.assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        Map<String,Object> map1=new HashMap<>();
        map1.put("tenantCode",this.getTenantCode(request));
        SupQueryResult<UmGroupListReDomain> umGroupListReDomainSupQueryResult =umGroupServiceRepository.queryGroupListPage(map1);
        List<UmGroupListReDomain> umGroupList = umGroupListReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(umGroupList))
            return null;
        StringBuffer infoCodeStr =new StringBuffer();
        for (UmGroupListReDomain umGroup : umGroupList) {
            infoCodeStr.append(umGroup.getUserinfoCode()+",");
        }
        String infoCode = infoCodeStr.substring(0,infoCodeStr.length()-1);
        map.put("userinfoCode",infoCode);
        map.put("tenantCode",this.getTenantCode(request));
        return userServiceRepository.queryUserinfoapplyPage(map);
    }

    @RequestMapping(value = "updateUserinfoNew.json", name = "更新会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoNew(HttpServletRequest request) {
        // Updates partnerType of a member from request parameters userinfoId, partnerType and
        // userinfoCode, which must be present and the first two numeric. No tenant code is set on
        // this path.
        Map<String, Object> param = this.assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        UmUserinfoDomainBean  umUserinfoDomainBean=new UmUserinfoDomainBean();
        umUserinfoDomainBean.setUserinfoId(Integer.parseInt(param.get("userinfoId").toString()));
        umUserinfoDomainBean.setPartnerType(Integer.parseInt(param.get("partnerType").toString()));
        umUserinfoDomainBean.setUserinfoCode(param.get("userinfoCode").toString());
        logger.error(""+param.get("userinfoId")+param.get("partnerType")+param.get("userinfoCode"));
        return this.userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    // The parameter names a, b and c are the request parameter names bound by Spring.
    @RequestMapping(value = "updateUserinfoNew1.json", name = "更新会员")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoNew1(HttpServletRequest request,String a,String b,String c) {
        // a carries the member id, b the partner type and c the member code; the request tenant is
        // added, and the assembled map is only logged.
        logger.error("传来的参数"+a+"  wo  "+b+"  wo   "+c);
        Map<String, Object> param = this.assemMapParam(request);
        logger.error("get到的"+param);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        UmUserinfoDomainBean  umUserinfoDomainBean=new UmUserinfoDomainBean();
        umUserinfoDomainBean.setUserinfoId(Integer.parseInt(a));
        umUserinfoDomainBean.setPartnerType(Integer.parseInt(b));
        umUserinfoDomainBean.setUserinfoCode(c);
        umUserinfoDomainBean.setTenantCode(this.getTenantCode(request));
        return this.userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    @RequestMapping(value = "queryUserinfoAnduser.json", name = "用户会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoAnduser(
            HttpServletRequest request) throws Exception {
        // Member page with exact matching; each member gets the user found by its phone in the
        // request tenant.
        Map<String, Object> param = this.assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
        }
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeans= userServiceRepository.queryUserinfoPage(param);
        if(ListUtil.isNotEmpty(umUserinfoReDomainBeans.getList())) {
            for(UmUserinfoReDomainBean umUserinfoReDomainBean : umUserinfoReDomainBeans.getList()) {
                UmUserDomainBean umUserDomainBean = userServiceRepository.getuserByPhone(umUserinfoReDomainBean.getUserinfoPhone(),this.getTenantCode(request));
                umUserinfoReDomainBean.setUmUserDomainBean(umUserDomainBean);
            }
        }
        return umUserinfoReDomainBeans;

    }

    @RequestMapping(value = "AddSubAccount.json", name = "添加子账号")
    @ResponseBody
    public HtmlJsonReBean AddSubAccount(HttpServletRequest request, String userinfojson) {
        // Moves existing users of child members under the session's member as sub-accounts.
        // userinfojson is a JSON list whose entries name a userCode and a userinfoId. An entry
        // failing the checks stops the loop, and earlier entries stay moved.
        if (StringUtils.isBlank(userinfojson)) {
            this.logger.error(CODE + ".AddSubAccount", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        this.logger.error(CODE + ".userinfojson", userinfojson);
        List<UmUserinfoDomainBean> umUserinfoDomainBeans = JsonUtil.buildNormalBinder().getJsonToList(
                userinfojson,
                UmUserinfoDomainBean.class);
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            this.logger.error(CODE + ".AddSubAccount", "未登陆");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"未登陆");
        }
        try {
            for (UmUserinfoDomainBean umUserinfoDomainBean : umUserinfoDomainBeans) {
                umUserinfoDomainBean.setTenantCode(this.getTenantCode(request));
                //设置关联商户
                umUserinfoDomainBean.setUserinfoOpcode2(userSession.getUserPcode());
                UmUserReDomainBean umUserReDomainBean = this.userServiceRepository.getUserByUserCode
                        (umUserinfoDomainBean.getUserCode(),this.getTenantCode(request));
                //只能添加本会员下级会员的用户
                UmUserinfoReDomainBean umUserinfoReDomainBean = this.userServiceRepository.getUserinfo(umUserinfoDomainBean.getUserinfoId());
                // The user must belong to the named member, and that member must be a child of the
                // session's member.
                if (null == umUserReDomainBean || null == umUserinfoReDomainBean
                        || !umUserinfoReDomainBean.getUserinfoCode().equals(umUserReDomainBean.getUserPcode())
                        || !userSession.getUserPcode().equals(umUserinfoReDomainBean.getUserinfoParentCode())) {
                    this.logger.error(CODE + ".AddSubAccount", "不是该用户的下级会员");
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "不是该用户的下级会员");
                }
                // userinfoOpcode2 was set to the session pcode above, so the user moves under the
                // session's member with userType 1, and the member is marked with dischannelcode
                // "2".
                umUserReDomainBean.setUserPcode(umUserinfoDomainBean.getUserinfoOpcode2());
                umUserReDomainBean.setUserType(1);
                updateUserCommon(request, umUserReDomainBean);
                umUserinfoDomainBean.setUserinfoDischannelcode("2");
                this.userServiceRepository.updateUserinfo(umUserinfoDomainBean);
            }
        }catch (Exception e){
            // Any exception in the loop is reported as "添加失败"; entries handled before it stay
            // updated.
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "添加失败");}
        return new HtmlJsonReBean();
    }

    @RequestMapping(value = "deleteSubAccount.json", name = "删除子账号")
    @ResponseBody
    public HtmlJsonReBean delSubAccount(HttpServletRequest request) {
        // Reverses AddSubAccount: userId and userinfoId are required, the user passes the same
        // ownership rule as deleteUserservice, and the member must have the session pcode as
        // userinfoOpcode2.
        Map<String, Object> param = this.assemMapParam(request);
        if (StringUtils.isBlank(param.get("userinfoId").toString())||StringUtils.isBlank( param.get("userId").toString())) {
            this.logger.error(CODE + ".AddSubAccount", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        if (StringUtils.isBlank(param.get("userId").toString())) {
            this.logger.error(CODE + ".deleteUserservice.", "参数为空");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"参数为空");
        }
        UserSession userSession = getUserSession(request);

        if (null == userSession) {
            this.logger.error(CODE + ".deleteUserservice.", "未登陆");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"未登陆");
        } else {
            UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUser(Integer.valueOf(param.get("userId").toString()));
            if (null == umUserReDomainBean) {
                this.logger.error(CODE + ".deleteUserservice.umUserReDomainBean.", "用户不存在");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"用户不存在");
            }
            if (!umUserReDomainBean.getUserType().equals("1")&&(!umUserReDomainBean.getUserPcode().equals(userSession.getUserPcode()))) {
                this.logger.error(CODE + ".deleteUserservice.umUserReDomainBean.", "不是该用户的子账号");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"不是该用户的子账号");
            }
            UmUserinfoReDomainBean umUserinfoReDomainBean=userServiceRepository.getUserinfo(Integer.valueOf(param.get("userinfoId").toString()));
            if (null == umUserinfoReDomainBean || !userSession.getUserPcode().equals(umUserinfoReDomainBean.getUserinfoOpcode2())) {
                this.logger.error(CODE + ".deleteUserservice.umUserinfoReDomainBean.", "不是该用户的子账号");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"不是该用户的子账号");
            }
            // The user returns under its own member with userType 0; the member gets
            // dischannelcode "1" and an empty opcode2.
            umUserReDomainBean.setUserPcode(umUserinfoReDomainBean.getUserinfoCode());
            umUserReDomainBean.setUserType(0);
            updateUserCommon(request, umUserReDomainBean);
            umUserinfoReDomainBean.setUserinfoDischannelcode("1");
            umUserinfoReDomainBean.setUserinfoOpcode2("");
            return this.userServiceRepository.updateUserinfo(umUserinfoReDomainBean);

        }
    }

    @RequestMapping(value = "queryGroupBuyerPageByAG.json", name = "根据销售查询客户")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryGroupBuyerPageByAG(HttpServletRequest request) {
        // Finds buyers through groups: the tenant's type "0" groups give codes, their entries give
        // member codes, and those members are paged. The page's record count is replaced with the
        // entry count.
        Map<String, Object> param = this.assemMapParam(request);
        param.put("order", true);
        param.put("fuzzy", false);
        param.put("groupType","0");
        param.put("tenantCode",this.getTenantCode(request));
        SupQueryResult<UmGroupReDomain> umGroupReDomainSupQueryResult=umGroupServiceRepository.queryGroupPage(param);
        StringBuffer groupCodeStr=new StringBuffer();
        if (umGroupReDomainSupQueryResult!=null && ListUtil.isNotEmpty(umGroupReDomainSupQueryResult.getList())){
            for (UmGroupReDomain umGroupReDomain : umGroupReDomainSupQueryResult.getList()) {
                groupCodeStr.append(umGroupReDomain.getGroupCode()+",");
            }
        }
        if (groupCodeStr.length() == 0)
            return null;
        // Codes G1 and G2 become "G1,G2", then an array passed as memStr.
        String groupCode=groupCodeStr.substring(0, groupCodeStr.length()-1);
        String[] groupCodeArr=groupCode.split(",");
        this.logger.error("--------------------groupCode------------------------"+groupCode);
        Map<String,Object> params=new HashMap<>();
        params.put("order", true);
        params.put("fuzzy", false);
        params.put("memStr",groupCodeArr);
        params.put("tenantCode",this.getTenantCode(request));
        SupQueryResult<UmGroupListReDomain> umGroupListReDomainSupQueryResult =umGroupServiceRepository.queryGroupListPage(params);
        List<UmGroupListReDomain> umGroupList = umGroupListReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(umGroupList))
            return null;
        StringBuffer infoCodeStr =new StringBuffer();
        for (UmGroupListReDomain umGroup : umGroupList) {
            infoCodeStr.append(umGroup.getUserinfoCode()+",");
        }
        String infoCode = infoCodeStr.substring(0,infoCodeStr.length()-1);
        this.logger.error("--------------------infoCode------------------------"+infoCode);
        HashMap<String, Object> parMap = new HashMap<>();
        parMap.put("userinfoCode",infoCode);
        parMap.put("tenantCode",this.getTenantCode(request));
        SupQueryResult<UmUserinfoReDomainBean> userinfoPageResult=userServiceRepository.queryUserinfoPage(parMap);
        SupPageTools pageTools =  userinfoPageResult.getPageTools();
        // The member query carries no paging parameters from the request, and the reported count
        // is the group-entry count.
        pageTools.setRecordCount(umGroupListReDomainSupQueryResult.getPageTools().getRecordCount());
        return  userinfoPageResult;
    }

    @RequestMapping(value = "queryGroupUserinfoapplyPageByHDB.json", name = "获取组内会员资质认证列表(海德堡)")
    @ResponseBody
    public SupQueryResult<UmUserinfoapplyReDomain> queryGroupUserinfoapplyPageByHDB(HttpServletRequest request) {
        // Applications of members grouped under the session user: non-"plat" users see members
        // whose entries have memberScode equal to their user code; "plat" users see the whole
        // tenant.
        Map<String, Object> map = this.assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        Map<String,Object> map1=new HashMap<>();
        map1.put("tenantCode",this.getTenantCode(request));
        map1.put("memberScode",this.getUserSession(request).getUserCode());
        if(!"plat".equals(this.getUserSession(request).getUserinfoQuality())) {
            SupQueryResult<UmGroupListReDomain> umGroupListReDomainSupQueryResult = umGroupServiceRepository.queryGroupListPage(map1);
            List<UmGroupListReDomain> umGroupList = umGroupListReDomainSupQueryResult.getList();
            if (ListUtil.isEmpty(umGroupList))
                return null;
            StringBuffer infoCodeStr = new StringBuffer();
            for (UmGroupListReDomain umGroup : umGroupList) {
                infoCodeStr.append(umGroup.getUserinfoCode() + ",");
            }
            String infoCode = infoCodeStr.substring(0, infoCodeStr.length() - 1);
            map.put("userinfoCode",infoCode);
            map.put("tenantCode",this.getTenantCode(request));
            return userServiceRepository.queryUserinfoapplyPage(map);
        }else{
            map.put("tenantCode",this.getTenantCode(request));
            return userServiceRepository.queryUserinfoapplyPage(map);
        }
    }

    @RequestMapping(value = "updateUserserviceByuserinfocode.json", name = "根据userinfoCode更新用户")
    @ResponseBody
    public HtmlJsonReBean updateUserserviceByuserinfocode(HttpServletRequest request, UmUserDomainBean userserviceDomainBean) {
        // Updates a user of the session's member. A non-blank userinfoCode parameter must equal
        // the session pcode, the user must belong to it, and for one fixed tenant the e-mail is
        // checked and copied to the member as in updateUserserviceByPcode.
        if (null == userserviceDomainBean) {
            this.logger.error(CODE + ".updateUserservice", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        Map<String, Object> map = this.assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        UserSession us = getUserSession(request);
        Object userinfoCode = map.get("userinfoCode");
        if (StringUtils.isNotBlank(userinfoCode.toString()) && !userinfoCode.toString().equals(us.getUserPcode())){
            this.logger.error(CODE + ".updateUserservice", "user is error");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "user");
        }
        UmUserReDomainBean user = userServiceRepository.getUser(userserviceDomainBean.getUserId());
        if (null == user || !user.getUserPcode().equals(us.getUserPcode())) {
            this.logger.error(CODE + ".updateUserservice", "user is error");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "user");
        } else {
            //update email
            if (StringUtils.isNotBlank(userserviceDomainBean.getUserEmial()) && "2020050600004084".equals(us.getTenantCode())) {
                List<UmUserReDomainBean> list=  userServiceRepository.queryUserPage(this.getQueryMapParam("userEmial,tenantCode",new Object[]{userserviceDomainBean.getUserEmial(),this.getTenantCode(request)})).getList();
                if(ListUtil.isNotEmpty(list) && !userserviceDomainBean.getUserEmial().equals(user.getUserEmial())){
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "邮箱已存在");
                }
                UmUserinfoReDomainBean userinfo=userServiceRepository.getUserinfoByCode(user.getUserPcode(),this.getTenantCode(request));
                this.logger.error("userinfo---" + JsonUtil.buildNormalBinder().toJson(userinfo));
                userinfo.setUserinfoEmail(userserviceDomainBean.getUserEmial());
                userServiceRepository.updateUserinfoByUserinfoCode(userinfo);
            }

            userserviceDomainBean.setTenantCode(this.getTenantCode(request));
            // Unlike updateUserserviceByPcode, userPcode comes from the session rather than
            // getMerchantCode.
            userserviceDomainBean.setUserPcode(us.getUserPcode());
            return userServiceRepository.updateUser(userserviceDomainBean);

        }
    }

    @RequestMapping(value = "getUserserviceByuserinfoCode.json", name = "根据userCode获取用户信息")
    @ResponseBody
    public UmUserReDomainBean getUserserviceByuserinfoCode(HttpServletRequest request) {
        // Turns the exception for a missing user into null.
        try {
            return this.getUserinfoserviceByuserinfoCode(request);
        } catch (Exception e) {
           return null;
        }
    }

    /**
     *
     * getUserinfoserviceByuserinfoCode(根据登入用户信息的)
     *
     * @return com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean
     */

    public UmUserReDomainBean getUserinfoserviceByuserinfoCode(HttpServletRequest request) throws Exception {
        // Like getUserinfoservice, but a non-blank userCode request parameter replaces the session
        // user's code, and the user is looked up in the session tenant.
        Map<String, Object> map = assemMapParam(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".saveScShopde", "userSession is null");
            return null;
        }
        String userCode = userSession.getUserCode();
        Object usersCode = null == map ? null : map.get("userCode");
        if (null != usersCode && StringUtils.isNotBlank(usersCode.toString())) {
            userCode = usersCode.toString();
        }
        if (StringUtils.isBlank(userCode)) {
            logger.error(CODE + ".getUserinfoservice", "param is null");
            return null;
        }
        UmUserReDomainBean umUserReDomainBean = userServiceRepository.getUserByUserCode(userCode, userSession.getTenantCode());
        if (null == umUserReDomainBean) {
            throw new Exception("用户不存在");
        }
        umUserReDomainBean.setUserPaywd(null);
        umUserReDomainBean.setUserPwsswd(null);
        //商户信息获取
        String userinfoCode = umUserReDomainBean.getUserPcode();
        String tenantCode = umUserReDomainBean.getTenantCode();
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        if (null == umUserinfoReDomainBean) {
            logger.error(CODE + ".umUserinfoReDomainBean", "param is null");
            return null;
        }
        try {
            BeanUtils.copyAllPropertys(umUserReDomainBean, umUserinfoReDomainBean);
        } catch (Exception e) {
            logger.error(CODE + ".umUserinfoReDomainBean", "param is null");
            return null;
        }

        umUserReDomainBean.setUserPaywd(null);
        umUserReDomainBean.setUserPwsswd(null);
        return umUserReDomainBean;
    }

    /**
     *
     * saveUserinfoApply(用户信息申请提交)
     *
     * @return com.altelio.laser.controller.core.bean.HtmlJsonReBean
     */
    @RequestMapping(value = "saveUserinfoApplyAudit.json", name = "用户信息提交申请")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoApply(HttpServletRequest request) {
        // Saves or updates the session member's merchant application. The whole submitted bean is
        // stored as JSON in userinfoapplyRemark, which updateUserinfoApply parses back on
        // approval. The first existing application for the member is reused; otherwise a new one
        // is created.
        Map<String, Object> queryMapParams = getQueryMapParams(request);
        String userinfojson = (String) queryMapParams.get("userinfojson");
        if (StringUtils.isBlank(userinfojson)) {
            logger.error(CODE + ".saveUserinfoApply", "userinfojson is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfojson, UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            logger.error(CODE + ".getUmUserDomainBean.umUserDomainBean", "umUserDomainBean is null");
            return null;
        }
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".saveUserinfoApply", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录信息错误");
        }
        umUserDomainBean.setUserinfoCode(userSession.getUserPcode());
        umUserDomainBean.setTenantCode(userSession.getTenantCode());
        SupQueryResult<UmUserinfoapplyReDomain> umUserinfoapplyReDomainSupQueryResult = userServiceRepository.queryUserinfoapplyPage(getQueryMapParam("userinfoCode,tenantCode", new Object[]{umUserDomainBean.getUserinfoCode(), umUserDomainBean.getTenantCode()}));
        List<UmUserinfoapplyReDomain> umUserinfoapplyDomainList = umUserinfoapplyReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(umUserinfoapplyDomainList)) {
            UmUserinfoapplyReDomain umUserinfoapplyReDomain = new UmUserinfoapplyReDomain();
            try {
                BeanUtils.copyAllPropertys(umUserinfoapplyReDomain, umUserDomainBean);
            } catch (Exception exception) {
                logger.error(CODE + ".saveUserinfoApply", "cpoy is null");
                return new HtmlJsonReBean("error", "操作失败");
            }
            // New applications are type 1 with the merchant quality.
            umUserinfoapplyReDomain.setUserinfoapplyType(1);
            umUserinfoapplyReDomain.setQualityCode(MemQua.MERCHANT.getCode());
            umUserinfoapplyReDomain.setQualityName(MemQua.MERCHANT.getName());
            umUserinfoapplyReDomain.setUserinfoapplyRemark(JsonUtil.buildNormalBinder().toJson(umUserDomainBean));
            return userServiceRepository.saveUmUserinfoApply(umUserinfoapplyReDomain);
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = umUserinfoapplyDomainList.get(0);
        logger.error(CODE + ".saveUserinfoApply.update", umUserinfoapplyDomain.getUserinfoapplyId());
        try {
            BeanUtils.copyAllPropertys(umUserinfoapplyDomain, umUserDomainBean);
        } catch (Exception exception) {
            logger.error(CODE + ".saveUserinfoApply", "cpoy is null");
            return new HtmlJsonReBean("error", "操作失败");
        }
        umUserinfoapplyDomain.setUserinfoapplyCode(umUserinfoapplyDomain.getUserinfoapplyCode());
        umUserinfoapplyDomain.setUserinfoapplyType(1);
        umUserinfoapplyDomain.setQualityCode(MemQua.MERCHANT.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.MERCHANT.getName());
        umUserinfoapplyDomain.setUserinfoapplyRemark(JsonUtil.buildNormalBinder().toJson(umUserDomainBean));
        // A resubmitted application returns to dataState 0.
        umUserinfoapplyDomain.setDataState(0);
        logger.error(CODE + ".saveUserinfoApply.update.end", umUserinfoapplyDomain.getUserinfoapplyId());
        return userServiceRepository.updateUserinfoapply(umUserinfoapplyDomain);

    }

    /**
     *
     * updateUserinfoApply(审核提交信息)
     *
     * @return com.altelio.laser.controller.core.bean.HtmlJsonReBean
     */
    @RequestMapping(value = "updateUserinfoApply.json", name = "审核操作")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoApply(HttpServletRequest request) {
        // Reviews an application: userinfoapplyId and dataState are required, the remark JSON is
        // parsed back into the submitted bean, and the state moves from 0 to dataState with an
        // optional memo. Only dataState "1" goes on to write the submitted data.
        Map<String, Object> map = getQueryMapParams(request);
        if (MapUtil.isEmpty(map) || null == map.get("userinfoapplyId") || null == map.get("dataState")) {
            logger.error(CODE + ".updateUserinfoApply", JsonUtil.buildNormalBinder().toJson(map));
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserinfoapplyReDomain umUserinfoapplyReDomain = userServiceRepository.getUserinfoapply(Integer.valueOf(map.get("userinfoapplyId").toString()));
        if (null == umUserinfoapplyReDomain) {
            logger.error(CODE + ".updateUserinfoApply", "umUserinfoapply is null");
            return new HtmlJsonReBean("error", "记录不存在！");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(umUserinfoapplyReDomain.getUserinfoapplyRemark(), UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            logger.error(CODE + ".updateUserinfoApply", "umUserDomainBean is null");
            return new HtmlJsonReBean("error", "操作失败！");
        }
        Map<String, Object> paramMap = new HashMap<>();
        if (null != map.get("memo")) {
            paramMap.put("memo", map.get("memo"));
        }
        // The state change comes first; if it fails nothing else is written.
        HtmlJsonReBean htmlJsonReBean = userServiceRepository.updateUserinfoapplyUserState(Integer.valueOf(map.get("userinfoapplyId").toString()), Integer.valueOf(map.get("dataState").toString()), 0, paramMap);
        if (!htmlJsonReBean.isSuccess()) {
            return htmlJsonReBean;
        }
        if ("1".equals(map.get("dataState").toString())) {
            // An employee is created first when the member has none.
            saveEmployeePlus(umUserDomainBean);
            UmUserinfo umUserinfo = new UmUserinfo();
            try {
                BeanUtils.copyAllPropertys(umUserinfo, umUserDomainBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UmUserinfoReDomainBean userinfoReDomainBean = userServiceRepository.getUserInfoByUserinfoCode(umUserinfo.getUserinfoCode(), umUserinfo.getTenantCode());
            if (null == userinfoReDomainBean) {
                return new HtmlJsonReBean("error", "操作失败！");
            }
            // The member takes the submitted values with dataState 0, its stored id, the fixed
            // roadCode shown and an empty memo.
            umUserinfo.setDataState(0);
            umUserinfo.setUserinfoId(userinfoReDomainBean.getUserinfoId());
            umUserinfo.setRoadCode("12004462");
            umUserinfo.setMemo("");
            // The first user of the member gets the same fixed role code as roadCode.
            List<UmUserReDomainBean> list = userServiceRepository.queryUserPage(getQueryMapParam("userPcode,tenantCode", new Object[]{userinfoReDomainBean.getUserinfoCode(), userinfoReDomainBean.getTenantCode()})).getList();
            if (ListUtil.isNotEmpty(list)) {
                UmUserReDomainBean umUserReDomainBean = list.get(0);
                umUserReDomainBean.setRoleCode("12004462");
                userServiceRepository.updateUser(umUserReDomainBean);
            }
            return userServiceRepository.updateUmUserinfo(umUserinfo);
        }
        return new HtmlJsonReBean("success");
    }

    /**
     * Creates an employee for the approved user under the tenant's first company,
     * unless the user already has one.
     */
    private void saveEmployeePlus(UmUserDomainBean umUserDomainBean) {
        // Employee existence is checked by member code and tenant; a new employee takes its name
        // and address from the member's company name and address.
        Map<String, Object> map = new HashMap<>();
        map.put("userinfoCode", umUserDomainBean.getUserinfoCode());
        map.put("tenantCode", umUserDomainBean.getTenantCode());
        SupQueryResult<OrgEmployeeReDomain> employeeList = orgEmployeeServiceRepository.queryEmployeePage(map);
        if (ListUtil.isNotEmpty(employeeList.getList())) {
            return;
        }
        SupQueryResult<OrgCompanyReDomain> orgQueryResult = orgCompanyServiceRepository.queryCompanyPage(getQueryMapParam("tenantCode", new Object[]{umUserDomainBean.getTenantCode()}));
        if (ListUtil.isEmpty(orgQueryResult.getList())) {
            logger.error(CODE + ".saveEmployeePlus.queryCompanyPage.null");
            return;
        }
        OrgCompanyReDomain orgCompanyReDomain = orgQueryResult.getList().get(0);
        OrgEmployeeDomain orgEmployeeDomain = new OrgEmployeeDomain();
        try {
            BeanUtils.copyAllPropertys(orgEmployeeDomain, umUserDomainBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        orgEmployeeDomain.setEmployeeName(umUserDomainBean.getUserinfoCompname());
        orgEmployeeDomain.setEmployeeAddress(umUserDomainBean.getCompanyAddress());
        orgEmployeeDomain.setCompanyCode(orgCompanyReDomain.getCompanyCode());
        orgEmployeeDomain.setTenantCode(umUserDomainBean.getTenantCode());
        orgEmployeeServiceRepository.saveEmployee(orgEmployeeDomain);
    }

    /**
     *
     * saveCtCustrel(绑定门店)
     *
     * @return com.altelio.laser.controller.core.bean.HtmlJsonReBean
     */
    @RequestMapping(value = "saveCtCustrel.json", name = "绑定门店")
    @ResponseBody
    public HtmlJsonReBean saveCtCustrel(HttpServletRequest request) {
        // Binds a member to a store employee: memberCode names the employee's member record and
        // userinfoCode the member. A relation of type 1 is saved, then the member's employeeCode
        // is set to memberCode.
        Map<String, Object> map = getQueryMapParams(request);
        if (MapUtil.isEmpty(map)
                || null == map.get("userinfoCode")
                || null == map.get("memberCode")
        ) {
            logger.error(CODE + ".saveCtCustrel.map", JsonUtil.buildNormalBinder().toJson(map));
            return new HtmlJsonReBean("error", "参数为空");
        }
        Map<String, Object> map1 = new HashMap<>();
        map1.put("userinfoCode", map.get("memberCode").toString());
        map1.put("tenantCode", getTenantCode(request));
        SupQueryResult<OrgEmployeeReDomain> employeeList = orgEmployeeServiceRepository.queryEmployeePage(map1);
        if (ListUtil.isEmpty(employeeList.getList())) {
            logger.error(CODE + ".saveCtCustrel.null", map.get("memberCode"));
            return new HtmlJsonReBean("error", "操作失败");
        }
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(map.get("userinfoCode").toString(), getTenantCode(request));
        if (umUserinfoReDomainBean == null) {
            logger.error(CODE + ".saveCtCustrel.getUserinfoByCode.null", map.get("userinfoCode").toString());
            return new HtmlJsonReBean("error", "操作失败");
        }
        OrgEmployeeReDomain orgEmployeeReDomain = employeeList.getList().get(0);
        CtCustrelDomain ctCustrelDomain = new CtCustrelReDomain();
        ctCustrelDomain.setUserinfoCode(map.get("userinfoCode").toString());
        ctCustrelDomain.setCustrelName((String) map.get("userinfoName"));
        ctCustrelDomain.setCustrelPhone((String) map.get("userinfoPhone"));
        ctCustrelDomain.setCustrelType(1);
        ctCustrelDomain.setEmployeeCode(orgEmployeeReDomain.getEmployeeCode());
        ctCustrelDomain.setEmployeeName(orgEmployeeReDomain.getEmployeeName());
        // The relation takes its tenant from the employee record.
        ctCustrelDomain.setTenantCode(orgEmployeeReDomain.getTenantCode());
        ctCustrelServiceRepository.saveCustrel(ctCustrelDomain);
        UmUserinfoDomainBean umUserinfoDomainBean = new UmUserinfoDomainBean();
        try {
            BeanUtils.copyAllPropertys(umUserinfoDomainBean, umUserinfoReDomainBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        umUserinfoDomainBean.setEmployeeCode(map.get("memberCode").toString());
        userServiceRepository.updateUserinfoByUserinfoCode(umUserinfoDomainBean);
        return new HtmlJsonReBean("success");
    }

    /**
     *
     * updateCtCustrel(解绑定门店)
     *
     * @return com.altelio.laser.controller.core.bean.HtmlJsonReBean
     */
    @RequestMapping(value = "updateCtCustrel.json", name = "解绑定门店")
    @ResponseBody
    public HtmlJsonReBean updateCtCustrel(HttpServletRequest request) {
        // Changes a relation with updateCustrelState, passing the requested dataState and 2, then
        // writes the string "null" into the member's employeeCode and saves it by userinfo code.
        Map<String, Object> map = getQueryMapParams(request);
        if (null == map.get("custrelId")
                || null == map.get("dataState")
        ) {
            logger.error(CODE + ".updateCtCustrel.map", JsonUtil.buildNormalBinder().toJson(map));
            return new HtmlJsonReBean("error", "参数为空");
        }
        CtCustrelReDomain ctCustrelReDomain = ctCustrelServiceRepository.getCustrel(Integer.valueOf(map.get("custrelId").toString()));
        if (null == ctCustrelReDomain) {
            logger.error(CODE + ".updateCtCustrel.getCustrelmap", map.get("custrelId").toString());
            return new HtmlJsonReBean("error", "操作失败");
        }
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(ctCustrelReDomain.getUserinfoCode(), getTenantCode(request));
        if (umUserinfoReDomainBean == null) {
            logger.error(CODE + ".updateCtCustrel.getUserinfoByCode.null", ctCustrelReDomain.getUserinfoCode());
            return new HtmlJsonReBean("error", "操作失败");
        }
        ctCustrelServiceRepository.updateCustrelState(Integer.valueOf(map.get("custrelId").toString()), Integer.valueOf(map.get("dataState").toString()), 2);
        UmUserinfoDomainBean umUserinfoDomainBean = new UmUserinfoDomainBean();
        try {
            BeanUtils.copyAllPropertys(umUserinfoDomainBean, umUserinfoReDomainBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        umUserinfoDomainBean.setEmployeeCode("null");
        userServiceRepository.updateUserinfoByUserinfoCode(umUserinfoDomainBean);
        return new HtmlJsonReBean("success");
    }

    /**
     *
     * queryCustrelPage(查询门店关系)
     *
     */
    @RequestMapping(value = "queryCustrelPage.json", name = "查询门店绑定关系")
    @ResponseBody
    public SupQueryResult<CtCustrelReDomain> queryCustrelPage(HttpServletRequest request) {
        // Relations limited to dataState 2, set after the null guard.
        Map<String, Object> map = getQueryMapParams(request);
        if (null != map) {
            map.put("order", true);
            map.put("fuzzy", true);
        }
        map.put("dataState", 2);
        return ctCustrelServiceRepository.queryCustrelPage(map);
    }

    @RequestMapping(value = "getCustrelByCode.json", name = "查询门店绑定关系")
    @ResponseBody
    public CtCustrelReDomain getCustrelByCode(HttpServletRequest request) {
        // First relation of dataState 2 for userinfoCode; null when the code is missing or none
        // exist.
        Map<String, Object> map = getQueryMapParams(request);
        if (map.get("userinfoCode") == null) {
            return null;
        }
        map.put("dataState", 2);
        SupQueryResult<CtCustrelReDomain> ctCustrelReDomainSupQueryResult = ctCustrelServiceRepository.queryCustrelPage(map);
        List<CtCustrelReDomain> list = ctCustrelReDomainSupQueryResult.getList();
        if (ListUtil.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

}
