package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.jupiter.api.Test;

class UserGroupConTest extends MemberTest {

	/** Passes the group-leader applications of the members, as the platform's audit page does. */
	private void pass(String codes) throws Exception {
		for (int id : applies("group", codes)) {
			call("/web/um/userservice/updateUserinfoapplyState.json", "userinfoapplyId", "" + id).andExpect(ok());
		}
	}

	@Test
	void gl01RegisterGroupLeaderForAudit() throws Exception {
		String a = add(GRP + "saveUserGroupByQuality.json", ""), b = add(GRP + "saveUserGroupByQuality.json", "");
		for (String code : List.of(a, b)) {
			member(code).andExpect(jsonPath("$.dataState").value(1));
		}
		assertEquals(2, applies("group", a + "," + b).size());
		call(GRP + "checkJudgeRegister.json", "userPhone", (String) read(member(a), "$.userinfoPhone")).andExpect(error("手机号已注册"));
	}

	@Test
	void gl02PlatformOrUserAddsGroupLeaders() throws Exception {
		String platform = signInNew();
		String direct = add(GRP + "saveUserGroupByBus.json", "");
		String under = add(GRP + "saveUserGroupByBus.json", ",\"userinfoParentCode\":\"" + platform + "\"");
		String byUser = add(GRP + "saveUserGroupByUser.json", "");
		member(direct).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.userinfoQuality").value("group"));
		member(under).andExpect(jsonPath("$.dataState").value(1));
		member(byUser).andExpect(jsonPath("$.dataState").value(1)).andExpect(jsonPath("$.userinfoChannelcode").value(platform));
		assertEquals(2, applies("group", under + "," + byUser).size());
	}

