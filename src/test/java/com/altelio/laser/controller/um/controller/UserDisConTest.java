/*
 * Drives the distributor endpoints under DIS with the Spring MVC test calls a client would make,
 * and asserts the JSON each one answers. Some scenarios sign in as the platform first, create
 * members through one of the save endpoints, and then read them back with info or the list
 * queries. Later calls in a test depend on the codes and session set up by earlier ones. The
 * inherited session field carries the sign-in, so replacing it signs the member out. The remaining
 * scenarios go to shared WebTest helpers, which take the distributor save endpoint to use.
 */
package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

class UserDisConTest extends WebTest {

	@Test
	void ds01AuditDistributorApplications() throws Exception {
		signInPlatform();
		// Four members are registered for audit so that their applications can be decided
		// differently below.
		String a = add(DIS + "saveUserDistributorByQuality.json"), b = add(DIS + "saveUserDistributorByQuality.json"),
				c = add(DIS + "saveUserDistributorByQuality.json"), d = add(DIS + "saveUserDistributorByQuality.json");
		// The test relies on the ids coming back in the order a, b, c, d.
		List<Integer> ids = applyIds("qualityCode", "dis", "userinfoCode", a + "," + b + "," + c + "," + d);
		// The pass endpoint takes a comma-separated id list, so one call audits the applications
		// of a and b together.
		call(DIS + "updateUserinfoapplyState.json", "userinfoapplyIds", ids.get(0) + "," + ids.get(1), "memo", "ok").andExpect(ok());
		// The fail endpoint rejects c's application; the checks below expect passed members at
		// dataState 0 and the rejected one at 2.
		call(DIS + "updateUserinfoapplyStateFail.json", "userinfoapplyIds", "" + ids.get(2), "memo", "no").andExpect(ok());
		for (String code : List.of(a, b)) {
			info(code).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.userinfoQuality").value("dis"));
		}
		info(c).andExpect(jsonPath("$.dataState").value(2)).andExpect(jsonPath("$.userinfoQuality").value("dis"));
		// Passing c's already-rejected application together with d's must fail; the next check
		// shows d still reads dataState 0.
		call(DIS + "updateUserinfoapplyState.json", "userinfoapplyIds", ids.get(2) + "," + ids.get(3)).andExpect(error());
		info(d).andExpect(jsonPath("$.dataState").value(0));
		// An empty id list is answered with an error whose message is null.
		call(DIS + "updateUserinfoapplyState.json", "userinfoapplyIds", "").andExpect(error("null"));
	}

	@Test
	void ds02MemberAppliesToBeDistributor() throws Exception {
		// The signed-in platform member's code is what the apply endpoints act on.
		String code = signInPlatform();
		// Applying as distributor takes the company name in a JSON paramStr and must leave exactly
		// one dis application for the member.
		call(DIS + "saveUserinfoApplyByDis.json", "paramStr", "{\"userinfoCompname\":\"dis-" + code + "\"}").andExpect(ok());
		assertEquals(1, applyIds("qualityCode", "dis", "userinfoCode", code).size());
		// The second save sends a phone plus two quality key/value pairs and answers the member's
		// own code in dataObj.
		call(DIS + "saveTUserinfoApplyByDis.json", "paramStr", "{\"userinfoPhone\":\"021-1\",\"umUserinfoQuaDomainList\":["
				+ "{\"userinfoQuaKey\":\"storeMapLocation\",\"userinfoQuaVaule\":\"31,121\"},"
				+ "{\"userinfoQuaKey\":\"storeDistribution\",\"userinfoQuaVaule\":\"5km\"}]}").andExpect(jsonPath("$.dataObj").value(code));
		ResultActions got = call(DIS + "getUserinfoAndQuaByCode.json").andExpect(jsonPath("$.userinfoCompname").value("dis-" + code));
		// The stored quality values list the two submitted pairs first and the phone last: 31,121,
		// then 5km, then 021-1.
		assertEquals(List.of("31,121", "5km", "021-1"), read(got, "$.umUserinfoQuaDomainList[*].userinfoQuaVaule"));
		// A fresh session drops the sign-in, so the same save must then fail with the
		// login-expired message.
		session = new MockHttpSession();
		call(DIS + "saveUserinfoApplyByDis.json", "paramStr", "{}").andExpect(error("登陆失效"));
	}

	@Test
	void ds03RegisterDistributorForAudit() throws Exception {
		registersForAudit(DIS + "saveUserDistributorByQuality.json", "dis");
	}

