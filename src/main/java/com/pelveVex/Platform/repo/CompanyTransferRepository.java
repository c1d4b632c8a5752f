/*
 * Spring Data repository for CompanyTransfer keyed by Integer, with lookups by tenant, id and
 * product.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.CompanyTransfer;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CompanyTransferRepository extends JpaRepository<CompanyTransfer, Integer> {
    List<CompanyTransfer> findByTenantId(String tenantId);

    List<CompanyTransfer> findAllById(Integer id);

    /**
     * Optional result: it is empty when no transfer matches, and Spring Data throws if more than
     * one transfer has this productId.
     */
    Optional<CompanyTransfer> findByProductId(Integer productId);
}
