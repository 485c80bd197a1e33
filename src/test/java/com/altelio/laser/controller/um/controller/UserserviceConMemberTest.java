package com.altelio.laser.controller.um.controller;

import static org.hamcrest.CoreMatchers.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.util.NestedServletException;

import com.jayway.jsonpath.JsonPath;

import standin.ApiStore;

/** The member jobs of the user pages (US23–US44). */
class UserserviceConMemberTest extends WebTest {

	private static final String URL = "/web/um/userservice/";

	@Autowired
	private WebApplicationContext context;

	/** Registers a member with an SMS code (it waits for audit); more is added to its JSON. */
	private String member(String phone, String more) throws Exception {
		String json = "{\"userPhone\":\"" + phone + "\",\"userinfoCompname\":\"co" + phone + "\"" + more + "}";
		return read(call(URL + "saveUserBuyAndVerification.json", "userinfoJosn", json, "code", sendCode(phone)), "$.dataObj");
	}

	private String member(String phone) throws Exception {
		return member(phone, "");
	}

	private ResultActions info(String userinfoCode) throws Exception {
		return call(URL + "getUserinfoByInfoCode.json", "userinfoCode", userinfoCode);
	}

	private String applyId(String userinfoCode, String qualityCode) throws Exception {
		return "" + read(call(URL + "queryUserinfoapplyPage.json", "userinfoCode", userinfoCode, "qualityCode", qualityCode),
				"$.list[0].userinfoapplyId");
	}

	private <T> T list(String url, String path, String... namesAndValues) throws Exception {
		return read(call(URL + url, namesAndValues), path);
	}

	private void ok(ResultActions answer) throws Exception {
		answer.andExpect(jsonPath("$.sysRecode").value("success"));
	}

	private void error(ResultActions answer, String msg) throws Exception {
		answer.andExpect(jsonPath("$.sysRecode").value("error")).andExpect(jsonPath("$.msg").value(msg));
	}

	@Test
	void us23EnterpriseAndProfessionalCertificationWithTaxNumber() throws Exception {
		String phone = newPhone(), code = member(phone), apply = "{\"userinfoCode\":\"" + code + "\"}";
		signIn(phone);
		ok(call(URL + "saveOpbusCompanyApply.json", "applyStr", apply));
		ok(call(URL + "saveProfessionalApply.json", "applyStr", apply));
		assertEquals(List.of("opbus", "profess"), list("queryUserinfoapplyPage.json", "$.list[*].qualityCode", "userinfoCode", code,
				"userinfoapplyType", "2", "dataState", "4"));
		ok(call("/web/um/userDealer/updateUserAuthenticationInformationState.json", "userinfoapplyId", applyId(code, "opbus")));
		assertEquals(List.of(0), list("queryUserinfoapplyPage.json", "$.list[*].dataState", "userinfoCode", code, "qualityCode", "opbus"));
		ok(call(URL + "saveUserinfoApplys.json", "paramStr", "[{\"userinfoCode\":\"" + code
				+ "\",\"userinfoapplyQuaKey\":\"userinfo_userinfoTaun\",\"userinfoapplyQuaVaule\":\"T" + phone + "\"}]"));
		call(URL + "queryDutyParagraphCheck.json", "dutyParagraph", "T" + phone).andExpect(jsonPath("$.dataObj").value(false));
		call(URL + "queryDutyParagraphCheck.json", "dutyParagraph", "X" + phone).andExpect(jsonPath("$.dataObj").value(true));
		error(call(URL + "saveOpbusCompanyApply.json", "applyStr", "{}"), "param is null");
	}

