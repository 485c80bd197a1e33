package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;

class UserOpbusConTest extends WebTest {

	private static final String URL = "/web/um/userOpbus/";

	/** A signed-in member's enterprise certification with its service category; answers the application's code. */
	private String certify(String member) throws Exception {
		String apply = "{\"userinfoCode\":\"" + member + "\",\"umUserinfoapplyQuaList\":["
				+ "{\"userinfoapplyQuaKey\":\"uqualityName\",\"userinfoapplyQuaVaule\":\"design\"},"
				+ "{\"userinfoapplyQuaKey\":\"uqualityCode\",\"userinfoapplyQuaVaule\":\"q" + member + "\"}]}";
		return read(call(URL + "saveBuyUserinfoapply.json", "paramStr", apply), "$.dataObj");
	}

	private String signedInMember() throws Exception {
		String phone = newPhone();
		String member = openCompany(phone);
		signIn(phone);
		return member;
	}

	@Test
	void ob01SubmitAndModifyEnterpriseCertification() throws Exception {
		String member = signedInMember();
		String first = certify(member);
		call(URL + "updateUserinfoapply.json", "paramStr",
				"{\"userinfoCode\":\"" + member + "\",\"qualityCode\":\"opbus\",\"userinfoapplyRemark\":\"new address\"}")
				.andExpect(jsonPath("$.sysRecode").value("success"));
		call(URL + "getUserinfoapplyByCode.json", "userinfoapplyCode", first)
				.andExpect(jsonPath("$.dataObj.userinfoapplyType").value(0));
		call(URL + "checkUserApply.json", "userinfoCode", member, "qualityCode", "opbus")
				.andExpect(jsonPath("$.dataObj.userinfoapplyType").value(2))
				.andExpect(jsonPath("$.dataObj.userinfoapplyRemark").value("new address"));

		session.invalidate();
		session = new org.springframework.mock.web.MockHttpSession();
		call(URL + "saveBuyUserinfoapply.json", "paramStr", "{\"userinfoCode\":\"" + member + "\"}")
				.andExpect(jsonPath("$.msg").value("userSession is null"));
		call(URL + "saveBuyUserinfoapply.json", "paramStr", "{}").andExpect(jsonPath("$.msg").value("param is null"));
	}

	@Test
	void ob02CheckCertificationAndViewRecord() throws Exception {
		String member = signedInMember();
		call(URL + "checkUserApply.json", "userinfoCode", member, "qualityCode", "opbus")
				.andExpect(jsonPath("$.sysRecode").value("error"));
		String code = certify(member);
		call(URL + "checkUserApply.json", "userinfoCode", member, "qualityCode", "opbus")
				.andExpect(jsonPath("$.dataObj.userinfoapplyCode").value(code));
		call(URL + "getUserinfoapplyByCode.json", "userinfoapplyCode", code)
				.andExpect(jsonPath("$.dataObj.userinfoCode").value(member))
				.andExpect(jsonPath("$.dataObj.umUserinfoapplyQuaList.length()").value(2));
		call(URL + "getUserinfoapplyByCode.json").andExpect(jsonPath("$.msg").value("userinfoapplyCode is null"));
	}

	@Test
	void ob03AuditEnterpriseApplications() throws Exception {
		String passed = signedInMember();
		String passedApply = certify(passed);
		String failed = signedInMember();
		String failedApply = certify(failed);
		List<String> waiting = read(call(URL + "queryUserinfoapplyPage.json", "dataState", "0", "qualityCode", "opbus"),
				"$.list[*].userinfoapplyCode");
		assertTrue(waiting.containsAll(List.of(passedApply, failedApply)));

		audit(passedApply, 1);
		audit(failedApply, 2);
		call(URL + "getUserinfoapplyByCode.json", "userinfoapplyCode", passedApply)
				.andExpect(jsonPath("$.dataObj.dataState").value(1));
		List<String> refused = read(call(URL + "queryUserinfoapplyPage.json", "dataState", "2"), "$.list[*].userinfoapplyCode");
		assertTrue(refused.contains(failedApply));
		call(URL + "updateUserinfoapplyState.json", "dataState", "1").andExpect(jsonPath("$.msg").value("userinfoapplyId is null"));
	}

	private void audit(String applyCode, int dataState) throws Exception {
		int id = read(call(URL + "getUserinfoapplyByCode.json", "userinfoapplyCode", applyCode), "$.dataObj.userinfoapplyId");
		call(URL + "updateUserinfoapplyState.json", "userinfoapplyId", "" + id, "dataState", "" + dataState,
				"oldDataState", "0", "memo", "audited").andExpect(jsonPath("$.sysRecode").value("success"));
	}

	@Test
	void ob04BrowseCertifiedEnterprisesAndCategories() throws Exception {
		String member = signedInMember();
		audit(certify(member), 1);
		List<String> certified = read(call(URL + "queryOpbusUserinfoapplyPage.json", "quality", "opbus"), "$.list[*].userinfoCode");
		assertTrue(certified.contains(member));
		List<String> names = read(call(URL + "queryOpbusUserinfoapplyUqualityPage.json", "userinfoCode", member),
				"$.dataObj[*].uqualityName");
		assertEquals("design", names.get(0));
		call(URL + "queryOpbusUserinfoapplyUqualityPage.json", "userinfoCode", "none").andExpect(jsonPath("$.msg").value("用户不存在"));
	}
}
