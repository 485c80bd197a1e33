/*
 * Drives the dealer controller end to end: SMS-code registration, additions by platform and user,
 * bulk import, qualification applications and their audits, list queries and spreadsheet export,
 * updates, enable and disable, allocation to an owner, employee addition, area store queries and
 * channel lookup. Each test creates its own dealers with fresh phones and names, and list queries
 * are filtered by those codes, so counts and orders depend only on the test's own data. Steps read
 * codes and ids from earlier responses or sign in as a created member, so order within a test
 * matters.
 */
package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

class UserDealerConTest extends WebTest {

	private static final String URL = "/web/um/userDealer/";

	private static String name() {
		// A fresh phone as suffix keeps names unique, so a duplicate-name error occurs only where
		// a test reuses a name on purpose.
		return "Dealer" + newPhone();
	}

	/** Registers a dealer with the SMS code sent to its phone; answers its code. */
	private String register() throws Exception {
		// The SMS code is sent to the same phone that goes into the JSON, so the code check
		// passes.
		String phone = newPhone();
		return read(call(URL + "saveUserDealerByQuality.json", "userinfoJosn",
				json("userPhone", phone, "userinfoCompname", name()), "code", sendCode(phone)), "$.dataObj");
	}

	private <T> T infoOf(String userinfoCode, String field) throws Exception {
		// The generic result lets the caller choose the type, for example String for a company
		// name.
		return read(info(userinfoCode), "$." + field);
	}

	@Test
	void dl01RegisterDealerWithSmsCode() throws Exception {
		String phone = newPhone();
		String company = name();
		// Three registration endpoints and the allot path each create a dealer, and the loop below
		// expects all of them in state 1.
		String first = read(call(URL + "saveUserDealerByQuality.json", "userinfoJosn",
				json("userPhone", phone, "userinfoCompname", company), "code", sendCode(phone)), "$.dataObj");
		String other = newPhone();
		String second = read(call(URL + "saveUserDealerByQualityStr.json", "userinfoJosn",
				json("userPhone", other, "userinfoCompname", name()), "code", sendCode(other)), "$.dataObj");
		String third = newPhone();
		String plain = read(call(URL + "registerUserDealerByQuality.json", "userinfoJosn",
				json("userPhone", third, "userinfoCompname", name()), "code", sendCode(third)), "$.dataObj");
		String allot = add(URL + "saveUserDealerToAllot.json", "userinfoConPhone", newPhone());
		for (String code : List.of(first, second, plain, allot)) {
			info(code).andExpect(jsonPath("$.dataState").value(1));
		}
		// The first registration also leaves a dealer application in state 0.
		call(URL + "queryUserinfoapply.json", "userinfoCode", first).andExpect(jsonPath("$.list[0].qualityCode").value("dealer"))
				.andExpect(jsonPath("$.list[0].dataState").value(0));
		// Company name and phone are checked separately. A reused name or phone is refused with
		// its own message, while a fresh name passes.
		call(URL + "dealerJudgeRegister.json", "userinfoCompname", company).andExpect(error("公司名称重复"));
		call(URL + "dealerJudgeRegister.json", "userPhone", phone).andExpect(error("手机号已注册"));
		call(URL + "dealerJudgeRegister.json", "userinfoCompname", name()).andExpect(ok());
		String wrong = newPhone();
		// A code is sent to this phone but "x1" is submitted, so the first call fails only on the
		// code.
		sendCode(wrong);
		call(URL + "saveUserDealerByQuality.json", "userinfoJosn", json("userPhone", wrong, "userinfoCompname", name()),
				"code", "x1").andExpect(error("验证码输入错误"));
		// The calls below also submit the wrong code "x1" yet expect the missing-name and
		// unknown-department messages. So this endpoint checks those before the SMS code.
		call(URL + "saveUserDealerByQualityStr.json", "userinfoJosn", json("userPhone", wrong), "code", "x1")
				.andExpect(error("公司名为空"));
		call(URL + "saveUserDealerByQualityStr.json", "userinfoJosn", json("userPhone", wrong, "userinfoCompname", name(), "departCode",
				"none", "umUserinfoQuaDomainList", List.of(Map.of("userinfoQuaKey", "k"))), "code", "x1").andExpect(error("部门不存在"));
	}