	@Test
	void us24PhotographerApplicationsAndList() throws Exception {
		String p1 = newPhone(), c1 = member(p1), p2 = newPhone(), c2 = member(p2);
		signIn(p1);
		ok(call(URL + "saveUserinfoApplyPmu.json", "umUserinfoapplyStr", "{\"userinfoapplyRemark\":\"p1\"}"));
		signIn(p2);
		ok(call(URL + "saveUserinfoApplyPmu.json", "umUserinfoapplyStr", "{\"userinfoapplyRemark\":\"p2\"}"));
		assertEquals(List.of("p1", "p2"), list("queryUserinfoapplyPageForPmu.json", "$.list[*].userinfoapplyRemark",
				"userinfoCode", c1 + "," + c2));
		ok(call(URL + "updateUserinfoapplyState.json", "userinfoapplyId", applyId(c1, "pmu")));
		ok(call(URL + "updateUserinfoapplyState.json", "userinfoapplyId", applyId(c2, "buy"))); // c2 becomes a buyer
		assertEquals(List.of(c1), list("queryUserPmuPageByPlat.json", "$.list[*].userinfoCode", "userinfoCode", c1 + "," + c2));
		call(URL + "saveUserinfoApplyPmu.json", "umUserinfoapplyStr", "").andExpect(content().string(""));
	}

	@Test
	void us25RealNameVerification() throws Exception {
		String p1 = newPhone(), c1 = member(p1), p2 = newPhone(), c2 = member(p2);
		for (String phone : List.of(p1, p2)) {
			signIn(phone);
			ok(call(URL + "saveUserinfoApplyRealName.json", "umUserinfoapplyStr", "{\"userinfoapplyRemark\":\"id" + phone + "\"}"));
		}
		assertEquals(List.of(c1, c2), list("queryUserinfoapplyPageForRealName.json", "$.list[*].userinfoCode", "userinfoCode",
				c1 + "," + c2));
		assertEquals(List.of("id" + p2), list("queryUserinfoapplyPageForRealNameNoAccess.json", "$.list[*].userinfoapplyRemark"));
		call(URL + "saveUserinfoApplyRealName.json", "umUserinfoapplyStr", "").andExpect(content().string(""));
	}

