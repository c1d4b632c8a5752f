/*
 * CRUD repository for UserTypes with Long ids, plus a derived query returning all types whose
 * userType value is not in a given list.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.UserTypes;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserTypesRepository extends JpaRepository<UserTypes, Long> {

	
	List<UserTypes> findByUserTypeNotIn(List<String> list);

	
}
