/*
 * CRUD repository for State rows keyed by Integer, plus a derived query listing the states of one
 * country id.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.State;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StateRepository extends JpaRepository<State, Integer> {
	
	List<State> findByCountryId(Integer countryId);
}
