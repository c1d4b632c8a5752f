/*
 * Contract for listing a user's archived chats and for archiving or unarchiving a chat by its
 * owner id.
 */
package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.ArchivedUsersDTO;

import java.util.List;

public interface ArchivedUserService {
    List<ArchivedUsersDTO> getArchivedUsersById(Long id);

    Boolean archiveChatOfId(String id);

    Boolean unArchiveChatOfId(String id);
}
