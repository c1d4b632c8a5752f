/*
 * Spring Data repository for files attached to help-desk tickets, keyed by Integer.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.HelpDeskFiles;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface HelpDeskFilesRepository extends JpaRepository<HelpDeskFiles,Integer> {
    Optional<List<HelpDeskFiles>> findByTicketId(int ticketId);


    /**
     * Derived delete that removes the ticket's files whose id is not in the keep list. Like other
     * derived deletes, it needs an active transaction.
     */
    void deleteByTicketIdAndIdNotIn(Integer ticketId, List<Integer> fileIdsToKeep);

    void deleteByTicketId(Integer id);
}
