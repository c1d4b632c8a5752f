/*
 * Carries one dynamic form submission: the form it belongs to, its raw data, tenant, submitter and
 * timestamps, as a Lombok bean.
 */
package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DynamicFormDataDto {

    private Integer id;

    private Integer formId;

    /**
     * All submitted values sit in this one string; nothing here parses or checks them.
     */
    private String formData;

    /**
     * Both timestamps share this Jackson text pattern, so they serialize in the same form.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;

    private String tenantId;

    private String formName;
    private Long submittedById;
    private String submittedByName;
}
