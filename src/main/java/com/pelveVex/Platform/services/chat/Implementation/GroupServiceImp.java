/*
 * Manages chat groups: creating them and their membership rows, building a per-user view of a
 * group with active and removed members, updating, soft-deleting and hiding groups. Writes are
 * saved through the repositories. Entries in the "groupsRepo" and "groupUsersRepo" caches
 * (findAll, findById_<groupId>, findByGroupId_<groupId>) are then patched by hand, while
 * @CacheEvict clears whole service-level caches. Most methods read the acting user from
 * TenantContext.getChatUserId(), so that id must be set and usually must match a ChatUsers row.
 * Membership changes post type-9 group messages through ConversationService. createGroup saves the
 * group and then relies on createGroupUser to add members and build the response.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.config.AwsKeyDecryptionManager;
import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.chat.ConversationsDto;
import com.pelveVex.Platform.dto.chat.GroupChatDataDto;
import com.pelveVex.Platform.dto.chat.GroupChatUsersDataDto;
import com.pelveVex.Platform.dto.chat.GroupConversationsDataDto;
import com.pelveVex.Platform.dto.chat.GroupCreateRequestDto;
import com.pelveVex.Platform.dto.chat.GroupUsersDto;
import com.pelveVex.Platform.dto.chat.GroupUsersPivotDto;
import com.pelveVex.Platform.dto.chat.GroupsDataDto;
import com.pelveVex.Platform.dto.chat.GroupsDto;
import com.pelveVex.Platform.dto.chat.LastConversationsDto;
import com.pelveVex.Platform.dto.chat.SendMessageRequestDto;
import com.pelveVex.Platform.entities.chat.ArchivedUsers;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.Conversations;
import com.pelveVex.Platform.entities.chat.GroupUsers;
import com.pelveVex.Platform.entities.chat.GroupsEntity;
import com.pelveVex.Platform.entities.chat.LastConversations;
import com.pelveVex.Platform.entities.chat.MessageActions;
import com.pelveVex.Platform.exceptions.ResourceNotFoundException;
import com.pelveVex.Platform.repoChat.ArchivedUsersRepository;
import com.pelveVex.Platform.repoChat.ChatUsersRepository;
import com.pelveVex.Platform.repoChat.ConversationsRepository;
import com.pelveVex.Platform.repoChat.GroupUsersRepository;
import com.pelveVex.Platform.repoChat.GroupsRepository;
import com.pelveVex.Platform.repoChat.MessageActionsRepository;
import com.pelveVex.Platform.services.chat.ConversationService;
import com.pelveVex.Platform.services.chat.GroupService;
import com.pelveVex.Platform.services.chat.GroupUserService;
import com.pelveVex.Platform.services.chat.LastConversationService;
import com.pelveVex.Platform.util.JsonUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implements GroupService on top of the chat repositories. Each membership write saves through a
 * repository and, where a cached list already exists, edits the matching "groupsRepo" or
 * "groupUsersRepo" entry in place, so later repository reads see the change without a reload.
 */
@Service
public class GroupServiceImp implements GroupService {
	@Autowired
	private GroupsRepository groupsRepository;
	@Autowired
	private ConversationService conversationService;
	@Autowired
	private ConversationsRepository conversationsRepository;
	@Autowired
	private MessageActionsRepository messageActionsRepository;
	@Autowired
	private GroupUsersRepository groupUsersRepository;
	@Autowired
	private LastConversationService lastConversationService;
	@Autowired
	private ChatUsersRepository chatUsersRepository;
	@Autowired
	private GroupUserService groupUserService;
	@Autowired
	private ModelMapper modelMapper;
	@Autowired
	private AwsKeyDecryptionManager awsKeyDecryptionManager;
	@Autowired
	private ArchivedUsersRepository archivedUsersRepository;
	/**
	 * Gives direct access to the "groupsRepo" and "groupUsersRepo" caches, whose entries are
	 * updated by hand after saves instead of being evicted.
	 */
	@Autowired
	private CacheManager cacheManager;

	/**
	 * Maps the stored group straight to a GroupsDto. The id must exist, because Optional.get
	 * throws NoSuchElementException when the lookup is empty.
	 */
	@Override
	public GroupsDto getGroupById(String groupId) {
		return modelMapper.map(groupsRepository.findById(groupId).get(), GroupsDto.class);
	}

	/**
	 * Does the same mapping as getGroupById, but returns null instead of throwing when no group
	 * has this id, so callers must handle null.
	 */
	@Override
	public GroupsDto getGroupForConversation(String groupId) {
		return groupsRepository.findById(groupId)
				.map(groupConversation -> modelMapper.map(groupConversation, GroupsDto.class)).orElse(null);
	}

