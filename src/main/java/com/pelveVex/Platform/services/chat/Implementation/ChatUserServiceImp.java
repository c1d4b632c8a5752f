/*
 * Manages chat users' presence, status, role and block details, and the list of users the current
 * chat user could still start a chat with. Login, logout and last-seen updates change the
 * ChatUsers row. Login and last-seen updates also push the change to Elasticsearch through
 * ESMigrationService, but a failure there is only logged. Logout, last-seen and status updates
 * evict whole caches so later cached reads see the new state. getReceiverUserDataWithAuthUser
 * joins reports, status, roles and blocks onto the contact user for a chat view. The current
 * user's id comes from TenantContext.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.chat.BlockedUsersDto;
import com.pelveVex.Platform.dto.chat.ChatUsersDto;
import com.pelveVex.Platform.dto.chat.ModelHasRolesDto;
import com.pelveVex.Platform.dto.chat.RolesDto;
import com.pelveVex.Platform.dto.chat.UserStatusDto;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.Conversations;
import com.pelveVex.Platform.entities.chat.ModelHasRoles;
import com.pelveVex.Platform.entities.chat.ReportedUsers;
import com.pelveVex.Platform.entities.chat.UserStatus;
import com.pelveVex.Platform.exceptions.ResourceNotFoundException;
import com.pelveVex.Platform.repoChat.ChatUsersRepository;
import com.pelveVex.Platform.repoChat.ConversationsRepository;
import com.pelveVex.Platform.repoChat.ModelHasRolesRepository;
import com.pelveVex.Platform.repoChat.ReportedUsersRepository;
import com.pelveVex.Platform.repoChat.RolesRepository;
import com.pelveVex.Platform.repoChat.UserStatusRepository;
import com.pelveVex.Platform.services.ESMigrationService;
import com.pelveVex.Platform.services.chat.BlockedUserService;
import com.pelveVex.Platform.services.chat.ChatUserService;
import com.pelveVex.Platform.services.chat.GroupUserService;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChatUserServiceImp implements ChatUserService {

    /**
     * Used to re-index a user in Elasticsearch after a presence change, looked up by the user's
     * email.
     */
    @Autowired
    private ESMigrationService esMigrationService;

    @Autowired
    private ChatUsersRepository chatUsersRepository;
    @Autowired
    private ConversationsRepository conversationsRepository;

    @Autowired
    private GroupUserService groupUserService;

    @Autowired
    private ReportedUsersRepository reportedUsersRepository;

    @Autowired
    private UserStatusRepository userStatusRepository;

    @Autowired
    private ModelHasRolesRepository modelHasRolesRepository;

    @Autowired
    private RolesRepository rolesRepository;

    @Autowired
    private BlockedUserService blockedUserService;

    @Autowired
    private ModelMapper modelMapper;

    @Autowired
    private CacheManager cacheManager;

    @Override
    @Transactional
    public ChatUsersDto loginUserByEmail(String userEmail) {
        // Marks the user online and clears lastSeen, because a null lastSeen stands for "online
        // now".
        Optional<ChatUsers> user = chatUsersRepository.findChatUsersByEmail(userEmail);
        if (user.isPresent()) {
            ChatUsers data = user.get();
            data.setIsOnline(true);
            data.setLastSeen(null);
            chatUsersRepository.save(data);
            // The database save above is kept even if re-indexing throws, since the exception is
            // only printed to stderr.
            try {
                esMigrationService.migrateEmployee(data.getEmail(), "UPDATE", false);
            } catch (Exception ex) {
                System.err.println("Error on Elastic Search: " + ex.getMessage());
            }
            return modelMapper.map(data, ChatUsersDto.class);
        }
        // An unknown email gives null rather than an exception.
        return null;
    }

    @Override
    @CacheEvict(value = {"conversations", "groups", "usersRepo", "users"}, allEntries = true, cacheResolver = "customCacheResolver")
    public ChatUsersDto logoutUserById(Long userId) {
        // Logout sets isOnline false and stamps lastSeen with the current time, and returns null
        // for an unknown id.
        Optional<ChatUsers> user = chatUsersRepository.findById(userId);
        if (user.isPresent()) {
            user.get().setIsOnline(false);
            user.get().setLastSeen(new Date());
            chatUsersRepository.save(user.get());
            return modelMapper.map(user.get(), ChatUsersDto.class);
        }
        return null;
    }

    @Override
    @CacheEvict(value = {"conversations", "groups", "usersRepo", "users"}, allEntries = true, cacheResolver = "customCacheResolver")
    public ChatUsersDto updateLastSeen(Integer status) {
        // Fetch the user by ID, throw exception if not found
        ChatUsers user = chatUsersRepository.findById(TenantContext.getChatUserId())
                .orElseThrow(() -> new ResourceNotFoundException("User", "id", TenantContext.getChatUserId().intValue()));

        // Update the last seen based on the status flag
        if (status == 1) {
            // Only status 1 counts as online, and isOnline itself is left unchanged here; for
            // example, status 0 or 2 both stamp the current time.
            user.setLastSeen(null); // Online: clear last seen
        } else {
            user.setLastSeen(new Date()); // Otherwise record the current time
        }

        // Save the updated user entity
        ChatUsers savedUser = chatUsersRepository.save(user);

        // Sync the user to Elasticsearch
        try {
            // Indexed by the saved entity's email, so the search index reflects what was actually
            // stored.
            esMigrationService.migrateEmployee(savedUser.getEmail(), "UPDATE", false);
        } catch (Exception ex) {
            System.err.println("Error on Elastic Search: " + ex.getMessage());
            // No need to rethrow the exception, just log it
        }

        // Return the updated user as a DTO
        return modelMapper.map(savedUser, ChatUsersDto.class);
    }

    @Override
    @Transactional(transactionManager = "transactionManager2", propagation = Propagation.REQUIRED)
    @Cacheable(value = "users", key = "'receiverUserData_userId_' + #ids[0] + '_contactId_' + #ids[1]", cacheResolver = "customCacheResolver")
    public List<ChatUsers> getReceiverUserDataWithAuthUser(List<Long> ids) {
        // findAllById does not promise the order of the ids given, so the list is sorted by
        // position in ids. For example, ids [7, 4] always yields [user 7, user 4], making index 0
        // the auth user and index 1 the contact.
        List<ChatUsers> chatUsersList = chatUsersRepository.findAllById(ids);
        chatUsersList.sort(Comparator.comparing(user -> ids.indexOf(user.getId())));
        // A user viewing the chat with themselves is both the auth user and the contact
        if (chatUsersList.size() == 1 && ids.get(0).equals(ids.get(1))) {
            // With ids [7, 7] only one row comes back, so the same entity object fills both slots
            // and every flag set on the contact also shows on the auth user.
            chatUsersList.add(chatUsersList.get(0));
        }

        // Assuming chatUsersList contains [authUser, contactUser]
        ChatUsers authUser = chatUsersList.get(0);
        // ids must hold at least two ids that both resolve to users, or these get calls fail.
        ChatUsers contactUser = chatUsersList.get(1);

        // Initialize default values
        contactUser.setIsBlockedByAuthUser(false);
        // Each flag starts at false so a missing report, role or block record leaves a definite
        // false value rather than whatever the entity held before.
        contactUser.setBlockedUser(false);
        contactUser.setIsSuperAdmin(false);
        contactUser.setIsPrivateAccount(false);

        // Fetch reported user data
        ReportedUsers reportedUser = getReportedUserData(authUser, contactUser);

        // Fetch user status
        UserStatusDto userStatusDto = getUserStatus(contactUser.getId());

        // Fetch model has roles for the contact user
        List<ModelHasRoles> modelHasRoles = modelHasRolesRepository.findByModelId(contactUser.getId());

        // Fetch blocked user data
        BlockedUsersDto blockedUsersDto = blockedUserService.getBlockedUserByUsers(authUser, contactUser);

        // Update contactUser with reported user data
        if (reportedUser != null) {
            // The caller only attaches a report filed by the auth user against the contact, not
            // one in the other direction.
            contactUser.setReportedUser(reportedUser);
        }

        // Update contactUser with user status data
        if (userStatusDto != null) {
            // The status DTO is mapped back to an entity because ChatUsers holds a UserStatus, not
            // a DTO.
            contactUser.setUserStatus(modelMapper.map(userStatusDto, UserStatus.class));
        }

        // Map roles to contactUser and check if they are a super admin
        if (modelHasRoles != null) {
            // Each role link row becomes a RolesDto built from its role, with the link row itself
            // attached as the pivot.
            List<RolesDto> rolesList = modelHasRoles.stream()
                    .map(mhr -> {
                        ModelHasRolesDto mhrDto = modelMapper.map(mhr, ModelHasRolesDto.class);
                        RolesDto rolesDto = modelMapper.map(mhr.getRoleId(), RolesDto.class);
                        if (rolesDto != null) {
                            rolesDto.setPivot(mhrDto);
                        }
                        return rolesDto;
                    })
                    .collect(Collectors.toList());

            contactUser.setRoles(rolesList);
            // The contact counts as super admin when any role name is exactly "Admin",
            // case-sensitive.
            contactUser.setIsSuperAdmin(contactUser.getRoles().stream()
                    .map(RolesDto::getName)
                    .anyMatch(roleName -> "Admin".equals(roleName)));
        }

        // Update contactUser with blocked user data
        if (blockedUsersDto != null) {
            // One block record sets at most one of the two flags: blockedBy equal to the auth user
            // means the auth user blocked the contact, and equal to the contact means the contact
            // blocked the auth user.
            contactUser.setIsBlockedByAuthUser(Objects.equals(blockedUsersDto.getBlockedBy().getId(), authUser.getId()));
            contactUser.setBlockedUser(Objects.equals(blockedUsersDto.getBlockedBy().getId(), contactUser.getId()));
        }

        // A privacy value of null or 0 marks the account private, and any other value marks it
        // public.
        contactUser.setIsPrivateAccount(contactUser.getPrivacy() == null || contactUser.getPrivacy() == 0);

        return chatUsersList;
    }

    // Retrieve reported user data using ChatUsers entities
    @Transactional(transactionManager = "transactionManager2")
    private ReportedUsers getReportedUserData(ChatUsers reportedBy, ChatUsers reportedTo) {
        // The caller treats a null result as "no report".
        return reportedUsersRepository.findByReportedByAndReportedTo(reportedBy, reportedTo);
    }

    @Override
    @Transactional(transactionManager = "transactionManager2")
    public UserStatusDto getUserStatus(Long userId) {
        Optional<UserStatus> data = userStatusRepository.findByUserId(userId);
        // Returns null rather than throwing when the user has no status row.
        return data.map(userStatus -> modelMapper.map(userStatus, UserStatusDto.class)).orElse(null);
    }

    @Override
    @CacheEvict(value = {"conversations", "groups", "users", "userStatusRepo"},
            allEntries = true, cacheResolver = "customCacheResolver")
    public UserStatusDto updateUserStatus(Long userId, UserStatusDto userStatusDto) {
        // A user without a status row gets a new one
        Optional<UserStatus> data = userStatusRepository.findByUserId(userId);
        // Reusing the existing row's id makes save update that row instead of inserting a second
        // one. For example, if user 12 has status row 40, the DTO gets id 40. With no row the id
        // is null and a new row is created. The caller's DTO is modified in place.
        userStatusDto.setId(data.map(UserStatus::getId).orElse(null));
        userStatusDto.setUserId(userId);
        UserStatus userStatus = modelMapper.map(userStatusDto, UserStatus.class);
        return modelMapper.map(userStatusRepository.save(userStatus), UserStatusDto.class);
    }

    @Override
    public List<ChatUsersDto> getAllChatUsers() {
        // Limited to users whose tenant matches the current tenant.
        return chatUsersRepository.findAllByTenantId(TenantContext.getTenantId()).stream().map(user -> modelMapper.map(user, ChatUsersDto.class)).collect(Collectors.toList());
    }

    @Override
    @Cacheable(value = "conversations", key = "'getOtherChatUsers_' + T(com.pelveVex.Platform.config.TenantContext).getChatUserId()", cacheResolver = "customCacheResolver")
    public List<ChatUsersDto> getOtherChatUsers() {
        // The result is cached per chat user id, so blocking or new conversations only show after
        // the "conversations" cache is evicted.
        Long currentUserId = TenantContext.getChatUserId();

        // Fetch the current user by ID
        Optional<ChatUsers> fromUser = chatUsersRepository.findById(currentUserId);
        // Only blocks made by the current user are collected, keyed by the blocked user's id.
        List<BlockedUsersDto> blockedUsers = blockedUserService.getBlockedUserByMyId(currentUserId);
        Set<Long> blockedUserIds = blockedUsers.stream()
                .map(blocked -> blocked.getBlockedTo().getId())  // Directly get the ID without extra lookups
                .collect(Collectors.toSet());


        List<Conversations> conversations = null;
        // If the user exists, find their conversations
        if (fromUser.isPresent()) {
            // Conversations where the user is sender or recipient, restricted to the toType shown.
            // The recipient id is stored as a string.
            conversations = conversationsRepository.findByToTypeAndFromUserOrToTypeAndToId("App\\Models\\Conversation", fromUser.get(), "App\\Models\\Conversation", String.valueOf(fromUser.get().getId())
            );
        }
        // The current user must exist; otherwise conversations stays null and requireNonNull
        // throws.
        Set<Long> uniqueUserIds = Objects.requireNonNull(conversations).stream()
                .flatMap(convo -> Stream.of(convo.getFromUser().getId(), Long.parseLong(convo.getToId())))
                .filter(id -> !id.equals(currentUserId))  // Filter out the current user ID
                .collect(Collectors.toSet());
        uniqueUserIds.add(currentUserId);  // Add back the current user ID for exclusion
        uniqueUserIds.addAll(blockedUserIds);
        List<Long> uniqueUserIdsList = uniqueUserIds.stream().toList();
        // Everything in the set is excluded, so the result is active users with no conversation
        // with the current user and not blocked by them. For example, with current user 5,
        // conversations 5→8 and 3→5, and a block on 9, users 3, 5, 8 and 9 are left out.
        return chatUsersRepository.findByIdNotIn(uniqueUserIdsList).stream().filter(ChatUsers::getIsActive).map(user -> modelMapper.map(user, ChatUsersDto.class)).toList();
    }

    @Override
    public ChatUsersDto getUserById(Long userId) {
        // Throws ResourceNotFoundException for an unknown id instead of returning null.
        ChatUsers chatUsers = chatUsersRepository.findById(userId).orElseThrow(() -> {
            return new ResourceNotFoundException("User Could Not Be Found", "id:" + userId, "");
        });
        return modelMapper.map(chatUsers, ChatUsersDto.class);
    }

    @Override
    @Transactional
    public ChatUsers getEntityUserById(Long userId) {
        // Same lookup as getUserById but returns the entity itself, for callers that need to work
        // with it directly.
        return chatUsersRepository.findById(userId).orElseThrow(() -> {
            return new ResourceNotFoundException("User Could Not Be Found", "id:" + userId, "");
        });
    }


}
