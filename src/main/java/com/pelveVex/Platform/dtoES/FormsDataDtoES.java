/*
 * Form submission kept inside a FormsDtoES document rather than in an index of its own, since it
 * carries neither @Document nor @Id.
 */
package com.pelveVex.Platform.dtoES;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.springframework.data.elasticsearch.annotations.DateFormat;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldType;

/**
 * One form submission, stored inside FormsDtoES.data.
 */
@Data
public class FormsDataDtoES implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer formId;

    /**
     * Starts empty, so a fresh instance holds [] and not null; a setter call can still put null
     * here.
     */
    private List<String> formData = new ArrayList<>();

    private String submittedBy;

    private String tenantId;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date createdAt;
}
