/*
 * Spring Data repository for HelpDeskLogs keyed by Long.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.HelpDeskLogs;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;

public interface HelpDeskLogsRepository extends JpaRepository<HelpDeskLogs, Long> {
    /**
     * Returns one ticket's log rows in the caller's Sort order. The ticket id is bound as a Long
     * here, not an Integer.
     */
    List<HelpDeskLogs> findByTicketId(Long id, Sort sort);
}
