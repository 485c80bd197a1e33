/*
 * Drives the member administration endpoints and checks what they return. Each test creates its
 * own members through the dealer-registration, admin-save or back-end routes, and may sign in as
 * one of them. It then calls list, detail, state-change, count or export endpoints and checks the
 * JSON, the plain body or the spreadsheet that comes back. Most list calls are narrowed by a
 * comma-joined list of the codes the test just made, so other members in the tenant cannot change
 * the results. The private helpers at the end wrap the creation routes and the code-to-id lookup
 * that most calls need.
 */
package com.altelio.laser.controller.um.controller;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItems;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.jupiter.api.Test;

class UserserviceInfoConTest extends WebTest {

	/**
	 * Every endpoint name here is appended to this prefix with a .json suffix. The few calls to
	 * other controllers spell out their full paths.
	 */
	private static final String URL = "/web/um/userserviceinfo/";

	/**
	 * Two dealers are used: a is added directly with type 2, and b waits for audit with type 1
	 * until it is approved. Every admin list page must then return exactly these two when filtered
	 * by their codes.
	 */
	@Test
	void ui01AdminMemberListsAndExport() throws Exception {
		// pa and pb are the login phones. codes is the comma-joined filter, and the two-element
		// results below show that the endpoints accept it as several codes.
		String pa = newPhone(), a = dealer(pa, "2", true), pb = newPhone(), b = dealer(pb, "1", false), codes = a + "," + b;
		signIn(pa);
		// Approves b's pending application with the note fine, so both dealers are audited before
		// the list checks.
		audit(applyId("userinfoCode", b), true, "fine");
		for (String page : List.of("queryUserinfoservicePage", "queryUserinfoservicePageForPlat", "queryUserinfoservicePageRule",
				"queryUserInfoByGS", "queryUserInfoByGSCurrency", "queryUserinfoPageByMD", "queryUserinfoPageByDis",
				"queryUserInfoByBuys", "queryUserinfoPageByToB", "queryUserinfoMemberPageByToB", "queryUserinfoMemberPageForTO",
				"queryUserinfoPageByDealer")) {
			// containsInAnyOrder demands exactly a and b, no more and no fewer, so a page that
			// ignored the code filter or dropped either dealer fails here.
			call(URL + page + ".json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		}
		// Each list row nests its login user as umUserReDomainBean, whose phone must be the one a
		// was registered with.
		call(URL + "queryUserinfoservicePage.json", "userinfoCode", a).andExpect(jsonPath("$.list[0].umUserReDomainBean.userPhone").value(pa));
		// Unlike the pages above, the buy-side list gives a total of 0 for these two dealer codes.
		call(URL + "queryUserinfoBybuy.json", "userinfoCode", codes).andExpect(jsonPath("$.total").value(0));
		String root = newPhone();
		// the tenant's root member, which the um service's console opens
		backEnd("um.user.sendOpenUserinfo", "$.sysRecode", Map.of("bean", Map.of("userPhone", root, "userinfoQuality", "plat", "tenantCode", TENANT)));
		// queryRootUserinfo answers a bare array. The first entry's userPcode is read and passed
		// to info, and the member it leads to must have plat quality.
		info(read(call(URL + "queryRootUserinfo.json"), "$[0].userPcode")).andExpect(jsonPath("$.userinfoQuality").value("plat"));

		// exportFlag true turns the same page query into a spreadsheet download, and the sdx
		// template selects the columns checked next.
		HSSFSheet sheet = sheet(call(URL + "queryUserinfoservicePageForPlat.json", "exportFlag", "true", "excelTemplate", "sdx",
				"userinfoCode", codes));
		assertEquals(List.of("会员编号", "会员名称", "手机号", "会员资质", "会员类型", "状态"), row(sheet, 0));
		// With this template, the type and state columns hold display labels rather than the raw
		// codes, such as a's type code 2.
		assertEquals(List.of(a, "Shop " + pa, pa, "dealer", "公司", "启用"), row(sheet, 1));
		// Without a template, this export has its own seven columns.
		sheet = sheet(call(URL + "queryUserInfoByGS.json", "exportFlag", "true", "userinfoCode", codes));
		assertEquals(List.of("会员编号", "会员名称", "手机号", "会员资质", "会员类型", "审核状态", "审核时间"), row(sheet, 0));
		// a was added directly and never audited, so its audit-state cell holds the raw 0 and its
		// audit-time cell is empty.
		assertEquals(List.of(a, "Shop " + pa, pa, "dealer", "2", "0", ""), row(sheet, 1));
		// The extra indices pick columns 0, 1, 2, 3 and 5. This skips the type at 4 and the audit
		// time at 6, so b's approved status is checked without pinning a timestamp.
		assertEquals(List.of(b, "Shop " + pb, pb, "dealer", "审核通过"), row(sheet, 2, 0, 1, 2, 3, 5));
		// Only the first cell of the first data row is checked for these template-less exports,
		// which shows a is listed before b.
		for (String page : List.of("queryUserinfoservicePage", "queryUserinfoservicePageRule")) {
			assertEquals(a, row(sheet(call(URL + page + ".json", "exportFlag", "true", "userinfoCode", codes)), 1).get(0));
		}
	}

	/**
	 * Compares the exact-name searches with the code-filtered picker pages for buy-quality
	 * members.
	 */
	@Test
	void ui02ExactMemberSearch() throws Exception {
		// name carries a fresh phone, so it is unique. b's name extends it, so a substring search
		// on name would match both buyers.
		String name = "Exact " + newPhone(), a = buyer(name), b = buyer(name + " 2"), codes = a + "," + b;
		// Only a comes back for name, so this company-name filter matches whole names and not
		// prefixes.
		call(URL + "queryUserinfoPage.json", "userinfoCompname", name).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		call(URL + "queryUserinfoservicePageByUserName.json", "userinfoCompname", name + " 2")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(b)));
		for (String page : List.of("accurateQueryUserinfoBybuy", "accurateQueryUserinfoID", "queryUserinfoAccuratePage",
				"queryUserinfoAccuratePageByGroup", "queryUserinfoByRights", "queryUserinfoByRightsForPlat")) {
			call(URL + page + ".json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		}
		// A dealer's code is added to the filter, but the accurate page still returns only the two
		// buyers.
		call(URL + "queryUserinfoAccuratePage.json", "userinfoCode", codes + "," + dealer(newPhone(), "1", false))
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		// The stop's response is not checked; only its effect on the next query is.
		call(URL + "stoppedUserinfoBybuy.json", "userinfoId", id(b));
		// After the stop, the rights query keeps a and drops b.
		call(URL + "queryUserinfoByRights.json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
	}

	/**
	 * Checks the member pickers behind the message, mail and points pages, and the export of the
	 * points picker.
	 */
	@Test
	void ui03PickMembersForActions() throws Exception {
		// One buyer and one dealer of type 1 that was added directly.
		String a = buyer("Pick"), b = dealer(newPhone(), "1", true), codes = a + "," + b;
		for (String page : List.of("queryUserinfoByMessage", "queryUserinfoByMail", "queryUserinfoPageByJFTZ",
				"queryUserinfoservicePageByJFTZ")) {
			call(URL + page + ".json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		}
		// Of the two codes, the KEFP page lists only the buyer a.
		call(URL + "queryUserinfoPageByKEFP.json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		HSSFSheet sheet = sheet(call(URL + "queryUserinfoPageByJFTZ.json", "exportFlag", "true", "excelTemplate", "ysQua", "userinfoCode", codes));
		assertEquals(List.of("会员编号", "会员名称", "手机号", "会员资质", "状态"), row(sheet, 0));
		// Columns 0, 1, 3 and 4 are checked and the phone at 2 is skipped. The quality cell holds
		// a label for buy, and the state cell holds the raw 0.
		assertEquals(List.of(a, "Pick", "买家", "0"), row(sheet, 1, 0, 1, 3, 4));
	}

	/**
	 * Lists members under a parent merchant, from the session and from an explicit parent code.
	 */
	@Test
	void ui04MerchantsUnderParent() throws Exception {
		String pa = newPhone(), a = dealer(pa, "1", true), b = dealer(newPhone(), "1", true);
		signIn(pa);
		// No parameter is sent, so the member comes from the session of a, and only a itself is
		// returned.
		call(URL + "queryUserinfoPageByMerchant.json").andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		// With b's code as userPcode, the result is b alone, whoever is signed in.
		call(URL + "queryUserinfoByMerFroMem.json", "userPcode", b).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(b)));
		call(URL + "queryUserinfoPageByMerchantForPlat.json", "userPcode", a).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		// An empty userPcode yields an empty response body rather than an empty list.
		call(URL + "queryUserinfoByMerFroMem.json", "userPcode", "").andExpect(content().string(""));
	}

	@Test
	void ui05ServiceProviders() throws Exception {
		// Two service-quality members and one buy-quality member share the name Serv.
		String a = saved("userinfoCompname", "Serv", "userinfoQuality", "service"), b = saved("userinfoCompname", "Serv", "userinfoQuality", "service");
		// The buy member's code appears only inside the filter, so the three service pages must
		// leave it out.
		String codes = a + "," + b + "," + saved("userinfoCompname", "Serv", "userinfoQuality", "buy");
		for (String page : List.of("queryUserinfoPageByService", "queryUserinfoPageByServiceqt", "queryUserinfoPageByServiceStop")) {
			call(URL + page + ".json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		}
	}

	/**
	 * Walks one service provider through stop, a repeated stop, a filtered list and enable.
	 */
	@Test
	void ui06EnableDisableServiceProvider() throws Exception {
		String a = saved("userinfoQuality", "service"), b = saved("userinfoQuality", "service");
		// A successful stop answers the member's code in dataObj.
		call(URL + "stoppedUserinfoByService.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataObj").value(a));
		// Stopping a member that is already stopped is rejected.
		call(URL + "stoppedUserinfoByService.json", "userinfoId", id(a)).andExpect(error());
		// dataState -1 limits the page to stopped members, so a is listed and the still-active b
		// is not.
		call(URL + "queryUserinfoPageByServiceqt.json", "userinfoCode", a + "," + b, "dataState", "-1")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		call(URL + "enableUserinfoByService.json", "userinfoId", id(a)).andExpect(ok());
		// After enabling, the member's dataState reads 0.
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataState").value(0));
		// An empty id fails, with null as the expected error text.
		call(URL + "enableUserinfoByService.json", "userinfoId", "").andExpect(error("null"));
	}

	@Test
	void ui07AddMembers() throws Exception {
		// parent is a made-up code starting with p, so only the members created in this test carry
		// it.
		String parent = "p" + newPhone(), a = saved("userinfoCompname", "One", "userinfoParentCode", parent);
		// paramStr holds a JSON array of two members under the same parent.
		String batch = "[" + json("userinfoCompname", "Two", "userinfoParentCode", parent) + ","
				+ json("userinfoCompname", "Three", "userinfoParentCode", parent) + "]";
		// The batch is sent before any sign-in in this test, and it fails.
		call(URL + "addUserinfo.json", "paramStr", batch).andExpect(error("null"));
		signInAs(dealer(newPhone(), "1", true));
		// After signing in as a fresh dealer, the same batch succeeds.
		call(URL + "addUserinfo.json", "paramStr", batch).andExpect(ok());
		// All three members share the parent. One, saved first on its own, is the first row.
		call(URL + "queryUserinfoPageByToB.json", "userinfoParentCode", parent)
				.andExpect(jsonPath("$.list[*].userinfoCompname", containsInAnyOrder("One", "Two", "Three")))
				.andExpect(jsonPath("$.list[0].userinfoCode").value(a));
		// Saving with no paramStr fails.
		call(URL + "saveUserinfoservice.json").andExpect(error("null"));
	}

	/**
	 * Counts a dealer's child stores by total, by day and by state.
	 */
	@Test
	void ui08MemberAndStoreCounts() throws Exception {
		String pa = newPhone(), a = dealer(pa, "1", true);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// The first child store has dataState 0 and an edate at 08:00 today.
		String today = saved("userinfoQuality", "dealer", "userinfoParentCode", a, "dataState", 0, "userinfoEdate",
				day.format(new Date()) + " 08:00:00");
		// The second has dataState 1 and an edate at 08:00 on the previous day, since 86400000 ms
		// is 24 hours.
		String pending = saved("userinfoQuality", "dealer", "userinfoParentCode", a, "dataState", 1, "userinfoEdate",
				day.format(new Date(System.currentTimeMillis() - 86400000L)) + " 08:00:00");
		// what the um service keeps of a store's logins and sync
		backEnd("um.user.updateUserinfo", "$.sysRecode", Map.of("bean", Map.of("userinfoCode", today, "userinfoOrder", 2, "userinfoLoginf", "1")));
		// The pending store gets userinfoTestsync 0, while the store dated today got order 2 and
		// userinfoLoginf 1 just above.
		backEnd("um.user.updateUserinfo", "$.sysRecode", Map.of("bean", Map.of("userinfoCode", pending, "userinfoTestsync", "0")));
		signIn(pa);
		// Signed in as the parent a, the counts are two stores in all, one dated today and one
		// dated yesterday, matching the two edates.
		call(URL + "numberOfStores.json").andExpect(jsonPath("$.list[0].allStore").value(2))
				.andExpect(jsonPath("$.list[0].todayStore").value(1)).andExpect(jsonPath("$.list[0].yesterdayStore").value(1));
		// These count endpoints answer a bare number in the body rather than JSON. With str 1 and
		// with str 2 under a, each count is 1.
		call(URL + "queryNumByMem.json", "str", "1").andExpect(content().string("1"));
		call(URL + "queryNum.json", "str", "2", "userinfoParentCode", a).andExpect(content().string("1"));
		// The handle-store total for a's children is 2, while the platform variant counts 1.
		call(URL + "queryHandleStoreNum.json", "userinfoParentCode", a).andExpect(jsonPath("$.total").value(2));
		call(URL + "queryHandleStoreNumPlat.json", "userinfoParentCode", a).andExpect(jsonPath("$.total").value(1));
	}

	/**
	 * Drives member stop and enable through several variants while signed in as dealer a.
	 */
	@Test
	void ui09EnableDisableMember() throws Exception {
		String pa = newPhone(), a = dealer(pa, "1", true), b = dealer(newPhone(), "1", true);
		signIn(pa);
		// Stopping b also stores the certificate URL sent with the request.
		call(URL + "stoppedUserinfo.json", "userinfoId", id(b), "userinfoCertUrl", "cert-b.png").andExpect(ok());
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(b)).andExpect(jsonPath("$.dataState").value(-1))
				.andExpect(jsonPath("$.userinfoCertUrl").value("cert-b.png"));
		// The platform stop rejects the signed-in member's own id with the given message.
		call(URL + "stoppedUserinfoForPlat.json", "userinfoId", id(a)).andExpect(error("您不能停用自己"));
		// This state update on b answers b's code in dataObj.
		call(URL + "updateUserinfoserviceState.json", "userinfoId", id(b)).andExpect(jsonPath("$.dataObj").value(b));
		call(URL + "stoppedUserinfoBybuy.json", "userinfoId", id(b)).andExpect(ok());
		// Enabling a, which was never stopped, is rejected.
		call(URL + "enableUserinfoBybuy.json", "userinfoId", id(a)).andExpect(error());
		// With dataState 0 only a is listed, so b ends the sequence stopped after the buy-side
		// stop above.
		call(URL + "queryUserinfoPageByDealer.json", "userinfoCode", a + "," + b, "dataState", "0")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		call(URL + "updateUserinfoserviceStateForPlat.json", "userinfoId", "").andExpect(error("null"));
	}

	/**
	 * Reads single members through the service, buy, qt and by-id views.
	 */
	@Test
	void ui10ViewMember() throws Exception {
		String pa = newPhone(), a = dealer(pa, "1", true), b = buyer("View");
		// A dealer added through the platform route has a login user, so its service record
		// carries a non-empty userCode.
		call(URL + "getUserinfoservice.json", "userinfoId", id(a)).andExpect(jsonPath("$.userCode").isNotEmpty());
		// For the buyer saved on the admin page, the same call answers an empty body.
		call(URL + "getUserinfoservice.json", "userinfoId", id(b)).andExpect(content().string(""));
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(b)).andExpect(jsonPath("$.userinfoCompname").value("View"));
		call(URL + "getUserinfoBybuyqt.json", "userinfoId", id(a)).andExpect(jsonPath("$.userinfoPhone").value(pa));
		signIn(pa);
		// The signed-in dealer registers c with a dealer application that holds one licence
		// qualification with value L-1. Approving that application makes the qualification
		// readable on the member below.
		String c = data("/web/um/userDealer/saveUserDealerByPlat.json", "userinfoJosn", json("userPhone", newPhone(),
				"umUserinfoapplyDomainList", List.of(Map.of("qualityCode", "dealer", "umUserinfoapplyQuaList",
						List.of(Map.of("userinfoapplyQuaKey", "licence", "userinfoapplyQuaVaule", "L-1"))))));
		audit(applyId("userinfoCode", c), true, "fine");
		// queryUserinfoById returns the member with its qualification list, whose first value
		// comes from the application.
		call(URL + "queryUserinfoById.json", "userinfoId", id(c)).andExpect(jsonPath("$.userinfoQuality").value("dealer"))
				.andExpect(jsonPath("$.umUserinfoQuaDomainList[0].userinfoQuaVaule").value("L-1"));
		call(URL + "queryUserinfoById.json", "userinfoId", "").andExpect(content().string(""));
	}

	/**
	 * Updates a member's fields and company short name, then deletes the member.
	 */
	@Test
	void ui11UpdateOrDeleteMember() throws Exception {
		String a = buyer("Old"), b = dealer(newPhone(), "1", true);
		// Two updates, one by id with plain parameters and one by code with a JSON bean. Their
		// responses are not checked.
		call(URL + "updateUserinfoservice.json", "userinfoId", id(a), "userinfoCompname", "New", "userinfoTel", "0101");
		call(URL + "updateUserinfoForUser.json", "userinfoserviceDomainBean", json("userinfoCode", a, "userinfoCorp", "Corp"));
		// All three fields are present afterwards, so the second update did not clear the name or
		// phone set by the first.
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)).andExpect(jsonPath("$.userinfoCompname").value("New"))
				.andExpect(jsonPath("$.userinfoTel").value("0101")).andExpect(jsonPath("$.userinfoCorp").value("Corp"));
		// The company short name also becomes the login user's nickname.
		call(URL + "updateUserinfoCompany.json", "userinfoCode", b, "companyShortname", "BCo").andExpect(ok());
		call(URL + "queryUserinfoservicePage.json", "userinfoCode", b).andExpect(jsonPath("$.list[0].companyShortname").value("BCo"))
				.andExpect(jsonPath("$.list[0].umUserReDomainBean.userNickname").value("BCo"));
		// The id is taken while a still exists, for the delete and for the check after it.
		String ida = id(a);
		call(URL + "deleteUserinfoservice.json", "userinfoId", ida).andExpect(ok());
		// The deleted member reads back as an empty body.
		call(URL + "getUserinfoBybuy.json", "userinfoId", ida).andExpect(content().string(""));
		call(URL + "deleteUserinfoservice.json", "userinfoId", "").andExpect(error("null"));
	}

	/**
	 * Covers a member's own record, its rejected audit and its loyalty points, while it is signed
	 * in.
	 */
	@Test
	void ui12OwnRecordCertificationAndPoints() throws Exception {
		// A fresh dealer is signed in to register a, which stays pending audit.
		signInAs(dealer(newPhone(), "1", true));
		// ocode is a's loyalty member code, derived from its phone so it is unique.
		String pa = newPhone(), a = dealer(pa, "1", false), ocode = "M" + pa;
		// The application is rejected, with the reason text read back below.
		audit(applyId("userinfoCode", a), false, "licence unreadable");
		// the member's loyalty member, which the loyalty service keeps
		backEnd("um.user.updateUserinfo", "$.sysRecode", Map.of("bean", Map.of("userinfoCode", a, "userinfoOcode", ocode)));
		// The loyalty service holds 120 points for that loyalty member in this tenant.
		record("um.memberInfo.saveMemberInfo", "userinfoOcode", ocode, "tenantCode", TENANT, "points", 120);
		signIn(pa);
		// The login variants take the member from the session, not from an id. This one answers
		// a's code.
		call(URL + "updateUserinfoserviceByLogin.json", "userinfoTel", "0202").andExpect(jsonPath("$.dataObj").value(a));
		call(URL + "updateUserinfoserviceByLoginUserinfoCode.json", "userinfoserviceDomainBean", "{\"userinfoCorp\":\"Own\"}");
		call(URL + "getUserinfoserviceByLogin.json").andExpect(jsonPath("$.userinfoTel").value("0202"))
				.andExpect(jsonPath("$.userinfoCorp").value("Own"));
		// The rejected audit shows as checkRegisterAudit 2, with the rejection reason as memo.
		call(URL + "getUserinfoDearler.json").andExpect(jsonPath("$.checkRegisterAudit").value("2"))
				.andExpect(jsonPath("$.memo").value("licence unreadable")).andExpect(jsonPath("$.umUserReDomainBean.userPhone").value(pa));
		call(URL + "getUpmupointsByUser.json").andExpect(jsonPath("$.points").value(120));
		// The email update is checked below. The phone update that follows is sent but not
		// checked.
		call(URL + "updateUserinfoBean.json", "userinfoEmail", "own@" + pa);
		call(URL + "updateUserinfoBean.json", "userinfoPhone", newPhone());
		call(URL + "getUserinfoserviceByLogin.json").andExpect(jsonPath("$.userinfoEmail").value("own@" + pa));
		// An update with no fields fails.
		call(URL + "updateUserinfoBean.json").andExpect(error("null"));
	}

	@Test
	void ui13MemberGrades() throws Exception {
		// The grade names carry fresh phones, so they are unique in the tenant.
		String gold = "Gold" + newPhone(), silver = "Silver" + newPhone();
		for (String grade : List.of(gold, silver)) {
			record("dd.falgSetting.saveFalgSetting", "flagSettingScope", "memberScope", "flagSettingType", "memberGrade", "tenantCode",
					TENANT, "flagSettingInfo", grade);
		}
		// hasItems allows other grades stored in the tenant, as long as both new ones are present.
		call(URL + "queryMemberGrade.json").andExpect(jsonPath("$[*].flagSettingInfo", hasItems(gold, silver)));
		call(URL + "queryMemberGradeForPlat.json").andExpect(jsonPath("$[*].flagSettingInfo", hasItems(gold, silver)));
	}

	/**
	 * Changes a dealer's quality to service and checks the employee and role that come with it.
	 */
	@Test
	void ui14ChangeQualificationWithCompanyPositionsAndEmployee() throws Exception {
		// Two positions in the defaultConfiguration company, with the roles r-Boss and r-Clerk.
		for (String position : List.of("Boss", "Clerk")) {
			record("org.position.savePosition", "companyCode", "defaultConfiguration", "tenantCode", TENANT, "positionName", position,
					"roleCode", "r-" + position);
		}
		// The company default flag names the Boss position.
		record("dd.falgSetting.saveFalgSetting", "flagSettingScope", "default", "flagSettingType", "company", "tenantCode", TENANT,
				"flagSettingInfo", "Boss");
		String a = dealer(newPhone(), "1", true);
		String userCode = read(call(URL + "getUserinfoservice.json", "userinfoId", id(a)), "$.userCode");
		// The quality change answers the member's user code.
		call(URL + "updateUserinfoQuality.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataObj").value(userCode));
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)).andExpect(jsonPath("$.userinfoQuality").value("service"));
		// The member gets an employee with its user code and the Boss position, and its user gets
		// the Boss role, as the default setting names.
		assertEquals(List.of(userCode, "Boss", "r-Boss"), List.of(backEnd("org.employee.queryEmployeePage", "$.list[0].userCode",
				Map.of("companyCode", a)), backEnd("org.employee.queryEmployeePage", "$.list[0].positionName", Map.of("companyCode", a)),
				backEnd("um.user.queryUserPage", "$.list[0].roleCode", Map.of("userCode", userCode))));
		call(URL + "updateUserinfoQualityForPlat.json").andExpect(error("null"));
	}

	/**
	 * Sets, reads and checks a distributor's invitation code.
	 */
	@Test
	void ui15InvitationCodes() throws Exception {
		// The invitation code contains the fresh phone, so it is unique.
		String phone = newPhone(), invite = "INV" + phone;
		call("/web/um/userDistributorCon/saveUserDistributorByBus.json", "userinfoJosn", json("userPhone", phone));
		// record saves a settlement scheme of type 2 and answers its code, which is passed with
		// the invitation code.
		String scheme = record("sh.shsettl.saveShsettl", "tenantCode", TENANT, "shsettlType", "2", "shsettlName", "Dist");
		signIn(phone);
		// Before any code is set, reading it fails with the no-code message.
		call(URL + "getUserinfoInvite.json").andExpect(error("没有邀请码"));
		call(URL + "updateUserinfoInvite.json", "userinfoInvite", invite, "shsettlCode", scheme).andExpect(ok());
		call(URL + "getUserinfoInvite.json").andExpect(jsonPath("$.dataObj").value(invite));
		call(URL + "getUserinfoInviteAndemp.json").andExpect(jsonPath("$.dataObj").value(invite));
		// The check rejects a code that is already taken and accepts an unused one.
		call(URL + "checkUserinfoInvite.json", "userinfoInvite", invite).andExpect(error("邀请码已存在"));
		call(URL + "checkUserinfoInvite.json", "userinfoInvite", invite + "x").andExpect(ok());
		// An empty invitation code is rejected.
		call(URL + "updateUserinfoInvite.json", "userinfoInvite", "").andExpect(error("邀请码为空"));
	}

	/**
	 * Lists and exports dealer registrations at the audit stages.
	 */
	@Test
	void ui16RegistrationsToAudit() throws Exception {
		// a and b are pending audit, while c was added directly.
		String a = dealer(newPhone(), "1", false), b = dealer(newPhone(), "1", false), c = dealer(newPhone(), "1", true), codes = a + "," + b + "," + c;
		// With dataState 1, both approval pages list the two pending dealers.
		for (String page : List.of("queryUserinfoPageByDealerFirstApprove", "queryUserinfoPageByDealerLastApprove")) {
			call(URL + page + ".json", "userinfoQuality", "dealer", "userinfoCode", codes, "dataState", "1")
					.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		}
		// Without a dataState filter, the last-approve page totals 1.
		call(URL + "queryUserinfoPageByDealerLastApprove.json", "userinfoQuality", "dealer", "userinfoCode", codes)
				.andExpect(jsonPath("$.total").value(1));
		call(URL + "queryNewUserinfoPageByDealerqt.json", "userinfoQuality", "dealer", "userinfoCode", codes).andExpect(jsonPath("$.total").value(3));
		call(URL + "queryUserinfoPageByGroupqt.json", "userinfoCode", codes).andExpect(jsonPath("$.total").value(0));
		// This export's header row holds field names, so cells are found by column name rather
		// than by position.
		HSSFSheet sheet = sheet(call(URL + "queryUserinfoPageByDealerqt.json", "userinfoQuality", "dealer", "userinfoCode", codes,
				"exportFlag", "true"));
		// The first data row is a, with dataState 1.
		assertEquals(List.of(a, "1"), List.of(row(sheet, 1).get(row(sheet, 0).indexOf("userinfoCode")),
				row(sheet, 1).get(row(sheet, 0).indexOf("dataState"))));
		// The detailed export lists all three dealers in creation order: a, b, c.
		sheet = sheet(call(URL + "queryNewUserinfoPageByDealerqt.json", "userinfoQuality", "dealer", "userinfoCode", codes, "detailed", "true",
				"exportFlag", "true"));
		int column = row(sheet, 0).indexOf("userinfoCode");
		assertEquals(List.of(a, b, c), List.of(row(sheet, 1).get(column), row(sheet, 2).get(column), row(sheet, 3).get(column)));
	}

	/**
	 * Audits pending dealers singly and in a batch.
	 */
	@Test
	void ui17AuditDealerRegistrations() throws Exception {
		String a = dealer(newPhone(), "1", false), b = dealer(newPhone(), "1", false), c = dealer(newPhone(), "1", false);
		call(URL + "checkUserinfoByDealer.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataObj").value(a));
		// The batch takes a comma-joined id list.
		call(URL + "checkBatchUserinfoByDealer.json", "userinfoIdList", id(b) + "," + id(c)).andExpect(ok());
		// Only the two batch-checked dealers b and c read dataState 0.
		call(URL + "queryUserinfoPageByDealer.json", "userinfoCode", a + "," + b + "," + c, "dataState", "0")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(b, c)));
		// a, checked singly, reads 2 instead.
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataState").value(2));
		call(URL + "checkBatchUserinfoByDealer.json").andExpect(error("null"));
	}

	/**
	 * Moves two dealers through block, start, sales and blacklist state changes.
	 */
	@Test
	void ui18EnableDisableDealers() throws Exception {
		String a = dealer(newPhone(), "1", true), b = dealer(newPhone(), "1", false), ids = id(a) + "," + id(b);
		call(URL + "checkUserinfoByDealer.json", "userinfoId", id(b));
		// Blocking a sets its dataState to -1.
		call(URL + "blockUserinfoByDealer.json", "userinfoId", id(a));
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataState").value(-1));
		call(URL + "startUserinfoByDealer.json", "userinfoId", id(a));
		// The sales call sets both ids to dataState 0, with oldDataState 2.
		call(URL + "startAndBlackToUserinfoBySales.json", "userinfoIdList", ids, "dataState", "0", "oldDataState", "2");
		call(URL + "queryUserinfoPageByDealer.json", "userinfoCode", a + "," + b, "dataState", "0")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		signInAs(dealer(newPhone(), "1", true));
		// Signed in as a fresh dealer, the blacklist call moves both dealers to dataState -1.
		call(URL + "blackToUserinfoByDealer.json", "userinfoIdList", ids).andExpect(ok());
		call(URL + "queryUserinfoPageByDealer.json", "userinfoCode", a + "," + b, "dataState", "-1")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		// Afterwards, b's application in the service controller reads memo 0.
		call("/web/um/userservice/queryUserinfoapplyPage.json", "userinfoCode", b).andExpect(jsonPath("$.list[0].memo").value("0"));
		call(URL + "blackToUserinfoByDealer.json", "userinfoIdList", "").andExpect(error("null"));
	}

	/**
	 * Links buyers to a sharer code and to a parent member.
	 */
	@Test
	void ui19SuperiorAndSharerLinks() throws Exception {
		String a = buyer("Sharer"), b = buyer("B"), c = buyer("C");
		// b and c both get a as their sharer.
		call(URL + "updateUserinfoDiscode.json", "userinfoCode", b, "userinfoDiscode", a).andExpect(ok());
		call(URL + "updateUserinfoDiscode.json", "userinfoCode", c, "userinfoDiscode", a);
		call(URL + "queryUserinfoPageByUserinfoDiscode.json", "userinfoCode", a).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(b, c)));
		// Each row nests its sharer, so the name Sharer appears twice, once for b and once for c.
		call(URL + "queryUserinfoPageByDiscode.json", "userinfoCode", b + "," + c)
				.andExpect(jsonPath("$.list[*].userinfoDomainBean.userinfoCompname", containsInAnyOrder("Sharer", "Sharer")));
		// The batch takes ids as one comma-joined string, along with the parent's name and code.
		call(URL + "updateBatchUserinfoParent.json", "userinfoIdStr", id(b) + "," + id(c), "userinfoParentName", "Sharer",
				"userinfoParentCode", a).andExpect(ok());
		call(URL + "queryUserinfoBybuy.json", "userinfoParentCode", a).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(b, c)));
		// Setting a sharer without a sharer code fails.
		call(URL + "updateUserinfoDiscode.json", "userinfoCode", b).andExpect(error("null"));
	}

	/**
	 * Sums buyers' fund accounts by fund type.
	 */
	@Test
	void ui20FundAccounts() throws Exception {
		String a = buyer("Fund A"), b = buyer("Fund B");
		// Each row is member, account type, fund type and amount, passed to pay in that order.
		for (String[] pay : new String[][] { { a, "101", "01", "100.5" }, { a, "101", "01", "20" }, { a, "102", "02", "30" },
				{ b, "101", "01", "7" }, { b, "102", "02", "3" } }) {
			pay(pay[0], pay[1], pay[2], pay[3]);
		}
		// For a: 100.5 + 20 = 120.5 in fund 01, plus 30 in fund 02, gives vdSum 150.5. The 120.5
		// also shows as vdBasicSum and addTo, and the 30 as vdFrozenSum and addToStr. For b: 7 + 3
		// = 10.
		call(URL + "queryUserinfoAccountPage.json", "userinfoCode", a + "," + b).andExpect(jsonPath("$.list[0].vdSum").value(150.5))
				.andExpect(jsonPath("$.list[0].vdBasicSum").value(120.5)).andExpect(jsonPath("$.list[0].vdFrozenSum").value(30))
				.andExpect(jsonPath("$.list[0].addTo").value(120.5)).andExpect(jsonPath("$.list[0].addToStr").value(30))
				.andExpect(jsonPath("$.list[1].vdSum").value(10));
		String c = buyer("Fund C");
		// an account whose fund 01 has no amount yet, as the vd service's console opens it
		record("vd.faccountOuter.saveFaccountOuter", "merchantCode", c, "faccountType", "101", "faccountOuterNo", "n" + c, "tenantCode", TENANT);
		record("vd.faccountOuter.saveFaccountOuterSubset", "faccountOuterNo", "n" + c, "fundType", "01", "tenantCode", TENANT);
		pay(c, "102", "02", "5");
		// Only the 02 payment of 5 counts, so the empty fund adds nothing to the sum.
		call(URL + "queryUserinfoAccountPage.json", "userinfoCode", c).andExpect(jsonPath("$.list[0].vdSum").value(5));
	}

	@Test
	void ui21ExportBuyerList() throws Exception {
		String name = "Buyer " + newPhone(), a = buyer(name), b = buyer(name + " 2");
		// The buyer's phone is fresh, so it is read back for the comparison below.
		String phone = read(call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)), "$.userinfoPhone");
		// The download must come back as a sheet with the name and columns checked next.
		HSSFSheet sheet = sentSheet(URL + "downloadUserInfoToExecl.json", "userinfoCode", a + "," + b);
		assertEquals("资源列表", sheet.getSheetName());
		assertEquals(List.of("买家名称", "所属地区", "注册账号", "角色", "类型", "注册时间", "状态"), row(sheet, 0));
		// Column 5, the registration time, is skipped. Region and role are empty, type is 1 and
		// state is 0.
		assertEquals(List.of(name, "", phone, "", "1", "0"), row(sheet, 1, 0, 1, 2, 3, 4, 6));
		assertEquals(name + " 2", row(sheet, 2).get(0));
	}

	/** A member with its login user, added by the platform as a dealer (directly, or waiting for audit); its code. */
	private String dealer(String phone, String type, boolean direct) throws Exception {
		// direct selects the ForPlat route, whose members are listed at once; otherwise the ByPlat
		// route leaves them pending audit, as the audit calls in the tests show. The company name
		// Shop plus the phone is what the list and export checks expect.
		return data("/web/um/userDealer/saveUserDealer" + (direct ? "ForPlat" : "ByPlat") + ".json", "userinfoJosn", json("userPhone", phone,
				"userinfoCompname", "Shop " + phone, "userinfoType", type, "userinfoQuality", "dealer"));
	}

	/** A member added on the admin page, of the fields given; its code. */
	private String saved(Object... fields) throws Exception {
		return data(URL + "saveUserinfoservice.json", "paramStr", json(fields));
	}

	/**
	 * A buy-quality member of type 1 with a fresh phone, saved on the admin page; answers its
	 * code.
	 */
	private String buyer(String name) throws Exception {
		return saved("userinfoCompname", name, "userinfoPhone", newPhone(), "userinfoQuality", "buy", "userinfoType", 1);
	}

	/**
	 * The id as text for request parameters. Concatenation with the empty string turns whatever
	 * idOf answers into a string.
	 */
	private String id(String code) throws Exception {
		return "" + idOf(code);
	}
}
