/*
 * CRUD repository for UserTypeModuleRel rows keyed by the composite UserTypeModuleRelId, the same
 * rows ModulesRepository joins to find module actions.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.dto.UserTypeModuleRelId;
import com.pelveVex.Platform.entities.UserTypeModuleRel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserTypeModuleRelRepository extends JpaRepository<UserTypeModuleRel, UserTypeModuleRelId> {

}