	/**
	 * Builds the group view for the current chat user: active and removed members, last
	 * conversations, a removed flag, the creator's name and the caller's role. The cache key joins
	 * the group id with TenantContext.getChatUserId() because removedFromGroup and myRole depend
	 * on who asks. For group "g1" and user 7 the key is getGroupWithGroupUsersData_g1_7.
	 */
	@Override
	@Transactional(transactionManager = "transactionManager2")
	@Cacheable(value = "groups", key = "'getGroupWithGroupUsersData_' + #toId + '_' + T(com.pelveVex.Platform.config.TenantContext).getChatUserId()", cacheResolver = "customCacheResolver")
	public GroupsDto getGroupWithGroupUsersData(String toId) {
		// Members and last conversations are fetched before the group lookup. If the group row is
		// missing, they are discarded and the method returns null.
		List<GroupUsersDto> groupUsers = groupUserService.getGroupUsersByGroupId(toId);
		List<LastConversationsDto> lastConversationsList = lastConversationService.getLastConversationsByGroupId(toId);

		GroupsDto groupsDto = null;
		Optional<GroupsEntity> groupsEntity = groupsRepository.findById(toId);
		if (groupsEntity.isPresent()) {
			groupsDto = modelMapper.map(groupsEntity.get(), GroupsDto.class);
		}

		// Active members are the rows with no deletedAt. Each member's user DTO gets a pivot
		// mapped from its GroupUsersDto, so the role and membership data travel with the user. A
		// row whose userId is null stays in the list as a null element.
		List<GroupChatUsersDataDto> usersWithNoTrash = groupUsers.stream().filter(user -> user.getDeletedAt() == null)
				.map(groupUserDto -> {
					GroupUsersPivotDto pivot = modelMapper.map(groupUserDto, GroupUsersPivotDto.class);
					GroupChatUsersDataDto dtoData = groupUserDto.getUserId();
					if (dtoData != null) {
						dtoData.setPivot(pivot);
					}
					return dtoData;
				}).collect(Collectors.toList());

		// Rows with deletedAt set are the removed members. They become usersWithTrashed and decide
		// removedFromGroup.
		List<GroupChatUsersDataDto> usersWithTrash = groupUsers.stream().filter(user -> user.getDeletedAt() != null)
				.map(groupUserDto -> {
					GroupUsersPivotDto pivot = modelMapper.map(groupUserDto, GroupUsersPivotDto.class);
					GroupChatUsersDataDto dtoData = groupUserDto.getUserId();
					dtoData.setPivot(pivot);
					return dtoData;
				}).collect(Collectors.toList());

		if (groupsDto != null) {
			// True only when the caller's chat user id matches a removed member. For example, user
			// 7 whose row in this group has deletedAt set gets removedFromGroup true.
			groupsDto
					.setRemovedFromGroup(usersWithTrash.stream().anyMatch(user -> Objects.equals(user.getId(), TenantContext.getChatUserId())));
			// Flattens the creator to its name, or null when no creator is mapped.
			groupsDto.setGroupCreatedBy(groupsDto.getCreatedBy() != null ? groupsDto.getCreatedBy().getName() : null);
			groupsDto.setUsers(usersWithNoTrash);
			groupsDto.setUsersWithTrashed(usersWithTrash);
			groupsDto.setLastConversations(lastConversationsList);
			// Takes the first row whose user id equals the caller's id, whether active or removed,
			// and converts its int role to Long. The role stays null when the caller has no row in
			// the group.
			groupsDto.setMyRole(groupUsers.stream().filter(gu -> Objects.equals(gu.getUserId().getId(), TenantContext.getChatUserId()))
					.map(GroupUsersDto::getRole).map(Long::valueOf).findFirst().orElse(null));
			return groupsDto;
		}
		return null;
	}

	/**
	 * Lists every group the repository returns, with no filter by tenant user or membership.
	 */
	@Override
	public List<GroupsDto> getAllGroups() {
		return groupsRepository.findAll().stream().map(groups -> modelMapper.map(groups, GroupsDto.class))
				.collect(Collectors.toList());
	}

	/**
	 * Returns the groups the current chat user still belongs to, cached per user id. The
	 * repository query keeps only rows with deletedAt null. A user with two rows in one group
	 * still yields that group once, because the ids pass through a Set before findAllById. Only
	 * id, name and photoUrl are copied, and the order follows findAllById.
	 */
	@Override
	@Cacheable(value = "groups", key = "'getAllUserGroups_' + T(com.pelveVex.Platform.config.TenantContext).getChatUserId()", cacheResolver = "customCacheResolver")
	@Transactional(transactionManager = "transactionManager2")
	public List<GroupsDataDto> getAllUserGroups() {
		List<GroupUsers> groupUsers = groupUsersRepository
				.findGroupIdByUserIdIdAndDeletedAtIsNull(TenantContext.getChatUserId());
		Set<String> uniqueGroupIds = groupUsers.stream().map(groupUser -> groupUser.getGroupId().getId())
				.collect(Collectors.toSet());
		return groupsRepository.findAllById(uniqueGroupIds).stream().map(group -> {
			GroupsDataDto data = new GroupsDataDto();
			data.setId(group.getId());
			data.setName(group.getName());
			data.setPhotoUrl(group.getPhotoUrl());
			return data;
		}).collect(Collectors.toList());
	}

