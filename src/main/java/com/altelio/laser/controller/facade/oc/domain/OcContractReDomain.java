package com.altelio.laser.controller.facade.oc.domain;

/**
 * Contract data returned by the oc back end; the controllers use only the type.
 */
public class OcContractReDomain {
}
