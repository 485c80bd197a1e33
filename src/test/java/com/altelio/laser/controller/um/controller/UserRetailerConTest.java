package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.jupiter.api.Test;

class UserRetailerConTest extends MemberTest {

	@Test
	void rt01AuditEnterpriseApplications() throws Exception {
		signInNew();
		String a = add(RET + "saveUserDistributorByQuality.json", ""), b = add(RET + "saveUserDistributorByQuality.json", ""),
				c = add(RET + "saveUserDistributorByQuality.json", "");
		List<Integer> ids = applies("retailer", a + "," + b + "," + c);
		call(RET + "updateUserinfoapplyState.json", "userinfoapplyIds", ids.get(0) + "," + ids.get(1)).andExpect(ok());
		call(RET + "updateUserinfoapplyStateFail.json", "userinfoapplyIds", "" + ids.get(2)).andExpect(ok());
		for (String code : List.of(a, b)) {
			member(code).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.userinfoQuality").value("retailer"));
		}
		member(c).andExpect(jsonPath("$.dataState").value(2));
	}

	@Test
	void rt02RegisterEnterpriseForAudit() throws Exception {
		String a = add(RET + "saveUserDistributorByQuality.json", ""), b = add(RET + "saveUserDistributorByQuality.json", "");
		for (String code : List.of(a, b)) {
			member(code).andExpect(jsonPath("$.dataState").value(1));
		}
		assertEquals(2, applies("retailer", a + "," + b).size());
		call(RET + "checkJudgeRegister.json", "userinfoCompname", read(member(a), "$.userinfoCompname")).andExpect(error("公司名称重复"));
	}

	@Test
	void rt03PlatformAddsEnterprises() throws Exception {
		String platform = signInNew();
		String one = add(RET + "saveUserDistributorByBus.json", "");
		member(one).andExpect(jsonPath("$.userinfoQuality").value("retailer")).andExpect(jsonPath("$.userinfoChannelcode").value(platform))
				.andExpect(jsonPath("$.userinfoChannelname").value((String) read(member(platform), "$.userinfoCompname")));
		String p1 = newPhone(), p2 = newPhone();
		call(RET + "saveUserDistributorByPlat.json", "userinfoJosn", "[{\"userPhone\":\"" + p1 + "\"},{\"userPhone\":\"" + p2 + "\"}]")
				.andExpect(ok());
		assertEquals(List.of("retailer", "retailer"), read(call(RET + "queryUserDistributorPageByQuy.json", "userinfoPhone", p1 + ","
				+ p2), "$.list[*].userinfoQuality"));
	}

	@Test
	void rt04QueryEnterpriseListsAndExport() throws Exception {
		String parent = signInNew();
		String a = add(RET + "saveUserDistributorByBus.json", ",\"userinfoParentCode\":\"" + parent + "\"");
		String b = add(RET + "saveUserDistributorByBus.json", ",\"userinfoParentCode\":\"" + parent + "\"");
		String pending = add(RET + "saveUserDistributorByQuality.json", ",\"userinfoParentCode\":\"" + parent + "\"");
		assertEquals(List.of(a, b, pending), codes(call(RET + "queryUserDistributorPageByBus.json")));
		assertEquals(List.of(a, b, pending), codes(call(RET + "queryUserDistributorPageByPlat.json", "userinfoParentCode", parent)));
		assertEquals(List.of(b, pending), codes(call(RET + "queryUserDistributorPageByQuy.json", "userinfoCode", b + "," + pending)));
		assertTrue(codes(call(RET + "queryUserDistributorPageByApple.json", "userinfoParentCode", parent)).isEmpty());
		assertEquals(List.of(a, b, pending), codes(call(RET + "queryStoreBySimpleObjPage.json", "userinfoParentCode", parent,
				"userinfoQuality", "retailer")));
		HSSFSheet sheet = sheet(call(RET + "queryUserDistributorPageByPlat.json", "userinfoParentCode", parent, "exportFlag", "true"));
		assertEquals(List.of("userinfoId", "userinfoCode"), List.of(sheet.getRow(0).getCell(0).getStringCellValue(),
				sheet.getRow(0).getCell(1).getStringCellValue()));
		assertEquals(b, sheet.getRow(2).getCell(1).getStringCellValue());
		assertEquals(3, sheet.getLastRowNum());
	}

