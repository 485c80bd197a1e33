/*
 * Submits a professional-talent application for a newly opened company, first without and then
 * with a sign-in, and reads it back through the userOpbus check endpoint under quality "profess".
 */
package com.altelio.laser.controller.um.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class UserProfessConTest extends WebTest {

	private static final String URL = "/web/um/userProfess/saveBuyUserinfoapply.json";

	@Test
	void pf01SubmitProfessionalTalentApplication() throws Exception {
		String phone = newPhone();
		String member = openCompany(phone);
		String apply = "{\"userinfoCode\":\"" + member + "\",\"dataState\":3}";
		// The company is opened but not yet signed in, so the session error is expected.
		call(URL, "paramStr", apply).andExpect(error("userSession is null"));
		signIn(phone);
		call(URL, "paramStr", apply).andExpect(ok());
		// The submitted dataState 3 is not what is stored: the test expects state 0 and
		// userinfoType 1.
		call("/web/um/userOpbus/checkUserApply.json", "userinfoCode", member, "qualityCode", "profess")
				.andExpect(jsonPath("$.dataObj.dataState").value(0)).andExpect(jsonPath("$.dataObj.userinfoType").value(1));
		call(URL, "paramStr", "").andExpect(error("paramStr is null"));
	}
}
