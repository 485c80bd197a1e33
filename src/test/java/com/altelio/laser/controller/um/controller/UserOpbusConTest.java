/*
 * Tests the enterprise certification endpoints under /web/um/userOpbus, in which a signed-in
 * company submits an application that carries a service category, then modifies, checks, audits
 * and lists it. Each test signs in a new company through the base class and then calls certify,
 * which depends on that session, to get the application code that later requests look up. The
 * audit test moves applications out of state 0 by id and filters the paged lists by state. Most
 * tests end by checking the error answered when the session or a required parameter is missing.
 */
package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class UserOpbusConTest extends WebTest {

	private static final String URL = "/web/um/userOpbus/";

	/** A signed-in member's enterprise certification with its service category; answers the application's code. */
	private String certify(String member) throws Exception {
		// The application sends two qualification entries, the category name "design" and a
		// category code made of "q" plus the member code, so ob04 can expect exactly that name and
		// code for this member.
		String apply = "{\"userinfoCode\":\"" + member + "\",\"umUserinfoapplyQuaList\":["
				+ "{\"userinfoapplyQuaKey\":\"uqualityName\",\"userinfoapplyQuaVaule\":\"design\"},"
				+ "{\"userinfoapplyQuaKey\":\"uqualityCode\",\"userinfoapplyQuaVaule\":\"q" + member + "\"}]}";
		// The new application's code is taken from dataObj of the save response.
		return read(call(URL + "saveBuyUserinfoapply.json", "paramStr", apply), "$.dataObj");
	}

	@Test
	void ob01SubmitAndModifyEnterpriseCertification() throws Exception {
		String member = signInCompany();
		String first = certify(member);
		call(URL + "updateUserinfoapply.json", "paramStr",
				"{\"userinfoCode\":\"" + member + "\",\"qualityCode\":\"opbus\",\"userinfoapplyRemark\":\"new address\"}")
				.andExpect(ok());
		// The test expects the application fetched by its code to keep type 0, while the check for
		// the same member and quality "opbus" reports type 2 with the updated remark.
		call(URL + "getUserinfoapplyByCode.json", "userinfoapplyCode", first)
				.andExpect(jsonPath("$.dataObj.userinfoapplyType").value(0));
		call(URL + "checkUserApply.json", "userinfoCode", member, "qualityCode", "opbus")
				.andExpect(jsonPath("$.dataObj.userinfoapplyType").value(2))
				.andExpect(jsonPath("$.dataObj.userinfoapplyRemark").value("new address"));

		// A new empty session drops the sign-in. Because the following "{}" save, still without a
		// session, expects the parameter error and not the session error, parameters are checked
		// before the session.
		session = new MockHttpSession();
		call(URL + "saveBuyUserinfoapply.json", "paramStr", "{\"userinfoCode\":\"" + member + "\"}")
				.andExpect(error("userSession is null"));
		call(URL + "saveBuyUserinfoapply.json", "paramStr", "{}").andExpect(error("param is null"));
	}

	@Test
	void ob02CheckCertificationAndViewRecord() throws Exception {
		String member = signInCompany();
		// No application exists yet for this member, so the check must fail.
		call(URL + "checkUserApply.json", "userinfoCode", member, "qualityCode", "opbus")
				.andExpect(error());
		String code = certify(member);
		call(URL + "checkUserApply.json", "userinfoCode", member, "qualityCode", "opbus")
				.andExpect(jsonPath("$.dataObj.userinfoapplyCode").value(code));
		call(URL + "getUserinfoapplyByCode.json", "userinfoapplyCode", code)
				.andExpect(jsonPath("$.dataObj.userinfoCode").value(member))
				.andExpect(jsonPath("$.dataObj.umUserinfoapplyQuaList.length()").value(2));
		call(URL + "getUserinfoapplyByCode.json").andExpect(error("userinfoapplyCode is null"));
	}

	@Test
	void ob03AuditEnterpriseApplications() throws Exception {
		String passed = signInCompany();
		String passedApply = certify(passed);
		String failed = signInCompany();
		String failedApply = certify(failed);
		// State 0 selects waiting applications. containsAll is used because other waiting
		// applications may already be stored.
		List<String> waiting = read(call(URL + "queryUserinfoapplyPage.json", "dataState", "0", "qualityCode", "opbus"),
				"$.list[*].userinfoapplyCode");
		assertTrue(waiting.containsAll(List.of(passedApply, failedApply)));

		// Each pair is an application code and its target state, 1 to pass and 2 to refuse. Both
		// move from oldDataState 0, and the id is looked up by code.
		for (String[] apply : new String[][] { { passedApply, "1" }, { failedApply, "2" } }) {
			call(URL + "updateUserinfoapplyState.json", "userinfoapplyId", applyId("userinfoapplyCode", apply[0]), "dataState", apply[1],
					"oldDataState", "0", "memo", "audited").andExpect(ok());
		}
		call(URL + "getUserinfoapplyByCode.json", "userinfoapplyCode", passedApply)
				.andExpect(jsonPath("$.dataObj.dataState").value(1));
		List<String> refused = read(call(URL + "queryUserinfoapplyPage.json", "dataState", "2"), "$.list[*].userinfoapplyCode");
		assertTrue(refused.contains(failedApply));
		// Leaving out userinfoapplyId must fail even when a target state is given.
		call(URL + "updateUserinfoapplyState.json", "dataState", "1").andExpect(error("userinfoapplyId is null"));
	}

	@Test
	void ob04BrowseCertifiedEnterprisesAndCategories() throws Exception {
		String member = signInCompany();
		// The application is audited with true before the certified list is read.
		audit(applyId("userinfoapplyCode", certify(member)), true, "ok");
		List<String> certified = read(call(URL + "queryOpbusUserinfoapplyPage.json", "quality", "opbus"), "$.list[*].userinfoCode");
		assertTrue(certified.contains(member));
		List<String> names = read(call(URL + "queryOpbusUserinfoapplyUqualityPage.json", "userinfoCode", member),
				"$.dataObj[*].uqualityName");
		// Exactly one name is expected, the single uqualityName that certify sent.
		assertEquals(List.of("design"), names);
		call(URL + "queryOpbusUserinfoapplyUqualityPage.json", "userinfoCode", member).andExpect(jsonPath("$.dataObj[0].uqualityCode").value("q" + member));
		// An unknown member code yields the expected error message.
		call(URL + "queryOpbusUserinfoapplyUqualityPage.json", "userinfoCode", "none").andExpect(error("用户不存在"));
	}
}
