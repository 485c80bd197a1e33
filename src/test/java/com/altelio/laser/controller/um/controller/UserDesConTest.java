package com.altelio.laser.controller.um.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class UserDesConTest extends WebTest {

	private static final String URL = "/web/um/userDesCon/";

	@Test
	void de01BecomeDesignerByRegisteringOrApplying() throws Exception {
		String phone = newPhone();
		String registered = read(call(URL + "saveUserDesByQuality.json", "userinfoJson",
				"{\"userPhone\":\"" + phone + "\",\"userinfoCompname\":\"studio " + phone + "\"}"), "$.dataObj");
		call("/web/um/userOpbus/checkUserApply.json", "userinfoCode", registered, "qualityCode", "designer")
				.andExpect(jsonPath("$.dataObj.dataState").value(0)).andExpect(jsonPath("$.dataObj.userinfoPhone").value(phone));

		String member = openCompany(newPhone());
		call(URL + "saveDesUserinfoapply.json", "paramStr", "{\"userinfoCode\":\"" + member + "\"}")
				.andExpect(jsonPath("$.sysRecode").value("success"));
		call("/web/um/userOpbus/checkUserApply.json", "userinfoCode", member, "qualityCode", "designer")
				.andExpect(jsonPath("$.dataObj.userinfoapplyType").value(0));
		call(URL + "saveDesUserinfoapply.json", "paramStr", "{}").andExpect(jsonPath("$.msg").value("null"));
	}
}
