package com.altelio.laser.controller.facade.um.domain;

/**
 * Userinfoblak data returned by the um back end; the controllers use only the type.
 */
public class UmUserinfoblakReDomain {
}
