/*
 * Drives the merchant endpoints under URL with the Spring MVC test calls the front end would make,
 * asserting the JSON answers and, through backEnd calls, the records held by other services. Most
 * tests first register a member and sign in as it, so merchants added afterwards hang under that
 * member's code. merchant adds a merchant with its shop and reads it back as the stored row, and
 * the local codes helper reads the userinfoCode column of a list. Two tests also reach Redis
 * directly with Jedis, using the ip, port and index from RedisUtil, to seed or inspect keys the
 * endpoints use. Names are built from phones taken from newPhone.
 */
package com.altelio.laser.controller.um.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import bridevio.RedisUtil;
import redis.clients.jedis.GeoCoordinate;
import redis.clients.jedis.Jedis;

/** The merchant jobs MC01–MC12 of UserMerchantCon, called as the front end calls them. */
class UserMerchantConTest extends WebTest {

	private static final String URL = "/web/um/userMerchant/";

	/**
	 * Appends more name/value strings after first into a new array, for example {a,1} with b,2
	 * gives {a,1,b,2}, so a shared field list can be extended before it goes to json.
	 */
	private static String[] and(String[] first, String... more) {
		return Stream.concat(Arrays.stream(first), Arrays.stream(more)).toArray(String[]::new);
	}

	/** Registers a member waiting for audit and answers its code. */
	private String register(String phone) throws Exception {
		// The company name Reg plus the phone is the name that later JudgeRegister checks clash
		// against.
		return read(call(URL + "saveUserMerchantByQuality.json", "userinfoJosn",
				json("userPhone", phone, "userinfoCompname", "Reg " + phone)), "$.dataObj");
	}

	/** Registers a member, signs in as its user and answers its code. */
	private String signInMember() throws Exception {
		String phone = newPhone();
		String code = register(phone);
		// Signing in as the registered phone makes this member the parent of merchants added
		// afterwards.
		signIn(phone);
		return code;
	}

	/** Adds a merchant with its shop under the signed-in member and answers it as stored. */
	private Map<String, Object> merchant(String... more) throws Exception {
		String phone = newPhone();
		// The caller's pairs come first, followed by userPhone, userinfoCompname and userinfoCoid,
		// all built from one new phone; the shop name travels as a separate shopdeName parameter.
		call(URL + "saveUserMerchant.json", "params", json(and(more, "userPhone", phone, "userinfoCompname", "M " + phone,
				"userinfoCoid", phone)), "shopdeName", "Shop " + phone)
				.andExpect(jsonPath("$.success").value(true));
		// The merchant is found again by its company name M plus phone, and the first row's map
		// supplies fields such as userinfoCode, userinfoId and tenantCode to the tests.
		return read(call(URL + "queryUserMerchantPage.json", "userinfoCompname", "M " + phone), "$.list[0]");
	}

	/**
	 * Unlike the inherited codes, which takes a response, this one first calls a path under URL
	 * and then answers the userinfoCode of every row in list.
	 */
	private List<String> codes(String url, String... namesAndValues) throws Exception {
		return read(call(URL + url, namesAndValues), "$.list[*].userinfoCode");
	}

	@Test
	void mc01RegisterMerchantForAudit() throws Exception {
		String first = newPhone(), second = newPhone();
		// The first member registers without a code; the second goes through the verification
		// endpoint with the code that sendCode answers.
		String one = register(first);
		String two = read(call(URL + "saveUserMerchantAndVerification.json", "userinfoJosn",
				json("userPhone", second, "userinfoCompname", "Reg " + second), "code", sendCode(second)), "$.dataObj");
		// The audit page lists both registrations, the second at index 1.
		call("/web/um/userBase/queryUserMerchantToAuditPage.json", "userinfoCode", one + "," + two)
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.list[1].userinfoCompname").value("Reg " + second));

		String third = newPhone();
		sendCode(third);
		// A wrong code is rejected with the verification error even though a code was sent for
		// that phone.
		call(URL + "saveUserMerchantAndVerification.json", "userinfoJosn", json("userPhone", third), "code", "000000x")
				.andExpect(error("验证码输入错误"));
		// JudgeRegister rejects a taken company name or a registered phone, and succeeds when both
		// given values are free.
		call(URL + "JudgeRegister.json", "userinfoCompname", "Reg " + first).andExpect(error("公司名称重复"));
		call(URL + "JudgeRegister.json", "userPhone", second).andExpect(error("手机号已注册"));
		call(URL + "JudgeRegister.json", "userPhone", third, "userinfoCompname", "Reg " + third)
				.andExpect(jsonPath("$.success").value(true));
	}

