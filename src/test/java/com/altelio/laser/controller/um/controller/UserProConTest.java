/*
 * Checks that a member becomes a producer either by registering or by applying, through the
 * base-class scenario.
 */
package com.altelio.laser.controller.um.controller;

import org.junit.jupiter.api.Test;

class UserProConTest extends WebTest {

	@Test
	void pr01BecomeProducerByRegisteringOrApplying() throws Exception {
		becomesByRegisteringOrApplying("/web/um/userProCon/saveUserProByQuality.json", "/web/um/userProCon/saveProUserinfoapply.json", "producer");
	}
}
