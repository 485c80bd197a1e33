package com.altelio.laser.controller.facade.um.domain;

/**
 * Member info data exchanged with the um back end; the controllers use only the type.
 */
public class MemberInfoDomain {
}