	@Test
	void mc02ModifyQualificationApplication() throws Exception {
		signInMember();
		Map<String, Object> merchant = merchant();
		// Filing a modification application puts the merchant back to dataState 1 and adds an
		// application of type 2 carrying the remark.
		call(URL + "saveMerchantUserinfoapply.json", "paramStr",
				json("userinfoCode", (String) merchant.get("userinfoCode"), "userinfoapplyRemark", "new licence"))
				.andExpect(jsonPath("$.success").value(true));
		call(URL + "getUserMerchant.json", "userinfoId", "" + merchant.get("userinfoId")).andExpect(jsonPath("$.dataState").value(1));
		call("/web/um/userBase/queryUserMerchantToAuditPage.json", "userinfoCode", (String) merchant.get("userinfoCode"))
				.andExpect(jsonPath("$.list[0].userinfoapplyType").value(2))
				.andExpect(jsonPath("$.list[0].userinfoapplyRemark").value("new licence"));
		// An empty code fails with a null message.
		call(URL + "saveMerchantUserinfoapply.json", "paramStr", json("userinfoCode", "")).andExpect(error("null"));
	}

	@Test
	void mc03CreateAndEditMerchantWithShopLinksAndGroups() throws Exception {
		String parent = signInMember();
		String phone = newPhone();
		Map<String, String> redis = RedisUtil.getRes();
		// The try-with-resources closes the Redis connection once the hash is seeded.
		try (Jedis jedis = new Jedis(redis.get("ip"), Integer.parseInt(redis.get("port")))) {
			// Seeds the hash TmProapp-ProappCode with environment codes for app codes a and b,
			// keyed by app code, a dash and a tenant code, so the save below can resolve each
			// tmProappEnvList entry.
			jedis.hset("TmProapp-ProappCode", Map.of("a-2020000001", "env-a", "b-00000000", "env-b"));
		}
		// Two app environments in tmProappEnvList make dataObj a two-element list.
		call(URL + "saveUserMerchant.json", "params", json("userPhone", phone, "userinfoCompname", "M " + phone,
				"userinfoCoid", phone, "tmProappEnvList", List.of(Map.of("proappCode", "a", "proappEnvDomain", "a.test"),
						Map.of("proappCode", "b", "proappEnvDomain", "b.test"))),
				"shopdeName", "Shop " + phone).andExpect(jsonPath("$.dataObj.length()").value(2));
		// The cms service then holds tginfo rows for the merchant name carrying env-a and env-b in
		// that order.
		assertEquals(List.of("env-a", "env-b"), backEnd("cms.tginfo.queryTginfoPage", "$.list[*].oauthEnvCode",
				Map.of("tginfoName", "M " + phone)));
		// The shop name just used now counts as a duplicate.
		call(URL + "JudgeRegister.json", "shopdeName", "Shop " + phone).andExpect(error("店铺名称重复"));
		// A second merchant with the same userinfoCoid is refused as already registered.
		call(URL + "saveUserMerchant.json", "params", json("userinfoCompname", "O" + phone, "userinfoCoid", phone),
				"shopdeName", "O" + phone).andExpect(error("您已注册过"));

		String seller = newPhone();
		String[] sellerData = { "userPhone", seller, "userinfoCoid", seller };
		// saveUserMerchantStr takes shopdeName as a JSON array of groups, and two groups give a
		// two-element dataObj.
		call(URL + "saveUserMerchantStr.json", "params", json(and(sellerData, "userinfoCompname", "S " + seller)),
				"shopdeName", "[" + json("groupName", "G1 " + seller) + "," + json("groupName", "G2 " + seller) + "]")
				.andExpect(jsonPath("$.dataObj.length()").value(2));
		// The seller's code is found through its membership in group G2.
		String code = read(call(URL + "queryGroupUserMerchant.json", "groupName", "G2 " + seller), "$.list[0].userinfoCode");
		// Updating with the single group G3 replaces the seller's groups, so afterwards G1 has no
		// members and G3 has one.
		call(URL + "updateUserMerchantStr.json", "params", json(and(sellerData, "userinfoCode", code, "userinfoCompname", "S2 " + seller)),
				"shopdeName", "[" + json("groupName", "G3 " + seller) + "]").andExpect(jsonPath("$.success").value(true));
		List<String> names = read(call(URL + "queryUserMerchantPage.json", "userinfoParentCode", parent), "$.list[*].userinfoCompname");
		// Both merchants are listed under the signed-in member, the seller under its new name.
		assertEquals(List.of("M " + phone, "S2 " + seller), names);
		call(URL + "queryGroupUserMerchant.json", "groupName", "G1 " + seller).andExpect(jsonPath("$.total").value(0));
		call(URL + "queryGroupUserMerchant.json", "groupName", "G3 " + seller).andExpect(jsonPath("$.total").value(1));
		// An empty code on update fails with the empty-user message.
		call(URL + "updateUserMerchantStr.json", "params", json("userinfoCode", ""), "shopdeName", "[]")
				.andExpect(error("修改的用户为空"));
	}

