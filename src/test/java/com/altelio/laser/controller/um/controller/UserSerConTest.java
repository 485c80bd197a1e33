/*
 * Exercises the service-provider endpoints under /web/um/userSer/ through the request helpers
 * inherited from WebTest, and checks their JSON or Excel replies. Most tests create providers
 * through one of the save endpoints and sign in as the platform where the endpoint needs it. They
 * then read the records back through the audit queue, detail or list endpoints and assert on
 * totals and fields. Each test builds its records from fresh phone numbers and from the codes its
 * saves return, and filters its queries by those codes, so totals count only its own records.
 */
package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.jupiter.api.Test;

class UserSerConTest extends WebTest {

	private static final String URL = "/web/um/userSer/";

	/**
	 * The audit queue page sits under /web/um/userBase/, not under URL, so each use prefixes it
	 * with that path.
	 */
	private static final String QUEUE = "queryUserSerToAuditPage.json";


	@Test
	void sv01RegisterServiceProvidersForAudit() throws Exception {
		// first comes from the plain save endpoint and second from a registration with its own
		// phone and company name; the queue check below expects both to be waiting for audit.
		String phone = newPhone(), first = add(URL + "saveUserServiceByQuality.json");
		String second = data(URL + "saveUserServiceByQuality.json", "userinfoJosn", json("userPhone", phone, "userinfoCompname", "服" + phone));
		signInPlatform();
		// Filtering the queue by the two codes keeps the total at 2 whatever else is pending, and
		// list[0] is expected to carry the service quality.
		call("/web/um/userBase/" + QUEUE, "userinfoCode", first + "," + second).andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.list[0].qualityCode").value("service"));
		// Approving the first application moves its record to dataState 0 with quality service, as
		// the detail read then checks.
		audit(applyId("userinfoCode", first), true, "ok");
		call(URL + "getUser.json", "userinfoId", "" + idOf(first)).andExpect(jsonPath("$.dataState").value(0))
				.andExpect(jsonPath("$.userinfoQuality").value("service"));
		// second was never audited, yet its company name is reported as a duplicate, so a pending
		// registration already holds its name.
		call(URL + "checkJudgeRegister.json", "userinfoCompname", "服" + phone).andExpect(error("公司名称重复"));
	}

	@Test
	void sv02AddServiceProviders() throws Exception {
		// Of the three save variants, the bus and plat ones are expected in the audit queue. The
		// user one is expected to be active at once, with the signed-in platform's code as its
		// channel code.
		String platform = signInPlatform(), bus = add(URL + "saveUserServiceByBus.json"), plat = add(URL + "saveUserServiceByPlat.json"), user = add(URL + "saveUserServiceByUser.json");
		call("/web/um/userBase/" + QUEUE, "userinfoCode", bus + "," + plat).andExpect(jsonPath("$.total").value(2));
		call(URL + "getUser.json", "userinfoId", "" + idOf(user)).andExpect(jsonPath("$.dataState").value(0))
				.andExpect(jsonPath("$.userinfoQuality").value("service"))
				.andExpect(jsonPath("$.userinfoChannelcode").value(platform));
	}

	@Test
	void sv03ModifyQualificationApplications() throws Exception {
		signInPlatform();
		String first = add(URL + "saveUserServiceByUser.json"), second = add(URL + "saveUserServiceByUser.json");
		for (String code : List.of(first, second)) {
			// Each provider files a buy qualification application. Afterwards second is expected
			// at dataState 1, and both applications are listed with userinfoapplyType 2.
			call(URL + "saveBuyUserinfoapply.json", "paramStr", json("userinfoCode", code)).andExpect(ok());
		}
		call(URL + "getUser.json", "userinfoId", "" + idOf(second)).andExpect(jsonPath("$.dataState").value(1));
		call("/web/um/userservice/queryUserinfoapplyPage.json", "userinfoCode", first + "," + second, "qualityCode", "buy")
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.list[0].userinfoapplyType").value(2));
	}

	@Test
	void sv04QueryServiceProviderLists() throws Exception {
		String platform = signInPlatform(), first = add(URL + "saveUserServiceByUser.json"), both = first + "," + add(URL + "saveUserServiceByUser.json");
		// Each of these six list endpoints must return both providers when filtered by their
		// codes.
		for (String list : List.of("queryUserServicePage", "queryUserByUserinfoChannelcode", "queryServicePage",
				"queryUserinfoPageForService", "queryUserServicePageByPlat", "queryStoreBySimpleObjPage")) {
			call(URL + list + ".json", "userinfoCode", both).andExpect(jsonPath("$.total").value(2));
		}
		// The Apple list is expected to return neither provider.
		call(URL + "queryUserServicePageByApple.json", "userinfoCode", both).andExpect(jsonPath("$.total").value(0));
		// Filtering by the two parent codes, the platform and first, is expected to find one
		// supplier user.
		call(URL + "querySupplierUserPage.json", "userPcode", platform + "," + first).andExpect(jsonPath("$.total").value(1));
	}

