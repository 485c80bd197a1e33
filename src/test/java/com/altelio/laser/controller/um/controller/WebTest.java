package com.altelio.laser.controller.um.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.altelio.laser.controller.springmvc.WebConfig;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.jayway.jsonpath.JsonPath;

/** Calls the endpoints as the front end does, over the Spring configuration the web application starts with. */
@SpringJUnitWebConfig(WebConfig.class)
abstract class WebTest {

	private static final AtomicLong PHONES = new AtomicLong();

	@Autowired
	private WebApplicationContext context;

	protected MockMvc mvc;

	protected MockHttpSession session = new MockHttpSession();

	@BeforeEach
	void setUpMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	/** Posts the form fields given as name, value, … and expects an answer. */
	protected ResultActions call(String url, String... namesAndValues) throws Exception {
		MockHttpServletRequestBuilder request = post(url).session(session);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			request.param(namesAndValues[i], namesAndValues[i + 1]);
		}
		return mvc.perform(request).andExpect(status().isOk());
	}

	/** A phone number no other test uses. */
	protected static String newPhone() {
		return String.valueOf(13900000000L + PHONES.incrementAndGet());
	}

	/** Has the sign-in stand-in send a code to the phone or e-mail, and answers it. */
	protected String sendCode(String account) throws Exception {
		return read(call("/web/standin/sendCode.json", "account", account), "$.dataObj");
	}

	/** Signs this test's session in as the stored user with the phone. */
	protected void signIn(String userPhone) throws Exception {
		call("/web/standin/signIn.json", "userPhone", userPhone).andExpect(jsonPath("$.sysRecode").value("success"));
	}

	/** Registers a company member with its login user through CO01 and answers the member's code. */
	protected String openCompany(String userPhone) throws Exception {
		String params = "{\"userName\":\"u" + userPhone + "\",\"userPhone\":\"" + userPhone
				+ "\",\"userinfoCompname\":\"company " + userPhone + "\"}";
		return read(call("/web/um/company/saveUserCompany.json", "params", params, "code", sendCode(userPhone)),
				"$.dataObj");
	}

	/** A distribution channel of the tenant with the code, put in through the dis service's back office stand-in. */
	protected void channel(String code) throws Exception {
		call("/web/standin/save.json", "apiCode", "dis.channel.saveChannel", "channelCode", code, "channelSort", "0",
				"channelType", "2", "tenantCode", "2020000001");
	}

	/** The JSON object of the name/value pairs. */
	protected static String json(Object... namesAndValues) {
		Map<Object, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			map.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return JsonUtil.buildNormalBinder().toJson(map);
	}

	/** The value at a JSON path of the answer. */
	protected <T> T read(ResultActions answer, String path) throws Exception {
		return JsonPath.read(answer.andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8), path);
	}
}
