/*
 * Tests platform-side management of retailer enterprises at the RET paths: auditing their
 * applications, registration, single and bulk adds, filtered queries with spreadsheet export, and
 * view, update and delete. Enabling, authorization letters, channels and assignment run as shared
 * base-class scenarios. Most tests sign in as the platform first, and add creates an enterprise
 * and returns its code for the later requests.
 */
package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.jupiter.api.Test;

class UserRetailerConTest extends WebTest {

	@Test
	void rt01AuditEnterpriseApplications() throws Exception {
		signInPlatform();
		String a = add(RET + "saveUserDistributorByQuality.json"), b = add(RET + "saveUserDistributorByQuality.json"),
				c = add(RET + "saveUserDistributorByQuality.json"), d = add(RET + "saveUserDistributorByQuality.json");
		// The assertions below treat the ids as being in the same order as a, b, c, d.
		List<Integer> ids = applyIds("qualityCode", "retailer", "userinfoCode", a + "," + b + "," + c + "," + d);
		// The first two applications pass in one batch as a comma-separated list, and the third is
		// refused on its own.
		call(RET + "updateUserinfoapplyState.json", "userinfoapplyIds", ids.get(0) + "," + ids.get(1)).andExpect(ok());
		call(RET + "updateUserinfoapplyStateFail.json", "userinfoapplyIds", "" + ids.get(2)).andExpect(ok());
		for (String code : List.of(a, b)) {
			info(code).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.userinfoQuality").value("retailer"));
		}
		info(c).andExpect(jsonPath("$.dataState").value(2));
		// A batch that mixes the refused application with the still-waiting one is expected to
		// fail, and d still reads dataState 0 afterwards.
		call(RET + "updateUserinfoapplyState.json", "userinfoapplyIds", ids.get(2) + "," + ids.get(3)).andExpect(error());
		info(d).andExpect(jsonPath("$.dataState").value(0));
	}

	@Test
	void rt02RegisterEnterpriseForAudit() throws Exception {
		registersForAudit(RET + "saveUserDistributorByQuality.json", "retailer");
	}

	@Test
	void rt03PlatformAddsEnterprises() throws Exception {
		String platform = signInPlatform();
		String one = add(RET + "saveUserDistributorByBus.json");
		// An enterprise added this way gets quality retailer, and its channel code and name are
		// the platform's code and the company name read from the platform's own info.
		info(one).andExpect(jsonPath("$.userinfoQuality").value("retailer")).andExpect(jsonPath("$.userinfoChannelcode").value(platform))
				.andExpect(jsonPath("$.userinfoChannelname").value((String) read(info(platform), "$.userinfoCompname")));
		String p1 = newPhone(), p2 = newPhone();
		// Two phones in one batch save together. Repeating p1 fails with a message containing p1,
		// and an entry with no phone fails with a message containing its company name.
		call(RET + "saveUserDistributorByPlat.json", "userinfoJosn", "[{\"userPhone\":\"" + p1 + "\"},{\"userPhone\":\"" + p2 + "\"}]")
				.andExpect(ok());
		call(RET + "saveUserDistributorByPlat.json", "userinfoJosn", "[" + json("userPhone", p1, "userinfoCompname", "c" + p1) + "]")
				.andExpect(error("【" + p1 + "】手机号已存在"));
		call(RET + "saveUserDistributorByPlat.json", "userinfoJosn", "[{\"userinfoCompname\":\"d" + p2 + "\"}]")
				.andExpect(error("【d" + p2 + "】保存失败"));
		// A comma-separated phone filter returns both saved enterprises as retailers.
		assertEquals(List.of("retailer", "retailer"), read(call(RET + "queryUserDistributorPageByQuy.json", "userinfoPhone", p1 + ","
				+ p2), "$.list[*].userinfoQuality"));
	}

