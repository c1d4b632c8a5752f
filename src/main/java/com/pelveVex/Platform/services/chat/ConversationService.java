/*
 * Contract for conversation reads and changes. It lists all, the current user's, archived and
 * contact conversations, and creates one-to-one and client-admin group conversations from a
 * send-message request. It also fetches group conversation data, removes a user, and deletes a
 * message for one user or for everyone. getMyContacts and getDataForConversation are generic in a
 * ChatDataResponse subtype, so the caller's target type fixes the returned type.
 */
package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.ChatDataResponse;
import com.pelveVex.Platform.dto.chat.ConversationsDto;
import com.pelveVex.Platform.dto.chat.GroupConversationsDataDto;
import com.pelveVex.Platform.dto.chat.GroupsDto;
import com.pelveVex.Platform.dto.chat.SendMessageRequestDto;
import com.pelveVex.Platform.dto.chat.UserAllConversationsDto;
import com.pelveVex.Platform.entities.chat.ChatUsers;

import java.util.List;

public interface ConversationService {
    List<ConversationsDto> getAllConversations();

    List<UserAllConversationsDto> getUserAllConversations();

    void createClientAdminGroupConversation(SendMessageRequestDto sendMessageRequestDto, ChatUsers clientAdmin);

    List<UserAllConversationsDto> getArchivedConversations();

    List<ConversationsDto> getContactsConversations();

    <T extends ChatDataResponse> T getMyContacts();

    ConversationsDto createConversation(SendMessageRequestDto sendMessageRequestDto);

    List<GroupConversationsDataDto> getConversationsForGroup(String groupId, GroupsDto groupDto);

    <T extends ChatDataResponse> T getDataForConversation(String toId, Integer isGroup);

    void removeUserFromConversation(Long userId);

    ConversationsDto deleteMessageForUser(Long conversationId);

    ConversationsDto deleteMessageForEveryone(Long conversationId);
}
