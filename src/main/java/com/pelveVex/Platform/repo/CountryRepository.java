/*
 * Spring Data repository for Country keyed by Integer, with only the inherited CRUD methods.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.Country;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CountryRepository extends JpaRepository<Country, Integer> {
}
