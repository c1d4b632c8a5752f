/*
 * Contract for group management. It reads groups alone or with member data, creates and updates
 * groups, and adds members, including during registration. It places a user as admin in
 * announcement and manager groups, deletes members or whole groups, and checks or creates a
 * tenant's announcement and manager groups. Groups are keyed by String ids, while group users and
 * tenants use numeric ids.
 */
package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.GroupChatDataDto;
import com.pelveVex.Platform.dto.chat.GroupCreateRequestDto;
import com.pelveVex.Platform.dto.chat.GroupsDataDto;
import com.pelveVex.Platform.dto.chat.GroupsDto;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.GroupsEntity;

import java.util.List;

public interface GroupService {
    GroupsDto getGroupById(String id);

    List<GroupsDto> getAllGroups();

    List<GroupsDataDto> getAllUserGroups();

    GroupChatDataDto createGroup(GroupCreateRequestDto createRequestDto, GroupsEntity group);

    GroupsDto getGroupForConversation(String id);

    GroupsDto getGroupWithGroupUsersData(String groupId);

    GroupChatDataDto createGroupUser(String groupId, List<Long> ids, Boolean isNewGroup);

    void createAdminUserInAnnouncement(GroupsEntity group, ChatUsers user);

    void createAdminUserInManager(GroupsEntity managers, ChatUsers newMember);

    void createGroupUserWhileRegistering(String groupId, List<Long> users);

    GroupChatDataDto updateGroup(GroupCreateRequestDto createRequestDto, String fileName);

    String deleteGroupUser(Long id);

    Long deleteGroup(String groupId);

    void deleteGroupUserById(Long groupUserId);

    void removeGroupFromConversation(String id);

    boolean checkGroupByTenant(long tenant);

    boolean checkGroupByClientAdmin(GroupsEntity group, ChatUsers clientAdmin);

    void createAnnouncementAndManagerGroups(long tenantId);
}
