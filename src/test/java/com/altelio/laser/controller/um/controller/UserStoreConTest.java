/*
 * Tests the store endpoints under /web/um/userStore/ through WebTest's request helpers. It covers
 * registration with an SMS code and audit, single and batch creation, list queries, updates and
 * deletion, enable/disable, authorization letters, per-channel settings and assignment to a parent
 * account. Stores come either from the register helper, which goes through the audit queue, or
 * from direct save endpoints whose records the tests use at once. Each test keys its queries on
 * the codes or ids its own saves return, so totals count just its own records. Several endpoints
 * depend on who is signed in, so signInPlatform or signInAs runs before the requests that need it.
 */
package com.altelio.laser.controller.um.controller;

import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UserStoreConTest extends WebTest {

	private static final String URL = "/web/um/userStore/";

	private static final String QUEUE = "queryUserStoreToAuditPage.json";

	/** A store registered with the SMS code sent to its phone, waiting for audit. */
	private String register(String phone) throws Exception {
		// The code comes from sendCode for the same phone, so the registration passes the SMS
		// check; the returned value is the new store's code.
		return data(URL + "saveUserStoreByQuality.json", "userinfoJosn",
				json("userPhone", phone, "userinfoCompname", "门店" + phone, "code", sendCode(phone)));
	}


	@Test
	void st01RegisterStoresWithSmsCodeForAudit() throws Exception {
		// first uses an unrelated phone, so only second's company name, which is built from phone,
		// is checked for duplicates later.
		String phone = newPhone(), first = register(newPhone()), second = register(phone);
		signInPlatform();
		// Filtering the queue by the two codes keeps the total at 2, and list[1] is expected to
		// carry the store quality.
		call("/web/um/userBase/" + QUEUE, "userinfoCode", first + "," + second).andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.list[1].qualityCode").value("store"));
		audit(applyId("userinfoCode", first), true, "ok");
		// Rejecting second's application leaves it at dataState 2, while approving first moves
		// first to 0.
		audit(applyId("userinfoCode", second), false, "ok");
		call(URL + "getUserStore.json", "userinfoId", "" + idOf(first)).andExpect(jsonPath("$.dataState").value(0))
				.andExpect(jsonPath("$.userinfoQuality").value("store"));
		call(URL + "getUserStore.json", "userinfoId", "" + idOf(second)).andExpect(jsonPath("$.dataState").value(2));
		call(URL + "storeJudgeRegister.json", "userinfoCompname", "门店" + phone).andExpect(error("公司名称重复"));
		// A phone that was never registered passes the check, with dataObj true.
		call(URL + "storeJudgeRegister.json", "userPhone", newPhone()).andExpect(jsonPath("$.dataObj").value(true));
		// A registration whose code is a fixed value, not one from sendCode, is refused with the
		// wrong-code error.
		call(URL + "saveUserStoreByQuality.json", "userinfoJosn", member("code", "123456")).andExpect(error("验证码错误"));
	}

	@Test
	void st02AddStoresSingleAndBatch() throws Exception {
		String taken = newPhone(), phone = newPhone(), a = newPhone(), b = newPhone(), c = newPhone(), e = newPhone();
		// taken is registered here so the batch import below can reuse its phone and its company
		// name in rows that must fail.
		String single = data(URL + "saveUserStore.json", "userPhone", taken, "userinfoCompname", "门店" + taken);
		String byPt = data(URL + "saveUserStoreByPT.json", "userPhone", phone, "userinfoCompname", "门店" + phone);
		// Reusing phone with a different company name fails on the phone alone.
		call(URL + "saveUserStoreByPT.json", "userPhone", phone, "userinfoCompname", "另" + phone).andExpect(error("手机号已注册"));
		// The three stores come from three save endpoints. The third, from saveStore, is expected
		// to carry the combined quality store,supplier,service.
		call(URL + "queryUserStorePageByPT.json", "userinfoCode", single + "," + byPt + "," + add(URL + "saveStore.json"))
				.andExpect(jsonPath("$.total").value(3))
				.andExpect(jsonPath("$.list[2].userinfoQuality").value("store,supplier,service"));
		// The province, city and district records named after a let batch row a be resolved from
		// names to the codes P, C and D followed by a. e gets only a city, under province code P
		// followed by e.
		record("bs.province.saveProvince", "provinceName", "省" + a, "provinceCode", "P" + a);
		record("bs.area.saveArea", "areaName", "市" + a, "areaCode", "C" + a, "areaParentCode", "P" + a);
		record("bs.area.saveArea", "areaName", "区" + a, "areaCode", "D" + a, "areaParentCode", "C" + a);
		record("bs.area.saveArea", "areaName", "市" + e, "areaCode", "C" + e, "areaParentCode", "P" + e);
		// Five rows are sent: a with region names, b plain, taken with a phone already in use, c
		// with the taken store's company name, and e with a province code and a city name. The
		// reply lists the rows that failed, expected to be taken and c in that order.
		List<String> failed = read(call(URL + "saveBatchUserStore.json", "umUserDomainBeanStr", "["
				+ json("userPhone", a, "userinfoCompname", "批" + a, "provinceName", "省" + a, "cityName", "市" + a, "areaName", "区" + a)
				+ "," + json("userPhone", b, "userinfoCompname", "批" + b)
				+ "," + json("userPhone", taken, "userinfoCompname", "批" + taken)
				+ "," + json("userPhone", c, "userinfoCompname", "门店" + taken)
				+ "," + json("userPhone", e, "userinfoCompname", "批" + e, "provinceCode", "P" + e, "cityName", "市" + e) + "]"), "$.dataObj[*].userPhone");
		assertEquals(List.of(taken, c), failed);
		// The duplicate-name row created no second store, so the name still matches one record.
		call(URL + "queryUserStorePageByPT.json", "userinfoCompname", "门店" + taken).andExpect(jsonPath("$.total").value(1));
		// Row a's region names were turned into the codes recorded above.
		call(URL + "queryUserStorePageByPT.json", "userinfoPhone", a).andExpect(jsonPath("$.list[0].provinceCode").value("P" + a))
				.andExpect(jsonPath("$.list[0].cityCode").value("C" + a)).andExpect(jsonPath("$.list[0].areaCode").value("D" + a));
		// Row b was stored, so its phone now counts as registered.
		call(URL + "storeJudgeRegister.json", "userPhone", b).andExpect(error("手机号已注册"));
		// Row e's city name was resolved under the province code the row supplied.
		call(URL + "queryUserStorePageByPT.json", "userinfoPhone", e).andExpect(jsonPath("$.list[0].cityCode").value("C" + e));
		// The certificate number is a fixed 14-character prefix followed by the characters of e
		// from index 7 on, and it is then saved for two stores.
		String cert = "11010119900307" + e.substring(7);
		data(URL + "saveUserStoreToStr.json", "umUserDomainBean", json("userinfoCompname", "证" + a, "userinfoCert1No", cert));
		// The second store with the same certificate number is expected to get a userinfoConQq
		// made of a fixed prefix, that number and the suffix 0002.
		info(data(URL + "saveUserStoreToStr.json", "umUserDomainBean", json("userinfoCompname", "证" + b, "userinfoCert1No", cert)))
				.andExpect(jsonPath("$.userinfoConQq").value("300002" + cert + "0002"));
	}

	@Test
	void st03QueryStoreLists() throws Exception {
		// free is saved with a map-location qualification entry, and mine is then given the
		// platform as parent; that difference decides the allocation check at the end.
		String platform = signInPlatform(), mine = add(URL + "saveStore.json"), free = add(URL + "saveStore.json", "umUserinfoQuaDomainList",
				List.of(Map.of("userinfoQuaKey", "storeMapLocation", "userinfoQuaVaule", "120.1,30.2")));
		call(URL + "updateStore.json", "userinfoJosn", json("userinfoCode", mine, "userinfoParentCode", platform));
		String both = mine + "," + free;
		// These four lists include both stores.
		for (String list : List.of("queryUserStorePageByPT", "queryStore", "queryUserStorePageForChannel",
				"queryStoreBySimpleObjPage")) {
			call(URL + list + ".json", "userinfoCode", both).andExpect(jsonPath("$.total").value(2));
		}
		// These four lists are expected to include neither store.
		for (String list : List.of("queryUserStorePage", "queryUserStorePageByApple", "queryStoreAll", "queryUserByRetailer")) {
			call(URL + list + ".json", "userinfoCode", both).andExpect(jsonPath("$.total").value(0));
		}
		// The raw qualification list returns the entry as it was saved.
		call(URL + "queryStore.json", "userinfoCode", free)
				.andExpect(jsonPath("$.list[0].umUserinfoQuaDomainList[0].userinfoQuaVaule").value("120.1,30.2"));
		// The simple view turns the qualification key storeMapLocation into a field of the same
		// name.
		call(URL + "queryStoreBySimpleObjPage.json", "userinfoCode", free)
				.andExpect(jsonPath("$.list[0].storeMapLocation").value("120.1,30.2"));
		call(URL + "queryStoreByUserInfoCodeC.json", "userinfoCode", mine).andExpect(jsonPath("$.total").value(1));
		// Only free, the store without a parent, is still listed for allocation.
		call(URL + "queryUserStoreAllocationPage.json", "userinfoCode", both).andExpect(jsonPath("$.total").value(1))
				.andExpect(jsonPath("$.list[0].userinfoCode").value(free));
	}

	@Test
	void st04ViewUpdateDeleteStores() throws Exception {
		String first = add(URL + "saveStore.json"), second = add(URL + "saveStore.json");
		int id = idOf(first);
		// The name is changed through one update endpoint and the phone through another, and both
		// edits are expected on the same record.
		call(URL + "updateUserStore.json", "userinfoId", "" + id, "userinfoCompname", "改" + first);
		call(URL + "updateStore.json", "userinfoJosn", json("userinfoCode", first, "userinfoPhone", "057188880000"));
		call(URL + "getUserStore.json", "userinfoId", "" + id).andExpect(jsonPath("$.userinfoCompname").value("改" + first))
				.andExpect(jsonPath("$.userinfoPhone").value("057188880000"));
		call(URL + "getStoreBySimpleObjPage.json", "userinfoCode", first)
				.andExpect(jsonPath("$.userinfoCompname").value("改" + first));
		call(URL + "deleteUserStore.json", "userinfoId", "" + id).andExpect(ok());
		// second is removed through a different endpoint; the query below then returns neither
		// store.
		call(URL + "deleteStore.json", "userinfoId", "" + idOf(second));
		call(URL + "getUserStore.json", "userinfoId", "" + id).andExpect(content().string(""));
		call(URL + "queryStore.json", "userinfoCode", first + "," + second).andExpect(jsonPath("$.total").value(0));
	}

	@Test
	void st05EnableDisableStores() throws Exception {
		// Both values are ids turned into strings so they can be passed as request parameters.
		String first = "" + idOf(add(URL + "saveStore.json")), second = "" + idOf(add(URL + "saveStore.json"));
		call(URL + "stoppedUserStore.json", "userinfoId", first);
		call(URL + "stoppedUserStoreByPT.json", "userinfoId", second);
		// The platform-side stop also sets dataState -1.
		call(URL + "getUserStore.json", "userinfoId", second).andExpect(jsonPath("$.dataState").value(-1));
		call(URL + "enableUserStore.json", "userinfoId", first);
		call(URL + "enableUserStoreByPT.json", "userinfoId", second);
		call(URL + "getUserStore.json", "userinfoId", first).andExpect(jsonPath("$.dataState").value(0));
		// The platform-side call already enabled second, so enabling it again is refused.
		call(URL + "enableUserStore.json", "userinfoId", second).andExpect(error());
		// An empty id is refused with the error text null.
		call(URL + "stoppedUserStore.json", "userinfoId", "").andExpect(error("null"));
	}

	@Test
	void st06AuthorizationLetters() throws Exception {
		int first = idOf(add(URL + "saveStore.json")), second = idOf(add(URL + "saveStore.json"));
		// Two save endpoints store the letter URL, and the query after them expects both stores at
		// userinfoFeestatus 1.
		call(URL + "saveAuthorization.json", "userinfoJosn", json("userinfoId", first, "userinfoCert2Url", "/l/" + first));
		call(URL + "saveAuthorizationC.json", "userinfoJosn", json("userinfoId", second, "userinfoCert2Url", "/l/" + second));
		call(URL + "queryAuthorization.json", "userinfoId", first + "," + second, "userinfoFeestatus", "1")
				.andExpect(jsonPath("$.total").value(2));
		// Passing a letter sets the fee status to 2 and denying it sets 3, as the two lookup
		// endpoints below read back.
		call(URL + "authorizationPassed.json", "userinfoId", "" + first);
		call(URL + "authorizationDenied.json", "userinfoId", "" + second);
		call(URL + "getStoreByStoreId.json", "userInfoId", "" + first).andExpect(jsonPath("$.userinfoFeestatus").value(2));
		call(URL + "getStoreByStoreIdC.json", "userInfoId", "" + second).andExpect(jsonPath("$.userinfoFeestatus").value(3));
		call(URL + "getAuthorization.json", "userInfoId", "" + first).andExpect(jsonPath("$.userinfoCert2Url").value("/l/" + first));
		// A letter that has already passed cannot be denied.
		call(URL + "authorizationDenied.json", "userinfoId", "" + first).andExpect(error());
		// With no parameters, the call fails with the empty-parameter error.
		call(URL + "authorizationPassed.json").andExpect(error("参数为空"));
	}

	@Test
	void st07StoreChannels() throws Exception {
		// The payload built below names store in channel's rows and other in late's rows.
		String store = add(URL + "saveStore.json"), other = add(URL + "saveStore.json"), channel = "c" + store, late = "d" + store;
		StringBuilder settings = new StringBuilder();
		for (String code : List.of(channel, late)) {
			channel(code);
			// Each key=value pair becomes one row, so two channels times five keys give the ten
			// rows the save is expected to report.
			for (String key : List.of("checkBusiness=1", "packingFee=2", "transportFree=5", "channelOpenTime=9", "channelCloseTime=21")) {
				settings.append(',').append(json("tenantCode", "2020000001", "userinfoCode", code.equals(late) ? other : store, "channelCode", code, "userinfoChannelKey",
						key.split("=")[0], "userinfoChannelVaule", key.split("=")[1]));
			}
		}
		signInAs(store);
		// Every row was added with a leading comma, and substring(1) drops the first one before
		// the rows are wrapped in brackets.
		call(URL + "saveUserStoreChannel.json", "paramStr", "[" + settings.substring(1) + "]")
				.andExpect(jsonPath("$.dataObj").value(10));
		// The batch update changes one setting row: late's open time for store.
		call(URL + "updateChannelTimeBatch.json", "userinfoCode", store, "channelCode", late, "channelOpenTime", "10")
				.andExpect(jsonPath("$.dataObj").value(1));
		String page = URL + "queryStoreChannelPage.json";
		// The channel page returns one array entry per channel, and each check picks its entry by
		// channelCode.
		call(page, "tenantCode", "2020000001", "userinfoCode", store)
				.andExpect(jsonPath("$[?(@.channelCode=='" + channel + "')].packingFee").value("2"))
				.andExpect(jsonPath("$[?(@.channelCode=='" + late + "')].channelOpenTime").value("10"));
		call(page, "tenantCode", "2020000001", "userinfoCode", other)
				.andExpect(jsonPath("$[?(@.channelCode=='" + channel + "')].checkBusiness").value("-1"));
		signInAs(other);
		// other saves an open time on channel and a packing fee on late.
		call(URL + "saveUserStoreChannel.json", "paramStr", "[" + json("userinfoCode", other, "channelCode", channel, "userinfoChannelKey",
				"channelOpenTime", "userinfoChannelVaule", "8") + "," + json("userinfoCode", other, "channelCode", late, "userinfoChannelKey",
				"packingFee", "userinfoChannelVaule", "3") + "]");
		// Because only a packing fee was saved for late, other's open time there reads empty.
		call(page, "tenantCode", "2020000001", "userinfoCode", other)
				.andExpect(jsonPath("$[?(@.channelCode=='" + late + "')].channelOpenTime").value(""));
		call(URL + "getStoreBySimpleObjPage.json", "userinfoCode", store).andExpect(jsonPath("$.transportFree").value("5"));
		// Without a userinfoCode, the channel page answers with an empty body.
		call(page, "tenantCode", "2020000001").andExpect(content().string(""));
	}

	@Test
	void st08AssignStoresToUser() throws Exception {
		String first = register(newPhone()), second = register(newPhone()), platform = signInPlatform();
		for (String store : List.of(first, second)) {
			// The application code is read from the audit queue before approval, because the
			// assignment endpoints take it instead of the store code.
			String apply = read(call("/web/um/userBase/" + QUEUE, "userinfoCode", store), "$.list[0].userinfoapplyCode");
			audit(applyId("userinfoCode", store), true, "ok");
			// The identity test picks the first endpoint for first because the loop walks the same
			// String references. Both variants echo the store code in dataObj.
			call(URL + (first == store ? "updateUserinfoByStoreToUser.json" : "updateUserinfoByStoreToUserStr.json"),
					"userinfoapplyjson", json("userinfoapplyCode", apply, "userinfoParentCode", platform))
					.andExpect(jsonPath("$.dataObj").value(store));
		}
		// list[1] is expected to show a parent company name beginning with 平台.
		call(URL + "queryStoreByUserInfoCode.json", "userinfoCode", first + "," + second)
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.list[1].userinfoParentName").value(startsWith("平台")));
		// Both stores now have a parent, so neither is left for allocation.
		call(URL + "queryUserStoreAllocationPage.json", "userinfoCode", first + "," + second)
				.andExpect(jsonPath("$.total").value(0));
		// An unknown application code and parent code make the assignment fail.
		call(URL + "updateUserinfoByStoreToUser.json", "userinfoapplyjson", json("userinfoapplyCode", "a", "userinfoParentCode", "-"))
				.andExpect(error());
	}
}
