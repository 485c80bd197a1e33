/*
 * Drives the user-service web endpoints under one URL prefix through the call, read and signIn
 * helpers of WebTest, and checks the JSON they answer. Each test builds its own members from fresh
 * phone numbers through member(), which saves a supplier member and then signs in with that phone,
 * so every later call acts for the member created last until another signIn. The private helpers
 * wrap the common reads: the user row for a phone, the quality codes of a member's applications, a
 * stored settlement scheme and a newly added operator. Several tests end by replacing session with
 * a fresh MockHttpSession, after which the endpoints are expected to answer their not-logged-in
 * errors.
 */
package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class UserserviceConTest extends WebTest {

	/**
	 * Prefix shared by every user-service call; the helpers and tests append the endpoint name and
	 * ".json".
	 */
	private static final String URL = "/web/um/userservice/";

	/** Opens a supplier member with its login user (the JSON fields added), signs in as it and answers its code. */
	private String member(String phone, String fields) throws Exception {
		// The body is built by concatenation and fields goes in raw just before the closing brace,
		// so it must be empty or start with a comma. For phone P the user is named "uP" and the
		// company "cP", which us07 and us08 assert against; the answer's dataObj is the new member
		// code.
		String code = read(call("/web/um/userSupplier/saveUserSupplierForPlat.json", "userinfoJosn", "{\"userPhone\":\""
				+ phone + "\",\"userName\":\"u" + phone + "\",\"userinfoCompname\":\"c" + phone + "\"" + fields + "}"), "$.dataObj");
		// Signing in comes after the save, so each member() call moves the session to the new
		// member; tests such as us03 and us05 rely on this to act as a second, unrelated member.
		signIn(phone);
		return code;
	}

	/** The stored user with the phone. */
	private Map<String, Object> user(String phone) throws Exception {
		// Only the first row is read, which works because newPhone() gives each test user its own
		// phone.
		return read(call(URL + "queryUserservicePage.json", "userPhone", phone), "$.list[0]");
	}

	/** The quality codes of the member's applications. */
	private List<String> applies(String userinfoCode) throws Exception {
		// The wildcard path keeps the order of the response, and callers compare it against
		// ordered lists.
		return read(call(URL + "queryUserinfoapplyPage.json", "userinfoCode", userinfoCode), "$.list[*].qualityCode");
	}

	/** A settlement scheme of the sh service, of the sort given; its code. */
	private String shsettl(String sort) throws Exception {
		// Only the sort varies; type "2", owner "plat" and the tenant stay fixed. us16 and us17
		// create schemes with sorts "0" and "1" and expect different outcomes from them.
		return record("sh.shsettl.saveShsettl", "shsettlSort", sort, "shsettlType", "2", "shsettlName", "Scheme", "memberCode", "plat",
				"tenantCode", TENANT);
	}

	/** Adds an operator under the signed-in user's member and answers its phone. */
	private String operator() throws Exception {
		String phone = newPhone();
		// userType "1" is the value us05 filters on to list only operators, and the one us09
		// expects on a user moved under a main member.
		call(URL + "saveUserserviceByPcode.json", "userPhone", phone, "userName", "o" + phone, "userType", "1")
				.andExpect(ok());
		return phone;
	}

	@Test
	void us01QueryOperators() throws Exception {
		// The owner and both operators are attached to the same member, so the page holds three
		// rows whose userPcode is that member's code.
		String owner = newPhone(), code = member(owner, "");
		String first = operator();
		String second = operator();
		assertEquals(List.of(code, code, code), read(call(URL + "queryUserPage.json"), "$.list[*].userPcode"));
		// The answer is not checked; the two queries that follow expect the owner first and then
		// the operators in the order they were added.
		call(URL + "updateUserinfoForCode.json", "userinfojson", "{\"userinfoCode\":\"" + code + "\",\"userinfoQuality\":\"dealer\"}");
		assertEquals(List.of(owner, first, second), read(call(URL + "queryUserPageStrs.json"), "$.list[*].userPhone"));
		// This query answers only the two operators and leaves the owner out.
		assertEquals(List.of(first, second), read(call(URL + "queryOperatorToBPage.json"), "$.list[*].userPhone"));
		// Filtering by both member code and phone narrows the page to the second operator alone,
		// so total is 1.
		call(URL + "queryUserservicePageByPcode.json", "userinfoCode", code, "userPhone", second)
				.andExpect(jsonPath("$.list[0].userName").value("o" + second)).andExpect(jsonPath("$.total").value(1));
	}

	@Test
	void us02AddOperatorAccount() throws Exception {
		String code = member(newPhone(), "");
		String phone = operator();
		// The operator's phone is already taken, so adding it again is rejected.
		call(URL + "saveUserserviceByPcodeByOwner.json", "userPhone", phone).andExpect(error("手机号已注册！"));
		// A fresh phone is used but the login name repeats the first operator's "o"+phone, so the
		// clash is on the name.
		call(URL + "saveUserserviceByPcodeStr.json", "userPhone", newPhone(), "userName", "o" + phone)
				.andExpect(error("登录名已存在！"));
		String other = newPhone();
		call(URL + "saveUserservice.json", "userPhone", other, "userPcode", code).andExpect(ok());
		assertEquals(code, user(other).get("userPcode"));
		call(URL + "saveUserservice.json", "userPhone", newPhone()).andExpect(error("用户未指定"));
	}

	@Test
	void us03UpdateOperator() throws Exception {
		String owner = member(newPhone(), "");
		String phone = operator();
		Object id = user(phone).get("userId");
		call(URL + "updateUserByYHCZY.json", "userId", "" + id, "userRelname", "Lin").andExpect(ok());
		call(URL + "updateUserserviceByPcode.json", "userId", "" + id, "userNickname", "Lu");
		assertEquals(List.of("Lin", "Lu"), List.of(user(phone).get("userRelname"), user(phone).get("userNickname")));
		// From here the session belongs to an unrelated member, so editing the first member's
		// operator, even when the owner's code is passed explicitly, is expected to fail.
		String stranger = member(newPhone(), "");
		call(URL + "updateUserserviceByPcode.json", "userId", "" + id, "userNickname", "X").andExpect(error("user"));
		call(URL + "updateUserserviceByuserinfocode.json", "userId", "" + id, "userinfoCode", owner, "userNickname", "Y")
				.andExpect(error("user"));
		// The stranger's user page holds only its own login user, so the operator is not listed.
		assertEquals(List.of(stranger), read(call(URL + "queryUserPage.json"), "$.list[*].userPcode"));
	}

	@Test
	void us04EnableDisableOperator() throws Exception {
		String owner = newPhone();
		member(owner, "");
		String id = "" + user(operator()).get("userId");
		// Stopping sets dataState to -1 and enabling sets it back to 0, as the two queries after
		// each call check.
		call(URL + "stoppedUserservice.json", "userId", id).andExpect(ok());
		call(URL + "queryUserPage.json", "userId", id).andExpect(jsonPath("$.list[0].dataState").value(-1));
		call(URL + "enableUserByYHCZY.json", "userId", id);
		call(URL + "queryUserPage.json", "userId", id).andExpect(jsonPath("$.list[0].dataState").value(0));
		call(URL + "stoppedUserForMem.json", "userId", "" + user(owner).get("userId")).andExpect(error("您不能停用自己"));
		call(URL + "stoppedUserByQX.json", "userId", "").andExpect(error("null"));
	}

	@Test
	void us05DeleteOperator() throws Exception {
		member(newPhone(), "");
		String phone = operator();
		String kept = operator();
		// After deleting one operator, the userType "1" filter lists only the remaining one.
		call(URL + "deleteUserservice.json", "userId", "" + user(phone).get("userId")).andExpect(ok());
		assertEquals(List.of(kept), read(call(URL + "queryUserPage.json", "userType", "1"), "$.list[*].userPhone"));
		// Signing in as a new member makes the remaining operator belong to someone else, so
		// deleting it is refused.
		member(newPhone(), "");
		call(URL + "deleteUserservice.json", "userId", "" + user(kept).get("userId")).andExpect(error("不是该用户的子账号"));
		call(URL + "deleteUserservice.json", "userId", "").andExpect(error("参数为空"));
	}

	@Test
	void us06ChangePassword() throws Exception {
		String phone = newPhone();
		String code = member(phone, "");
		Object userinfoId = read(call(URL + "getUserserviceByCode.json", "userinfoCode", code), "$.userinfoId");
		// Setting the password by userinfoId needs no old password; changing it through
		// updateUserpsw then requires the current one, and p1 is refused once the value is p2.
		call(URL + "updatePsw.json", "userinfoId", "" + userinfoId, "password", "p1").andExpect(ok());
		call(URL + "updateUserpsw.json", "oldPassword", "p1", "newPassword", "p2").andExpect(ok());
		// The stored password field is compared with the plain value that was sent.
		assertEquals("p2", user(phone).get("userPwsswd"));
		call(URL + "updateUserpsw.json", "oldPassword", "p1", "newPassword", "p3").andExpect(error("密码错误"));
		call(URL + "updatePswStr.json", "userinfoId", "" + userinfoId).andExpect(error("密码为空"));
	}

	@Test
	void us07OwnAccount() throws Exception {
		String phone = newPhone();
		String code = member(phone, "");
		// The combined account view carries the company and user fields but must not include the
		// password field.
		call(URL + "getUserinfoservice.json").andExpect(jsonPath("$.userinfoCompname").value("c" + phone))
				.andExpect(jsonPath("$.userCode").value(user(phone).get("userCode")))
				.andExpect(jsonPath("$.userPhone").value(phone)).andExpect(jsonPath("$.userPwsswd").doesNotExist());
		// A freshly saved supplier member is expected to answer merchantFlag false.
		call(URL + "getUserserviceInfo.json").andExpect(jsonPath("$.userPcode").value(code))
				.andExpect(jsonPath("$.merchantFlag").value(false));
		call(URL + "getUserInfor.json").andExpect(jsonPath("$.userName").value("u" + phone));
		call(URL + "getUserNameByCode.json").andExpect(jsonPath("$.userName").value("u" + phone));
	}

	@Test
	void us08LookUpByCode() throws Exception {
		String phone = newPhone();
		// The extra field is passed through member()'s raw JSON suffix, and the lookups below read
		// it back.
		String code = member(phone, ",\"userinfoCorp\":\"Wang\"");
		Object userCode = user(phone).get("userCode");
		call(URL + "getUserinfoByInfoCode.json", "userinfoCode", code).andExpect(jsonPath("$.userinfoCorp").value("Wang"));
		call(URL + "getUserByCodeJFTZ.json", "userCode", "" + userCode).andExpect(jsonPath("$.userPhone").value(phone));
		call(URL + "getUserserviceByUserPcode.json", "userinfoCode", code).andExpect(jsonPath("$.userCode").value(userCode))
				.andExpect(jsonPath("$.userinfoCorp").value("Wang"));
		// An empty user code gives an empty response body rather than an error message.
		call(URL + "getUserByCode.json", "userCode", "").andExpect(content().string(""));
	}

	@Test
	void us09AddAndDeleteSubAccount() throws Exception {
		String mainPhone = newPhone();
		String main = member(mainPhone, "");
		String subPhone = newPhone();
		// The sub member names the main member as its parent; the third member created below has
		// no parent and serves as the rejected case.
		String sub = member(subPhone, ",\"userinfoParentCode\":\"" + main + "\"");
		Map<String, Object> subUser = user(subPhone);
		Object subId = read(call(URL + "getUserserviceByCode.json", "userinfoCode", sub), "$.userinfoId");
		String otherPhone = newPhone();
		String other = member(otherPhone, "");
		Object otherId = read(call(URL + "getUserserviceByCode.json", "userinfoCode", other), "$.userinfoId");
		// member() left the third member signed in, so the session is moved back to the main
		// member before adding sub-accounts.
		signIn(mainPhone);
		call(URL + "AddSubAccount.json", "userinfojson", "[{\"userCode\":\"" + user(otherPhone).get("userCode") + "\",\"userinfoId\":" + otherId + "}]")
				.andExpect(error("不是该用户的下级会员"));
		// The rejected add leaves the third member's user attached to its own member.
		assertEquals(other, user(otherPhone).get("userPcode"));
		String subAccount = "[{\"userCode\":\"" + subUser.get("userCode") + "\",\"userinfoOpcode2\":\"" + main + "\",\"userinfoId\":" + subId + "}]";
		call(URL + "AddSubAccount.json", "userinfojson", subAccount).andExpect(ok());
		// Adding the sub moves its login user under the main member as type 1 and sets the sub
		// member's dischannel code to "2"; deleting it with the sub's own userinfoId restores its
		// own code, type 0 and "1".
		assertEquals(List.of(main, 1), List.of(user(subPhone).get("userPcode"), user(subPhone).get("userType")));
		call(URL + "getUserserviceByCode.json", "userinfoCode", sub).andExpect(jsonPath("$.userinfoDischannelcode").value("2"));
		Object mainId = read(call(URL + "getUserserviceByCode.json", "userinfoCode", main), "$.userinfoId");
		// Passing the main member's userinfoId instead of the sub's is refused.
		call(URL + "deleteSubAccount.json", "userId", "" + subUser.get("userId"), "userinfoId", "" + mainId).andExpect(error("不是该用户的子账号"));
		call(URL + "deleteSubAccount.json", "userId", "" + subUser.get("userId"), "userinfoId", "" + subId);
		assertEquals(List.of(sub, 0), List.of(user(subPhone).get("userPcode"), user(subPhone).get("userType")));
		call(URL + "getUserserviceByCode.json", "userinfoCode", sub).andExpect(jsonPath("$.userinfoDischannelcode").value("1"));
		// A second delete is refused because the user is no longer under the main member.
		call(URL + "deleteSubAccount.json", "userId", "" + subUser.get("userId"), "userinfoId", "" + subId)
				.andExpect(error("不是该用户的子账号"));
		session = new MockHttpSession();
		call(URL + "AddSubAccount.json", "userinfojson", subAccount).andExpect(error("未登陆"));
	}

	@Test
	void us10CheckSmsAndEmailCodes() throws Exception {
		String phone = newPhone();
		// sendCode is a WebTest helper whose answer is the code itself, so the checks below can
		// pass the right value.
		String code = sendCode(phone);
		// The first check passes and leaves the code usable, since checkVerificationMa then passes
		// with it as well; after that the same code is refused.
		call(URL + "checkVerificationMaBl.json", "userPhone", phone, "code", code).andExpect(ok());
		call(URL + "checkVerificationMa.json", "userPhone", phone, "code", code).andExpect(ok());
		call(URL + "checkVerificationMa.json", "userPhone", phone, "code", code).andExpect(error("验证码输入错误"));
		String mail = phone + "@mail.cn";
		// The e-mail code comes from a separate send endpoint with randomType "4", its value read
		// from dataObj.
		String mailCode = read(call("/web/standin/sendCode.json", "account", mail, "randomType", "4"), "$.dataObj");
		call(URL + "checkVerificationMaStr.json", "userEmail", mail, "code", mailCode).andExpect(ok());
		call(URL + "checkVerificationMaStr.json", "userEmail", mail, "code", "").andExpect(error("null"));
	}

	@Test
	void us11ChangePhone() throws Exception {
		String taken = newPhone();
		member(taken, "");
		String phone = newPhone();
		member(phone, "");
		Object userCode = user(phone).get("userCode");
		// The new phone already belongs to another member, so the change is refused even with a
		// valid code for it.
		call(URL + "updateUserPhoneByUserPhone.json", "oldUserPhone", phone, "newUserPhone", taken, "code", sendCode(taken))
				.andExpect(error("该手机号已注册无法绑定"));
		String next = newPhone();
		// A code that was never sent is refused before any change is made.
		call(URL + "updateUserPhoneByUserPhone.json", "oldUserPhone", phone, "newUserPhone", next, "code", "000000")
				.andExpect(error("验证码输入错误"));
		call(URL + "updateUserPhoneByUserPhone.json", "oldUserPhone", phone, "newUserPhone", next, "code", sendCode(next))
				.andExpect(ok());
		// A successful change keeps the same user code, and the member row's phone follows the new
		// number.
		assertEquals(userCode, user(next).get("userCode"));
		call(URL + "getUserserviceByCode.json", "userinfoCode", user(next).get("userPcode").toString())
				.andExpect(jsonPath("$.userinfoPhone").value(next));
	}

	@Test
	void us12PaymentPassword() throws Exception {
		String phone = newPhone();
		member(phone, "");
		// Before any payment password is set the check answers false, and the first set needs no
		// old password.
		call(URL + "checkPaywd.json").andExpect(content().string("false"));
		call(URL + "updateUserPaywd.json", "userPaywd", "111").andExpect(ok());
		call(URL + "checkPaywd.json").andExpect(content().string("true"));
		call(URL + "queryCheckPaywd.json", "userPaywd", "111").andExpect(jsonPath("$.flag").value(true));
		// Once a password exists, a change with a wrong old password or with none at all is
		// refused.
		call(URL + "updateUserPaywd.json", "userPaywd", "222", "oldUserPaywd", "999").andExpect(error());
		call(URL + "updateUserPaywd.json", "userPaywd", "222").andExpect(error());
		call(URL + "resetPaywd.json", "userPhone", phone, "code", "000000", "userPaywd", "333")
				.andExpect(error("验证码输入错误"));
		// Resetting through an SMS code replaces the password, so 111 no longer matches and 333
		// does.
		call(URL + "resetPaywd.json", "userPhone", phone, "code", sendCode(phone), "userPaywd", "333");
		call(URL + "queryCheckPaywd.json", "userPaywd", "111").andExpect(jsonPath("$.flag").value(false));
		call(URL + "queryCheckPaywd.json", "userPaywd", "333").andExpect(jsonPath("$.flag").value(true));
	}

	@Test
	void us13CaCheckAndSign() throws Exception {
		member(newPhone(), "");
		// No CA record exists for a new member until signCA is called.
		call(URL + "getCaByUserCode.json").andExpect(error("ca不存在"));
		call(URL + "signCA.json").andExpect(ok());
		call(URL + "getCaByUserCode.json").andExpect(ok());
	}

	@Test
	void us14ProfileCompleteness() throws Exception {
		String qua = "{\"userinfoQuaKey\":\"k\"}";
		// The first member carries the enterprise fields and three qualification entries; the
		// general check then expects the CA-pending error while the enterprise check passes and
		// the personal one fails.
		member(newPhone(), ",\"userinfoCorp\":\"W\",\"userinfoCoid\":\"91\",\"provinceCode\":\"11\",\"cityCode\":\"1101\","
				+ "\"areaCode\":\"110101\",\"companyAddress\":\"A\",\"umUserinfoQuaDomainList\":[" + qua + "," + qua + "," + qua + "]");
		call(URL + "checkData.json").andExpect(error("CA申请中"));
		call(URL + "checkEnterpriseData.json").andExpect(ok());
		call(URL + "checkPersonalData.json").andExpect(error("信息不完善"));
		// The second member carries personal certificate fields, which satisfy the personal check
		// but not the general one.
		String code = member(newPhone(), ",\"userinfoCertNo\":\"1\",\"userinfoCertUrl\":\"u\",\"userinfoCert1Url\":\"v\","
				+ "\"userinfoTaun\":\"t\",\"companyAddress\":\"A\",\"userinfoConPhone\":\"5\",\"userinfoCert2No\":\"2\"");
		call(URL + "checkPersonalData.json").andExpect(ok());
		call(URL + "checkData.json").andExpect(error("信息不完善"));
		// With type "0" the enterprise check fails until userinfoCert1No is added, and with type
		// "1" it still fails.
		call(URL + "checkEnterpriseData.json", "type", "0").andExpect(error("信息不完善"));
		call(URL + "updateUserinfoForCode.json", "userinfojson", "{\"userinfoCode\":\"" + code + "\",\"userinfoCert1No\":\"1\"}");
		call(URL + "checkEnterpriseData.json", "type", "0").andExpect(ok());
		call(URL + "checkEnterpriseData.json", "type", "1").andExpect(error("信息不完善"));
		String lone = newPhone();
		// This user's member code points at no saved member, and every check signed in as it
		// reports incomplete data.
		call(URL + "saveUserservice.json", "userPhone", lone, "userPcode", "none" + lone).andExpect(ok());
		signIn(lone);
		for (String check : List.of("checkData", "checkPersonalData", "checkEnterpriseData")) {
			call(URL + check + ".json").andExpect(error("信息不完善"));
		}
		session = new MockHttpSession();
		// With an empty session the check answers the missing-session error instead.
		call(URL + "checkEnterpriseData.json").andExpect(error("userSession is null"));
	}

	@Test
	void us15EmployeeProfileAndDepartment() throws Exception {
		String phone = newPhone();
		member(phone, "");
		// The employee is keyed by the user's code and the department link by the employee code,
		// so both views below can reach them from the signed-in user.
		record("org.employee.saveEmployee", "userCode", user(phone).get("userCode"), "tenantCode", TENANT, "employeeName", "Zhao",
				"employeeCode", "e" + phone, "companyShortname", "Acme");
		record("org.depart.saveDepartemp", "employeeCode", "e" + phone, "departCode", "d" + phone, "departName", "Sales", "tenantCode", TENANT);
		call(URL + "PersonalInfo.json").andExpect(jsonPath("$.dataObj.name").value("Zhao"))
				.andExpect(jsonPath("$.dataObj.companyShortname").value("Acme")).andExpect(jsonPath("$.dataObj.userPhone").value(phone));
		call(URL + "getUserDepart.json").andExpect(jsonPath("$.departName").value("Sales")).andExpect(jsonPath("$.userPhone").value(phone));
		// A new member has no employee record, so the personal view fails and the department view
		// has no departName.
		member(newPhone(), "");
		call(URL + "PersonalInfo.json").andExpect(error("员工信息有误"));
		call(URL + "getUserDepart.json").andExpect(jsonPath("$.departName").doesNotExist());
	}

	@Test
	void us16UserAppliesForMemberTypes() throws Exception {
		String code = member(newPhone(), "");
		call(URL + "saveUserinfoApplyMerchant.json", "userinfojson", "{\"userinfoCorp\":\"Li\"}").andExpect(ok());
		call(URL + "saveUserinfoApplyStore.json", "userinfojson", "{}");
		call(URL + "saveUserinfoApplySer.json", "userinfojson", "{}");
		// The three applications come back in the order they were filed.
		assertEquals(List.of("merchant", "store", "service"), applies(code));
		call(URL + "getUserserviceByCode.json", "userinfoCode", code).andExpect(jsonPath("$.userinfoCorp").value("Li"));
		String scheme = shsettl("0");
		// A sort-0 scheme returns data and appends "dis" to the existing "supplier" quality;
		// repeating it returns no dataObj, and an unknown scheme code fails.
		call(URL + "saveUserinfoApplyDis.json", "shsettlCode", scheme).andExpect(jsonPath("$.dataObj").isNotEmpty());
		call(URL + "getUserserviceByCode.json", "userinfoCode", code).andExpect(jsonPath("$.userinfoQuality").value("supplier,dis"));
		call(URL + "saveUserinfoApplyDis.json", "shsettlCode", scheme).andExpect(jsonPath("$.dataObj").doesNotExist());
		call(URL + "saveUserinfoApplyDis.json", "shsettlCode", "none").andExpect(error("信息有误"));
		String blank = member(newPhone(), "");
		// Blanking the quality first shows "dis" is then stored alone, with no leading comma.
		call(URL + "updateUserinfoForCode.json", "userinfojson", "{\"userinfoCode\":\"" + blank + "\",\"userinfoQuality\":\"\"}");
		call(URL + "saveUserinfoApplyDis.json", "shsettlCode", scheme).andExpect(ok());
		call(URL + "getUserserviceByCode.json", "userinfoCode", blank).andExpect(jsonPath("$.userinfoQuality").value("dis"));
		// With a sort-1 scheme an empty JSON list is rejected as missing parameters; an empty
		// group application body is rejected the same way.
		call(URL + "saveUserinfoApplyDis.json", "shsettlCode", shsettl("1"), "userinfojson", "[]").andExpect(error("参数为空"));
		call(URL + "saveUserinfoApplyGroup.json", "userinfojson", "").andExpect(error("参数为空"));
	}

	@Test
	void us17SalespersonRegistersDistributors() throws Exception {
		String first = newPhone();
		String firstCode = member(first, "");
		String second = newPhone();
		String secondCode = member(second, "");
		String company = member(newPhone(), "");
		// Only this member gets a company record; us17 later passes the seller's own code and
		// expects the no-company error for it.
		record("org.company.saveCompany", "userinfoCode", company, "tenantCode", TENANT);
		String third = newPhone(), thirdCode = member(third, ""), fourth = newPhone(), fourthCode = member(fourth, "");
		for (String code : List.of(thirdCode, fourthCode)) {
			// Blanking the third and fourth members' quality lets the sort-0 registrations at the
			// end produce plain "dis".
			call(URL + "updateUserinfoForCode.json", "userinfojson", "{\"userinfoCode\":\"" + code + "\",\"userinfoQuality\":\"\"}");
		}
		// The seller is created last, so it is the signed-in user that registers the others.
		String seller = member(newPhone(), "");
		String scheme = shsettl("1");
		// With the sort-1 scheme the first member gets the seller as both opcode and discode and a
		// "dis" application; the second, registered through the company, gets the seller as
		// discode and an "emp" application.
		call(URL + "saveUserinfoApplyDisByService.json", "userinfojson", "{\"userinfoPhone\":\"" + first + "\"}", "shsettlCode", scheme)
				.andExpect(ok());
		call(URL + "saveSecondUserinfoApplyDisByService.json", "userinfojson", "{\"userinfoPhone\":\"" + second
				+ "\",\"userinfoCorp\":\"Qian\"}", "userinfoCode1", company, "shsettlCode", scheme).andExpect(ok());
		call(URL + "getUserserviceByCode.json", "userinfoCode", firstCode).andExpect(jsonPath("$.userinfoOpcode").value(seller))
				.andExpect(jsonPath("$.userinfoDiscode").value(seller));
		call(URL + "getUserserviceByCode.json", "userinfoCode", secondCode).andExpect(jsonPath("$.userinfoDiscode").value(seller));
		assertEquals(List.of(List.of("dis"), List.of("emp")), List.of(applies(firstCode), applies(secondCode)));
		call(URL + "saveSecondUserinfoApplyDisByService.json", "userinfojson", "{\"userinfoPhone\":\"" + second + "\"}",
				"userinfoCode1", seller, "shsettlCode", scheme).andExpect(error("该登录者无公司"));
		// A phone with no user is refused.
		call(URL + "saveUserinfoApplyDisByService.json", "userinfojson", "{\"userinfoPhone\":\"1\"}", "shsettlCode", scheme)
				.andExpect(error("没有相关用户"));
		String plain = shsettl("0");
		// With the sort-0 scheme both registration paths leave the target's quality as "dis".
		call(URL + "saveUserinfoApplyDisByService.json", "userinfojson", "{\"userinfoPhone\":\"" + third + "\"}", "shsettlCode", plain);
		call(URL + "saveSecondUserinfoApplyDisByService.json", "userinfojson", "{\"userinfoPhone\":\"" + fourth + "\"}", "userinfoCode1",
				company, "shsettlCode", plain);
		for (String code : List.of(thirdCode, fourthCode)) {
			call(URL + "getUserserviceByCode.json", "userinfoCode", code).andExpect(jsonPath("$.userinfoQuality").value("dis"));
		}
	}

	@Test
	void us18SalespersonDashboard() throws Exception {
		String phone = newPhone();
		String seller = member(phone, "");
		String[] dis = new String[2];
		for (int i = 0; i < 2; i++) {
			String disPhone = newPhone();
			// Both distributors name the seller as opcode and parent, which the dashboard expects
			// to count as two.
			dis[i] = read(call("/web/um/userDistributorCon/saveUserDistributorByBus.json", "userinfoJosn", "{\"userPhone\":\"" + disPhone
					+ "\",\"userinfoOpcode\":\"" + seller + "\",\"userinfoParentCode\":\"" + seller + "\"}"), "$.dataObj");
		}
		// One settlement-list row names the first distributor and one settlement-user row names
		// the second; the dashboard then expects oneOrder and oneClientNum of 1 each.
		record("sh.shsettlOplist.saveShsettlList", "memberBcode", dis[0], "shsettlType", "2", "tenantCode", TENANT);
		record("sh.shsettlUser.saveShsettlUser", "memberDiscode", dis[1], "shsettlType", "2", "tenantCode", TENANT);
		// The applicant names the seller as discode; of its two applications only the first gets
		// its state updated, giving one unaudited, one approved and two in all.
		String applicant = member(newPhone(), ",\"userinfoDiscode\":\"" + seller + "\"");
		call(URL + "saveUserinfoApplyMerchant.json", "userinfojson", "{}");
		call(URL + "saveUserinfoApplyStore.json", "userinfojson", "{}");
		Object applyId = read(call(URL + "queryUserinfoapplyPage.json", "userinfoCode", applicant), "$.list[0].userinfoapplyId");
		call(URL + "updateUserinfoapplyState.json", "userinfoapplyId", "" + applyId);
		// The session is moved back to the seller, since the applicant was signed in last.
		signIn(phone);
		call(URL + "queryUserinfoByService.json").andExpect(jsonPath("$.dataObj.oneCount").value(2))
				.andExpect(jsonPath("$.dataObj.oneOrder").value(1)).andExpect(jsonPath("$.dataObj.oneClientNum").value(1));
		call(URL + "queryUserinfoapplyCount.json").andExpect(jsonPath("$.dataObj.noAudit").value(1))
				.andExpect(jsonPath("$.dataObj.auditSuccess").value(1)).andExpect(jsonPath("$.dataObj.allCount").value(2));
		// The codes of both distributors come back as one comma-separated string in creation
		// order.
		call(URL + "queryUserinfoapplyCountByCode.json").andExpect(content().string(dis[0] + "," + dis[1]));
		session = new MockHttpSession();
		call(URL + "queryUserinfoByService.json").andExpect(error("信息有误"));
	}

	@Test
	void us19BiddingUserQualification() throws Exception {
		String code = member(newPhone(), "");
		call(URL + "saveUserinfoapply.json", "userinfoapplyRemark", "cert.png").andExpect(ok());
		call(URL + "saveUserinfoapplyNew.json", "userinfoCode", code, "userinfoapplyRemark", "new.png");
		call(URL + "saveUserinfoapplyForModify.json", "paramStr", "{\"userinfoDate\":\"2030-01-01\"}");
		// After the modify call the member's dataState is 4; the re-approve call then sets it to
		// 1.
		call(URL + "getUserserviceByCode.json", "userinfoCode", code).andExpect(jsonPath("$.dataState").value(4));
		call(URL + "saveUserinfoapplyForRegister.json", "paramStr", "{\"userinfoCode\":\"" + code + "\"}");
		call(URL + "updateStateToReApproveByCom.json", "userinfoCode", code).andExpect(ok());
		call(URL + "getUserserviceByCode.json", "userinfoCode", code).andExpect(jsonPath("$.dataState").value(1));
		// The five calls above, in order, produced two merchant, two buy and one supplier
		// application.
		assertEquals(List.of("merchant", "merchant", "buy", "buy", "supplier"), applies(code));
		// the member waits for audit now: its new application waits too
		audit(applyId("userinfoapplyCode", data(URL + "saveUserinfoapply.json", "userinfoapplyRemark", "again.png")), true, "ok");
		// Register calls with no member code or an unknown one are refused.
		call(URL + "saveUserinfoapplyForRegister.json", "paramStr", "{}").andExpect(error("null"));
		call(URL + "saveUserinfoapplyForRegister.json", "paramStr", "{\"userinfoCode\":\"none\"}").andExpect(error("null"));
	}

	@Test
	void us20GroupLeaderApplication() throws Exception {
		// The quality record ties "group" to role R-group, which the group application view
		// reports back.
		record("um.quality.saveQuality", "qualityCode", "group", "roleCode", "R-group", "tenantCode", TENANT);
		String code = member(newPhone(), ",\"userinfoDataState\":1");
		String apply = read(call(URL + "saveUserinfoapplyByUser.json", "applyJson",
				"{\"umUserinfoapplyQuaList\":[{\"userinfoapplyQuaKey\":\"id\"}]}"), "$.dataObj");
		call(URL + "getUserinfoapplyByMemGroup.json").andExpect(jsonPath("$.dataObj.userinfoCode").value(code))
				.andExpect(jsonPath("$.dataObj.roleCode").value("R-group"))
				.andExpect(jsonPath("$.dataObj.umUserinfoapplyQuaList[0].userinfoapplyQuaKey").value("id"));
		audit(applyId("userinfoapplyCode", apply), true, "ok");
		call(URL + "saveUserinfoapplyByUser.json", "applyJson", "").andExpect(error("null"));
	}

	@Test
	void us21DealerSubmitsQualification() throws Exception {
		String code = member(newPhone(), ",\"userinfoDataState\":2");
		// The approve call files a dealer application whose first qualification value is a.png;
		// the re-approve call files a second with b.png.
		audit(applyId("userinfoapplyCode", data(URL + "updateStateToApprove.json", "userinfoCertUrl", "a.png", "userinfoCorp", "Sun")), true, "ok");
		call(URL + "updateUserinfoApplyToReApprove.json", "userinfoCertUrl", "b.png");
		call(URL + "queryUserinfoapplyPage.json", "userinfoCode", code).andExpect(jsonPath("$.list[0].qualityCode").value("dealer"))
				.andExpect(jsonPath("$.list[0].umUserinfoapplyQuaList[0].userinfoapplyQuaVaule").value("a.png"))
				.andExpect(jsonPath("$.list[1].umUserinfoapplyQuaList[0].userinfoapplyQuaVaule").value("b.png"));
		// The member's dataState stays 0 until the JSON re-approve call, after which it is 1 and
		// three applications exist.
		call(URL + "getUserinfoByInfoCodeToB.json", "userinfoCode", code).andExpect(jsonPath("$.dataState").value(0));
		call(URL + "updateStateToReApproveByJson.json", "paramStr", "{\"userinfoCertUrl\":\"c.png\"}");
		call(URL + "getUserinfoByInfoCodeToB.json", "userinfoCode", code).andExpect(jsonPath("$.dataState").value(1));
		assertEquals(3, applies(code).size());
		session = new MockHttpSession();
		call(URL + "updateStateToReApprove.json").andExpect(error("登录信息错误"));
	}

	@Test
	void us22OwnApplication() throws Exception {
		String code = member(newPhone(), "");
		// With no application yet the view answers a text message, and the qualification flag is
		// the string "false".
		call(URL + "getUserinfoapplyByMem.json").andExpect(jsonPath("$.dataObj").value("暂无认证信息"));
		call(URL + "getUserinfoapplyQuaByMem.json").andExpect(jsonPath("$.dataObj").value("false"));
		call(URL + "saveUserinfoapply.json", "userinfoapplyRemark", "old.png");
		Object id = read(call(URL + "getUserinfoapplyByMem.json"), "$.dataObj.userinfoapplyId");
		// The update replaces the first qualification value, so the read-back shows new.png.
		call(URL + "updateUserinfoapplyByMem.json", "userinfoapplyId", "" + id, "userinfoapplyRemark", "new.png")
				.andExpect(ok());
		call(URL + "getUserinfoapplyByMem.json").andExpect(jsonPath("$.dataObj.umUserinfoapplyQuaList[0].userinfoapplyQuaVaule").value("new.png"));
		call(URL + "saveUserinfoapplyForModify.json", "paramStr", "{}");
		call(URL + "getUserinfoapplyQuaByMem.json").andExpect(jsonPath("$.dataObj").value("true"));
		// A supplier member answers 0 here, and after its quality is set to "plat" it answers 1.
		call(URL + "getQualityByMemberCode.json").andExpect(jsonPath("$.dataObj").value(0));
		call(URL + "updateUserinfoForCode.json", "userinfojson", "{\"userinfoCode\":\"" + code + "\",\"userinfoQuality\":\"plat\"}");
		call(URL + "getQualityByMemberCode.json").andExpect(jsonPath("$.dataObj").value(1));
		session = new MockHttpSession();
		// With an empty session the update answers the missing-session error.
		call(URL + "updateUserinfoapplyByMem.json", "userinfoapplyId", "" + id).andExpect(error("session is null"));
	}
}
