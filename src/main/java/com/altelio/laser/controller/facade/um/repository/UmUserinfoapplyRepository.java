/*
 * Declares no methods of its own, so it offers only what SupperRepository provides.
 */
package com.altelio.laser.controller.facade.um.repository;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;

@Repository
public class UmUserinfoapplyRepository extends SupperRepository {
}
