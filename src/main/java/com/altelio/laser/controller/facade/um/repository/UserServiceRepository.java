/*
 * Gathers user, userinfo, apply, userinfoblak, bank card, phone and password calls, each method a
 * single forward to an inherited helper under a fixed um.user service name. Lookups use get with
 * the expected class, or list and page for several rows. Writes use send and return an
 * HtmlJsonReBean, while the void methods use invoke. Two page methods first write tenantCode into
 * the caller's map. The class declares no fields, so calls need no set-up order.
 */
package com.altelio.laser.controller.facade.um.repository;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.SupperRepository;
import com.altelio.laser.controller.facade.dis.domain.DisChannelReDomain;
import com.altelio.laser.controller.facade.dis.domain.UmUserinfo;
import com.altelio.laser.controller.facade.um.domain.CtCustrelEmpReDomain;
import com.altelio.laser.controller.facade.um.domain.MemberInfoDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDataReDomin;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoReDomainBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoSimpleDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyQuaDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyReDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoblakDomain;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoblakReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

@Repository
public class UserServiceRepository extends SupperRepository {

	/**
	 * This call sends name and idNumber, while bindBankCard sends tranceNum and verificationCode
	 * instead. Both also carry userinfoCode, userOcode, tenantCode, phone and cvv2.
	 */
	public String applyBindBankCard(String userinfoCode, String userOcode, String tenantCode, String phone, String name,
			String idNumber, String cvv2) {
		return get(String.class, "um.user.applyBindBankCard", "userinfoCode", userinfoCode, "userOcode", userOcode,
				"tenantCode", tenantCode, "phone", phone, "name", name, "idNumber", idNumber, "cvv2", cvv2);
	}

	public String bindBankCard(String userinfoCode, String userOcode, String tenantCode, String tranceNum, String phone,
			String verificationCode, String cvv2) {
		return get(String.class, "um.user.bindBankCard", "userinfoCode", userinfoCode, "userOcode", userOcode,
				"tenantCode", tenantCode, "tranceNum", tranceNum, "phone", phone, "verificationCode", verificationCode,
				"cvv2", cvv2);
	}

	/**
	 * bindPhone and unbindPhone send the same five keys in the same order, differing only in
	 * service name.
	 */
	public String bindPhone(String userinfoCode, String userOcode, String phone, String tenantCode,
			String verificationCode) {
		return get(String.class, "um.user.bindPhone", "userinfoCode", userinfoCode, "userOcode", userOcode,
				"phone", phone, "tenantCode", tenantCode, "verificationCode", verificationCode);
	}

	/**
	 * deleteUser removes by userId and deleteUserinfo by userinfoId, and the two ids are sent
	 * under different keys.
	 */
	public HtmlJsonReBean deleteUser(Integer userId) {
		return send("um.user.deleteUser", "userId", userId);
	}

	public HtmlJsonReBean deleteUserinfo(Integer userinfoId) {
		return send("um.user.deleteUserinfo", "userinfoId", userinfoId);
	}

	/**
	 * Unlike getUserinfo, which sends only userinfoId, this call also sends tenantCode.
	 */
	public UmUserinfoReDomainBean getAuthorization(Integer userinfoId, String tenantCode) {
		return get(UmUserinfoReDomainBean.class, "um.user.getAuthorization", "userinfoId", userinfoId,
				"tenantCode", tenantCode);
	}

	/**
	 * Sends cardNo with the user identifiers and returns the String from get directly, with no
	 * parsing here.
	 */
	public String getBankCardBin(String userinfoCode, String userOcode, String tenantCode, String cardNo) {
		return get(String.class, "um.user.getBankCardBin", "userinfoCode", userinfoCode, "userOcode", userOcode,
				"tenantCode", tenantCode, "cardNo", cardNo);
	}

	public UmUserReDomainBean getUser(Integer userId) {
		return get(UmUserReDomainBean.class, "um.user.getUser", "userId", userId);
	}

