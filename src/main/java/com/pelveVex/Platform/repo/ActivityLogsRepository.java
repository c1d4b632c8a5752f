/*
 * Spring Data repository for ActivityLogs keyed by Long, relying only on the inherited
 * JpaRepository CRUD and paging methods.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.ActivityLogs;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ActivityLogsRepository extends JpaRepository<ActivityLogs, Long> {
}
