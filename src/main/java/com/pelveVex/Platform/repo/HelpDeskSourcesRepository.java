/*
 * Spring Data repository for HelpDeskSources keyed by Integer. HelpDeskRepository joins it by id
 * to name a ticket's source.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.HelpDeskSources;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HelpDeskSourcesRepository extends JpaRepository<HelpDeskSources,Integer > {
}