	/**
	 * Sends the same two keys, in the same order, as getUserByUserCode; here the two differ only
	 * in service name.
	 */
	public UmUserReDomainBean getUserByCode(String userCode, String tenantCode) {
		return get(UmUserReDomainBean.class, "um.user.getUserByCode", "userCode", userCode, "tenantCode", tenantCode);
	}

	/**
	 * Nests the caller's map under the key "map" rather than passing its entries as the parameter
	 * set, as the page methods do.
	 */
	public UmUserReDomainBean getUserByNameOrPhone(Map<String, Object> map) {
		return get(UmUserReDomainBean.class, "um.user.getUserByNameOrPhone", "map", map);
	}

	public UmUserReDomainBean getUserByUserCode(String userCode, String tenantCode) {
		return get(UmUserReDomainBean.class, "um.user.getUserByUserCode", "userCode", userCode,
				"tenantCode", tenantCode);
	}

	public UmUserReDomainBean getUserByUserPhone(String userPhone, String tenantCode) {
		return get(UmUserReDomainBean.class, "um.user.getUserByUserPhone", "userPhone", userPhone,
				"tenantCode", tenantCode);
	}

	/**
	 * getUserInfoByUserinfoCode, getUserinfoAndQuaByCode and getUserinfoByCode all send
	 * userinfoCode then tenantCode and expect UmUserinfoReDomainBean; only the service name tells
	 * them apart.
	 */
	public UmUserinfoReDomainBean getUserInfoByUserinfoCode(String userinfoCode, String tenantCode) {
		return get(UmUserinfoReDomainBean.class, "um.user.getUserInfoByUserinfoCode", "userinfoCode", userinfoCode,
				"tenantCode", tenantCode);
	}

	public UmUserinfoReDomainBean getUserinfo(Integer userinfoId) {
		return get(UmUserinfoReDomainBean.class, "um.user.getUserinfo", "userinfoId", userinfoId);
	}

	public UmUserinfoReDomainBean getUserinfoAndQuaByCode(String userinfoCode, String tenantCode) {
		return get(UmUserinfoReDomainBean.class, "um.user.getUserinfoAndQuaByCode", "userinfoCode", userinfoCode,
				"tenantCode", tenantCode);
	}

	public UmUserinfoReDomainBean getUserinfoByCode(String userinfoCode, String tenantCode) {
		return get(UmUserinfoReDomainBean.class, "um.user.getUserinfoByCode", "userinfoCode", userinfoCode,
				"tenantCode", tenantCode);
	}

	/**
	 * Looks userinfo up by userCode and tenantCode, but returns UmUserinfoReDomainBean rather than
	 * a user bean.
	 */
	public UmUserinfoReDomainBean getUserinfoByUserCode(String userCode, String tenantCode) {
		return get(UmUserinfoReDomainBean.class, "um.user.getUserinfoByUserCode", "userCode", userCode,
				"tenantCode", tenantCode);
	}

	/**
	 * Returns the UmUserinfoapplyReDomain subtype, so callers also get memo and qualityQtypeCode.
	 * getUserinfoapplyByCode finds the same type by tenantCode and code instead of by id.
	 */
	public UmUserinfoapplyReDomain getUserinfoapply(Integer userinfoapplyId) {
		return get(UmUserinfoapplyReDomain.class, "um.user.getUserinfoapply", "userinfoapplyId", userinfoapplyId);
	}

	public UmUserinfoapplyReDomain getUserinfoapplyByCode(String tenantCode, String userinfoapplyCode) {
		return get(UmUserinfoapplyReDomain.class, "um.user.getUserinfoapplyByCode", "tenantCode", tenantCode,
				"userinfoapplyCode", userinfoapplyCode);
	}

	/**
	 * Sends the same two keys as getUserByUserPhone, but asks get for UmUserDomainBean rather than
	 * UmUserReDomainBean and uses the lower-case um.user.getuserByPhone name.
	 */
	public UmUserDomainBean getuserByPhone(String userPhone, String tenantCode) {
		return get(UmUserDomainBean.class, "um.user.getuserByPhone", "userPhone", userPhone, "tenantCode", tenantCode);
	}

