/*
 * Spring Data repository for DynamicForms keyed by Integer, with only the inherited CRUD methods.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.DynamicForms;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DynamicFormsRepository extends JpaRepository<DynamicForms, Integer> {
}
