package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.GroupConversationsDataDto;
import com.pelveVex.Platform.dto.chat.GroupUsersDto;

import java.util.List;

public interface GroupUserService {
    /**
     * Member changes take the encrypted group id and return the group conversation data.
     */
    GroupConversationsDataDto removeGroupUserMember(String encryptedGroupId, Long userId);

    List<GroupUsersDto> getGroupUsersByGroupId(String groupId);

    GroupConversationsDataDto assignAdminRoleToMember(String encryptedGroupId, Long userId);

    GroupConversationsDataDto unAssignAdminRoleToMember(String encryptedGroupId, Long userId);
}
