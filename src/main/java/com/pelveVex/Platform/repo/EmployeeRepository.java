/*
 * Spring Data repository for Employee keyed by Integer.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.Employee;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface EmployeeRepository extends JpaRepository<Employee,Integer> {
    /**
     * Derived IN query that returns employees whose storeId is any of the given ids.
     */
    List<Employee> findAllByStoreIdIn(List<Integer> storeIds);

    /**
     * The Optional is empty when nothing matches. Several rows with the same email make Spring
     * Data throw.
     */
    Optional<Employee> findByEmail(String email);


}
