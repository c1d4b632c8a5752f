/*
 * Inherited CRUD-only Spring Data JPA repository for Regions, keyed by Integer ids.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.Regions;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RegionsRepository extends JpaRepository<Regions, Integer> {

}