	/**
	 * Sends the image as the String base64Jpg alongside picType. picType is a boxed Integer, so it
	 * may be null.
	 */
	public String idcardCollect(String userinfoCode, String userOcode, String tenantCode, Integer picType,
			String base64Jpg) {
		return get(String.class, "um.user.idcardCollect", "userinfoCode", userinfoCode, "userOcode", userOcode,
				"tenantCode", tenantCode, "picType", picType, "base64Jpg", base64Jpg);
	}

	/**
	 * Writes tenantCode into the caller's map before paging, so the map must be non-null and
	 * mutable; an immutable map throws UnsupportedOperationException. Any tenantCode already in
	 * the map is overwritten, and the caller sees the added entry afterwards. For example, a map
	 * holding tenantCode "a", called with "b", ends up holding "b".
	 */
	public SupQueryResult<UmUserinfoReDomainBean> queryAuthorization(Map<String, Object> map, String tenantCode) {
		map.put("tenantCode", tenantCode);
		return page(UmUserinfoReDomainBean.class, "um.user.queryAuthorization", map);
	}

	public SupQueryResult<UmUserinfoReDomainBean> queryBFQuality(Map<String, Object> map) {
		return page(UmUserinfoReDomainBean.class, "um.user.queryBFQuality", map);
	}

	/**
	 * Returns DisChannelReDomain rows from the dis package, though the call goes to an um.user
	 * service name.
	 */
	public SupQueryResult<DisChannelReDomain> queryChannelPage(Map<String, Object> map) {
		return page(DisChannelReDomain.class, "um.user.queryChannelPage", map);
	}

	/**
	 * The result is typed Map<String, Object> although get receives the raw Map class. The
	 * annotation hides the unchecked conversion, so the value types inside are not checked on
	 * return.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> queryCheckPaywd(String userCode, String tenantCode, String userPaywd,
			String proappCode) {
		return get(Map.class, "um.user.queryCheckPaywd", "userCode", userCode, "tenantCode", tenantCode,
				"userPaywd", userPaywd, "proappCode", proappCode);
	}

	public SupQueryResult<CtCustrelEmpReDomain> queryCustrelEmpPage(Map<String, Object> map) {
		return page(CtCustrelEmpReDomain.class, "um.user.queryCustrelEmpPage", map);
	}

	public MemberInfoDomain queryMemberInfoByMemId(String userinfoOcode, String tenantCode) {
		return get(MemberInfoDomain.class, "um.user.queryMemberInfoByMemId", "userinfoOcode", userinfoOcode,
				"tenantCode", tenantCode);
	}

	/**
	 * Same mutation as queryAuthorization: tenantCode is written into the caller's map, replacing
	 * any value there, before the map becomes the page parameters.
	 */
	public SupQueryResult<UmUserinfoSimpleDomain> queryStoreBySimpleObjPageEnt(Map<String, Object> map,
			String tenantCode) {
		map.put("tenantCode", tenantCode);
		return page(UmUserinfoSimpleDomain.class, "um.user.queryStoreBySimpleObjPageEnt", map);
	}

	/**
	 * Same raw-Map pattern as queryCheckPaywd, with checkType sent unchanged as the last pair.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> queryUmuserCheck(String userName, String userPwsswd, String proappCode,
			String tenantCode, String checkType) {
		return get(Map.class, "um.user.queryUmuserCheck", "userName", userName, "userPwsswd", userPwsswd,
				"proappCode", proappCode, "tenantCode", tenantCode, "checkType", checkType);
	}

	/**
	 * queryUserList and queryUserPage take the same kind of map but pass it differently. Here the
	 * map is nested under "map" and a plain List comes back, while queryUserPage hands the map to
	 * page as its parameter set and returns a SupQueryResult.
	 */
	public List<UmUserReDomainBean> queryUserList(Map<String, Object> map) {
		return list(UmUserReDomainBean.class, "um.user.queryUserList", "map", map);
	}

	public SupQueryResult<UmUserReDomainBean> queryUserPage(Map<String, Object> map) {
		return page(UmUserReDomainBean.class, "um.user.queryUserPage", map);
	}

