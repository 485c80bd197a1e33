package com.altelio.laser.controller.facade.um.domain;

/**
 * Userinfo qua data returned by the um back end.
 */
public class UmUserinfoQuaReDomain extends UmUserinfoQuaDomain {
}