	@Test
	void mc04DealerAddsMemberAccounts() throws Exception {
		signInMember();
		String[] phones = { newPhone(), newPhone(), newPhone(), newPhone(), newPhone(), newPhone() };
		// Each save here adds a different kind of account under the signed-in member; the buyer
		// save answers the new code.
		call(URL + "saveDealerMerchant.json", "params", json("userPhone", phones[0], "userinfoCompname", "D " + phones[0]));
		call(URL + "saveGroupMerchant.json", "params", json("userPhone", phones[1], "userinfoCompname", "G " + phones[1],
				"userinfoCert2No", "C" + phones[1]));
		call(URL + "saveSalesman.json", "params", json("userPhone", phones[2], "userinfoCompname", "D " + phones[0]));
		String buyer = read(call(URL + "saveBuyer.json", "params", json("userPhone", phones[3], "userinfoCompname",
				"B " + phones[3], "userinfoCert1Url", "licence.png")), "$.dataObj");
		List<String> qualities = read(call(URL + "queryUserMerchantForBus.json"), "$.list[*].userinfoQuality");
		// The Bus list reports the kinds in creation order, and the buyer is stored with quality
		// dealer.
		assertEquals(List.of("dealer", "group", "sales", "dealer"), qualities);
		// The buyer received two applications, named certification and authorization, in that
		// order.
		assertEquals(List.of("认证", "授权"), backEnd("um.user.queryUserinfoapplyPage", "$.list[*].qualityName",
				Map.of("userinfoCode", buyer)));
		// Company names are unique across kinds, so a dealer cannot reuse the group's name.
		call(URL + "saveDealerMerchant.json", "params", json("userinfoCompname", "G " + phones[1]))
				.andExpect(error("商家名称已存在"));
		call(URL + "saveBuyer.json", "params", json("userPhone", phones[3], "userinfoCompname", "B2 " + phones[3]))
				.andExpect(error("手机号已注册"));

		// WeChat registration succeeds with a valid SMS code and is refused with a wrong one.
		call(URL + "saveDealerMerchantByWechat.json", "userinfoJosn", json("userPhone", phones[4], "userName", "w" + phones[4]),
				"code", sendCode(phones[4])).andExpect(jsonPath("$.success").value(true));
		call(URL + "saveDealerMerchantByWechat.json", "userinfoJosn", json("userPhone", phones[5]), "code", "1")
				.andExpect(error("验证码错误"));
		// Registering with the group's credit code attaches the new phone to that company; the Bus
		// list then shows the group's row as a dealer whose phone is phones[5].
		call(URL + "saveUserinfoByCode.json", "userinfoJosn", json("userPhone", phones[5], "userName", "e" + phones[5],
				"userinfoCert2No", "C" + phones[1]), "code", sendCode(phones[5])).andExpect(jsonPath("$.success").value(true));
		call(URL + "queryUserMerchantForBus.json", "userinfoCompname", "G " + phones[1])
				.andExpect(jsonPath("$.list[0].userinfoQuality").value("dealer"))
				.andExpect(jsonPath("$.list[0].userinfoPhone").value(phones[5]));
		// Leaving out the SMS code makes this call fail with the company-not-found message.
		call(URL + "saveUserinfoByCode.json", "userinfoJosn", json("userPhone", newPhone(), "userinfoCert2No", "C" + phones[1]))
				.andExpect(error("当前企业不存在"));
		String phone = newPhone();
		// With a valid SMS code but no credit code, the error says the credit code is empty.
		call(URL + "saveUserinfoByCode.json", "userinfoJosn", json("userPhone", phone, "userName", "e" + phone), "code", sendCode(phone))
				.andExpect(error("企业信用代码为空"));
	}

