/*
 * Spring Data repository for EmailTemplate keyed by Long.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.EmailTemplate;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EmailTemplateRepository extends JpaRepository<EmailTemplate, Long> {
    /**
     * Returns null when no template has this name. More than one match makes Spring Data throw.
     */
    EmailTemplate findByName(String name);

    EmailTemplate findByNameAndTenantId(String name, String tenantId);
}