	/**
	 * Fills the caller-supplied entity from the request and saves it, then passes the same user
	 * ids to createGroupUser with isNewGroup true. Evicting every conversations, groups and users
	 * entry stops per-user cached views from missing the new group.
	 */
	@Override
	@Transactional(transactionManager = "transactionManager2")
	@CacheEvict(value = { "conversations", "groups", "users" }, allEntries = true, cacheResolver = "customCacheResolver")
	public GroupChatDataDto createGroup(GroupCreateRequestDto data, GroupsEntity groupData) {
		Optional<ChatUsers> currentUser = chatUsersRepository.findById(TenantContext.getChatUserId());
		groupData.setName(data.getName());
		groupData.setDescription(data.getDescription());
		// A missing type or privacy is stored as -1 rather than left unset.
		groupData.setGroupType(data.getGroupType() != null ? data.getGroupType().intValue() : -1);
		groupData.setPrivacy(data.getPrivacy() != null ? data.getPrivacy().intValue() : -1);
		// The found users are copied into a new ArrayList so the creator can be appended to the
		// same collection.
		groupData.setUsers(new ArrayList<>(chatUsersRepository.findAllById(data.getUsers())));
		// When the caller has no ChatUsers row, the group is saved with no creator and without the
		// caller in its users.
		if (currentUser.isPresent()) {
			groupData.getUsers().add(currentUser.get());
			groupData.setCreatedBy(currentUser.get());
		}
		groupData.setCreatedAt(new Date());
		groupData.setUpdatedAt(new Date());
		GroupsEntity groupsEntity = groupsRepository.save(groupData);
		// The saved group is appended to the cached "findAll" list only if such an entry already
		// exists. It is put under findById_<id> whenever the cache itself exists, so a following
		// id lookup can be served from the cache.
		Cache cache = cacheManager.getCache("groupsRepo");
		if (cache != null) {
			Cache.ValueWrapper valueWrapper = cache.get("findAll");
			if (valueWrapper != null) {
				List<GroupsEntity> groups = (List<GroupsEntity>) valueWrapper.get();
				if (groups == null) {
					groups = new ArrayList<>();
				}
				groups.add(groupsEntity);
				cache.put("findAll", groups);
			}
			cache.put("findById_" + groupsEntity.getId(), groupsEntity);
		}
		// Passing true makes createGroupUser add the caller as a role-2 member and post one
		// "created group" message, instead of one message per added user.
		return createGroupUser(groupsEntity.getId(), data.getUsers(), true);
	}

	@Override
	@Transactional
	public void createAnnouncementAndManagerGroups(long tenantId) {
		ChatUsers user = chatUsersRepository.findById(1L).get();
		GroupsEntity announcementGroup = new GroupsEntity();
		announcementGroup.setName("Announcements");
		announcementGroup.setPrivacy(1);
		announcementGroup.setGroupType(1);
		announcementGroup.setTenantId((int) tenantId);
		announcementGroup.setCreatedBy(user);
		announcementGroup.setCreatedAt(new Date());
		announcementGroup.setUpdatedAt(new Date());
		announcementGroup.setIsAnnouncement(1);

		GroupsEntity managerGroup = new GroupsEntity();
		managerGroup.setName("Managers");
		managerGroup.setPrivacy(1);
		managerGroup.setGroupType(1);
		managerGroup.setTenantId((int) tenantId);
		managerGroup.setCreatedBy(user);
		managerGroup.setCreatedAt(new Date());
		managerGroup.setUpdatedAt(new Date());
		managerGroup.setIsManager(1);

		groupsRepository.saveAll(List.of(announcementGroup, managerGroup));
	}