	@Test
	void mc05AddDealerOperators() throws Exception {
		String dealer = signInMember();
		String[] phones = { newPhone(), newPhone(), newPhone(), newPhone() };
		call(URL + "saveOperatorByDealerYunying.json", "params", json("userPhone", phones[0], "userinfoCompname", "O " + phones[0]));
		call(URL + "saveOperatorByDealerYunying.json", "params", json("userPhone", phones[1], "userinfoCompname", "O " + phones[1]));
		// The operator save refuses a repeated company name.
		call(URL + "saveOperatorByDealerYunying.json", "params", json("userinfoCompname", "O " + phones[1]))
				.andExpect(error("商家名称已存在"));
		// Operators are stored with quality buy and listed in creation order.
		assertEquals(List.of("O " + phones[0], "O " + phones[1]),
				read(call(URL + "queryUserMerchantForBus.json", "userinfoQuality", "buy"), "$.list[*].userinfoCompname"));

		// Order-placer operators are users rather than members, keyed by phone, and a second one
		// with the same phone is refused.
		call(URL + "saveOperatorByDealer.json", "userPhone", phones[2], "userRelname", "Ann");
		call(URL + "saveOperatorByDealer.json", "userPhone", phones[3], "userRelname", "Bob");
		call(URL + "saveOperatorByDealer.json", "userPhone", phones[3]).andExpect(error("下单员手机号重复"));
		// They are read back as users of type 1 whose parent code is the dealer.
		assertEquals(List.of("Ann", "Bob"), backEnd("um.user.queryUserPage", "$.list[*].userRelname",
				Map.of("userPcode", dealer, "userType", 1)));
	}