	@Test
	void rt04QueryEnterpriseListsAndExport() throws Exception {
		String parent = signInPlatform();
		String a = add(RET + "saveUserDistributorByBus.json", "userinfoParentCode", parent);
		String b = add(RET + "saveUserDistributorByBus.json", "userinfoParentCode", parent);
		String pending = add(RET + "saveUserDistributorByQuality.json", "userinfoParentCode", parent);
		// The expected order is creation order. The enterprise added through the quality path also
		// appears in the Bus and Plat lists.
		assertEquals(List.of(a, b, pending), codes(call(RET + "queryUserDistributorPageByBus.json")));
		assertEquals(List.of(a, b, pending), codes(call(RET + "queryUserDistributorPageByPlat.json", "userinfoParentCode", parent)));
		assertEquals(List.of(b, pending), codes(call(RET + "queryUserDistributorPageByQuy.json", "userinfoCode", b + "," + pending)));
		// The Apple query returns nothing for this parent, even though three enterprises were
		// added under it.
		assertTrue(codes(call(RET + "queryUserDistributorPageByApple.json", "userinfoParentCode", parent)).isEmpty());
		assertEquals(List.of(a, b, pending), codes(call(RET + "queryStoreBySimpleObjPage.json", "userinfoParentCode", parent,
				"userinfoQuality", "retailer")));
		// With exportFlag true the same query answers a spreadsheet. Row 0 holds the headers and
		// rows 1 to 3 hold a, b and pending, so row 2 column 1 is b and the last row index is 3.
		HSSFSheet sheet = sheet(call(RET + "queryUserDistributorPageByPlat.json", "userinfoParentCode", parent, "exportFlag", "true"));
		assertEquals(List.of("userinfoId", "userinfoCode"), List.of(sheet.getRow(0).getCell(0).getStringCellValue(),
				sheet.getRow(0).getCell(1).getStringCellValue()));
		assertEquals(b, sheet.getRow(2).getCell(1).getStringCellValue());
		assertEquals(3, sheet.getLastRowNum());
	}

	@Test
	void rt05ViewUpdateDeleteEnterprise() throws Exception {
		signInPlatform();
		String a = add(RET + "saveUserDistributorByBus.json"), b = add(RET + "saveUserDistributorByBus.json");
		call(RET + "getUser.json", "userinfoId", "" + idOf(a)).andExpect(jsonPath("$.userinfoCode").value(a));
		call(RET + "getUserinfoDisPageByPlat.json", "userinfoCode", b).andExpect(jsonPath("$.userinfoId").value(idOf(b)));
		// The update response is not checked here; the next request reads back the new company
		// name instead.
		call(RET + "updateUserinfo.json", "userinfojson", "{\"userinfoCode\":\"" + a + "\",\"userinfoCompname\":\"r" + a + "\"}");
		call(RET + "getStoreBySimpleObjPage.json", "userinfoCode", a).andExpect(jsonPath("$.userinfoCompname").value("r" + a));
		int id = idOf(b);
		call(RET + "deleteUser.json", "userinfoId", "" + id).andExpect(ok());
		// After the delete, fetching by the old id returns an empty body.
		call(RET + "getUser.json", "userinfoId", "" + id).andExpect(content().string(""));
	}

	@Test
	void rt06EnableDisableEnterprise() throws Exception {
		signInPlatform();
		enableDisable(RET + "saveUserDistributorByBus.json");
	}

	@Test
	void rt07AuthorizationLetters() throws Exception {
		signInPlatform();
		authorizationLetters(RET + "saveUserDistributorByBus.json");
	}

	@Test
	void rt08EnterpriseChannels() throws Exception {
		signInPlatform();
		channelSettings(RET + "saveUserDistributorByBus.json");
	}

	@Test
	void rt09AssignEnterpriseToUser() throws Exception {
		assignsToUser(RET + "saveUserDistributorByQuality.json", "updateUserinfoByDistributorToUser.json", "queryUserDistributorPageByBus.json");
	}
}