	/**
	 * Adds users to a group. Ids that already have a row for this group are re-activated through
	 * updatedExistingGroupUser; the other ids get new role-1 rows. For request ids [3, 5] where 3
	 * already has a row, 3 is re-activated and only 5 is inserted. Returns the group view plus
	 * only its newest conversation.
	 */
	@Override
	@Transactional(transactionManager = "transactionManager2")
	@CacheEvict(value = { "conversations", "groups", "users" }, allEntries = true, cacheResolver = "customCacheResolver")
	public GroupChatDataDto createGroupUser(String groupId, List<Long> groupUserIds, Boolean isNewGroup) {
		List<GroupUsers> existingGroupUsers = groupUsersRepository.findGroupUsersWhereUserIds(groupId, groupUserIds);
		Set<Long> existingUserIds = existingGroupUsers.stream()
				.map(groupUser -> groupUser.getUserId().getId())
				.collect(Collectors.toSet());

		// A null id list leaves newUserIds null. It is replaced by an empty list below, so no new
		// rows are inserted.
		List<Long> newUserIds = null;
		if (groupUserIds != null) {
			newUserIds = groupUserIds.stream()
					.filter(userId -> !existingUserIds.contains(userId))
					.toList();
		}
		// The acting user must exist, since Optional.get throws when the TenantContext id has no
		// ChatUsers row. This user is recorded as addedBy and named in the messages.
		ChatUsers currentChatUser = chatUsersRepository.findById(TenantContext.getChatUserId()).get();
		existingGroupUsers.forEach(groupUser -> {
			if (groupUserIds.contains(groupUser.getUserId().getId())) {
				updatedExistingGroupUser(groupUser, currentChatUser);
			}
		});

		// An unknown group id throws ResourceNotFoundException before any new membership row is
		// inserted.
		GroupsEntity groupData = groupsRepository.findById(groupId).orElseThrow(
				() -> new ResourceNotFoundException("Group not found", "ID:", groupId));

		newUserIds = Optional.ofNullable(newUserIds).orElse(Collections.emptyList());

		// Each new id must match a chat user; otherwise ResourceNotFoundException is thrown naming
		// that id.
		newUserIds.forEach(userId -> {
			ChatUsers newMember = chatUsersRepository
					.findById(userId)
					.orElseThrow(() -> new ResourceNotFoundException("User not found", "ID:", (userId + "")));
			GroupUsers newMemberGroupUser = new GroupUsers();
			newMemberGroupUser.setGroupId(groupData);
			newMemberGroupUser.setUserId(newMember);
			newMemberGroupUser.setRole(1);
			newMemberGroupUser.setCreatedAt(new Date());
			newMemberGroupUser.setAddedBy(currentChatUser);

			GroupUsers savedMemberGroupUser = groupUsersRepository.save(newMemberGroupUser);

			// The saved row is appended to the cached findByGroupId_<groupId> list only when that
			// entry is already cached. A missing entry is left for the repository to load.
			Cache groupUsersCache = cacheManager.getCache("groupUsersRepo");
			if (groupUsersCache != null) {
				Cache.ValueWrapper memberValueWrapper = groupUsersCache.get("findByGroupId_" + groupData.getId());
				if (memberValueWrapper != null) {
					List<GroupUsers> memberGroupUsers = (List<GroupUsers>) memberValueWrapper.get();
					if (memberGroupUsers == null) {
						memberGroupUsers = new ArrayList<>();
					}
					memberGroupUsers.add(savedMemberGroupUser);
					groupUsersCache.put("findByGroupId_" + groupData.getId(), memberGroupUsers);
				}
			}

			// For an existing group, each added user gets their own "added" message. For a new
			// group, one creation message is sent below instead. isNewGroup is a Boolean, so
			// unboxing a null value here throws NullPointerException.
			if (!isNewGroup) {
				SendMessageRequestDto memberMessageRequestDto = new SendMessageRequestDto();
				memberMessageRequestDto.setIsGroup(1);
				memberMessageRequestDto.setMessageType(9);
				memberMessageRequestDto.setMessage(currentChatUser.getName() + " added : " + newMember.getName());
				memberMessageRequestDto.setSenderName(currentChatUser.getName());
				memberMessageRequestDto.setToId(groupId);

				// The message is flagged as an archived chat when the acting user has archived
				// this group, found by the group id as owner and the caller as archiver.
				ArchivedUsers memberArchivedUsers = archivedUsersRepository.findByOwnerIdAndArchivedById(groupId,
						TenantContext.getChatUserId());
				if (memberArchivedUsers != null) {
					memberMessageRequestDto.setIsArchiveChat(1);
				} else {
					memberMessageRequestDto.setIsArchiveChat(0);
				}
				conversationService.createConversation(memberMessageRequestDto);
			}
		});

		// The creator joins the new group with role 2 and as their own addedBy. The row is
		// appended to the cached member list in the same way as the added members.
		if (isNewGroup) {
			GroupUsers newGroupUser = new GroupUsers();
			newGroupUser.setGroupId(groupData);
			newGroupUser.setUserId(currentChatUser);
			newGroupUser.setRole(2);
			newGroupUser.setCreatedAt(new Date());
			newGroupUser.setAddedBy(currentChatUser);
			GroupUsers savedGroupUser = groupUsersRepository.save(newGroupUser);

			Cache cache = cacheManager.getCache("groupUsersRepo");
			if (cache != null) {
				Cache.ValueWrapper valueWrapper = cache.get("findByGroupId_" + groupData.getId());
				if (valueWrapper != null) {
					List<GroupUsers> groupUsers = (List<GroupUsers>) valueWrapper.get();
					if (groupUsers == null) {
						groupUsers = new ArrayList<>();
					}
					groupUsers.add(savedGroupUser);
					cache.put("findByGroupId_" + groupData.getId(), groupUsers);
				}
			}

			// The creation message quotes the group name. senderName falls back to an empty string
			// when the creator has no name.
			SendMessageRequestDto sendMessageRequestDto = new SendMessageRequestDto();
			sendMessageRequestDto.setIsGroup(1);
			sendMessageRequestDto.setMessageType(9);
			sendMessageRequestDto
					.setMessage(currentChatUser.getName() + " created group : '\"" + groupData.getName() + "\"");
			sendMessageRequestDto.setSenderName(currentChatUser.getName() != null ? currentChatUser.getName() : "");
			sendMessageRequestDto.setToId(groupId);

			ArchivedUsers archivedUsers = archivedUsersRepository.findByOwnerIdAndArchivedById(groupId,
					TenantContext.getChatUserId());
			if (archivedUsers != null) {
				sendMessageRequestDto.setIsArchiveChat(1);
			} else {
				sendMessageRequestDto.setIsArchiveChat(0);
			}
			conversationService.createConversation(sendMessageRequestDto);
		}
		// The response holds the group view and at most one conversation: the one with the highest
		// id, or an empty list when there is none. For example, conversation ids 10, 12 and 11
		// yield [12].
		GroupChatDataDto groupChatDataDto = new GroupChatDataDto();
		GroupsDto groupsDto = getGroupWithGroupUsersData(groupId);
		List<GroupConversationsDataDto> conversations = conversationService.getConversationsForGroup(groupId,
				groupsDto);
		groupChatDataDto.setGroup(groupsDto);
		groupChatDataDto.setConversations(
				conversations.stream()
						.max(Comparator.comparing(GroupConversationsDataDto::getId))
						.map(Collections::singletonList)
						.orElse(Collections.emptyList())
		);

		return groupChatDataDto;
	}

