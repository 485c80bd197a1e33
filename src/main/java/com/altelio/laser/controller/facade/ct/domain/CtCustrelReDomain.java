package com.altelio.laser.controller.facade.ct.domain;

/**
 * Custrel data returned by the ct back end.
 */
public class CtCustrelReDomain extends CtCustrelDomain {
}
