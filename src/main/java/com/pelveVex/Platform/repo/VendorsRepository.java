/*
 * Inherited CRUD-only Spring Data JPA repository for Vendors, keyed by Integer ids.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.Vendors;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VendorsRepository extends JpaRepository<Vendors, Integer> {

}
