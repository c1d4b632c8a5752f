/*
 * Serializable chat-list entry as JSON with snake_case keys, combining the message's own fields
 * with an unread count, minutes since sending, and both a nested GroupsDto and a nested
 * ChatUsersDto; dates are written as yyyy-MM-dd HH:mm:ss strings.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * One entry of a user's chat list: the latest message with a user or a group.
 */
@Data
public class UserAllConversationsDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * latestId and id are separate Long fields, and nothing in this class ties one to the other.
     */
    @JsonProperty("latest_id")
    private Long latestId;

    private Long id;

    @JsonProperty("from_id")
    private Long fromId;

    @JsonProperty("to_id")
    private String toId;

    @JsonProperty("to_type")
    private String toType;

    private String message;

    private Integer status;

    @JsonProperty("message_type")
    private Integer messageType;

    @JsonProperty("file_name")
    private String fileName;

    @JsonProperty("created_at")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;

    @JsonProperty("updated_at")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;

    /**
     * Only a Long id here, whereas ConversationsDto nests the whole replied-to Conversations
     * entity.
     */
    @JsonProperty("reply_to_conversation")
    private Long replyToConversation;

    @JsonProperty("url_details")
    private String urlDetails;

    /**
     * toId, userId and groupId are text while fromId is a Long, so numeric ids must be turned into
     * strings when filling them.
     */
    @JsonProperty("user_id")
    private String userId;

    @JsonProperty("time_from_now_in_minutes")
    private Long timeFromNowInMinutes;

    @JsonProperty("group_id")
    private String groupId;

    @JsonProperty("unread_count")
    private Integer unreadCount;

    private GroupsDto group;

    @JsonProperty("is_group")
    private Boolean isGroup;

    private ChatUsersDto user;

    @JsonProperty("reply_message")
    private String replyMessage;
}
