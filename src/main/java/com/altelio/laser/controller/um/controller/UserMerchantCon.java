/*
 * Serves the merchant-member web endpoints under /web/um/userMerchant: paged member queries,
 * enabling and disabling members, registration and batch import, and assigning members to groups.
 * Most handlers turn request parameters into a query map and pass it to one of the injected
 * repository facades. The create paths follow the same order: check for a duplicate name or phone
 * within the request's tenant, call sendOpenUserinfo, then use the returned dataObj as the new
 * member code for follow-up records such as a shop, promotion entries, group-list rows or
 * applications. Parent codes and names come from the session user. The two batch imports keep
 * per-call maps of province and area codes so that repeated names can skip a lookup.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.common.enumc.MemQua;
import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.bs.domain.BsAreaReDomain;
import com.altelio.laser.controller.facade.bs.domain.BsProvinceReDomain;
import com.altelio.laser.controller.facade.bs.repository.BsAreaServiceRepository;
import com.altelio.laser.controller.facade.bs.repository.BsProvinceServiceRepository;
import com.altelio.laser.controller.facade.cms.domain.CmsTginfoDomain;
import com.altelio.laser.controller.facade.cms.repository.CmsTginfoServiceRepository;
import com.altelio.laser.controller.facade.oc.domain.OcContractReDomain;
import com.altelio.laser.controller.facade.oc.repository.OcContractServiceRepository;
import com.altelio.laser.controller.facade.sc.domain.ScShopdeDomain;
import com.altelio.laser.controller.facade.sc.domain.ScShopdeReDomain;
import com.altelio.laser.controller.facade.sc.repository.ScShopdeServiceRepository;
import com.altelio.laser.controller.facade.tm.domain.TmProappEnvReDomain;
import com.altelio.laser.controller.facade.um.domain.UmCollectReDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupListDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupListReDomain;
import com.altelio.laser.controller.facade.um.domain.UmGroupReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.repository.UmCollectServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UmGroupServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserBaseServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.altelio.laser.controller.facade.wa.domain.WaWaiteruserReDomain;
import com.altelio.laser.controller.facade.wa.repository.WaWaiteruserServiceRepository;
import com.yqbsoft.laser.service.suppercore.cache.dis.SupDisUtil;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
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

import redis.clients.jedis.GeoRadiusResponse;

import bridevio.RedisUtil;

/**
 * @ClassName: UserMerchantCon
 * @Description:商家会员
 */
@Controller
@RequestMapping(value = "/web/um/userMerchant", name = "商家会员")
public class UserMerchantCon extends UserComCon {

    /**
     * Prefix for every log key in this controller, and also for some error codes returned to the
     * client, such as CODE + ".loginIn.no".
     */
    private static String CODE = "um.userMerchant.con";

    /**
     * Main facade for member (userinfo) and user records: paged queries, create via
     * sendOpenUserinfo, state updates and deletes.
     */
    @Autowired
    private UserServiceRepository userServiceRepository;

    /**
     * Used to look up a merchant's shops when filtering by city, and to create the shop record
     * after a merchant is added.
     */
    @Autowired
    private ScShopdeServiceRepository scShopdeServiceRepository;

    /**
     * Used by saveMerchantAndTginfo, which saves promotion entries for a new merchant in one
     * batch.
     */
    @Autowired
    private CmsTginfoServiceRepository cmsTginfoServiceRepository;

    /**
     * Resolves province names to province codes during the two batch imports.
     */
    @Autowired
    BsProvinceServiceRepository bsProvinceServiceRepository;
    /**
     * Resolves city and district names to area codes during the two batch imports.
     */
    @Autowired
    BsAreaServiceRepository bsAreaServiceRepository;

    /**
     * Updated together with the member whenever a merchant is enabled or stopped, keyed by
     * tenantCode and memberBcode.
     */
    @Autowired
    WaWaiteruserServiceRepository waWaiteruserServiceRepository;

    /**
     * Group and group-list records, read and written by the seller-grouping endpoints and by
     * makeUserInfoAndGroupList.
     */
    @Autowired
    UmGroupServiceRepository umGroupServiceRepository;

    /**
     * Used to check SMS verification codes and to get the role code for a quality in createBuyer.
     */
    @Autowired
    private UserBaseServiceRepository userBaseServiceRepository;
    /**
     * Collect counts for the merchant score in getSortMerchant.
     */
    @Autowired
    private UmCollectServiceRepository umCollectServiceRepository;
    /**
     * Contract counts (order volume) for the merchant score in getSortMerchant.
     */
    @Autowired
    private OcContractServiceRepository ocContractServiceRepository;




    /**
     * Supplies the context name that the inherited base controller asks its subclasses for.
     */
    @Override
    protected String getContext() {
        return "userMerchant";
    }

    /**
     * 精确查询商家会员分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserMerchant.json", name = "精确查询商家会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserMerchant(HttpServletRequest request) {
        // Builds the query map from the request's parameters and then forces the merchant quality,
        // so a caller cannot list other member types through this endpoint.
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", MemQua.MERCHANT.getCode());
        // 精确查询
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
        }
        // 按城市查询时只返回已有店铺的商家
        if(null!=param.get("cityName")){
            // Page and rows are taken out of the map, so the backend query is not paged by them.
            // They are applied afterwards to the shop-filtered list, which keeps the page size
            // true after filtering.
            Object page = param.remove("page"), rows = param.remove("rows");
            List<UmUserinfoReDomainBean> umUserinfoReDomainBeans = new ArrayList<>();
            // The backend page is fetched with the cityName filter. Each member returned is then
            // checked for shops one by one, which costs one extra query per member.
            SupQueryResult<UmUserinfoReDomainBean> merchantResult = userServiceRepository.queryUserinfoPage(param);
            List<UmUserinfoReDomainBean> list = merchantResult.getList();
            // With no members found, the backend result is returned as it came and no paging is
            // done.
            if(ListUtil.isEmpty(list)){ return merchantResult; }
            for (UmUserinfoReDomainBean umUserinfoReDomainBean:list){
                // A member counts only if at least one shop has memberCode equal to its
                // userinfoCode within the same tenant.
                List<ScShopdeReDomain> shopdeList = scShopdeServiceRepository.queryShopdePage(getQueryMapParam("memberCode,tenantCode",
                        new Object[]{umUserinfoReDomainBean.getUserinfoCode(), umUserinfoReDomainBean.getTenantCode()})).getList();
                if(ListUtil.isNotEmpty(shopdeList)){
                    umUserinfoReDomainBeans.add(umUserinfoReDomainBean);
                }
            }
            SupQueryResult<UmUserinfoReDomainBean> supQueryResult = new SupQueryResult<>();
            // With no rows parameter, the page size is the whole filtered list, so a single page
            // holds everything. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            int size = null == rows ? umUserinfoReDomainBeans.size() : Integer.parseInt(rows.toString());
            // Example: 25 merchants with shops, page=2 and rows=10 gives size 10 and from =
            // min(25, 10) = 10. With page=4, from = min(25, 30) = 25, so the page comes out empty
            // instead of failing.
            int from = null == page ? 0 : Math.min(umUserinfoReDomainBeans.size(), (Integer.parseInt(page.toString()) - 1) * size);
            // The end index is capped at the list size. For page=3, rows=10 and 25 items this
            // gives subList(20, 25), a last page of 5.
            List<UmUserinfoReDomainBean> pageList = umUserinfoReDomainBeans.subList(from, Math.min(umUserinfoReDomainBeans.size(), from + size));
            supQueryResult.setList(pageList);
            supQueryResult.setRows(pageList);
            // Total is the count after shop filtering, not the backend total, so the client's page
            // count matches the filtered data.
            supQueryResult.setTotal(umUserinfoReDomainBeans.size());
            return supQueryResult;
        }
        // Without cityName the exact-match query goes straight to the backend, which does the
        // paging itself.
        return userServiceRepository.queryUserinfoPage(param);
    }


    /**
     * 查询附近商家
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryNearMerchant.json", name = "查询附近商家")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryNearMerchant(HttpServletRequest request) {
        // Same exact merchant query as queryUserMerchant without a city, plus a fixed roleCode
        // filter.
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", MemQua.MERCHANT.getCode());
        // 精确查询
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
        }
        // The role code is a fixed literal and is not read from the request.
        param.put("roleCode","12004462");
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 精确查询商家会员分页列表,并且推荐优质店铺
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryGoodsMerchant.json", name = "查询优质商家")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryGoodsMerchant(HttpServletRequest request) {
        // Runs the merchant query without setting order or fuzzy, then loads the coordinates of
        // every member on the returned page into the Redis geo set "ALL-SHOP".
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", MemQua.MERCHANT.getCode());
        logger.error(CODE + ".queryGoodsMerchant.into", param);
        // This page is what the method returns. The Redis steps below do not change it.
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoReDomainBeanSupQueryResult = userServiceRepository.queryUserinfoPage(param);
        List<UmUserinfoReDomainBean> list = umUserinfoReDomainBeanSupQueryResult.getList();
        for (UmUserinfoReDomainBean umUserinfoReDomainBean : list) {
            // userinfoConQq holds a comma-separated coordinate pair. Members whose value is blank
            // are skipped and are not added to the geo set.
            String userinfoConQq = umUserinfoReDomainBean.getUserinfoConQq();
            if (StringUtils.isBlank(userinfoConQq)) {
                continue;
            }
            // After the split, element 1 goes to setGeo as the first coordinate and element 0 as
            // the second. A value with no comma or a non-numeric part throws, which ends the
            // request.
            String[] split = userinfoConQq.split(",");
            //将所有的会员添加到redis中
            RedisUtil.getRedisUtil().setGeo("ALL-SHOP", Double.parseDouble(split[1]), Double.parseDouble(split[0]), umUserinfoReDomainBean.getUserinfoCode());

        }
        //根据坐标查询附近的商家帐号
        List<GeoRadiusResponse> memberCodeByGeo = RedisUtil.getRedisUtil().getMemberCodeByGeo("ALL-SHOP"
                , 117.942834, 40.980928, "100");
        // The geo search runs around a fixed point with the radius argument "100", and its result
        // is written to the log as JSON.
        logger.error(CODE + ".queryGoodsMerchant.getMemberCodeByGeo", JsonUtil.buildNormalBinder().toJson(memberCodeByGeo));


        // The member page is returned in the order the backend gave it.
        return umUserinfoReDomainBeanSupQueryResult;
    }

    /**
     * Gives each merchant a popularity score made of goods collects, shop collects and contracts,
     * then hands the list to sortDesc. This costs three count queries per merchant.
     */
    private List<UmUserinfoReDomainBean> getSortMerchant(List<UmUserinfoReDomainBean> list) {
        // The tenant code is taken from the first member with a non-blank one and then reused for
        // every member's count queries.
        String tenantCode = "";
        for (UmUserinfoReDomainBean umUserinfoReDomainBean : list) {
            if (StringUtils.isBlank(tenantCode)) {
                tenantCode = umUserinfoReDomainBean.getTenantCode();
            }
            long goodsCollect = getGoodsCollect(umUserinfoReDomainBean.getUserinfoCode(),tenantCode);
            long orderNum = getOrderNum(umUserinfoReDomainBean.getUserinfoCode(),tenantCode);
            long shopCollect = getShopCollect(umUserinfoReDomainBean.getUserinfoCode(),tenantCode);
            logger.error(CODE + ".getSortMerchant.sort" ,
                    umUserinfoReDomainBean.getUserinfoCode() + " =:= " + goodsCollect + " =:= " + orderNum + " =:= "  + shopCollect);

            // Orders weigh 100, shop collects 10 and goods collects 1. Example: 3 goods collects,
            // 2 shop collects and 1 order give 3 + 20 + 100 = 123.
            long mutNum = goodsCollect + shopCollect * 10 + orderNum * 100;
            umUserinfoReDomainBean.setSortMerchant(mutNum);
        }
        // The scores are stored on the beans before sorting, so the order depends on how the
        // bean's compareTo uses sortMerchant.
        return sortDesc(list);
    }