	/**
	 * The three BigData queries (Level, Province, SaveNew) share one form: the map is nested under
	 * "map" and a list of UmUserinfoDataReDomin is returned.
	 */
	public List<UmUserinfoDataReDomin> queryUserinfoLevelBigData(Map<String, Object> map) {
		return list(UmUserinfoDataReDomin.class, "um.user.queryUserinfoLevelBigData", "map", map);
	}

	public List<UmUserinfoReDomainBean> queryUserinfoList(Map<String, Object> map) {
		return list(UmUserinfoReDomainBean.class, "um.user.queryUserinfoList", "map", map);
	}

	/**
	 * Despite the word query in its name, this goes through send and returns an HtmlJsonReBean
	 * rather than a list. Each of the two beans travels under its own key.
	 */
	public HtmlJsonReBean queryUserinfoListAm(UmUserinfoReDomainBean umUserinfoReDomainBean,
			UmUserReDomainBean umUserReDomainBean) {
		return send("um.user.queryUserinfoListAm", "umUserinfoReDomainBean", umUserinfoReDomainBean,
				"umUserReDomainBean", umUserReDomainBean);
	}

	public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPage(Map<String, Object> map) {
		return page(UmUserinfoReDomainBean.class, "um.user.queryUserinfoPage", map);
	}

	public List<UmUserinfoDataReDomin> queryUserinfoProvinceBigData(Map<String, Object> map) {
		return list(UmUserinfoDataReDomin.class, "um.user.queryUserinfoProvinceBigData", "map", map);
	}

	public List<UmUserinfoDataReDomin> queryUserinfoSaveNewBigData(Map<String, Object> map) {
		return list(UmUserinfoDataReDomin.class, "um.user.queryUserinfoSaveNewBigData", "map", map);
	}

	/**
	 * queryUserinfoapplyPage and queryUserinfoapplyPageNew differ only in service name; both page
	 * UmUserinfoapplyReDomain rows from the caller's map.
	 */
	public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPage(Map<String, Object> map) {
		return page(UmUserinfoapplyReDomain.class, "um.user.queryUserinfoapplyPage", map);
	}

	public SupQueryResult<UmUserinfoapplyReDomain> queryUserinfoapplyPageNew(Map<String, Object> map) {
		return page(UmUserinfoapplyReDomain.class, "um.user.queryUserinfoapplyPageNew", map);
	}

	/**
	 * Pages UmUserinfoapplyQuaDomain rows, the same type that saveApplyquas sends as a list.
	 */
	public SupQueryResult<UmUserinfoapplyQuaDomain> queryUserinfoapplyQuaPage(Map<String, Object> map) {
		return page(UmUserinfoapplyQuaDomain.class, "um.user.queryUserinfoapplyQuaPage", map);
	}

	/**
	 * Rows come back as UmUserinfoblakReDomain, which adds userinfoblakId and dataState to the
	 * fields of UmUserinfoblakDomain.
	 */
	public SupQueryResult<UmUserinfoblakReDomain> queryUserinfoblakPage(Map<String, Object> map) {
		return page(UmUserinfoblakReDomain.class, "um.user.queryUserinfoblakPage", map);
	}

	public HtmlJsonReBean saveApplyquas(List<UmUserinfoapplyQuaDomain> umUserinfoapplyQuaDomainList) {
		return send("um.user.saveApplyquas", "umUserinfoapplyQuaDomainList", umUserinfoapplyQuaDomainList);
	}

	/**
	 * Returns void through invoke, so a caller gets no HtmlJsonReBean; the list goes under the key
	 * umUserinfoDomainBeanList.
	 */
	public void saveGoodsList(List<UmUserinfoDomainBean> umUserinfoDomainBeanList) {
		invoke("um.user.saveGoodsList", "umUserinfoDomainBeanList", umUserinfoDomainBeanList);
	}

	public HtmlJsonReBean saveTUserinfoApply(UmUserDomainBean umUserDomainBean) {
		return send("um.user.saveTUserinfoApply", "umUserDomainBean", umUserDomainBean);
	}