	@Test
	void gl03QueryGroupLeaderListsAndExport() throws Exception {
		String me = signInNew();
		String a = add(GRP + "saveUserGroupByBus.json", ",\"userinfoParentCode\":\"" + me + "\"");
		String b = add(GRP + "saveUserGroupByUser.json", ""), c = add(GRP + "saveUserGroupByUser.json", "");
		String direct = add(GRP + "saveUserGroupByBus.json", "");
		pass(a + "," + b + "," + c);
		assertEquals(List.of(a), codes(call(GRP + "queryUserGroupPageByBus.json")));
		assertEquals(List.of(b, c), codes(call(GRP + "queryByuserinfoChannelcode.json")));
		assertEquals(List.of(a), codes(call(GRP + "queryUserGroupPageByPlat.json", "userinfoParentCode", me, "dataState", "0")));
		assertEquals(List.of(a, direct), codes(call(GRP + "queryUserGroupPageByQuy.json", "userinfoCode", a + "," + direct)));
		assertTrue(codes(call(GRP + "queryUserGroupPageByApple.json", "userinfoParentCode", me)).isEmpty());
		assertEquals(List.of(c), codes(call(GRP + "queryStoreBySimpleObjPage.json", "userinfoCode", c)));
		assertEquals(List.of(direct), codes(call(GRP + "queryUserinfoPageForGroup.json", "userinfoCode", direct)));
		HSSFSheet sheet = sheet(call(GRP + "queryByuserinfoChannelcode.json", "exportFlag", "true"));
		assertEquals("userinfoCode", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals(c, sheet.getRow(2).getCell(1).getStringCellValue());
		sheet = sheet(call(GRP + "queryUserinfoPageForGroup.json", "userinfoCode", a + "," + direct, "exportFlag", "true",
				"excelTemplate", "dentist"));
		assertEquals(direct, sheet.getRow(2).getCell(1).getStringCellValue());
		sheet = sheet(call(GRP + "queryUserGroupPageByPlat.json", "userinfoParentCode", me, "exportFlag", "true"));
		assertEquals(a, sheet.getRow(1).getCell(1).getStringCellValue());
	}

	@Test
	void gl04ResolveMemberFromInvitationCode() throws Exception {
		String me = signInNew();
		String leader = add(GRP + "saveUserGroupByBus.json", ",\"userinfoParentCode\":\"" + me + "\"");
		for (String code : List.of(me, leader)) {
			call("/web/standin/save.json", "apiCode", "sh.shsettlUser.saveShsettlUser", "memberBcode", code, "shsettlType", "2",
					"shsettlUserInvite", "i" + code, "tenantCode", "2020000001");
		}
		call(GRP + "getUserinfoByInvite.json", "userinfoCode", leader, "shsettlUserInvite", "i" + leader)
				.andExpect(jsonPath("$.userinfoCode").value(leader)).andExpect(jsonPath("$.userinfoParentDomain.userinfoCode").value(me));
		call(GRP + "getUserinfoByInvite.json", "userinfoCode", "-").andExpect(jsonPath("$.userinfoCode").value(me));
		call(GRP + "getUserinfoByInvite.json", "userinfoCode", leader, "shsettlUserInvite", "i" + me).andExpect(content().string(""));
	}

	@Test
	void gl05ViewUpdateDeleteGroupLeader() throws Exception {
		String a = add(GRP + "saveUserGroupByBus.json", ""), b = add(GRP + "saveUserGroupByBus.json", "");
		call(GRP + "getUser.json", "userinfoId", "" + id(a)).andExpect(jsonPath("$.userinfoCode").value(a));
		call(GRP + "updateUserinfo.json", "userinfojson", "{\"userinfoId\":" + id(a) + ",\"userinfoCompname\":\"g" + a + "\"}");
		call(GRP + "getStoreBySimpleObjPage.json", "userinfoCode", a).andExpect(jsonPath("$.userinfoCompname").value("g" + a));
		int id = id(b);
		call(GRP + "deleteUser.json", "userinfoId", "" + id).andExpect(ok());
		call(GRP + "getUser.json", "userinfoId", "" + id).andExpect(content().string(""));
	}

	@Test
	void gl06EnableDisableGroupLeader() throws Exception {
		String a = add(GRP + "saveUserGroupByBus.json", ""), b = add(GRP + "saveUserGroupByBus.json", "");
		call(GRP + "stoppedUser.json", "userinfoId", "" + id(a)).andExpect(ok());
		call(GRP + "stoppedUser.json", "userinfoId", "" + id(b)).andExpect(ok());
		call(GRP + "enableUser.json", "userinfoId", "" + id(a)).andExpect(ok());
		member(a).andExpect(jsonPath("$.dataState").value(0));
		member(b).andExpect(jsonPath("$.dataState").value(-1));
	}

	@Test
	void gl07AuthorizationLetters() throws Exception {
		String a = add(GRP + "saveUserGroupByBus.json", ""), b = add(GRP + "saveUserGroupByBus.json", "");
		call(GRP + "saveAuthorization.json", "userinfoJosn", "{\"userinfoId\":" + id(a) + "}").andExpect(ok());
		call(GRP + "saveAuthorizationC.json", "userinfoJosn", "{\"userinfoId\":" + id(b) + "}").andExpect(ok());
		call(GRP + "authorizationDenied.json", "userinfoId", "" + id(a)).andExpect(ok());
		call(GRP + "authorizationPassed.json", "userinfoId", "" + id(b)).andExpect(ok());
		assertEquals(List.of(3, 2), read(call(GRP + "queryAuthorization.json", "userinfoCode", a + "," + b), "$.list[*].userinfoFeestatus"));
		call(GRP + "getStoreById.json", "userInfoId", "" + id(a)).andExpect(jsonPath("$.userinfoFeestatus").value(3));
		call(GRP + "getStoreByIdForUser.json", "userInfoId", "" + id(b)).andExpect(jsonPath("$.userinfoFeestatus").value(2));
		call(GRP + "getAuthorization.json", "userInfoId", "" + id(b)).andExpect(jsonPath("$.userinfoCode").value(b));
	}

	@Test
	void gl08GroupLeaderChannels() throws Exception {
		String a = add(GRP + "saveUserGroupByBus.json", ""), b = add(GRP + "saveUserGroupByBus.json", "");
		channel("c" + a);
		String setting = "{\"tenantCode\":\"2020000001\",\"userinfoCode\":\"%s\",\"channelCode\":\"c" + a + "\",\"userinfoChannelKey\":\"%s\",\"userinfoChannelVaule\":\"%s\"}";
		call(GRP + "saveUserStoreChannel.json", "paramStr", "[" + String.format(setting, a, "checkBusiness", "1") + ","
				+ String.format(setting, a, "packingFee", "2") + "," + String.format(setting, a, "transportFree", "3") + ","
				+ String.format(setting, b, "channelOpenTime", "8") + "]").andExpect(ok());
		assertEquals(List.of("3"), read(call(GRP + "queryStoreChannelPage.json", "tenantCode", "2020000001", "userinfoCode", a),
				"$[?(@.channelCode == 'c" + a + "')].transportFree"));
		call(GRP + "updateChannelTimeBatch.json", "userinfoCode", b, "channelOpenTime", "9").andExpect(jsonPath("$.dataObj").value(1));
		call(GRP + "getStoreBySimpleObjPage.json", "userinfoCode", b).andExpect(jsonPath("$.storeOpenTime").value("9"));
		call(GRP + "updateUserinfo.json", "userinfojson", "{\"userinfoCode\":\"" + b + "\",\"userinfoQuality\":\"store\"}");
		assertTrue(codes(call(GRP + "queryUserStorePageForChannel.json")).contains(b));
	}

	@Test
	void gl09AssignGroupLeaderToUser() throws Exception {
		String parent = signInNew();
		String a = add(GRP + "saveUserGroupByBus.json", ""), b = add(GRP + "saveUserGroupByBus.json", "");
		for (String code : List.of(a, b)) {
			call(GRP + "updateUserinfoByGroupToUser.json", "userinfoapplyjson", "{\"userinfoCode\":\"" + code
					+ "\",\"userinfoParentCode\":\"" + parent + "\"}").andExpect(ok());
		}
		assertEquals(List.of(a, b), codes(call(GRP + "queryUserGroupPageByBus.json")));
	}
}