	@Test
	void dl02PlatformOrUserAddsDealer() throws Exception {
		// Each addition endpoint is checked below for its resulting state: ForPlat 0, ForPlatStr 0
		// with the email stored, NotEmail 4, ByPlat 1 and ByUser 0.
		String plat = add(URL + "saveUserDealerForPlat.json");
		String email = newPhone() + "@dealer.test";
		String withEmail = add(URL + "saveUserDealerForPlatStr.json", "userinfoEmail", email);
		String noEmail = add(URL + "saveUserDealerForPlatStrNotEmail.json");
		String byPlat = add(URL + "saveUserDealerByPlat.json");
		String byUser = add(URL + "saveUserDealerByUser.json");
		// Signed in as the first dealer, the form-based save records that dealer as the parent of
		// the new one.
		signInAs(plat);
		String phone = newPhone();
		String form = read(call(URL + "saveUserDealer.json", "userPhone", phone, "userinfoCompname", name()), "$.dataObj");
		info(plat).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.userinfoQuality").value("dealer"));
		info(withEmail).andExpect(jsonPath("$.userinfoEmail").value(email)).andExpect(jsonPath("$.dataState").value(0));
		info(noEmail).andExpect(jsonPath("$.dataState").value(4)).andExpect(jsonPath("$.userinfoQuality").value("dealer"));
		info(byPlat).andExpect(jsonPath("$.dataState").value(1));
		info(byUser).andExpect(jsonPath("$.dataState").value(0));
		call(URL + "queryUserInfoByCodeStr.json", "userinfoCode", form).andExpect(jsonPath("$.userinfoParentCode").value(plat)).andExpect(jsonPath("$.umUserReDomainBean.userPhone").value(phone));
		// Reusing the email stored above must fail with the email-exists message.
		call(URL + "saveUserDealerForPlatStr.json", "userinfoJosn", json("userPhone", newPhone(), "userinfoCompname", name(),
				"userinfoEmail", email)).andExpect(error("邮箱已存在"));
		call(URL + "saveUserDealerForPlatStrNotEmail.json", "userinfoJosn", json("userPhone", newPhone()))
				.andExpect(error("公司名称为空"));
		call(URL + "saveUserDealerForPlatStrNotEmail.json", "userinfoJosn", json("userPhone", newPhone(), "userinfoCompname", name(),
				"departCode", "none", "umUserinfoQuaDomainList", List.of(Map.of("userinfoQuaKey", "k")))).andExpect(error("部门不存在"));
	}

	@Test
	void dl03ImportAndSyncDealers() throws Exception {
		String a = name();
		String b = name();
		String blank = newPhone();
		// Of three rows, only the one without a company name is expected in the answer, so the
		// response lists the rows that were refused.
		call(URL + "saveUserDealerForCustomer.json", "userinfoJson", "[" + json("userPhone", newPhone(), "userinfoCompname", a)
				+ "," + json("userPhone", newPhone(), "userinfoCompname", b) + "," + json("userPhone", blank) + "]")
				.andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].userPhone").value(blank));
		// The name filter takes comma-separated names. Both imported dealers are found, in state
		// 1.
		call(URL + "queryUserDealer.json", "userinfoCompname", a + "," + b).andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.list[0].dataState").value(1));

