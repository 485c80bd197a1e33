package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.ServletException;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.altelio.laser.controller.springmvc.WebConfig;
import com.jayway.jsonpath.JsonPath;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

import standin.ApiStore;

/**
 * Calls the endpoints as the front end does, over the Spring configuration the web application starts with:
 * members made, found, signed in as and audited through the endpoints, the records of other services put in
 * through the back-office stand-in, and the exports read back.
 */
@SpringJUnitWebConfig(WebConfig.class)
abstract class WebTest {

	/**
	 * Each path ends with a slash, so an endpoint's file name is appended straight after it.
	 */
	static final String DIS = "/web/um/userDistributorCon/", RET = "/web/um/userRetailerCon/", GRP = "/web/um/userGroupCon/";

	static final String TENANT = "2020000001";

	/**
	 * Static, so every test class in the same JVM shares this counter and no two tests get the
	 * same phone.
	 */
	private static final AtomicLong PHONES = new AtomicLong();

	@Autowired
	protected WebApplicationContext context;

	protected MockMvc mvc;

	/**
	 * JUnit Jupiter makes a new instance for each test method by default, so each test starts with
	 * a fresh, signed-out session. Every request in one test carries this session, which is how a
	 * sign-in applies to the calls after it.
	 */
	protected MockHttpSession session = new MockHttpSession();

	@BeforeEach
	void setUpMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	/** Posts the form fields given as name, value, … and expects an answer. */
	protected ResultActions call(String url, String... namesAndValues) throws Exception {
		// A refusal by the controller also answers 200, with sysRecode "error". Callers check that
		// through the JSON matchers, never through the status.
		return mvc.perform(request(url, namesAndValues)).andExpect(status().isOk());
	}

