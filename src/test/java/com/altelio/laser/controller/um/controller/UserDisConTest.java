package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

class UserDisConTest extends MemberTest {

	@Test
	void ds01AuditDistributorApplications() throws Exception {
		signInNew();
		String a = add(DIS + "saveUserDistributorByQuality.json", ""), b = add(DIS + "saveUserDistributorByQuality.json", ""),
				c = add(DIS + "saveUserDistributorByQuality.json", "");
		List<Integer> ids = applies("dis", a + "," + b + "," + c);
		call(DIS + "updateUserinfoapplyState.json", "userinfoapplyIds", ids.get(0) + "," + ids.get(1), "memo", "ok").andExpect(ok());
		call(DIS + "updateUserinfoapplyStateFail.json", "userinfoapplyIds", "" + ids.get(2), "memo", "no").andExpect(ok());
		for (String code : List.of(a, b)) {
			member(code).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.userinfoQuality").value("dis"));
		}
		member(c).andExpect(jsonPath("$.dataState").value(2)).andExpect(jsonPath("$.userinfoQuality").value("dis"));
		call(DIS + "updateUserinfoapplyState.json", "userinfoapplyIds", "" + ids.get(2)).andExpect(error("dataState is 2, not 0"));
		call(DIS + "updateUserinfoapplyState.json", "userinfoapplyIds", "").andExpect(error("null"));
	}

	@Test
	void ds02MemberAppliesToBeDistributor() throws Exception {
		String code = signInNew();
		call(DIS + "saveUserinfoApplyByDis.json", "paramStr", "{\"userinfoCompname\":\"dis-" + code + "\"}").andExpect(ok());
		assertEquals(1, applies("dis", code).size());
		call(DIS + "saveTUserinfoApplyByDis.json", "paramStr", "{\"userinfoPhone\":\"021-1\",\"umUserinfoQuaDomainList\":["
				+ "{\"userinfoQuaKey\":\"storeMapLocation\",\"userinfoQuaVaule\":\"31,121\"},"
				+ "{\"userinfoQuaKey\":\"storeDistribution\",\"userinfoQuaVaule\":\"5km\"}]}").andExpect(jsonPath("$.dataObj").value(code));
		ResultActions got = call(DIS + "getUserinfoAndQuaByCode.json").andExpect(jsonPath("$.userinfoCompname").value("dis-" + code));
		assertEquals(List.of("31,121", "5km", "021-1"), read(got, "$.umUserinfoQuaDomainList[*].userinfoQuaVaule"));
		session = new MockHttpSession();
		call(DIS + "saveUserinfoApplyByDis.json", "paramStr", "{}").andExpect(error("登陆失效"));
	}

	@Test
	void ds03RegisterDistributorForAudit() throws Exception {
		String phone = newPhone();
		String a = read(call(DIS + "saveUserDistributorByQuality.json", "userinfoJosn",
				"{\"userPhone\":\"" + phone + "\",\"userinfoCompname\":\"d" + phone + "\"}"), "$.dataObj");
		String b = add(DIS + "saveUserDistributorByQuality.json", "");
		for (String code : List.of(a, b)) {
			member(code).andExpect(jsonPath("$.dataState").value(1));
		}
		assertEquals(2, applies("dis", a + "," + b).size());
		call(DIS + "checkJudgeRegister.json", "userinfoCompname", "d" + phone).andExpect(error("公司名称重复"));
		call(DIS + "checkJudgeRegister.json", "userPhone", phone).andExpect(error("手机号已注册"));
		call(DIS + "checkJudgeRegister.json", "userinfoCompname", "d" + newPhone(), "userPhone", newPhone()).andExpect(ok());
		call(DIS + "saveUserDistributorByQuality.json", "userinfoJosn", "{\"userPhone\":\"" + phone + "\"}")
				.andExpect(error("手机号已注册"));
	}

	@Test
	void ds04PlatformAddsDistributors() throws Exception {
		signInNew();
		String one = add(DIS + "saveUserDistributorByBus.json", "");
		member(one).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.userinfoQuality").value("dis"));
		String p1 = newPhone(), p2 = newPhone(), p3 = newPhone();
		call(DIS + "saveUserDistributorByPlat.json", "userinfoJosn", "[{\"userPhone\":\"" + p1 + "\",\"userinfoCompname\":\"b"
				+ p1 + "\"},{\"userPhone\":\"" + p2 + "\"}]").andExpect(jsonPath("$.dataObj").value("操作成功"));
		call(DIS + "saveUserDistributorByPlat.json", "userinfoJosn", "[{\"userPhone\":\"" + p3 + "\",\"userinfoCompname\":\"b"
				+ p1 + "\"}]").andExpect(error("【b" + p1 + "】名称已存在"));
		assertEquals(2, codes(call(DIS + "queryUserDistributorPageByQuy.json", "userinfoPhone", p1 + "," + p2)).size());
		call(DIS + "checkJudgeRegister.json", "userPhone", p3).andExpect(ok());
	}

