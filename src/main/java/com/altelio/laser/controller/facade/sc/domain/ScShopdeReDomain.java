package com.altelio.laser.controller.facade.sc.domain;

/**
 * Shopde data returned by the sc back end; the controllers use only the type.
 */
public class ScShopdeReDomain {
}
