/*
 * Contract for saving a last-conversation entity and returning it as a DTO, and for listing last
 * conversations, either all of them or those of one group id.
 */
package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.LastConversationsDto;
import com.pelveVex.Platform.entities.chat.LastConversations;

import java.util.List;

public interface LastConversationService {
    LastConversationsDto createLastConversation(LastConversations lastConversation);

    List<LastConversationsDto> getLastConversationsByGroupId(String groupId);

    List<LastConversationsDto> getAllLastConversations();
}
