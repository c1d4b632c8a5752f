/*
 * Spring Data repository for EventsActivityLogs keyed by Long, with only the inherited CRUD
 * methods.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.EventsActivityLogs;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EventsActivityLogsRepository extends JpaRepository<EventsActivityLogs, Long> {
}
