/*
 * Document in the chat_users_index Elasticsearch index for one chat user, with Spring Data using
 * the Long id as the document id and storing roles and blocked ids as arrays.
 */
package com.pelveVex.Platform.dtoES;

import com.pelveVex.Platform.dto.chat.RolesDto;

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
@Document(indexName = "chat_users_index")
public class ChatUsersDtoES implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Long id;

    private String name;

    private String email;

    private String phone;

    private String profile;

    private String status;

    private Boolean isOnline;

    private Boolean isActive;

    /**
     * Annotated dates are written in Elasticsearch's date_time format, an ISO-8601 date and time
     * with milliseconds and zone; unannotated fields are left to the index's dynamic mapping.
     */
    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date createdAt;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date updatedAt;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date deletedAt;

    private Integer tenantId;

    /**
     * Each role keeps its nested ModelHasRolesDto pivot inside this document.
     */
    private List<RolesDto> roles;

    private List<Long> blocked;
}