	@Test
	void ds05QueryDistributorLists() throws Exception {
		String parent = signInNew();
		String a = add(DIS + "saveUserDistributorByBus.json", ",\"userinfoParentCode\":\"" + parent + "\"");
		String b = add(DIS + "saveUserDistributorByBus.json", ",\"userinfoParentCode\":\"" + parent + "\"");
		String other = add(DIS + "saveUserDistributorByBus.json", "");
		String pending = add(DIS + "saveUserDistributorByQuality.json", ",\"userinfoParentCode\":\"" + parent + "\"");
		assertEquals(List.of(a, b, pending), codes(call(DIS + "queryUserDistributorPageByBus.json")));
		assertEquals(List.of(b, pending), codes(call(DIS + "queryUserDistributorPageByPlat.json", "userinfoCode", b + "," + pending)));
		List<String> all = codes(call(DIS + "queryUserDistributorPageByQuy.json"));
		assertTrue(all.containsAll(List.of(a, b, other, pending)));
		assertFalse(codes(call(DIS + "queryUserDistributorPageByApple.json")).contains(pending));
		assertEquals(List.of(a, b, pending), codes(call(DIS + "queryStoreBySimpleObjPage.json", "userinfoParentCode", parent, "userinfoQuality",
				"dis").andExpect(jsonPath("$.list[1].userinfoCompname").value((String) read(member(b), "$.userinfoCompname")))));
	}

	@Test
	void ds06ViewUpdateDeleteDistributor() throws Exception {
		String a = add(DIS + "saveUserDistributorByBus.json", ""), b = add(DIS + "saveUserDistributorByBus.json", "");
		call(DIS + "getUser.json", "userinfoId", "" + id(a)).andExpect(jsonPath("$.userinfoCode").value(a));
		call(DIS + "updateUserinfo.json", "userinfojson", "{\"userinfoId\":" + id(a) + ",\"userinfoCompname\":\"new " + a + "\"}")
				.andExpect(ok());
		call(DIS + "updateUserinfo.json", "userinfojson", "{\"userinfoCode\":\"" + b + "\",\"userinfoTel\":\"021-5\"}").andExpect(ok());
		call(DIS + "getStoreBySimpleObjPage.json", "userinfoCode", a).andExpect(jsonPath("$.userinfoCompname").value("new " + a));
		member(b).andExpect(jsonPath("$.userinfoTel").value("021-5"));
		int id = id(b);
		call(DIS + "deleteUser.json", "userinfoId", "" + id).andExpect(ok());
		call(DIS + "getUser.json", "userinfoId", "" + id).andExpect(content().string(""));
		call(DIS + "deleteUser.json").andExpect(error("null"));
	}

	@Test
	void ds07EnableDisableDistributor() throws Exception {
		String a = add(DIS + "saveUserDistributorByBus.json", ""), b = add(DIS + "saveUserDistributorByBus.json", "");
		for (String code : List.of(a, b)) {
			call(DIS + "stoppedUser.json", "userinfoId", "" + id(code)).andExpect(ok());
		}
		call(DIS + "stoppedUser.json", "userinfoId", "" + id(a)).andExpect(error("dataState is -1, not 0"));
		call(DIS + "enableUser.json", "userinfoId", "" + id(a)).andExpect(ok());
		member(a).andExpect(jsonPath("$.dataState").value(0));
		member(b).andExpect(jsonPath("$.dataState").value(-1));
		call(DIS + "enableUser.json", "userinfoId", "").andExpect(error("null"));
	}

