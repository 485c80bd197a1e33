package com.altelio.laser.controller.um.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** Helpers of the store, supplier and service-provider tests: member JSON, the platform sign-in and the audit. */
abstract class MemberWebTest extends WebTest {

	/** Posts and answers the dataObj. */
	protected <T> T data(String url, String... namesAndValues) throws Exception {
		return read(call(url, namesAndValues), "$.dataObj");
	}

	/** The JSON of a member with a new phone and a company name of its own. */
	protected static String member(Object... more) {
		String phone = newPhone();
		Object[] pairs = new Object[more.length + 4];
		System.arraycopy(new Object[] { "userPhone", phone, "userinfoCompname", "会员" + phone }, 0, pairs, 0, 4);
		System.arraycopy(more, 0, pairs, 4, more.length);
		return json(pairs);
	}

	/** Signs in as a new platform member and answers its code. */
	protected String signInPlatform() throws Exception {
		String phone = newPhone();
		String code = data("/web/um/userStore/saveUserStore.json", "userPhone", phone, "userinfoCompname", "平台" + phone,
				"userType", "0");
		signIn(phone);
		return code;
	}

	/** The member's id. */
	protected int idOf(String userinfoCode) throws Exception {
		return read(call("/web/um/userSer/queryUserinfoPageForService.json", "userinfoCode", userinfoCode),
				"$.list[0].userinfoId");
	}

	/** The platform passes (or fails) the member's application waiting in the audit queue. */
	protected void audit(String queue, String userinfoCode, boolean pass) throws Exception {
		int id = read(call("/web/um/userBase/" + queue, "userinfoCode", userinfoCode), "$.list[0].userinfoapplyId");
		call("/web/um/userservice/updateUserinfoapplyState" + (pass ? "" : "Fail") + ".json", "userinfoapplyId", "" + id)
				.andExpect(jsonPath("$.sysRecode").value("success"));
	}
}
