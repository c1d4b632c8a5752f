package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

@Data
public class HelpDeskCommentsDto {
    private Integer id;
    private Integer ticketId;
    private String ticketNumber;
    private Long userId;
    private String ticketComment;
    private Integer tenantId;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;
    /**
     * The commenter's name and photo are filled in from the user record; they are not stored with
     * the comment.
     */
    private String firstName;
    private String lastName;
    private String photo;
}
