/*
 * Spring MVC controller for supplier member accounts: creation, registration that needs review,
 * duplicate checks, reads, updates, deletion, enable and stop, paged queries and reassignment of a
 * parent. Most handlers validate their input first, log an error tagged with CODE and return an
 * error bean or null; otherwise they fill tenant or session fields and delegate to the injected
 * UserServiceRepository or to helpers inherited from UserComCon. Paged queries build a parameter
 * map from the request with assemMapParam and add the order, fuzzy and userinfoQuality filters
 * before calling queryUserinfoPage. The only state the handlers share is the static CODE tag and
 * the repository.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/um/userSupplier", name = "供应商会员")
public class UserSupplierCon extends UserComCon{
	/**
	 * Prefix for logger tags; each error log joins it with a method name.
	 */
	private static String CODE = "um.userSupplier.con";
	/**
	 * Injected repository that every create, read, update, delete, state change and page query in
	 * this controller goes through.
	 */
	@Autowired
	private UserServiceRepository userServiceRepository;
		
	/**
	 * Hook inherited from UserComCon; this controller reports the fixed context shown.
	 */
	protected String getContext() {
		return "userSupplier";
	}
	
	/**
	 * 
	 * @Description：平台增加供应商员
	 * @param request
	 * @param userinfoJosn
	 * @return
	 */
	@RequestMapping(value = "saveUserSupplierForPlat.json", name = "平台增加供应商商")
	@ResponseBody
	public HtmlJsonReBean saveUserSupplierForPlat(HttpServletRequest request,String userinfoJosn){
		// Blank JSON is rejected before parsing, so the binder never gets empty input; this
		// response uses the literal code "error" rather than HtmlJsonReBean.ERRORCODE.
		if(StringUtils.isBlank(userinfoJosn)){
			this.logger.error(CODE+".saveUserServiceByBus", "userinfoJosn is null");
			return new HtmlJsonReBean("error","参数为空");
		}
		// The parsed bean goes to the inherited saveUserStoreCommon with the supplier quality code
		// and the flag true, where the two registration endpoints pass false.
		UmUserDomainBean umUserDomainBean=JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
		return saveUserStoreCommon(request, umUserDomainBean, MemQua.SUPPLIER.getCode(),true);
	}
	
	/**
	 * 
	 * @Description：增加供应商员
	 * @param request
	 * @param umUserDomainBean
	 * @return
	 */
	@RequestMapping(value = "saveUserSupplier.json", name = "增加供应商会员")
	@ResponseBody
	public HtmlJsonReBean saveUserSupplier(HttpServletRequest request,UmUserDomainBean umUserDomainBean){
		if(null == umUserDomainBean){
			this.logger.error(CODE+".saveUserSupplier", "umUserDomainBean is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
		}
		// The tenant code is read before the session check and is applied only if that check
		// passes.
		String tenantCode = getTenantCode(request);
		 UserSession userSession = getUserSession(request);
			// A logged-in session with a non-blank parent code is required; without one an error
			// with an empty message is returned and nothing is saved.
			if(null == userSession||StringUtils.isBlank(userSession.getUserPcode())){
				this.logger.error(CODE+".saveUserStore", "userSession is null");
				return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"");
			}
			// The new user is placed under the caller's own parent code and company name from the
			// session, so any values bound from the request are overwritten.
			umUserDomainBean.setUserinfoParentCode(userSession.getUserPcode());
			umUserDomainBean.setUserinfoParentName(userSession.getMerberCompname());
		
		umUserDomainBean.setTenantCode(tenantCode);
		// User type and quality are forced to 0 and "supplier" whatever the request sent.
		umUserDomainBean.setUserType(0);
		umUserDomainBean.setUserinfoQuality("supplier");
		return userServiceRepository.sendOpenUserinfo(umUserDomainBean);
	}
	
	/**
	 * 
	 * @Description：注册（需要审核）供应商员
	 * @param request
	 * @param userinfoJosn
	 * @return
	 */
	@RequestMapping(value = "saveUserSupplierByQuality.json", name = "注册（需要审核）供应商会员")
	@ResponseBody
	public HtmlJsonReBean saveUserSupplierByQuality(HttpServletRequest request,String userinfoJosn){
		if(StringUtils.isBlank(userinfoJosn)){
			this.logger.error(CODE+".saveUserGroupByQuality", "userinfoJosn is null");
			return new HtmlJsonReBean("error","参数为空");
		}
		UmUserDomainBean umUserDomainBean=JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
		// A single application record is built with type 0 and the MemQua.SUPPLIER code and name;
		// the one-element list replaces any list that came in the JSON.
		UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
	
		umUserinfoapplyDomain.setUserinfoapplyType(0);
		umUserinfoapplyDomain.setQualityCode(MemQua.SUPPLIER.getCode());
		umUserinfoapplyDomain.setQualityName(MemQua.SUPPLIER.getName());
		List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
		umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
	    umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
		return saveUserStoreCommon(request, umUserDomainBean, MemQua.SUPPLIER.getCode(),false);
	}
	
	/**
	 * 
	 * @Description：判断是否重复
	 * @param request
	 * @param userinfoCompname
	 * @param userPhone
	 * @param userEmial
	 * @return
	 */
	@RequestMapping(value = "supplierJudgeRegister.json", name = "判断注册信息是否重复")
	@ResponseBody
	public HtmlJsonReBean supplierJudgeRegister(HttpServletRequest request, String userinfoCompname, String userPhone, String userEmial) {
		// Delegates to the inherited check; the fourth argument is always null from this endpoint,
		// and only company name, phone and email come from the request.
		return check(request, userinfoCompname, userPhone, null, userEmial);
	}
	
	/**
	 * 
	 * @Description：查询供应商会员信息
	 * @param userinfoId
	 * @return
	 */
	@RequestMapping(value = "getUserSupplier.json", name = "获取供应商会员信息")
	@ResponseBody
	public UmUserinfoReDomainBean getUserSupplier(Integer userinfoId){
		// The id goes through the same blank check used for strings; on failure the body is null
		// rather than an error bean.
		if(StringUtils.isBlank(userinfoId)){
			this.logger.error(CODE+".getUserSupplier", "param is null");
			return null;
		}
		return userServiceRepository.getUserinfo(userinfoId);
	}
	
	/**
	 * 
	 * @Description：更新供应商会员信息
	 * @param request
	 * @param umUserinfoDomainBean
	 * @return
	 */
	@RequestMapping(value = "updateUserSupplier.json", name = "更新供应商会员")
	@ResponseBody
	public HtmlJsonReBean updateUserSupplier(HttpServletRequest request, UmUserinfoDomainBean umUserinfoDomainBean){
		if(null == umUserinfoDomainBean){
			this.logger.error(CODE+".updateUserSupplier", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
		}
		// The tenant code from the request overwrites any tenant code the client put in the bean.
		umUserinfoDomainBean.setTenantCode(getTenantCode(request));
		return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
	}
	
	/**
	 * 
	 * @Description：删除供应商会员信息
	 * @param userinfoId
	 * @return
	 */
	@RequestMapping(value = "deleteUserSupplier.json", name = "删除供应商会员")
	@ResponseBody
	public HtmlJsonReBean deleteUserSupplier(Integer userinfoId){
		// Guard before deletion; a failed check returns ERRORCODE with the message "null".
		if(StringUtils.isBlank(userinfoId)){
			this.logger.error(CODE+".deleteUserSupplier", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
		}
		
		return userServiceRepository.deleteUserinfo(userinfoId);
	}
	
	/**
	 * 
	 * @Description：查询供应商会员
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserSupplierPage.json", name = "查询供应商会员分页列表")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserSupplierPage(HttpServletRequest request){
		// If assemMapParam returns null, no filters are added and the null map goes straight to
		// the repository.
		Map<String, Object> param= super.assemMapParam(request);
		if(null!=param){
			// Results are ordered and fuzzy-matched, and the quality filter is forced to
			// "supplier", overriding any userinfoQuality request parameter.
			param.put("order", true);
			param.put("fuzzy", true);
			param.put("userinfoQuality", "supplier");
		}
				
		return userServiceRepository.queryUserinfoPage(param);
}
	
	/**
	 * 
	 * @Description：平台查询供应商
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserSupPage.json", name = "查询供应商会员分页列表")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserSupPage(HttpServletRequest request){
		// Applies exactly the same filters as queryUserSupplierPage, so both endpoints return the
		// same results for the same request.
		Map<String, Object> param= super.assemMapParam(request);
		if(null!=param){
			param.put("order", true);
			param.put("fuzzy", true);
			param.put("userinfoQuality", "supplier");
		}
				
		return userServiceRepository.queryUserinfoPage(param);
}
	
	/**
	 * 
	 * @Description：平台查询待审核供应商员分页列表
	 * @param request
	 * @param userinfoQuality
	 * @return
	 */
	@RequestMapping(value = "queryUserSupplierPageByApple.json", name = "平台查询待审核供应商员分页列表")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserSupplierPageByApple(HttpServletRequest request, String userinfoQuality){
		// Fixes the query to the supplier quality code, no parent code and data state 4; the
		// userinfoQuality request parameter is not used.
		return queryUserOtherPage(request, MemQua.SUPPLIER.getCode(), null, 4);
}
	/**
	 * Shared paged query that requires a session with a parent code and returns null otherwise; it
	 * then adds quality, parent code, tenant code and data state to the map, e.g. from
	 * queryUserSupplierPageByApple the map gets userinfoQuality = MemQua.SUPPLIER code,
	 * userinfoParentCode = null, dataState = 4.
	 */
	public SupQueryResult<UmUserinfoReDomainBean> queryUserOtherPage(HttpServletRequest request,String userinfoQuality, String userinfoParentCode,Integer dataState){
		UserSession userSession = getUserSession(request);
		if(null == userSession||StringUtils.isBlank(userSession.getUserPcode())){
			this.logger.error(CODE+".queryUserSupplierPageByApple", "userSession is null");
			return null;
		}
		Map<String, Object> param= super.assemMapParam(request);
		if(null!=param){
			param.put("order", true);
			param.put("fuzzy", true);
			param.put("userinfoQuality", userinfoQuality);
			param.put("userinfoParentCode", userinfoParentCode);
			// The tenant filter comes from the request context, replacing any tenantCode the
			// client sent.
			param.put("tenantCode", getTenantCode(request));
			param.put("dataState", dataState);
		}
				
		return userServiceRepository.queryUserinfoPage(param);		
	}
	
	/**
	 * 
	 * @Description：查询供应商会员分页列表-平台代发
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserSupplierFroRepRel.json", name = "查询供应商会员分页列表-平台代发")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserSupplierFroRepRel(HttpServletRequest request){
		Map<String, Object> param= super.assemMapParam(request);
		if(null!=param){
			param.put("order", true);
			param.put("fuzzy", true);
			param.put("userinfoQuality", "supplier");
			// The default "supplier" filter is replaced by "Nosupplier" when the map's
			// "tenantcode" entry equals this literal; calling equals on the literal means a
			// missing entry just yields false instead of throwing.
			if("2020122400000001".equals(param.get("tenantcode"))){
				param.put("userinfoQuality", "Nosupplier");
			}
		}
				
		return userServiceRepository.queryUserinfoPage(param);
	}
	
	/**
	 * 
	 * @Description：查询供应商会员分页列表-平台代发（无渠道）
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserSupFroRepRelNoDis.json", name = "查询供应商会员分页列表-平台代发（无渠道）")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserSupFroRepRelNoDis(HttpServletRequest request){
		// Same filters as queryUserSupplierPage.
		Map<String, Object> param= super.assemMapParam(request);
		if(null!=param){
			param.put("order", true);
			param.put("fuzzy", true);
			param.put("userinfoQuality", "supplier");
		}
				
		return userServiceRepository.queryUserinfoPage(param);
	}
	
	/**
	 * 
	 * @Description：查询供应商会员分页列表-平台代发编辑页（无渠道）
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserSupFroRepRelEditNoDis.json", name = "查询供应商会员分页列表-平台代发编辑页（无渠道）")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserSupFroRepRelEditNoDis(HttpServletRequest request){
		// Same filters as queryUserSupFroRepRelNoDis.
		Map<String, Object> param= super.assemMapParam(request);
		if(null!=param){
			param.put("order", true);
			param.put("fuzzy", true);
			param.put("userinfoQuality", "supplier");
		}
				
		return userServiceRepository.queryUserinfoPage(param);
	}
	
	/**
	 * 
	 * @Description：精确查询供应商会员分页列表
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryUserSupplier.json", name = "精确查询供应商会员分页列表")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserSupplier(HttpServletRequest request){
		Map<String, Object> param= super.assemMapParam(request);
		if(null!=param){
			param.put("order", true);
			// Exact-match variant: identical to queryUserSupplierPage except that fuzzy is false.
			param.put("fuzzy", false);
			param.put("userinfoQuality", "supplier");
		}
				
		return userServiceRepository.queryUserinfoPage(param);
	}
	
	/**
	 * 
	 * @Description：启用修改供应商状态
	 * @param userinfoId
	 * @return
	 */
	@RequestMapping(value = "enableUserSupplier.json", name = "启用供应商会员")
	@ResponseBody
	public HtmlJsonReBean updateUserSupplierState(String userinfoId){
		// The id arrives as a String; a non-blank, non-numeric value passes this check and then
		// makes Integer.valueOf throw NumberFormatException, which is not caught here.
		if(StringUtils.isBlank(userinfoId)){
			this.logger.error(CODE+".updateUserSupplierState", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
		}
		
		// Passes 0 then -1 as the two state arguments; stoppedUserSupplier passes them in the
		// reverse order.
		return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
	}
	
	/**
	 * 
	 * @Description：停用
	 * @param userinfoId
	 * @return
	 */
	@RequestMapping(value = "stoppedUserSupplier.json", name = "停用供应商会员")
	@ResponseBody
	public HtmlJsonReBean stoppedUserSupplier(String userinfoId){
		if(StringUtils.isBlank(userinfoId)){
			this.logger.error(CODE+".stoppedUserSupplier", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
		}
		
		// State arguments are -1 then 0, the reverse of updateUserSupplierState.
		return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
	}
	
	/**
	 * 
	 * @Description：查询供应商会员停用启用页面
	 * @param userinfoId
	 * @return
	 */
	@RequestMapping(value = "getUserSupplierqt.json", name = "启停获取供应商会员信息")
	@ResponseBody
	public UmUserinfoReDomainBean getUserSupplierqt(Integer userinfoId){
		// Same guard and lookup as getUserSupplier, logged under the same tag.
		if(StringUtils.isBlank(userinfoId)){
			this.logger.error(CODE+".getUserSupplier", "param is null");
			return null;
		}
		return userServiceRepository.getUserinfo(userinfoId);
	}
	
	/**
	 * 
	 * @Description：分配供应商给用户
	 * @param request
	 * @param userinfoapplyjson
	 * @return
	 */
	@RequestMapping(value = "updateUserinfoBySupplierToUser.json", name = "分配供应商给用户")
	@ResponseBody
	public HtmlJsonReBean updateUserinfoBySupplierToUser(HttpServletRequest request, String userinfoapplyjson){
		if(StringUtils.isBlank(userinfoapplyjson)){
			this.logger.error(CODE+".updateUserinfoBySupplierToUser", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
		}
		
		 // The session check runs after the blank-JSON check but before parsing, so a request with
		 // no session never reaches the binder.
		 UserSession userSession = getUserSession(request);
			if(null == userSession||StringUtils.isBlank(userSession.getUserPcode())){
				this.logger.error(CODE+".updateUserinfoBySupplierToUser", "userSession is null");
				return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"");
			}
		UmUserinfoapplyDomain umUserinfoapplyDomain=JsonUtil.buildNormalBinder().getJsonToObject(userinfoapplyjson, UmUserinfoapplyDomain.class);
	
		
		// Rejects a failed parse, or a record where both userinfoCode and userinfoParentCode are
		// blank; one non-blank code is enough to proceed.
		if(null == umUserinfoapplyDomain||(StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())&&StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoParentCode()))){
			this.logger.error(CODE+".updateUserinfoBySupplierToUser", "umUserinfoDomainBean is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"");
		}
		// The tenant code from the request overwrites the parsed value before the parent
		// reassignment is sent.
		umUserinfoapplyDomain.setTenantCode(getTenantCode(request));
		
			return userServiceRepository.updateUserinfoapplyParentCode(umUserinfoapplyDomain);
			
	}

	
	protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
		return null;
	}
	
	/**
	 * Object-bound version of saveUserSupplierByQuality: it builds the same single supplier
	 * application record but passes "Nosupplier" to saveUserStoreCommon instead of the
	 * MemQua.SUPPLIER code.
	 */
	@RequestMapping(value = "saveUserSupplierByQua.json", name = "注册（需要审核 对象格式）供应商会员")
	@ResponseBody
	public HtmlJsonReBean saveUserSupplierByQua(HttpServletRequest request,UmUserDomainBean umUserDomainBean){
		// A null bound bean returns the literal code "error" with the same message as the JSON
		// version.
		if(null == umUserDomainBean){
			this.logger.error(CODE+".saveUserGroupByQuality", "umUserDomainBean is null");
			return new HtmlJsonReBean("error","参数为空");
		}
		UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
	
		umUserinfoapplyDomain.setUserinfoapplyType(0);
		umUserinfoapplyDomain.setQualityCode(MemQua.SUPPLIER.getCode());
		umUserinfoapplyDomain.setQualityName(MemQua.SUPPLIER.getName());
		List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
		umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
	    umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
		return saveUserStoreCommon(request, umUserDomainBean, "Nosupplier",false);
	}
}
