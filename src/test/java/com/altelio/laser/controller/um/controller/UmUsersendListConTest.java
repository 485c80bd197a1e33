/*
 * Drives the push-detail record endpoints through Spring MockMvc. The first test takes one detail
 * through save, lookup by code, update, a state change from 0 to 1 and delete. The second expects
 * the sending process to move a freshly saved detail into state 1.
 */
package com.altelio.laser.controller.um.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class UmUsersendListConTest extends WebTest {

	private static final String URL = "/web/um/umUsersendList/";

	@Test
	void pd01UserPushDetailRecordsCrud() throws Exception {
		String code = read(call(URL + "saveUmUsersendList.json"), "$.dataObj");
		int id = read(call(URL + "queryUmUsersendListPage.json", "usersendListCode", code), "$.list[0].usersendListId");
		// Only success is checked here; the changed tenant code is not read back.
		call(URL + "updateUmUsersendList.json", "usersendListId", "" + id, "tenantCode", "other")
				.andExpect(ok());
		// The change from 0 to 1 names the old state as a precondition. The get that follows
		// confirms both the new state and that the code survived the update.
		call(URL + "updateUmUsersendListState.json", "umUsersendListId", "" + id, "dataState", "1", "oldDataState", "0")
				.andExpect(ok());
		call(URL + "getUmUsersendList.json", "umUsersendListId", "" + id).andExpect(jsonPath("$.dataState").value(1))
				.andExpect(jsonPath("$.usersendListCode").value(code));
		// The delete result is not asserted; the get after it must answer an empty body.
		call(URL + "deleteUmUsersendList.json", "umUsersendListId", "" + id);
		call(URL + "getUmUsersendList.json", "umUsersendListId", "" + id).andExpect(content().string(""));
		// A state change without an id must fail with the message "null".
		call(URL + "updateUmUsersendListState.json", "dataState", "1").andExpect(error("null"));
	}

	@Test
	void pd02RunPushDetailSendingProcess() throws Exception {
		String code = read(call(URL + "saveUmUsersendList.json"), "$.dataObj");
		// The detail saved just above, found again by its code, must be in state 1 after the
		// sending run.
		call(URL + "loadUserListSendProcess.json").andExpect(ok());
		call(URL + "queryUmUsersendListPage.json", "usersendListCode", code).andExpect(jsonPath("$.list[0].dataState").value(1));
	}
}
