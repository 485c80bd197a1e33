package com.altelio.laser.controller.facade.sh.domain;

/**
 * Shsettl user data returned by the sh back end.
 */
public class ShShsettlUserReDomain extends ShShsettlUserDomain {
}
