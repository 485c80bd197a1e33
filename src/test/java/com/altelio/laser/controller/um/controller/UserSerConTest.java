package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

class UserSerConTest extends MemberWebTest {

	private static final String URL = "/web/um/userSer/";

	private static final String QUEUE = "queryUserSerToAuditPage.json";

	/** A service provider added through the endpoint (ByUser: in the signed-in member's channel, at once). */
	private String provider(String by) throws Exception {
		return data(URL + "saveUserServiceBy" + by + ".json", "userinfoJosn", member());
	}

	@Test
	void sv01RegisterServiceProvidersForAudit() throws Exception {
		String phone = newPhone(), first = provider("Quality");
		String second = data(URL + "saveUserServiceByQuality.json", "userinfoJosn", json("userPhone", phone, "userinfoCompname", "服" + phone));
		signInPlatform();
		call("/web/um/userBase/" + QUEUE, "userinfoCode", first + "," + second).andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.list[0].qualityCode").value("service"));
		audit(QUEUE, first, true);
		call(URL + "getUser.json", "userinfoId", "" + idOf(first)).andExpect(jsonPath("$.dataState").value(0))
				.andExpect(jsonPath("$.userinfoQuality").value("service"));
		call(URL + "checkJudgeRegister.json", "userinfoCompname", "服" + phone).andExpect(jsonPath("$.msg").value("公司名称重复"));
	}

	@Test
	void sv02AddServiceProviders() throws Exception {
		String platform = signInPlatform(), bus = provider("Bus"), plat = provider("Plat"), user = provider("User");
		call("/web/um/userBase/" + QUEUE, "userinfoCode", bus + "," + plat).andExpect(jsonPath("$.total").value(2));
		call(URL + "getUser.json", "userinfoId", "" + idOf(user)).andExpect(jsonPath("$.dataState").value(0))
				.andExpect(jsonPath("$.userinfoQuality").value("service"))
				.andExpect(jsonPath("$.userinfoChannelcode").value(platform));
	}

	@Test
	void sv03ModifyQualificationApplications() throws Exception {
		signInPlatform();
		String first = provider("User"), second = provider("User");
		for (String code : List.of(first, second)) {
			call(URL + "saveBuyUserinfoapply.json", "paramStr", json("userinfoCode", code)).andExpect(jsonPath("$.sysRecode").value("success"));
		}
		call(URL + "getUser.json", "userinfoId", "" + idOf(second)).andExpect(jsonPath("$.dataState").value(1));
		call("/web/um/userservice/queryUserinfoapplyPage.json", "userinfoCode", first + "," + second, "qualityCode", "buy")
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.list[0].userinfoapplyType").value(2));
	}

	@Test
	void sv04QueryServiceProviderLists() throws Exception {
		String platform = signInPlatform(), first = provider("User"), both = first + "," + provider("User");
		for (String list : List.of("queryUserServicePage", "queryUserByUserinfoChannelcode", "queryServicePage",
				"queryUserinfoPageForService", "queryUserServicePageByPlat", "queryStoreBySimpleObjPage")) {
			call(URL + list + ".json", "userinfoCode", both).andExpect(jsonPath("$.total").value(2));
		}
		call(URL + "queryUserServicePageByApple.json", "userinfoCode", both).andExpect(jsonPath("$.total").value(0));
		call(URL + "querySupplierUserPage.json", "userPcode", platform + "," + first).andExpect(jsonPath("$.total").value(1));
	}

