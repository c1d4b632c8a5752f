/*
 * Serializable archive entry whose owner is given by a text ownerId and an ownerType, read and
 * written under snake_case JSON keys.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

@Data
public class ArchivedUsersDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    @JsonProperty("owner_id")
    private String ownerId;

    @JsonProperty("owner_type")
    private String ownerType;
}
