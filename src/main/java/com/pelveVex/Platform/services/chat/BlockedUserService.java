/*
 * Contract for reading block records (all of them, by id, by blocker or by a pair of users) and
 * for blocking or unblocking a user, which returns that user.
 */
package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.BlockedUsersDto;
import com.pelveVex.Platform.dto.chat.ChatUsersDto;
import com.pelveVex.Platform.entities.chat.ChatUsers;

import java.util.List;

public interface BlockedUserService {
    List<BlockedUsersDto> getAllBlockedUsers();

    BlockedUsersDto getBlockedUserById(Long id);

    List<BlockedUsersDto> getBlockedUserByMyId(Long myId);

    BlockedUsersDto getBlockedUserByUsers(ChatUsers authUser, ChatUsers contactUser);

    ChatUsersDto markBlockOrUnblock(Boolean block, Long id);
}