	/**
	 * Adds the given user to the announcement group with role 2, recorded as having added
	 * themselves, and posts the creation message with that user as sender through
	 * createClientAdminGroupConversation. The method reads nothing from TenantContext, and it
	 * neither patches the groupUsersRepo cache nor evicts any cache.
	 */
	@Override
	public void createAdminUserInAnnouncement(GroupsEntity announcement, ChatUsers newMember) {
		GroupUsers newAnnouncementGroupUser = new GroupUsers();
		newAnnouncementGroupUser.setGroupId(announcement);
		newAnnouncementGroupUser.setUserId(newMember);
		newAnnouncementGroupUser.setRole(2);
		newAnnouncementGroupUser.setCreatedAt(new Date());
		newAnnouncementGroupUser.setAddedBy(newMember);
		groupUsersRepository.save(newAnnouncementGroupUser);

		SendMessageRequestDto sendMessageRequestDto = new SendMessageRequestDto();
		sendMessageRequestDto.setIsGroup(1);
		sendMessageRequestDto.setMessageType(9);
		sendMessageRequestDto
				.setMessage(newMember.getName() + " created group : '\"" + announcement.getName() + "\"");
		sendMessageRequestDto.setSenderName(newMember.getName() != null ? newMember.getName() : "");
		sendMessageRequestDto.setToId(announcement.getId());
		conversationService.createClientAdminGroupConversation(sendMessageRequestDto, newMember);
	}

	/**
	 * Follows the same steps as createAdminUserInAnnouncement, for the managers group.
	 */
	@Override
	public void createAdminUserInManager(GroupsEntity managers, ChatUsers newMember) {
		GroupUsers newManagerGroupUser = new GroupUsers();
		newManagerGroupUser.setGroupId(managers);
		newManagerGroupUser.setUserId(newMember);
		newManagerGroupUser.setRole(2);
		newManagerGroupUser.setCreatedAt(new Date());
		newManagerGroupUser.setAddedBy(newMember);
		groupUsersRepository.save(newManagerGroupUser);

		SendMessageRequestDto sendMessageRequestDto = new SendMessageRequestDto();
		sendMessageRequestDto.setIsGroup(1);
		sendMessageRequestDto.setMessageType(9);
		sendMessageRequestDto
				.setMessage(newMember.getName() + " created group : '\"" + managers.getName() + "\"");
		sendMessageRequestDto.setSenderName(newMember.getName() != null ? newMember.getName() : "");
		sendMessageRequestDto.setToId(managers.getId());
		conversationService.createClientAdminGroupConversation(sendMessageRequestDto, newMember);
	}

