/*
 * Document in employees_index for one employee, keyed by the Long id, holding contact, role and
 * status text, online, active and enabled flags, store and tenant, blocked ids and three date_time
 * timestamps.
 */
package com.pelveVex.Platform.dtoES;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.elasticsearch.annotations.DateFormat;
import org.springframework.data.elasticsearch.annotations.Document;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldType;

@Data
@Document(indexName = "employees_index")
public class EmployeesDtoES implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Long id;

    private String name;

    private String email;

    private String phone;

    private String profile;

    private String role;

    private String status;

    /**
     * isAlsoChatUser and chatInstanceId sit side by side, and nothing in this class keeps the two
     * consistent.
     */
    private Boolean isAlsoChatUser;

    private Long chatInstanceId;

    private Boolean isOnline;

    private Boolean isActive;

    private Boolean isEnabled;

    /**
     * storeId is text while tenantId is an Integer, so the two are compared with different value
     * types.
     */
    private String storeId;

    private Integer tenantId;

    private List<Long> blocked;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date createdAt;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date updatedAt;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date deletedAt;
}