	/**
	 * Takes the UmUserinfoapplyReDomain subtype under the key umUserinfoapplyReDomain.
	 * saveUserinfoapply and saveUserinfoapplyNotUpdateUserinfo instead take the base type under
	 * umUserinfoapplyDomain.
	 */
	public HtmlJsonReBean saveUmUserinfoApply(UmUserinfoapplyReDomain umUserinfoapplyReDomain) {
		return send("um.user.saveUmUserinfoApply", "umUserinfoapplyReDomain", umUserinfoapplyReDomain);
	}

	public HtmlJsonReBean saveUmuserAll(UmUserDomainBean umUserDomainBean) {
		return send("um.user.saveUmuserAll", "umUserDomainBean", umUserDomainBean);
	}

	public HtmlJsonReBean saveUser(UmUserDomainBean umUserDomainBean) {
		return send("um.user.saveUser", "umUserDomainBean", umUserDomainBean);
	}

	public HtmlJsonReBean saveUserinfo(UmUserinfoDomainBean umUserinfoDomainBean) {
		return send("um.user.saveUserinfo", "umUserinfoDomainBean", umUserinfoDomainBean);
	}

	public HtmlJsonReBean saveUserinfoapply(UmUserinfoapplyDomain umUserinfoapplyDomain) {
		return send("um.user.saveUserinfoapply", "umUserinfoapplyDomain", umUserinfoapplyDomain);
	}

	/**
	 * Sends the same key and type as saveUserinfoapply; only the service name differs.
	 */
	public HtmlJsonReBean saveUserinfoapplyNotUpdateUserinfo(UmUserinfoapplyDomain umUserinfoapplyDomain) {
		return send("um.user.saveUserinfoapplyNotUpdateUserinfo", "umUserinfoapplyDomain", umUserinfoapplyDomain);
	}

	/**
	 * sendOpenOperator and sendOpenUserinfo both send one UmUserDomainBean under umUserDomainBean
	 * and differ only in service name.
	 */
	public HtmlJsonReBean sendOpenOperator(UmUserDomainBean umUserDomainBean) {
		return send("um.user.sendOpenOperator", "umUserDomainBean", umUserDomainBean);
	}

	public HtmlJsonReBean sendOpenUserinfo(UmUserDomainBean umUserDomainBean) {
		return send("um.user.sendOpenUserinfo", "umUserDomainBean", umUserDomainBean);
	}

	/**
	 * verificationCodeType is a boxed Integer, so a null is sent as is, and the String from get is
	 * returned unchanged.
	 */
	public String sendVerificationCode(String userCode, String userOcode, String phone, String tenantCode,
			Integer verificationCodeType) {
		return get(String.class, "um.user.sendVerificationCode", "userCode", userCode, "userOcode", userOcode,
				"phone", phone, "tenantCode", tenantCode, "verificationCodeType", verificationCodeType);
	}

	/**
	 * Though named like a setter, this reads through get and returns a String, with the caller's
	 * map nested under "map".
	 */
	public String setCompanyInfo(Map<String, Object> map) {
		return get(String.class, "um.user.setCompanyInfo", "map", map);
	}

	public String setRealName(String userinfoCode, String userOcode, String name, String tenantCode, String idNumber) {
		return get(String.class, "um.user.setRealName", "userinfoCode", userinfoCode, "userOcode", userOcode,
				"name", name, "tenantCode", tenantCode, "idNumber", idNumber);
	}

	/**
	 * Sends userPcode, not the userOcode that the neighbouring calls use, alongside userCode and
	 * tenantCode.
	 */
	public HtmlJsonReBean signCA(String userCode, String userPcode, String tenantCode) {
		return send("um.user.signCA", "userCode", userCode, "userPcode", userPcode, "tenantCode", tenantCode);
	}

	/**
	 * source is a primitive int, so a caller passing a null Integer fails with
	 * NullPointerException on unboxing before any call is made.
	 */
	public String signContract(String userinfoCode, String userOcode, String tenantCode, int source) {
		return get(String.class, "um.user.signContract", "userinfoCode", userinfoCode, "userOcode", userOcode,
				"tenantCode", tenantCode, "source", source);
	}

