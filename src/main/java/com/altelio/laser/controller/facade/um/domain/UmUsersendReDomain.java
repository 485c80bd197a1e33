/*
 * Adds no members, so it carries exactly the fields of UmUsersendDomain.
 */
package com.altelio.laser.controller.facade.um.domain;

public class UmUsersendReDomain extends UmUsersendDomain {
}
