package com.altelio.laser.controller.facade.org.domain;

/**
 * Position data returned by the org back end.
 */
public class OrgPositionReDomain extends OrgPositionDomain {
}
