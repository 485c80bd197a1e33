package com.altelio.laser.controller.facade.um.domain;

/**
 * Group list data returned by the um back end.
 */
public class UmGroupListReDomain extends UmGroupListDomain {
}
