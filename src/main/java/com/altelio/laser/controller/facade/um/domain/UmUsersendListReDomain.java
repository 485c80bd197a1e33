/*
 * Adds no members, so it carries exactly the fields of UmUsersendListDomain.
 */
package com.altelio.laser.controller.facade.um.domain;

public class UmUsersendListReDomain extends UmUsersendListDomain {
}
