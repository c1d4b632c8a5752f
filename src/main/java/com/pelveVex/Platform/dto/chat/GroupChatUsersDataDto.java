package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A group member as listed in a group, with its membership row as pivot.
 */
@Data
public class GroupChatUsersDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String email;
    private String phone;
    private String about;

    @JsonProperty("photo_url")
    private String photoUrl;

    @JsonProperty("is_online")
    private Boolean isOnline;

    @JsonProperty("last_seen")
    private Date lastSeen;

    private GroupUsersPivotDto pivot;
}