	@Test
	void mc06BulkImportMembers() throws Exception {
		String dealer = signInMember();
		String p = newPhone();
		// Creates a province, a city under it and a district under the city, so that the bulk
		// import can resolve place names to codes.
		backEnd("bs.province.saveProvince", "$.sysRecode", Map.of("bean", Map.of("provinceName", "Prov" + p, "provinceCode", "P" + p, "tenantCode", "00000000")));
		backEnd("bs.area.saveArea", "$.sysRecode", Map.of("bean", Map.of("areaName", "City" + p, "areaCode", "C" + p,
				"provinceCode", "P" + p, "areaParentCode", "P" + p, "tenantCode", "00000000")));
		backEnd("bs.area.saveArea", "$.sysRecode", Map.of("bean", Map.of("areaName", "Dist" + p, "areaCode", "D" + p,
				"provinceCode", "P" + p, "areaParentCode", "C" + p, "tenantCode", "00000000")));
		String[] place = { "provinceName", "Prov" + p, "cityName", "City" + p, "areaName", "Dist" + p };
		String a = newPhone(), b = newPhone();
		// The third entry repeats the first entry's name, so the batch fails naming it; the query
		// below still finds the first two entries saved, the second with city and district codes
		// resolved from names.
		call(URL + "saveBatchOperatorByDealerYunying.json", "userinfoQuality", "merchant", "paramStr", "[" + json(and(place,
				"userinfoCompname", "I " + a)) + "," + json(and(place, "userPhone", b)) + "," + json("userinfoCompname", "I " + a) + "]")
				.andExpect(error("【I " + a + "】名称已存在"));
		call(URL + "queryUserMerchantPage.json", "userinfoParentCode", dealer).andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.list[1].cityCode").value("C" + p)).andExpect(jsonPath("$.list[1].areaCode").value("D" + p));

		String c = newPhone(), d = newPhone();
		// The Str variant answers the entries it did not save, with the reason in
		// userinfoCert3Url: the second entry lacks an email and the third repeats the first's
		// email.
		call(URL + "saveBatchOperatorByDealerYunyingStr.json", "userinfoQuality", "merchant", "paramStr", "["
				+ json(and(place, "userinfoCompname", "I " + c, "userEmial", c + "@m.test", "userinfoConPhone", c)) + ","
				+ json("userinfoCompname", "I " + d, "userinfoConPhone", d) + ","
				+ json("userinfoCompname", "I " + d, "userEmial", c + "@m.test", "userinfoConPhone", d) + "]")
				.andExpect(jsonPath("$.dataObj.length()").value(2)).andExpect(jsonPath("$.dataObj[0].userinfoCert3Url").value("邮箱为空"))
				.andExpect(jsonPath("$.dataObj[1].userinfoCert3Url").value("邮箱重复!!!"));
		// The saved first entry carries all three place codes.
		call(URL + "queryUserMerchantPage.json", "userinfoCompname", "I " + c).andExpect(jsonPath("$.list[0].provinceCode").value("P" + p))
				.andExpect(jsonPath("$.list[0].cityCode").value("C" + p)).andExpect(jsonPath("$.list[0].areaCode").value("D" + p));

		// Province Q has no cities.
		backEnd("bs.province.saveProvince", "$.sysRecode", Map.of("bean", Map.of("provinceName", "Q" + p, "provinceCode", "Q" + p, "tenantCode", "00000000")));
		// Place data may be partial: province and city without a district, a province alone, or a
		// province code with a city name are all accepted.
		call(URL + "saveBatchOperatorByDealerYunying.json", "userinfoQuality", "merchant", "paramStr", "[" + json("userinfoCompname", "J " + p,
				"provinceName", "Prov" + p, "cityName", "City" + p) + "," + json("userinfoCompname", "K " + p, "provinceName", "Q" + p) + ","
				+ json("userinfoCompname", "L " + p, "provinceCode", "P" + p, "cityName", "City" + p) + "]").andExpect(ok());
		// K gets province Q by its name, and L's city name resolves under the given province code.
		call(URL + "queryUserMerchantPage.json", "userinfoCompname", "K " + p).andExpect(jsonPath("$.list[0].provinceCode").value("Q" + p));
		call(URL + "queryUserMerchantPage.json", "userinfoCompname", "L " + p).andExpect(jsonPath("$.list[0].cityCode").value("C" + p));
	}

	@Test
	void mc07QueryMerchantLists() throws Exception {
		String dealer = signInMember();
		// A fresh city name keeps the queries below to this test's two merchants.
		String city = "City" + newPhone();
		String shop = (String) merchant("cityName", city).get("userinfoCode");
		String seller = newPhone();
		// The seller is added through the Str variant with an empty group array.
		call(URL + "saveUserMerchantStr.json", "params", json("userPhone", seller, "userinfoCompname", "S " + seller,
				"cityName", city, "userinfoCoid", seller), "shopdeName", "[]");
		// The public query by city finds both, the seller second.
		List<String> both = codes("queryUserMerchantPub.json", "cityName", city);
		assertEquals(2, both.size());
		assertEquals(List.of(both.get(1)), codes("queryUserMerchantPage.json", "userinfoCompname", seller));
		// queryUserMerchant by city answers the shop merchant and not the seller.
		assertEquals(List.of(shop), codes("queryUserMerchant.json", "cityName", city));
		assertEquals(both, codes("queryUserMerchantPage.json", "userinfoParentCode", dealer));
		assertEquals(both, codes("queryUserMerchantPageForNew.json", "userinfoParentCode", dealer));
		assertEquals(both, codes("queryUserMerchantForBus.json"));

		// The seller's quality becomes dis before both members are moved from state 0 to 4.
		call(URL + "updateUserMerchant.json", "userinfoCode", both.get(1), "userinfoQuality", "dis");
		// no endpoint moves a member to state 4: the um service does it
		for (String code : both) {
			backEnd("um.user.updateUserinfoState", "$.sysRecode", Map.of("userinfoCode", code, "dataState", 4, "oldDataState", 0));
		}
		// With both at state 4, the Apple list answers only shop, the one whose quality was left
		// unchanged.
		assertEquals(List.of(shop), codes("queryUserMerchantPageByApple.json", "userinfoCode", String.join(",", both)));
		signIn(seller);
		// Signed in as the seller, the Pm list answers shop.
		assertEquals(List.of(shop), codes("queryUserMerchantPm.json"));
		String other = "City" + newPhone();
		merchant("cityName", other);
		merchant("cityName", other);
		// Paging with rows 1 and page 2 answers one row, while total still counts both.
		call(URL + "queryUserMerchant.json", "cityName", other, "rows", "1", "page", "2").andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.list.length()").value(1));
	}

