/*
 * Describes one chat group for JSON exchange, with Lombok generating its accessors, equals,
 * hashCode and toString. Jackson maps most multi-word fields to snake_case keys, while tenantId,
 * isAnnouncement and isManager keep their camelCase names.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelveVex.Platform.entities.chat.ChatUsers;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class GroupsDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String description;
    @JsonProperty("photo_url")
    private String photoUrl;
    private int privacy;
    @JsonProperty("group_type")
    private int groupType;
    @JsonProperty("group_key")
    private String groupKey;
    private Integer tenantId;
    private Integer isAnnouncement;
    private Integer isManager;
    /**
     * Holds the ChatUsers entity itself, so that entity's whole serialized form is nested under
     * created_by.
     */
    @JsonProperty("created_by")
    private ChatUsers createdBy;
    @JsonProperty("created_at")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;
    @JsonProperty("updated_at")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;
    @JsonProperty("my_role")
    private Long myRole;
    @JsonProperty("removed_from_group")
    private Boolean removedFromGroup;
    @JsonProperty("group_created_by")
    private String groupCreatedBy;
    private List<GroupChatUsersDataDto> users;
    @JsonProperty("users_with_trashed")
    private List<GroupChatUsersDataDto> usersWithTrashed;
    @JsonProperty("last_conversations")
    private List<LastConversationsDto> lastConversations;
}
