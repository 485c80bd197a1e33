package com.altelio.laser.controller.um.controller;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.bs.domain.BsAreaDomain;
import com.altelio.laser.controller.facade.bs.domain.BsAreaReDomain;
import com.altelio.laser.controller.facade.bs.domain.BsProvinceReDomain;
import com.altelio.laser.controller.facade.bs.repository.BsAreaServiceRepository;
import com.altelio.laser.controller.facade.bs.repository.BsProvinceServiceRepository;
import com.altelio.laser.controller.facade.um.domain.UmGroupListDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupListReDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoblakReDomain;
import com.altelio.laser.controller.facade.um.repository.UmGroupServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;
import java.util.ArrayList;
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
	@Autowired
	private BsAreaServiceRepository bsAreaServiceRepository;
	@Autowired
	private BsProvinceServiceRepository bsProvinceServiceRepository;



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

		List<BsAreaDomain> bsAreaReDomainList = (List) JsonUtil.buildNonDefaultBinder().getJsonToList(areaIds, BsAreaDomain.class);
		for(BsAreaDomain bsAreaReDomain:bsAreaReDomainList){
			BsAreaReDomain area = bsAreaServiceRepository.getArea(bsAreaReDomain.getAreaId().intValue());
			if(null == area){
				return new HtmlJsonReBean("未选择该城市");
			}
			Map<String,Object> param = new HashMap<>();
			param.put("tenantCode", getTenantCode(request));
			param.put("provinceCode",area.getProvinceCode());
			param.put("perganaCode","2");
			SupQueryResult<BsProvinceReDomain> bsProvinceReDomain = bsProvinceServiceRepository.queryProvincePage(param);
			logger.error(CODE + ".saveAreaByTenantCode.bsProvinceReDomainSupQueryResult", JsonUtil.buildNonDefaultBinder().toJson(bsProvinceReDomain));
			if(null != bsProvinceReDomain && !ListUtil.isEmpty(bsProvinceReDomain.getList())){
			}else{
				/**省*/
				param.put("perganaCode","1");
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
			SupQueryResult<BsAreaReDomain> bsAreaReDomain1 = bsAreaServiceRepository.queryAreaPage(par);
			if(null == bsAreaReDomain1 || ListUtil.isEmpty(bsAreaReDomain1.getList())){
				area.setAreaId(null);
				area.setTenantCode(getTenantCode(request));
				area.setAppmanageIcode("2");
				area.setAreaRemark(groupCode);/**关联用户分组*/
				bsAreaServiceRepository.saveArea(area);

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

		List<BsAreaDomain> bsAreaReDomainList = (List) JsonUtil.buildNonDefaultBinder().getJsonToList(areaIds, BsAreaDomain.class);
		for(BsAreaDomain bsAreaReDomain:bsAreaReDomainList){
			HtmlJsonReBean htmlJsonRe = bsAreaServiceRepository.deleteArea(bsAreaReDomain.getAreaId());
			if(null != htmlJsonRe && !"error".equals(htmlJsonRe.getSysRecode())){
				Map<String,Object> map = new HashMap<>();
				map.put("tenantCode",getTenantCode(request));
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
					List<BsAreaReDomain> areaList = bsAreaServiceRepository.queryAreaList(paramMap);
					if(ListUtil.isEmpty(areaList)){
						paramMap.remove("areaRemark");
						paramMap.remove("appmanageIcode");
						paramMap.put("perganaCode","2");
						paramMap.put("appmanageIcode",groupCode);
						SupQueryResult<BsProvinceReDomain>  supQueryResult1 = bsProvinceServiceRepository.queryProvincePage(paramMap);
						if(null != supQueryResult1 && ListUtil.isNotEmpty(supQueryResult1.getList())){
							bsProvinceServiceRepository.deleteProvince(supQueryResult1.getList().get(0).getProvinceId());
						}
					}
				}else {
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
		return saveBatchUserListGroup(request,paramStr);
	}

	@RequestMapping(value = "saveBatchUserListGroupByDis.json", name = "批量新增群成员(分销商)")
	@ResponseBody
	public HtmlJsonReBean saveBatchUserListGroupByDis(HttpServletRequest request,String paramStr){
		return saveBatchUserListGroup(request,paramStr);
	}

	private HtmlJsonReBean saveBatchUserListGroup(HttpServletRequest request,String paramStr){
		if(null == paramStr){
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "paramStr is null");
		}

		List<UmUserinfoReDomain> umUserinfoDomainList = (List) JsonUtil.buildNormalBinder().getJsonToList(paramStr, UmUserinfoReDomain.class);

		if(ListUtil.isEmpty(umUserinfoDomainList)){
			logger.error(CODE + ".saveBatchUserGroupByAG", "umUserinfoDomainList is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserinfoDomainList is null");
		}

		UserSession session = this.getUserSession(request);

		Map<String,Object> param = new HashMap<>();

		for(UmUserinfoDomain umUserinfoDomain:umUserinfoDomainList){
			if(StringUtils.isBlank(umUserinfoDomain.getGroupId())){
				break;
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
		String menberCode = userSession.getUserPcode();
		String tenantCode = getTenantCode(request);
		UmUserinfoReDomainBean userinfoByCode = userServiceRepository.getUserinfoByCode(menberCode,tenantCode);
		if("merchant".equals(userinfoByCode.getUserinfoQuality())){
			return new HtmlJsonReBean(Integer.valueOf(0));/**卖家资质*/
		}else if("plat".equals(userinfoByCode.getUserinfoQuality())){
			return new HtmlJsonReBean(Integer.valueOf(1));
		}else if("busB2B".equals(userinfoByCode.getUserinfoQuality())){
			return new HtmlJsonReBean(Integer.valueOf(1));
		}else if("busB2C".equals(userinfoByCode.getUserinfoQuality())){
			return new HtmlJsonReBean(Integer.valueOf(1));
		}else if("busBBC".equals(userinfoByCode.getUserinfoQuality())){
			return new HtmlJsonReBean(Integer.valueOf(1));
		}
		return new HtmlJsonReBean(Integer.valueOf(0));
	}

	@RequestMapping(value = "queryUserinfoForAt.json", name = "查询所有卖家信息")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoForAt(HttpServletRequest request,String userinfoCodeStr) {
		List<String> userinfoCodes  = new ArrayList<String>();
		if(StringUtils.isNotBlank(userinfoCodeStr)){
			userinfoCodes = (List) JsonUtil.buildNormalBinder().getJsonToList(userinfoCodeStr,String.class);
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
		return queryUserinfoVdComForAt(request);
	}

	@RequestMapping(value = "queryUserinfoJifenVd.json", name = "查询所有用户积分账户信息展示")
	@ResponseBody
	public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoJifenVd(HttpServletRequest request) {
		return queryUserinfoVdCom(request, "03");
	}



}
