/*
 * CRUD repository for Stores with Long ids, adding derived equality lookups by region, vendor id
 * and landlords id.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.Stores;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StoresRepository extends JpaRepository<Stores, Long> {
	
	List<Stores> findByRegion(String region);
	
	List<Stores> findByVendorId(String vendorId);
	
	List<Stores> findBylandlordsId(String landlordsId);
	
	/**
	 * Returns every store whose name differs from the given one, ordered by the caller's Sort.
	 */
	List<Stores> findByNameNot(String name, Sort sort);
}
