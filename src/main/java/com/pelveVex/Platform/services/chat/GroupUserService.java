package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.GroupConversationsDataDto;
import com.pelveVex.Platform.dto.chat.GroupUsersDto;

import java.util.List;

public interface GroupUserService {
    /**
     * Member changes take the group id and return the group conversation data.
     */
    GroupConversationsDataDto removeGroupUserMember(String groupId, Long memberId);

    List<GroupUsersDto> getGroupUsersByGroupId(String groupId);

    GroupConversationsDataDto assignAdminRoleToMember(String groupId, Long memberId);

    GroupConversationsDataDto unAssignAdminRoleToMember(String groupId, Long memberId);
}
