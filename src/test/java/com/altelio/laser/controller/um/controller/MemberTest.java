package com.altelio.laser.controller.um.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;

/** Base of the distributor, distribution-enterprise and group-leader tests: makes, finds and signs in as members. */
abstract class MemberTest extends WebTest {

	static final String DIS = "/web/um/userDistributorCon/", RET = "/web/um/userRetailerCon/", GRP = "/web/um/userGroupCon/";

	static ResultMatcher ok() {
		return jsonPath("$.sysRecode").value("success");
	}

	static ResultMatcher error(String msg) {
		return jsonPath("$.msg").value(msg);
	}

	/** A new member with a unique phone and name, and the given JSON fields, posted to the url; answers its code. */
	String add(String url, String fields) throws Exception {
		String phone = newPhone();
		return read(call(url, "userinfoJosn", "{\"userPhone\":\"" + phone + "\",\"userinfoCompname\":\"m" + phone + "\"" + fields
				+ "}").andExpect(ok()), "$.dataObj");
	}

	/** Signs in as a new member, answering its code. */
	String signInNew() throws Exception {
		String code = add(DIS + "saveUserDistributorByBus.json", "");
		signIn(read(member(code), "$.userinfoPhone"));
		return code;
	}

	ResultActions member(String code) throws Exception {
		return call(DIS + "getUserinfoDisPageByPlat.json", "userinfoCode", code);
	}

	int id(String code) throws Exception {
		return read(member(code), "$.userinfoId");
	}

	/** The ids of the applications for the quality of the members. */
	List<Integer> applies(String quality, String codes) throws Exception {
		return read(call("/web/um/userDealer/queryUserinfoapplyPageStr.json", "qualityCode", quality, "userinfoCode", codes),
				"$.list[*].userinfoapplyId");
	}

	List<String> codes(ResultActions answer) throws Exception {
		return read(answer, "$.list[*].userinfoCode");
	}

	/** The Excel workbook answered. */
	HSSFSheet sheet(ResultActions answer) throws Exception {
		return new HSSFWorkbook(new ByteArrayInputStream(answer.andReturn().getResponse().getContentAsByteArray())).getSheetAt(0);
	}
}
