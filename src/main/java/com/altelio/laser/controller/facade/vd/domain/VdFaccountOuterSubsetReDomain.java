package com.altelio.laser.controller.facade.vd.domain;

/**
 * Faccount outer subset data returned by the vd back end.
 */
public class VdFaccountOuterSubsetReDomain extends VdFaccountOuterSubsetDomain {
}