	private MockHttpServletRequestBuilder request(String url, String... namesAndValues) {
		MockHttpServletRequestBuilder request = post(url).session(session);
		// The arguments must come in pairs: a name without a value throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			request.param(namesAndValues[i], namesAndValues[i + 1]);
		}
		return request;
	}

	/** Posts and answers the dataObj. */
	protected <T> T data(String url, String... namesAndValues) throws Exception {
		return read(call(url, namesAndValues), "$.dataObj");
	}

	/** The value at a JSON path of the answer. */
	protected <T> T read(ResultActions answer, String path) throws Exception {
		// The body is decoded as UTF-8 whatever the response declares, so the Chinese messages
		// compare equal.
		return JsonPath.read(answer.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), path);
	}

	static ResultMatcher ok() {
		return jsonPath("$.sysRecode").value("success");
	}

	static ResultMatcher error(String msg) {
		return jsonPath("$.msg").value(msg);
	}

	/** The controller's error answer, whatever its message. */
	static ResultMatcher error() {
		return jsonPath("$.sysRecode").value("error");
	}

	/** A phone number no other test uses. */
	protected static String newPhone() {
		// The first call answers 13900000001, the second 13900000002.
		return String.valueOf(13900000000L + PHONES.incrementAndGet());
	}

	/** The JSON object of the name/value pairs; a list or map value is nested. */
	protected static String json(Object... namesAndValues) {
		// The JSON keeps the fields in the order given. A name given twice keeps its first
		// position but takes the last value.
		Map<Object, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			map.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return JsonUtil.buildNormalBinder().toJson(map);
	}

	/** The JSON of a member with a new phone and a company name of its own, and the pairs given. */
	protected static String member(Object... more) {
		String phone = newPhone();
		// The defaults fill the first four slots and the rest are nulls until the copy below. A
		// name in more that repeats userPhone or userinfoCompname overrides the default, because
		// it is put into the map later.
		Object[] pairs = Arrays.copyOf(new Object[] { "userPhone", phone, "userinfoCompname", "会员" + phone }, more.length + 4);
		System.arraycopy(more, 0, pairs, 4, more.length);
		return json(pairs);
	}

	/** A new member (see {@link #member}) posted as userinfoJosn to the url; answers its code. */
	protected String add(String url, Object... more) throws Exception {
		// The registration must succeed before its dataObj is taken as the code.
		return read(call(url, "userinfoJosn", member(more)).andExpect(ok()), "$.dataObj");
	}

	/** Has the sign-in stand-in send a code to the phone or e-mail, and answers it. */
	protected String sendCode(String account) throws Exception {
		return data("/web/standin/sendCode.json", "account", account);
	}

	/** Signs this test's session in as the stored user with the phone. */
	protected void signIn(String userPhone) throws Exception {
		call("/web/standin/signIn.json", "userPhone", userPhone).andExpect(ok());
	}

	/** Registers a company member with its login user through CO01 and answers the member's code. */
	protected String openCompany(String userPhone) throws Exception {
		// Java evaluates the arguments before the post, so the code is sent to the phone before
		// the registration that needs it.
		return data("/web/um/company/saveUserCompany.json", "params",
				json("userName", "u" + userPhone, "userPhone", userPhone, "userinfoCompname", "company " + userPhone), "code",
				sendCode(userPhone));
	}

	/** Signs in as a new company member and answers its code. */
	protected String signInCompany() throws Exception {
		String phone = newPhone();
		// The user must be stored first; signing in before registering would find no one.
		String code = openCompany(phone);
		signIn(phone);
		return code;
	}

	/** Signs in as a new platform member and answers its code. */
	protected String signInPlatform() throws Exception {
		String phone = newPhone();
		String code = data("/web/um/userStore/saveUserStore.json", "userPhone", phone, "userinfoCompname", "平台" + phone,
				"userType", "0");
		signIn(phone);
		return code;
	}

	/** Signs in as the user of the member's phone; answers the phone. */
	protected String signInAs(String userinfoCode) throws Exception {
		String phone = read(info(userinfoCode), "$.userinfoPhone");
		signIn(phone);
		return phone;
	}

	/** The payment host pays the amount into the member's account of the type, in the fund of the type. */
	protected void pay(String memberCode, String faccountType, String fundType, String amount) throws Exception {
		call("/web/standin/pay.json", "memberCode", memberCode, "faccountType", faccountType, "fundType", fundType, "amount", amount)
				.andExpect(ok());
	}

	/** The member with the code, as stored. */
	protected ResultActions info(String userinfoCode) throws Exception {
		return call("/web/um/userservice/getUserinfoByInfoCode.json", "userinfoCode", userinfoCode);
	}

	protected int idOf(String userinfoCode) throws Exception {
		return read(info(userinfoCode), "$.userinfoId");
	}

	protected List<String> codes(ResultActions answer) throws Exception {
		return read(answer, "$.list[*].userinfoCode");
	}

	/** The ids of the applications of the values given (userinfoCode, qualityCode, userinfoapplyCode, …). */
	protected List<Integer> applyIds(String... namesAndValues) throws Exception {
		return read(call("/web/um/userservice/queryUserinfoapplyPage.json", namesAndValues), "$.list[*].userinfoapplyId");
	}

	/** The id, as sent, of the first application of the values given. */
	protected String applyId(String... namesAndValues) throws Exception {
		// Throws IndexOutOfBoundsException when nothing matches. The empty string turns the
		// Integer id into the form value.
		return "" + applyIds(namesAndValues).get(0);
	}

	/** The signed-in user passes (or fails) the application, as the platform's audit page does. */
	protected void audit(String userinfoapplyId, boolean pass, String memo) throws Exception {
		// pass posts to updateUserinfoapplyState.json, a failure to
		// updateUserinfoapplyStateFail.json.
		call("/web/um/userservice/updateUserinfoapplyState" + (pass ? "" : "Fail") + ".json", "userinfoapplyId", userinfoapplyId,
				"memo", memo).andExpect(ok());
	}

	/** A distribution channel of the tenant with the code, put in through the dis service's back office stand-in. */
	protected void channel(String code) throws Exception {
		record("dis.channel.saveChannel", "channelCode", code, "channelSort", "0", "channelType", "2", "tenantCode", TENANT);
	}

	/** A record that only another service's back office makes, put in through its stand-in; answers its code. */
	protected String record(String apiCode, Object... fields) throws Exception {
		return data("/web/standin/save.json", "apiCode", apiCode, "bean", json(fields));
	}

	/** Calls the back-end stand-in itself, for what no endpoint here does or shows (a state the service moves). */
	protected static <T> T backEnd(String apiCode, String path, Map<String, Object> params) {
		// ApiStore gets a mutable copy, so the caller may pass an immutable map such as Map.of,
		// and the caller's map is left as it is.
		return JsonPath.read(ApiStore.invoke(apiCode, new HashMap<>(params)), path);
	}

	/** The controller's path of an endpoint's url. */
	private static String pathOf(String url) {
		// "/web/um/userRetailerCon/saveUserStore.json" gives "/web/um/userRetailerCon/". A url
		// without a slash gives "".
		return url.substring(0, url.lastIndexOf('/') + 1);
	}

	/** The first sheet of the workbook the answer downloads. */
	protected HSSFSheet sheet(ResultActions answer) throws Exception {
		// HSSF reads only the binary .xls format. An .xlsx download would fail here.
		return new HSSFWorkbook(new ByteArrayInputStream(answer.andReturn().getResponse().getContentAsByteArray())).getSheetAt(0);
	}

	/** The first sheet of the workbook that the handler sends before it fails: the client keeps it, as with Jetty. */
	protected HSSFSheet sentSheet(String url, String... namesAndValues) throws Exception {
		// Only ServletException is swallowed, so perform returns the response with the bytes
		// already written. Other exceptions still fail the test, and no status is checked.
		MockMvc sending = MockMvcBuilders.webAppContextSetup(context).addFilter((request, response, chain) -> {
			try {
				chain.doFilter(request, response);
			} catch (ServletException e) {
				// the handler failed after it sent the workbook
			}
		}).build();
		return sheet(sending.perform(request(url, namesAndValues)));
	}

	/** The cells of a row as shown, or of its given columns. */
	protected static List<String> row(HSSFSheet sheet, int index, int... columns) {
		List<String> cells = new ArrayList<>();
		// A missing row throws NullPointerException. Iteration skips cells that were never
		// created, so after a gap the list index is no longer the column index.
		for (Cell cell : sheet.getRow(index)) {
			// The value is taken as the sheet shows it, formatted numbers included, not the raw
			// cell value.
			cells.add(new DataFormatter().formatCellValue(cell));
		}
		List<String> picked = new ArrayList<>();
		for (int column : columns) {
			// The columns index into the cells collected above, not into the sheet's own columns.
			picked.add(cells.get(column));
		}
		return columns.length == 0 ? cells : picked;
	}

	/** The cell of the row under the column headed with the key. */
	protected static String cell(HSSFSheet sheet, int index, String key) {
		// Row 0 is taken as the header. A key that is not there gives indexOf -1, and get(-1)
		// throws.
		return row(sheet, index).get(row(sheet, 0).indexOf(key));
	}

	/**
	 * Two members registered through the controller's endpoint wait for audit, each with an application for
	 * the quality; the controller's check refuses a taken company name or phone, and so does the registration.
	 */
	protected void registersForAudit(String url, String quality) throws Exception {
		String phone = newPhone(), path = pathOf(url);
		// a is posted with known fields so its name and phone can be reused by the duplicate
		// checks below.
		String a = data(url, "userinfoJosn", json("userPhone", phone, "userinfoCompname", "d" + phone)), b = add(url);
		for (String code : List.of(a, b)) {
			// Both members must be in data state 1, which is the waiting state this test expects.
			info(code).andExpect(jsonPath("$.dataState").value(1));
		}
		// Comma-joined codes query both members at once.
		assertEquals(2, applyIds("qualityCode", quality, "userinfoCode", a + "," + b).size());
		call(path + "checkJudgeRegister.json", "userinfoCompname", "d" + phone).andExpect(error("公司名称重复"));
		call(path + "checkJudgeRegister.json", "userPhone", phone).andExpect(error("手机号已注册"));
		// A fresh name and phone together must pass the check.
		call(path + "checkJudgeRegister.json", "userinfoCompname", "d" + newPhone(), "userPhone", newPhone()).andExpect(ok());
		// The registration itself refuses the taken phone, even without a company name.
		call(url, "userinfoJosn", json("userPhone", phone)).andExpect(error("手机号已注册"));
	}

	/**
	 * The channel settings of two members added through the controller's endpoint: each saves its own for the
	 * tenant, read with the defaults of a channel without settings and without the values of the channel before
	 * it, their times updated in a batch; a member that becomes a store is listed with the stores of the channels.
	 */
	protected void channelSettings(String url) throws Exception {
		// The channel codes carry a's code, so they are new in every run.
		String a = add(url), b = add(url), path = pathOf(url);
		channel("c1" + a);
		channel("c2" + a);
		channel("c3" + a);
		StringBuilder settings = new StringBuilder();
		// Five keys for a on c1, plus one setting for b on c2, make the 6 saved below.
		for (String key : List.of("checkBusiness", "packingFee", "transportFree", "channelOpenTime", "channelCloseTime")) {
			settings.append(',').append(json("userinfoCode", a, "channelCode", "c1" + a, "userinfoChannelKey", key,
					"userinfoChannelVaule", key + "1"));
		}
		settings.append(',').append(json("userinfoCode", b, "channelCode", "c2" + a, "userinfoChannelKey", "channelOpenTime",
				"userinfoChannelVaule", "8"));
		signInAs(a);
		// a, signed in, saves all six settings, b's among them.
		call(path + "saveUserStoreChannel.json", "paramStr", "[" + settings.substring(1) + "]").andExpect(jsonPath("$.dataObj").value(6));
		signInAs(b);
		// b, signed in as itself, saves one setting and gets a count of 1.
		call(path + "saveUserStoreChannel.json", "paramStr", "[" + json("userinfoCode", b, "channelCode", "c2" + a,
				"userinfoChannelKey", "channelOpenTime", "userinfoChannelVaule", "9") + "]").andExpect(jsonPath("$.dataObj").value(1));
		ResultActions channels = call(path + "queryStoreChannelPage.json", "tenantCode", TENANT, "userinfoCode", a);
		assertEquals(List.of("packingFee1"), read(channels, "$[?(@.channelCode == 'c1" + a + "')].packingFee"));
		// a has no checkBusiness on c2, so the default "-1" is answered.
		assertEquals(List.of("-1"), read(channels, "$[?(@.channelCode == 'c2" + a + "')].checkBusiness"));
		assertEquals(List.of("8"), read(channels, "$[?(@.channelCode == 'c2" + a + "')].channelOpenTime"));
		// c3 has no settings and must not carry over c2's channelOpenTime: it reads "".
		assertEquals(List.of(""), read(channels, "$[?(@.channelCode == 'c3" + a + "')].channelOpenTime"));
		// The codes of both members are comma-joined.
		call(path + "updateChannelTimeBatch.json", "userinfoCode", a + "," + b, "channelOpenTime", "7").andExpect(jsonPath("$.dataObj").value(3));
		call(path + "getStoreBySimpleObjPage.json", "userinfoCode", a).andExpect(jsonPath("$.storeOpenTime").value("7"))
				.andExpect(jsonPath("$.transportFree").value("transportFree1"));
		call(path + "getStoreBySimpleObjPage.json", "userinfoCode", b).andExpect(jsonPath("$.storeOpenTime").value("7"));
		call(path + "updateUserinfo.json", "userinfojson", json("userinfoCode", a, "userinfoQuality", "store"));
		assertTrue(codes(call(path + "queryUserStorePageForChannel.json")).contains(a));
		// An empty list is refused with the message "list is null".
		call(path + "saveUserStoreChannel.json", "paramStr", "[]").andExpect(error("list is null"));
	}

	/**
	 * A member registered for the quality through the controller's endpoint has an application for it that
	 * waits; a company member applies for it through the controller, and an application without a member is refused.
	 */
	protected void becomesByRegisteringOrApplying(String register, String apply, String quality) throws Exception {
		String phone = newPhone();
		String registered = data(register, "userinfoJson", json("userPhone", phone, "userinfoCompname", "studio " + phone));
		call("/web/um/userOpbus/checkUserApply.json", "userinfoCode", registered, "qualityCode", quality)
				.andExpect(jsonPath("$.dataObj.dataState").value(0)).andExpect(jsonPath("$.dataObj.userinfoPhone").value(phone));
		String member = openCompany(newPhone());
		call(apply, "paramStr", json("userinfoCode", member)).andExpect(ok());
		call("/web/um/userOpbus/checkUserApply.json", "userinfoCode", member, "qualityCode", quality)
				.andExpect(jsonPath("$.dataObj.userinfoapplyType").value(0));
		call(apply, "paramStr", "{}").andExpect(error("null"));
	}

	/** Two members added through the controller's endpoint are stopped, once; one of them is enabled again. */
	protected void enableDisable(String url) throws Exception {
		String a = add(url), b = add(url), path = pathOf(url);
		for (String code : List.of(a, b)) {
			// Each member is stopped once; a second stop of a is refused below.
			call(path + "stoppedUser.json", "userinfoId", "" + idOf(code)).andExpect(ok());
		}
		call(path + "stoppedUser.json", "userinfoId", "" + idOf(a)).andExpect(error());
		call(path + "enableUser.json", "userinfoId", "" + idOf(a)).andExpect(ok());
		info(a).andExpect(jsonPath("$.dataState").value(0));
		// b was not enabled again, so it stays stopped at -1.
		info(b).andExpect(jsonPath("$.dataState").value(-1));
		// An empty id is refused with the message "null".
		call(path + "enableUser.json", "userinfoId", "").andExpect(error("null"));
	}

	/**
	 * The authorization letters of two members added through the controller's endpoint: applied for (1), the
	 * one passed (2), the other denied (3), and a letter decided once only.
	 */
	protected void authorizationLetters(String url) throws Exception {
		String a = add(url), b = add(url), path = pathOf(url);
		call(path + "saveAuthorization.json", "userinfoJosn", json("userinfoId", idOf(a), "userinfoCert2Url", "a.png")).andExpect(ok());
		call(path + "saveAuthorizationC.json", "userinfoJosn", json("userinfoId", idOf(b), "userinfoCert2Url", "b.png")).andExpect(ok());
		// Both save endpoints leave the letter at state 1. The urls come back in the order a, b.
		assertEquals(List.of("a.png", "b.png"), read(call(path + "queryAuthorization.json", "userinfoFeestatus", "1", "userinfoCode",
				a + "," + b), "$.list[*].userinfoCert2Url"));
		call(path + "authorizationPassed.json", "userinfoId", "" + idOf(a)).andExpect(ok());
		call(path + "authorizationDenied.json", "userinfoId", "" + idOf(b)).andExpect(ok());
		call(path + "getStoreById.json", "userInfoId", "" + idOf(a)).andExpect(jsonPath("$.userinfoFeestatus").value(2));
		call(path + "getStoreByIdForUser.json", "userInfoId", "" + idOf(b)).andExpect(jsonPath("$.userinfoFeestatus").value(3));
		call(path + "getAuthorization.json", "userInfoId", "" + idOf(a)).andExpect(jsonPath("$.userinfoCert2Url").value("a.png"));
		// a's letter was already passed, so a second decision is refused.
		call(path + "authorizationDenied.json", "userinfoId", "" + idOf(a)).andExpect(error());
		call(path + "authorizationPassed.json").andExpect(error("参数为空"));
	}

	/**
	 * Two members registered through the controller's endpoint, waiting for audit, are assigned to the signed-in
	 * member, and so are their applications; they are listed as its members. An assignment without a member is refused.
	 */
	protected void assignsToUser(String url, String assign, String list) throws Exception {
		// The platform member signs in first, so that it is the parent the assignments name.
		String parent = signInPlatform(), a = add(url), b = add(url), path = pathOf(url);
		for (String code : List.of(a, b)) {
			call(path + assign, "userinfoapplyjson", json("userinfoCode", code, "userinfoParentCode", parent))
					.andExpect(jsonPath("$.dataObj").value(code));
		}
		// The parent is new, so exactly these two members must be listed, in this order.
		assertEquals(List.of(a, b), codes(call(path + list)));
		info(b).andExpect(jsonPath("$.userinfoParentCode").value(parent));
		call("/web/um/userservice/queryUserinfoapplyPage.json", "userinfoCode", b).andExpect(jsonPath("$.list[0].userinfoParentCode").value(parent));
		// An empty object is refused with an empty message.
		call(path + assign, "userinfoapplyjson", "{}").andExpect(error(""));
	}
}
