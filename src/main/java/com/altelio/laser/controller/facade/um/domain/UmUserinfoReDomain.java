package com.altelio.laser.controller.facade.um.domain;

/**
 * Userinfo data returned by the um back end, also bound from a request's JSON list.
 */
public class UmUserinfoReDomain extends UmUserinfoDomain {
}
