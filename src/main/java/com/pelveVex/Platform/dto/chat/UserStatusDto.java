/*
 * Serializable status entry for a numeric user_id, pairing a free-text status with an emoji.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserStatusDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    @JsonProperty("user_id")
    private Long userId;

    private String emoji;

    private String status;
}
