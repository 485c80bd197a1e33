/*
 * A repository bean with no operations of its own beyond those inherited from SupperRepository.
 */
package com.altelio.laser.controller.facade.crp.repository;

import org.springframework.stereotype.Repository;

import com.altelio.laser.controller.facade.SupperRepository;

@Repository
public class CrpUrechargeServiceRepository extends SupperRepository {
}
