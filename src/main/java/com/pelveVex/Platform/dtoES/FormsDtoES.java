/*
 * Document in forms_index for one form, keyed by the Integer id, holding its name, template text
 * and tenant, its submissions as an embedded FormsDataDtoES list, and date_time timestamps.
 */
package com.pelveVex.Platform.dtoES;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.elasticsearch.annotations.DateFormat;
import org.springframework.data.elasticsearch.annotations.Document;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldType;

@Data
@Document(indexName = "forms_index")
public class FormsDtoES implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Integer id;

    private String name;

    private String formTemplate;

    /**
     * A string, so the search compares it on tenantId.keyword.
     */
    private String tenantId;

    /**
     * Starts as an empty list, so a form built without submissions is indexed with [] rather than
     * null.
     */
    private List<FormsDataDtoES> data = new ArrayList<>();

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date createdAt;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date updatedAt;
}
