/*
 * Serves the /web/um/userOpbus endpoints for user quality applications (userinfoapply records).
 * They check whether a user has applied for a quality, read one application together with its
 * quality items, edit and submit applications, record review state changes, and page through
 * applications, users and a user's quality categories. Reads go straight to UserServiceRepository.
 * Writes go through the inherited saveUserinfoapply helper or through
 * updateUserinfoapplyUserState. Each writing endpoint needs a login session from getUserSession,
 * and the tenant code taken from the request scopes the lookups by code.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.um.domain.UmUQualityReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoQuaReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.repository.UmUserinfoapplyRepository;
import com.altelio.laser.controller.facade.um.repository.UserBaseServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.DateUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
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
 * 企业
 */
@Controller
@RequestMapping(value = "/web/um/userOpbus", name = "企业")
public class UserOpbusCon extends UserComCon {

	/**
	 * Prefix for logger keys used by the endpoints below.
	 */
	private static String CODE = "um.userOpbus.con";
	/**
	 * Every query and update in this controller goes through this repository.
	 */
	@Autowired
	private UserServiceRepository userServiceRepository;
	@Autowired
	private UmUserinfoapplyRepository umUserinfoapplyRepository;
	@Autowired
	private UserBaseServiceRepository userBaseServiceRepository;
	@Override
	protected String getContext() {
		return "userDealer";
	}

