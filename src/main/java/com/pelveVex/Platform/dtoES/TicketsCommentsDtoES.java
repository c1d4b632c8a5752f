/*
 * Comment entry nested in a ticket document, repeating the ticket's Integer id and ticket number
 * next to the Long user id and the comment text.
 */
package com.pelveVex.Platform.dtoES;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

import org.springframework.data.elasticsearch.annotations.DateFormat;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldType;

/**
 * One ticket comment, stored inside TicketsDtoES.comments.
 */
@Data
public class TicketsCommentsDtoES implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer ticketId;

    private String ticketNumber;

    private Long userId;

    private String ticketComment;

    /**
     * Both dates use Elasticsearch's date_time format, the same as the parent ticket's timestamps.
     */
    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date createdAt;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date updatedAt;
}
