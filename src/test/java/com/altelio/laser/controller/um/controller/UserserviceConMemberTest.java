/*
 * Tests the member jobs under /web/um/userservice/: qualification applications and their audit,
 * blacklists, groups with their members and cities, fund and points accounts, statistics, profile
 * updates and store binding. The member helper creates members by registering with an SMS code,
 * which leaves each one waiting for audit. Many endpoints act on the signed-in member, so tests
 * sign in by phone or code, or replace the session with an empty one, before calling them. Records
 * of other services are written through record and backEnd. The list helper sends a request and
 * reads one JSONPath value or array from the reply, which the tests compare against expected
 * lists.
 */
package com.altelio.laser.controller.um.controller;

import static org.hamcrest.CoreMatchers.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

/** The member jobs of the user pages (US23–US44). */
class UserserviceConMemberTest extends WebTest {

	private static final String URL = "/web/um/userservice/";

	/** Registers a member with an SMS code (it waits for audit); more is added to its JSON. */
	private String member(String phone, String more) throws Exception {
		// The JSON is built by hand, and more is pasted just before the closing brace, so it must
		// be empty or start with a comma, as in ,"cityCode":"X". The company name is co followed
		// by the phone, which later checks rely on.
		String json = "{\"userPhone\":\"" + phone + "\",\"userinfoCompname\":\"co" + phone + "\"" + more + "}";
		// A code is sent to the same phone just before the registration, and dataObj in the reply
		// is the new member's code.
		return read(call(URL + "saveUserBuyAndVerification.json", "userinfoJosn", json, "code", sendCode(phone)), "$.dataObj");
	}

	private String member(String phone) throws Exception {
		return member(phone, "");
	}

	/**
	 * The result type comes from the call site, so the same helper yields a list for a [*] path
	 * and a single value for an indexed one.
	 */
	private <T> T list(String url, String path, String... namesAndValues) throws Exception {
		return read(call(URL + url, namesAndValues), path);
	}

	@Test
	void us23EnterpriseAndProfessionalCertificationWithTaxNumber() throws Exception {
		// apply is the smallest application body that names the member, and both application
		// endpoints reuse it.
		String phone = newPhone(), code = member(phone), apply = "{\"userinfoCode\":\"" + code + "\"}";
		signIn(phone);
		call(URL + "saveOpbusCompanyApply.json", "applyStr", apply).andExpect(ok());
		call(URL + "saveProfessionalApply.json", "applyStr", apply).andExpect(ok());
		// Both applications are expected with userinfoapplyType 2 and dataState 4, listed as opbus
		// then profess.
		assertEquals(List.of("opbus", "profess"), list("queryUserinfoapplyPage.json", "$.list[*].qualityCode", "userinfoCode", code,
				"userinfoapplyType", "2", "dataState", "4"));
		// Updating the authentication state of the opbus application moves that application to
		// dataState 0.
		call("/web/um/userDealer/updateUserAuthenticationInformationState.json", "userinfoapplyId", applyId("userinfoCode", code, "qualityCode", "opbus")).andExpect(ok());
		assertEquals(List.of(0), list("queryUserinfoapplyPage.json", "$.list[*].dataState", "userinfoCode", code, "qualityCode", "opbus"));
		// The tax number is stored as an application qualification under the key
		// userinfo_userinfoTaun, with T followed by the phone as its value.
		call(URL + "saveUserinfoApplys.json", "paramStr", "[{\"userinfoCode\":\"" + code
				+ "\",\"userinfoapplyQuaKey\":\"userinfo_userinfoTaun\",\"userinfoapplyQuaVaule\":\"T" + phone + "\"}]").andExpect(ok());
		// The check answers false for a tax number already stored and true for one not in use.
		call(URL + "queryDutyParagraphCheck.json", "dutyParagraph", "T" + phone).andExpect(jsonPath("$.dataObj").value(false));
		call(URL + "queryDutyParagraphCheck.json", "dutyParagraph", "X" + phone).andExpect(jsonPath("$.dataObj").value(true));
		call(URL + "saveOpbusCompanyApply.json", "applyStr", "{}").andExpect(error("param is null"));
	}

	@Test
	void us24PhotographerApplicationsAndList() throws Exception {
		String p1 = newPhone(), c1 = member(p1), p2 = newPhone(), c2 = member(p2);
		signIn(p1);
		call(URL + "saveUserinfoApplyPmu.json", "umUserinfoapplyStr", "{\"userinfoapplyRemark\":\"p1\"}").andExpect(ok());
		signIn(p2);
		call(URL + "saveUserinfoApplyPmu.json", "umUserinfoapplyStr", "{\"userinfoapplyRemark\":\"p2\"}").andExpect(ok());
		assertEquals(List.of("p1", "p2"), list("queryUserinfoapplyPageForPmu.json", "$.list[*].userinfoapplyRemark",
				"userinfoCode", c1 + "," + c2));
		call(URL + "updateUserinfoapplyState.json", "userinfoapplyId", applyId("userinfoCode", c1, "qualityCode", "pmu")).andExpect(ok());
		call(URL + "updateUserinfoapplyState.json", "userinfoapplyId", applyId("userinfoCode", c2, "qualityCode", "buy")).andExpect(ok()); // c2 becomes a buyer
		// Only c1's pmu application was approved, so the platform's photographer list holds c1
		// alone.
		assertEquals(List.of(c1), list("queryUserPmuPageByPlat.json", "$.list[*].userinfoCode", "userinfoCode", c1 + "," + c2));
		// An empty application string gives an empty body rather than an error.
		call(URL + "saveUserinfoApplyPmu.json", "umUserinfoapplyStr", "").andExpect(content().string(""));
	}