    //排序
    private List<UmUserinfoReDomainBean> sortDesc(List<UmUserinfoReDomainBean> list) {
        // 冒泡排序,外层循环 size-1 次
        for (int i = 0; i < list.size() - 1; i++) {
            // 每一轮从第一个元素开始与后一个元素比较,前者大于后者则交换位置
            for (int j = 1; j < list.size() - i; j++) {
                // The order comes from UmUserinfoReDomainBean.compareTo. Elements are swapped in
                // place, so the list passed in is reordered and returned as the same instance.
                if (list.get(j - 1).compareTo(list.get(j)) > 0) {
                    UmUserinfoReDomainBean temp = list.get(j - 1);
                    list.set(j - 1, list.get(j));
                    list.set(j, temp);
                }
            }
        }
        return list;
    }

    /**
     * 获取店铺收藏
     * @param userinfoCode
     * @param tenantCode
     * @return
     */
    private long getShopCollect(String userinfoCode,String tenantCode) {
        // Counts collects whose collectOpmark is the member code with collectType 1. Only the
        // total of the page result is used, not its rows.
        Map<String, Object> queryMapParam = getQueryMapParam("collectOpmark,collectType,tenantCode",
                new Object[]{userinfoCode, 1,tenantCode});
        SupQueryResult<UmCollectReDomain> umCollectReDomainSupQueryResult = umCollectServiceRepository.queryCollectPage(queryMapParam);
        // The total comes from the query result, so the count does not depend on how many rows fit
        // on one page.
        long total = umCollectReDomainSupQueryResult.getTotal();
        return total;
    }

    /**
     * 订单量
     * @param userinfoCode
     * @param tenantCode
     * @return
     */
    private long getOrderNum(String userinfoCode,String tenantCode) {
        // Counts contracts whose memberCode is the member, within the tenant, and reads only the
        // result's total.
        Map<String, Object> queryMapParam = getQueryMapParam("memberCode,tenantCode",
                new Object[]{userinfoCode,tenantCode});
        SupQueryResult<OcContractReDomain> ocContractReDomainSupQueryResult = ocContractServiceRepository.queryContractPage(queryMapParam);
        long total = ocContractReDomainSupQueryResult.getTotal();
        return total;
    }

    private long getGoodsCollect(String userinfoCode,String tenantCode) {
        // Same count as getShopCollect, but with collectType 0.
        Map<String, Object> queryMapParam = getQueryMapParam("collectOpmark,collectType,tenantCode",
                new Object[]{userinfoCode, 0,tenantCode});
        SupQueryResult<UmCollectReDomain> umCollectReDomainSupQueryResult = umCollectServiceRepository.queryCollectPage(queryMapParam);
        long total = umCollectReDomainSupQueryResult.getTotal();
        return total;
    }

    /**
     * 更新商家会员状态
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "updateUserMerchantState.json", name = "更新商家会员状态")
    @ResponseBody
    public HtmlJsonReBean updateUserMerchantState(String userinfoId) {
        // Re-enables a merchant. The waiter records tied to the member get dataState "0" first,
        // then the member state changes.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".updateUserMerchantState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // A non-numeric id makes Integer.valueOf throw NumberFormatException. The loaded member
        // supplies the tenant and member code used for the waiter update.
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));

        // The waiter records are matched by tenantCode and memberBcode, which is the member's
        // userinfoCode.
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", userinfo.getTenantCode());
        map.put("dataState", "0");
        map.put("memberBcode", userinfo.getUserinfoCode());
        waWaiteruserServiceRepository.updateWaiterDataState(map);

        // The member state call gets 0 and -1 as its two state arguments. stoppedUserMerchant
        // passes the same pair in the other order.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }


    /**
     * 停用商家会员
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "stoppedUserMerchant.json", name = "停用商家会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUserMerchant(String userinfoId) {
        // Mirror of updateUserMerchantState: the waiter records get dataState "-1" and the member
        // state arguments are swapped to -1 and 0.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".stoppedUserMerchant", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The member is loaded by id to get its tenant and code before anything is changed.
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));

        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", userinfo.getTenantCode());
        map.put("dataState", "-1");
        map.put("memberBcode", userinfo.getUserinfoCode());
        waWaiteruserServiceRepository.updateWaiterDataState(map);

        // The waiter update above is not checked. The result returned is the result of the member
        // state change.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
    }

    /**
     * 注册（需要审核）商家会员
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserMerchantByQuality.json", name = "注册（需要审核）商家会员")
    @ResponseBody
    public HtmlJsonReBean saveUserMerchantByQuality(HttpServletRequest request, String userinfoJosn) {
        // Registers a merchant that needs review. A blank body is rejected with the literal code
        // "error" rather than HtmlJsonReBean.ERRORCODE.
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveUserMerchantByQuality", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        // The JSON body becomes the user bean. One merchant-quality application of type 0 is
        // attached before the inherited save routine is called.
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
        // A list holding just this one application replaces any application list that came in the
        // JSON.
        umUserinfoapplyDomain.setUserinfoapplyType(0);
        umUserinfoapplyDomain.setQualityCode(MemQua.MERCHANT.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.MERCHANT.getName());
        List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
        umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
        umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
        // saveUserStoreCommon comes from the base class. This endpoint passes the merchant quality
        // code and false as its last argument.
        return saveUserStoreCommon(request, umUserDomainBean, MemQua.MERCHANT.getCode(), false);
    }

    /**
     * 修改商家申请资质
     *
     * @param request
     * @param paramStr
     * @return
     */
    @RequestMapping(value = "saveMerchantUserinfoapply.json", name = "修改商家申请资质")
    @ResponseBody
    public HtmlJsonReBean saveMerchantUserinfoapply(HttpServletRequest request, String paramStr) {
        // Only a null body is rejected here. A blank one reaches the JSON binder, and a result
        // that is null or has no userinfoCode is rejected below.
        if (null == paramStr) {
            logger.error(CODE + ".saveDealerUserinfoapply", "paramStr is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder()
                .getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
        // The application must name the member it belongs to, because saveUserinfoapplyCom is
        // given the merchant quality and true.
        if (null != umUserinfoapplyDomain && !StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            return saveUserinfoapplyCom(request, umUserinfoapplyDomain, MemQua.MERCHANT.getCode(), true);
        } else {
            logger.error(CODE + ".saveDealerUserinfoapply", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
    }

    /**
     * 注册商家会员（加验证，需要审核）
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserMerchantAndVerification.json", name = "注册商家会员（加验证，需要审核）")
    @ResponseBody
    public HtmlJsonReBean saveUserMerchantAndVerification(HttpServletRequest request, String userinfoJosn, String code) {
        // Both the JSON body and the verification code are required. The application is built the
        // same way as in saveUserMerchantByQuality.
        if (StringUtils.isBlank(userinfoJosn) || StringUtils.isBlank(code)) {
            logger.error(CODE + ".saveUserMerchantByQuality", "userinfoJosn is null");
            return new HtmlJsonReBean("error", "参数为空");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);
        UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
        umUserinfoapplyDomain.setUserinfoapplyType(0);
        umUserinfoapplyDomain.setQualityCode(MemQua.MERCHANT.getCode());
        umUserinfoapplyDomain.setQualityName(MemQua.MERCHANT.getName());
        List<UmUserinfoapplyDomain> umUserinfoapplyDomainList = new ArrayList<>();
        umUserinfoapplyDomainList.add(umUserinfoapplyDomain);
        umUserDomainBean.setUmUserinfoapplyDomainList(umUserinfoapplyDomainList);
        // checkAndCodeVerification comes from the base class and receives the SMS code along with
        // the merchant quality.
        return checkAndCodeVerification(request, umUserDomainBean, code, MemQua.MERCHANT.getCode());
    }

    /**
     * Adds a merchant and its shop in one call. If the body carries promotion environments,
     * promotion entries are saved as well.
     */
    @RequestMapping(value = "saveUserMerchant.json", name = "增加商家会员")
    @ResponseBody
    public HtmlJsonReBean saveUserMerchant(HttpServletRequest request, String params, String shopdeName) {
        // Both the member JSON and the shop name are required, because the shop record created
        // below needs a name.
        if (StringUtils.isBlank(params) || StringUtils.isBlank(shopdeName)) {
            logger.error(CODE + ".saveUserMerchant", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder()
                .getJsonToObject(params, UmUserDomainBean.class);
        // Both duplicate checks below run within the tenant taken from the request.
        String tenantCode = getTenantCode(request);
        Map<String, Object> param = new HashMap<>();
        param.put("tenantCode", tenantCode);
        // First check: the company name must not already exist in the tenant. If it does, nothing
        // is created.
        param.put("userinfoCompname", umUserDomainBean.getUserinfoCompname());
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoResult = userServiceRepository.queryUserinfoPage(param);
        if (null != umUserinfoResult && ListUtil.isNotEmpty(umUserinfoResult.getList())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "商家名称已存在");
        }

        // The name is removed from the map, so the second query filters only by tenant plus the
        // corp and coid pair.
        param.remove("userinfoCompname");
        param.put("userinfoCorp", umUserDomainBean.getUserinfoCorp());
        param.put("userinfoCoid", umUserDomainBean.getUserinfoCoid());
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoCorpResult = userServiceRepository.queryUserinfoPage(param);
        if (null != umUserinfoCorpResult && ListUtil.isNotEmpty(umUserinfoCorpResult.getList())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "您已注册过");
        }

        // The merchant quality and userType 0 are set here and override whatever the JSON carried.
        umUserDomainBean.setUserinfoQuality(MemQua.MERCHANT.getCode());
        umUserDomainBean.setUserType(0);
        umUserDomainBean.setTenantCode(tenantCode);
        UserSession userSession = getUserSession(request);
        // The new member's parent is the session user's pcode, and the parent name is the session
        // user's name.
        umUserDomainBean.setUserinfoParentCode(userSession.getUserPcode());
        umUserDomainBean.setUserinfoParentName(userSession.getUserName());
        // sendOpenUserinfo creates the member. Its dataObj is read as the new userinfo code.
        HtmlJsonReBean htmlJsonReBean = userServiceRepository.sendOpenUserinfo(umUserDomainBean);
        if (null != htmlJsonReBean && null != htmlJsonReBean.getDataObj()) {
            // With no result or no dataObj, nothing else is created and the request ends with the
            // generic error at the end of the method.
            String userinfoCode = htmlJsonReBean.getDataObj().toString();
            // The new member code is written as the shop's memberCode and also as its companyurl
            // and exchangeurl.
            ScShopdeDomain scShopdeDomain = new ScShopdeDomain();
            scShopdeDomain.setShopdeName(shopdeName);
            scShopdeDomain.setMemberName(umUserDomainBean.getUserinfoCompname());
            scShopdeDomain.setMemberCode(String.valueOf(htmlJsonReBean.getDataObj()));
            scShopdeDomain.setShopdeCompanyurl(String.valueOf(htmlJsonReBean.getDataObj()));
            scShopdeDomain.setShopdeExchangeurl(String.valueOf(htmlJsonReBean.getDataObj()));
            scShopdeDomain.setTenantCode(getTenantCode(request));
            // The shop is created only after the member, so a failure here leaves the member
            // without a shop.
            HtmlJsonReBean shopde = scShopdeServiceRepository.saveShopde(scShopdeDomain);

            if (null == shopde) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "添加公司失败");
            }

            // Any sysRecode other than the exact string "success" counts as a failed shop save.
            if (!shopde.getSysRecode().equals("success")) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "添加公司失败");
            }

            // With a non-empty promotion list, the client gets the result of the promotion batch
            // save instead of the shop result.
            List<TmProappEnvReDomain> proappEnvList = umUserDomainBean.getTmProappEnvList();
            if (null != proappEnvList && proappEnvList.size() > 0) {
                return saveMerchantAndTginfo(tenantCode, proappEnvList, umUserDomainBean, userinfoCode);
            }

            // With no promotion environments, the shop save result is returned to the client.
            return shopde;
        }
        // Reached when member creation gave no bean or no dataObj.
        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
    }

