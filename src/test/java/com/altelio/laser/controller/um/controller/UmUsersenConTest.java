/*
 * Drives the user-push record endpoints through Spring MockMvc. The first test takes one record
 * through save, paging, lookup, update, state change and delete. The second runs the push process
 * and expects it to handle every record still in state 0. Later requests in each test use codes
 * and ids read from earlier responses, so the calls must run in the order written.
 */
package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;

class UmUsersenConTest extends WebTest {

	/**
	 * Prefix that each endpoint name below is appended to.
	 */
	private static final String URL = "/web/um/umUsersen/";

	@Test
	void pu01UserPushRecordsCrud() throws Exception {
		// Two saves yield two codes. The page query must list both, and the size of that list
		// becomes the expected total for the paged call that follows.
		String first = read(call(URL + "saveUmUsersen.json").andExpect(ok()), "$.dataObj");
		String second = read(call(URL + "saveUmUsersen.json"), "$.dataObj");
		List<String> codes = read(call(URL + "queryUmUsersenPage.json"), "$.list[*].usersendCode");
		assertTrue(codes.containsAll(List.of(first, second)));
		// Asking for page 2 with one row per page must return exactly one row, while the total
		// still counts every record. With five records, for example, the total stays 5.
		call(URL + "queryUmUsersenPage.json", "page", "2", "rows", "1").andExpect(jsonPath("$.list.length()").value(1))
				.andExpect(jsonPath("$.total").value(codes.size()));

		// Filtering by the first code puts that record at index 0, which gives its numeric id.
		int id = read(call(URL + "queryUmUsersenPage.json", "usersendCode", first), "$.list[0].usersendId");
		call(URL + "getUmUsersen.json", "umUsersenId", "" + id).andExpect(jsonPath("$.usersendCode").value(first));
		// The update answers the new code in dataObj.
		call(URL + "updateUmUsersen.json", "usersendId", "" + id, "usersendCode", "push-a")
				.andExpect(jsonPath("$.dataObj").value("push-a"));
		// The state change names old state 0 as a precondition. Once the record is in state 2, a
		// second change that still claims old state 0 is expected to fail, and the record stays in
		// state 2.
		call(URL + "updateUmUsersenState.json", "umUsersenId", "" + id, "dataState", "2", "oldDataState", "0")
				.andExpect(ok());
		call(URL + "updateUmUsersenState.json", "umUsersenId", "" + id, "dataState", "3", "oldDataState", "0")
				.andExpect(error());
		call(URL + "getUmUsersen.json", "umUsersenId", "" + id).andExpect(jsonPath("$.dataState").value(2));

		call(URL + "deleteUmUsersen.json", "umUsersenId", "" + id).andExpect(ok());
		// A deleted record is expected to come back as an empty body, not as an error.
		call(URL + "getUmUsersen.json", "umUsersenId", "" + id).andExpect(content().string(""));
		// Delete without an id must fail with the message "null".
		call(URL + "deleteUmUsersen.json").andExpect(error())
				.andExpect(error("null"));
	}

	@Test
	void pu02RunUserPushProcess() throws Exception {
		// Saving first makes the pending count taken next at least one.
		call(URL + "saveUmUsersen.json");
		int pending = read(call(URL + "queryUmUsersenPage.json", "dataState", "0"), "$.total");
		// The process answers how many records it handled, which must equal the pending count.
		// Afterwards no record is left in state 0, so a second run handles 0.
		call(URL + "loadFlowDataProcess.json").andExpect(jsonPath("$.dataObj").value(pending));
		call(URL + "queryUmUsersenPage.json", "dataState", "0").andExpect(jsonPath("$.total").value(0));
		assertEquals(0, (int) read(call(URL + "loadFlowDataProcess.json"), "$.dataObj"));
	}
}