	public String unbindPhone(String userinfoCode, String userOcode, String phone, String tenantCode,
			String verificationCode) {
		return get(String.class, "um.user.unbindPhone", "userinfoCode", userinfoCode, "userOcode", userOcode,
				"phone", phone, "tenantCode", tenantCode, "verificationCode", verificationCode);
	}

	/**
	 * Void through invoke, unlike updateUserinfoapply, which sends the base type and returns an
	 * HtmlJsonReBean.
	 */
	public void updateDUserinfoapply(UmUserinfoapplyReDomain umUserinfoapplyReDomain) {
		invoke("um.user.updateDUserinfoapply", "umUserinfoapplyReDomain", umUserinfoapplyReDomain);
	}

	public HtmlJsonReBean updateStateToReApprove(UmUserDomainBean umUserDomainBean) {
		return send("um.user.updateStateToReApprove", "umUserDomainBean", umUserDomainBean);
	}

	/**
	 * dataState and oldDataState are primitive ints here, unlike in updateUserinfoState, so null
	 * Integers from the caller throw on unboxing. The id and both states go out as three pairs,
	 * with no extra map.
	 */
	public HtmlJsonReBean updateStoreState(Integer userinfoId, int dataState, int oldDataState) {
		return send("um.user.updateStoreState", "userinfoId", userinfoId, "dataState", dataState,
				"oldDataState", oldDataState);
	}

	/**
	 * Takes a list of UmUserinfoblakDomain rows, whereas updateToRemoveBlacklist takes a single
	 * String named userinfoblakIdList and passes it through untouched.
	 */
	public HtmlJsonReBean updateToJoinBlacklisCommon(List<UmUserinfoblakDomain> umUserinfoblakDomainList) {
		return send("um.user.updateToJoinBlacklisCommon", "umUserinfoblakDomainList", umUserinfoblakDomainList);
	}

	public HtmlJsonReBean updateToRemoveBlacklist(String userinfoblakIdList) {
		return send("um.user.updateToRemoveBlacklist", "userinfoblakIdList", userinfoblakIdList);
	}

	/**
	 * The only method here taking UmUserinfo from the dis domain package, which is sent under the
	 * key umUserinfo.
	 */
	public HtmlJsonReBean updateUmUserinfo(UmUserinfo umUserinfo) {
		return send("um.user.updateUmUserinfo", "umUserinfo", umUserinfo);
	}

	public HtmlJsonReBean updateUser(UmUserDomainBean umUserDomainBean) {
		return send("um.user.updateUser", "umUserDomainBean", umUserDomainBean);
	}

	/**
	 * Sends both the new userPaywd and the oldUserPaywd; no comparison between them is made here.
	 */
	public HtmlJsonReBean updateUserPaywd(String userCode, String tenantCode, String userPaywd, String oldUserPaywd) {
		return send("um.user.updateUserPaywd", "userCode", userCode, "tenantCode", tenantCode, "userPaywd", userPaywd,
				"oldUserPaywd", oldUserPaywd);
	}

	/**
	 * Though named as an update, this reads through get and hands back a Map. The caller's map is
	 * nested under "map", and the same unchecked raw-Map conversion applies.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> updateUserPhoneByUserPhone(Map<String, Object> map) {
		return get(Map.class, "um.user.updateUserPhoneByUserPhone", "map", map);
	}

	/**
	 * Identifies the user by numeric userId, whereas updateUserPaywd uses userCode with
	 * tenantCode.
	 */
	public HtmlJsonReBean updateUserPwsswd(Integer userId, String userPwsswd) {
		return send("um.user.updateUserPwsswd", "userId", userId, "userPwsswd", userPwsswd);
	}

	/**
	 * Uses the same primitive-int state arguments as updateStoreState, so nulls cannot reach the
	 * call.
	 */
	public HtmlJsonReBean updateUserState(Integer userId, int dataState, int oldDataState) {
		return send("um.user.updateUserState", "userId", userId, "dataState", dataState, "oldDataState", oldDataState);
	}

	public HtmlJsonReBean updateUserUcode(String userUcode, String userinfoCode, String tenantCode) {
		return send("um.user.updateUserUcode", "userUcode", userUcode, "userinfoCode", userinfoCode,
				"tenantCode", tenantCode);
	}