	/**
	 * Uses the same membership logic as createGroupUser: re-activate existing rows, insert role-1
	 * rows for new ids and patch the cached member list. It posts no message for new members and
	 * builds no response. Re-activated rows still post an "added" message through
	 * updatedExistingGroupUser. The acting user still comes from TenantContext and must exist.
	 */
	@Override
	public void createGroupUserWhileRegistering(String groupId, List<Long> groupUserIds) {
		List<GroupUsers> existingGroupUsers = groupUsersRepository.findGroupUsersWhereUserIds(groupId, groupUserIds);
		Set<Long> existingUserIds = existingGroupUsers.stream()
				.map(groupUser -> groupUser.getUserId().getId())
				.collect(Collectors.toSet());

		List<Long> newUserIds = null;
		if (groupUserIds != null) {
			newUserIds = groupUserIds.stream()
					.filter(userId -> !existingUserIds.contains(userId))
					.toList();
		}
		ChatUsers currentChatUser = chatUsersRepository.findById(TenantContext.getChatUserId()).get();
		existingGroupUsers.forEach(groupUser -> {
			if (groupUserIds.contains(groupUser.getUserId().getId())) {
				updatedExistingGroupUser(groupUser, currentChatUser);
			}
		});

		GroupsEntity groupData = groupsRepository.findById(groupId).orElseThrow(
				() -> new ResourceNotFoundException("Group not found", "ID:", groupId));

		newUserIds = Optional.ofNullable(newUserIds).orElse(Collections.emptyList());

		newUserIds.forEach(userId -> {
			ChatUsers newMember = chatUsersRepository
					.findById(userId)
					.orElseThrow(() -> new ResourceNotFoundException("User not found", "ID:", (userId + "")));
			GroupUsers newGroupUser = new GroupUsers();
			newGroupUser.setGroupId(groupData);
			newGroupUser.setUserId(newMember);
			newGroupUser.setRole(1);
			newGroupUser.setCreatedAt(new Date());
			newGroupUser.setAddedBy(currentChatUser);
			GroupUsers savedGroupUser = groupUsersRepository.save(newGroupUser);

			Cache cache = cacheManager.getCache("groupUsersRepo");
			if (cache != null) {
				Cache.ValueWrapper valueWrapper = cache.get("findByGroupId_" + groupData.getId());
				if (valueWrapper != null) {
					List<GroupUsers> groupUsers = (List<GroupUsers>) valueWrapper.get();
					if (groupUsers == null) {
						groupUsers = new ArrayList<>();
					}
					groupUsers.add(savedGroupUser);
					cache.put("findByGroupId_" + groupData.getId(), groupUsers);
				}
			}
		});
	}

	/**
	 * Re-activates a membership row by clearing deletedAt and removedBy, posts an "added" message
	 * for it, and saves it. It then replaces the row in the cached findByGroupId_<groupId> list so
	 * that list keeps one entry per row. It is not part of the GroupService interface, and in this
	 * class it is called from the two membership-adding methods.
	 */
	@Transactional
	@CacheEvict(value = { "conversations", "groups", "users" }, allEntries = true, cacheResolver = "customCacheResolver")
	public GroupUsersDto updatedExistingGroupUser(GroupUsers groupUser, ChatUsers currentUser) {
		groupUser.setUpdatedAt(new Date());
		groupUser.setDeletedAt(null);
		groupUser.setRemovedBy(null);

		SendMessageRequestDto sendMessageRequestDto = new SendMessageRequestDto();
		sendMessageRequestDto.setIsGroup(1);
		sendMessageRequestDto.setMessageType(9);
		if (currentUser != null) {
			sendMessageRequestDto.setMessage(currentUser.getName() + " added : " + groupUser.getUserId().getName());
			sendMessageRequestDto.setSenderName(currentUser.getName());
		}
		if (groupUser != null) {
			sendMessageRequestDto.setToId(groupUser.getGroupId().getId());
		}
		ArchivedUsers archivedUsers = archivedUsersRepository.findByOwnerIdAndArchivedById(
				groupUser.getGroupId().getId(),
				currentUser.getId());
		if (archivedUsers != null) {
			sendMessageRequestDto.setIsArchiveChat(1);
		} else {
			sendMessageRequestDto.setIsArchiveChat(0);
		}
		conversationService.createConversation(sendMessageRequestDto);
		GroupUsers updatedGroupUser = groupUsersRepository.save(groupUser);

		Cache cache = cacheManager.getCache("groupUsersRepo");
		if (cache != null) {
			Cache.ValueWrapper valueWrapper = cache.get("findByGroupId_" + updatedGroupUser.getGroupId().getId());
			if (valueWrapper != null) {
				List<GroupUsers> groupUsers = (List<GroupUsers>) valueWrapper.get();
				if (groupUsers == null) {
					groupUsers = new ArrayList<>();
				}
				// Removing by id before adding keeps one entry per row. For example, a cached list
				// holding rows 4 and 9, where row 9 is re-activated, ends as [4, re-activated 9].
				groupUsers.removeIf(entry -> Objects.equals(entry.getId(), updatedGroupUser.getId()));
				groupUsers.add(updatedGroupUser);
				cache.put("findByGroupId_" + updatedGroupUser.getGroupId().getId(), groupUsers);
			}
		}
		return modelMapper.map(updatedGroupUser, GroupUsersDto.class);
	}

