package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.GroupChatDataDto;
import com.pelveVex.Platform.dto.chat.GroupCreateRequestDto;
import com.pelveVex.Platform.dto.chat.GroupsDataDto;
import com.pelveVex.Platform.dto.chat.GroupsDto;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.GroupsEntity;

import java.util.List;

/**
 * Group ids are strings throughout, and tenant ids are plain longs.
 */
public interface GroupService {
    GroupsDto getGroupById(String id);

    List<GroupsDto> getAllGroups();

    List<GroupsDataDto> getAllUserGroups();

    GroupChatDataDto createGroup(GroupCreateRequestDto createRequestDto, GroupsEntity group);

    GroupsDto getGroupForConversation(String id);

    GroupsDto getGroupWithGroupUsersData(String groupId);

    GroupChatDataDto createGroupUser(String groupId, List<Long> ids, Boolean imgShare);

    void createAdminUserInAnnouncement(GroupsEntity group, ChatUsers user);

    void createAdminUserInManager(GroupsEntity groupsManagersDto, ChatUsers chatUsersDto);

    /**
     * The name says this takes an already decrypted group id, unlike the other group id parameters
     * here.
     */
    void createGroupUserWhileRegistering(String decryptedGroupId, List<Long> users);

    GroupChatDataDto updateGroup(GroupCreateRequestDto createRequestDto, String perPage);

    String deleteGroupUser(Long id);

    Long deleteGroup(String groupId);

    void deleteGroupUserById(Long userId);

    void removeGroupFromConversation(String id);

    boolean checkGroupByTenant(long tenant);

    boolean checkGroupByClientAdmin(GroupsEntity groupDto, ChatUsers chatUserInDto);

    /**
     * Pairs with createAdminUserInAnnouncement and createAdminUserInManager, which add an admin
     * user to those two groups.
     */
    void createAnnouncementAndManagerGroups(long tenantId);
}
