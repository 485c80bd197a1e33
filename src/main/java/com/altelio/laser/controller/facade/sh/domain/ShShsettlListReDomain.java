package com.altelio.laser.controller.facade.sh.domain;

/**
 * Shsettl list data returned by the sh back end; the controllers use only the type.
 */
public class ShShsettlListReDomain {
}