	/**
	 * Applies only the request fields that are present and differ from the stored group, and sets
	 * the photo when a file name is given. It then saves the group and mirrors it into the
	 * groupsRepo cache. Returns null when no group has the id; otherwise it returns the group view
	 * with its newest conversation. Unlike the membership methods, it evicts groupUsersRepo
	 * entirely.
	 */
	@Override
	@CacheEvict(value = { "conversations", "groups", "groupUsersRepo" }, allEntries = true, cacheResolver = "customCacheResolver")
	public GroupChatDataDto updateGroup(GroupCreateRequestDto data, String fileName) {
		Optional<GroupsEntity> groupEntity = groupsRepository.findById(data.getId());
		if (groupEntity.isPresent()) {
			if (data.getName() != null && !data.getName().equals(groupEntity.get().getName())) {
				groupEntity.get().setName(data.getName());
			}
			if (data.getDescription() != null && !data.getDescription().equals(groupEntity.get().getDescription())) {
				groupEntity.get().setDescription(data.getDescription());
			}
			if (data.getGroupType() != null && data.getGroupType().intValue() != groupEntity.get().getGroupType()) {
				groupEntity.get().setGroupType(data.getGroupType());
			}
			if (data.getPrivacy() != null && data.getPrivacy().intValue() != groupEntity.get().getPrivacy()) {
				groupEntity.get().setPrivacy(data.getPrivacy());
			}
			if (fileName != null) {
				groupEntity.get().setPhotoUrl(fileName);
			}
			GroupsEntity savedGroupsEntity = groupsRepository.save(groupEntity.get());
			Cache cache = cacheManager.getCache("groupsRepo");
			if (cache != null) {
				Cache.ValueWrapper valueWrapper = cache.get("findAll");
				if (valueWrapper != null) {
					List<GroupsEntity> groups = (List<GroupsEntity>) valueWrapper.get();
					// Swaps the saved entity into the cached findAll list by id and leaves the
					// other groups in place. A group absent from that list is not added.
					List<GroupsEntity> updatedGroups = groups.stream()
							.map(entry -> entry.getId().equals(savedGroupsEntity.getId()) ? savedGroupsEntity : entry)
							.collect(Collectors.toList());
					cache.put("findAll", updatedGroups);
				}
				cache.put("findById_" + savedGroupsEntity.getId(), savedGroupsEntity);
			}
			// Passes null as the group view, whereas createGroupUser passes the view it has just
			// built.
			List<GroupConversationsDataDto> conversations = conversationService.getConversationsForGroup(
					savedGroupsEntity.getId(), null);
			GroupsDto groupsDto = getGroupWithGroupUsersData(savedGroupsEntity.getId());
			GroupChatDataDto groupChatDataDto = new GroupChatDataDto();
			groupChatDataDto.setGroup(groupsDto);
			groupChatDataDto.setConversations(
					conversations.stream()
							.max(Comparator.comparing(GroupConversationsDataDto::getId))
							.map(Collections::singletonList)
							.orElse(Collections.emptyList())
			);
			return groupChatDataDto;
		}
		return null;
	}

	/**
	 * Removes the membership row by id, touches no cache and evicts nothing, and returns a fixed
	 * confirmation string.
	 */
	@Override
	public String deleteGroupUser(Long id) {
		groupUsersRepository.deleteById(id);
		return "Deleted Successfully";
	}

	/**
	 * Hard-deletes a membership row, evicts the conversations and groups caches, and drops the row
	 * from its group's cached member list. The key must be computed before deleteById, because the
	 * deleted row can no longer be read to learn its group.
	 */
	@Override
	@CacheEvict(value = { "conversations", "groups" }, allEntries = true, cacheResolver = "customCacheResolver")
	public void deleteGroupUserById(Long id) {
		// The group's cached member list is keyed by the group of this group user
		String key = "findByGroupId_" + groupUsersRepository.findById(id).map(groupUser -> groupUser.getGroupId().getId()).orElse(null);
		groupUsersRepository.deleteById(id);

		Cache cache = cacheManager.getCache("groupUsersRepo");
		if (cache != null) {
			Cache.ValueWrapper valueWrapper = cache.get(key);
			if (valueWrapper != null) {
				List<GroupUsers> groupUsersList = (List<GroupUsers>) valueWrapper.get();
				// Rebuilds the cached list without the deleted row id. For example, rows [4, 9]
				// with id 9 become [4].
				List<GroupUsers> updatedGroupUsersList = Objects.requireNonNull(groupUsersList).stream()
						.filter(entry -> !entry.getId().equals(id))
						.collect(Collectors.toList());
				cache.put(key, updatedGroupUsersList);
			}
		}
	}

