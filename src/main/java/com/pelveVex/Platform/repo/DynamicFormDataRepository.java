/*
 * Reads submissions of dynamic forms, either as entities or as DTOs that carry the parent form's
 * name.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.dto.DynamicFormDataDto;
import com.pelveVex.Platform.entities.DynamicFormData;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface DynamicFormDataRepository extends JpaRepository<DynamicFormData, Integer> {
    /**
     * Returns one form's submission entities, ordered by the caller's Sort.
     */
    List<DynamicFormData> findByFormId(Integer formId, Sort sort);

    /**
     * The inner JOIN drops submissions whose formId has no DynamicForms row. The nine selected
     * values must match the DTO constructor's parameter order. No ORDER BY is set, so row order is
     * not fixed.
     */
    @Query("SELECT new com.pelveVex.Platform.dto.DynamicFormDataDto(dfd.id, dfd.formId, dfd.formData, dfd.createdAt, dfd.updatedAt, dfd.tenantId, df.name, dfd.submittedById, dfd.submittedByName) " +
            "FROM DynamicFormData dfd " +
            "JOIN DynamicForms df ON dfd.formId = df.id " +
            "WHERE dfd.formId = :formId")
    List<DynamicFormDataDto> findFormDataWithNameByFormId(Integer formId);

}
