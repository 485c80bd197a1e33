package com.altelio.laser.controller.facade.um.domain;

/**
 * Collect data returned by the um back end; the controllers use only the type.
 */
public class UmCollectReDomain {
}