	@Test
	void mc08NearAndFeaturedMerchantsInRedisGeo() throws Exception {
		signInMember();
		// Of the two, only the merchant added with the roleCode is returned by the near query.
		String near = (String) merchant("roleCode", "12004462").get("userinfoCode");
		String far = (String) merchant().get("userinfoCode");
		assertEquals(List.of(near), codes("queryNearMerchant.json", "userinfoCode", near + "," + far));

		// userinfoConQq holds latitude,longitude text, as the geopos checks show: 40.99,117.95
		// comes back as longitude 117.95 and latitude 40.99.
		call(URL + "updateUserMerchant.json", "userinfoCode", near, "userinfoConQq", "40.99,117.95");
		call(URL + "updateUserMerchant.json", "userinfoCode", far, "userinfoConQq", "41.5,118.5");
		Map<String, String> redis = RedisUtil.getRes();
		// The geo key is the Redis index prefix followed by _ALL-SHOP.
		String key = redis.get("index") + "_ALL-SHOP";
		try (Jedis jedis = new Jedis(redis.get("ip"), Integer.parseInt(redis.get("port")))) {
			// Both members are removed from the key first, so the positions checked next must have
			// been written by the goods query.
			jedis.zrem(key, near, far);
			assertEquals(List.of(near, far), codes("queryGoodsMerchant.json", "userinfoCode", near + "," + far));
			List<GeoCoordinate> at = jedis.geopos(key, near, far);
			// Coordinates are compared within 1e-5 because Redis geo storage does not return the
			// exact doubles.
			assertEquals(117.95, at.get(0).getLongitude(), 1e-5);
			assertEquals(40.99, at.get(0).getLatitude(), 1e-5);
			assertEquals(118.5, at.get(1).getLongitude(), 1e-5);
			// With the version key at 5, one more goods query must leave it at 7.
			jedis.set(key + "-ver", "5");
			codes("queryGoodsMerchant.json", "userinfoCode", near + "," + far);
			assertEquals("7", jedis.get(key + "-ver"));
		}
	}

	@Test
	void mc09ViewUpdateDeleteMerchant() throws Exception {
		signInMember();
		String one = "" + merchant().get("userinfoId"), two = "" + merchant().get("userinfoId");
		call(URL + "updateUserMerchant.json", "userinfoId", one, "userinfoCompname", "Renamed " + one, "userinfoTel", "0571-1")
				.andExpect(jsonPath("$.success").value(true));
		call(URL + "getUserMerchant.json", "userinfoId", one).andExpect(jsonPath("$.userinfoCompname").value("Renamed " + one))
				.andExpect(jsonPath("$.userinfoTel").value("0571-1"));
		// Once deleted, the get answers an empty body.
		call(URL + "deleteUserMerchant.json", "userinfoId", two).andExpect(jsonPath("$.success").value(true));
		call(URL + "getUserMerchant.json", "userinfoId", two).andExpect(content().string(""));
		// Without a userinfoId the delete fails with a null message.
		call(URL + "deleteUserMerchant.json").andExpect(error("null"));
	}