	@Test
	void ds04PlatformAddsDistributors() throws Exception {
		signInPlatform();
		// A member added by the platform through the Bus endpoint is active at once (dataState 0)
		// with quality dis.
		String one = add(DIS + "saveUserDistributorByBus.json");
		info(one).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.userinfoQuality").value("dis"));
		String p1 = newPhone(), p2 = newPhone(), p3 = newPhone();
		// The bulk add takes a JSON array in userinfoJosn, and an entry may omit the company name;
		// success is reported as text in dataObj.
		call(DIS + "saveUserDistributorByPlat.json", "userinfoJosn", "[{\"userPhone\":\"" + p1 + "\",\"userinfoCompname\":\"b"
				+ p1 + "\"},{\"userPhone\":\"" + p2 + "\"}]").andExpect(jsonPath("$.dataObj").value("操作成功"));
		// A batch whose name and phone both clash with earlier members reports every clash in one
		// message, each value in 【】 brackets, joined by semicolons.
		call(DIS + "saveUserDistributorByPlat.json", "userinfoJosn", "[" + json("userPhone", p3, "userinfoCompname", "b" + p1) + ","
				+ json("userPhone", p1, "userinfoCompname", "c" + p1) + "]").andExpect(error("【b" + p1 + "】名称已存在;【" + p1 + "】手机号已存在"));
		// An entry without a phone is not saved, and the error names its company.
		call(DIS + "saveUserDistributorByPlat.json", "userinfoJosn", "[{\"userinfoCompname\":\"d" + p3 + "\"}]")
				.andExpect(error("【d" + p3 + "】保存失败"));
		// Querying with a comma list of two phones finds the two members saved by the first batch.
		assertEquals(2, codes(call(DIS + "queryUserDistributorPageByQuy.json", "userinfoPhone", p1 + "," + p2)).size());
		// p3 appeared only in a rejected batch, so the register check still passes for it.
		call(DIS + "checkJudgeRegister.json", "userPhone", p3).andExpect(ok());
	}

	@Test
	void ds05QueryDistributorLists() throws Exception {
		String parent = signInPlatform();
		// a, b and pending hang under the signed-in platform code and other does not; pending
		// comes through the quality endpoint, so it awaits audit.
		String a = add(DIS + "saveUserDistributorByBus.json", "userinfoParentCode", parent);
		String b = add(DIS + "saveUserDistributorByBus.json", "userinfoParentCode", parent);
		String other = add(DIS + "saveUserDistributorByBus.json");
		String pending = add(DIS + "saveUserDistributorByQuality.json", "userinfoParentCode", parent);
		// The Bus list answers only members under the signed-in member, in creation order, the
		// pending one included.
		assertEquals(List.of(a, b, pending), codes(call(DIS + "queryUserDistributorPageByBus.json")));
		// The Plat list filters by a comma list of codes.
		assertEquals(List.of(b, pending), codes(call(DIS + "queryUserDistributorPageByPlat.json", "userinfoCode", b + "," + pending)));
		List<String> all = codes(call(DIS + "queryUserDistributorPageByQuy.json"));
		assertTrue(all.containsAll(List.of(a, b, other, pending)));
		// The Apple list must not show the member still awaiting audit.
		assertFalse(codes(call(DIS + "queryUserDistributorPageByApple.json")).contains(pending));
		// The jsonPath on the second row checks that it carries b's stored company name, read back
		// through info.
		assertEquals(List.of(a, b, pending), codes(call(DIS + "queryStoreBySimpleObjPage.json", "userinfoParentCode", parent, "userinfoQuality",
				"dis").andExpect(jsonPath("$.list[1].userinfoCompname").value((String) read(info(b), "$.userinfoCompname")))));
	}

	@Test
	void ds06ViewUpdateDeleteDistributor() throws Exception {
		String a = add(DIS + "saveUserDistributorByBus.json"), b = add(DIS + "saveUserDistributorByBus.json");
		call(DIS + "getUser.json", "userinfoId", "" + idOf(a)).andExpect(jsonPath("$.userinfoCode").value(a));
		// a is updated by id while b is updated by code, so both keys are accepted.
		call(DIS + "updateUserinfo.json", "userinfojson", "{\"userinfoId\":" + idOf(a) + ",\"userinfoCompname\":\"new " + a + "\"}")
				.andExpect(ok());
		call(DIS + "updateUserinfo.json", "userinfojson", "{\"userinfoCode\":\"" + b + "\",\"userinfoTel\":\"021-5\"}").andExpect(ok());
		call(DIS + "getStoreBySimpleObjPage.json", "userinfoCode", a).andExpect(jsonPath("$.userinfoCompname").value("new " + a));
		info(b).andExpect(jsonPath("$.userinfoTel").value("021-5"));
		int id = idOf(b);
		call(DIS + "deleteUser.json", "userinfoId", "" + id).andExpect(ok());
		// Once deleted, getUser answers an empty body rather than an error.
		call(DIS + "getUser.json", "userinfoId", "" + id).andExpect(content().string(""));
		// Without a userinfoId the delete fails with a null message.
		call(DIS + "deleteUser.json").andExpect(error("null"));
	}

	@Test
	void ds07EnableDisableDistributor() throws Exception {
		enableDisable(DIS + "saveUserDistributorByBus.json");
	}

	@Test
	void ds08AuthorizationLetters() throws Exception {
		authorizationLetters(DIS + "saveUserDistributorByBus.json");
	}

	@Test
	void ds09DistributorChannels() throws Exception {
		channelSettings(DIS + "saveUserDistributorByBus.json");
	}

	@Test
	void ds10AssignDistributorToUser() throws Exception {
		assignsToUser(DIS + "saveUserDistributorByQuality.json", "updateUserinfoByDistributorToUser.json", "queryUserDistributorPageByBus.json");
	}
}
