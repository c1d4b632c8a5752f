/*
 * Bundles a user, a group, conversations, media and a chat request into one serializable chat
 * response.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ChatDataDto implements ChatDataResponse,Serializable{

    private static final long serialVersionUID = 1L;

    ChatUsersDto user; 
    GroupsDto group;  
    List<ConversationsDto> conversations;
    
    /**
     * Media reuses the conversation type, so each media item is a ConversationsDto.
     */
    List<ConversationsDto> media;  
    
    @JsonProperty("chat_request")
    ChatRequestDto chatRequestDto;

}
