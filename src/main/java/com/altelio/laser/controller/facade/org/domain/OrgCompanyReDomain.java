package com.altelio.laser.controller.facade.org.domain;

/**
 * Company data returned by the org back end.
 */
public class OrgCompanyReDomain extends OrgCompanyDomain {
}
