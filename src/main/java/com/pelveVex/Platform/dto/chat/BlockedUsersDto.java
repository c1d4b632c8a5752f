/*
 * Records that one chat user blocked another, with timestamps, as a chat response payload; each
 * field is named in snake_case in JSON.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelveVex.Platform.entities.chat.ChatUsers;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class BlockedUsersDto implements ChatDataResponse, Serializable{

    private static final long serialVersionUID = 1L;

    private Long id; 

    /**
     * Holds the whole ChatUsers object, not just its id.
     */
    @JsonProperty("blocked_by")
    private ChatUsers blockedBy;
    
  
    @JsonProperty("blocked_to")
    private ChatUsers blockedTo;
    
    @JsonProperty("created_at")
    private Date createdAt;

    @JsonProperty("updated_at")
    private Date updatedAt;
}
