/*
 * Checks company registration with an SMS code. A wrong code is refused, and a right code creates
 * a member whose company application waits in state 0. Reusing the phone or the company name, or
 * leaving out the params, is refused with its own message.
 */
package com.altelio.laser.controller.um.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class UserCompanyConTest extends WebTest {

	private static final String URL = "/web/um/company/saveUserCompany.json";

	@Test
	void co01RegisterCompanyWithSmsCode() throws Exception {
		String phone = newPhone();
		String params = "{\"userName\":\"u" + phone + "\",\"userPhone\":\"" + phone + "\",\"userinfoCompname\":\"Acme " + phone + "\"}";
		// "000000" is expected not to match; the code actually sent to the phone is used next.
		call(URL, "params", params, "code", "000000").andExpect(error("验证码输入错误"));
		String member = read(call(URL, "params", params, "code", sendCode(phone)), "$.dataObj");

		signIn(phone);
		// The new member's company application must be pending (state 0) and carry the submitted
		// company name.
		call("/web/um/userOpbus/checkUserApply.json", "userinfoCode", member, "qualityCode", "company")
				.andExpect(jsonPath("$.dataObj.dataState").value(0))
				.andExpect(jsonPath("$.dataObj.userinfoCompname").value("Acme " + phone));
		// A fresh code for the same phone is still refused, because the phone is already
		// registered.
		call(URL, "params", params, "code", sendCode(phone)).andExpect(error("手机号已注册"));

		String other = newPhone();
		// A new phone with the old company name fails on the name alone, so name uniqueness is
		// checked apart from the phone.
		call(URL, "params", "{\"userPhone\":\"" + other + "\",\"userinfoCompname\":\"Acme " + phone + "\"}", "code", sendCode(other))
				.andExpect(error("公司名称重复"));
		// Without params, the call fails with the empty-parameter message.
		call(URL, "code", "1").andExpect(error("参数为空"));
	}
}
