/*
 * Manages form definitions (create, list, update, delete) and the data submitted against them.
 * That data is read by form id and written by submit or update.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.DynamicFormDataDto;
import com.pelveVex.Platform.dto.DynamicFormsDto;

import java.util.List;
import java.util.Optional;

public interface DynamicFormsService {
    DynamicFormsDto createForm(DynamicFormsDto form);

    List<DynamicFormsDto> getAllForms();

    /**
     * Form ids are Integer here but Long in deleteDynamicForms, so callers convert between them.
     */
    Optional<DynamicFormsDto> updateDynamicForms(Integer id, DynamicFormsDto dynamicFormsDto);

    String deleteDynamicForms(Long id);

    List<DynamicFormDataDto> getFormDataByFormId(Integer formId);

    /**
     * The submitting user is passed as a Long id and a name alongside the DTO.
     */
    DynamicFormDataDto submitFormData(DynamicFormDataDto dynamicFormDataDto, Long userId, String userName);

    DynamicFormDataDto updateFormData(Integer dataId, DynamicFormDataDto dynamicFormDataDto);
}
