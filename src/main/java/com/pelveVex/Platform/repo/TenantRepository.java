/*
 * CRUD repository for Tenants with Long ids.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.Tenants;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TenantRepository extends JpaRepository<Tenants, Long> {
	
	/**
	 * Returns the tenant with the highest id, or null when the table is empty.
	 */
	Tenants findTop1ByOrderByIdDesc();

}