    /**
     * 添加公司的时候，同时添加推广信息
     *
     * @param tenantCode
     * @param proappEnvList
     * @param umUserDomainBean
     * @param userinfoCode
     * @return
     */
    private HtmlJsonReBean saveMerchantAndTginfo(String tenantCode, List<TmProappEnvReDomain> proappEnvList, UmUserDomainBean umUserDomainBean, String userinfoCode) {


        // A distributed-cache map read in one call. Its keys are "<proappCode>-<tenantCode>" and
        // its values are the OAuth environment codes.
        String cachekey = "TmProapp-ProappCode";
        Map<String, String> proappmap = SupDisUtil.getMapAll(cachekey);


        List<CmsTginfoDomain> cmsTginfoList = new ArrayList<>();
        for (TmProappEnvReDomain tmProappEnvReDomain : proappEnvList) {
            CmsTginfoDomain cmsTginfoDomain = new CmsTginfoDomain();
            // The tenant-specific key is tried first. Example: proappCode "P1" in tenant "T9"
            // looks up "P1-T9".
            cmsTginfoDomain.setOauthEnvCode(proappmap.get(tmProappEnvReDomain.getProappCode() + "-" + tenantCode));
            // If the tenant key has no value, the code falls back to the key with the fixed suffix
            // "-00000000". If that is also missing, the environment code stays null.
            if (StringUtils.isBlank(proappmap.get(tmProappEnvReDomain.getProappCode() + "-" + tenantCode))) {
                cmsTginfoDomain.setOauthEnvCode(proappmap.get(tmProappEnvReDomain.getProappCode() + "-" + "00000000"));
            }
            // Every entry is created with bill state 0 and type 1. Name, member name and member
            // code come from the new merchant.
            cmsTginfoDomain.setDataOpbillstate(0);
            cmsTginfoDomain.setTginfoType(1);
            cmsTginfoDomain.setProappCode(tmProappEnvReDomain.getProappCode());
            cmsTginfoDomain.setTginfoName(umUserDomainBean.getUserinfoCompname());
            // Both URLs join the exchange prefix and the environment domain with a dot. For
            // example, "abc" and "xyz" give "abc.xyz".
            cmsTginfoDomain.setTginfoCompanyurl(tmProappEnvReDomain.getTginfoExchangeurl() + "." + tmProappEnvReDomain.getProappEnvDomain());
            cmsTginfoDomain.setTginfoExchangeurl(tmProappEnvReDomain.getTginfoExchangeurl() + "." + tmProappEnvReDomain.getProappEnvDomain());
            cmsTginfoDomain.setMemberCode(userinfoCode);
            cmsTginfoDomain.setMemberName(umUserDomainBean.getUserinfoCompname());
            cmsTginfoDomain.setTenantCode(tenantCode);
            cmsTginfoList.add(cmsTginfoDomain);
        }

        // All entries go to one batch save, and its result becomes the response of
        // saveUserMerchant.
        return cmsTginfoServiceRepository.saveTginfoBatch(cmsTginfoList);

    }


    @RequestMapping(value = "JudgeRegister.json", name = "判断注册信息是否重复")
    @ResponseBody
    public HtmlJsonReBean JudgeRegister(HttpServletRequest request, String userinfoCompname, String shopdeName, String userPhone) {
        // The inherited duplicate check receives userPhone before shopdeName, which is not the
        // order of this method's parameters, and null as the last argument.
        return check(request, userinfoCompname, userPhone, shopdeName, null);
    }


