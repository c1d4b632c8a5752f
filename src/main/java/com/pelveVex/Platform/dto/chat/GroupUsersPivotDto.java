/*
 * Same membership fields as GroupUsersDto except that userId is a plain Long, so a member's pivot
 * does not nest the member again; deletedAt is a LocalDateTime while the other two timestamps are
 * Date.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Date;

import lombok.Data;

/**
 * The membership row of a group member, shown under the member as "pivot".
 */
@Data
public class GroupUsersPivotDto implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("group_id")
    private String groupId;

    @JsonProperty("user_id")
    private Long userId;

    private Integer role;

    @JsonProperty("created_at")
    private Date createdAt;

    @JsonProperty("updated_at")
    private Date updatedAt;

    @JsonProperty("deleted_at")
    private LocalDateTime deletedAt;
}