	/**
	 * updateUserinfo, updateUserinfoBean and updateUserinfoByUserinfoCode all send one
	 * UmUserinfoDomainBean under the same key; only the service name tells them apart.
	 */
	public HtmlJsonReBean updateUserinfo(UmUserinfoDomainBean umUserinfoDomainBean) {
		return send("um.user.updateUserinfo", "umUserinfoDomainBean", umUserinfoDomainBean);
	}

	public HtmlJsonReBean updateUserinfoBean(UmUserinfoDomainBean umUserinfoDomainBean) {
		return send("um.user.updateUserinfoBean", "umUserinfoDomainBean", umUserinfoDomainBean);
	}

	public HtmlJsonReBean updateUserinfoByUserinfoCode(UmUserinfoDomainBean umUserinfoDomainBean) {
		return send("um.user.updateUserinfoByUserinfoCode", "umUserinfoDomainBean", umUserinfoDomainBean);
	}

	/**
	 * Nests the caller's map under "map" and returns the result of send.
	 */
	public HtmlJsonReBean updateUserinfoDiscode(Map<String, Object> map) {
		return send("um.user.updateUserinfoDiscode", "map", map);
	}

	/**
	 * Boxed state arguments plus an extra map nested under "map", the same shape as
	 * updateUserinfoapplyUserState and the usersend state updates.
	 */
	public HtmlJsonReBean updateUserinfoState(Integer userinfoId, Integer dataState, Integer oldDataState,
			Map<String, Object> map) {
		return send("um.user.updateUserinfoState", "userinfoId", userinfoId, "dataState", dataState,
				"oldDataState", oldDataState, "map", map);
	}

	public HtmlJsonReBean updateUserinfoapply(UmUserinfoapplyDomain umUserinfoapplyDomain) {
		return send("um.user.updateUserinfoapply", "umUserinfoapplyDomain", umUserinfoapplyDomain);
	}

	/**
	 * Keys by userinfoCode alone, with no tenantCode, and returns void through invoke.
	 */
	public void updateUserinfoapplyMemo(String userinfoCode, String memo) {
		invoke("um.user.updateUserinfoapplyMemo", "userinfoCode", userinfoCode, "memo", memo);
	}

	/**
	 * Sends the whole base apply record under umUserinfoapplyDomain, the same key that
	 * updateUserinfoapply uses.
	 */
	public HtmlJsonReBean updateUserinfoapplyParentCode(UmUserinfoapplyDomain umUserinfoapplyDomain) {
		return send("um.user.updateUserinfoapplyParentCode", "umUserinfoapplyDomain", umUserinfoapplyDomain);
	}

	public HtmlJsonReBean updateUserinfoapplyUserState(Integer userinfoapplyId, Integer dataState, Integer oldDataState,
			Map<String, Object> map) {
		return send("um.user.updateUserinfoapplyUserState", "userinfoapplyId", userinfoapplyId, "dataState", dataState,
				"oldDataState", oldDataState, "map", map);
	}

	/**
	 * Finds the apply record by tenantCode and userinfoapplyCode instead of by id, then sends the
	 * same new-state, old-state and map pairs as updateUserinfoapplyUserState.
	 */
	public HtmlJsonReBean updateUserinfoapplyUserStateByCode(String tenantCode, String userinfoapplyCode,
			Integer dataState, Integer oldDataState, Map<String, Object> map) {
		return send("um.user.updateUserinfoapplyUserStateByCode", "tenantCode", tenantCode,
				"userinfoapplyCode", userinfoapplyCode, "dataState", dataState, "oldDataState", oldDataState,
				"map", map);
	}

	/**
	 * dataState is a String here, not an Integer as in the other state updates, and the call
	 * returns void through invoke.
	 */
	public void updateWaiterDataState(String userinfoCode, String tenantCode, String dataState) {
		invoke("um.user.updateWaiterDataState", "userinfoCode", userinfoCode, "tenantCode", tenantCode,
				"dataState", dataState);
	}
}
