/*
 * Spring Data repository for ApplicationFeedback keyed by Integer, with only the inherited
 * JpaRepository CRUD methods.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.ApplicationFeedback;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ApplicationFeedbackRepository extends JpaRepository<ApplicationFeedback,Integer > {
}
