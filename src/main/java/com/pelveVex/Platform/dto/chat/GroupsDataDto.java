/*
 * Serializable short form of a group: a text id, its name and the photo_url link.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

@Data
public class GroupsDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    @JsonProperty("photo_url")
    private String photoUrl;
}
