package com.altelio.laser.controller.um.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class UserProConTest extends WebTest {

	private static final String URL = "/web/um/userProCon/";

	@Test
	void pr01BecomeProducerByRegisteringOrApplying() throws Exception {
		String phone = newPhone();
		String registered = read(call(URL + "saveUserProByQuality.json", "userinfoJson",
				"{\"userPhone\":\"" + phone + "\",\"userinfoCompname\":\"studio " + phone + "\"}"), "$.dataObj");
		call("/web/um/userOpbus/checkUserApply.json", "userinfoCode", registered, "qualityCode", "producer")
				.andExpect(jsonPath("$.dataObj.dataState").value(0)).andExpect(jsonPath("$.dataObj.userinfoPhone").value(phone));

		String member = openCompany(newPhone());
		call(URL + "saveProUserinfoapply.json", "paramStr", "{\"userinfoCode\":\"" + member + "\"}")
				.andExpect(jsonPath("$.sysRecode").value("success"));
		call("/web/um/userOpbus/checkUserApply.json", "userinfoCode", member, "qualityCode", "producer")
				.andExpect(jsonPath("$.dataObj.userinfoapplyType").value(0));
		call(URL + "saveProUserinfoapply.json", "paramStr", "{}").andExpect(jsonPath("$.msg").value("null"));
	}
}