	@Test
	void us26AuditQualificationApplications() throws Exception {
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone()), c4 = member(newPhone()), city = "C" + p1;
		String c3 = member(newPhone(), ",\"cityCode\":\"" + city + "\"");
		call("/web/standin/save.json", "apiCode", "dis.channel.saveChannel", "channelCode", "ch" + city, "channelName", "Channel " + city,
				"channelMemname", city, "tenantCode", "2020000001");
		signIn(p1);
		ok(call(URL + "updateUserinfoapplyState.json", "userinfoapplyId", applyId(c1, "buy"), "memo", "fine"));
		ok(call(URL + "updateUserinfoapplyStateFail.json", "userinfoapplyId", applyId(c2, "buy"), "memo", "no"));
		info(c1).andExpect(jsonPath("$.dataState").value(0)).andExpect(jsonPath("$.userinfoQuality").value("buy"));
		info(c2).andExpect(jsonPath("$.dataState").value(2));
		error(call(URL + "updateUserinfoapplyState.json", "userinfoapplyId", applyId(c1, "buy")), "dataState is 1, not 0");
		ok(call(URL + "updateUserinfoapplyDataState.json", "userinfoapplyId", applyId(c2, "buy"), "dataState", "0",
				"oldDataState", "2"));
		int id = read(info(c3), "$.userinfoId");
		ok(call(URL + "updateUserinfoapplyStateByUserinfoapplyId.json", "userinfoapplyId", applyId(c3, "buy"), "userinfoId",
				"" + id, "userinfoCode", c3, "companyCode", "cc", "dataState", "1", "memo", "m"));
		info(c3).andExpect(jsonPath("$.userinfoType").value(2)).andExpect(jsonPath("$.companyCode").value("cc"))
				.andExpect(jsonPath("$.userinfoChannelcode").value("ch" + city));
		ok(call(URL + "updateUserinfoForCodeStr.json", "userinfojson", "{\"userinfoCode\":\"" + c4 + "\"}"));
		ok(call(URL + "updateUserinfoForCodeStr.json", "userinfojson", "{\"userinfoCode\":\"" + c2 + "\",\"userinfoConQq\":\"refuse\"}"));
		info(c4).andExpect(jsonPath("$.dataState").value(0));
		assertEquals(List.of(1), list("queryUserinfoapplyPage.json", "$.list[*].dataState", "userinfoCode", c4));
		info(c2).andExpect(content().string(""));
		error(call(URL + "updateUserinfoapplyStateFail.json"), "null");
	}

	@Test
	void us27QueryQualificationApplications() throws Exception {
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone()), codes = c1 + "," + c2;
		assertEquals(List.of(c1, c2), list("queryUserinfoapplyPageForPlat.json", "$.list[*].userinfoCode", "userinfoCode", codes));
		assertEquals(List.of(c1, c2), list("queryUserinfoapplyPageForBuy.json", "$.list[*].userinfoCode", "userinfoCode", codes));
		call(URL + "queryUserinfoapplyPageForMerchant.json", "userinfoCode", codes).andExpect(jsonPath("$.total").value(0));
		call(URL + "getUserinfoapply.json", "userinfoapplyId", applyId(c2, "buy")).andExpect(jsonPath("$.userinfoCode").value(c2));
		signIn(p1);
		String group = read(call(URL + "saveGroupByAG.json", "groupName", "g"), "$.dataObj");
		int groupId = list("queryGroupPageBySCodeForAt.json", "$.list[0].groupId", "groupCode", group);
		ok(call(URL + "saveBatchUserListGroupByAG.json", "paramStr", "[{\"groupId\":\"" + groupId + "\",\"userinfoCode\":\"" + c1 + "\"}]"));
		List<String> grouped = list("queryGroupUserinfoapplyPage.json", "$.list[*].userinfoCode");
		assertTrue(grouped.contains(c1) && !grouped.contains(c2));
		String me = read(call("/web/standin/signIn.json", "userPhone", p1), "$.dataObj.userCode");
		String dis = read(call(URL + "saveGroupByDis.json", "groupName", "d"), "$.dataObj");
		ok(call(URL + "saveBatchDisUserListGroup.json", "groupCode", dis, "paramStr", "[{\"memberCcode\":\"" + c2
				+ "\",\"channelCode\":\"" + me + "\"}]"));
		assertEquals(List.of(c2), list("queryGroupUserinfoapplyPageByHDB.json", "$.list[*].userinfoCode"));
	}

	@Test
	void us28UserinfoChangeApplicationAndAudit() throws Exception {
		String c1 = member(newPhone()), p2 = newPhone(), c2 = member(p2);
		for (String code : List.of(c1, c2)) {
			ok(call(URL + "saveUserinfoApplyAudit.json", "userinfojson", "{\"userinfoCode\":\"" + code + "\",\"userinfoCompname\":\"n"
					+ code + "\"}"));
		}
		// the um service puts a member back to audit (state 4)
		ApiStore.invoke("um.user.updateUserinfoState", new HashMap<>(Map.of("userinfoCode", c1, "dataState", 4, "oldDataState", 1)));
		ok(call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId(c1, "merchant"), "dataState", "1"));
		ok(call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId(c2, "merchant"), "dataState", "2", "memo", "no"));
		info(c1).andExpect(jsonPath("$.userinfoCompname").value("n" + c1)).andExpect(jsonPath("$.dataState").value(0))
				.andExpect(jsonPath("$.userinfoQuality").value("merchant"));
		info(c2).andExpect(jsonPath("$.userinfoCompname").value("co" + p2)).andExpect(jsonPath("$.dataState").value(2));
		ok(call(URL + "saveUserinfoApplyAudit.json", "userinfojson", "{\"userinfoCode\":\"" + c1 + "\",\"userinfoCompname\":\"m" + c1 + "\"}"));
		assertEquals(List.of(0), list("queryUserinfoapplyPage.json", "$.list[*].dataState", "userinfoCode", c1, "qualityCode", "merchant"));
		ok(call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId(c1, "merchant"), "dataState", "1"));
		assertEquals(List.of(1), list("queryUserinfoapplyPage.json", "$.list[*].dataState", "userinfoCode", c1, "qualityCode", "merchant"));
		info(c1).andExpect(jsonPath("$.userinfoCompname").value("m" + c1));
		error(call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId(c1, "merchant")), "参数为空");
	}

	@Test
	void us29Blacklist() throws Exception {
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone()), codes = c1 + "," + c2;
		signIn(p1);
		ok(call(URL + "updateToJoinBlacklistS.json", "userinfoCodeList", codes, "userinfoblakRemark", "late"));
		List<Integer> ids = list("queryUserinfoblakPage.json", "$.list[*].userinfoblakId", "userinfoCode", codes);
		ok(call(URL + "updateToRemoveBlacklist.json", "userinfoblakIdList", "" + ids.get(0)));
		assertEquals(List.of(c2), list("queryUserinfoblakPageByfuzzy.json", "$.list[*].userinfoCode", "userinfoCode", codes));
		assertEquals(List.of("late"), list("queryUserinfoblakPageByMem.json", "$.list[*].userinfoblakRemark", "userinfoCode", c1));
		String tenant = list("queryUserinfoblakPage.json", "$.list[0].tenantCode", "userinfoCode", c2);
		ok(call(URL + "updateToJoinBlacklistA.json", "userinfoCodeList", c1, "tenantCodeList", tenant, "userinfoblakRemark", "r",
				"userinfoblakType", "2", "memberScode", "s1,s2", "memberSname", "n1,n2"));
		assertEquals(List.of("s1", "s2"), list("queryUserinfoblakPage.json", "$.list[*].memberScode", "userinfoCode", c1));
		error(call(URL + "updateToRemoveBlacklist.json"), "userinfoblakIdList is null");
	}

	@Test
	void us30CreateUpdateDeleteGroups() throws Exception {
		String phone = newPhone(), code = member(phone);
		signIn(phone);
		String ag = read(call(URL + "saveGroupByAG.json", "groupName", "ag"), "$.dataObj");
		String dis = read(call(URL + "saveGroupByDis.json", "groupName", "dis"), "$.dataObj");
		ok(call(URL + "updateGroupByAG.json", "groupCode", ag, "groupName", "ag2"));
		ok(call(URL + "updateGroupByDis.json", "groupCode", dis, "groupName", "dis2"));
		call(URL + "queryGroupPageBySCodeForAt.json", "groupCode", ag + "," + dis)
				.andExpect(jsonPath("$.list[*].groupName", is(List.of("ag2", "dis2"))))
				.andExpect(jsonPath("$.list[*].groupType", is(List.of("1", "2"))))
				.andExpect(jsonPath("$.list[*].memberScode", is(List.of(code, code))));
		ok(call(URL + "deleteGroupUserByGroupCode.json", "groupCode", ag));
		ok(call(URL + "deleteGroupUserByGroupCodeStr.json", "groupCode", dis));
		call(URL + "queryGroupPageBySCodeForAt.json", "groupCode", ag + "," + dis).andExpect(jsonPath("$.total").value(0));
		error(call(URL + "deleteGroupUserByGroupCode.json", "groupCode", ""), "groupCode is null");
	}

	@Test
	void us31AddRemoveListGroupMembers() throws Exception {
		String phone = newPhone(), c1 = member(newPhone()), c2 = member(newPhone());
		member(phone);
		signIn(phone);
		String group = read(call(URL + "saveGroupByAG.json", "groupName", "g"), "$.dataObj");
		String dis = read(call(URL + "saveGroupByDis.json", "groupName", "d"), "$.dataObj");
		int groupId = list("queryGroupPageBySCodeForAt.json", "$.list[0].groupId", "groupCode", group);
		String members = "[{\"groupId\":\"" + groupId + "\",\"userinfoCode\":\"" + c1 + "\"},{\"groupId\":\"" + groupId
				+ "\",\"userinfoCode\":\"" + c2 + "\"}]";
		ok(call(URL + "saveBatchUserListGroupByAG.json", "paramStr", members));
		ok(call(URL + "saveBatchUserListGroupByDis.json", "paramStr", members));
		ok(call(URL + "saveBatchDisUserListGroup.json", "groupCode", dis, "paramStr", "[{\"memberCcode\":\"" + c2 + "\"}]"));
		assertEquals(List.of(c1, c2), list("queryUserinfoPageByGroup.json", "$.list[*].userinfoCode", "groupCode", group));
		assertEquals(List.of(c2), list("queryUserinfoPageByDisGroup.json", "$.list[*].userinfoCode", "groupCode", dis));
		error(call(URL + "deleteGroupUserByGroupCodeStr.json", "groupCode", group), "请先删除分组下的城市");
		ok(call(URL + "removeGroupUserByAG.json", "groupCode", group, "userinfoCode", c1));
		assertEquals(List.of(c2), list("queryUserinfoPageByGroup.json", "$.list[*].userinfoCode", "groupCode", group));
		ok(call(URL + "removeBatchGroupUserByAG.json", "groupCode", group + "", "userinfoCodes", c1 + "," + c2));
		call(URL + "queryUserinfoPageByGroup.json", "groupCode", group).andExpect(jsonPath("$.total").value(0));
		error(call(URL + "removeGroupUserByAG.json", "userinfoCode", c1), "param is null");
	}

	@Test
	void us32QueryGroups() throws Exception {
		String phone = newPhone(), me = member(phone), c1 = member(newPhone()), c2 = member(newPhone());
		signIn(phone);
		String buyers = read(call(URL + "saveGroupByAG.json", "groupName", "b", "groupType", "0"), "$.dataObj");
		call(URL + "saveGroupByAG.json", "groupName", "s");
		call(URL + "saveGroupByDis.json", "groupName", "d");
		assertEquals(List.of("b"), list("queryGroupPageByAG.json", "$.list[*].groupName", "memberScode", me));
		assertEquals(List.of("s"), list("queryMerchantGroupPageByAG.json", "$.list[*].groupName", "memberScode", me));
		assertEquals(List.of("d"), list("queryGroupPageByDis.json", "$.list[*].groupName", "memberScode", me));
		assertEquals(List.of("b", "s", "d"), list("queryGroupPageBySCodeForPaasAt.json", "$.list[*].groupName", "memberScode", me));
		int groupId = list("queryGroupPageByAG.json", "$.list[0].groupId", "memberScode", me);
		ok(call(URL + "saveBatchUserListGroupByAG.json", "paramStr", "[{\"groupId\":\"" + groupId + "\",\"userinfoCode\":\"" + c1
				+ "\"},{\"groupId\":\"" + groupId + "\",\"userinfoCode\":\"" + c2 + "\"}]"));
		assertEquals(List.of(c1, c2), list("queryGroupBuyerPageByAG.json", "$.list[*].userinfoCode", "memberScode", me));
		assertEquals(List.of(buyers), list("queryGroupPageBySCodeForUm.json", "$.list[*].groupCode", "userinfoCodeStr",
				"[\"" + c2 + "\"]"));
	}

	@Test
	void us33RegionGroupCities() throws Exception {
		// the base regions, which the bs service's back office keeps
		ApiStore.invoke("bs.province.saveProvince", Map.of("bean", Map.of("provinceCode", "330000", "provinceName", "浙江省",
				"perganaCode", "1", "tenantCode", "2020000001")));
		for (String[] city : new String[][] { { "330100", "杭州市" }, { "330200", "宁波市" } }) {
			ApiStore.invoke("bs.area.saveArea", Map.of("bean", Map.of("areaCode", city[0], "areaName", city[1], "provinceCode",
					"330000", "appmanageIcode", "1", "tenantCode", "2020000001")));
		}
		String group = read(call(URL + "saveGroupByAG.json", "groupName", "east"), "$.dataObj");
		String ids = "[{\"areaId\":" + area("330100", "1") + "},{\"areaId\":" + area("330200", "1") + "}]";
		ok(call(URL + "saveGroupListToCity.json", "groupCode", group, "areaIds", ids));
		call(URL + "queryGroupPageToCity.json", "groupCode", group)
				.andExpect(jsonPath("$.list[0].umGroupListDomainList[*].memberName", is(List.of("杭州市", "宁波市"))));
		ok(call(URL + "deleteGroupListToCity.json", "groupCode", group, "areaIds", "[{\"areaId\":" + area("330100", "2")
				+ ",\"areaCode\":\"330100\",\"provinceCode\":\"330000\"}]"));
		call(URL + "queryGroupPageToCity.json", "groupCode", group)
				.andExpect(jsonPath("$.list[0].umGroupListDomainList[*].memberCode", is(List.of("330200"))));
		error(call(URL + "saveGroupListToCity.json", "groupCode", "none", "areaIds", ids), "该分组不存在");
	}

	/** The id of the city among the base regions (1) or the tenant's grouped ones (2), as the bs service lists them. */
	private int area(String areaCode, String appmanageIcode) {
		return JsonPath.read(ApiStore.invoke("bs.area.queryAreaList", Map.of("map", Map.of("areaCode", areaCode,
				"appmanageIcode", appmanageIcode))), "$[0].areaId");
	}

	private void pay(String memberCode, String faccountType, String fundType, String amount) throws Exception {
		ok(call("/web/standin/pay.json", "memberCode", memberCode, "faccountType", faccountType, "fundType", fundType, "amount",
				amount));
	}

	@Test
	void us34MemberFundAndPointsAccounts() throws Exception {
		double all = ((Number) list("queryAllUserinfoVd.json", "$.vdSum")).doubleValue();
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone()), codes = c1 + "," + c2;
		pay(c1, "101", "01", "100.25");
		pay(c1, "102", "02", "30");
		pay(c1, "103", "01", "7");
		pay(c2, "101", "01", "40");
		pay(c2, "102", "02", "0");
		call(URL + "queryUserinfoAndVd.json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].vdSum", is(List.of(130.25, 40))))
				.andExpect(jsonPath("$.list[*].vdFrozenSum", is(List.of(30, 0))));
		assertEquals(List.of(c1), list("queryUserinfoAndVd.json", "$.list[*].userinfoCode", "fundType", "01",
				"startFaccountAmount", "100.25", "endFaccountAmount", "100.25"));
		assertEquals(Arrays.asList(7, null), list("queryUserinfoJifenVd.json", "$.list[*].vdjifenSum", "userinfoCode", codes));
		signIn(p1);
		call(URL + "getUserinfoAndVd.json").andExpect(jsonPath("$.vdBasicSum").value(100.25))
				.andExpect(jsonPath("$.vdFrozenSum").value(30));
		String tenant = list("getUserinfoAndVd.json", "$.tenantCode");
		call(URL + "getOtherUserinfoAndVd.json", "userinfoCode", c2, "tenantCode", tenant).andExpect(jsonPath("$.vdBasicSum").value(40));
		assertEquals(all + 177.25, ((Number) list("queryAllUserinfoVd.json", "$.vdSum")).doubleValue(), 0.001);
		call(URL + "getOtherUserinfoAndVd.json", "userinfoCode", c2).andExpect(content().string(""));
	}

	@Test
	void us35ExportMemberAccountsToExcel() throws Exception {
		String phone = newPhone(), code = member(phone);
		pay(code, "101", "01", "50");
		pay(code, "102", "02", "20");
		MockHttpServletResponse[] sent = new MockHttpServletResponse[1];
		try {
			MockMvcBuilders.webAppContextSetup(context).addFilter((request, response, chain) -> {
				sent[0] = (MockHttpServletResponse) response;
				chain.doFilter(request, response);
			}).build().perform(post(URL + "saveUserinfoAndVdExcel.json").param("userinfoCode", code));
		} catch (NestedServletException e) {
			// the handler answers a JSON bean after it wrote and closed the workbook, which Spring then refuses
		}
		byte[] xls = sent[0].getContentAsByteArray();
		try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
			HSSFRow head = book.getSheet("会员保证金明细").getRow(0), row = book.getSheet("会员保证金明细").getRow(1);
			assertEquals(List.of("公司名称", "手机号", "保证金总额", "冻结金额", "可用金额", "类型"), List.of(head.getCell(0).getStringCellValue(),
					head.getCell(1).getStringCellValue(), head.getCell(2).getStringCellValue(), head.getCell(3).getStringCellValue(),
					head.getCell(4).getStringCellValue(), head.getCell(5).getStringCellValue()));
			assertEquals(List.of("co" + phone, phone, 70.0, 20.0, 50.0, "买家保证金"), List.of(row.getCell(0).getStringCellValue(),
					row.getCell(1).getStringCellValue(), row.getCell(2).getNumericCellValue(), row.getCell(3).getNumericCellValue(),
					row.getCell(4).getNumericCellValue(), row.getCell(5).getStringCellValue()));
		}
	}

	@Test
	void us36MemberStatistics() throws Exception {
		String codes = member(newPhone(), ",\"provinceCode\":\"330000\",\"userinfoOpcode\":\"gold\"") + ","
				+ member(newPhone(), ",\"provinceCode\":\"320000\",\"userinfoOpcode\":\"gold\"");
		call(URL + "getUserinfoSaveNewBigData.json", "userinfoCode", codes)
				.andExpect(jsonPath("$[*].dataName", is(List.of(LocalDate.now().toString())))).andExpect(jsonPath("$[0].dataNum").value(2));
		call(URL + "queryUserinfoProvinceBigData.json", "userinfoCode", codes)
				.andExpect(jsonPath("$[*].dataName", is(List.of("320000", "330000")))).andExpect(jsonPath("$[*].dataNum", is(List.of(1, 1))));
		call(URL + "queryUserinfoLevelBigData.json", "userinfoCode", codes)
				.andExpect(jsonPath("$[*].dataName", is(List.of("gold")))).andExpect(jsonPath("$[0].dataNum").value(2));
	}

	@Test
	void us37UpdateMember() throws Exception {
		String c1 = member(newPhone()), c2 = member(newPhone());
		ok(call(URL + "updateUserinfo.json", "userinfojson", "{\"userinfoId\":" + read(info(c1), "$.userinfoId")
				+ ",\"userinfoCorp\":\"corp1\"}"));
		ok(call(URL + "updateUserinfoForCode.json", "userinfojson", "{\"userinfoCode\":\"" + c2
				+ "\",\"userinfoCorp\":\"corp2\",\"userinfoEmail\":\"m@c2\"}"));
		info(c1).andExpect(jsonPath("$.userinfoCorp").value("corp1"));
		info(c2).andExpect(jsonPath("$.userinfoCorp").value("corp2")).andExpect(jsonPath("$.userinfoEmail").value("m@c2"));
		error(call(URL + "updateUserinfoForCode.json", "userinfojson", "{\"userinfoCode\":\"none\"}"), "null");
	}

	@Test
	void us38SetPartnerType() throws Exception {
		String c1 = member(newPhone()), c2 = member(newPhone());
		ok(call(URL + "updateUserinfoNew.json", "userinfoId", "" + read(info(c1), "$.userinfoId"), "partnerType", "1",
				"userinfoCode", c1));
		ok(call(URL + "updateUserinfoNew1.json", "a", "" + read(info(c2), "$.userinfoId"), "b", "2", "c", c2));
		info(c1).andExpect(jsonPath("$.partnerType").value(1));
		info(c2).andExpect(jsonPath("$.partnerType").value(2));
		error(call(URL + "updateUserinfoNew1.json", "a", "0", "b", "2", "c", c2), "no record for userinfoId 0");
	}

	@Test
	void us39SetOwnParentMember() throws Exception {
		String p1 = newPhone(), c1 = member(p1), p2 = newPhone(), c2 = member(p2);
		signIn(p2);
		ok(call(URL + "updateuserinfoParentCode.json", "userinfoParentCode", c1));
		info(c2).andExpect(jsonPath("$.userinfoParentCode").value(c1)).andExpect(jsonPath("$.userinfoParentName").value("co" + p1));
		error(call(URL + "updateuserinfoParentCode.json", "userinfoParentCode", "none"), "参数错误");
	}

	@Test
	void us40CompleteOwnPersonalInfo() throws Exception {
		for (String phone : List.of(newPhone(), newPhone())) {
			String code = member(phone);
			signIn(phone);
			ok(call(URL + "saveUserInfoSelfApply.json", "userinfoCorp", "me" + phone));
			info(code).andExpect(jsonPath("$.userinfoCorp").value("me" + phone)).andExpect(jsonPath("$.dataState").value(0))
					.andExpect(jsonPath("$.qualityQtypeCode").value("self"));
		}
		session = new MockHttpSession();
		error(call(URL + "saveUserInfoSelfApply.json", "userinfoCorp", "x"), "userSession is null");
	}

	@Test
	void us41GenerateUserCode() throws Exception {
		String p1 = newPhone(), p2 = newPhone();
		member(p1);
		member(p2);
		signIn(p1);
		String first = read(call(URL + "updateUCode.json"), "$.dataObj");
		signIn(p2);
		assertNotEquals(first, read(call(URL + "updateUCode.json"), "$.dataObj"));
		session = new MockHttpSession();
		error(call(URL + "updateUCode.json"), "userSession is null");
	}

	@Test
	void us42QueryMembers() throws Exception {
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone()), c3 = member(newPhone());
		for (String code : List.of(c1, c2, c3)) {
			ok(call(URL + "updateUserinfoForCode.json", "userinfojson", "{\"userinfoCode\":\"" + code + "\",\"userinfoQuality\":\""
					+ (code.equals(c2) ? "buy" : "merchant") + "\"}"));
		}
		assertEquals(List.of(c1), list("queryUserinfoForAt.json", "$.list[*].userinfoCode", "userinfoCodeStr",
				"[\"" + c1 + "\",\"" + c2 + "\"]"));
		call(URL + "queryUserinfoAnduser.json", "userinfoCode", c1 + "," + c2)
				.andExpect(jsonPath("$.list[0].umUserDomainBean.userPhone").value(p1)).andExpect(jsonPath("$.total").value(2));
	}

	@Test
	void us43RegisterMemberWithSmsCode() throws Exception {
		String p1 = newPhone(), c1 = member(p1), c2 = member(newPhone());
		assertEquals(List.of(1, 1), List.of(read(info(c1), "$.dataState"), read(info(c2), "$.dataState")));
		assertEquals(List.of(0, 0), list("queryUserinfoapplyPageForBuy.json", "$.list[*].dataState", "userinfoCode", c1 + "," + c2));
		String p3 = newPhone();
		sendCode(p3);
		error(call(URL + "saveUserBuyAndVerification.json", "userinfoJosn", "{\"userPhone\":\"" + p3 + "\"}", "code", "x"),
				"验证码输入错误");
		error(call(URL + "saveUserBuyAndVerification.json", "userinfoJosn", "{\"userPhone\":\"" + p1 + "\"}", "code",
				sendCode(p1)), "手机号已注册");
	}

	@Test
	void us44BindUnbindStore() throws Exception {
		String seller = member(newPhone()), s1 = member(newPhone()), s2 = member(newPhone());
		call("/web/standin/save.json", "apiCode", "org.company.saveCompany", "bean", "{\"companyName\":\"Tenant\",\"tenantCode\":\"2020000001\"}");
		ok(call(URL + "saveUserinfoApplyAudit.json", "userinfojson", "{\"tenantCode\":\"2020000001\",\"userinfoCode\":\"" + seller + "\",\"userinfoCompname\":\"e"
				+ seller + "\"}"));
		ok(call(URL + "updateUserinfoApply.json", "userinfoapplyId", applyId(seller, "merchant"), "dataState", "1"));
		for (String store : List.of(s1, s2)) {
			ok(call(URL + "saveCtCustrel.json", "memberCode", seller, "userinfoCode", store, "userinfoName", "n" + store,
					"userinfoPhone", "p"));
		}
		assertEquals(List.of("e" + seller, "e" + seller), list("queryCustrelPage.json", "$.list[*].employeeName", "userinfoCode",
				s1 + "," + s2));
		info(s1).andExpect(jsonPath("$.employeeCode").value(seller));
		int id = list("getCustrelByCode.json", "$.custrelId", "userinfoCode", s1);
		ok(call(URL + "updateCtCustrel.json", "custrelId", "" + id, "dataState", "-1"));
		call(URL + "getCustrelByCode.json", "userinfoCode", s1).andExpect(content().string(""));
		call(URL + "getCustrelByCode.json", "userinfoCode", s2).andExpect(jsonPath("$.custrelName").value("n" + s2));
		error(call(URL + "updateCtCustrel.json", "custrelId", "" + id), "参数为空");
	}
}
