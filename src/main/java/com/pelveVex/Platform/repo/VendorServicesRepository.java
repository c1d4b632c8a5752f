/*
 * Spring Data JPA repository offering only the inherited CRUD and paging methods for
 * VendorServices entities with Long ids.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.VendorServices;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VendorServicesRepository extends JpaRepository<VendorServices, Long> {

}