		String tag = name();
		// A tag, an area and a level are created, all named from the tag, so the import can turn
		// names into codes.
		record("rs.rtag.saveRtag", "rtagName", tag, "rtagType", "1", "rtagCode", tag + "-code", "tenantCode", "2020000001");
		record("bs.area.saveArea", "areaName", tag + "-city", "areaCode", tag + "-area", "tenantCode", "2020000001");
		record("ul.level.saveUlLevelList", "levelListName", tag + "-level",
				"levelListCode", tag + "-lv", "levelUserqua", "dealer", "tenantCode", "2020000001");
		String c = name();
		String d = name();
		// Replacing each object's closing brace appends city name, certificate number and level
		// name to the row. For tag T the import must then store cert T-code, level T-lv and city
		// code T-area.
		String row = ",\"cityName\":\"" + tag + "-city\",\"userinfoCertNo\":\"" + tag + "\",\"userinfoOpcode1\":\"" + tag + "-level\"}";
		call(URL + "saveUserDealerForPlatToCustomer.json", "userinfoJosn", "[" + json("userPhone", newPhone(), "userinfoCompname", c)
				.replace("}", row) + "," + json("userPhone", newPhone(), "userinfoCompname", d).replace("}", row) + "]")
				.andExpect(ok());
		call(URL + "queryUserDealer.json", "userinfoCompname", c + "," + d, "dataState", "0").andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.list[1].userinfoCertNo").value(tag + "-code"))
				.andExpect(jsonPath("$.list[1].userinfoOpcode").value(tag + "-lv"))
				.andExpect(jsonPath("$.list[1].cityCode").value(tag + "-area"));
		// A certificate number with no matching tag fails, and the message names the value.
		call(URL + "saveUserDealerForPlatToCustomer.json", "userinfoJosn", "[" + json("userPhone", newPhone(), "cityName", "x",
				"userinfoCertNo", tag + "-none") + "]").andExpect(error("无此品牌:" + tag + "-none"));
	}

	@Test
	void dl04SubmitQualificationApplications() throws Exception {
		String dealer = add(URL + "saveUserDealerForPlat.json");
		// Submitting the dealer application moves the dealer to state 1.
		call(URL + "saveDealerUserinfoapply.json", "paramStr", json("userinfoCode", dealer)).andExpect(ok());
		info(dealer).andExpect(jsonPath("$.dataState").value(1));
		call(URL + "saveUserinfoapplyByDealer.json", "paramStr", json("userinfoCode", dealer));
		call(URL + "saveUserinfoapplyByDeaDesPro.json", "paramStr", json("userinfoCode", dealer, "qualityCode", "designer"));
		// The three applications list in submission order, with types 2 and 0, and the third
		// carries the designer quality.
		call(URL + "queryUserinfoapply.json", "userinfoCode", dealer).andExpect(jsonPath("$.total").value(3))
				.andExpect(jsonPath("$.list[0].userinfoapplyType").value(2)).andExpect(jsonPath("$.list[1].userinfoapplyType").value(0))
				.andExpect(jsonPath("$.list[2].qualityCode").value("designer"));

		String other = register();
		// The New endpoint sets userinfoType 1. ByQui then gives an application of type 2 whose
		// nickname is taken from userinfoCorp.
		call(URL + "saveDealerUserinfoapplyNew.json", "paramStr", json("userinfoCode", other, "userinfoCorp", "Ann"));
		info(other).andExpect(jsonPath("$.userinfoType").value(1));
		call(URL + "saveDealerUserinfoapplyNewByQui.json", "paramStr", json("userinfoCode", other, "userinfoCorp", "Bob"));
		call(URL + "queryUserinfoapply.json", "userinfoCode", other, "qualityName", "授权")
				.andExpect(jsonPath("$.list[0].userinfoType").value(2)).andExpect(jsonPath("$.list[0].userNickname").value("Bob"));
		// Each endpoint, called without a usable member code, fails with the message "null".
		call(URL + "saveDealerUserinfoapply.json", "paramStr", json("userinfoCompname", "x")).andExpect(error("null"));
		call(URL + "saveDealerUserinfoapplyNew.json", "paramStr", json("userinfoCode", "none")).andExpect(error("null"));
		call(URL + "saveDealerUserinfoapplyNewByQui.json", "paramStr", json("userinfoCorp", "x")).andExpect(error("null"));
	}

	@Test
	void dl05AuditDealerApplications() throws Exception {
		String passed = register();
		String failed = register();
		// Audits run as a freshly added platform dealer who is signed in.
		signInAs(add(URL + "saveUserDealerForPlat.json"));
		call(URL + "updateUserinfoapplyStateStr.json", "userinfoapplyId", applyId("userinfoCode", passed), "memo", "ok");
		call(URL + "updateUserinfoapplyStateFailStr.json", "userinfoapplyId", applyId("userinfoCode", failed), "memo", "no");
		// A passed application puts its dealer in state 0, and a failed one in state 2. The
		// applications themselves are in states 1 and 2, and the memo is kept.
		info(passed).andExpect(jsonPath("$.dataState").value(0));
		info(failed).andExpect(jsonPath("$.dataState").value(2));
		ResultActions applies = call(URL + "queryUserinfoapply.json", "userinfoCode", passed + "," + failed);
		assertEquals(List.of(1, 2), read(applies, "$.list[*].dataState"));
		assertEquals("ok", read(applies, "$.list[0].memo"));
		// Passing an application that has already passed is expected to fail.
		call(URL + "updateUserinfoapplyStateStr.json", "userinfoapplyId", applyId("userinfoCode", passed)).andExpect(error());

		String typed = register();
		// The typed pass writes the quality type codes onto the dealer and the names onto the
		// application.
		call(URL + "updateTUserinfoapplyStateStr.json", "userinfoapplyId", applyId("userinfoCode", typed), "qualityQtypeCodes", "q1,q2",
				"qualityQtypeNames", "Q1,Q2", "userinfoCode", typed).andExpect(ok());
		info(typed).andExpect(jsonPath("$.qualityQtypeCode").value("q1,q2")).andExpect(jsonPath("$.dataState").value(0));
		call(URL + "queryUserinfoapply.json", "userinfoCode", typed).andExpect(jsonPath("$.list[0].qualityQtypeName").value("Q1,Q2"));
		String typedFail = register();
		call(URL + "updateTUserinfoapplyStateFailStr.json", "userinfoapplyId", applyId("userinfoCode", typedFail));
		info(typedFail).andExpect(jsonPath("$.dataState").value(2));
		// An authentication update on an application that has already failed is expected to fail.
		call(URL + "updateUserAuthenticationInformationState.json", "userinfoapplyId", applyId("userinfoCode", typedFail))
				.andExpect(error());

		String yes = register();
		String no = register();
		// These audits go by dealer id and set the dealer directly to 2 (pass, keeping the memo)
		// or 3 (fail). These are not the states an application audit sets.
		call(URL + "updateUserDealerApplyTrue.json", "userinfoId", "" + idOf(yes), "memo", "fine");
		call(URL + "updateUserDealerApplyFalse.json", "userinfoId", "" + idOf(no));
		info(yes).andExpect(jsonPath("$.dataState").value(2)).andExpect(jsonPath("$.memo").value("fine"));
		info(no).andExpect(jsonPath("$.dataState").value(3));
	}

	@Test
	void dl06QueryApplicationsAndAuditState() throws Exception {
		String dealer = register();
		String phone = signInAs(dealer);
		// The answer is "false" until the dealer application passes, and "true" after.
		call(URL + "queryJudgmentToAddQualifications.json").andExpect(jsonPath("$.dataObj").value("false"));
		// An authentication application carries two quality keys, which must come back in the
		// order submitted.
		call(URL + "saveDealerUserinfoapplyNew.json", "paramStr", "{\"userinfoCode\":\"" + dealer + "\",\"umUserinfoapplyQuaList\":"
				+ "[{\"userinfoapplyQuaKey\":\"licence\"},{\"userinfoapplyQuaKey\":\"idcard\"}]}");
		// checkModifyAudit is "0" while the authentication is pending, "1" after it passes, and
		// "-1" for a dealer with only a ByQui application.
		call(URL + "getUserinfoapplyStateAndAuth.json", "userCode", dealer).andExpect(jsonPath("$.checkModifyAudit").value("0"));
		Map<String, Object> auth = read(call(URL + "queryUserinfoapply.json", "userinfoCode", dealer, "qualityName", "认证"), "$.list[0]");
		ResultActions byCode = call(URL + "queryUserInfoByCodeStr.json", "userinfoCode", dealer, "userinfoapplyCode",
				(String) auth.get("userinfoapplyCode")).andExpect(jsonPath("$.umUserReDomainBean.userPhone").value(phone))
				.andExpect(jsonPath("$.umUserinfoapplyDomain.userinfoapplyId").value(auth.get("userinfoapplyId")));
		assertEquals(List.of("licence", "idcard"), read(byCode, "$.umUserinfoapplyDomain.umUserinfoapplyQuaList[*].userinfoapplyQuaKey"));
		call(URL + "updateUserinfoapplyStateStr.json", "userinfoapplyId", applyId("userinfoCode", dealer));
		call(URL + "queryJudgmentToAddQualifications.json").andExpect(jsonPath("$.dataObj").value("true"));
		call(URL + "updateUserinfoapplyStateStr.json", "userinfoapplyId", "" + auth.get("userinfoapplyId"));
		call(URL + "getUserinfoapplyStateAndAuth.json", "userCode", dealer).andExpect(jsonPath("$.checkModifyAudit").value("1"));

		call(URL + "saveUserinfoapplyByDeaDesPro.json", "paramStr", json("userinfoCode", dealer, "qualityCode", "producer"));
		call(URL + "queryUserinfoapplyPageStr.json", "userinfoCode", dealer).andExpect(jsonPath("$.total").value(1))
				.andExpect(jsonPath("$.list[0].qualityCode").value("producer"));
		call(URL + "queryUserinfoapplyPc.json", "dataState", "1").andExpect(jsonPath("$.total").value(2));
		call(URL + "queryUserinfoapplyTow.json", "tenantCode", "2020000001", "userinfoCode", dealer).andExpect(jsonPath("$.total").value(3));
		// A missing or unknown code answers an empty body rather than an error.
		call(URL + "queryUserInfoByCodeStr.json").andExpect(content().string(""));
		call(URL + "queryUserInfoByCodeStr.json", "userinfoCode", "none").andExpect(content().string(""));
		call(URL + "getUserinfoapplyStateAndAuth.json", "userCode", "none").andExpect(content().string(""));
		String typed = register();
		call(URL + "saveDealerUserinfoapplyNewByQui.json", "paramStr", json("userinfoCode", typed));
		call(URL + "getUserinfoapplyStateAndAuth.json", "userCode", typed).andExpect(jsonPath("$.checkModifyAudit").value("-1"));
	}

	@Test
	void dl07DealerListsAndExport() throws Exception {
		String parent = add(URL + "saveUserDealerForPlat.json");
		signInAs(parent);
		// Three children of the signed-in parent; c is added in state 4. Only a's application is
		// then passed.
		String a = add(URL + "saveUserDealerByPlat.json", "userinfoParentCode", parent);
		String b = add(URL + "saveUserDealerByPlat.json", "userinfoParentCode", parent);
		String c = add(URL + "saveUserDealerForPlat.json", "userinfoParentCode", parent, "userinfoDataState", 4);
		String all = a + "," + b + "," + c;
		call(URL + "updateUserinfoapplyStateStr.json", "userinfoapplyId", applyId("userinfoCode", a));
		// Insertion order is kept so the checks run in a fixed order, and each endpoint name is
		// passed as the assertion message.
		Map<String, List<String>> lists = new LinkedHashMap<>();
		lists.put("queryUserDealerPage.json", List.of(a, b, c));
		lists.put("queryUserDealerPageInOc.json", List.of(a, b, c));
		lists.put("queryUserDealer.json", List.of(a, b, c));
		lists.put("queryUserDealerPageByApple.json", List.of(c));
		lists.put("queryUserDealerPageByPlat.json", List.of(a, c));
		lists.put("queryUserDealerPageByUser.json", List.of(a, c));
		lists.put("queryUserDealerPageByUserStr.json", List.of(a, c));
		lists.put("queryUserDealerPageByApply.json", List.of(b));
		lists.put("queryUserDealerPageByAllot.json", List.of(b));
		lists.put("queryUserDealerPageStartUsing.json", List.of(a));
		for (Map.Entry<String, List<String>> list : lists.entrySet()) {
			assertEquals(list.getValue(), read(call(URL + list.getKey(), "userinfoCode", all), "$.list[*].userinfoCode"), list.getKey());
		}
		// Only b remains counted by the apply count.
		call(URL + "queryUserDealerNumByApply.json", "userinfoCode", all).andExpect(jsonPath("$.total").value(1));

		// With exportFlag the answer is a spreadsheet. Row 0 holds headers, so a last row number
		// of 2 means the two data rows, a and c.
		HSSFSheet plat = sheet(call(URL + "queryUserDealerPageByPlat.json", "userinfoCode", all, "exportFlag", "true"));
		assertEquals(2, plat.getLastRowNum());
		assertEquals(List.of(a, c), List.of(cell(plat, 1, "userinfoCode"), cell(plat, 2, "userinfoCode")));
		String d = add(URL + "saveUserDealerByPlat.json", "userinfoParentCode", parent), e = add(URL + "saveUserDealerByPlat.json", "userinfoParentCode", parent);
		call(URL + "updateUserDealerApplyTrue.json", "userinfoId", "" + idOf(d));
		call(URL + "updateUserDealerApplyFalse.json", "userinfoId", "" + idOf(e));
		// The apply export writes states as text labels. For b, then d (passed) and e (failed),
		// they read pending, passed and failed.
		HSSFSheet apply = sheet(call(URL + "queryUserDealerPageByApply.json", "userinfoCode", b + "," + d + "," + e, "exportFlag", "true"));
		assertEquals(List.of("待审核", "审核通过", "审核未通过"), List.of(cell(apply, 1, "dataState"), cell(apply, 2, "dataState"),
				cell(apply, 3, "dataState")));
	}

	@Test
	void dl08ViewUpdateDeleteDealer() throws Exception {
		String phone = newPhone();
		String dealer = read(call(URL + "saveUserDealerForPlat.json", "userinfoJosn", json("userPhone", phone, "userinfoCompname", name())), "$.dataObj");
		String id = "" + idOf(dealer);
		// Four update endpoints each change one field. The later get finds all of them, so an
		// update leaves fields it does not carry as they were, while Corp takes its latest value.
		call(URL + "updateUserDealer.json", "userinfoId", id, "userinfoCorp", "Form");
		call(URL + "getUserDealer.json", "userinfoId", id).andExpect(jsonPath("$.userinfoCorp").value("Form"));
		call(URL + "updateUserDealerByPlat.json", "userinfoJosn", json("userinfoId", id, "userinfoCon", "Plat"));
		call(URL + "updateUserDealerByUser.json", "userinfoJosn", json("userinfoId", id, "userinfoTel", "User"));
		// The update by code needs a valid SMS code for the dealer's phone and answers the dealer
		// code.
		call(URL + "updateUserDealerByPlatStr.json", "userinfoJosn", json("userinfoCode", dealer, "userinfoPhone", phone,
				"userinfoCorp", "Coded"), "code", sendCode(phone)).andExpect(jsonPath("$.dataObj").value(dealer));
		call(URL + "getUserDealer.json", "userinfoId", id).andExpect(jsonPath("$.userinfoCorp").value("Coded"))
				.andExpect(jsonPath("$.userinfoCon").value("Plat")).andExpect(jsonPath("$.userinfoTel").value("User"));
		call(URL + "updateUserDealerByPlatStr.json", "userinfoJosn", json("userinfoCode", dealer, "userinfoPhone", phone),
				"code", "x1").andExpect(error("验证码输入错误"));
		// A second dealer is added before the delete and is still found afterwards, so only the
		// given id is removed.
		String other = add(URL + "saveUserDealerForPlat.json");
		call(URL + "deleteUserDealer.json", "userinfoId", id).andExpect(ok());
		call(URL + "getUserDealer.json", "userinfoId", id).andExpect(content().string(""));
		info(other).andExpect(jsonPath("$.userinfoCode").value(other));
	}

	@Test
	void dl09EnableDisableDealer() throws Exception {
		String id = "" + idOf(add(URL + "saveUserDealerForPlat.json"));
		// For each endpoint pair, stopping sets state -1 and enabling restores state 0.
		for (String suffix : List.of("", "ByPlat", "ByUser")) {
			call(URL + "stoppedUserDealer" + suffix + ".json", "userinfoId", id);
			call(URL + "getUserDealer.json", "userinfoId", id).andExpect(jsonPath("$.dataState").value(-1));
			call(URL + "enableUserDealer" + suffix + ".json", "userinfoId", id);
			call(URL + "getUserDealer.json", "userinfoId", id).andExpect(jsonPath("$.dataState").value(0));
		}
		// Enabling a dealer that is already enabled is expected to fail.
		call(URL + "enableUserDealer.json", "userinfoId", id).andExpect(error());
		call(URL + "stoppedUserDealer.json").andExpect(error("null"));
	}

	@Test
	void dl10AllocateDealersToSalesOwner() throws Exception {
		String owner = add(URL + "saveUserDealerForPlat.json");
		// The owner's company name is kept to check the parent name written by the allocations.
		String ownerName = infoOf(owner, "userinfoCompname");
		signInAs(owner);
		String a = register();
		// Single allocation sets the parent both on the member and on its application.
		call(URL + "updateUserinfoByDealerToUser.json", "userinfoapplyjson", json("userinfoCode", a, "userinfoParentCode", owner));
		info(a).andExpect(jsonPath("$.userinfoParentCode").value(owner));
		call(URL + "queryUserinfoapply.json", "userinfoCode", a).andExpect(jsonPath("$.list[0].userinfoParentCode").value(owner));
		String b = register();
		String c = register();
		call(URL + "updateUserinfoDealerToUserByPlat.json", "userinfojson", "[" + json("userinfoCode", b, "userinfoParentCode", owner)
				+ "," + json("userinfoCode", c, "userinfoParentCode", owner) + "]").andExpect(ok());
		String d = register();
		call(URL + "updateUserinfoDealerToUser.json", "userinfojson", json("userinfoCode", d, "userinfoParentCode", owner));
		// After batch or single allocation, each member must carry the owner's name and sync flag
		// 1.
		for (String code : List.of(b, c, d)) {
			info(code).andExpect(jsonPath("$.userinfoParentName").value(ownerName)).andExpect(jsonPath("$.userinfoTestsync").value(1));
		}
		String e = register();
		String f = register();
		// The No endpoint sets the flag to -1, and Wait sets it back to 0.
		call(URL + "updateUserinfoDealerNo.json", "userinfoCodes", e + "," + f);
		info(f).andExpect(jsonPath("$.userinfoTestsync").value(-1));
		call(URL + "updateUserinfoDealerWait.json", "userinfoCodes", e + "," + f);
		info(e).andExpect(jsonPath("$.userinfoTestsync").value(0));
		// An unknown parent fails with the not-found message. In a batch, one unknown parent fails
		// the whole call.
		call(URL + "updateUserinfoDealerToUser.json", "userinfojson", json("userinfoCode", d, "userinfoParentCode", "none"))
				.andExpect(error("未找到选择用户"));
		call(URL + "updateUserinfoDealerToUserByPlat.json", "userinfojson", "[" + json("userinfoCode", b, "userinfoParentCode", "none")
				+ "," + json("userinfoCode", c, "userinfoParentCode", owner) + "]").andExpect(error("未找到选择用户"));
	}

	@Test
	void dl11DealerAddsSalesRep() throws Exception {
		// The dealer starts in state 4, and the employee addition moves it to state 0.
		String dealer = add(URL + "saveUserDealerForPlat.json", "userinfoDataState", 4);
		String rep = json("userinfoCode", dealer, "employeeCode", "emp-" + dealer, "employeeName", "Rep", "umUserinfoQuaDomainList",
				List.of(Map.of("userinfoCode", dealer, "userinfoQuaKey", "brand", "userinfoQuaVaule", "B1")));
		String code = read(call(URL + "updateUserDealerByEmployee.json", "userinfoJosn", rep, "userinfoConPhone", newPhone()), "$.dataObj");
		// The answer must be six characters from digits and capital letters.
		assertTrue(code.matches("[0-9A-Z]{6}"), code);
		info(dealer).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.employeeCode").value("emp-" + dealer))
				.andExpect(jsonPath("$.umUserinfoQuaDomainList[0].userinfoQuaVaule").value("B1"));
		// Repeating the call on the same dealer, now in state 0, must fail with the state error.
		call(URL + "updateUserDealerByEmployee.json", "userinfoJosn", rep, "userinfoConPhone", newPhone())
				.andExpect(error("状态错误"));
	}

	@Test
	void dl12StoresInSignedInUsersArea() throws Exception {
		String[] stores = new String[2];
		for (int i = 0; i < 2; i++) {
			String phone = newPhone();
			// Here the SMS code travels inside the JSON, and region codes built from each phone
			// make both stores' regions unique.
			stores[i] = read(call("/web/um/userStore/saveUserStoreByQuality.json", "userinfoJosn", json("userPhone", phone,
					"userinfoCompname", name(), "code", sendCode(phone), "provinceCode", "p" + phone, "cityCode", "c" + phone,
					"areaCode", "a" + phone)), "$.dataObj");
		}
		// The first store's phone rebuilds its region codes, so the signed-in dealer shares a
		// region only with store 0.
		String phone = infoOf(stores[0], "userinfoPhone");
		signInAs(add(URL + "saveUserDealerForPlat.json", "provinceCode", "p" + phone, "cityCode", "c" + phone, "areaCode", "a" + phone));
		// At province, city and area level, each query must find store 0 and never store 1.
		for (String level : List.of("Pro", "City", "Area")) {
			List<String> codes = read(call(URL + "queryUserStorePageFor" + level + ".json"), "$.list[*].userinfoCode");
			assertTrue(codes.contains(stores[0]) && !codes.contains(stores[1]), level);
		}
		String employee = name();
		for (String store : stores) {
			// Both stores are linked to one employee, and the query by employee must answer them
			// in store order.
			record("ct.custrel.saveCustrel", "employeeCode", employee,
					"userinfoCode", store, "custrelType", 1, "tenantCode", "2020000001");
		}
		assertEquals(List.of(stores), read(call(URL + "queryDealerInfoByUser.json", "employeeCode", employee), "$.list[*].userinfoCode"));
	}

	@Test
	void dl13UserChannelInfo() throws Exception {
		String area = name();
		for (String suffix : List.of("-a", "-b")) {
			// Two channels named from a unique area, with suffixes -a and -b.
			record("dis.channel.saveChannel", "channelMemname", area + suffix, "channelName", "channel" + suffix, "tenantCode", "2020000001");
		}
		String dealer = add(URL + "saveUserDealerForPlat.json", "areaCode", area + "-b");
		// A dealer in area -b must resolve to channel-b. A missing or unknown user code answers an
		// empty body.
		call(URL + "getUserChannelInfo.json", "userCode", dealer).andExpect(jsonPath("$.channelName").value("channel-b"));
		call(URL + "getUserChannelInfo.json").andExpect(content().string(""));
		call(URL + "getUserChannelInfo.json", "userCode", "none").andExpect(content().string(""));
	}
}
