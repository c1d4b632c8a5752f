/*
 * Spring Data repository for City keyed by Integer.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.City;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CityRepository extends JpaRepository<City, Integer> {
    /**
     * Derived query comparing stateId as a String. It returns every city whose stateId equals the
     * argument.
     */
    List<City> findByStateId(String stateId);
}