	@Test
	void us25RealNameVerification() throws Exception {
		String p1 = newPhone(), c1 = member(p1), p2 = newPhone(), c2 = member(p2);
		for (String phone : List.of(p1, p2)) {
			signIn(phone);
			// Each member files its own real-name application while signed in, with a remark built
			// from its phone.
			call(URL + "saveUserinfoApplyRealName.json", "umUserinfoapplyStr", "{\"userinfoapplyRemark\":\"id" + phone + "\"}").andExpect(ok());
		}
		assertEquals(List.of(c1, c2), list("queryUserinfoapplyPageForRealName.json", "$.list[*].userinfoCode", "userinfoCode",
				c1 + "," + c2));
		// The NoAccess list takes no filter and is expected to show only p2's application; p2 is
		// the member signed in last.
		assertEquals(List.of("id" + p2), list("queryUserinfoapplyPageForRealNameNoAccess.json", "$.list[*].userinfoapplyRemark"));
		call(URL + "saveUserinfoApplyRealName.json", "umUserinfoapplyStr", "").andExpect(content().string(""));
	}

	@Test
	void us26AuditQualificationApplications() throws Exception {
		// c3 carries a city code, and the channel recorded below uses that code as its
		// channelMemname; once approved, c3 is expected to get ch followed by the city as its
		// channel code.
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone()), c4 = member(newPhone()), city = "C" + p1;
		String c3 = member(newPhone(), ",\"cityCode\":\"" + city + "\"");
		record("dis.channel.saveChannel", "channelCode", "ch" + city, "channelName", "Channel " + city,
				"channelMemname", city, "tenantCode", "2020000001");
		signIn(p1);
		// c1's buy application is approved and c2's is failed, giving c1 dataState 0 with quality
		// buy and c2 dataState 2.
		call(URL + "updateUserinfoapplyState.json", "userinfoapplyId", applyId("userinfoCode", c1, "qualityCode", "buy"), "memo", "fine").andExpect(ok());
		call(URL + "updateUserinfoapplyStateFail.json", "userinfoapplyId", applyId("userinfoCode", c2, "qualityCode", "buy"), "memo", "no").andExpect(ok());
		info(c1).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.userinfoQuality").value("buy"));
		info(c2).andExpect(jsonPath("$.dataState").value(2));
		// An application that is already approved cannot be approved again.
		call(URL + "updateUserinfoapplyState.json", "userinfoapplyId", applyId("userinfoCode", c1, "qualityCode", "buy")).andExpect(error());
		// The state change names both the new state 0 and the current state 2.
		call(URL + "updateUserinfoapplyDataState.json", "userinfoapplyId", applyId("userinfoCode", c2, "qualityCode", "buy"), "dataState", "0",
				"oldDataState", "2").andExpect(ok());
		int id = read(info(c3), "$.userinfoId");
		// This variant also writes the company code and, with dataState 1, sets userinfoType 2 and
		// the channel code on the member.
		call(URL + "updateUserinfoapplyStateByUserinfoapplyId.json", "userinfoapplyId", applyId("userinfoCode", c3, "qualityCode", "buy"), "userinfoId",
				"" + id, "userinfoCode", c3, "companyCode", "cc", "dataState", "1", "memo", "m").andExpect(ok());
		info(c3).andExpect(jsonPath("$.userinfoType").value(2)).andExpect(jsonPath("$.companyCode").value("cc"))
				.andExpect(jsonPath("$.userinfoChannelcode").value("ch" + city));
		String c5 = member(newPhone());
		// The same request, setting state 2 on c5's application, is sent twice: the first passes
		// and the repeat is refused.
		String[] fail = { "userinfoapplyId", applyId("userinfoCode", c5, "qualityCode", "buy"), "userinfoId", "" + idOf(c5), "userinfoCode", c5, "dataState", "2" };
		call(URL + "updateUserinfoapplyStateByUserinfoapplyId.json", fail).andExpect(ok());
		call(URL + "updateUserinfoapplyStateByUserinfoapplyId.json", fail).andExpect(error());
		// Updating c4 by code is expected to make it active at dataState 0 and set its application
		// to 1. The refuse value in userinfoConQq for c2 makes the info call for c2 return an
		// empty body.
		call(URL + "updateUserinfoForCodeStr.json", "userinfojson", "{\"userinfoCode\":\"" + c4 + "\"}").andExpect(ok());
		call(URL + "updateUserinfoForCodeStr.json", "userinfojson", "{\"userinfoCode\":\"" + c2 + "\",\"userinfoConQq\":\"refuse\"}").andExpect(ok());
		info(c4).andExpect(jsonPath("$.dataState").value(0));
		assertEquals(List.of(1), list("queryUserinfoapplyPage.json", "$.list[*].dataState", "userinfoCode", c4));
		info(c2).andExpect(content().string(""));
		// With no parameters, the failure endpoint answers with the error text null.
		call(URL + "updateUserinfoapplyStateFail.json").andExpect(error("null"));
	}

	@Test
	void us27QueryQualificationApplications() throws Exception {
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone()), codes = c1 + "," + c2;
		// Both members appear in the platform and buy application lists; the merchant list below
		// holds neither.
		assertEquals(List.of(c1, c2), list("queryUserinfoapplyPageForPlat.json", "$.list[*].userinfoCode", "userinfoCode", codes));
		assertEquals(List.of(c1, c2), list("queryUserinfoapplyPageForBuy.json", "$.list[*].userinfoCode", "userinfoCode", codes));
		call(URL + "queryUserinfoapplyPageForMerchant.json", "userinfoCode", codes).andExpect(jsonPath("$.total").value(0));
		call(URL + "getUserinfoapply.json", "userinfoapplyId", applyId("userinfoCode", c2, "qualityCode", "buy")).andExpect(jsonPath("$.userinfoCode").value(c2));
		signIn(p1);
		// The group save returns the group code, and the group's numeric id must be looked up
		// before members can be added by id.
		String group = read(call(URL + "saveGroupByAG.json", "groupName", "g"), "$.dataObj");
		int groupId = list("queryGroupPageBySCodeForAt.json", "$.list[0].groupId", "groupCode", group);
		call(URL + "saveBatchUserListGroupByAG.json", "paramStr", "[{\"groupId\":\"" + groupId + "\",\"userinfoCode\":\"" + c1 + "\"}]").andExpect(ok());
		// The check asks only that c1 is in the list and c2 is not, without fixing the list's
		// length.
		List<String> grouped = list("queryGroupUserinfoapplyPage.json", "$.list[*].userinfoCode");
		assertTrue(grouped.contains(c1) && !grouped.contains(c2));
		// The sign-in endpoint's dataObj gives p1's user code, which is used as channelCode when
		// c2 is put into the distribution group.
		String me = read(call("/web/standin/signIn.json", "userPhone", p1), "$.dataObj.userCode");
		String dis = read(call(URL + "saveGroupByDis.json", "groupName", "d"), "$.dataObj");
		call(URL + "saveBatchDisUserListGroup.json", "groupCode", dis, "paramStr", "[{\"memberCcode\":\"" + c2
				+ "\",\"channelCode\":\"" + me + "\"}]").andExpect(ok());
		assertEquals(List.of(c2), list("queryGroupUserinfoapplyPageByHDB.json", "$.list[*].userinfoCode"));
	}

	@Test
	void us28UserinfoChangeApplicationAndAudit() throws Exception {
		String c1 = member(newPhone()), p2 = newPhone(), c2 = member(p2);
		for (String code : List.of(c1, c2)) {
			// Each member files a change of company name while signed in as itself.
			signInAs(code);
			call(URL + "saveUserinfoApplyAudit.json", "userinfojson", "{\"userinfoCode\":\"" + code + "\",\"userinfoCompname\":\"n"
					+ code + "\"}").andExpect(ok());
		}
		// the um service puts a member back to audit (state 4)
		backEnd("um.user.updateUserinfoState", "$.sysRecode", Map.of("userinfoCode", c1, "dataState", 4, "oldDataState", 1));
		// Approving c1 with dataState 1 and rejecting c2 with dataState 2 and a memo both pass;
		// approving c2 afterwards is refused.
		call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId("userinfoCode", c1, "qualityCode", "merchant"), "dataState", "1").andExpect(ok());
		call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId("userinfoCode", c2, "qualityCode", "merchant"), "dataState", "2", "memo", "no").andExpect(ok());
		call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId("userinfoCode", c2, "qualityCode", "merchant"), "dataState", "1").andExpect(error());
		// Approval applies the new name and makes c1 an active merchant, while rejection keeps
		// c2's registration name, co followed by p2, at dataState 2.
		info(c1).andExpect(jsonPath("$.userinfoCompname").value("n" + c1)).andExpect(jsonPath("$.dataState").value(0))
				.andExpect(jsonPath("$.userinfoQuality").value("merchant"));
		info(c2).andExpect(jsonPath("$.userinfoCompname").value("co" + p2)).andExpect(jsonPath("$.dataState").value(2));
		signInAs(c1);
		// A second change by c1 waits at application state 0 until it is approved, then moves to 1
		// and applies the name m followed by c1.
		call(URL + "saveUserinfoApplyAudit.json", "userinfojson", "{\"userinfoCode\":\"" + c1 + "\",\"userinfoCompname\":\"m" + c1 + "\"}").andExpect(ok());
		assertEquals(List.of(0), list("queryUserinfoapplyPage.json", "$.list[*].dataState", "userinfoCode", c1, "qualityCode", "merchant"));
		call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId("userinfoCode", c1, "qualityCode", "merchant"), "dataState", "1").andExpect(ok());
		assertEquals(List.of(1), list("queryUserinfoapplyPage.json", "$.list[*].dataState", "userinfoCode", c1, "qualityCode", "merchant"));
		info(c1).andExpect(jsonPath("$.userinfoCompname").value("m" + c1));
		// Without dataState, the endpoint answers with the empty-parameter error.
		call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId("userinfoCode", c1, "qualityCode", "merchant")).andExpect(error("参数为空"));
		String p3 = newPhone(), c3 = member(p3);
		signIn(p3);
		call(URL + "saveUserinfoApplyAudit.json", "userinfojson", "{\"userinfoCode\":\"" + c3 + "\",\"userinfoCompname\":\"n" + c3 + "\"}").andExpect(ok());
		// c3's user account is deleted after c3 applies, yet the pending change can still be
		// approved and the new name applied.
		call(URL + "deleteUserserviceStr.json", "userId", "" + list("queryUserservicePage.json", "$.list[0].userId", "userPhone", p3)).andExpect(ok());
		call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId("userinfoCode", c3, "qualityCode", "merchant"), "dataState", "1").andExpect(ok());
		info(c3).andExpect(jsonPath("$.userinfoCompname").value("n" + c3));
		// Replacing the shared session with an empty MockHttpSession leaves no member signed in,
		// so the save fails with the login-information error.
		session = new MockHttpSession();
		call(URL + "saveUserinfoApplyAudit.json", "userinfojson", "{\"userinfoCode\":\"" + c1 + "\"}").andExpect(error("登录信息错误"));
	}

	@Test
	void us29Blacklist() throws Exception {
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone()), codes = c1 + "," + c2;
		signIn(p1);
		// Both members are blacklisted in one call from a comma-separated code list.
		call(URL + "updateToJoinBlacklistS.json", "userinfoCodeList", codes, "userinfoblakRemark", "late").andExpect(ok());
		List<Integer> ids = list("queryUserinfoblakPage.json", "$.list[*].userinfoblakId", "userinfoCode", codes);
		// The first entry is removed; it is c1's, since the fuzzy list then shows only c2. The
		// ByMem query still returns c1's remark, late.
		call(URL + "updateToRemoveBlacklist.json", "userinfoblakIdList", "" + ids.get(0)).andExpect(ok());
		assertEquals(List.of(c2), list("queryUserinfoblakPageByfuzzy.json", "$.list[*].userinfoCode", "userinfoCode", codes));
		assertEquals(List.of("late"), list("queryUserinfoblakPageByMem.json", "$.list[*].userinfoblakRemark", "userinfoCode", c1));
		// The tenant of an existing blacklist entry is reused for the type 2 entry below.
		String tenant = list("queryUserinfoblakPage.json", "$.list[0].tenantCode", "userinfoCode", c2);
		// memberScode and memberSname each hold two comma-separated values, and c1 is expected to
		// get one entry per scode, s1 then s2.
		call(URL + "updateToJoinBlacklistA.json", "userinfoCodeList", c1, "tenantCodeList", tenant, "userinfoblakRemark", "r",
				"userinfoblakType", "2", "memberScode", "s1,s2", "memberSname", "n1,n2").andExpect(ok());
		assertEquals(List.of("s1", "s2"), list("queryUserinfoblakPage.json", "$.list[*].memberScode", "userinfoCode", c1));
		call(URL + "updateToRemoveBlacklist.json").andExpect(error("userinfoblakIdList is null"));
	}

	@Test
	void us30CreateUpdateDeleteGroups() throws Exception {
		String phone = newPhone(), code = member(phone);
		signIn(phone);
		// The AG and Dis saves create groups of type 1 and 2, both owned by the signed-in member,
		// and return their codes.
		String ag = read(call(URL + "saveGroupByAG.json", "groupName", "ag"), "$.dataObj");
		String dis = read(call(URL + "saveGroupByDis.json", "groupName", "dis"), "$.dataObj");
		call(URL + "updateGroupByAG.json", "groupCode", ag, "groupName", "ag2").andExpect(ok());
		call(URL + "updateGroupByDis.json", "groupCode", dis, "groupName", "dis2").andExpect(ok());
		call(URL + "queryGroupPageBySCodeForAt.json", "groupCode", ag + "," + dis)
				.andExpect(jsonPath("$.list[*].groupName", is(List.of("ag2", "dis2"))))
				.andExpect(jsonPath("$.list[*].groupType", is(List.of("1", "2"))))
				.andExpect(jsonPath("$.list[*].memberScode", is(List.of(code, code))));
		// Each group type has its own delete endpoint, and after both deletions the lookup by code
		// finds nothing.
		call(URL + "deleteGroupUserByGroupCode.json", "groupCode", ag).andExpect(ok());
		call(URL + "deleteGroupUserByGroupCodeStr.json", "groupCode", dis).andExpect(ok());
		call(URL + "queryGroupPageBySCodeForAt.json", "groupCode", ag + "," + dis).andExpect(jsonPath("$.total").value(0));
		// An empty group code is refused.
		call(URL + "deleteGroupUserByGroupCode.json", "groupCode", "").andExpect(error("groupCode is null"));
	}

	@Test
	void us31AddRemoveListGroupMembers() throws Exception {
		String phone = newPhone(), c1 = member(newPhone()), c2 = member(newPhone());
		// This member exists only so it can sign in and own the groups.
		member(phone);
		signIn(phone);
		String group = read(call(URL + "saveGroupByAG.json", "groupName", "g"), "$.dataObj");
		String dis = read(call(URL + "saveGroupByDis.json", "groupName", "d"), "$.dataObj");
		int groupId = list("queryGroupPageBySCodeForAt.json", "$.list[0].groupId", "groupCode", group);
		// The same JSON list is sent to both the AG and the Dis batch endpoints, and the
		// distribution group then receives c2 by memberCcode.
		String members = "[{\"groupId\":\"" + groupId + "\",\"userinfoCode\":\"" + c1 + "\"},{\"groupId\":\"" + groupId
				+ "\",\"userinfoCode\":\"" + c2 + "\"}]";
		call(URL + "saveBatchUserListGroupByAG.json", "paramStr", members).andExpect(ok());
		call(URL + "saveBatchUserListGroupByDis.json", "paramStr", members).andExpect(ok());
		call(URL + "saveBatchDisUserListGroup.json", "groupCode", dis, "paramStr", "[{\"memberCcode\":\"" + c2 + "\"}]").andExpect(ok());
		assertEquals(List.of(c1, c2), list("queryUserinfoPageByGroup.json", "$.list[*].userinfoCode", "groupCode", group));
		assertEquals(List.of(c2), list("queryUserinfoPageByDisGroup.json", "$.list[*].userinfoCode", "groupCode", dis));
		// A group that still holds entries cannot be deleted through this endpoint, and the error
		// asks for the group's cities to be removed first.
		call(URL + "deleteGroupUserByGroupCodeStr.json", "groupCode", group).andExpect(error("请先删除分组下的城市"));
		call(URL + "removeGroupUserByAG.json", "groupCode", group, "userinfoCode", c1).andExpect(ok());
		assertEquals(List.of(c2), list("queryUserinfoPageByGroup.json", "$.list[*].userinfoCode", "groupCode", group));
		// c1 has already been removed, so the batch removal also accepts a code that is no longer
		// in the group; afterwards the group is empty.
		call(URL + "removeBatchGroupUserByAG.json", "groupCode", group + "", "userinfoCodes", c1 + "," + c2).andExpect(ok());
		call(URL + "queryUserinfoPageByGroup.json", "groupCode", group).andExpect(jsonPath("$.total").value(0));
		// Without a group code, the removal fails with param is null.
		call(URL + "removeGroupUserByAG.json", "userinfoCode", c1).andExpect(error("param is null"));
	}

	@Test
	void us32QueryGroups() throws Exception {
		String phone = newPhone(), me = member(phone), c1 = member(newPhone()), c2 = member(newPhone());
		signIn(phone);
		// groupType 0 marks the buyer group. The next AG group, saved without a type, appears in
		// the merchant list, and the Dis group appears in its own list.
		String buyers = read(call(URL + "saveGroupByAG.json", "groupName", "b", "groupType", "0"), "$.dataObj");
		call(URL + "saveGroupByAG.json", "groupName", "s");
		call(URL + "saveGroupByDis.json", "groupName", "d");
		assertEquals(List.of("b"), list("queryGroupPageByAG.json", "$.list[*].groupName", "memberScode", me));
		assertEquals(List.of("s"), list("queryMerchantGroupPageByAG.json", "$.list[*].groupName", "memberScode", me));
		assertEquals(List.of("d"), list("queryGroupPageByDis.json", "$.list[*].groupName", "memberScode", me));
		// The PaaS list returns all three of the member's groups in the order they were created:
		// b, s, d.
		assertEquals(List.of("b", "s", "d"), list("queryGroupPageBySCodeForPaasAt.json", "$.list[*].groupName", "memberScode", me));
		// list[0] of the buyer list is group b, and its id is used to add c1 and c2.
		int groupId = list("queryGroupPageByAG.json", "$.list[0].groupId", "memberScode", me);
		call(URL + "saveBatchUserListGroupByAG.json", "paramStr", "[{\"groupId\":\"" + groupId + "\",\"userinfoCode\":\"" + c1
				+ "\"},{\"groupId\":\"" + groupId + "\",\"userinfoCode\":\"" + c2 + "\"}]").andExpect(ok());
		assertEquals(List.of(c1, c2), list("queryGroupBuyerPageByAG.json", "$.list[*].userinfoCode", "memberScode", me));
		// Looking groups up by a JSON array of member codes returns the buyer group that holds c2.
		assertEquals(List.of(buyers), list("queryGroupPageBySCodeForUm.json", "$.list[*].groupCode", "userinfoCodeStr",
				"[\"" + c2 + "\"]"));
	}

	@Test
	void us33RegionGroupCities() throws Exception {
		// the base regions, which the bs service's back office keeps
		record("bs.province.saveProvince", "provinceCode", "330000", "provinceName", "浙江省", "perganaCode", "1", "tenantCode", TENANT);
		// Two cities are recorded under the province, both with appmanageIcode 1.
		for (String[] city : new String[][] { { "330100", "杭州市" }, { "330200", "宁波市" } }) {
			record("bs.area.saveArea", "areaCode", city[0], "areaName", city[1], "provinceCode", "330000", "appmanageIcode", "1",
					"tenantCode", TENANT);
		}
		String group = read(call(URL + "saveGroupByAG.json", "groupName", "east"), "$.dataObj");
		// The ids come from the base regions (appmanageIcode 1) and are sent as a JSON array of
		// areaId objects.
		String ids = "[{\"areaId\":" + area("330100", "1") + "},{\"areaId\":" + area("330200", "1") + "}]";
		call(URL + "saveGroupListToCity.json", "groupCode", group, "areaIds", ids).andExpect(ok());
		call(URL + "queryGroupPageToCity.json", "groupCode", group)
				.andExpect(jsonPath("$.list[0].umGroupListDomainList[*].memberName", is(List.of("杭州市", "宁波市"))));
		// Removal names the city by its id among the tenant's grouped regions (appmanageIcode 2),
		// together with its area and province codes; afterwards only 330200 is listed.
		call(URL + "deleteGroupListToCity.json", "groupCode", group, "areaIds", "[{\"areaId\":" + area("330100", "2")
				+ ",\"areaCode\":\"330100\",\"provinceCode\":\"330000\"}]").andExpect(ok());
		call(URL + "queryGroupPageToCity.json", "groupCode", group)
				.andExpect(jsonPath("$.list[0].umGroupListDomainList[*].memberCode", is(List.of("330200"))));
		// Saving cities to an unknown group fails with the group-not-found error.
		call(URL + "saveGroupListToCity.json", "groupCode", "none", "areaIds", ids).andExpect(error("该分组不存在"));
	}

	/** The id of the city among the base regions (1) or the tenant's grouped ones (2), as the bs service lists them. */
	private int area(String areaCode, String appmanageIcode) {
		// The query map is nested under the key map, and the first match's areaId is returned.
		return backEnd("bs.area.queryAreaList", "$[0].areaId", Map.of("map", Map.of("areaCode", areaCode, "appmanageIcode", appmanageIcode)));
	}

	@Test
	void us34MemberFundAndPointsAccounts() throws Exception {
		// The global total is read first, so the last check can compare it with this total plus
		// the test's payments.
		double all = ((Number) list("queryAllUserinfoVd.json", "$.vdSum")).doubleValue();
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone()), codes = c1 + "," + c2;
		// The checks below count the 101 and 102 payments in vdSum, the 102 payments also in
		// vdFrozenSum, and the 103 payment in the points sum.
		pay(c1, "101", "01", "100.25");
		pay(c1, "102", "02", "30");
		pay(c1, "103", "01", "7");
		pay(c2, "101", "01", "40");
		pay(c2, "102", "02", "0");
		// c1's vdSum is 100.25 + 30 = 130.25, with 30 frozen; c2's is 40 + 0 = 40, with nothing
		// frozen.
		call(URL + "queryUserinfoAndVd.json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].vdSum", is(List.of(130.25, 40))))
				.andExpect(jsonPath("$.list[*].vdFrozenSum", is(List.of(30, 0))));
		// Filtering on fund type 01 with both bounds at 100.25 matches c1's payment exactly.
		assertEquals(List.of(c1), list("queryUserinfoAndVd.json", "$.list[*].userinfoCode", "fundType", "01",
				"startFaccountAmount", "100.25", "endFaccountAmount", "100.25"));
		// With fund type 01 and a sum between 10 and 100, c2's 40 qualifies and c1's larger
		// amounts do not.
		assertEquals(List.of(c2), list("queryUserinfoAndVd.json", "$.list[*].userinfoCode", "userinfoCode", codes, "fundType", "01",
				"startSumVd", "10", "endSumVd", "100"));
		// Filtering on an unknown code gives an empty body.
		call(URL + "queryUserinfoAndVd.json", "userinfoCode", "none", "fundType", "01", "startSumVd", "10").andExpect(content().string(""));
		// Only c1 has points, 7, which is at least 1; c2 has none, so its points sum comes back
		// null.
		assertEquals(List.of(c1), list("queryUserinfoJifenVd.json", "$.list[*].userinfoCode", "userinfoCode", codes, "startSumVd", "1"));
		assertEquals(Arrays.asList(7, null), list("queryUserinfoJifenVd.json", "$.list[*].vdjifenSum", "userinfoCode", codes));
		signIn(p1);
		// Signed in as p1, the basic sum is c1's 100.25 and the frozen sum is 30.
		call(URL + "getUserinfoAndVd.json").andExpect(jsonPath("$.vdBasicSum").value(100.25))
				.andExpect(jsonPath("$.vdFrozenSum").value(30));
		String tenant = list("getUserinfoAndVd.json", "$.tenantCode");
		// Reading another member's accounts needs the tenant code; without it, the reply is empty.
		call(URL + "getOtherUserinfoAndVd.json", "userinfoCode", c2, "tenantCode", tenant).andExpect(jsonPath("$.vdBasicSum").value(40));
		// The global total grows by all five payments, 100.25 + 30 + 7 + 40 + 0 = 177.25, and the
		// comparison allows 0.001 for double rounding.
		assertEquals(all + 177.25, ((Number) list("queryAllUserinfoVd.json", "$.vdSum")).doubleValue(), 0.001);
		call(URL + "getOtherUserinfoAndVd.json", "userinfoCode", c2).andExpect(content().string(""));
	}

	@Test
	void us35ExportMemberAccountsToExcel() throws Exception {
		String phone = newPhone(), code = member(phone);
		pay(code, "101", "01", "50");
		pay(code, "102", "02", "20");
		// The export is read back as a sheet whose first row holds the column headers.
		HSSFSheet sheet = sentSheet(URL + "saveUserinfoAndVdExcel.json", "userinfoCode", code);
		assertEquals(List.of("公司名称", "手机号", "保证金总额", "冻结金额", "可用金额", "类型"), row(sheet, 0, 0, 1, 2, 3, 4, 5));
		// Row 1 shows a total of 50 + 20 = 70, with 20 frozen and 70 − 20 = 50 available, next to
		// the member's company name and phone.
		assertEquals(List.of("co" + phone, phone, "70", "20", "50", "买家保证金"), row(sheet, 1, 0, 1, 2, 3, 4, 5));
	}

	@Test
	void us36MemberStatistics() throws Exception {
		// The two members share the level gold but are in different provinces.
		String codes = member(newPhone(), ",\"provinceCode\":\"330000\",\"userinfoOpcode\":\"gold\"") + ","
				+ member(newPhone(), ",\"provinceCode\":\"320000\",\"userinfoOpcode\":\"gold\"");
		// Both registrations fall on today's date, giving one bucket with a count of 2.
		call(URL + "getUserinfoSaveNewBigData.json", "userinfoCode", codes)
				.andExpect(jsonPath("$[*].dataName", is(List.of(LocalDate.now().toString())))).andExpect(jsonPath("$[0].dataNum").value(2));
		// Provinces come back in ascending code order with one member each.
		call(URL + "queryUserinfoProvinceBigData.json", "userinfoCode", codes)
				.andExpect(jsonPath("$[*].dataName", is(List.of("320000", "330000")))).andExpect(jsonPath("$[*].dataNum", is(List.of(1, 1))));
		// The shared level gives one bucket with a count of 2.
		call(URL + "queryUserinfoLevelBigData.json", "userinfoCode", codes)
				.andExpect(jsonPath("$[*].dataName", is(List.of("gold")))).andExpect(jsonPath("$[0].dataNum").value(2));
	}

	@Test
	void us37UpdateMember() throws Exception {
		String c1 = member(newPhone()), c2 = member(newPhone());
		// One update addresses the member by the userinfoId read from its info and the other by
		// userinfoCode; both changes are read back.
		call(URL + "updateUserinfo.json", "userinfojson", "{\"userinfoId\":" + read(info(c1), "$.userinfoId")
				+ ",\"userinfoCorp\":\"corp1\"}").andExpect(ok());
		call(URL + "updateUserinfoForCode.json", "userinfojson", "{\"userinfoCode\":\"" + c2
				+ "\",\"userinfoCorp\":\"corp2\",\"userinfoEmail\":\"m@c2\"}").andExpect(ok());
		info(c1).andExpect(jsonPath("$.userinfoCorp").value("corp1"));
		info(c2).andExpect(jsonPath("$.userinfoCorp").value("corp2")).andExpect(jsonPath("$.userinfoEmail").value("m@c2"));
		// An unknown code makes the by-code update fail with the error text null.
		call(URL + "updateUserinfoForCode.json", "userinfojson", "{\"userinfoCode\":\"none\"}").andExpect(error("null"));
	}

	@Test
	void us38SetPartnerType() throws Exception {
		String c1 = member(newPhone()), c2 = member(newPhone());
		call(URL + "updateUserinfoNew.json", "userinfoId", "" + read(info(c1), "$.userinfoId"), "partnerType", "1",
				"userinfoCode", c1).andExpect(ok());
		// The New1 variant takes the id, partner type and code under the names a, b and c, and an
		// id of 0 is refused.
		call(URL + "updateUserinfoNew1.json", "a", "" + read(info(c2), "$.userinfoId"), "b", "2", "c", c2).andExpect(ok());
		info(c1).andExpect(jsonPath("$.partnerType").value(1));
		info(c2).andExpect(jsonPath("$.partnerType").value(2));
		call(URL + "updateUserinfoNew1.json", "a", "0", "b", "2", "c", c2).andExpect(error());
	}

	@Test
	void us39SetOwnParentMember() throws Exception {
		String p1 = newPhone(), c1 = member(p1), p2 = newPhone(), c2 = member(p2);
		signIn(p2);
		// The signed-in member p2 sets c1 as its parent, and the parent name resolves to c1's
		// company name, co followed by p1.
		call(URL + "updateuserinfoParentCode.json", "userinfoParentCode", c1).andExpect(ok());
		info(c2).andExpect(jsonPath("$.userinfoParentCode").value(c1)).andExpect(jsonPath("$.userinfoParentName").value("co" + p1));
		// An unknown parent code is refused with the parameter error.
		call(URL + "updateuserinfoParentCode.json", "userinfoParentCode", "none").andExpect(error("参数错误"));
	}

	@Test
	void us40CompleteOwnPersonalInfo() throws Exception {
		for (String phone : List.of(newPhone(), newPhone())) {
			String code = member(phone);
			signIn(phone);
			// Completing one's own info sets the corp field, makes the member active and sets
			// qualityQtypeCode to self.
			call(URL + "saveUserInfoSelfApply.json", "userinfoCorp", "me" + phone).andExpect(ok());
			info(code).andExpect(jsonPath("$.userinfoCorp").value("me" + phone)).andExpect(jsonPath("$.dataState").value(0))
					.andExpect(jsonPath("$.qualityQtypeCode").value("self"));
		}
		session = new MockHttpSession();
		call(URL + "saveUserInfoSelfApply.json", "userinfoCorp", "x").andExpect(error("userSession is null"));
	}

	@Test
	void us41GenerateUserCode() throws Exception {
		String p1 = newPhone(), p2 = newPhone();
		member(p1);
		member(p2);
		signIn(p1);
		// Each member's generated code is read from dataObj, and the two members are expected to
		// get different codes.
		String first = read(call(URL + "updateUCode.json"), "$.dataObj");
		signIn(p2);
		assertNotEquals(first, read(call(URL + "updateUCode.json"), "$.dataObj"));
		session = new MockHttpSession();
		call(URL + "updateUCode.json").andExpect(error("userSession is null"));
	}

	@Test
	void us42QueryMembers() throws Exception {
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone()), c3 = member(newPhone());
		for (String code : List.of(c1, c2, c3)) {
			// c2 becomes a buyer and c1 and c3 become merchants; the At query over c1 and c2 then
			// returns c1 alone.
			call(URL + "updateUserinfoForCode.json", "userinfojson", "{\"userinfoCode\":\"" + code + "\",\"userinfoQuality\":\""
					+ (code.equals(c2) ? "buy" : "merchant") + "\"}").andExpect(ok());
		}
		assertEquals(List.of(c1), list("queryUserinfoForAt.json", "$.list[*].userinfoCode", "userinfoCodeStr",
				"[\"" + c1 + "\",\"" + c2 + "\"]"));
		// The joined query nests the user record under umUserDomainBean, with c1's phone at
		// list[0].
		call(URL + "queryUserinfoAnduser.json", "userinfoCode", c1 + "," + c2)
				.andExpect(jsonPath("$.list[0].umUserDomainBean.userPhone").value(p1)).andExpect(jsonPath("$.total").value(2));
	}

	@Test
	void us43RegisterMemberWithSmsCode() throws Exception {
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone());
		// Newly registered members are at dataState 1, and their buy applications are at 0.
		assertEquals(List.of(1, 1), List.of(read(info(c1), "$.dataState"), read(info(c2), "$.dataState")));
		assertEquals(List.of(0, 0), list("queryUserinfoapplyPageForBuy.json", "$.list[*].dataState", "userinfoCode", c1 + "," + c2));
		String p3 = newPhone();
		// A code is sent to p3 but a different one is submitted, so the check fails.
		sendCode(p3);
		call(URL + "saveUserBuyAndVerification.json", "userinfoJosn", "{\"userPhone\":\"" + p3 + "\"}", "code", "x").andExpect(error("验证码输入错误"));
		// A valid code for a phone that is already registered fails on the phone.
		call(URL + "saveUserBuyAndVerification.json", "userinfoJosn", "{\"userPhone\":\"" + p1 + "\"}", "code",
				sendCode(p1)).andExpect(error("手机号已注册"));
	}

	@Test
	void us44BindUnbindStore() throws Exception {
		String seller = member(newPhone()), s1 = member(newPhone()), s2 = member(newPhone());
		// A company record for the tenant is written before the seller's change application names
		// that tenant.
		record("org.company.saveCompany", "companyName", "Tenant", "tenantCode", TENANT);
		signInAs(seller);
		// The seller's change application sets its company name to e followed by its code. Once
		// approved, that name appears as employeeName on each binding.
		call(URL + "saveUserinfoApplyAudit.json", "userinfojson", "{\"tenantCode\":\"2020000001\",\"userinfoCode\":\"" + seller + "\",\"userinfoCompname\":\"e"
				+ seller + "\"}").andExpect(ok());
		call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId("userinfoCode", seller, "qualityCode", "merchant"), "dataState", "1").andExpect(ok());
		for (String store : List.of(s1, s2)) {
			// Each store is bound to the seller, passed as memberCode, with its own name and
			// phone.
			call(URL + "saveCtCustrel.json", "memberCode", seller, "userinfoCode", store, "userinfoName", "n" + store,
					"userinfoPhone", "p").andExpect(ok());
		}
		assertEquals(List.of("e" + seller, "e" + seller), list("queryCustrelPage.json", "$.list[*].employeeName", "userinfoCode",
				s1 + "," + s2));
		// Binding also writes the seller's code into the store's employeeCode.
		info(s1).andExpect(jsonPath("$.employeeCode").value(seller));
		int id = list("getCustrelByCode.json", "$.custrelId", "userinfoCode", s1);
		// Setting dataState -1 on s1's binding unbinds it, so the lookup for s1 returns an empty
		// body while s2's binding stays.
		call(URL + "updateCtCustrel.json", "custrelId", "" + id, "dataState", "-1").andExpect(ok());
		call(URL + "getCustrelByCode.json", "userinfoCode", s1).andExpect(content().string(""));
		call(URL + "getCustrelByCode.json", "userinfoCode", s2).andExpect(jsonPath("$.custrelName").value("n" + s2));
		// Without dataState, the update fails with the empty-parameter error.
		call(URL + "updateCtCustrel.json", "custrelId", "" + id).andExpect(error("参数为空"));
		// Binding s2 with s1 as the seller is refused with the operation-failed error.
		call(URL + "saveCtCustrel.json", "memberCode", s1, "userinfoCode", s2, "userinfoName", "n", "userinfoPhone", "p").andExpect(error("操作失败"));
	}
}
