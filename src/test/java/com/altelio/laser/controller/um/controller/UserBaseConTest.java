/*
 * Checks the audit queues for member applications. Merchants and service members are registered
 * through their own controllers, then the waiting lists are read platform-wide and for the channel
 * of the signed-in owner. The designer and producer applications of a signed-in member are read as
 * well. What each queue holds depends on who is signed in and on the channel code given at
 * registration.
 */
package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;

class UserBaseConTest extends WebTest {

	private static final String URL = "/web/um/userBase/";

	/** Registers a member of the controller's quality that waits for audit, in a channel if any; answers its code. */
	private String register(String controller, String channel) throws Exception {
		// A fresh phone also makes the company name unique. For phone P and channel C the JSON
		// becomes {"userPhone":"P","userinfoCompname":"shop P","userinfoChannelcode":"C"}. When
		// channel is null, the field is left out. The channel part opens with the quote that
		// closes the company name, and the closing quote after it always ends the last value.
		String phone = newPhone();
		String json = "{\"userPhone\":\"" + phone + "\",\"userinfoCompname\":\"shop " + phone
				+ (null == channel ? "" : "\",\"userinfoChannelcode\":\"" + channel) + "\"}";
		// Any controller other than "userMerchant" is sent to the service save endpoint.
		String save = controller.equals("userMerchant") ? "saveUserMerchantByQuality.json" : "saveUserServiceByQuality.json";
		return read(call("/web/um/" + controller + "/" + save, "userinfoJosn", json), "$.dataObj");
	}

	private List<String> members(String endpoint) throws Exception {
		// Collects the userinfoCode of every row in the answered list.
		return read(call(URL + endpoint), "$.list[*].userinfoCode");
	}

	@Test
	void ba01PlatformAuditQueueByMemberType() throws Exception {
		String first = register("userMerchant", null);
		String second = register("userMerchant", null);
		assertTrue(members("queryUserMerchantToAuditPage.json").containsAll(List.of(first, second)));
		// A merchant must never appear in the service audit queue.
		assertFalse(members("queryUserSerToAuditPage.json").contains(first));

		String platform = newPhone();
		openCompany(platform);
		signIn(platform);
		// The audit runs as a newly opened company that is signed in. The application id is found
		// by filtering the merchant queue on the member code.
		int applyId = read(call(URL + "queryUserMerchantToAuditPage.json", "userinfoCode", first), "$.list[0].userinfoapplyId");
		call("/web/um/userOpbus/updateUserinfoapplyState.json", "userinfoapplyId", "" + applyId, "dataState", "1",
				"oldDataState", "0", "memo", "ok").andExpect(ok());
		// After approval only the audited member leaves the queue; the other merchant still waits.
		List<String> waiting = members("queryUserMerchantToAuditPage.json");
		assertFalse(waiting.contains(first));
		assertTrue(waiting.contains(second));
	}

	@Test
	void ba02PendingApplicationsInOwnChannel() throws Exception {
		String owner = newPhone();
		String ownerCode = openCompany(owner);
		String mine = register("userMerchant", ownerCode);
		String service = register("userSer", ownerCode);
		String other = register("userMerchant", null);
		// With nobody signed in, the per-user queue answers an empty body.
		call(URL + "queryUserMerchantToAuditPageByUser.json").andExpect(content().string(""));

		signIn(owner);
		List<String> merchants = members("queryUserMerchantToAuditPageByUser.json");
		// Whole-list equality means the owner's merchant queue must hold exactly the merchant
		// registered with the owner's code, and nothing from other channels.
		assertEquals(List.of(mine), merchants);
		assertFalse(merchants.contains(other));
		// Both channel queries for service members must answer only the service member registered
		// in the owner's channel.
		assertEquals(List.of(service), members("queryUserApplyByUserinfoChannelcode.json"));
		assertEquals(List.of(service), members("queryUserSerToAuditPageByUser.json"));
	}

	@Test
	void ba03OwnDealerDesignerProducerApplications() throws Exception {
		String phone = newPhone();
		String member = openCompany(phone);
		// Designer is submitted before producer. The assertion below expects that order, and index
		// 1 is read as the producer application.
		for (String controller : List.of("userDesCon/saveDesUserinfoapply.json", "userProCon/saveProUserinfoapply.json")) {
			call("/web/um/" + controller, "paramStr", "{\"userinfoCode\":\"" + member + "\"}")
					.andExpect(ok());
		}
		signIn(phone);
		List<String> qualities = read(call(URL + "queryUserinfoApplyByDeaDesPro.json"), "$.list[*].qualityCode");
		assertEquals(List.of("designer", "producer"), qualities);

		String applyCode = read(call(URL + "queryUserinfoApplyByDeaDesPro.json"), "$.list[1].userinfoapplyCode");
		call(URL + "getUserinfoApplyByDeaDesPro.json", "userinfoapplyCode", applyCode)
				.andExpect(jsonPath("$.userinfoCode").value(member))
				.andExpect(jsonPath("$.umUserinfoapplyDomain.qualityCode").value("producer"));
		// Without an application code, the get answers an empty body.
		call(URL + "getUserinfoApplyByDeaDesPro.json").andExpect(content().string(""));
	}
}
