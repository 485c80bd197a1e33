package com.altelio.laser.controller.facade.um.domain;

/**
 * Userinfo data data returned by the um back end; the controllers use only the type.
 */
public class UmUserinfoDataReDomin {
}
