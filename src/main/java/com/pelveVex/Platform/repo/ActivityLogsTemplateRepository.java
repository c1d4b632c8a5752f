/*
 * Spring Data repository for ActivityLogsTemplate rows keyed by Long.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.ActivityLogsTemplate;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ActivityLogsTemplateRepository extends JpaRepository<ActivityLogsTemplate, Long> {

	/**
	 * Derived equality match on eventSlug. It returns every matching template, or an empty list
	 * when none match.
	 */
	List<ActivityLogsTemplate> findByEventSlug(String eventSlug);

}
