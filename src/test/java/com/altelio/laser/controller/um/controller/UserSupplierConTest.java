/*
 * Tests the supplier endpoints under /web/um/userSupplier/: registration for audit, direct
 * creation, list queries, update and deletion, enable/disable and assignment to a parent account.
 * Each test creates its own suppliers, mostly through saveUserSupplierForPlat, and filters its
 * reads by the returned codes or ids, so totals count only its records. Registered suppliers pass
 * through the platform's audit queue before they become active. The direct save endpoints are
 * expected to produce active suppliers at once.
 */
package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;

class UserSupplierConTest extends WebTest {

	private static final String URL = "/web/um/userSupplier/";


	@Test
	void sp01RegisterSuppliersForAudit() throws Exception {
		// first registers with the default member payload, and second registers through another
		// endpoint with its own phone and company name; both should then wait in the audit queue.
		String phone = newPhone(), first = data(URL + "saveUserSupplierByQuality.json", "userinfoJosn", member());
		String second = data(URL + "saveUserSupplierByQua.json", "userPhone", phone, "userinfoCompname", "供" + phone);
		signInPlatform();
		String queue = "queryUserSupplierToAuditPage.json";
		call("/web/um/userBase/" + queue, "userinfoCode", first + "," + second).andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.list[1].qualityCode").value("supplier"));
		// Only second is approved, and the duplicate checks that follow use its company name and
		// phone.
		audit(applyId("userinfoCode", second), true, "ok");
		call(URL + "getUserSupplier.json", "userinfoId", "" + idOf(second)).andExpect(jsonPath("$.dataState").value(0))
				.andExpect(jsonPath("$.userinfoQuality").value("supplier"));
		call(URL + "supplierJudgeRegister.json", "userinfoCompname", "供" + phone).andExpect(error("公司名称重复"));
		call(URL + "supplierJudgeRegister.json", "userPhone", phone).andExpect(error("手机号已注册"));
	}

	@Test
	void sp02AddSuppliers() throws Exception {
		String platform = signInPlatform(), phone = newPhone(), first = add(URL + "saveUserSupplierForPlat.json");
		// Both creation paths give state 0 straight away, and the plain save takes the signed-in
		// platform as parent.
		String second = data(URL + "saveUserSupplier.json", "userPhone", phone, "userinfoCompname", "供" + phone);
		call(URL + "queryUserSupplier.json", "userinfoCode", first + "," + second).andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.list[0].dataState").value(0)).andExpect(jsonPath("$.list[1].dataState").value(0))
				.andExpect(jsonPath("$.list[1].userinfoParentCode").value(platform));
	}

	@Test
	void sp03QuerySupplierLists() throws Exception {
		signInPlatform();
		String both = add(URL + "saveUserSupplierForPlat.json") + "," + add(URL + "saveUserSupplierForPlat.json");
		// Each of these six lists must return both suppliers when filtered by their codes.
		for (String list : List.of("queryUserSupplierPage", "queryUserSupPage", "queryUserSupplierFroRepRel",
				"queryUserSupFroRepRelNoDis", "queryUserSupFroRepRelEditNoDis", "queryUserSupplier")) {
			call(URL + list + ".json", "userinfoCode", both).andExpect(jsonPath("$.total").value(2));
		}
		call(URL + "queryUserSupplierPageByApple.json", "userinfoCode", both).andExpect(jsonPath("$.total").value(0));
	}

	@Test
	void sp04ViewUpdateDeleteSuppliers() throws Exception {
		String first = add(URL + "saveUserSupplierForPlat.json");
		int id = idOf(first), other = idOf(add(URL + "saveUserSupplierForPlat.json"));
		call(URL + "updateUserSupplier.json", "userinfoId", "" + id, "userinfoCompname", "改" + first);
		call(URL + "getUserSupplier.json", "userinfoId", "" + id).andExpect(jsonPath("$.userinfoCompname").value("改" + first));
		// The qt detail endpoint reports the supplier quality, and after deletion it returns an
		// empty body.
		call(URL + "getUserSupplierqt.json", "userinfoId", "" + other).andExpect(jsonPath("$.userinfoQuality").value("supplier"));
		call(URL + "deleteUserSupplier.json", "userinfoId", "" + other).andExpect(ok());
		call(URL + "getUserSupplierqt.json", "userinfoId", "" + other).andExpect(content().string(""));
	}

	@Test
	void sp05EnableDisableSuppliers() throws Exception {
		String first = "" + idOf(add(URL + "saveUserSupplierForPlat.json")), second = "" + idOf(add(URL + "saveUserSupplierForPlat.json"));
		for (String id : List.of(first, second)) {
			// Both suppliers are stopped and then only first is enabled again, which leaves second
			// at -1.
			call(URL + "stoppedUserSupplier.json", "userinfoId", id).andExpect(ok());
		}
		call(URL + "enableUserSupplier.json", "userinfoId", first);
		call(URL + "getUserSupplier.json", "userinfoId", first).andExpect(jsonPath("$.dataState").value(0));
		call(URL + "getUserSupplier.json", "userinfoId", second).andExpect(jsonPath("$.dataState").value(-1));
		// Stopping a supplier that is already stopped is refused.
		call(URL + "stoppedUserSupplier.json", "userinfoId", second).andExpect(error());
	}

	@Test
	void sp06AssignSuppliersToUser() throws Exception {
		String platform = signInPlatform(), first = add(URL + "saveUserSupplierForPlat.json"), second = add(URL + "saveUserSupplierForPlat.json");
		for (String code : List.of(first, second)) {
			call(URL + "updateUserinfoBySupplierToUser.json", "userinfoapplyjson",
					json("userinfoCode", code, "userinfoParentCode", platform)).andExpect(jsonPath("$.dataObj").value(code));
		}
		// The parent codes are read in list order, one per supplier, and both are expected to be
		// the platform.
		assertEquals(List.of(platform, platform), read(call(URL + "queryUserSupplier.json", "userinfoCode", first + "," + second),
				"$.list[*].userinfoParentCode"));
		// An unknown member code makes the assignment fail.
		call(URL + "updateUserinfoBySupplierToUser.json", "userinfoapplyjson", json("userinfoCode", "-", "userinfoParentCode", platform))
				.andExpect(error());
	}
}
