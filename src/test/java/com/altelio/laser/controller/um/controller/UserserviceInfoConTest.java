package com.altelio.laser.controller.um.controller;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItems;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

class UserserviceInfoConTest extends WebTest {

	private static final String URL = "/web/um/userserviceinfo/";

	private static final String OK = "$.sysRecode";

	@Autowired
	private WebApplicationContext context;

	@Test
	void ui01AdminMemberListsAndExport() throws Exception {
		String pa = newPhone(), a = dealer(pa, "2", true), pb = newPhone(), b = dealer(pb, "1", false), codes = a + "," + b;
		signIn(pa);
		audit(b, "", "fine");
		for (String page : List.of("queryUserinfoservicePage", "queryUserinfoservicePageForPlat", "queryUserinfoservicePageRule",
				"queryUserInfoByGS", "queryUserInfoByGSCurrency", "queryUserinfoPageByMD", "queryUserinfoPageByDis",
				"queryUserInfoByBuys", "queryUserinfoPageByToB", "queryUserinfoMemberPageByToB", "queryUserinfoMemberPageForTO",
				"queryUserinfoPageByDealer")) {
			call(URL + page + ".json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		}
		call(URL + "queryUserinfoservicePage.json", "userinfoCode", a).andExpect(jsonPath("$.list[0].umUserReDomainBean.userPhone").value(pa));
		call(URL + "queryUserinfoBybuy.json", "userinfoCode", codes).andExpect(jsonPath("$.total").value(0));
		String root = newPhone();
		console("um.user.sendOpenUserinfo", "{'bean':{'userPhone':'%s','userinfoQuality':'plat','tenantCode':'2020000001'}}", root);
		String rootMember = read(call(URL + "queryRootUserinfo.json"), "$[0].userPcode");
		call("/web/standin/invoke.json", "apiCode", "um.user.getUserinfoByCode", "params", j("{'userinfoCode':'%s'}", rootMember))
				.andExpect(jsonPath("$.userinfoQuality").value("plat"));

		HSSFSheet sheet = sheet(call(URL + "queryUserinfoservicePageForPlat.json", "exportFlag", "true", "excelTemplate", "sdx",
				"userinfoCode", codes));
		assertEquals(List.of("会员编号", "会员名称", "手机号", "会员资质", "会员类型", "状态"), row(sheet, 0));
		assertEquals(List.of(a, "Shop " + pa, pa, "dealer", "公司", "启用"), row(sheet, 1));
		sheet = sheet(call(URL + "queryUserInfoByGS.json", "exportFlag", "true", "userinfoCode", codes));
		assertEquals(List.of("会员编号", "会员名称", "手机号", "会员资质", "会员类型", "审核状态", "审核时间"), row(sheet, 0));
		assertEquals(List.of(a, "Shop " + pa, pa, "dealer", "2", "0", ""), row(sheet, 1));
		assertEquals(List.of(b, "Shop " + pb, pb, "dealer", "审核通过"), row(sheet, 2, 0, 1, 2, 3, 5));
	}

	@Test
	void ui02ExactMemberSearch() throws Exception {
		String name = "Exact " + newPhone(), a = buyer(name), b = buyer(name + " 2"), codes = a + "," + b;
		call(URL + "queryUserinfoPage.json", "userinfoCompname", name).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		call(URL + "queryUserinfoservicePageByUserName.json", "userinfoCompname", name + " 2")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(b)));
		for (String page : List.of("accurateQueryUserinfoBybuy", "accurateQueryUserinfoID", "queryUserinfoAccuratePage",
				"queryUserinfoAccuratePageByGroup", "queryUserinfoByRights", "queryUserinfoByRightsForPlat")) {
			call(URL + page + ".json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		}
		call(URL + "queryUserinfoAccuratePage.json", "userinfoCode", codes + "," + dealer(newPhone(), "1", false))
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		call(URL + "stoppedUserinfoBybuy.json", "userinfoId", id(b));
		call(URL + "queryUserinfoByRights.json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
	}

	@Test
	void ui03PickMembersForActions() throws Exception {
		String a = buyer("Pick"), b = dealer(newPhone(), "1", true), codes = a + "," + b;
		for (String page : List.of("queryUserinfoByMessage", "queryUserinfoByMail", "queryUserinfoPageByJFTZ",
				"queryUserinfoservicePageByJFTZ")) {
			call(URL + page + ".json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		}
		call(URL + "queryUserinfoPageByKEFP.json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		HSSFSheet sheet = sheet(call(URL + "queryUserinfoPageByJFTZ.json", "exportFlag", "true", "excelTemplate", "ysQua", "userinfoCode", codes));
		assertEquals(List.of("会员编号", "会员名称", "手机号", "会员资质", "状态"), row(sheet, 0));
		assertEquals(List.of(a, "Pick", "买家", "0"), row(sheet, 1, 0, 1, 3, 4));
	}

	@Test
	void ui04MerchantsUnderParent() throws Exception {
		String pa = newPhone(), a = dealer(pa, "1", true), b = dealer(newPhone(), "1", true);
		signIn(pa);
		call(URL + "queryUserinfoPageByMerchant.json").andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		call(URL + "queryUserinfoByMerFroMem.json", "userPcode", b).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(b)));
		call(URL + "queryUserinfoPageByMerchantForPlat.json", "userPcode", a).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		call(URL + "queryUserinfoByMerFroMem.json", "userPcode", "").andExpect(content().string(""));
	}

	@Test
	void ui05ServiceProviders() throws Exception {
		String json = "{'userinfoCompname':'Serv','userinfoQuality':'%s'}";
		String a = member(json, "service"), b = member(json, "service"), codes = a + "," + b + "," + member(json, "buy");
		for (String page : List.of("queryUserinfoPageByService", "queryUserinfoPageByServiceqt", "queryUserinfoPageByServiceStop")) {
			call(URL + page + ".json", "userinfoCode", codes).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		}
	}

	@Test
	void ui06EnableDisableServiceProvider() throws Exception {
		String a = member("{'userinfoQuality':'service'}"), b = member("{'userinfoQuality':'service'}");
		call(URL + "stoppedUserinfoByService.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataObj").value(a));
		call(URL + "stoppedUserinfoByService.json", "userinfoId", id(a)).andExpect(jsonPath("$.msg").value("dataState is -1, not 0"));
		call(URL + "queryUserinfoPageByServiceqt.json", "userinfoCode", a + "," + b, "dataState", "-1")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		call(URL + "enableUserinfoByService.json", "userinfoId", id(a)).andExpect(jsonPath(OK).value("success"));
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataState").value(0));
		call(URL + "enableUserinfoByService.json", "userinfoId", "").andExpect(jsonPath("$.msg").value("null"));
	}

	@Test
	void ui07AddMembers() throws Exception {
		String parent = "p" + newPhone(), a = member("{'userinfoCompname':'One','userinfoParentCode':'%s'}", parent);
		String batch = j("[{'userinfoCompname':'Two','userinfoParentCode':'%s'},{'userinfoCompname':'Three','userinfoParentCode':'%1$s'}]", parent);
		call(URL + "addUserinfo.json", "paramStr", batch).andExpect(jsonPath("$.msg").value("null"));
		signIn(phoneOf(dealer(newPhone(), "1", true)));
		call(URL + "addUserinfo.json", "paramStr", batch).andExpect(jsonPath(OK).value("success"));
		call(URL + "queryUserinfoPageByToB.json", "userinfoParentCode", parent)
				.andExpect(jsonPath("$.list[*].userinfoCompname", containsInAnyOrder("One", "Two", "Three")))
				.andExpect(jsonPath("$.list[0].userinfoCode").value(a));
		call(URL + "saveUserinfoservice.json").andExpect(jsonPath("$.msg").value("null"));
	}

	@Test
	void ui08MemberAndStoreCounts() throws Exception {
		String pa = newPhone(), a = dealer(pa, "1", true);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String store = "{'userinfoQuality':'dealer','userinfoParentCode':'%s','dataState':%s,'userinfoEdate':'%s 08:00:00'}";
		String today = member(store, a, 0, day.format(new Date()));
		String pending = member(store, a, 1, day.format(new Date(System.currentTimeMillis() - 86400000L)));
		console("um.user.updateUserinfo", "{'bean':{'userinfoCode':'%s','userinfoOrder':2,'userinfoLoginf':'1'}}", today);
		console("um.user.updateUserinfo", "{'bean':{'userinfoCode':'%s','userinfoTestsync':'0'}}", pending);
		signIn(pa);
		call(URL + "numberOfStores.json").andExpect(jsonPath("$.list[0].allStore").value(2))
				.andExpect(jsonPath("$.list[0].todayStore").value(1)).andExpect(jsonPath("$.list[0].yesterdayStore").value(1));
		call(URL + "queryNumByMem.json", "str", "1").andExpect(content().string("1"));
		call(URL + "queryNum.json", "str", "2", "userinfoParentCode", a).andExpect(content().string("1"));
		call(URL + "queryHandleStoreNum.json", "userinfoParentCode", a).andExpect(jsonPath("$.total").value(2));
		call(URL + "queryHandleStoreNumPlat.json", "userinfoParentCode", a).andExpect(jsonPath("$.total").value(1));
	}

	@Test
	void ui09EnableDisableMember() throws Exception {
		String pa = newPhone(), a = dealer(pa, "1", true), b = dealer(newPhone(), "1", true);
		signIn(pa);
		call(URL + "stoppedUserinfo.json", "userinfoId", id(b), "userinfoCertUrl", "cert-b.png").andExpect(jsonPath(OK).value("success"));
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(b)).andExpect(jsonPath("$.dataState").value(-1))
				.andExpect(jsonPath("$.userinfoCertUrl").value("cert-b.png"));
		call(URL + "stoppedUserinfoForPlat.json", "userinfoId", id(a)).andExpect(jsonPath("$.msg").value("您不能停用自己"));
		call(URL + "updateUserinfoserviceState.json", "userinfoId", id(b)).andExpect(jsonPath("$.dataObj").value(b));
		call(URL + "stoppedUserinfoBybuy.json", "userinfoId", id(b)).andExpect(jsonPath(OK).value("success"));
		call(URL + "enableUserinfoBybuy.json", "userinfoId", id(a)).andExpect(jsonPath(OK).value("error"));
		call(URL + "queryUserinfoPageByDealer.json", "userinfoCode", a + "," + b, "dataState", "0")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a)));
		call(URL + "updateUserinfoserviceStateForPlat.json", "userinfoId", "").andExpect(jsonPath("$.msg").value("null"));
	}

	@Test
	void ui10ViewMember() throws Exception {
		String pa = newPhone(), a = dealer(pa, "1", true), b = buyer("View");
		call(URL + "getUserinfoservice.json", "userinfoId", id(a)).andExpect(jsonPath("$.userCode").isNotEmpty());
		call(URL + "getUserinfoservice.json", "userinfoId", id(b)).andExpect(content().string(""));
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(b)).andExpect(jsonPath("$.userinfoCompname").value("View"));
		call(URL + "getUserinfoBybuyqt.json", "userinfoId", id(a)).andExpect(jsonPath("$.userinfoPhone").value(pa));
		signIn(pa);
		String c = read(call("/web/um/userDealer/saveUserDealerByPlat.json", "userinfoJosn", j("{'userPhone':'%s','umUserinfoapplyDomainList':"
				+ "[{'qualityCode':'dealer','umUserinfoapplyQuaList':[{'userinfoapplyQuaKey':'licence','userinfoapplyQuaVaule':'L-1'}]}]}",
				newPhone())), "$.dataObj");
		audit(c, "", "fine");
		call(URL + "queryUserinfoById.json", "userinfoId", id(c)).andExpect(jsonPath("$.userinfoQuality").value("dealer"))
				.andExpect(jsonPath("$.umUserinfoQuaDomainList[0].userinfoQuaVaule").value("L-1"));
		call(URL + "queryUserinfoById.json", "userinfoId", "").andExpect(content().string(""));
	}

	@Test
	void ui11UpdateOrDeleteMember() throws Exception {
		String a = buyer("Old"), b = dealer(newPhone(), "1", true);
		call(URL + "updateUserinfoservice.json", "userinfoId", id(a), "userinfoCompname", "New", "userinfoTel", "0101");
		call(URL + "updateUserinfoForUser.json", "userinfoserviceDomainBean", j("{'userinfoCode':'%s','userinfoCorp':'Corp'}", a));
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)).andExpect(jsonPath("$.userinfoCompname").value("New"))
				.andExpect(jsonPath("$.userinfoTel").value("0101")).andExpect(jsonPath("$.userinfoCorp").value("Corp"));
		call(URL + "updateUserinfoCompany.json", "userinfoCode", b, "companyShortname", "BCo").andExpect(jsonPath(OK).value("success"));
		call(URL + "queryUserinfoservicePage.json", "userinfoCode", b).andExpect(jsonPath("$.list[0].companyShortname").value("BCo"))
				.andExpect(jsonPath("$.list[0].umUserReDomainBean.userNickname").value("BCo"));
		String ida = id(a);
		call(URL + "deleteUserinfoservice.json", "userinfoId", ida).andExpect(jsonPath(OK).value("success"));
		call(URL + "getUserinfoBybuy.json", "userinfoId", ida).andExpect(content().string(""));
		call(URL + "deleteUserinfoservice.json", "userinfoId", "").andExpect(jsonPath("$.msg").value("null"));
	}

	@Test
	void ui12OwnRecordCertificationAndPoints() throws Exception {
		signIn(phoneOf(dealer(newPhone(), "1", true)));
		String pa = newPhone(), a = dealer(pa, "1", false), ocode = "M" + pa;
		audit(a, "Fail", "licence unreadable");
		console("um.user.updateUserinfo", "{'bean':{'userinfoCode':'%s','userinfoOcode':'%s'}}", a, ocode);
		console("um.memberInfo.saveMemberInfo", "{'bean':{'userinfoOcode':'%s','tenantCode':'2020000001','points':120}}", ocode);
		signIn(pa);
		call(URL + "updateUserinfoserviceByLogin.json", "userinfoTel", "0202").andExpect(jsonPath("$.dataObj").value(a));
		call(URL + "updateUserinfoserviceByLoginUserinfoCode.json", "userinfoserviceDomainBean", "{\"userinfoCorp\":\"Own\"}");
		call(URL + "getUserinfoserviceByLogin.json").andExpect(jsonPath("$.userinfoTel").value("0202"))
				.andExpect(jsonPath("$.userinfoCorp").value("Own"));
		call(URL + "getUserinfoDearler.json").andExpect(jsonPath("$.checkRegisterAudit").value("2"))
				.andExpect(jsonPath("$.memo").value("licence unreadable")).andExpect(jsonPath("$.umUserReDomainBean.userPhone").value(pa));
		call(URL + "getUpmupointsByUser.json").andExpect(jsonPath("$.points").value(120));
		call(URL + "updateUserinfoBean.json", "userinfoEmail", "own@" + pa);
		call(URL + "updateUserinfoBean.json", "userinfoPhone", newPhone());
		call(URL + "getUserinfoserviceByLogin.json").andExpect(jsonPath("$.userinfoEmail").value("own@" + pa));
		call(URL + "updateUserinfoBean.json").andExpect(jsonPath("$.msg").value("null"));
	}

	@Test
	void ui13MemberGrades() throws Exception {
		String grade = "{'bean':{'flagSettingScope':'memberScope','flagSettingType':'memberGrade','tenantCode':'2020000001','flagSettingInfo':'%s'}}";
		String gold = "Gold" + newPhone(), silver = "Silver" + newPhone();
		console("dd.falgSetting.saveFalgSetting", grade, gold);
		console("dd.falgSetting.saveFalgSetting", grade, silver);
		call(URL + "queryMemberGrade.json").andExpect(jsonPath("$[*].flagSettingInfo", hasItems(gold, silver)));
		call(URL + "queryMemberGradeForPlat.json").andExpect(jsonPath("$[*].flagSettingInfo", hasItems(gold, silver)));
	}

	@Test
	void ui14ChangeQualificationWithCompanyPositionsAndEmployee() throws Exception {
		String position = "{'companyCode':'defaultConfiguration','tenantCode':'2020000001','positionName':'%s','roleCode':'%s'}";
		console("org.position.savePositionBatch", "{'orgPositionDomainList':[" + position + "," + position + "]}", "Boss", "r-Boss",
				"Clerk", "r-Clerk");
		console("dd.falgSetting.saveFalgSetting", "{'bean':{'flagSettingScope':'default','flagSettingType':'company','tenantCode':'2020000001','flagSettingInfo':'Boss'}}");
		String a = dealer(newPhone(), "1", true);
		String userCode = read(call(URL + "getUserinfoservice.json", "userinfoId", id(a)), "$.userCode");
		call(URL + "updateUserinfoQuality.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataObj").value(userCode));
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)).andExpect(jsonPath("$.userinfoQuality").value("service"));
		call("/web/standin/invoke.json", "apiCode", "org.employee.queryEmployeePage", "params", j("{'companyCode':'%s'}", a))
				.andExpect(jsonPath("$.list[0].userCode").value(userCode)).andExpect(jsonPath("$.list[0].positionName").value("Boss"));
		call("/web/standin/invoke.json", "apiCode", "um.user.queryUserPage", "params", j("{'userCode':'%s'}", userCode))
				.andExpect(jsonPath("$.list[0].roleCode").value("r-Boss"));
		call(URL + "updateUserinfoQualityForPlat.json").andExpect(jsonPath("$.msg").value("null"));
	}

	@Test
	void ui15InvitationCodes() throws Exception {
		String phone = newPhone(), invite = "INV" + phone;
		call("/web/um/userDistributorCon/saveUserDistributorByBus.json", "userinfoJosn", j("{'userPhone':'%s'}", phone));
		String scheme = console("sh.shsettl.saveShsettl", "{'bean':{'tenantCode':'2020000001','shsettlType':'2','shsettlName':'Dist'}}");
		signIn(phone);
		call(URL + "getUserinfoInvite.json").andExpect(jsonPath("$.msg").value("没有邀请码"));
		call(URL + "updateUserinfoInvite.json", "userinfoInvite", invite, "shsettlCode", scheme).andExpect(jsonPath(OK).value("success"));
		call(URL + "getUserinfoInvite.json").andExpect(jsonPath("$.dataObj").value(invite));
		call(URL + "getUserinfoInviteAndemp.json").andExpect(jsonPath("$.dataObj").value(invite));
		call(URL + "checkUserinfoInvite.json", "userinfoInvite", invite).andExpect(jsonPath("$.msg").value("邀请码已存在"));
		call(URL + "checkUserinfoInvite.json", "userinfoInvite", invite + "x").andExpect(jsonPath(OK).value("success"));
		call(URL + "updateUserinfoInvite.json", "userinfoInvite", "").andExpect(jsonPath("$.msg").value("邀请码为空"));
	}

	@Test
	void ui16RegistrationsToAudit() throws Exception {
		String a = dealer(newPhone(), "1", false), b = dealer(newPhone(), "1", false), c = dealer(newPhone(), "1", true), codes = a + "," + b + "," + c;
		for (String page : List.of("queryUserinfoPageByDealerFirstApprove", "queryUserinfoPageByDealerLastApprove")) {
			call(URL + page + ".json", "userinfoQuality", "dealer", "userinfoCode", codes, "dataState", "1")
					.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		}
		call(URL + "queryUserinfoPageByDealerLastApprove.json", "userinfoQuality", "dealer", "userinfoCode", codes)
				.andExpect(jsonPath("$.total").value(1));
		call(URL + "queryNewUserinfoPageByDealerqt.json", "userinfoQuality", "dealer", "userinfoCode", codes).andExpect(jsonPath("$.total").value(3));
		call(URL + "queryUserinfoPageByGroupqt.json", "userinfoCode", codes).andExpect(jsonPath("$.total").value(0));
		HSSFSheet sheet = sheet(call(URL + "queryUserinfoPageByDealerqt.json", "userinfoQuality", "dealer", "userinfoCode", codes,
				"exportFlag", "true"));
		assertEquals(List.of(a, "1"), List.of(row(sheet, 1).get(row(sheet, 0).indexOf("userinfoCode")),
				row(sheet, 1).get(row(sheet, 0).indexOf("dataState"))));
		sheet = sheet(call(URL + "queryNewUserinfoPageByDealerqt.json", "userinfoQuality", "dealer", "userinfoCode", codes, "detailed", "true",
				"exportFlag", "true"));
		int column = row(sheet, 0).indexOf("userinfoCode");
		assertEquals(List.of(a, b, c), List.of(row(sheet, 1).get(column), row(sheet, 2).get(column), row(sheet, 3).get(column)));
	}

	@Test
	void ui17AuditDealerRegistrations() throws Exception {
		String a = dealer(newPhone(), "1", false), b = dealer(newPhone(), "1", false), c = dealer(newPhone(), "1", false);
		call(URL + "checkUserinfoByDealer.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataObj").value(a));
		call(URL + "checkBatchUserinfoByDealer.json", "userinfoIdList", id(b) + "," + id(c)).andExpect(jsonPath(OK).value("success"));
		call(URL + "queryUserinfoPageByDealer.json", "userinfoCode", a + "," + b + "," + c, "dataState", "0")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(b, c)));
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataState").value(2));
		call(URL + "checkBatchUserinfoByDealer.json").andExpect(jsonPath("$.msg").value("null"));
	}

	@Test
	void ui18EnableDisableDealers() throws Exception {
		String a = dealer(newPhone(), "1", true), b = dealer(newPhone(), "1", false), ids = id(a) + "," + id(b);
		call(URL + "checkUserinfoByDealer.json", "userinfoId", id(b));
		call(URL + "blockUserinfoByDealer.json", "userinfoId", id(a));
		call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)).andExpect(jsonPath("$.dataState").value(-1));
		call(URL + "startUserinfoByDealer.json", "userinfoId", id(a));
		call(URL + "startAndBlackToUserinfoBySales.json", "userinfoIdList", ids, "dataState", "0", "oldDataState", "2");
		call(URL + "queryUserinfoPageByDealer.json", "userinfoCode", a + "," + b, "dataState", "0")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		signIn(phoneOf(dealer(newPhone(), "1", true)));
		call(URL + "blackToUserinfoByDealer.json", "userinfoIdList", ids).andExpect(jsonPath(OK).value("success"));
		call(URL + "queryUserinfoPageByDealer.json", "userinfoCode", a + "," + b, "dataState", "-1")
				.andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(a, b)));
		call("/web/standin/invoke.json", "apiCode", "um.userinfoapply.queryUserinfoapplyPage", "params", j("{'userinfoCode':'%s'}", b))
				.andExpect(jsonPath("$.list[0].memo").value("0"));
		call(URL + "blackToUserinfoByDealer.json", "userinfoIdList", "").andExpect(jsonPath("$.msg").value("null"));
	}

	@Test
	void ui19SuperiorAndSharerLinks() throws Exception {
		String a = buyer("Sharer"), b = buyer("B"), c = buyer("C");
		call(URL + "updateUserinfoDiscode.json", "userinfoCode", b, "userinfoDiscode", a).andExpect(jsonPath(OK).value("success"));
		call(URL + "updateUserinfoDiscode.json", "userinfoCode", c, "userinfoDiscode", a);
		call(URL + "queryUserinfoPageByUserinfoDiscode.json", "userinfoCode", a).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(b, c)));
		call(URL + "queryUserinfoPageByDiscode.json", "userinfoCode", b + "," + c)
				.andExpect(jsonPath("$.list[*].userinfoDomainBean.userinfoCompname", containsInAnyOrder("Sharer", "Sharer")));
		call(URL + "updateBatchUserinfoParent.json", "userinfoIdStr", id(b) + "," + id(c), "userinfoParentName", "Sharer",
				"userinfoParentCode", a).andExpect(jsonPath(OK).value("success"));
		call(URL + "queryUserinfoBybuy.json", "userinfoParentCode", a).andExpect(jsonPath("$.list[*].userinfoCode", containsInAnyOrder(b, c)));
		call(URL + "updateUserinfoDiscode.json", "userinfoCode", b).andExpect(jsonPath("$.msg").value("null"));
	}

	@Test
	void ui20FundAccounts() throws Exception {
		String a = buyer("Fund A"), b = buyer("Fund B");
		for (String[] pay : new String[][] { { a, "101", "01", "100.5" }, { a, "101", "01", "20" }, { a, "102", "02", "30" },
				{ b, "101", "01", "7" }, { b, "102", "02", "3" } }) {
			call("/web/standin/pay.json", "memberCode", pay[0], "faccountType", pay[1], "fundType", pay[2], "amount", pay[3]);
		}
		call(URL + "queryUserinfoAccountPage.json", "userinfoCode", a + "," + b).andExpect(jsonPath("$.list[0].vdSum").value(150.5))
				.andExpect(jsonPath("$.list[0].vdBasicSum").value(120.5)).andExpect(jsonPath("$.list[0].vdFrozenSum").value(30))
				.andExpect(jsonPath("$.list[0].addTo").value(120.5)).andExpect(jsonPath("$.list[0].addToStr").value(30))
				.andExpect(jsonPath("$.list[1].vdSum").value(10));
	}

	@Test
	void ui21ExportBuyerList() throws Exception {
		String name = "Buyer " + newPhone(), a = buyer(name), b = buyer(name + " 2");
		String phone = read(call(URL + "getUserinfoBybuy.json", "userinfoId", id(a)), "$.userinfoPhone");
		MockMvc sent = MockMvcBuilders.webAppContextSetup(context).addFilter((request, response, chain) -> {
			try {
				chain.doFilter(request, response);
			} catch (ServletException e) {
				// the handler fails after it sent the workbook; Jetty, too, keeps what was sent
			}
		}).build();
		HSSFSheet sheet = sheet(sent.perform(post(URL + "downloadUserInfoToExecl.json").param("userinfoCode", a + "," + b)));
		assertEquals("资源列表", sheet.getSheetName());
		assertEquals(List.of("买家名称", "所属地区", "注册账号", "角色", "类型", "注册时间", "状态"), row(sheet, 0));
		assertEquals(List.of(name, "", phone, "", "1", "0"), row(sheet, 1, 0, 1, 2, 3, 4, 6));
		assertEquals(name + " 2", row(sheet, 2).get(0));
	}

	/** A JSON text written with ' for ". */
	private static String j(String json, Object... args) {
		return String.format(json.replace('\'', '"'), args);
	}

	/** A member with its login user, added by the platform as a dealer (directly, or waiting for audit); its code. */
	private String dealer(String phone, String type, boolean direct) throws Exception {
		return read(call("/web/um/userDealer/saveUserDealer" + (direct ? "ForPlat" : "ByPlat") + ".json", "userinfoJosn",
				j("{'userPhone':'%s','userinfoCompname':'Shop %1$s','userinfoType':%s,'userinfoQuality':'dealer'}", phone, type)),
				"$.dataObj");
	}

	/** A member added on the admin page; its code. */
	private String member(String json, Object... args) throws Exception {
		return read(call(URL + "saveUserinfoservice.json", "paramStr", j(json, args)), "$.dataObj");
	}

	private String buyer(String name) throws Exception {
		return member("{'userinfoCompname':'%s','userinfoPhone':'%s','userinfoQuality':'buy','userinfoType':1}", name, newPhone());
	}

	private String id(String code) throws Exception {
		return "" + read(call(URL + "accurateQueryUserinfoID.json", "userinfoCode", code), "$.list[0].userinfoId");
	}

	private String phoneOf(String code) throws Exception {
		return read(call(URL + "accurateQueryUserinfoID.json", "userinfoCode", code), "$.list[0].userinfoPhone");
	}

	/** Runs a call of a back-end service's console (data that no page of this project makes); the answer's dataObj. */
	private <T> T console(String apiCode, String params, Object... args) throws Exception {
		return read(call("/web/standin/invoke.json", "apiCode", apiCode, "params", j(params, args)), "$.dataObj");
	}

	private int applyId(String userinfoCode) throws Exception {
		return read(call("/web/standin/invoke.json", "apiCode", "um.userinfoapply.queryUserinfoapplyPage", "params",
				j("{'userinfoCode':'%s'}", userinfoCode)), "$.list[0].userinfoapplyId");
	}

	/** The signed-in user audits the member's application on the distributor page: "" passes it, "Fail" fails it. */
	private void audit(String userinfoCode, String outcome, String memo) throws Exception {
		call("/web/um/userDistributorCon/updateUserinfoapplyState" + outcome + ".json", "userinfoapplyIds", "" + applyId(userinfoCode),
				"memo", memo).andExpect(jsonPath(OK).value("success"));
	}

	/** The first sheet of the workbook the answer downloads. */
	private HSSFSheet sheet(ResultActions answer) throws Exception {
		return new HSSFWorkbook(new ByteArrayInputStream(answer.andReturn().getResponse().getContentAsByteArray())).getSheetAt(0);
	}

	/** The cells of a row as shown, or of its given columns. */
	private List<String> row(HSSFSheet sheet, int index, int... columns) {
		List<String> cells = new ArrayList<>();
		for (Cell cell : sheet.getRow(index)) {
			cells.add(new DataFormatter().formatCellValue(cell));
		}
		List<String> picked = new ArrayList<>();
		for (int column : columns) {
			picked.add(cells.get(column));
		}
		return columns.length == 0 ? cells : picked;
	}
}
