/*
 * Exercises the group-leader endpoints under GRP the way the front end and the platform audit page
 * call them. A group leader is created by the platform's Bus endpoint, by a signed-in user, or by
 * quality registration, and the state it lands in decides which list queries show it. pass audits
 * pending applications so that those leaders reach the lists. Export calls send the same queries
 * with exportFlag and read the answer back as an HSSF sheet. The remaining scenarios go to shared
 * WebTest helpers, which take the group save endpoint.
 */
package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.jupiter.api.Test;

class UserGroupConTest extends WebTest {

	/** Passes the group-leader applications of the members, as the platform's audit page does. */
	private void pass(String codes) throws Exception {
		// Each group application id for the comma-separated codes is passed one at a time through
		// the userservice path rather than GRP, and each call must answer ok.
		for (int id : applyIds("qualityCode", "group", "userinfoCode", codes)) {
			call("/web/um/userservice/updateUserinfoapplyState.json", "userinfoapplyId", "" + id).andExpect(ok());
		}
	}

	@Test
	void gl01RegisterGroupLeaderForAudit() throws Exception {
		registersForAudit(GRP + "saveUserGroupByQuality.json", "group");
	}

	@Test
	void gl02PlatformOrUserAddsGroupLeaders() throws Exception {
		String platform = signInPlatform();
		// direct has no parent, under has the platform as parent, and byUser comes through the
		// user endpoint.
		String direct = add(GRP + "saveUserGroupByBus.json");
		String under = add(GRP + "saveUserGroupByBus.json", "userinfoParentCode", platform);
		String byUser = add(GRP + "saveUserGroupByUser.json");
		// Only the leader added without a parent is active at once; the one with a parent and the
		// user-added one wait at state 1, and the user-added one records the platform code as its
		// channel code.
		info(direct).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.userinfoQuality").value("group"));
		info(under).andExpect(jsonPath("$.dataState").value(1));
		info(byUser).andExpect(jsonPath("$.dataState").value(1)).andExpect(jsonPath("$.userinfoChannelcode").value(platform));
		// Together the two pending leaders hold two group applications.
		assertEquals(2, applyIds("qualityCode", "group", "userinfoCode", under + "," + byUser).size());
	}

