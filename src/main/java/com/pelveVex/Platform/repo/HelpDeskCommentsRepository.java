/*
 * Spring Data repository for HelpDeskComments keyed by Integer.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.HelpDeskComments;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HelpDeskCommentsRepository extends JpaRepository<HelpDeskComments,Integer> {
    /**
     * Derived query on ticketId. The caller's Sort sets the order in which a ticket's comments
     * come back.
     */
    List<HelpDeskComments> findByTicketId(Integer id, Sort sort);
}