	@Test
	void ds08AuthorizationLetters() throws Exception {
		String a = add(DIS + "saveUserDistributorByBus.json", ""), b = add(DIS + "saveUserDistributorByBus.json", "");
		call(DIS + "saveAuthorization.json", "userinfoJosn", "{\"userinfoId\":" + id(a) + ",\"userinfoCert2Url\":\"a.png\"}");
		call(DIS + "saveAuthorizationC.json", "userinfoJosn", "{\"userinfoId\":" + id(b) + ",\"userinfoCert2Url\":\"b.png\"}");
		assertEquals(List.of("a.png", "b.png"), read(call(DIS + "queryAuthorization.json", "userinfoFeestatus", "1", "userinfoCode",
				a + "," + b), "$.list[*].userinfoCert2Url"));
		call(DIS + "authorizationPassed.json", "userinfoId", "" + id(a)).andExpect(ok());
		call(DIS + "authorizationDenied.json", "userinfoId", "" + id(b)).andExpect(ok());
		call(DIS + "getStoreById.json", "userInfoId", "" + id(a)).andExpect(jsonPath("$.userinfoFeestatus").value(2));
		call(DIS + "getStoreByIdForUser.json", "userInfoId", "" + id(b)).andExpect(jsonPath("$.userinfoFeestatus").value(3));
		call(DIS + "getAuthorization.json", "userInfoId", "" + id(a)).andExpect(jsonPath("$.userinfoCert2Url").value("a.png"));
		call(DIS + "authorizationDenied.json", "userinfoId", "" + id(a)).andExpect(error("userinfoFeestatus is 2, not 1"));
		call(DIS + "authorizationPassed.json").andExpect(error("参数为空"));
	}

	@Test
	void ds09DistributorChannels() throws Exception {
		String a = add(DIS + "saveUserDistributorByBus.json", ""), b = add(DIS + "saveUserDistributorByBus.json", "");
		channel("c1" + a);
		channel("c2" + a);
		StringBuilder settings = new StringBuilder();
		for (String key : List.of("checkBusiness", "packingFee", "transportFree", "channelOpenTime", "channelCloseTime")) {
			settings.append(",{\"tenantCode\":\"2020000001\",\"userinfoCode\":\"").append(a).append("\",\"channelCode\":\"c1").append(a)
					.append("\",\"userinfoChannelKey\":\"").append(key).append("\",\"userinfoChannelVaule\":\"").append(key).append("1\"}");
		}
		settings.append(",{\"tenantCode\":\"2020000001\",\"userinfoCode\":\"" + b + "\",\"channelCode\":\"c2" + a
				+ "\",\"userinfoChannelKey\":\"channelOpenTime\",\"userinfoChannelVaule\":\"9\"}");
		call(DIS + "saveUserStoreChannel.json", "paramStr", "[" + settings.substring(1) + "]").andExpect(jsonPath("$.dataObj").value(6));
		ResultActions channels = call(DIS + "queryStoreChannelPage.json", "tenantCode", "2020000001", "userinfoCode", a);
		assertEquals(List.of("packingFee1"), read(channels, "$[?(@.channelCode == 'c1" + a + "')].packingFee"));
		assertEquals(List.of("-1"), read(channels, "$[?(@.channelCode == 'c2" + a + "')].checkBusiness"));
		call(DIS + "updateChannelTimeBatch.json", "userinfoCode", a + "," + b, "channelOpenTime", "7").andExpect(jsonPath("$.dataObj").value(2));
		call(DIS + "getStoreBySimpleObjPage.json", "userinfoCode", a).andExpect(jsonPath("$.storeOpenTime").value("7"))
				.andExpect(jsonPath("$.transportFree").value("transportFree1"));
		call(DIS + "getStoreBySimpleObjPage.json", "userinfoCode", b).andExpect(jsonPath("$.storeOpenTime").value("7"));
		call(DIS + "updateUserinfo.json", "userinfojson", "{\"userinfoCode\":\"" + a + "\",\"userinfoQuality\":\"store\"}");
		assertTrue(codes(call(DIS + "queryUserStorePageForChannel.json")).contains(a));
		call(DIS + "saveUserStoreChannel.json", "paramStr", "[]").andExpect(error("list is null"));
	}

	@Test
	void ds10AssignDistributorToUser() throws Exception {
		String parent = signInNew();
		String a = add(DIS + "saveUserDistributorByBus.json", ""), b = add(DIS + "saveUserDistributorByQuality.json", "");
		for (String code : List.of(a, b)) {
			call(DIS + "updateUserinfoByDistributorToUser.json", "userinfoapplyjson", "{\"userinfoCode\":\"" + code
					+ "\",\"userinfoParentCode\":\"" + parent + "\"}").andExpect(jsonPath("$.dataObj").value(code));
		}
		assertEquals(List.of(a, b), codes(call(DIS + "queryUserDistributorPageByBus.json")));
		member(b).andExpect(jsonPath("$.userinfoParentCode").value(parent));
		call("/web/um/userDealer/queryUserinfoapplyPageStr.json", "qualityCode", "dis", "userinfoCode", b)
				.andExpect(jsonPath("$.list[0].userinfoParentCode").value(parent));
		call(DIS + "updateUserinfoByDistributorToUser.json", "userinfoapplyjson", "{}").andExpect(error(""));
	}
}
