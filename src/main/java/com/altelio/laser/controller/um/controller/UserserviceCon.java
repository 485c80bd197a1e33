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

/**
 * 用户 管理器
 *
 */
@Controller
@RequestMapping(value = "/web/um/userservice", name = "用户")
public class UserserviceCon extends UserComCon {
	private static String CODE = "um.userservice.con";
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

	@Override
	protected String getContext() {
		return "userservice";
	}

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
		return queryUserserPage(request);
	}

	@RequestMapping(value = "queryUserservicePageForPlat.json", name = "查询用户分页列表给平台")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUserservicePageForPlat(HttpServletRequest request) {
		return queryUserserPage(request);
	}

	private SupQueryResult<UmUserReDomainBean> queryUserserPage(HttpServletRequest request) {
		Map<String, Object> param = assemMapParam(request);
		if (null != param) {
			param.put("order", true);
			param.put("fuzzy", true);
		}
		return userServiceRepository.queryUserPage(param);
	}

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
		if (!umUserReDomainBean.getUserType().equals("1")
				&& !umUserReDomainBean.getUserPcode().equals(userSession.getUserPcode())) {
			logger.error(CODE + ".deleteUserservice.umUserReDomainBean.", "不是该用户的子账号");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "不是该用户的子账号");
		}
		return deleteUserser(userId);
	}

	@RequestMapping(value = "deleteUserserviceForPlat.json", name = "删除操作员给平台")
	@ResponseBody
	public HtmlJsonReBean deleteUserserviceForPlat(String userId) {
		return deleteUserser(userId);
	}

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
		return queryUser(request, userinfoCode);
	}

	@RequestMapping(value = "queryUseByPcodeForMem.json", name = "查询用户列表-商家操作员页")
	@ResponseBody
	public SupQueryResult<UmUserReDomainBean> queryUseByPcodeForMem(HttpServletRequest request, String userinfoCode) {
		return queryUser(request, userinfoCode);
	}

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

	@RequestMapping(value = "getUserserviceByCode.json", name = "获取用户信息（Code）")
	@ResponseBody
	public UmUserinfoReDomainBean getUserserviceByCode(HttpServletRequest request, String userinfoCode) throws Exception {
		if (null == userinfoCode) {
			logger.error(CODE + ".getUserserviceByCode", userinfoCode);
			return null;
		}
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
		UserSession userSession = getUserSession(request);
		if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
			return null;
		}
		Map<String, Object> param = assemMapParam(request);
		if (null != param) {
			param.put("order", true);
			param.put("fuzzy", true);
		}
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
		if (StringUtils.isBlank(userId)) {
			logger.error(CODE + ".stoppedUserByQX", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		}
		return userServiceRepository.updateUserState(Integer.valueOf(userId), -1, 0);
	}

}