	@Test
	void gl03QueryGroupLeaderListsAndExport() throws Exception {
		String me = signInPlatform();
		String a = add(GRP + "saveUserGroupByBus.json", "userinfoParentCode", me);
		String b = add(GRP + "saveUserGroupByUser.json"), c = add(GRP + "saveUserGroupByUser.json");
		String direct = add(GRP + "saveUserGroupByBus.json");
		// Passing a, b and c makes them visible in the lists below; direct needs no audit.
		pass(a + "," + b + "," + c);
		// Bus lists only leaders whose parent is the signed-in member, so it answers a alone.
		assertEquals(List.of(a), codes(call(GRP + "queryUserGroupPageByBus.json")));
		// The channel-code query answers the user-added leaders b and c, whose channel is the
		// platform.
		assertEquals(List.of(b, c), codes(call(GRP + "queryByuserinfoChannelcode.json")));
		assertEquals(List.of(a), codes(call(GRP + "queryUserGroupPageByPlat.json", "userinfoParentCode", me, "dataState", "0")));
		assertEquals(List.of(a, direct), codes(call(GRP + "queryUserGroupPageByQuy.json", "userinfoCode", a + "," + direct)));
		// The Apple list under this parent is empty once every application has been passed.
		assertTrue(codes(call(GRP + "queryUserGroupPageByApple.json", "userinfoParentCode", me)).isEmpty());
		assertEquals(List.of(c), codes(call(GRP + "queryStoreBySimpleObjPage.json", "userinfoCode", c)));
		assertEquals(List.of(direct), codes(call(GRP + "queryUserinfoPageForGroup.json", "userinfoCode", direct)));
		// With exportFlag true, the query answers an Excel workbook: row 0 holds headers with
		// userinfoCode in column 1, data starts at row 1, so c, the second leader, sits on row 2.
		HSSFSheet sheet = sheet(call(GRP + "queryByuserinfoChannelcode.json", "exportFlag", "true"));
		assertEquals("userinfoCode", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals(c, sheet.getRow(2).getCell(1).getStringCellValue());
		// With the dentist template, direct, the second requested code, is again on row 2.
		sheet = sheet(call(GRP + "queryUserinfoPageForGroup.json", "userinfoCode", a + "," + direct, "exportFlag", "true",
				"excelTemplate", "dentist"));
		assertEquals(direct, sheet.getRow(2).getCell(1).getStringCellValue());
		sheet = sheet(call(GRP + "queryUserGroupPageByPlat.json", "userinfoParentCode", me, "exportFlag", "true"));
		// The Plat export holds a single leader, a, on the first data row.
		assertEquals(a, sheet.getRow(1).getCell(1).getStringCellValue());
	}

	@Test
	void gl04ResolveMemberFromInvitationCode() throws Exception {
		String me = signInPlatform();
		String leader = add(GRP + "saveUserGroupByBus.json", "userinfoParentCode", me);
		// Both the platform and the leader get a settlement user record of type 2, with the invite
		// code i followed by their own code.
		for (String code : List.of(me, leader)) {
			record("sh.shsettlUser.saveShsettlUser", "memberBcode", code, "shsettlType", "2",
					"shsettlUserInvite", "i" + code, "tenantCode", "2020000001");
		}
		// A matching code and invite answer the leader together with its parent, the platform.
		call(GRP + "getUserinfoByInvite.json", "userinfoCode", leader, "shsettlUserInvite", "i" + leader)
				.andExpect(jsonPath("$.userinfoCode").value(leader)).andExpect(jsonPath("$.userinfoParentDomain.userinfoCode").value(me));
		// A code of - with no invite answers the signed-in platform member.
		call(GRP + "getUserinfoByInvite.json", "userinfoCode", "-").andExpect(jsonPath("$.userinfoCode").value(me));
		// An invite that belongs to a different member answers an empty body.
		call(GRP + "getUserinfoByInvite.json", "userinfoCode", leader, "shsettlUserInvite", "i" + me).andExpect(content().string(""));
	}

	@Test
	void gl05ViewUpdateDeleteGroupLeader() throws Exception {
		String a = add(GRP + "saveUserGroupByBus.json"), b = add(GRP + "saveUserGroupByBus.json");
		call(GRP + "getUser.json", "userinfoId", "" + idOf(a)).andExpect(jsonPath("$.userinfoCode").value(a));
		// The rename's answer is not asserted here; the next read checks that it took effect.
		call(GRP + "updateUserinfo.json", "userinfojson", "{\"userinfoId\":" + idOf(a) + ",\"userinfoCompname\":\"g" + a + "\"}");
		call(GRP + "getStoreBySimpleObjPage.json", "userinfoCode", a).andExpect(jsonPath("$.userinfoCompname").value("g" + a));
		int id = idOf(b);
		call(GRP + "deleteUser.json", "userinfoId", "" + id).andExpect(ok());
		// Once deleted, getUser answers an empty body.
		call(GRP + "getUser.json", "userinfoId", "" + id).andExpect(content().string(""));
	}

	@Test
	void gl06EnableDisableGroupLeader() throws Exception {
		enableDisable(GRP + "saveUserGroupByBus.json");
	}

	@Test
	void gl07AuthorizationLetters() throws Exception {
		authorizationLetters(GRP + "saveUserGroupByBus.json");
	}

	@Test
	void gl08GroupLeaderChannels() throws Exception {
		channelSettings(GRP + "saveUserGroupByBus.json");
	}

	@Test
	void gl09AssignGroupLeaderToUser() throws Exception {
		assignsToUser(GRP + "saveUserGroupByQuality.json", "updateUserinfoByGroupToUser.json", "queryUserGroupPageByBus.json");
	}
}