	@Test
	void sv04ExportServiceProvidersToExcel() throws Exception {
		signInPlatform();
		String first = add(URL + "saveUserServiceByUser.json"), second = add(URL + "saveUserServiceByUser.json");
		// first is stopped before the export, so its state column holds the disabled label.
		call(URL + "stoppedUser.json", "userinfoId", "" + idOf(first));
		HSSFSheet sheet = sheet(call(URL + "queryUserServicePage.json", "userinfoCode", first + "," + second, "exportFlag", "true"));
		// getLastRowNum is zero-based, so 2 means a header row plus the two providers in rows 1
		// and 2.
		assertEquals(2, sheet.getLastRowNum());
		assertEquals(List.of(first, "停用", second), List.of(cell(sheet, 1, "userinfoCode"), cell(sheet, 1, "dataState"),
				cell(sheet, 2, "userinfoCode")));
	}

	@Test
	void sv05ViewUpdateDeleteServiceProviders() throws Exception {
		String first = add(URL + "saveUserServiceByPlat.json");
		int id = idOf(first), other = idOf(add(URL + "saveUserServiceByPlat.json"));
		call(URL + "updateUserinfo.json", "userinfojson", json("userinfoId", id, "userinfoCompname", "改" + first));
		call(URL + "getUser.json", "userinfoId", "" + id).andExpect(jsonPath("$.userinfoCompname").value("改" + first));
		call(URL + "getStoreBySimpleObjPage.json", "userinfoCode", first).andExpect(jsonPath("$.userinfoCompname").value("改" + first));
		call(URL + "deleteUser.json", "userinfoId", "" + other).andExpect(ok());
		// After deletion, the detail endpoint answers with an empty body rather than an error.
		call(URL + "getUser.json", "userinfoId", "" + other).andExpect(content().string(""));
	}

	@Test
	void sv06EnableDisableServiceProviders() throws Exception {
		signInPlatform();
		// The shared enable/disable scenario runs against providers created through this save
		// endpoint.
		enableDisable(URL + "saveUserServiceByUser.json");
	}

	@Test
	void sv07AuthorizationLetters() throws Exception {
		authorizationLetters(URL + "saveUserServiceByPlat.json");
	}

	@Test
	void sv08ServiceProviderChannels() throws Exception {
		signInPlatform();
		String first = add(URL + "saveUserServiceByUser.json"), second = add(URL + "saveUserServiceByUser.json"), channel = "c" + first;
		channel(channel);
		// Each pair holds the store to sign in as and the open time it saves. Both payloads name
		// second, but the checks below tie each value to the store that was signed in: first gets
		// 9, raised to 10 by the batch update, and second gets 8.
		for (String[] open : new String[][] { { first, "9" }, { second, "8" } }) {
			signInAs(open[0]);
			call(URL + "saveUserStoreChannel.json", "paramStr", "[" + json("userinfoCode", second, "channelCode", channel,
					"userinfoChannelKey", "channelOpenTime", "userinfoChannelVaule", open[1]) + "]").andExpect(jsonPath("$.dataObj").value(1));
		}
		call(URL + "updateChannelTimeBatch.json", "userinfoCode", first, "channelOpenTime", "10").andExpect(jsonPath("$.dataObj").value(1));
		for (String[] open : new String[][] { { first, "10" }, { second, "8" } }) {
			// The channel page returns an array, so the JSONPath filter picks out the entry for
			// the channel created above.
			call(URL + "queryStoreChannelPage.json", "tenantCode", "2020000001", "userinfoCode", open[0])
					.andExpect(jsonPath("$[?(@.channelCode=='" + channel + "')].channelOpenTime").value(open[1]));
		}
		// The store summary shows the channel open time as storeOpenTime, which already holds the
		// batch-updated 10.
		call(URL + "getStoreBySimpleObjPage.json", "userinfoCode", first).andExpect(jsonPath("$.storeOpenTime").value("10"));
		// Neither provider is expected in the channel store list.
		call(URL + "queryUserStorePageForChannel.json", "userinfoCode", first + "," + second).andExpect(jsonPath("$.total").value(0));
	}

	@Test
	void sv09AssignServiceProvidersToUser() throws Exception {
		String platform = signInPlatform(), first = add(URL + "saveUserServiceByUser.json"), both = first + "," + add(URL + "saveUserServiceByUser.json");
		// Each provider is given the platform as parent, and the endpoint echoes the provider's
		// code in dataObj.
		for (String code : both.split(",")) {
			call(URL + "updateUserinfoByServiceToUser.json", "userinfoapplyjson", json("userinfoCode", code, "userinfoParentCode", platform))
					.andExpect(jsonPath("$.dataObj").value(code));
		}
		call(URL + "queryUserServicePageByBus.json", "userinfoCode", both).andExpect(jsonPath("$.total").value(2));
		// queryUserAm lists the children of the platform account by its id, and they are expected
		// in the order they were assigned.
		List<String> children = read(call(URL + "queryUserAm.json", "userID", "1", "userInfoID", "" + idOf(platform)), "$.dataObj[*].userinfoCode");
		assertEquals(List.of(both.split(",")), children);
	}
}