	@Test
	void mc10EnableDisableMerchantWithWaiters() throws Exception {
		signInMember();
		Map<String, Object> one = merchant(), two = merchant();
		// one is listed twice, so it gets two waiter users and two gets one, showing that every
		// waiter follows its merchant.
		for (Map<String, Object> merchant : List.of(one, one, two)) {
			backEnd("wa.waiteruser.saveWaiteruser", "$.sysRecode", Map.of("bean", Map.of("memberBcode", merchant.get("userinfoCode"),
					"tenantCode", merchant.get("tenantCode"))));
		}
		String idOne = "" + one.get("userinfoId"), idTwo = "" + two.get("userinfoId");
		// Stopping works through either the single or the plural endpoint, and each sets the
		// merchant's waiters to -1.
		call(URL + "stoppedUserMerchant.json", "userinfoId", idOne).andExpect(jsonPath("$.success").value(true));
		call(URL + "stoppedUserMerchants.json", "userinfoId", idTwo).andExpect(jsonPath("$.success").value(true));
		assertEquals(List.of(-1, -1), waiterStates(one));
		assertEquals(List.of(-1), waiterStates(two));
		// Stopping an already stopped merchant fails.
		call(URL + "stoppedUserMerchant.json", "userinfoId", idOne).andExpect(error());

		// Enabling through either state endpoint brings the merchant back to 0, and its waiters
		// with it.
		call(URL + "updateUserMerchantState.json", "userinfoId", idOne);
		call(URL + "updateUserMerchantStates.json", "userinfoId", idTwo);
		call(URL + "getUserMerchant.json", "userinfoId", idTwo).andExpect(jsonPath("$.dataState").value(0));
		assertEquals(List.of(0, 0), waiterStates(one));
		assertEquals(List.of(0), waiterStates(two));
		// An empty id fails with a null message.
		call(URL + "updateUserMerchantState.json", "userinfoId", "").andExpect(error("null"));
	}

	/**
	 * Answers the dataState of each waiter user whose memberBcode is the merchant's code, read
	 * from the wa service.
	 */
	private List<Integer> waiterStates(Map<String, Object> merchant) {
		return backEnd("wa.waiteruser.queryWaiteruserPage", "$.list[*].dataState", Map.of("memberBcode", merchant.get("userinfoCode")));
	}

	@Test
	void mc11AssignMerchantToUser() throws Exception {
		signInMember();
		// A second member, registered but not signed in, becomes the new parent.
		String user = register(newPhone());
		String one = (String) merchant().get("userinfoCode"), two = (String) merchant().get("userinfoCode");
		for (String merchant : List.of(one, two)) {
			// Each merchant is moved under that member, and the page query by parent then lists
			// both in order.
			call(URL + "updateUserinfoByMerchantToUser.json", "userinfoapplyjson",
					json("userinfoCode", merchant, "userinfoParentCode", user)).andExpect(jsonPath("$.success").value(true));
		}
		assertEquals(List.of(one, two), codes("queryUserMerchantPage.json", "userinfoParentCode", user));
		// An empty code is refused.
		call(URL + "updateUserinfoByMerchantToUser.json", "userinfoapplyjson", json("userinfoCode", ""))
				.andExpect(error());
	}

	@Test
	void mc12SellerGroups() throws Exception {
		signInMember();
		String one = (String) merchant().get("userinfoCode"), two = (String) merchant().get("userinfoCode");
		String group = "G" + newPhone();
		// Both merchants join one group in a single call, which answers two group-list rows.
		call(URL + "saveGroupListToMerchant.json", "users", "[" + json("groupCode", group, "userinfoCode", one) + ","
				+ json("groupCode", group, "userinfoCode", two) + "]").andExpect(jsonPath("$.dataObj.length()").value(2));
		int first = read(call(URL + "queryGroupUserMerchant.json", "groupCode", group), "$.list[0].groupListId");
		// Removing the first row's groupListId leaves only two in the group.
		call(URL + "deleteGroupListToMerchant.json", "groupListId", "" + first).andExpect(jsonPath("$.success").value(true));
		assertEquals(List.of(two), codes("queryGroupUserMerchant.json", "groupCode", group));
		// A blank id answers the param-is-null error.
		call(URL + "deleteGroupListToMerchant.json", "groupListId", "").andExpect(error("param is null"));
	}
}