	@Override
	protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
		return null;
	}

	@RequestMapping(value = "checkUserApply.json", name = "检查用户是否认证过")
	public @ResponseBody HtmlJsonReBean checkUserCertifi(String userinfoCode, String qualityCode) {
		// fuzzy=false asks for exact matches on both userinfoCode and qualityCode.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userinfoCode", userinfoCode);
		param.put("qualityCode", qualityCode);
		param.put("fuzzy", false);
		SupQueryResult<UmUserinfoapplyReDomain> supQueryResult = userServiceRepository.queryUserinfoapplyPage(param);
		HtmlJsonReBean htmlJsonReBean = null;
		// When several applications match, the last one in the returned list is sent back; for a
		// list of three, index 2 is used. A null or empty list gives the error "null".
		if (null != supQueryResult.getList() && supQueryResult.getList().size() > 0) {
			htmlJsonReBean = new HtmlJsonReBean(supQueryResult.getList().get(supQueryResult.getList().size() - 1));
		} else
			htmlJsonReBean = new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		return htmlJsonReBean;
	}

	@RequestMapping(value = "getUserinfoapplyByCode.json", name = "根据Code获取用户认证流水")
	public @ResponseBody HtmlJsonReBean getUserinfoapplyByCode(HttpServletRequest request, String userinfoapplyCode) {
		Map<String, Object> param = new HashMap<>();
		param.put("userinfoapplyCode", userinfoapplyCode);
		param.put("fuzzy", false);
		// An empty code returns an error before any repository call.
		if (StringUtils.isEmpty(userinfoapplyCode)) {
			HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,
					"userinfoapplyCode is null");
			logger.error(HtmlJsonReBean.ERRORCODE, "userinfoapplyCode is null");
			return htmlJsonReBean;
		}
		// The lookup is scoped to the tenant of the current request.
		UmUserinfoapplyReDomain umUserinfoapplyReDomain = userServiceRepository.getUserinfoapplyByCode(getTenantCode(request),
				userinfoapplyCode);
		HtmlJsonReBean htmlJsonReBean;
		if (null == umUserinfoapplyReDomain) {
			htmlJsonReBean = new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserinfoapplyReDomain is null");
			logger.error(HtmlJsonReBean.ERRORCODE, "umUserinfoapplyReDomain is null");
		} else {
			// A second query fetches the application's quality items by the same code.
			Map<String, Object> map = new HashMap<>();
			map.put("userinfoapplyCode", userinfoapplyCode);
			SupQueryResult<UmUserinfoapplyQuaDomain> userinfoapplyQuaPage = userServiceRepository.queryUserinfoapplyQuaPage(map);
			List<UmUserinfoapplyQuaDomain> list = userinfoapplyQuaPage.getList();
			// Items are attached only when the query returns some, so an empty result leaves the
			// domain's own list untouched.
			if(ListUtil.isNotEmpty(list)){
				umUserinfoapplyReDomain.setUmUserinfoapplyQuaList(list);
			}
			htmlJsonReBean = new HtmlJsonReBean(umUserinfoapplyReDomain);
		}
		return htmlJsonReBean;
	}

	@RequestMapping(value = "updateUserinfoapply.json", name = "修改用户申请认证资料")
	public @ResponseBody HtmlJsonReBean updateUserinfoapply(HttpServletRequest request, String paramStr) {
		// The login session is checked before the payload is parsed.
		UserSession userSession = getUserSession(request);
		if (userSession == null) {
			logger.error(CODE + "updateUserinfoapply.json", "userSession is null, is login...");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null, is login...");
		}
		// If paramStr does not bind, an error is returned that echoes the parse call.
		UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(paramStr,
				UmUserinfoapplyDomain.class);
		if (umUserinfoapplyDomain == null) {
			logger.error(CODE + "updateUserinfoapply.json",
					"umUserinfoapplyDomain is null, JsonUtil.buildNormalBinder().getJsonToObject(paramStr, "
							+ "UmUserinfoapplyDomain.class);");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,
					"umUserinfoapplyDomain is null, JsonUtil.buildNormalBinder().getJsonToObject(paramStr, "
							+ "UmUserinfoapplyDomain.class)");
		}
		// The request's tenant code overwrites any tenant in the payload. Type 2 is set here,
		// where the registration endpoints in UserDesCon and UserProCon use 0, and dataState is
		// reset to 0.
		String tenantCode = getTenantCode(request);
		umUserinfoapplyDomain.setTenantCode(tenantCode);
		umUserinfoapplyDomain.setUserinfoapplyType(2);
		umUserinfoapplyDomain.setDataState(0);
		// The quality code is taken from the payload itself, unlike saveMerchantUserinfoapply,
		// which fixes it.
		HtmlJsonReBean htmlJsonReBean = saveUserinfoapply(request, umUserinfoapplyDomain,
				umUserinfoapplyDomain.getQualityCode(), true, 1);
		return htmlJsonReBean;
	}

	@RequestMapping(value = "queryUserinfoapplyPage.json", name = "根据审核状态查询流水表中所有的企业和专业人员列表")
	public @ResponseBody SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPage(HttpServletRequest request,
			String dataState) {
		// The paging and filter parameters come from the request through assemMapParam, with
		// ordering and fuzzy matching turned on.
		Map<String, Object> map = assemMapParam(request);
		if (null != map) {
			map.put("order", true);
			map.put("fuzzy", true);
		}
		// The dataState filter is added only when it is given, so a blank value lists applications
		// in every state.
		if(!StringUtils.isBlank(dataState))
			map.put("dataState", dataState);
		return userServiceRepository.queryUserinfoapplyPage(map);
	}

	@RequestMapping(value = "saveBuyUserinfoapply.json", name = "企业认证")
	public @ResponseBody HtmlJsonReBean saveMerchantUserinfoapply(HttpServletRequest request, String paramStr) {
		// An empty paramStr is rejected before parsing.
		if (StringUtils.isEmpty(paramStr)) {
			logger.error(CODE + "saveCompanyApply.json", "applyStr is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "applyStr is null");
		}
		UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(paramStr,
				UmUserinfoapplyDomain.class);
		// The payload must bind and carry a userinfoCode. The session is checked only after that,
		// so a bad payload gets "param is null" even when no one is logged in.
		if (null != umUserinfoapplyDomain && !StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
			UserSession userSession = getUserSession(request);
			if (null == userSession) {
				logger.error(CODE + "saveCompanyApply.json", "userSession is null");
				return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
			}
			umUserinfoapplyDomain.setDataState(0);
			// The quality code is fixed to "opbus" whatever the payload holds, and dataState
			// starts at 0.
			return saveUserinfoapply(request, umUserinfoapplyDomain, "opbus", false, 1);
		}
		logger.error(CODE + "saveCompanyApply.json", "param is null");
		return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null");
	}

	@RequestMapping(value = "updateUserinfoapplyState.json", name = "用户资质信息审核成功状态更新")
	public @ResponseBody HtmlJsonReBean updateUserinfoapplyState(HttpServletRequest request, Integer userinfoapplyId,
			Integer dataState, Integer oldDataState, String memo) {
		// A missing userinfoapplyId is rejected before any lookup.
		if (StringUtils.isBlank(userinfoapplyId)) {
			logger.error(CODE + ".updateUserinfoapplyState.json", "userinfoapplyId is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userinfoapplyId is null");
		}
		// The application is loaded only to prove it exists; the state change below works from the
		// id.
		UmUserinfoapplyReDomain userinfoapply = userServiceRepository.getUserinfoapply(userinfoapplyId);
		if (userinfoapply == null) {
			logger.error(CODE + ".updateUserinfoapplyState.json", "userinfoapply is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userinfoapply is null");
		}
		// Hands off to the overload, whose parameter order puts memo before the two states.
		return updateUserinfoapplyState(request, userinfoapplyId, memo, dataState, oldDataState);
	}

	/**
	 * Not request-mapped. It records who made the state change and when, and passes the new and
	 * the previous state to the repository.
	 */
	public HtmlJsonReBean updateUserinfoapplyState(HttpServletRequest request, Integer userinfoapplyId, String memo,
			Integer dataState, Integer oldDataState) {
		UserSession userSession = getUserSession(request);
		if (null == userSession) {
			logger.error(CODE + ".updateUserinfoapplyState", "userSession is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "登录信息错误");
		}
		Map<String, Object> map = new HashMap<>();
		map.put("memo", memo);
		// The reviewer's pcode and name come from the session, which is why a missing session is
		// refused above.
		map.put("userinfoapplyUser", userSession.getUserPcode());
		map.put("userinfoapplyUname", userSession.getUserName());
		// The change time is stamped as a "yyyy-MM-dd HH:mm:ss" string taken from the server
		// clock.
		map.put("userinfoapplyDate", DateUtil.getDateString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		return userServiceRepository.updateUserinfoapplyUserState(userinfoapplyId, dataState, oldDataState, map);
	}

	@RequestMapping(value = "queryOpbusUserinfoapplyPage.json", name = "查询认证通过的所有企业列表")
	public @ResponseBody SupQueryResult<UmUserinfoReDomainBean> queryUserinfoapplyPageForOpbus(HttpServletRequest request, String quality) {
		// Lists users (queryUserinfoPage), not applications, with ordering and fuzzy matching on.
		Map<String, Object> map = assemMapParam(request);
		if (null != map) {
			map.put("order", true);
			map.put("fuzzy", true);
		}

		// Filters by the given quality, and dataState is fixed to the string "0".
		map.put("userinfoQuality", quality);
		map.put("dataState", "0");
		return userServiceRepository.queryUserinfoPage(map);
	}

	@RequestMapping(value = "queryOpbusUserinfoapplyUqualityPage.json", name = "查询当前认证通过的企业服务分类")
	public @ResponseBody HtmlJsonReBean queryUserinByUquality(HttpServletRequest request,String userinfoCode) {
		// Rebuilds quality categories from the user's flat key/value quality entries.
		List<UmUQualityReDomain> umUQualityReDomains=new ArrayList<>();
		String tenantCode = getTenantCode(request);
		// A blank userinfoCode is only logged; the lookup below still runs with it.
		if(StringUtils.isBlank(userinfoCode)){
			logger.error(CODE+".queryOpbusUserinfoapplyUqualityPage.json", "param is null");
		}
		// Tenant-scoped lookup. An unknown user returns "用户不存在".
		UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(userinfoCode,tenantCode);
		if(userinfoByCode==null){
			logger.error(CODE+".queryOpbusUserinfoapplyUqualityPage.json", "userSession is null");
			return new HtmlJsonReBean("error","用户不存在");
		}
		List<UmUserinfoQuaReDomain> umUserinfoQuaList = userinfoByCode.getUmUserinfoQuaDomainList();
		// A user with no quality entries gets the error "null" rather than an empty list.
		if(ListUtil.isEmpty(umUserinfoQuaList)){
			logger.error(CODE+".queryOpbusUserinfoapplyUqualityPage.json", "umUserinfoQuaList is null");
			return new HtmlJsonReBean("error","null");
		}
		UmUQualityReDomain umUQualityReDomain=new UmUQualityReDomain();
		// Entries are paired in list order: a key containing "uqualityName" sets the name and one
		// containing "uqualityCode" sets the code. Because matching uses indexOf, keys such as
		// "uqualityName1" also match.
		for(UmUserinfoQuaDomain umUserinfoQuaDomain:umUserinfoQuaList){
			String userinfoQuaKey = umUserinfoQuaDomain.getUserinfoQuaKey();
			if(userinfoQuaKey.indexOf("uqualityName")!=-1){
				umUQualityReDomain.setUqualityName(umUserinfoQuaDomain.getUserinfoQuaVaule());
			}if(userinfoQuaKey.indexOf("uqualityCode")!=-1){
				umUQualityReDomain.setUqualityCode(umUserinfoQuaDomain.getUserinfoQuaVaule());
			}
			//名称和编码都有了，才是一个分类
			if(null!=umUQualityReDomain.getUqualityName()&&null!=umUQualityReDomain.getUqualityCode()){
				umUQualityReDomains.add(umUQualityReDomain);
				umUQualityReDomain=new UmUQualityReDomain();
			}
		}
		// The list can be empty when no entry pairs up; it is still sent back as data.
		return new HtmlJsonReBean(umUQualityReDomains);
	}
}
