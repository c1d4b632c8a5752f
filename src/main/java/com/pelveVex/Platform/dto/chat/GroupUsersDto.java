/*
 * Serializable group membership row as JSON with snake_case keys, where user_id holds the whole
 * member as a GroupChatUsersDataDto rather than a number.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Date;

import lombok.Data;

@Data
public class GroupUsersDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    @JsonProperty("group_id")
    private String groupId;

    @JsonProperty("user_id")
    private GroupChatUsersDataDto userId;

    private Integer role;

    @JsonProperty("created_at")
    private Date createdAt;

    @JsonProperty("updated_at")
    private Date updatedAt;

    /**
     * A LocalDateTime, unlike the two Date fields above, and none of the three carries a
     * JsonFormat pattern.
     */
    @JsonProperty("deleted_at")
    private LocalDateTime deletedAt;
}
