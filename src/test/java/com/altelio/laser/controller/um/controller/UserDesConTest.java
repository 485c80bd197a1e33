/*
 * Runs the shared register-or-apply scenario against the designer quality-save and apply
 * endpoints, expecting quality designer.
 */
package com.altelio.laser.controller.um.controller;

import org.junit.jupiter.api.Test;

class UserDesConTest extends WebTest {

	@Test
	void de01BecomeDesignerByRegisteringOrApplying() throws Exception {
		becomesByRegisteringOrApplying("/web/um/userDesCon/saveUserDesByQuality.json", "/web/um/userDesCon/saveDesUserinfoapply.json", "designer");
	}
}
