package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * One recipient of a group message and when it read the message (null while unread).
 */
@Data
public class ReadByDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    @JsonProperty("user_id")
    private ChatUsersDto userId;

    @JsonProperty("read_at")
    private LocalDateTime readAt;
}
