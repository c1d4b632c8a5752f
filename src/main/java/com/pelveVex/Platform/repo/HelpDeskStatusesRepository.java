/*
 * Spring Data repository for HelpDeskStatuses keyed by Integer. HelpDeskRepository joins it by id
 * to name a ticket's status.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.HelpDeskStatuses;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HelpDeskStatusesRepository extends JpaRepository<HelpDeskStatuses,Integer> {
}
