/*
 * Serializable record tying a conversation to a user and a group, where all three are held as JPA
 * entities rather than ids, so Jackson serializes each entity's own fields under the snake_case
 * keys.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.Conversations;
import com.pelveVex.Platform.entities.chat.GroupsEntity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class LastConversationsDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    @JsonProperty("conversation_id")
    private Conversations conversationId;

    @JsonProperty("user_id")
    private ChatUsers userId;

    @JsonProperty("group_id")
    private GroupsEntity groupId;

    /**
     * A GroupsDto, kept next to the raw GroupsEntity in groupId.
     */
    @JsonProperty("group_details")
    private GroupsDto groupDetails;

    @JsonProperty("created_at")
    private Date createdAt;

    @JsonProperty("updated_at")
    private Date updatedAt;
}