    /**
     * 查询商家会员分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserMerchantPage.json", name = "查询商家会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserMerchantPage(HttpServletRequest request) {
        // Fuzzy matching is turned on, unlike the exact-match merchant queries. The merchant
        // quality is still forced.
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", MemQua.MERCHANT.getCode());
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }


    /**
     * 查询商家会员分页列表(权限为1)
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserMerchantPageForNew.json", name = "查询商家会员分页列表(权限为1)")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserMerchantPageForNew(HttpServletRequest request) {
        // Same query map and flags as queryUserMerchantPage.
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", MemQua.MERCHANT.getCode());
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 平台查询待审核商家会员分页列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserMerchantPageByApple.json", name = "平台查询待审核商家会员分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserMerchantPageByApple(HttpServletRequest request, String userinfoQuality) {

        // The userinfoQuality parameter is not passed on. The merchant code is used, with no
        // parent filter and data state 4.
        return queryUserOtherPage(request, MemQua.MERCHANT.getCode(), null, 4);
    }

    /**
     * Lists members of a given quality, parent and data state in the request's tenant. It requires
     * a logged-in session with a pcode and returns null otherwise, not an error bean.
     */
    public SupQueryResult<UmUserinfoReDomainBean> queryUserOtherPage(HttpServletRequest request, String userinfoQuality, String userinfoParentCode, Integer dataState) {
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".queryUserMerchantPageByApple", "userSession is null");
            return null;
        }
        // Request parameters are read first. The values set below overwrite any request parameters
        // with the same keys.
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            param.put("userinfoQuality", userinfoQuality);
            // A null parent code is still put into the map under its key.
            param.put("userinfoParentCode", userinfoParentCode);
            param.put("tenantCode", getTenantCode(request));
            param.put("dataState", dataState);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 获取商家会员信息
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "getUserMerchant.json", name = "获取商家会员信息")
    @ResponseBody
    public UmUserinfoReDomainBean getUserMerchant(Integer userinfoId) {
        // When the id fails the blank check, null is returned and no lookup is made.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".getUserMerchant", "param is null");
            return null;
        }
        return userServiceRepository.getUserinfo(userinfoId);
    }

    /**
     * 更新商家会员
     *
     * @param request
     * @param umUserinfoDomainBean
     * @return
     */
    @RequestMapping(value = "updateUserMerchant.json", name = "更新商家会员")
    @ResponseBody
    public HtmlJsonReBean updateUserMerchant(HttpServletRequest request, UmUserinfoDomainBean umUserinfoDomainBean) {
        // The bound form bean gets the request's tenant code, overriding any tenant code it
        // carried, so the update runs in the caller's tenant.
        if (null == umUserinfoDomainBean) {
            logger.error(CODE + ".updateUserMerchant", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        umUserinfoDomainBean.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfo(umUserinfoDomainBean);
    }

    /**
     * 删除商家会员
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "deleteUserMerchant.json", name = "删除商家会员")
    @ResponseBody
    public HtmlJsonReBean deleteUserMerchant(Integer userinfoId) {
        // An id that fails the blank check is rejected before the delete is called.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".deleteUserMerchant", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return userServiceRepository.deleteUserinfo(userinfoId);
    }

    /**
     * 精确查询商家会员分页列表公共
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserMerchantPub.json", name = "精确查询商家会员分页列表公共")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserMerchantPub(HttpServletRequest request) {
        // Same exact-match merchant query as queryUserMerchant without a city, with no shop
        // filtering.
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", MemQua.MERCHANT.getCode());
        // 精确查询
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 精确查询商家会员分页列表公共
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserMerchantPm.json", name = "精确查询商家会员分页列表公共")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserMerchantPm(HttpServletRequest request) {
        // Returns null when there is no session. Otherwise it lists merchants whose parent code is
        // the session user's userinfoParentCode.
        Map<String, Object> param = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            return null;
        }
        param.put("userinfoQuality", MemQua.MERCHANT.getCode());
        // The parent filter uses the session's userinfoParentCode, not its userPcode.
        param.put("userinfoParentCode", userSession.getUserinfoParentCode());
        // 精确查询
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", false);
        }
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 运营查询商家会员分页列表(公共)
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "queryUserMerchantForBus.json", name = "运营查询商家会员分页列表(公共)")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserMerchantForBus(HttpServletRequest request) {
        // Unlike the other list endpoints, this one does not force a merchant quality. Only the
        // parent filter is added.
        Map<String, Object> param = assemMapParam(request);
        UserSession userSession = getUserSession(request);
        String saveMemberCode;
        // The session's userinfoParentCode is used when it is set. Otherwise the session user's
        // own pcode is used as the parent.
        if (StringUtils.isNotBlank(userSession.getUserinfoParentCode())){
            saveMemberCode = userSession.getUserinfoParentCode();
        }else {
            saveMemberCode = userSession.getUserPcode();
        }
        param.put("userinfoParentCode",saveMemberCode);
        return userServiceRepository.queryUserinfoPage(param);
    }

    /**
     * 增加经销商运营端操作员
     *
     * @param request
     * @param params
     * @return
     */
    @RequestMapping(value = "saveOperatorByDealerYunying.json", name = "增加经销商运营端操作员")
    @ResponseBody
    public HtmlJsonReBean saveOperatorByDealerYunying(HttpServletRequest request, String params) {
        // Creates a "buy" member for the operations side. Only the company name is checked for
        // duplicates.
        if (StringUtils.isBlank(params)) {
            logger.error(CODE + ".saveOperatorByDealerYunying", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // A body that the binder turns into null is rejected with "参数错误" before any query is made.
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(params, UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数错误");
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> param = new HashMap<>();
        param.put("tenantCode", tenantCode);
        param.put("userinfoCompname", umUserDomainBean.getUserinfoCompname());
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoResult = userServiceRepository.queryUserinfoPage(param);
        if (null != umUserinfoResult && ListUtil.isNotEmpty(umUserinfoResult.getList())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "商家名称已存在");
        }

        // The quality is the literal "buy", not a MemQua code. userType 0 and the request tenant
        // are forced.
        umUserDomainBean.setUserinfoQuality("buy");
        umUserDomainBean.setUserType(0);
        umUserDomainBean.setTenantCode(tenantCode);
        UserSession userSession = getUserSession(request);
        // The new member's parent is the logged-in user's pcode.
        umUserDomainBean.setUserinfoParentCode(userSession.getUserPcode());
        umUserDomainBean.setUserinfoParentName(userSession.getUserName());


        HtmlJsonReBean htmlJsonReBean = userServiceRepository.sendOpenUserinfo(umUserDomainBean);
        return htmlJsonReBean;
    }

    /**
     * 增加经销商H5端操作员
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "saveOperatorByDealer.json", name = "增加经销商H5端操作员")
    @ResponseBody
    public HtmlJsonReBean saveOperatorByDealer(HttpServletRequest request, String userName, String userPhone, String userRelname) {
        // Adds an operator under the session user's organisation. A phone is required and userName
        // is not read.
        if (StringUtils.isBlank(userPhone)) {
            logger.error(CODE + ".saveOperatorByDealer", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null");
        }
        // A session with a pcode is required, because that pcode becomes the operator's userPcode.
        UserSession userSession = getUserSession(request);
        if (null == userSession) {
            logger.error(CODE + ".saveOperatorByDealer.userSession", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }
        String userPcode = userSession.getUserPcode();
        if (StringUtils.isBlank(userPcode)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "父代码缺失");
        }
        Map<String, Object> map = new HashMap<>();
        String tenantCode = getTenantCode(request);
        map.put("userPhone", userPhone);
        map.put("tenantCode", tenantCode);
        // First lookup: any user in the tenant with this userPhone.
        SupQueryResult<UmUserReDomainBean> userList = userServiceRepository.queryUserPage(map);
        UmUserDomainBean umUserDomainBean = new UmUserDomainBean();
        umUserDomainBean.setUserPcode(userPcode);
        // userPhone is set only when no user in the tenant has it yet. userTel below is set in
        // either case.
        if (null == userList || ListUtil.isEmpty(userList.getList())) {
            umUserDomainBean.setUserPhone(userPhone);
        }

        // Second lookup: a user under the same pcode whose userTel is this phone. A match rejects
        // the request as a duplicate order-taker phone.
        map = new HashMap<>();
        map.put("userPcode", userPcode);
        map.put("userTel", userPhone);
        map.put("tenantCode", tenantCode);
        SupQueryResult<UmUserReDomainBean> list = userServiceRepository.queryUserPage(map);
        if (null != list && ListUtil.isNotEmpty(list.getList())) {
            logger.error(CODE + ".saveOperatorByDealer.userSession", map.toString());
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "下单员手机号重复");
        }


        // The nickname is copied from the session user, not from the request.
        umUserDomainBean.setUserNickname(userSession.getUserNickname());
        umUserDomainBean.setUserTel(userPhone);
        // The new user gets userType 1 and dataState 0.
        umUserDomainBean.setUserType(1);
        umUserDomainBean.setDataState(0);
        umUserDomainBean.setUserRelname(userRelname);

        // Quality, tenant and role come from the session. The lookups above used the request's
        // tenant.
        umUserDomainBean.setUserinfoQuality(getUserSession(request).getUserinfoQuality());
        umUserDomainBean.setTenantCode(getUserSession(request).getTenantCode());
        umUserDomainBean.setRoleCode(getUserSession(request).getRoleCode());

        // Operators are created through sendOpenOperator rather than sendOpenUserinfo.
        HtmlJsonReBean htmlJsonReBean = userServiceRepository.sendOpenOperator(umUserDomainBean);
        return htmlJsonReBean;
    }

    /**
     * 经销商运营端会员批量导入
     *
     * @param request
     * @param paramStr
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "saveBatchOperatorByDealerYunying.json", name = "经销商运营端会员批量导入")
    @ResponseBody
    public HtmlJsonReBean saveBatchOperatorByDealerYunying(HttpServletRequest request, String paramStr, String userinfoQuality) {
        // Imports many members from a JSON array. Bad rows are skipped and their reasons are
        // joined into one error message, while good rows are saved one by one.
        if (StringUtils.isBlank(paramStr)) {
            logger.error(CODE + ".saveBatchOperatorByDealerYunying", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // An array that parses to an empty list is rejected before any row is processed.
        List<UmUserDomainBean> umUserDomainBeanList = JsonUtil.buildNormalBinder().getJsonToList(paramStr, UmUserDomainBean.class);
        if (ListUtil.isEmpty(umUserDomainBeanList)) {
            logger.error(CODE + ".saveBatchOperatorByDealerYunying", "会员信息列表 is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "获取会员信息列表为空");
        }

        // A blank quality falls back to "buy". This also decides further down whether the session
        // user is set as the parent.
        if (StringUtils.isBlank(userinfoQuality)) {
            userinfoQuality = "buy";
        }
        // Reasons are collected as 【name】reason, separated by ";". The first reason gets no
        // leading separator.
        String error = "";
        String tenantCode = getTenantCode(request);
        // pmap keeps codes found earlier in this call, keyed by province name, "pcode-city" or
        // "ccode-area". amap is read but is not written to in this method.
        Map<String, String> pmap = new HashMap<String, String>();
        Map<String, String> amap = new HashMap<String, String>();
        String pcode = "";
        String ccode = "";
        String qcode = "";
        // One map is reused for every region lookup, so it is cleared before each query to drop
        // keys from the previous one.
        Map<String, Object> pqmap = new HashMap<>();
        for (UmUserDomainBean umUserDomainBean : umUserDomainBeanList) {
            // Each row is written to the log as JSON before it is checked.
            String umUserDomainBeanjson = JsonUtil.buildNormalBinder().toJson(umUserDomainBean);
            logger.error("umUserDomainBeanjson---", umUserDomainBeanjson);
            Map<String, Object> param = new HashMap<>();
            param.put("tenantCode", tenantCode);
            param.put("userinfoCompname", umUserDomainBean.getUserinfoCompname());
            // A row with no company name is checked, and reported, under its userPhone instead.
            if (StringUtils.isBlank(umUserDomainBean.getUserinfoCompname()) && StringUtils.isNotBlank(umUserDomainBean.getUserPhone())) {
                param.put("userinfoCompname", umUserDomainBean.getUserPhone());
            }
            SupQueryResult<UmUserinfoReDomainBean> umUserinfoResult = userServiceRepository.queryUserinfoPage(param);
            // A name that already exists skips the row. Region lookup and save do not run for it.
            if (null != umUserinfoResult && ListUtil.isNotEmpty(umUserinfoResult.getList())) {//名称不能相同
                if (StringUtils.isNotBlank(error)) {
                    error += ";";
                }
                error += "【" + param.get("userinfoCompname") + "】名称已存在";

                continue;
            }
            // The province code is looked up only when the row has a name but no code. Codes given
            // in the row are kept as they are.
            if (StringUtils.isBlank(umUserDomainBean.getProvinceCode()) && StringUtils.isNotBlank(umUserDomainBean.getProvinceName())) {
                pcode = pmap.get(umUserDomainBean.getProvinceName());
                if (StringUtils.isBlank(pcode)) {
                    pqmap.clear();
                    pqmap.put("provinceName", umUserDomainBean.getProvinceName());
                    // Region lookups always use the fixed tenant code "00000000", not the
                    // importing tenant.
                    pqmap.put("tenantCode", "00000000");
                    SupQueryResult<BsProvinceReDomain> qplist = bsProvinceServiceRepository.queryProvincePage(pqmap);
                    String qplistjson = JsonUtil.buildNormalBinder().toJson(qplist.getList());
                    logger.error("qplistjson----", qplistjson);
                    if (null != qplist && ListUtil.isNotEmpty(qplist.getList())) {
                        // The first match wins. If nothing matches, pcode stays blank, and the
                        // city and district steps below are then skipped for this row.
                        pcode = qplist.getList().get(0).getProvinceCode();
                        pmap.put(umUserDomainBean.getProvinceName(), pcode);
                    }
                }
                // The province code is set even when blank, so the row keeps the lookup result or
                // nothing.
                umUserDomainBean.setProvinceCode(pcode);
            }

            pcode = umUserDomainBean.getProvinceCode();
            // The city is resolved only when the row has no city code, a province code is known
            // and a city name is given.
            if (StringUtils.isBlank(umUserDomainBean.getCityCode()) && StringUtils.isNotBlank(pcode) && StringUtils.isNotBlank(umUserDomainBean.getCityName())) {
                ccode = amap.get(pcode + "-" + umUserDomainBean.getCityName());
                if (StringUtils.isBlank(ccode)) {
                    pqmap.clear();
                    pqmap.put("provinceCode", pcode);
                    pqmap.put("areaName", umUserDomainBean.getCityName());
                    pqmap.put("tenantCode", "00000000");
                    logger.error("ccode.pqmap----", JsonUtil.buildNonDefaultBinder().toJson(pqmap));
                    // The city is searched by provinceCode and areaName.
                    SupQueryResult<BsAreaReDomain> aqlist = bsAreaServiceRepository.queryAreaPage(pqmap);
                    String aqlistjson = JsonUtil.buildNormalBinder().toJson(aqlist.getList());
                    logger.error("aqlistjson----", aqlistjson);
                    logger.error("pcode----", pcode);
                    // The first match supplies the city code and is remembered in pmap under
                    // "pcode-cityName".
                    if (ListUtil.isNotEmpty(aqlist.getList())) {
                        ccode = aqlist.getList().get(0).getAreaCode();
                        pmap.put(pcode + "-" + umUserDomainBean.getCityName(), ccode);
                    }
                }
                // Example: province "P" found as "11", then city "C" under "11" found as "1101".
                // The row now carries both codes.
                umUserDomainBean.setCityCode(ccode);
            }

            ccode = umUserDomainBean.getCityCode();
            // The district needs a city code, found above or given in the row. It is searched with
            // areaParentCode set to that city code.
            if (StringUtils.isBlank(umUserDomainBean.getAreaCode()) && StringUtils.isNotBlank(ccode) && StringUtils.isNotBlank(umUserDomainBean.getAreaName())) {
                qcode = amap.get(ccode + "-" + umUserDomainBean.getAreaName());
                if (StringUtils.isBlank(qcode)) {
                    pqmap.clear();
                    pqmap.put("areaParentCode", ccode);
                    pqmap.put("areaName", umUserDomainBean.getAreaName());
                    pqmap.put("tenantCode", "00000000");
                    logger.error("qcode.pqmap----", JsonUtil.buildNonDefaultBinder().toJson(pqmap));
                    SupQueryResult<BsAreaReDomain> aqlist = bsAreaServiceRepository.queryAreaPage(pqmap);
                    if (null != aqlist && ListUtil.isNotEmpty(aqlist.getList())) {
                        qcode = aqlist.getList().get(0).getAreaCode();
                        pmap.put(ccode + "-" + umUserDomainBean.getAreaName(), qcode);
                    }
                }
                // Continuing the example, district "Q" under "1101" might come back as "110101"
                // and is stored as the row's area code.
                umUserDomainBean.setAreaCode(qcode);
            }
            // Quality, userType 0 and tenant are set on every row and override any values in the
            // JSON.
            umUserDomainBean.setUserinfoQuality(userinfoQuality);
            umUserDomainBean.setUserType(0);
            umUserDomainBean.setTenantCode(tenantCode);


            // Only non-"buy" imports get the session user as parent. Buyers are created with
            // whatever parent the JSON carried.
            if (!"buy".equals(userinfoQuality)) {
                UserSession userSession = getUserSession(request);
                umUserDomainBean.setUserinfoParentCode(userSession.getUserPcode());
                umUserDomainBean.setUserinfoParentName(userSession.getUserName());
            }
            HtmlJsonReBean re;
            try {

                // The exception is caught per row, so a failed save adds "保存异常" for that row and
                // the import goes on with the next one.
                re = userServiceRepository.sendOpenUserinfo(umUserDomainBean);
            } catch (Exception e) {

                logger.error(CODE + ".saveBatchOperatorByDealerYunying", "会员新增批量信息出错" + e);
                if (StringUtils.isNotBlank(error)) {
                    error += ";";
                }
                error += "【" + param.get("userinfoCompname") + "】保存异常";

                continue;
            }
            // A successful save adds nothing to the error text.
            if (null != re && re.isSuccess()) {

                continue;
            } else {
                if (StringUtils.isNotBlank(error)) {
                    error += ";";
                }
                // A failed save appends the backend's message after the row's name.
                error += "【" + param.get("userinfoCompname") + "】" + re.getMsg();

            }

        }
        // "操作成功" only when no row produced a reason. Otherwise all reasons go back together under
        // the error code.
        if (StringUtils.isBlank(error)) {
            return new HtmlJsonReBean("操作成功");
        }
        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, error);
    }

    /**
     * Registers a member from the mini-program. The phone and user name are checked for
     * duplicates, and the SMS code is checked only when a phone is given.
     */
    public HtmlJsonReBean createUmUserByqtComByWechat(HttpServletRequest request, UmUserDomainBean umUserDomainBean, String userinfoQuality, String code) {
        if (null == umUserDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "object is null");
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> param = new HashMap<>();
        param.put("tenantCode", tenantCode);
        if (StringUtils.isNotBlank(umUserDomainBean.getUserPhone())) {//判断手机号是否存在
            // The phone is matched against userinfoPhone in the tenant. The key is removed
            // afterwards so the next query filters only by tenant and user name.
            param.put("userinfoPhone", umUserDomainBean.getUserPhone());
            List<UmUserinfoReDomainBean> umUserList = userServiceRepository.queryUserinfoPage(param).getList();
            if (ListUtil.isNotEmpty(umUserList)) {
                return new HtmlJsonReBean(CODE + ".loginIn.no", "手机号已存在");
            }
            param.remove("userinfoPhone");
        }

        // Any non-null userName, including an empty one, is checked against existing users.
        if (null != umUserDomainBean.getUserName()) {
            String userName = umUserDomainBean.getUserName();
            param.put("userName", userName);
            List<UmUserReDomainBean> userList = userServiceRepository.queryUserPage(param).getList();
            if (ListUtil.isNotEmpty(userList)) {
                return new HtmlJsonReBean(CODE + ".loginIn.no", "用户名已存在");
            }
            param.remove("userName");
        }

        // The verification code is checked against the phone, the request's proappCode and the
        // tenant.
        String proappCode = getProappCode(request);
        if (StringUtils.isNotBlank(umUserDomainBean.getUserPhone())) {
            if (StringUtils.isBlank(code)) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码为空");
            }
            // The backend returns a map: "flag" holds a Boolean and "message" holds the reason
            // shown to the client when the flag is false.
            Map<String, Object> result_code = userBaseServiceRepository.checkExecuteRandomValidity(
                    "0", umUserDomainBean.getUserPhone(), code, proappCode, tenantCode, Boolean.FALSE);
            // The flag is cast straight to Boolean. A missing flag would make the unboxing throw.
            if (!(Boolean) result_code.get("flag")) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, result_code.get("message").toString());
            }
        }

        // Quality comes from the caller. userType 0, the request tenant and dischannelcode "1" are
        // forced before the member is created.
        umUserDomainBean.setUserinfoQuality(userinfoQuality);
        umUserDomainBean.setUserType(0);
        umUserDomainBean.setTenantCode(tenantCode);
        umUserDomainBean.setUserinfoDischannelcode("1");

        return userServiceRepository.sendOpenUserinfo(umUserDomainBean);
    }

    /**
     * 前台增加其他组织会员
     *
     * @param request
     * @param params
     * @return
     */
    public HtmlJsonReBean createUmUserByqtCom(HttpServletRequest request, String params, String userinfoQuality) {

        // Shared create path for other organisation types. A null parse result is rejected before
        // any query.
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(params, UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "object is null");
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> param = new HashMap<>();
        param.put("tenantCode", tenantCode);
        param.put("userinfoCompname", umUserDomainBean.getUserinfoCompname());
        // The company name must be unique within the tenant, the same check that saveUserMerchant
        // uses.
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoResult = userServiceRepository.queryUserinfoPage(param);
        if (null != umUserinfoResult && ListUtil.isNotEmpty(umUserinfoResult.getList())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "商家名称已存在");
        }
        umUserDomainBean.setUserinfoQuality(userinfoQuality);
        umUserDomainBean.setUserType(0);
        umUserDomainBean.setTenantCode(tenantCode);
        // The parent is the session user, as in the merchant create paths.
        UserSession userSession = getUserSession(request);
        umUserDomainBean.setUserinfoParentCode(userSession.getUserPcode());
        umUserDomainBean.setUserinfoParentName(userSession.getUserName());
        return userServiceRepository.sendOpenUserinfo(umUserDomainBean);
    }

    /**
     * 增加会员(不校验商家名称是否重复)
     *
     * @param request
     * @param params
     * @param userinfoQuality
     * @return
     */
    public HtmlJsonReBean createNewUmUserByqtCom(HttpServletRequest request, String params, String userinfoQuality) {
        // Same as createUmUserByqtCom except that no duplicate-name query is made before the
        // member is created.
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(params, UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "object is null");
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> param = new HashMap<>();
        param.put("tenantCode", tenantCode);
        param.put("userinfoCompname", umUserDomainBean.getUserinfoCompname());
        umUserDomainBean.setUserinfoQuality(userinfoQuality);
        umUserDomainBean.setUserType(0);
        umUserDomainBean.setTenantCode(tenantCode);
        // The parent is the session user's pcode and name.
        UserSession userSession = getUserSession(request);
        umUserDomainBean.setUserinfoParentCode(userSession.getUserPcode());
        umUserDomainBean.setUserinfoParentName(userSession.getUserName());
        return userServiceRepository.sendOpenUserinfo(umUserDomainBean);
    }


    /**
     * 前台调用前台增加经销商商家会员
     *
     * @param request
     * @param params
     * @return
     */
    @RequestMapping(value = "saveDealerMerchant.json", name = "增加经销商商家会员")
    @ResponseBody
    public HtmlJsonReBean saveDealerMerchant(HttpServletRequest request, String params) {
        if (StringUtils.isBlank(params)) {
            logger.error(CODE + ".saveOperatorByDealerYunying", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Dealer members are created through the shared path with the DEALER quality code.
        return createUmUserByqtCom(request, params, MemQua.DEALER.getCode());
    }


    /**
     * 小程序端增加经销商商家会员
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveDealerMerchantByWechat.json", name = "小程序端增加经销商商家会员")
    @ResponseBody
    public HtmlJsonReBean saveDealerMerchantByWechat(HttpServletRequest request, String userinfoJosn, String code) {
        // Only blankness is checked here. A body that binds to null is rejected by
        // createUmUserByqtComByWechat.
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveOperatorByDealerYunying", "userinfoJosn is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);

        // The SMS code goes along so the callee can verify it when a phone is present.
        return createUmUserByqtComByWechat(request, umUserDomainBean, MemQua.DEALER.getCode(), code);

    }

    /**
     * 添加销售员
     *
     * @param request
     * @param params
     * @return
     */
    @RequestMapping(value = "saveSalesman.json", name = "添加销售员(二次开发)")
    @ResponseBody
    public HtmlJsonReBean saveSalesman(HttpServletRequest request, String params) {
        if (StringUtils.isBlank(params)) {
            logger.error(CODE + ".saveOperatorByDealerYunying", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Salesmen get the literal quality "sales" and skip the company name check.
        return createNewUmUserByqtCom(request, params, "sales");
    }

    /**
     * 前台调用前台增加group商家会员
     *
     * @param request
     * @param params
     * @return
     */
    @RequestMapping(value = "saveGroupMerchant.json", name = "增加group商家会员")
    @ResponseBody
    public HtmlJsonReBean saveGroupMerchant(HttpServletRequest request, String params) {
        if (StringUtils.isBlank(params)) {
            logger.error(CODE + ".saveOperatorByDealerYunying", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Group members get the literal quality "group" and go through the duplicate-name check.
        return createUmUserByqtCom(request, params, "group");
    }

    /**
     * 分配商家给用户
     *
     * @param request
     * @param userinfoapplyjson
     * @return
     */
    @RequestMapping(value = "updateUserinfoByMerchantToUser.json", name = "分配商家给用户")
    @ResponseBody
    public HtmlJsonReBean updateUserinfoByMerchantToUser(HttpServletRequest request, String userinfoapplyjson) {
        // Moves a member under a new parent by updating the parent code on an application record.
        if (StringUtils.isBlank(userinfoapplyjson)) {
            logger.error(CODE + ".updateUserinfoByMerchantToUser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

        // A logged-in session with a pcode is required, though the new parent code itself comes
        // from the JSON.
        UserSession userSession = getUserSession(request);
        if (null == userSession || StringUtils.isBlank(userSession.getUserPcode())) {
            logger.error(CODE + ".updateUserinfoByMerchantToUser", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }
        // 修改会员父代码
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(userinfoapplyjson, UmUserinfoapplyDomain.class);
        // Because && binds tighter than ||, the body is rejected only when it is null or when both
        // userinfoCode and userinfoParentCode are blank. One of them is enough to pass.
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode()) && StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoParentCode())) {
            logger.error(CODE + ".updateUserinfoByMerchantToUser", "umUserinfoDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "");
        }

        // The request tenant overrides any tenant in the JSON before the parent code is updated.
        umUserinfoapplyDomain.setTenantCode(getTenantCode(request));
        return userServiceRepository.updateUserinfoapplyParentCode(umUserinfoapplyDomain);
    }

    /**
     * Gives the base class no Excel rows for this controller.
     */
    @Override
    protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
        return null;
    }


    /**
     * 经销商运营端会员批量导入,返回未导入成功的数据
     *
     * @param request
     * @param paramStr
     * @param userinfoQuality
     * @return
     */
    @RequestMapping(value = "saveBatchOperatorByDealerYunyingStr.json", name = "经销商运营端会员批量导入返回未导入成功数据")
    @ResponseBody
    public HtmlJsonReBean saveBatchOperatorByDealerYunyingStr(HttpServletRequest request, String paramStr, String userinfoQuality) {
        // Batch import variant that returns the rejected rows. Each rejected row carries its
        // reason in userinfoCert3Url.
        if (StringUtils.isBlank(paramStr)) {
            logger.error(CODE + ".saveBatchOperatorByDealerYunyingStr", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "获取会员信息列表为空");
        }
        // An array that parses to an empty list is rejected with the same message as a blank body.
        List<UmUserDomainBean> umUserDomainBeanList = JsonUtil.buildNormalBinder().getJsonToList(paramStr, UmUserDomainBean.class);
        if (ListUtil.isEmpty(umUserDomainBeanList)) {
            logger.error(CODE + ".saveBatchOperatorByDealerYunyingStr", "会员信息列表 is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "获取会员信息列表为空");
        }

        // As in the first import, a blank quality means "buy", which leaves the parent fields as
        // they came.
        if (StringUtils.isBlank(userinfoQuality)) {
            userinfoQuality = "buy";
        }
        String error = "";
        String tenantCode = getTenantCode(request);
        Map<String, String> pmap = new HashMap<String, String>();
        Map<String, String> amap = new HashMap<String, String>();
        String pcode = "";
        String ccode = "";
        String qcode = "";
        Map<String, Object> pqmap = new HashMap<>();
        // Rows that fail a field or duplicate check go into this list. Name clashes and save
        // failures go into the error string instead.
        List<UmUserDomainBean> list = new ArrayList<>();
        for (UmUserDomainBean umUserDomainBean : umUserDomainBeanList) {
            // A fresh filter map for each row, holding only the tenant until one check at a time
            // adds its key.
            Map<String, Object> pm = new HashMap<>();
            pm.put("tenantCode", getTenantCode(request));

            // Rows with no email or no contact phone are rejected first, before any query is made.
            if (StringUtils.isBlank(umUserDomainBean.getUserEmial())) {
                umUserDomainBean.setUserinfoCert3Url("邮箱为空");
                list.add(umUserDomainBean);
                continue;
            }
            if (StringUtils.isBlank(umUserDomainBean.getUserinfoConPhone())) {
                umUserDomainBean.setUserinfoCert3Url("手机号为空");
                list.add(umUserDomainBean);
                continue;
            }

            //重复数据校验
            pm.put("userinfoEmail", umUserDomainBean.getUserEmial());
            // The email is checked against member records (userinfoEmail). The key is removed
            // afterwards so it does not narrow the next query.
            List<UmUserinfoReDomainBean> userinfoList = userServiceRepository.queryUserinfoList(pm);
            if (ListUtil.isNotEmpty(userinfoList)) {
                logger.error("userinfoList" + JsonUtil.buildNormalBinder().toJson(userinfoList));
                umUserDomainBean.setUserinfoCert3Url("邮箱重复!!");
                list.add(umUserDomainBean);
                continue;
            }
            pm.remove("userinfoEmail");

            // The email is then checked against user records under the key userEmial.
            pm.put("userEmial", umUserDomainBean.getUserEmial());
            SupQueryResult<UmUserReDomainBean> userResult = userServiceRepository.queryUserPage(pm);
            if (null != userResult && ListUtil.isNotEmpty(userResult.getList())) {
                umUserDomainBean.setUserinfoCert3Url("邮箱重复!!!");
                list.add(umUserDomainBean);
                continue;
            }
            pm.remove("userEmial");

            // With a blank company name there is no new query, and userinfoList still holds the
            // empty email result, so the name check passes.
            if (StringUtils.isNotBlank(umUserDomainBean.getUserinfoCompname())) {
                pm.put("userinfoCompname", umUserDomainBean.getUserinfoCompname());
                userinfoList = userServiceRepository.queryUserinfoList(pm);
            }
            if (ListUtil.isNotEmpty(userinfoList)) {
                umUserDomainBean.setUserinfoCert3Url("公司名重复");
                list.add(umUserDomainBean);
                continue;

            }
            pm.remove("userinfoCompname");
            // The contact phone cannot be blank here because of the earlier check, so this query
            // runs for every row that gets this far.
            if (StringUtils.isNotBlank(umUserDomainBean.getUserinfoConPhone())) {
                pm.put("userinfoConPhone", umUserDomainBean.getUserinfoConPhone());
                userinfoList = userServiceRepository.queryUserinfoList(pm);
            }
            if (ListUtil.isNotEmpty(userinfoList)) {
                umUserDomainBean.setUserinfoCert3Url("手机号重复!!");
                list.add(umUserDomainBean);
                continue;
            }

            //公司名称相同
            Map<String, Object> param = new HashMap<>();
            // This name check falls back to userPhone like the first import. A clash is added to
            // the error string, not to the rejected list.
            param.put("tenantCode", tenantCode);
            param.put("userinfoCompname", umUserDomainBean.getUserinfoCompname());
            if (StringUtils.isBlank(umUserDomainBean.getUserinfoCompname()) && StringUtils.isNotBlank(umUserDomainBean.getUserPhone())) {
                param.put("userinfoCompname", umUserDomainBean.getUserPhone());
            }
            SupQueryResult<UmUserinfoReDomainBean> umUserinfoResult = userServiceRepository.queryUserinfoPage(param);
            if (null != umUserinfoResult && ListUtil.isNotEmpty(umUserinfoResult.getList())) {//名称不能相同
                if (StringUtils.isNotBlank(error)) {
                    error += ";";
                }
                error += "【" + param.get("userinfoCompname") + "】名称已存在";

                continue;
            }

            // Region codes are resolved the same way as in saveBatchOperatorByDealerYunying, but
            // without the fixed tenant in the lookup map, and the city is searched by
            // areaParentCode.
            if (StringUtils.isBlank(umUserDomainBean.getProvinceCode()) && StringUtils.isNotBlank(umUserDomainBean.getProvinceName())) {
                pcode = pmap.get(umUserDomainBean.getProvinceName());
                if (StringUtils.isBlank(pcode)) {
                    pqmap.put("provinceName", umUserDomainBean.getProvinceName());
                    SupQueryResult<BsProvinceReDomain> qplist = bsProvinceServiceRepository.queryProvincePage(pqmap);
                    if (null != qplist && ListUtil.isNotEmpty(qplist.getList())) {
                        pcode = qplist.getList().get(0).getProvinceCode();
                        pmap.put(umUserDomainBean.getProvinceName(), pcode);
                    }
                }
                umUserDomainBean.setProvinceCode(pcode);
            }

            // The same province, city and district chain follows. A missing code at one level
            // skips every level below it.
            pcode = umUserDomainBean.getProvinceCode();
            if (StringUtils.isBlank(umUserDomainBean.getCityCode()) && StringUtils.isNotBlank(pcode) && StringUtils.isNotBlank(umUserDomainBean.getCityName())) {
                ccode = amap.get(pcode + "-" + umUserDomainBean.getCityName());
                if (StringUtils.isBlank(ccode)) {
                    pqmap.put("areaParentCode", pcode);
                    pqmap.put("areaName", umUserDomainBean.getCityName());
                    SupQueryResult<BsAreaReDomain> aqlist = bsAreaServiceRepository.queryAreaPage(pqmap);
                    if (null != aqlist &&ListUtil.isNotEmpty(aqlist.getList())) {
                        ccode = aqlist.getList().get(0).getAreaCode();
                        pmap.put(pcode + "-" + umUserDomainBean.getCityName(), ccode);
                    }
                }
                umUserDomainBean.setCityCode(ccode);
            }

            ccode = umUserDomainBean.getCityCode();
            if (StringUtils.isBlank(umUserDomainBean.getAreaCode()) && StringUtils.isNotBlank(ccode) && StringUtils.isNotBlank(umUserDomainBean.getAreaName())) {
                qcode = amap.get(ccode + "-" + umUserDomainBean.getAreaName());
                if (StringUtils.isBlank(qcode)) {
                    pqmap.put("areaParentCode", ccode);
                    pqmap.put("areaName", umUserDomainBean.getAreaName());
                    SupQueryResult<BsAreaReDomain> aqlist = bsAreaServiceRepository.queryAreaPage(pqmap);
                    if (null != aqlist &&ListUtil.isNotEmpty(aqlist.getList())) {
                        qcode = aqlist.getList().get(0).getAreaCode();
                        pmap.put(ccode + "-" + umUserDomainBean.getAreaName(), qcode);
                    }
                }
                umUserDomainBean.setAreaCode(qcode);
            }
            // Quality, userType 0 and tenant are forced as in the first import, and the parent is
            // set only for non-"buy" imports.
            umUserDomainBean.setUserinfoQuality(userinfoQuality);
            umUserDomainBean.setUserType(0);
            umUserDomainBean.setTenantCode(tenantCode);


            if (!"buy".equals(userinfoQuality)) {
                UserSession userSession = getUserSession(request);
                umUserDomainBean.setUserinfoParentCode(userSession.getUserPcode());
                umUserDomainBean.setUserinfoParentName(userSession.getUserName());
            }
            HtmlJsonReBean re;
            try {
                // A save exception is caught per row, reported as "保存异常", and the import goes on
                // with the next row.
                re = userServiceRepository.sendOpenUserinfo(umUserDomainBean);
            } catch (Exception e) {
                logger.error(CODE + ".saveBatchOperatorByDealerYunyingStr", "会员新增批量信息出错" + e);
                if (StringUtils.isNotBlank(error)) {
                    error += ";";
                }
                error += "【" + param.get("userinfoCompname") + "】保存异常";

                continue;
            }
            if (null != re && re.isSuccess()) {

                continue;
            } else {
                if (StringUtils.isNotBlank(error)) {
                    error += ";";
                }
                error += "【" + param.get("userinfoCompname") + "】" + re.getMsg();
            }
        }
        // The response is built only after all rows are processed.
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        if (StringUtils.isBlank(error)) {
            // With no error text and no rejected rows, an empty bean is returned.
            if (ListUtil.isEmpty(list)) {
                return htmlJsonReBean;
            }
            // Rejected rows are returned in dataObj, each with its reason, only when the error
            // string is empty.
            htmlJsonReBean.setDataObj(list);
            return htmlJsonReBean;
        } else {
            // When any name clash or save failure happened, the error message is returned and the
            // rejected-row list is not.
            logger.error(CODE + ".saveBatchOperatorByDealerYunyingStr", "保存异常:" + error);
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, error);
        }
    }

    /**
     * 更新商家会员状态
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "updateUserMerchantStates.json", name = "更新商家会员状态")
    @ResponseBody
    public HtmlJsonReBean updateUserMerchantStates(String userinfoId) {
        // Same as updateUserMerchantState, but it also sets the state of the member's waiter-user
        // record to 0.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".updateUserMerchantState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // A non-numeric id throws NumberFormatException before any update is made.
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));

        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", userinfo.getTenantCode());
        map.put("dataState", "0");
        map.put("memberBcode", userinfo.getUserinfoCode());
        waWaiteruserServiceRepository.updateWaiterDataState(map);
        // The waiter-user record is found by tenant and memberBcode, which is the member's
        // userinfoCode.
        SupQueryResult<WaWaiteruserReDomain> waWaiteruserReDomainSupQueryResult = waWaiteruserServiceRepository.queryWaiteruserPage(getQueryMapParam("tenantCode,memberBcode",
                new Object[]{userinfo.getTenantCode(), userinfo.getUserinfoCode()}));
        if (null != waWaiteruserReDomainSupQueryResult && ListUtil.isNotEmpty(waWaiteruserReDomainSupQueryResult.getList())) {
            // Only the first matching waiter-user record gets state 0. The two trailing arguments
            // are null.
            waWaiteruserServiceRepository.updateWaiteruserState(waWaiteruserReDomainSupQueryResult.getList().get(0).getWaiteruserId(), 0, null, null);
        }



        // The member state change is done last, and its result is what the client receives.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), 0, -1, null);
    }


    /**
     * 停用商家会员
     *
     * @param userinfoId
     * @return
     */
    @RequestMapping(value = "stoppedUserMerchants.json", name = "停用商家会员")
    @ResponseBody
    public HtmlJsonReBean stoppedUserMerchants(String userinfoId) {
        // Same as stoppedUserMerchant, plus the member's first waiter-user record is set to state
        // -1.
        if (StringUtils.isBlank(userinfoId)) {
            logger.error(CODE + ".stoppedUserMerchant", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserinfoReDomainBean userinfo = userServiceRepository.getUserinfo(Integer.valueOf(userinfoId));

        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode", userinfo.getTenantCode());
        map.put("dataState", "-1");
        map.put("memberBcode", userinfo.getUserinfoCode());
        waWaiteruserServiceRepository.updateWaiterDataState(map);
        // Same lookup as in updateUserMerchantStates, keyed by tenant and member code.
        SupQueryResult<WaWaiteruserReDomain> waWaiteruserReDomainSupQueryResult = waWaiteruserServiceRepository.queryWaiteruserPage(getQueryMapParam("tenantCode,memberBcode",
                new Object[]{userinfo.getTenantCode(), userinfo.getUserinfoCode()}));
        if (null != waWaiteruserReDomainSupQueryResult && ListUtil.isNotEmpty(waWaiteruserReDomainSupQueryResult.getList())) {
            // Only the first record found is changed, to -1.
            waWaiteruserServiceRepository.updateWaiteruserState(waWaiteruserReDomainSupQueryResult.getList().get(0).getWaiteruserId(), -1, null, null);
        }


        // The member state arguments are -1 and 0, in the same order as stoppedUserMerchant.
        return userServiceRepository.updateUserinfoState(Integer.valueOf(userinfoId), -1, 0, null);
    }


    /**
     * 增加商家会员
     *
     * @param request
     * @param params
     * @return
     */
    @RequestMapping(value = "saveUserMerchantStr.json", name = "增加商家会员")
    @ResponseBody
    public HtmlJsonReBean saveUserMerchantStr(HttpServletRequest request, String params, String shopdeName) {
        // Here shopdeName is not a shop name. makeUserInfoAndGroupList reads it as a JSON list of
        // group entries.
        if (StringUtils.isBlank(params) || StringUtils.isBlank(shopdeName)) {
            logger.error(CODE + ".saveUserMerchantStr", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder()
                .getJsonToObject(params, UmUserDomainBean.class);
        // The duplicate checks, member creation and group assignment all happen in the shared
        // routine.
        return makeUserInfoAndGroupList(request, umUserDomainBean, shopdeName);
    }

    /**
     * 编辑商家会员
     *
     * @param request
     * @param params
     * @param shopdeName
     * @return
     */
    @RequestMapping(value = "updateUserMerchantStr.json", name = "编辑商家会员")
    @ResponseBody
    public HtmlJsonReBean updateUserMerchantStr(HttpServletRequest request, String params,String shopdeName) {

        // Edits a merchant by deleting its member record, its first user, and that user's groups
        // and group-list rows, then creating it again from the new JSON.
        if (StringUtils.isBlank(params) || StringUtils.isBlank(shopdeName)) {
            logger.error(CODE + ".updateUserMerchantStr", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder()
                .getJsonToObject(params, UmUserDomainBean.class);
        if(null == umUserDomainBean){
            logger.error(CODE + ".updateUserMerchantStr", "umUserDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // The existing merchant is looked up by the userinfoCode carried in the JSON, within the
        // request tenant.
        String userinfoCode = umUserDomainBean.getUserinfoCode();
        UmUserinfoReDomainBean umUserinfoReDomainBean = userServiceRepository
                .getUserinfoByCode(userinfoCode, getTenantCode(request));
        // The merchant's users are found by userPcode, which is the member code. Both the member
        // and at least one user must exist.
        Map<String, Object> userParam = new HashMap<>();
        userParam.put("tenantCode", getTenantCode(request));
        userParam.put("userPcode", userinfoCode);
        List<UmUserReDomainBean> userList = userServiceRepository.queryUserList(userParam);
        if (null == umUserinfoReDomainBean || ListUtil.isEmpty(userList)) {
            logger.error(CODE + ".updateUserMerchantStr", "umUserinfoReDomainBean is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "修改的用户为空");
        }

        // The member record is deleted first. A null result or sysRecode "error" stops the edit
        // before anything else is removed.
        HtmlJsonReBean htmlJsonRe = userServiceRepository
                .deleteUserinfo(umUserinfoReDomainBean.getUserinfoId());
        if (null == htmlJsonRe || "error".equals(htmlJsonRe.getSysRecode())) {
            logger.error(CODE + ".updateUserMerchantStr", "htmlJsonRe is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Only the first user under the member is deleted.
        htmlJsonRe = userServiceRepository
                .deleteUser(userList.get(0).getUserId());
        if (null == htmlJsonRe || "error".equals(htmlJsonRe.getSysRecode())) {
            logger.error(CODE + ".updateUserMerchantStr", "htmlJsonRe11 is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Groups are found by the deleted user's code, with groupUrl set to that user's pcode.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("tenantCode", getTenantCode(request));
        hashMap.put("userCode", userList.get(0).getUserCode());
        hashMap.put("groupUrl", userList.get(0).getUserPcode());
        SupQueryResult<UmGroupReDomain> supQueryResult = umGroupServiceRepository
                .queryGroupPage(hashMap);
        if (null != supQueryResult && ListUtil.isNotEmpty(supQueryResult.getList())) {

            for (UmGroupReDomain umGroupReDomain : supQueryResult.getList()) {
                // From here on, the shared map filters by tenant, userCode and this group's code
                // when the group list is queried.
                hashMap.remove("groupUrl");
                hashMap.put("groupCode", umGroupReDomain.getGroupCode());

                // The group's list rows are read before the group is deleted, so they can still be
                // removed afterwards.
                SupQueryResult<UmGroupListReDomain> groupList = umGroupServiceRepository.queryGroupListPage(hashMap);
                // A failed group delete returns at once with that group's code in the message.
                // Groups after it are left in place.
                HtmlJsonReBean bean = umGroupServiceRepository.deleteGroup(umGroupReDomain.getGroupId());
                if (null == bean || "error".equals(bean.getSysRecode())) {
                    logger.error(CODE + ".updateUserMerchantStr", "bean is null");
                    return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "删除分组失败" + umGroupReDomain.getGroupCode());
                } else {
                    // A group with no list rows is only logged.
                    if (null == groupList || ListUtil.isEmpty(groupList.getList()) ) {
                        logger.error(CODE + ".updateUserMerchantStr", "groupList is null");
                    } else {
                        for (UmGroupListReDomain groupListReDomain : groupList.getList()) {
                            // List rows are deleted one by one, and the results of these deletes
                            // are not checked.
                            umGroupServiceRepository.deleteGroupList(groupListReDomain.getGroupListId());
                        }
                    }
                }

            }
        }
        // The member code is cleared before the create path runs, and the create path then assigns
        // the code it gets back from sendOpenUserinfo.
        umUserDomainBean.setUserinfoCode(null);
        return makeUserInfoAndGroupList(request,umUserDomainBean,shopdeName);
    }

    /**
     * Creates a merchant member, then links its first user to the groups named in the shopdeName
     * JSON, creating any group that does not exist yet.
     */
    public HtmlJsonReBean makeUserInfoAndGroupList(HttpServletRequest request, UmUserDomainBean umUserDomainBean, String shopdeName) {
        String tenantCode = getTenantCode(request);
        Map<String, Object> param = new HashMap<>();
        param.put("tenantCode", tenantCode);
        param.put("userinfoCompname", umUserDomainBean.getUserinfoCompname());
        // The same two duplicate checks as saveUserMerchant: the company name, then the corp and
        // coid pair within the tenant.
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoResult = userServiceRepository.queryUserinfoPage(param);
        if (null != umUserinfoResult && ListUtil.isNotEmpty(umUserinfoResult.getList())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "商家名称已存在");
        }

        // The name key is removed so the second query is narrowed only by tenant, corp and coid.
        param.remove("userinfoCompname");
        param.put("userinfoCorp", umUserDomainBean.getUserinfoCorp());
        param.put("userinfoCoid", umUserDomainBean.getUserinfoCoid());
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoCorpResult = userServiceRepository.queryUserinfoPage(param);
        if (null != umUserinfoCorpResult && ListUtil.isNotEmpty(umUserinfoCorpResult.getList())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "您已注册过");
        }

        umUserDomainBean.setUserinfoQuality(MemQua.MERCHANT.getCode());
        umUserDomainBean.setUserType(0);
        umUserDomainBean.setTenantCode(tenantCode);
        UserSession userSession = getUserSession(request);
        umUserDomainBean.setUserinfoParentCode(userSession.getUserPcode());
        umUserDomainBean.setUserinfoParentName(userSession.getUserName());
        // The new member code comes back in dataObj. Without it, the request ends with the generic
        // error at the bottom.
        HtmlJsonReBean htmlJsonReBean = userServiceRepository.sendOpenUserinfo(umUserDomainBean);
        if (null != htmlJsonReBean && null != htmlJsonReBean.getDataObj()) {
            // shopdeName is parsed as a list of group entries. If it is empty, an empty success
            // bean is returned, and the member already created stays.
            List<UmGroupListDomain> umGroupListDomains = JsonUtil.buildNormalBinder().getJsonToList(shopdeName, UmGroupListDomain.class);
            if (ListUtil.isEmpty(umGroupListDomains)) {

                logger.error(CODE + ".saveUserMerchantStr", "umGroupListDomains is null");
                return new HtmlJsonReBean();
            }

            // The user created with the member is found by userPcode equal to the new member code.
            Map<String, Object> map = new HashMap<>();
            map.put("userPcode", htmlJsonReBean.getDataObj().toString());
            map.put("tenantCode", getTenantCode(request));
            List<UmUserReDomainBean> userList = userServiceRepository.queryUserList(map);
            if (ListUtil.isEmpty(userList)) {
                logger.error(CODE + ".saveUserMerchantStr", "userList is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "卖家新增失败");
            }

            List<UmGroupListDomain> list = new ArrayList<>();
            // Every group entry is attached to this first user.
            UmUserReDomainBean userReDomainBean = userList.get(0);
            for (UmGroupListDomain umGroupListDomain : umGroupListDomains) {
                Map<String, Object> groupParam = new HashMap<>();
                groupParam.put("tenantCode", getTenantCode(request));
                groupParam.put("groupName", umGroupListDomain.getGroupName());
                // Groups are matched by name within the tenant and the fixed group type "3".
                groupParam.put("groupType", "3");
                SupQueryResult<UmGroupReDomain> groupReDomainSupQueryResult = umGroupServiceRepository.queryGroupPage(groupParam);
                HtmlJsonReBean saveGroupResult = null;
                // A missing group is created with type "3", owned by the user, with groupUrl set
                // to the user's pcode.
                if (null == groupReDomainSupQueryResult || ListUtil.isEmpty(groupReDomainSupQueryResult.getList())) {
                    UmGroupDomain umGroupDomain = new UmGroupDomain();
                    umGroupDomain.setGroupName(umGroupListDomain.getGroupName());
                    umGroupDomain.setTenantCode(getTenantCode(request));
                    umGroupDomain.setGroupType("3");
                    umGroupDomain.setUserCode(userReDomainBean.getUserCode());
                    umGroupDomain.setGroupUrl(userReDomainBean.getUserPcode());
                    saveGroupResult = umGroupServiceRepository.saveGroup(umGroupDomain);
                    // A save with no dataObj stops the whole request. Entries for earlier names
                    // have not been saved at this point.
                    if (null == saveGroupResult || StringUtils.isBlank(saveGroupResult.getDataObj())) {
                        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "分组新增失败");
                    }
                }
                // A group created just now supplies its new code from the save result's dataObj.
                if (null != saveGroupResult && StringUtils.isNotBlank(saveGroupResult.getDataObj().toString())) {
                    umGroupListDomain.setUserinfoCode(userReDomainBean.getUserPcode());
                    umGroupListDomain.setTenantCode(getTenantCode(request));
                    umGroupListDomain.setUserCode(userReDomainBean.getUserCode());
                    umGroupListDomain.setGroupCode(saveGroupResult.getDataObj().toString());
                    umGroupListDomain.setTenantCode(getTenantCode(request));
                    list.add(umGroupListDomain);
                } else {
                    umGroupListDomain.setUserinfoCode(userReDomainBean.getUserPcode());
                    umGroupListDomain.setTenantCode(getTenantCode(request));
                    umGroupListDomain.setUserCode(userReDomainBean.getUserCode());
                    // Example: names A and B, where A already exists as G1 and B is created as G2,
                    // give the entries A→G1 and B→G2.
                    umGroupListDomain.setGroupCode(groupReDomainSupQueryResult.getList().get(0).getGroupCode());
                    umGroupListDomain.setTenantCode(getTenantCode(request));
                    list.add(umGroupListDomain);
                }
            }
            // All entries are saved in one batch, and its result is returned.
            return umGroupServiceRepository.saveGroupListBatch(list);

        }
        // Reached when member creation gave no bean or no dataObj.
        logger.error(CODE + ".saveUserMerchantStr", "htmlJsonReBean is null");
        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");

    }


    @RequestMapping(value = "saveGroupListToMerchant.json", name = "卖家分组")
    @ResponseBody
    public HtmlJsonReBean saveGroupListToMerchant(HttpServletRequest request, String users) {
        // Adds sellers to groups from a JSON list of group-list entries. Each entry gets the
        // request tenant before the batch save.
        if (StringUtils.isBlank(users)) {
            logger.error(CODE + ".saveGroupListToMerchant", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // An empty parsed list is rejected with "所选卖家为空".
        List<UmGroupListDomain> umGroupListDomains = JsonUtil.buildNormalBinder().getJsonToList(users, UmGroupListDomain.class);
        if (ListUtil.isEmpty(umGroupListDomains)) {
            logger.error(CODE + ".saveGroupListToMerchant", "umGroupListDomains is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "所选卖家为空");
        }
        // The tenant is overwritten on every entry, so entries cannot name another tenant.
        for (UmGroupListDomain groupListDomain : umGroupListDomains) {
            groupListDomain.setTenantCode(getTenantCode(request));
        }
        //批量分组
        return umGroupServiceRepository.saveGroupListBatch(umGroupListDomains);
    }

    @RequestMapping(value = "deleteGroupListToMerchant.json", name = "地区分组移除卖家")
    @ResponseBody
    public HtmlJsonReBean deleteGroupListToMerchant(HttpServletRequest request, String groupListId) {
        if (StringUtils.isBlank(groupListId)) {
            logger.error(CODE + ".deleteGroupListToMerchant", "areaIds is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "param is null");
        }
        //移除分组
        return umGroupServiceRepository.deleteGroupList(Integer.valueOf(groupListId));
    }


    @RequestMapping(value = "queryGroupUserMerchant.json", name = "精确查询未分组商家会员分页列表")
    @ResponseBody
    public SupQueryResult<UmGroupListReDomain> queryGroupUserMerchant(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        param.put("userinfoQuality", MemQua.MERCHANT.getCode());
        // The group-list page query gets the merchant quality and order flags, and no fuzzy flag.
        if (null != param) {
            param.put("order", true);
        }
        return umGroupServiceRepository.queryGroupListPage(param);
    }


    /**
     * 前台调用前台增加经销商商家会员
     *
     * @param request
     * @param params
     * @return
     */
    @RequestMapping(value = "saveBuyer.json", name = "增加经销商商家会员(买家会员)")
    @ResponseBody
    public HtmlJsonReBean saveBuyer(HttpServletRequest request, String params) {
        if (StringUtils.isBlank(params)) {
            logger.error(CODE + ".saveOperatorByDealerYunying", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Buyers are created through createBuyer with the DEALER quality code.
        return createBuyer(request, params, MemQua.DEALER.getCode());
    }

    /**
     * 前台增加其他组织会员
     *
     * @param request
     * @param params
     * @return
     */
    public HtmlJsonReBean createBuyer(HttpServletRequest request, String params, String userinfoQuality) {

        // Creates a member and, when a certificate image URL is present, files two pending
        // applications for it.
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(params, UmUserDomainBean.class);
        if (null == umUserDomainBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "object is null");
        }
        String tenantCode = getTenantCode(request);
        Map<String, Object> param = new HashMap<>();
        param.put("tenantCode", tenantCode);
        param.put("userinfoCompname", umUserDomainBean.getUserinfoCompname());
        // The company name must be unique within the tenant.
        SupQueryResult<UmUserinfoReDomainBean> umUserinfoResult = userServiceRepository.queryUserinfoPage(param);
        if (null != umUserinfoResult && ListUtil.isNotEmpty(umUserinfoResult.getList())) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "商家名称已存在");
        }
        umUserDomainBean.setUserinfoQuality(userinfoQuality);
        umUserDomainBean.setUserType(0);
        umUserDomainBean.setTenantCode(tenantCode);
        UserSession userSession = getUserSession(request);
        // The session user becomes the parent, and its tenant and user code are used for the
        // applications below.
        umUserDomainBean.setUserinfoParentCode(userSession.getUserPcode());
        umUserDomainBean.setUserinfoParentName(userSession.getUserName());
        HtmlJsonReBean htmlJsonReBean = userServiceRepository.sendOpenUserinfo(umUserDomainBean);

        // A null bean from the backend becomes a generic error.
        if (null == htmlJsonReBean) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // With no dataObj, the backend's bean is returned as it came and no applications are
        // filed.
        if (null == htmlJsonReBean.getDataObj()) {
            return htmlJsonReBean;
        }
        String userinfoCode = htmlJsonReBean.getDataObj().toString();
        // Only a non-null, non-empty cert1 URL triggers the applications.
        if (umUserDomainBean.getUserinfoCert1Url() != null && !"".equals(umUserDomainBean.getUserinfoCert1Url())) {  //有证件时提交认证申请
            UmUserinfoapplyDomain umUserinfoapply = new UmUserinfoapplyDomain();
            // The role code comes from the session tenant's mapping for the merchant quality,
            // while the application's quality code is the literal "dealer".
            String roleCode = userBaseServiceRepository.getQualityCode(userSession.getTenantCode(), MemQua.MERCHANT.getCode());//角色code
            umUserinfoapply.setTenantCode(userSession.getTenantCode());
            umUserinfoapply.setUserinfoapplyType(2);
            umUserinfoapply.setQualityCode("dealer");
            umUserinfoapply.setQualityName("认证");
            umUserinfoapply.setUserinfoCode(userinfoCode);
            umUserinfoapply.setRoleCode(roleCode);
            umUserinfoapply.setUserCode(userSession.getUserCode());
            umUserinfoapply.setUserPhone(umUserDomainBean.getUserinfoPhone());
            umUserinfoapply.setUserinfoType(1);  //个人
            umUserinfoapply.setUserinfoCompname(umUserDomainBean.getUserinfoCompname());
            umUserinfoapply.setDataState(1);   //待审核
            userServiceRepository.saveUserinfoapply(umUserinfoapply);
            logger.error("------------------------------认证成功--------------------------------");
        }

        // Same condition as the block above, so both applications are filed together or neither
        // is. They differ in name and in userinfoType, 1 or 2.
        if (umUserDomainBean.getUserinfoCert1Url() != null && !"".equals(umUserDomainBean.getUserinfoCert1Url())) {  //有证件时提交授权申请
            String roleCode = userBaseServiceRepository.getQualityCode(userSession.getTenantCode(), MemQua.MERCHANT.getCode());//角色code
            UmUserinfoapplyDomain umUserinfoapplyDomain = new UmUserinfoapplyDomain();
            umUserinfoapplyDomain.setTenantCode(userSession.getTenantCode());
            umUserinfoapplyDomain.setUserinfoapplyType(2);
            umUserinfoapplyDomain.setQualityCode("dealer");
            umUserinfoapplyDomain.setQualityName("授权");
            umUserinfoapplyDomain.setUserinfoCode(userinfoCode);
            umUserinfoapplyDomain.setRoleCode(roleCode);
            umUserinfoapplyDomain.setUserCode(userSession.getUserCode());
            umUserinfoapplyDomain.setUserPhone(umUserDomainBean.getUserinfoPhone());
            umUserinfoapplyDomain.setUserinfoType(2);
            umUserinfoapplyDomain.setUserinfoCompname(umUserDomainBean.getUserinfoCompname());
            umUserinfoapplyDomain.setDataState(1);   //待审核
            userServiceRepository.saveUserinfoapply(umUserinfoapplyDomain);
            logger.error("------------------------------授权成功--------------------------------");
        }

        // The results of the application saves are not checked. The client receives the member
        // creation result.
        return htmlJsonReBean;
    }



    /**
     * 前台新增会员并绑定企业信用代码
     *
     * @param request
     * @param userinfoJosn
     * @return
     */
    @RequestMapping(value = "saveUserinfoByCode.json", name = "新增会员并绑定企业信用代码")
    @ResponseBody
    public HtmlJsonReBean saveUserinfoByCode(HttpServletRequest request, String userinfoJosn, String code) {

        // Adds a user under an existing enterprise found by its credit code, and fills that
        // enterprise's record with the new user's contact details.
        if (StringUtils.isBlank(userinfoJosn)) {
            logger.error(CODE + ".saveOperatorByDealerYunying", "userinfoJosn is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }

        // The bound bean is used without a null check.
        UmUserDomainBean umUserDomainBean = JsonUtil.buildNormalBinder().getJsonToObject(userinfoJosn, UmUserDomainBean.class);


        String tenantCode = getTenantCode(request);
        Map<String, Object> param = new HashMap<>();
        param.put("tenantCode", tenantCode);
        List<UmUserinfoReDomainBean> umUserinfoList;
        // A credit code is required. Without one, the request is rejected before the phone check.
        if (StringUtils.isNotBlank(umUserDomainBean.getUserinfoCert2No())) {//判断企业代码是否存在
            param.put("userinfoCert2No", umUserDomainBean.getUserinfoCert2No());
            // Only enterprises matching the credit code with userinfoInvite "1" in the tenant are
            // considered.
            param.put("userinfoInvite", "1");
            SupQueryResult<UmUserinfoReDomainBean> umUserinfoResult = userServiceRepository.queryUserinfoPage(param);
            umUserinfoList = umUserinfoResult.getList();
            // No match returns the code CODE + ".userinfoCert2No".
            if (ListUtil.isEmpty(umUserinfoList)) {
                return new HtmlJsonReBean(CODE + ".userinfoCert2No", "当前企业不存在");
            } else if (ListUtil.isNotEmpty(umUserinfoList)) {
                // A matching enterprise that already has a phone returns CODE + ".NotEmpty" with
                // the same message, so only an enterprise without a phone can be bound.
                if (StringUtils.isNotBlank(umUserinfoList.get(0).getUserinfoPhone())) {
                    logger.error(CODE + ".getUserinfoPhone", umUserinfoList.get(0).getUserinfoPhone());
                    return new HtmlJsonReBean(CODE + ".NotEmpty", "当前企业不存在");
                }
            }
            param.remove("userinfoCert2No");
        } else {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "企业信用代码为空");
        }

        // The phone is checked against userinfoPhone in the tenant after the credit-code key has
        // been removed.
        if (StringUtils.isNotBlank(umUserDomainBean.getUserPhone())) {//判断手机号是否存在
            param.put("userinfoPhone", umUserDomainBean.getUserPhone());
            List<UmUserinfoReDomainBean> umUserList = userServiceRepository.queryUserinfoPage(param).getList();
            if (ListUtil.isNotEmpty(umUserList)) {
                return new HtmlJsonReBean(CODE + ".loginIn.no", "手机号已存在");
            }
            param.remove("userinfoPhone");
        }



        String proappCode = getProappCode(request);
        // Any phone given must come with a valid SMS code, checked the same way as in
        // createUmUserByqtComByWechat.
        if (StringUtils.isNotBlank(umUserDomainBean.getUserPhone())) {
            if (StringUtils.isBlank(code)) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "验证码为空");
            }
            Map<String, Object> result_code = userBaseServiceRepository.checkExecuteRandomValidity(
                    "0", umUserDomainBean.getUserPhone(), code, proappCode, tenantCode, Boolean.FALSE);
            if (!(Boolean) result_code.get("flag")) {
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, result_code.get("message").toString());
            }
        }

        // The new user is an employee-type user (userType 1) in the request tenant.
        umUserDomainBean.setUserType(1);  //设置员工
        umUserDomainBean.setTenantCode(tenantCode);

        logger.error(CODE + ".测试", umUserinfoList.get(0).getUserinfoCode());
        // umUserinfoList is always assigned here, because the branch without a credit code
        // returns. Its first entry is the enterprise being bound.
        umUserDomainBean.setUserPcode(umUserinfoList.get(0).getUserinfoCode());

        // The user bean's properties are copied into a new member bean. An exception from the copy
        // is caught and ignored, and the setters below still run.
        UmUserinfoDomainBean umUserinfoDomainBean = new UmUserinfoDomainBean();
        try{
            BeanUtils.copyAllPropertys(umUserinfoDomainBean , umUserDomainBean);
        }catch (Exception e){

        }
        // The id and code are set to the enterprise's, so the update goes to the existing
        // enterprise record.
        umUserinfoDomainBean.setUserinfoId(umUserinfoList.get(0).getUserinfoId());
        umUserinfoDomainBean.setUserinfoCode(umUserinfoList.get(0).getUserinfoCode());
        // The user's name fills both corp and contact, and the phone fills both phone and tel.
        // Type 1 and the DEALER quality are forced.
        umUserinfoDomainBean.setUserinfoCorp(umUserDomainBean.getUserName());
        umUserinfoDomainBean.setUserinfoPhone(umUserDomainBean.getUserPhone());
        umUserinfoDomainBean.setUserinfoTel(umUserDomainBean.getUserPhone());
        umUserinfoDomainBean.setUserinfoCon(umUserDomainBean.getUserName());
        umUserinfoDomainBean.setUserinfoType(1);  //设置个人
        umUserinfoDomainBean.setUserinfoQuality(MemQua.DEALER.getCode());
        // The enterprise update runs before the user is saved. Its result is not checked.
        userServiceRepository.updateUserinfoBean(umUserinfoDomainBean);

        // The new user, with userPcode set to the enterprise code, is saved, and that result goes
        // back to the client.
        return userServiceRepository.saveUser(umUserDomainBean);

    }

}
