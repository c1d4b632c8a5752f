/*
 * Serializable chat request tying a numeric fromId to an owner named by a text ownerId and an
 * ownerType, with a numeric status; its JSON keys are snake_case.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

@Data
public class ChatRequestDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    @JsonProperty("from_id")
    private Long fromId;

    @JsonProperty("owner_id")
    private String ownerId;

    @JsonProperty("owner_type")
    private String ownerType;

    private Integer status;
}
