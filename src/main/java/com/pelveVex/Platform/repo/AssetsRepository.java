/*
 * Spring Data repository for Assets keyed by Integer, with only the inherited CRUD methods.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.Assets;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AssetsRepository extends JpaRepository<Assets, Integer> {
}
