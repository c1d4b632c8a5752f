/*
 * Changes group membership: a soft removal of a member, and promoting or demoting a member between
 * roles 2 and 1. Each change saves the GroupUsers row and patches the cached member list under
 * "groupUsersRepo" in place, so that list is not evicted. It then posts a system message to the
 * group through ConversationService and reloads the group through GroupServiceImp. It returns the
 * group conversation with the highest id, or null when nothing changed. The acting user is always
 * the chat user in TenantContext.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.chat.GroupConversationsDataDto;
import com.pelveVex.Platform.dto.chat.GroupUsersDto;
import com.pelveVex.Platform.dto.chat.GroupsDto;
import com.pelveVex.Platform.dto.chat.SendMessageRequestDto;
import com.pelveVex.Platform.entities.chat.ArchivedUsers;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.GroupUsers;
import com.pelveVex.Platform.repoChat.ArchivedUsersRepository;
import com.pelveVex.Platform.repoChat.ChatUsersRepository;
import com.pelveVex.Platform.repoChat.GroupUsersRepository;
import com.pelveVex.Platform.services.chat.ConversationService;
import com.pelveVex.Platform.services.chat.GroupUserService;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GroupUserServiceImp implements GroupUserService {

    @Autowired
    private ModelMapper modelMapper;

    @Autowired
    private GroupUsersRepository groupUsersRepository;

    /**
     * Used to reload the group with its member data after a change, so the latest conversation can
     * be looked up for it.
     */
    @Autowired
    private GroupServiceImp groupServiceImp;

    @Autowired
    private ChatUsersRepository chatUsersRepository;

    @Autowired
    private ConversationService conversationService;

    @Autowired
    private ArchivedUsersRepository archivedUsersRepository;

    /**
     * Used to patch the cached member list directly, because "groupUsersRepo" is not in these
     * methods' eviction lists.
     */
    @Autowired
    private CacheManager cacheManager;

    @Override
    @Transactional
    @CacheEvict(value = {"conversations", "groups", "groupMessageRecipientsRepo"}, allEntries = true, cacheResolver = "customCacheResolver")
    public GroupConversationsDataDto removeGroupUserMember(String groupId, Long memberId) {
        // Returns null when the user is not a member of the group or has already been removed.
        GroupUsers data = groupUsersRepository.findByGroupIdIdAndUserIdId(groupId, memberId);
        ChatUsers removedByUser = null;
        if (data != null) {
            // Check if already removed
            if (data.getRemovedBy() != null) {
                return null; // User already removed
            }
            // Check if the current user (TenantContext) is the same as the addedBy user
            if (Objects.equals(data.getAddedBy().getId(), TenantContext.getChatUserId())) {
                // When the acting user is the one who added the member, the addedBy entity is
                // reused, so no extra user lookup is needed.
                data.setRemovedBy(data.getAddedBy()); // Set removedBy same as addedBy
            } else {
                // If removed by someone else (not addedBy), set the actual removal user
                removedByUser = chatUsersRepository.findById(TenantContext.getChatUserId()).get();
                data.setRemovedBy(removedByUser);
            }
            // Removal is a soft delete: the row stays and is marked by deletedAt and removedBy.
            data.setDeletedAt(LocalDateTime.now());
            GroupUsers savedGroupUser = groupUsersRepository.save(data);
            Cache cache = cacheManager.getCache("groupUsersRepo");
            if (cache != null) {
                Cache.ValueWrapper valueWrapper = cache.get("findByGroupId_" + savedGroupUser.getGroupId().getId());
                if (valueWrapper != null) {
                    // Only an entry with the same id is replaced with the saved row, so the cached
                    // list keeps its order and size. If the group's list is not cached, nothing is
                    // stored.
                    List<GroupUsers> groupUsers = (List<GroupUsers>) valueWrapper.get();
                    List<GroupUsers> updatedGroupUsers = Objects.requireNonNull(groupUsers).stream()
                            .map(entry -> Objects.equals(entry.getId(), savedGroupUser.getId()) ? savedGroupUser : entry)
                            .collect(Collectors.toList());
                    cache.put("findByGroupId_" + savedGroupUser.getGroupId().getId(), updatedGroupUsers);
                }
            }
            // Create a SendMessageRequestDto for the removal message
            SendMessageRequestDto sendMessageRequestDto = new SendMessageRequestDto();
            sendMessageRequestDto.setIsGroup(1);  // Mark as group conversation
            sendMessageRequestDto.setMessageType(9);  // System-generated message
            // The text names the remover and the removed member, for example "Ann removed Bob.".
            sendMessageRequestDto.setMessage(data.getRemovedBy().getName() + " removed " + data.getUserId().getName() + ".");
            sendMessageRequestDto.setSenderName(data.getRemovedBy().getName());
            sendMessageRequestDto.setToId(data.getGroupId().getId());  // Set the group ID
            // isArchiveChat is 1 when the acting user has archived this group, so the new message
            // is created in that archived state.
            ArchivedUsers archivedUsers = archivedUsersRepository.findByOwnerIdAndArchivedById(data.getGroupId().getId(), TenantContext.getChatUserId());
            if (archivedUsers != null) sendMessageRequestDto.setIsArchiveChat(1);
            else sendMessageRequestDto.setIsArchiveChat(0);
            // Create the conversation message
            conversationService.createConversation(sendMessageRequestDto);
            GroupsDto groupsDto = groupServiceImp.getGroupWithGroupUsersData(groupId);
            // Reads all conversations for the group and keeps only the one with the largest id.
            List<GroupConversationsDataDto> conversations = conversationService.getConversationsForGroup(groupId, groupsDto).stream()
                    .max(Comparator.comparing(GroupConversationsDataDto::getId))
                    .map(Collections::singletonList)
                    .orElse(Collections.emptyList());
            // get(0) needs at least one conversation for the group; the message created above is
            // expected to be it.
            return conversations.get(0);
        }
        return null;
    }

    @Override
    @Transactional(transactionManager = "transactionManager2")
    public List<GroupUsersDto> getGroupUsersByGroupId(String groupId) {
        // Returns the group's membership rows as DTOs, or null if the repository gives null.
        List<GroupUsers> groupUsers = groupUsersRepository.findByGroupIdId(groupId);
        if (groupUsers != null) {
            return groupUsers.stream().map(gu -> modelMapper.map(gu, GroupUsersDto.class)).collect(Collectors.toList());
        }
        return null;
    }

    @Override
    @CacheEvict(value = {"conversations", "groups"}, allEntries = true, cacheResolver = "customCacheResolver")
    public GroupConversationsDataDto assignAdminRoleToMember(String groupId, Long memberId) {
        // The membership row and the acting user must both exist, since both are used without null
        // checks.
        GroupUsers data = groupUsersRepository.findByGroupIdIdAndUserIdId(groupId, memberId);
        ChatUsers currentUser = chatUsersRepository.findById(TenantContext.getChatUserId()).get();
        // Promotion only happens if the role is not already 2; otherwise nothing is saved and null
        // is returned.
        if (data.getRole() != 2) {
            data.setRole(2);
            GroupUsers savedGroupUser = groupUsersRepository.save(data);
            // Same in-place cache patch as in removeGroupUserMember, keyed by "findByGroupId_"
            // plus the group id.
            Cache cache = cacheManager.getCache("groupUsersRepo");
            if (cache != null) {
                Cache.ValueWrapper valueWrapper = cache.get("findByGroupId_" + savedGroupUser.getGroupId().getId());
                if (valueWrapper != null) {
                    List<GroupUsers> groupUsers = (List<GroupUsers>) valueWrapper.get();
                    List<GroupUsers> updatedGroupUsers = Objects.requireNonNull(groupUsers).stream()
                            .map(entry -> Objects.equals(entry.getId(), savedGroupUser.getId()) ? savedGroupUser : entry)
                            .collect(Collectors.toList());
                    cache.put("findByGroupId_" + savedGroupUser.getGroupId().getId(), updatedGroupUsers);
                }
            }
            // Create a SendMessageRequestDto for the role change message
            SendMessageRequestDto sendMessageRequestDto = new SendMessageRequestDto();
            sendMessageRequestDto.setIsGroup(1);  // Mark as group conversation
            sendMessageRequestDto.setMessageType(9);  // System-generated message
            // The message names the acting user as sender, not the member who was promoted.
            sendMessageRequestDto.setMessage(currentUser.getName() + " assigned admin role to " + data.getUserId().getName());
            sendMessageRequestDto.setSenderName(currentUser.getName());
            sendMessageRequestDto.setToId(data.getGroupId().getId());  // Set the group ID
            ArchivedUsers archivedUsers = archivedUsersRepository.findByOwnerIdAndArchivedById(data.getGroupId().getId(), TenantContext.getChatUserId());
            if (archivedUsers != null) sendMessageRequestDto.setIsArchiveChat(1);
            else sendMessageRequestDto.setIsArchiveChat(0);
            // Create the conversation message
            conversationService.createConversation(sendMessageRequestDto);
            GroupsDto groupsDto = groupServiceImp.getGroupWithGroupUsersData(groupId);
            List<GroupConversationsDataDto> conversations = conversationService.getConversationsForGroup(groupId, groupsDto).stream()
                    .max(Comparator.comparing(GroupConversationsDataDto::getId))
                    .map(Collections::singletonList)
                    .orElse(Collections.emptyList());
            // As in removeGroupUserMember, this returns the newest conversation of the group.
            return conversations.get(0);
        }
        return null;
    }

    @Override
    @CacheEvict(value = {"conversations", "groups"}, allEntries = true, cacheResolver = "customCacheResolver")
    public GroupConversationsDataDto unAssignAdminRoleToMember(String groupId, Long memberId) {
        // Like promotion, the membership row and acting user must exist.
        GroupUsers data = groupUsersRepository.findByGroupIdIdAndUserIdId(groupId, memberId);
        ChatUsers currentUser = chatUsersRepository.findById(TenantContext.getChatUserId()).get();
        // Demotion only happens if the role is not already 1; a member already at role 1 gets null
        // back and no message.
        if (data.getRole() != 1) {
            data.setRole(1);
            GroupUsers savedGroupUser = groupUsersRepository.save(data);
            // Keeps the cached member list in step with the new role without evicting it.
            Cache cache = cacheManager.getCache("groupUsersRepo");
            if (cache != null) {
                Cache.ValueWrapper valueWrapper = cache.get("findByGroupId_" + savedGroupUser.getGroupId().getId());
                if (valueWrapper != null) {
                    List<GroupUsers> groupUsers = (List<GroupUsers>) valueWrapper.get();
                    List<GroupUsers> updatedGroupUsers = Objects.requireNonNull(groupUsers).stream()
                            .map(entry -> Objects.equals(entry.getId(), savedGroupUser.getId()) ? savedGroupUser : entry)
                            .collect(Collectors.toList());
                    cache.put("findByGroupId_" + savedGroupUser.getGroupId().getId(), updatedGroupUsers);
                }
            }
            // Create a SendMessageRequestDto for the role change message
            SendMessageRequestDto sendMessageRequestDto = new SendMessageRequestDto();
            sendMessageRequestDto.setIsGroup(1);  // Mark as group conversation
            sendMessageRequestDto.setMessageType(9);  // System-generated message
            // Posted as a system message, for example "Ann dismissed Bob from admin".
            sendMessageRequestDto.setMessage(currentUser.getName() + " dismissed " + data.getUserId().getName() + " from admin");
            sendMessageRequestDto.setSenderName(currentUser.getName());
            sendMessageRequestDto.setToId(data.getGroupId().getId());  // Set the group ID
            ArchivedUsers archivedUsers = archivedUsersRepository.findByOwnerIdAndArchivedById(data.getGroupId().getId(), TenantContext.getChatUserId());
            if (archivedUsers != null) sendMessageRequestDto.setIsArchiveChat(1);
            else sendMessageRequestDto.setIsArchiveChat(0);
            // Create the conversation message
            conversationService.createConversation(sendMessageRequestDto);
            GroupsDto groupsDto = groupServiceImp.getGroupWithGroupUsersData(groupId);
            List<GroupConversationsDataDto> conversations = conversationService.getConversationsForGroup(groupId, groupsDto).stream()
                    .max(Comparator.comparing(GroupConversationsDataDto::getId))
                    .map(Collections::singletonList)
                    .orElse(Collections.emptyList());
            // Returns the group conversation with the largest id, found the same way as for
            // promotion.
            return conversations.get(0);
        }
        return null;
    }
}
