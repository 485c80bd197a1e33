package com.altelio.laser.controller.um.controller;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.um.domain.UmGroupDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupListDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupListReDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoblakDomain;
import com.altelio.laser.controller.facade.um.repository.UmGroupServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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

@Controller
@RequestMapping(value = "/web/um/userservice", name = "用户")
public class UserserviceCon extends UserComCon {
	private static String CODE = "um.userservice.con";
	@Autowired
	private UserServiceRepository userServiceRepository;
	@Autowired
	private UmGroupServiceRepository umGroupServiceRepository;

	/**
	 * 用户加入黑名单
	 *
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "updateToJoinBlacklistA.json", name = "用户加入黑名单（竞价）")
	@ResponseBody
	public HtmlJsonReBean updateToJoinBlacklistA(HttpServletRequest request){
		Map<String, Object> param = assemMapParam(request);
		if (null == param.get("userinfoCodeList") || null == param.get("userinfoblakRemark") || null == param.get("userinfoblakType") || null == param.get("tenantCodeList")) {
			logger.error(CODE + ".updateToJoinBlacklistA", "params is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"params is null");
		}
		String[] infoCodeSplit = param.get("userinfoCodeList").toString().split(",");
		String[] tenantCodeSplit = param.get("tenantCodeList").toString().split(",");
		List<UmUserinfoblakDomain> umUserinfoblakDomainList = new ArrayList<>();
		UserSession session = getUserSession(request);
		String memberCode = session.getUserCode();
		String memberName = session.getUserName();
		if (tenantCodeSplit.length != infoCodeSplit.length){
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"params is not complete!");
		}
		for (int i = 0; i < infoCodeSplit.length; i++) {
			UmUserinfoReDomainBean userinfo = getUserinfoByInfoCodeToB(request, infoCodeSplit[i], tenantCodeSplit[i]);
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
			if("2".equals(param.get("userinfoblakType").toString())){
				String[] nameSplit = param.get("memberSname").toString().split(",");
				String[] codeSplit = param.get("memberScode").toString().split(",");
				if (nameSplit.length != codeSplit.length){
					return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"params is not complete!");
				}
				for (int k = 0; k < nameSplit.length; k++) {
					umUserinfoblakDomain.setMemberSname(nameSplit[k]);
					umUserinfoblakDomain.setMemberScode(codeSplit[k]);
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
	public HtmlJsonReBean saveGroupByAG(HttpServletRequest request, String groupCode){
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
		Map<String, Object> param = assemMapParam(request);
		param.put("order", true);
		param.put("fuzzy", false);
		param.put("groupType", "1");// 竞价-卖家群组类型为"1"
		return umGroupServiceRepository.queryGroupPage(param);
	}

	@RequestMapping(value = "queryGroupPageBySCodeForAt.json", name = "查询群组列表--竞价查询")
	@ResponseBody
	public SupQueryResult<UmGroupReDomain> queryGroupPageBySCodeForAt(HttpServletRequest request) {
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
		Map<String, Object> param = assemMapParam(request);
		//查询可用的列表
		if(null != param){
			param.put("order", true);
			param.put("fuzzy", true);
		}
		SupQueryResult<UmGroupReDomain>  queryResult = umGroupServiceRepository.queryGroupPage(param);
		if(null != queryResult && !ListUtil.isEmpty(queryResult.getList())){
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
}