	@Test
	void sv04ExportServiceProvidersToExcel() throws Exception {
		signInPlatform();
		String first = provider("User"), second = provider("User");
		call(URL + "stoppedUser.json", "userinfoId", "" + idOf(first));
		byte[] xls = call(URL + "queryUserServicePage.json", "userinfoCode", first + "," + second, "exportFlag", "true")
				.andReturn().getResponse().getContentAsByteArray();
		try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
			HSSFSheet sheet = book.getSheetAt(0);
			List<String> head = new ArrayList<>();
			sheet.getRow(0).forEach(cell -> head.add(cell.getStringCellValue()));
			assertEquals(2, sheet.getLastRowNum());
			assertEquals(first, sheet.getRow(1).getCell(head.indexOf("userinfoCode")).getStringCellValue());
			assertEquals("停用", sheet.getRow(1).getCell(head.indexOf("dataState")).getStringCellValue());
			assertEquals(second, sheet.getRow(2).getCell(head.indexOf("userinfoCode")).getStringCellValue());
		}
	}

	@Test
	void sv05ViewUpdateDeleteServiceProviders() throws Exception {
		String first = provider("Plat");
		int id = idOf(first), other = idOf(provider("Plat"));
		call(URL + "updateUserinfo.json", "userinfojson", json("userinfoId", id, "userinfoCompname", "改" + first));
		call(URL + "getUser.json", "userinfoId", "" + id).andExpect(jsonPath("$.userinfoCompname").value("改" + first));
		call(URL + "getStoreBySimpleObjPage.json", "userinfoCode", first).andExpect(jsonPath("$.userinfoCompname").value("改" + first));
		call(URL + "deleteUser.json", "userinfoId", "" + other).andExpect(jsonPath("$.sysRecode").value("success"));
		call(URL + "getUser.json", "userinfoId", "" + other).andExpect(content().string(""));
	}

	@Test
	void sv06EnableDisableServiceProviders() throws Exception {
		signInPlatform();
		String first = "" + idOf(provider("User")), second = "" + idOf(provider("User"));
		for (String id : List.of(first, second)) {
			call(URL + "stoppedUser.json", "userinfoId", id).andExpect(jsonPath("$.sysRecode").value("success"));
		}
		call(URL + "enableUser.json", "userinfoId", first);
		call(URL + "getUser.json", "userinfoId", first).andExpect(jsonPath("$.dataState").value(0));
		call(URL + "getUser.json", "userinfoId", second).andExpect(jsonPath("$.dataState").value(-1));
	}

	@Test
	void sv07AuthorizationLetters() throws Exception {
		int first = idOf(provider("Plat")), second = idOf(provider("Plat"));
		call(URL + "saveAuthorization.json", "userinfoJosn", json("userinfoId", first));
		call(URL + "saveAuthorizationC.json", "userinfoJosn", json("userinfoId", second));
		call(URL + "authorizationPassed.json", "userinfoId", "" + first);
		call(URL + "authorizationDenied.json", "userinfoId", "" + second);
		assertEquals(List.of(2, 3), read(call(URL + "queryAuthorization.json", "userinfoId", first + "," + second),
				"$.list[*].userinfoFeestatus"));
		call(URL + "getStoreById.json", "userInfoId", "" + first).andExpect(jsonPath("$.userinfoFeestatus").value(2));
		call(URL + "getStoreByIdForUser.json", "userInfoId", "" + second).andExpect(jsonPath("$.userinfoFeestatus").value(3));
		call(URL + "getAuthorization.json", "userInfoId", "" + second).andExpect(jsonPath("$.userinfoId").value(second));
	}

	@Test
	void sv08ServiceProviderChannels() throws Exception {
		signInPlatform();
		String first = provider("User"), second = provider("User"), channel = "c" + first;
		channel(channel);
		call(URL + "saveUserStoreChannel.json", "paramStr", "[" + json("userinfoCode", first, "channelCode", channel,
				"userinfoChannelKey", "channelOpenTime", "userinfoChannelVaule", "9") + "," + json("userinfoCode", second,
						"channelCode", channel, "userinfoChannelKey", "channelOpenTime", "userinfoChannelVaule", "8") + "]")
				.andExpect(jsonPath("$.dataObj").value(2));
		call(URL + "updateChannelTimeBatch.json", "userinfoCode", first, "channelOpenTime", "10").andExpect(jsonPath("$.dataObj").value(1));
		for (String[] open : new String[][] { { first, "10" }, { second, "8" } }) {
			call(URL + "queryStoreChannelPage.json", "tenantCode", "2020000001", "userinfoCode", open[0])
					.andExpect(jsonPath("$[?(@.channelCode=='" + channel + "')].channelOpenTime").value(open[1]));
		}
		call(URL + "getStoreBySimpleObjPage.json", "userinfoCode", first).andExpect(jsonPath("$.storeOpenTime").value("10"));
		call(URL + "queryUserStorePageForChannel.json", "userinfoCode", first + "," + second).andExpect(jsonPath("$.total").value(0));
	}

	@Test
	void sv09AssignServiceProvidersToUser() throws Exception {
		String platform = signInPlatform(), first = provider("User"), both = first + "," + provider("User");
		for (String code : both.split(",")) {
			call(URL + "updateUserinfoByServiceToUser.json", "userinfoapplyjson", json("userinfoCode", code, "userinfoParentCode", platform))
					.andExpect(jsonPath("$.dataObj").value(code));
		}
		call(URL + "queryUserServicePageByBus.json", "userinfoCode", both).andExpect(jsonPath("$.total").value(2));
		List<String> children = read(call(URL + "queryUserAm.json", "userID", "1", "userInfoID", "" + idOf(platform)), "$.dataObj[*].userinfoCode");
		assertEquals(List.of(both.split(",")), children);
	}
}
