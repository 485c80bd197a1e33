/*
 * Tests the seller-side endpoints under /web/um/userSell: completing personal info, binding a
 * payment phone, real-name checks, the e-contract, bank-card binding, company info and image
 * upload. signedInSeller signs in a new company, keeps its code in member and returns its phone.
 * lastCode reads the newest code from the /web/standin inbox, so steps that need a verification
 * code must run after the request that sends one. User ids and codes come from
 * /web/standin/signIn.
 */
package com.altelio.laser.controller.um.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class UserSellConTest extends WebTest {

	private static final String URL = "/web/um/userSell/";

	/**
	 * Set by signedInSeller and compared against responses in sl01 and sl02.
	 */
	private String member;

	private String signedInSeller() throws Exception {
		member = signInCompany();
		return read(info(member), "$.userinfoPhone");
	}

	private String lastCode(String phone) throws Exception {
		List<String> codes = read(call("/web/standin/inbox.json", "account", phone), "$.dataObj");
		// The last entry is taken as the newest code; an empty inbox makes get throw
		// IndexOutOfBoundsException.
		return codes.get(codes.size() - 1);
	}

	@Test
	void sl01CompletePersonalInfo() throws Exception {
		int userId = read(call("/web/standin/signIn.json", "userPhone", signedInSeller()), "$.dataObj.userId");
		// the um service stops the user
		backEnd("um.user.updateUserState", "$.sysRecode", Map.of("userId", userId, "dataState", -1, "oldDataState", 0));
		// The company application created at sign-in is found by checking quality "company", then
		// refused by its id, moving it from state 0 to 2.
		String apply = read(call("/web/um/userOpbus/checkUserApply.json", "userinfoCode", member, "qualityCode", "company"),
				"$.dataObj.userinfoapplyCode");
		int applyId = read(call("/web/um/userOpbus/getUserinfoapplyByCode.json", "userinfoapplyCode", apply),
				"$.dataObj.userinfoapplyId");
		call("/web/um/userOpbus/updateUserinfoapplyState.json", "userinfoapplyId", "" + applyId, "dataState", "2",
				"oldDataState", "0");

		// Saving only the corporate name answers quality type "sell".
		call(URL + "saveBuyUserinfoapply.json", "paramStr", "{\"userinfoCorp\":\"Li Lei\"}")
				.andExpect(jsonPath("$.dataObj.qualityQtypeCode").value("sell"));
		// The test expects the application at state 4 with the new name, and the user state back
		// at 0 although it was set to -1 above.
		call("/web/um/userBase/getUserinfoApplyByDeaDesPro.json", "userinfoapplyCode", apply)
				.andExpect(jsonPath("$.dataState").value(4)).andExpect(jsonPath("$.userinfoCorp").value("Li Lei"));
		call("/web/um/userservice/queryUserPage.json", "userId", "" + userId).andExpect(jsonPath("$.list[0].dataState").value(0));
		// Sending no paramStr at all gives the parameter error.
		call(URL + "saveBuyUserinfoapply.json").andExpect(error("param is null"));
	}

	@Test
	void sl02BindAndUnbindPaymentPhone() throws Exception {
		// A first seller's user code is kept, then a second seller signs in. Sending that first
		// code from the second seller's session must give the same error as an unknown code.
		String other = read(call("/web/standin/signIn.json", "userPhone", signedInSeller()), "$.dataObj.userCode");
		String phone = signedInSeller();
		String userCode = read(call("/web/standin/signIn.json", "userPhone", phone), "$.dataObj.userCode");
		call(URL + "sendVerificationCode.json", "phone", phone, "verificationCodeType", "9", "userCode", userCode)
				.andExpect(jsonPath("$.dataObj.phone").value(phone));
		// A wrong code does not fail the request: dataObj carries an error field instead.
		call(URL + "bindPhone.json", "phone", phone, "verificationCode", "x").andExpect(jsonPath("$.dataObj.error").exists());
		call(URL + "bindPhone.json", "phone", phone, "verificationCode", lastCode(phone))
				.andExpect(jsonPath("$.dataObj.phone").value(phone)).andExpect(jsonPath("$.dataObj.userinfoCode").value(member));
		// Unbinding needs a new code, and lastCode then picks this newer one.
		call(URL + "sendVerificationCode.json", "phone", phone, "verificationCodeType", "9", "userCode", userCode);
		call(URL + "unbindPhone.json", "phone", phone, "verificationCode", lastCode(phone))
				.andExpect(jsonPath("$.dataObj.phone").value(phone));
		call(URL + "sendVerificationCode.json", "phone", phone, "verificationCodeType", "9", "userCode", "none")
				.andExpect(error("用户不存在"));
		call(URL + "sendVerificationCode.json", "phone", phone, "verificationCodeType", "9", "userCode", other)
				.andExpect(error("用户不存在"));
	}

	@Test
	void sl03RealNameVerification() throws Exception {
		signedInSeller();
		call(URL + "setRealName.json", "name", "Li Lei", "idNumber", "110101199001011234")
				.andExpect(jsonPath("$.dataObj.name").value("Li Lei"));
		// Leaving out idNumber gives its error.
		call(URL + "setRealName.json", "name", "Li Lei").andExpect(error("IDNumber is null"));
	}

	@Test
	void sl04SignTheEContract() throws Exception {
		signedInSeller();
		// The two calls expect different sources, "2" for the first and "1" for the second.
		call(URL + "signContract.json", "proappCode", "029").andExpect(jsonPath("$.dataObj.source").value("2"))
				.andExpect(jsonPath("$.dataObj.contractNo").exists());
		call(URL + "signContract.json", "proappcode", "027").andExpect(jsonPath("$.dataObj.source").value("1"));
	}

	@Test
	void sl05BindABankCard() throws Exception {
		String phone = signedInSeller();
		call(URL + "getBankCardBin.json", "cardNo", "6222021234567890").andExpect(jsonPath("$.dataObj.cardBin").exists());
		// The bind request returns tranceNum and sends the code that lastCode then reads.
		String trance = read(call(URL + "applyBindBankCard.json", "phone", phone, "name", "Li Lei", "idNumber", "1101",
				"cvv2", "123"), "$.dataObj.tranceNum");
		// An unknown tranceNum yields an error field, while the real one is echoed back on
		// success.
		call(URL + "bindBankCard.json", "tranceNum", "other", "phone", phone, "verificationCode", lastCode(phone), "cvv2", "123")
				.andExpect(jsonPath("$.dataObj.error").exists());
		call(URL + "bindBankCard.json", "tranceNum", trance, "phone", phone, "verificationCode", lastCode(phone), "cvv2", "123")
				.andExpect(jsonPath("$.dataObj.tranceNum").value(trance));
	}

	@Test
	void sl06EnterpriseInfoAndImages() throws Exception {
		signedInSeller();
		call(URL + "setCompanyInfo.json", "paramStr", "{\"companyName\":\"Acme\",\"legalName\":\"Li Lei\"}")
				.andExpect(jsonPath("$.dataObj.companyName").value("Acme"));
		// A 4 by 4 RGB PNG made in memory serves as the upload content.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		// The upload carries the signed-in session, and the picType sent is echoed back.
		mvc.perform(multipart(URL + "idcardCollect.json").file(new MockMultipartFile("file", "licence.png", "image/png",
				png.toByteArray())).param("picType", "1").session(session)).andExpect(jsonPath("$.dataObj.picType").value("1"));
		// The same request without a file part gives the file error.
		mvc.perform(multipart(URL + "idcardCollect.json").param("picType", "1").session(session))
				.andExpect(error("file is null"));
	}
}
