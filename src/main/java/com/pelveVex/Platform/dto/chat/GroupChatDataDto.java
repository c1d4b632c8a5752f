/*
 * Bundles a group chat response: the user, the group, conversation and media lists of the same
 * message type, and a chat request.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GroupChatDataDto implements ChatDataResponse,Serializable {
    private static final long serialVersionUID = 1L;
    ChatUsersDto user;
    GroupsDto group;
    List<GroupConversationsDataDto> conversations;
    List<GroupConversationsDataDto> media;
    @JsonProperty("chat_request")
    ChatRequestDto chatRequestDto;
}