	/**
	 * Soft-deletes the group for everyone but the caller. It posts a "deleted this group" message,
	 * records that message as every member's last conversation together with a JSON snapshot of
	 * the group view, and sets deletedAt on every other member's row. Returns the caller's own
	 * membership row id, or null when the caller has no row in the group.
	 */
	@Override
	@Transactional
	@CacheEvict(value = { "conversations", "groups" }, allEntries = true, cacheResolver = "customCacheResolver")
	public Long deleteGroup(String id) {
		// An AtomicReference holds the result because the forEach lambda cannot assign a local
		// variable.
		AtomicReference<Long> currentGroupUserId = new AtomicReference<>();
		Optional<ChatUsers> currentUser = chatUsersRepository.findById(TenantContext.getChatUserId());
		List<GroupUsers> groupUsers = groupUsersRepository.findByGroupIdId(id);

		SendMessageRequestDto sendMessageRequestDto = new SendMessageRequestDto();
		sendMessageRequestDto.setIsGroup(1);
		sendMessageRequestDto.setMessageType(9);
		if (currentUser.isPresent()) {
			sendMessageRequestDto.setMessage(currentUser.get().getName() + " deleted this group");
			sendMessageRequestDto.setSenderName(currentUser.get().getName());
		}
		sendMessageRequestDto.setToId(id);
		// The caller must have a ChatUsers row, since currentUser.get() throws
		// NoSuchElementException when it is empty.
		ArchivedUsers archivedUsers = archivedUsersRepository.findByOwnerIdAndArchivedById(id,
				currentUser.get().getId());
		if (archivedUsers != null) {
			sendMessageRequestDto.setIsArchiveChat(1);
		} else {
			sendMessageRequestDto.setIsArchiveChat(0);
		}
		ConversationsDto conversationsDto = conversationService.createConversation(sendMessageRequestDto);

		// The group view is built once, and the same JSON snapshot is stored on every member's
		// last-conversation row.
		GroupsDto groupData = getGroupWithGroupUsersData(id);
		groupUsers.forEach(user -> {
			LastConversations lastConversation = new LastConversations();
			// The created message DTO is mapped back to a Conversations entity, so each
			// last-conversation row points at the delete message.
			lastConversation.setConversationId(modelMapper.map(conversationsDto, Conversations.class));
			lastConversation.setGroupId(user.getGroupId());
			lastConversation.setCreatedAt(new Date());
			lastConversation.setUserId(user.getUserId());
			lastConversation.setUpdatedAt(new Date());

			String jsonString = JsonUtil.convertToJson(groupData);
			lastConversation.setGroupDetails(jsonString);

			lastConversationService.createLastConversation(lastConversation);
			// Every member except the caller gets deletedAt set to now, and the saved row is
			// swapped into the cached member list by id. The caller's row is left unchanged, and
			// only its id is captured.
			if (!Objects.equals(user.getUserId().getId(), currentUser.get().getId())) {
				user.setDeletedAt(LocalDateTime.now());
				GroupUsers savedGroupUser = groupUsersRepository.save(user);

				Cache cache = cacheManager.getCache("groupUsersRepo");
				if (cache != null) {
					String key = "findByGroupId_" + savedGroupUser.getGroupId().getId();
					Cache.ValueWrapper valueWrapper = cache.get(key);
					if (valueWrapper != null) {
						List<GroupUsers> groupUsersList = (List<GroupUsers>) valueWrapper.get();
						List<GroupUsers> updatedGroupUsersList = Objects.requireNonNull(groupUsersList).stream()
								.map(entry -> Objects.equals(entry.getId(), savedGroupUser.getId()) ? savedGroupUser
										: entry)
								.collect(Collectors.toList());
						cache.put(key, updatedGroupUsersList);
					}
				}
			} else {
				currentGroupUserId.set(user.getId());
			}
		});
		return currentGroupUserId.get();
	}

	/**
	 * Hides every conversation addressed to this group id from the current user. It adds a
	 * MessageActions row with hardDelete false and deletedBy set to the caller for each
	 * conversation that has no action by the caller yet. For example, conversations 5, 6 and 7
	 * with an existing action on 6 get new rows for 5 and 7. Long ids are narrowed with intValue,
	 * which wraps for values above Integer.MAX_VALUE.
	 */
	@Override
	@CacheEvict(value = { "conversations", "groups", "messageActionsRepo" }, allEntries = true, cacheResolver = "customCacheResolver")
	public void removeGroupFromConversation(String id) {
		Long currentUserId = TenantContext.getChatUserId();
		List<Conversations> conversations = conversationsRepository.findByToId(id);
		List<Integer> conversationIds = conversations.stream()
				.map(convo -> convo.getId().intValue())
				.toList();
		List<MessageActions> messageActionsList = messageActionsRepository.findByDeletedByAndConversationIdIn(
				currentUserId.intValue(), conversationIds);
		List<Integer> messageActionIds = messageActionsList.stream()
				.map(MessageActions::getConversationId)
				.toList();
		for (Conversations convo : conversations) {
			if (!messageActionIds.contains(convo.getId().intValue())) {
				MessageActions messageActions = new MessageActions();
				messageActions.setHardDelete(false);
				messageActions.setConversationId(convo.getId().intValue());
				messageActions.setDeletedBy(currentUserId.intValue());
				messageActionsRepository.save(messageActions);
			}
		}
	}

	/**
	 * Returns true when at least one group is stored for the tenant. The long tenant id is cast to
	 * int, matching setTenantId in createAnnouncementAndManagerGroups.
	 */
	@Override
	public boolean checkGroupByTenant(long tenantId) {
		List<GroupsEntity> groupList = groupsRepository.findByTenantId((int) tenantId);
		return !groupList.isEmpty();
	}

	/**
	 * Returns true when the repository finds a membership row linking this user to this group.
	 */
	@Override
	public boolean checkGroupByClientAdmin(GroupsEntity groupsEntity, ChatUsers clientAdmin) {
		GroupUsers groupUsers = groupUsersRepository.findByGroupIdIdAndUserIdId(groupsEntity.getId(),
				clientAdmin.getId());
		return groupUsers != null;
	}
}
