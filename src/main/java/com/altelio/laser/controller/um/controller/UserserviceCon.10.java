package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountInfo;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountOuterDomain;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountOuterSubsetDomain;
import com.altelio.laser.controller.facade.vd.domain.VdFaccountOuterSubsetReDomain;
import com.altelio.laser.controller.facade.vd.repository.VdFaccountOuterServiceRepository;
import com.altelio.laser.controller.facade.vd.repository.VdFaccountServiceRepository;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.MapUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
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
    private VdFaccountServiceRepository vdFaccountServiceRepository;

    @Autowired
    private VdFaccountOuterServiceRepository vdFaccountOuterServiceRepository;

    /**
     *  查询用户账户金额排序
     *   根据范围查询账户 最大值 最小值 计算
     */
    private SupQueryResult<UmUserinfoReDomainBean> queryUserinfoVdCom(HttpServletRequest request, String ftype) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            if (StringUtils.isNotBlank(ftype))
                param.put("order", true);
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
        mapstr.put("order", true);// 排序
        VdFaccountInfo faccountOuter = null;
        if (null != param.get("startSumVd")) {
            startSumVd = new BigDecimal(param.get("startSumVd").toString());
        }
        if (null != param.get("endSumVd")) {
            endSumVd = new BigDecimal(param.get("endSumVd").toString());
        }
        if (null != param.get("fundType") && queryByVd) {
            if (null == startSumVd && null == endSumVd) {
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
                SupQueryResult<VdFaccountOuterSubsetReDomain> vdFaccountOuterSubsetResult = vdFaccountOuterServiceRepository.queryFaccountOuterSubsetPage(mapstr);
                if (ListUtil.isEmpty(vdFaccountOuterSubsetResult.getList())) {
                    return null;
                }
                String memberCodeStr = "";
                for (VdFaccountOuterSubsetReDomain vdFaccountOuterSubset : vdFaccountOuterSubsetResult.getList()) {
                    mapstr.put("faccountOuterNo", vdFaccountOuterSubset.getFaccountOuterNo());
                    mapstr.put("tenantCode", tenantCode);
                    mapstr.remove("fundType");
                    SupQueryResult<VdFaccountInfo> vdFaccountInfoSupQueryResult = vdFaccountOuterServiceRepository.queryFaccountOuterPage(mapstr);
                    faccountOuter = vdFaccountInfoSupQueryResult.getList().get(0);
                    if (null == faccountOuter) {
                        continue;
                    }
                    if (StringUtils.isNotBlank(memberCodeStr)) {
                        memberCodeStr += ",";
                    }
                    memberCodeStr += faccountOuter.getMerchantCode();
                }
                param.put("userinfoCode", memberCodeStr);
                umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);
            }
        } else {
            umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);
            if (ListUtil.isEmpty(umUserinfoReDomainBeanSupQueryResult.getList())) {
                return null;
            }
        }
        if (null == umUserinfoReDomainBeanSupQueryResult) {
            return null;
        }
        SupQueryResult<UmUserinfoReDomainBean> userInfoBasicResultCom = changeUserInfoBasicResultCom(umUserinfoReDomainBeanSupQueryResult, ftype);
        if (StringUtils.isBlank(ftype)) {
            assert userInfoBasicResultCom != null;
            if (ListUtil.isNotEmpty(userInfoBasicResultCom.getList())) {
                List<UmUserinfoReDomainBean> list = userInfoBasicResultCom.getList();
                Collections.sort(list);
                userInfoBasicResultCom.setRows(list);
            }
        }
        return userInfoBasicResultCom;
    }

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
        if (null != param.get("fundType") && queryByVd) {
            if (null == startSumVd && null == endSumVd) {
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
            }

        } else {
            umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);
            if (ListUtil.isEmpty(umUserinfoReDomainBeanSupQueryResult.getList())) {
                return null;
            }
        }
        if (null == umUserinfoReDomainBeanSupQueryResult) {
            return null;
        }
        SupQueryResult<UmUserinfoReDomainBean> userInfoBasicResultCom = changeUserInfoBasicResultCom(umUserinfoReDomainBeanSupQueryResult, null);
        assert userInfoBasicResultCom != null;
        if (ListUtil.isNotEmpty(userInfoBasicResultCom.getList())) {
            List<UmUserinfoReDomainBean> list = userInfoBasicResultCom.getList();
            Collections.sort(list);
            userInfoBasicResultCom.setRows(list);
        }
        return userInfoBasicResultCom;
    }

    private SupQueryResult<UmUserinfoReDomainBean> changeUserInfoBasicResultCom(SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult, String ftype) {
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
                            }
                            if (null != vdFaccountOuterSubsetDomain.getFaccountAmount()) {
                                frozenSum = frozenSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                            }

                        }
                    }
                    umUserinfoReDomainBean.setVdSum(vdSum);
                    umUserinfoReDomainBean.setVdFaccountInfoMap(vd);
                    // 设置 冻结资金
                    umUserinfoReDomainBean.setVdFrozenSum(frozenSum);
                } else {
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
        return umUserinfoReDomainBeanSupQueryResult;
    }

    /**
     * 获取vd账户
     */
    private Map<String, VdFaccountInfo> getVd(String memberCode, String tenantCode, String faccountType) {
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
        UmUserinfoReDomainBean umUserinfoReDomainBean;
        UserSession userSession = getUserSession(request);
        String userinfoCode = userSession.getUserPcode();
        String tenantCode = userSession.getTenantCode();
        umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
        return getVdByUser(umUserinfoReDomainBean);
    }


    /**
     * 查询目标账户信息展示
     */
    @RequestMapping(value = "getOtherUserinfoAndVd.json", name = "查询目标账户信息展示")
    public @ResponseBody
    UmUserinfoReDomainBean getOtherUserinfoAndVd(HttpServletRequest request, String userinfoCode, String tenantCode) {
        UmUserinfoReDomainBean umUserinfoReDomainBean;
        if (!StringUtils.isEmpty(userinfoCode) && !StringUtils.isEmpty(tenantCode)) {
            umUserinfoReDomainBean = userServiceRepository.getUserinfoByCode(userinfoCode, tenantCode);
            return getVdByUser(umUserinfoReDomainBean);
        }
        return null;
    }

    private UmUserinfoReDomainBean getVdByUser(UmUserinfoReDomainBean umUserinfoReDomainBean) {
        String memberCode;
        String type;
        String basic;
        String frozen;
        if (null == umUserinfoReDomainBean) {
            return null;
        }
        memberCode = umUserinfoReDomainBean.getUserinfoCode();
        type = memberCode.substring(0, 1);
        basic = "101";
        frozen = "102";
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
                if ("01".equals(vdFaccountOuterSubsetDomain.getFundType())) {
                    vdbasicsSum = vdbasicsSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                }
            }
            for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain : frozens) {
                if ("02".equals(vdFaccountOuterSubsetDomain.getFundType())) {
                    vdfrozensSum = vdfrozensSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                }
            }
            umUserinfoReDomainBean.setVdBasicSum(vdbasicsSum);
            umUserinfoReDomainBean.setVdFaccountInfoMap(vd);
            umUserinfoReDomainBean.setVdFrozenSum(vdfrozensSum);
        }
        return umUserinfoReDomainBean;
    }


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
            for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain : (List<VdFaccountOuterSubsetDomain>) (List) basics) {
                vdSum = vdSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                vdBasicSum = vdBasicSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
            }
        }
        // 统计冻结资金
        param.put("fundType", "02");
        vdFaccountOuterSubsetResult = vdFaccountOuterServiceRepository.queryFaccountOuterSubsetPage(param);
        if (ListUtil.isNotEmpty(vdFaccountOuterSubsetResult.getList())) {
            List<VdFaccountOuterSubsetReDomain> frozens = vdFaccountOuterSubsetResult.getList();
            for (VdFaccountOuterSubsetDomain vdFaccountOuterSubsetDomain : (List<VdFaccountOuterSubsetDomain>) (List) frozens) {
                vdSum = vdSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
                vdFrozenSum = vdFrozenSum.add(vdFaccountOuterSubsetDomain.getFaccountAmount());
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
        if (null == umUserDomainBean) {
            logger.error(CODE + ".updateStateToApprove", "umUserDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserDomainBean is null");
        }
        return userServiceRepository.updateStateToReApprove(umUserDomainBean);
    }
}
