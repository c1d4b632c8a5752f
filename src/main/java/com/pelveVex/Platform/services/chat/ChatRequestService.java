package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.ChatRequestDto;
import com.pelveVex.Platform.dto.chat.ConversationsDto;
import com.pelveVex.Platform.entities.chat.ChatUsers;

import java.util.List;

public interface ChatRequestService {

    /**
     * chatUsers holds the auth user first and the contact second, and contactId is the contact's id.
     */
    ChatRequestDto getOne2OneData(List<ChatUsers> chatUsers, String contactId, List<ConversationsDto> conversations);
}
