/*
 * Spring Data repository for Landlords keyed by Integer, with only the inherited CRUD methods.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.Landlords;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LandlordsRepository extends JpaRepository<Landlords, Integer> {

}
