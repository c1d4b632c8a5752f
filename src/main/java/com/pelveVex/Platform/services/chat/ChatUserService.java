/*
 * Contract for chat user lookups as DTOs or entities, login by email and logout by id, last-seen
 * and status updates, and loading receiver users together with the authenticated user.
 * Implementations supply the behaviour.
 */
package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.ChatUsersDto;
import com.pelveVex.Platform.dto.chat.UserStatusDto;
import com.pelveVex.Platform.entities.chat.ChatUsers;

import java.util.List;

public interface ChatUserService {
    List<ChatUsersDto> getAllChatUsers();

    List<ChatUsersDto> getOtherChatUsers();

    ChatUsersDto getUserById(Long userId);

    ChatUsers getEntityUserById(Long userId);

    ChatUsersDto loginUserByEmail(String email);

    ChatUsersDto logoutUserById(Long userId);

    ChatUsersDto updateLastSeen(Integer lastSeen);

    List<ChatUsers> getReceiverUserDataWithAuthUser(List<Long> receiverId);

    UserStatusDto getUserStatus(Long userId);

    UserStatusDto updateUserStatus(Long userId, UserStatusDto userStatus);
}
