/*
 * Document in tickets_index for one ticket, keyed by the Integer id; source, status, priority and
 * creator are each held both as a numeric id and as text, and comments are embedded as
 * TicketsCommentsDtoES entries.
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
@Document(indexName = "tickets_index")
public class TicketsDtoES implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Integer id;

    private String ticketNumber;

    private String ticketTitle;

    private String ticketDescription;

    private Integer sourceId;

    private String source;

    private Integer statusId;

    private String status;

    private Integer priorityId;

    private String priority;

    private Integer createdById;

    private String createdBy;

    /**
     * The assignee is held as text only, with no numeric id beside it.
     */
    private String ticketAssignee;

    private Integer tenantId;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date resolutionDate;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date createdAt;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date updatedAt;

    /**
     * No initialiser, unlike FormsDtoES.data, so a ticket without comments holds null here.
     */
    private List<TicketsCommentsDtoES> comments;
}