	@Test
	void rt05ViewUpdateDeleteEnterprise() throws Exception {
		signInNew();
		String a = add(RET + "saveUserDistributorByBus.json", ""), b = add(RET + "saveUserDistributorByBus.json", "");
		call(RET + "getUser.json", "userinfoId", "" + id(a)).andExpect(jsonPath("$.userinfoCode").value(a));
		call(RET + "getUserinfoDisPageByPlat.json", "userinfoCode", b).andExpect(jsonPath("$.userinfoId").value(id(b)));
		call(RET + "updateUserinfo.json", "userinfojson", "{\"userinfoCode\":\"" + a + "\",\"userinfoCompname\":\"r" + a + "\"}");
		call(RET + "getStoreBySimpleObjPage.json", "userinfoCode", a).andExpect(jsonPath("$.userinfoCompname").value("r" + a));
		int id = id(b);
		call(RET + "deleteUser.json", "userinfoId", "" + id).andExpect(ok());
		call(RET + "getUser.json", "userinfoId", "" + id).andExpect(content().string(""));
	}

	@Test
	void rt06EnableDisableEnterprise() throws Exception {
		signInNew();
		String a = add(RET + "saveUserDistributorByBus.json", ""), b = add(RET + "saveUserDistributorByBus.json", "");
		call(RET + "stoppedUser.json", "userinfoId", "" + id(a)).andExpect(ok());
		call(RET + "stoppedUser.json", "userinfoId", "" + id(b)).andExpect(ok());
		call(RET + "enableUser.json", "userinfoId", "" + id(b)).andExpect(ok());
		member(a).andExpect(jsonPath("$.dataState").value(-1));
		member(b).andExpect(jsonPath("$.dataState").value(0));
	}

	@Test
	void rt07AuthorizationLetters() throws Exception {
		signInNew();
		String a = add(RET + "saveUserDistributorByBus.json", ""), b = add(RET + "saveUserDistributorByBus.json", "");
		call(RET + "saveAuthorization.json", "userinfoJosn", "{\"userinfoId\":" + id(a) + "}").andExpect(ok());
		call(RET + "saveAuthorizationC.json", "userinfoJosn", "{\"userinfoId\":" + id(b) + "}").andExpect(ok());
		call(RET + "authorizationPassed.json", "userinfoId", "" + id(a)).andExpect(ok());
		call(RET + "authorizationDenied.json", "userinfoId", "" + id(b)).andExpect(ok());
		assertEquals(List.of(2, 3), read(call(RET + "queryAuthorization.json", "userinfoCode", a + "," + b), "$.list[*].userinfoFeestatus"));
		call(RET + "getStoreById.json", "userInfoId", "" + id(a)).andExpect(jsonPath("$.userinfoFeestatus").value(2));
		call(RET + "getStoreByIdForUser.json", "userInfoId", "" + id(b)).andExpect(jsonPath("$.userinfoFeestatus").value(3));
		call(RET + "getAuthorization.json", "userInfoId", "" + id(b)).andExpect(jsonPath("$.userinfoCode").value(b));
	}

	@Test
	void rt08EnterpriseChannels() throws Exception {
		signInNew();
		String a = add(RET + "saveUserDistributorByBus.json", ""), b = add(RET + "saveUserDistributorByBus.json", "");
		channel("c" + a);
		String setting = "{\"tenantCode\":\"2020000001\",\"userinfoCode\":\"%s\",\"channelCode\":\"c" + a + "\",\"userinfoChannelKey\":\"%s\",\"userinfoChannelVaule\":\"%s\"}";
		call(RET + "saveUserStoreChannel.json", "paramStr", "[" + String.format(setting, a, "checkBusiness", "1") + ","
				+ String.format(setting, a, "packingFee", "2") + "," + String.format(setting, a, "transportFree", "3") + ","
				+ String.format(setting, b, "channelCloseTime", "22") + "]").andExpect(ok());
		assertEquals(List.of("2"), read(call(RET + "queryStoreChannelPage.json", "tenantCode", "2020000001", "userinfoCode", a),
				"$[?(@.channelCode == 'c" + a + "')].packingFee"));
		call(RET + "updateChannelTimeBatch.json", "userinfoCode", b, "channelCloseTime", "23").andExpect(jsonPath("$.dataObj").value(1));
		call(RET + "getStoreBySimpleObjPage.json", "userinfoCode", b).andExpect(jsonPath("$.storeCloseTime").value("23"));
		call(RET + "updateUserinfo.json", "userinfojson", "{\"userinfoCode\":\"" + b + "\",\"userinfoQuality\":\"store\"}");
		assertTrue(codes(call(RET + "queryUserStorePageForChannel.json")).contains(b));
	}

	@Test
	void rt09AssignEnterpriseToUser() throws Exception {
		String parent = signInNew();
		String a = add(RET + "saveUserDistributorByBus.json", ""), b = add(RET + "saveUserDistributorByBus.json", "");
		for (String code : List.of(a, b)) {
			call(RET + "updateUserinfoByDistributorToUser.json", "userinfoapplyjson", "{\"userinfoCode\":\"" + code
					+ "\",\"userinfoParentCode\":\"" + parent + "\"}").andExpect(ok());
		}
		assertEquals(List.of(a, b), codes(call(RET + "queryUserDistributorPageByBus.json")));
	}
}
