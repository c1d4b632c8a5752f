/*
 * Reads, creates and removes chat messages for the chat user held in TenantContext, covering both
 * one-to-one chats and group chats. The listing methods load Conversations rows and drop archived,
 * blocked or deleted ones. They keep the newest message per chat partner or group, decrypt text
 * messages (message type 0) and map the rows to DTOs. The writing methods encrypt text before
 * saving, record per-user deletions as MessageActions rows and fan group messages out to
 * GroupMessageRecipients rows. They then patch or evict Spring caches so that later cached reads
 * see the change. A one-to-one message has toType App\Models\Conversation and a toId holding a
 * user id as text, while a group message has toType App\Models\Group and a toId holding the group
 * id.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.config.AwsKeyDecryptionManager;
import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.chat.ArchivedUsersDTO;
import com.pelveVex.Platform.dto.chat.ChatDataDto;
import com.pelveVex.Platform.dto.chat.ChatDataResponse;
import com.pelveVex.Platform.dto.chat.ChatUsersDto;
import com.pelveVex.Platform.dto.chat.ConversationsDto;
import com.pelveVex.Platform.dto.chat.GroupChatDataDto;
import com.pelveVex.Platform.dto.chat.GroupConversationsDataDto;
import com.pelveVex.Platform.dto.chat.GroupsDto;
import com.pelveVex.Platform.dto.chat.ReadByDataDto;
import com.pelveVex.Platform.dto.chat.SendMessageRequestDto;
import com.pelveVex.Platform.dto.chat.UserAllConversationsDto;
import com.pelveVex.Platform.dto.chat.UserContactsDataDto;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.Conversations;
import com.pelveVex.Platform.entities.chat.GroupMessageRecipients;
import com.pelveVex.Platform.entities.chat.GroupUsers;
import com.pelveVex.Platform.entities.chat.GroupsEntity;
import com.pelveVex.Platform.entities.chat.MessageActions;
import com.pelveVex.Platform.exceptions.ResourceNotFoundException;
import com.pelveVex.Platform.exceptions.UnauthorizedException;
import com.pelveVex.Platform.repoChat.ChatUsersRepository;
import com.pelveVex.Platform.repoChat.ConversationsRepository;
import com.pelveVex.Platform.repoChat.GroupMessageRecipientsRepository;
import com.pelveVex.Platform.repoChat.GroupUsersRepository;
import com.pelveVex.Platform.repoChat.GroupsRepository;
import com.pelveVex.Platform.repoChat.MessageActionsRepository;
import com.pelveVex.Platform.services.ESMigrationService;
import com.pelveVex.Platform.services.chat.ArchivedUserService;
import com.pelveVex.Platform.services.chat.BlockedUserService;
import com.pelveVex.Platform.services.chat.ChatRequestService;
import com.pelveVex.Platform.services.chat.ChatUserService;
import com.pelveVex.Platform.services.chat.ConversationService;
import com.pelveVex.Platform.services.chat.GroupService;
import com.pelveVex.Platform.services.chat.LastConversationService;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean with field-injected collaborators. Methods take the acting chat user from
 * TenantContext rather than from a parameter, so that context must be set before any call. Results
 * are cached in the "conversations" cache through annotations, and the repository-level caches are
 * edited by key through cacheManager.
 */
@Service
public class ConversationServiceImp implements ConversationService {
    @Autowired
    private ESMigrationService esMigrationService;
    @Autowired
    private GroupUsersRepository groupUsersRepository;
    @Autowired
    private ConversationsRepository conversationsRepository;
    @Autowired
    private GroupMessageRecipientsRepository groupMessageRecipientsRepository;
    @Autowired
    private ChatUsersRepository chatUsersRepository;
    @Autowired
    private ChatUserService chatUserService;
    @Autowired
    private GroupsRepository groupsRepository;
    @Autowired
    private MessageActionsRepository messageActionsRepository;
    @Autowired
    private ChatRequestService chatRequestService;
    @Autowired
    private ArchivedUserService archivedUserService;
    @Autowired
    private GroupService groupService;
    @Autowired
    private ModelMapper modelMapper;
    /**
     * Encrypts text messages before they are saved and decrypts them on the read paths. Only
     * message type 0 goes through it; media and other types are stored and returned as given.
     */
    @Autowired
    private AwsKeyDecryptionManager awsKeyDecryptionManager;
    @Autowired
    private LastConversationService lastConversationService;
    @Autowired
    private BlockedUserService blockedUserService;
    @PersistenceContext
    private EntityManager entityManager;
    /**
     * Gives direct access to named caches so that single keys can be patched, replaced or evicted,
     * alongside the annotation-driven caching on the methods.
     */
    @Autowired
    private CacheManager cacheManager;

    /**
     * Returns every conversation in the table, cached under one fixed key that all users share.
     * Text messages are decrypted by writing the plaintext back onto each loaded entity before
     * mapping, so the mapped DTO carries the readable message.
     */
    @Override
    @Cacheable(value = "conversations", key = "'allConversations'", cacheResolver = "customCacheResolver")
    public List<ConversationsDto> getAllConversations(){
        return conversationsRepository.findAll().
                stream().
                peek(conversations -> {
                    if(conversations.getMessageType() == 0){
                        conversations.setMessage(awsKeyDecryptionManager.DecryptData(conversations.getMessage()));
                    }
                }).
                map(conversation -> {
                    // The sender is mapped separately into a ChatUsersDto, and only when one is
                    // present; a message without a sender keeps whatever ModelMapper produced for
                    // that field.
                    ConversationsDto conversationsDto = modelMapper.map(conversation, ConversationsDto.class);
                    if (conversation.getFromUser() != null) {
                        ChatUsersDto userDto = modelMapper.map(conversation.getFromUser(), ChatUsersDto.class);
                        conversationsDto.setFromUser(userDto);
                    }
                    return conversationsDto;
                }).
                collect(Collectors.toList());
    }


    /**
     * Builds the current user's chat list: one entry per one-to-one partner and one per group,
     * each carrying the newest visible message. The result is cached per chat user id. The
     * allEntries evictions on the write methods drop it, and so does the single-key eviction in
     * getConversationsForGroup when a message gets marked read.
     */
    @Override
    @Transactional(transactionManager = "transactionManager2")
    @Cacheable(value = "conversations", key = "'userAllConversations_userId_' + T(com.pelveVex.Platform.config.TenantContext).getChatUserId()", cacheResolver = "customCacheResolver")
    public List<UserAllConversationsDto> getUserAllConversations()   {
        Long myId = TenantContext.getChatUserId();
        List<Conversations> conversations = conversationsRepository.findByFromUserIdOrToIdOrToType(myId, String.valueOf(myId),"App\\Models\\Group");
        List<ArchivedUsersDTO> archivedUsers = archivedUserService.getArchivedUsersById(myId);
        List<String> archivedUsersIds = archivedUserService.getArchivedUsersById(myId).stream().map(ArchivedUsersDTO::getOwnerId).toList();
        // A one-to-one row stays only when neither side is an archived chat. The sender id is read
        // here, so each one-to-one row is expected to have a sender.
        List<Conversations> nonGroupConversations = conversations.stream().filter(convers -> convers.getToType().equals("App\\Models\\Conversation") && !archivedUsersIds.contains(String.valueOf(convers.getToId()) ) && !archivedUsersIds.contains(String.valueOf(convers.getFromUser().getId()))).toList();
        List<String> groupIds = groupUsersRepository.findGroupIdByUserIdIdAndDeletedAtIsNull(myId).stream().map(groupUser -> groupUser.getGroupId().getId()).toList();
        List<Conversations> groupConversations = conversations.stream().filter(convers -> convers.getToType().equals("App\\Models\\Group") && groupIds.contains(convers.getToId()) && !archivedUsersIds.contains(String.valueOf(convers.getToId()) )).toList();
        List<Long> blockedUserIds = blockedUserService.getBlockedUserByMyId(myId).stream().map(user -> user.getBlockedTo().getId()).toList();
        List<MessageActions> deletedConversations = messageActionsRepository.findByDeletedBy(myId.intValue());
        List<Long> deletedConversationIds = null;
        if (deletedConversations != null) {
            deletedConversationIds = deletedConversations.stream().map(o -> o.getConversationId().longValue()).toList();
        }
        List<Long> finalDeletedConversationIds = deletedConversationIds;
        // A row survives only when its id is not among my deleted ids. If the repository returned
        // null, the list stays null and this condition drops every row.
        List<Conversations> nonGroupExistingConversations = nonGroupConversations.stream().filter(convers -> finalDeletedConversationIds != null && !finalDeletedConversationIds.contains(convers.getId())).toList();
        List<Conversations> groupExistingConversations = groupConversations.stream().filter(convers -> finalDeletedConversationIds != null && !finalDeletedConversationIds.contains(convers.getId())).toList();
        List<Conversations> conversationsResultNonGroup = nonGroupExistingConversations.stream()
                .filter(convers -> {
                    // Rows without a toId are dropped here, which also keeps toId non-null when
                    // the grouping key below is built.
                    if (convers.getToId() != null) {
                        return !blockedUserIds.contains(convers.getFromUser().getId()) && !blockedUserIds.contains(Long.valueOf(convers.getToId()));
                    }
                    return false;
                })
                .collect(Collectors.toMap(
                        // Key: Pair the fromUser and toId fields (order does not matter)
                        convers -> {
                            Long fromId = convers.getFromUser().getId();
                            Long toId = null;
                            if(convers.getToId() != null){
                                toId = Long.valueOf(convers.getToId());
                            }
                            // Always have the smaller ID as the first value for consistency
                            return (fromId < toId) ? (fromId + "-" + toId) : (toId + "-" + fromId);
                        },
                        // Value: Use the conversation object
                        Function.identity(),
                        // Merge function: Keep the conversation with the largest createdAt
                        (existing, replacement) -> existing.getCreatedAt().after(replacement.getCreatedAt()) ? existing : replacement
                ))
                .values()
                .stream().toList();
        // Group messages are keyed by group id alone, so each group keeps only its newest message
        // under the same merge rule.
        List<Conversations> conversationsResultForGroup = groupExistingConversations.stream()
                .collect(Collectors.toMap(
                        // Key: the group id
                        Conversations::getToId,
                        // Value: Use the conversation object
                        Function.identity(),
                        // Merge function: Keep the conversation with the largest createdAt
                        (existing, replacement) -> existing.getCreatedAt().after(replacement.getCreatedAt()) ? existing : replacement
                ))
                .values()
                .stream().toList();
        List<Conversations> combined = new ArrayList<>();
        combined.addAll(conversationsResultNonGroup);
        combined.addAll(conversationsResultForGroup);

        // Each surviving row becomes one list entry. latestId and id both hold the message id, and
        // latestId drives the final sort.
        return combined.stream()
                .map(convo -> {
                    LocalDateTime now = LocalDateTime.now();
                    UserAllConversationsDto data = new UserAllConversationsDto();
                    data.setLatestId(convo.getId());
                    data.setId(convo.getId());
                    data.setFromId(convo.getFromUser() != null ? convo.getFromUser().getId() : null);
                    data.setToId(convo.getToId());
                    data.setToType(convo.getToType());
                    data.setStatus(convo.getStatus());
                    data.setMessageType(convo.getMessageType());
                    data.setFileName(convo.getFileName());
                    data.setCreatedAt(convo.getCreatedAt());
                    data.setUpdatedAt(convo.getUpdatedAt());
                    data.setReplyToConversation(convo.getReplyToConversation() != null ? convo.getReplyToConversation().getId() : null);
                    data.setUrlDetails(convo.getUrlDetails());
                    // userId is set to toId for both kinds of entry, so for a group it holds the
                    // group id.
                    data.setUserId(convo.getToId());
                    if(data.getMessageType() == 0){
                        data.setMessage(awsKeyDecryptionManager.DecryptData(convo.getMessage()));
                    } else{
                        data.setMessage(convo.getMessage());
                    }

                    // Both times are in the system default zone, since now comes from
                    // LocalDateTime.now(). For example, a message created at 09:15 and read at
                    // 10:00 gives 45 minutes.
                    LocalDateTime createdAt = convo.getCreatedAt().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
                    Long minutesFromNow = Duration.between(createdAt, now).toMinutes();
                    data.setTimeFromNowInMinutes(minutesFromNow);
                    // For a group, the method loads the group with its members and every recipient
                    // row of the group. It counts the rows addressed to me whose readAt is still
                    // null; three unread rows and one read row give an unread count of 3.
                    if (convo.getToType().equals("App\\Models\\Group")) {
                        int unreadCount = 0;
                        GroupsDto groupsDto = groupService.getGroupWithGroupUsersData(convo.getToId());
                        List<GroupMessageRecipients> recipients = groupMessageRecipientsRepository.findByGroupId(convo.getToId());
                        if (recipients != null && !recipients.isEmpty()){
                            for(GroupMessageRecipients recipient : recipients){
                                if(recipient.getReadAt() == null && Objects.equals(recipient.getUserId().getId(), myId)){
                                    unreadCount++;
                                }
                            }
                        }
                        data.setGroupId(convo.getToId());
                        data.setUnreadCount(unreadCount);
                        data.setGroup(groupsDto);
                        data.setIsGroup(true);
                    } else{
                        data.setUser(chatUserService.getUserById(myId.equals(data.getFromId()) ? Long.valueOf(convo.getToId()) : data.getFromId()));
                        data.setIsGroup(false);
                    }
                    // Reply text is not filled for list entries; only the reply's id is carried,
                    // in replyToConversation.
                    data.setReplyMessage(null);
                    return data;
                })
                .sorted((d1, d2) -> Long.compare(d2.getLatestId(), d1.getLatestId()))
                .toList();
    }

    @Override
    @Transactional(transactionManager = "transactionManager2")
    @Cacheable(value = "conversations", key = "'getArchivedConversations_' + T(com.pelveVex.Platform.config.TenantContext).getChatUserId()", cacheResolver = "customCacheResolver")
    public List<UserAllConversationsDto> getArchivedConversations() {
        Long currentUserId = TenantContext.getChatUserId();
        List<ArchivedUsersDTO> archivedUsersDTO = archivedUserService.getArchivedUsersById(currentUserId);
        // All archived owner ids, both user ids and group ids, used as text targets for toId in
        // the query below.
        List<String> archivedUserAndGroupIds = archivedUsersDTO.stream().map(ArchivedUsersDTO::getOwnerId).toList();
        // Only user owners, parsed to Long for the sender match. Rows with a null or group
        // ownerType are left out, and a non-numeric owner id makes parseLong throw
        // NumberFormatException.
        List<Long> archivedUserIds = archivedUsersDTO.stream().filter(arch -> {
            if(arch.getOwnerType() != null){
                return !arch.getOwnerType().equals("App\\Models\\Group");
            }
            return false;
        }).map(ArchivedUsersDTO::getOwnerId).map(Long::parseLong).toList();

        // Loads messages from me to any archived user or group, together with messages from an
        // archived user to me.
        List<Conversations> conversations = conversationsRepository.findAllByFromUserIdAndToIdInOrFromUserIdInAndToId(currentUserId, archivedUserAndGroupIds, archivedUserIds, String.valueOf(currentUserId));

        List<Conversations> nonGroupConversations = conversations.stream().filter(convers -> convers.getToType().equals("App\\Models\\Conversation")).toList();

        List<Conversations> groupConversations = conversations.stream().filter(convers -> convers.getToType().equals("App\\Models\\Group")).toList();

        List<Conversations> conversationsResultNonGroup = nonGroupConversations.stream()
                .collect(Collectors.toMap(

                        convers -> {
                            Long fromId = 0L;
                            Long toId = 0L;
                            if(convers.getFromUser() != null){
                                fromId = convers.getFromUser().getId();
                            }
                            if(convers.getToId() != null){
                                toId = Long.valueOf(convers.getToId());
                            }

                            return (fromId < toId) ? (fromId + "-" + toId) : (toId + "-" + fromId);
                        },

                        Function.identity(),
                        (existing, replacement) -> existing.getCreatedAt().after(replacement.getCreatedAt()) ? existing : replacement
                ))
                .values()
                .stream().toList();

        // Archived group messages collapse to the newest message per group id, with ties going to
        // the row encountered later.
        List<Conversations> conversationsResultForGroup = groupConversations.stream()
                .collect(Collectors.toMap(
                        Conversations::getToId,
                        Function.identity(),
                        (existing, replacement) -> existing.getCreatedAt().after(replacement.getCreatedAt()) ? existing : replacement
                ))
                .values()
                .stream().toList();

        List<Conversations> combined = new ArrayList<>();
        combined.addAll(conversationsResultNonGroup);
        combined.addAll(conversationsResultForGroup);

        return combined.stream()
                .map(convo -> {
                    LocalDateTime now = LocalDateTime.now();
                    UserAllConversationsDto data = new UserAllConversationsDto();
                    data.setLatestId(convo.getId());
                    data.setId(convo.getId());
                    data.setFromId(convo.getFromUser() != null ? convo.getFromUser().getId() : null);
                    data.setToId(convo.getToId());
                    data.setToType(convo.getToType());
                    // This check is null-safe: a null message type is passed through undecrypted
                    // instead of failing on unboxing.
                    data.setMessage(convo.getMessageType() != null && convo.getMessageType() == 0 ? awsKeyDecryptionManager.DecryptData(convo.getMessage()) : convo.getMessage());
                    data.setStatus(convo.getStatus());
                    data.setMessageType(convo.getMessageType());
                    data.setFileName(convo.getFileName());
                    data.setCreatedAt(convo.getCreatedAt());
                    data.setUpdatedAt(convo.getUpdatedAt());
                    data.setReplyToConversation(convo.getReplyToConversation() != null ? convo.getReplyToConversation().getId() : null);
                    data.setUrlDetails(convo.getUrlDetails());
                    // A row without createdAt reports 0 minutes instead of failing the time
                    // conversion.
                    if (convo.getCreatedAt() != null) {
                        LocalDateTime createdAt = convo.getCreatedAt().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
                        Long minutesFromNow = Duration.between(createdAt, now).toMinutes();
                        data.setTimeFromNowInMinutes(minutesFromNow);
                    } else {
                        data.setTimeFromNowInMinutes(0L);
                    }
                    if (convo.getToType().equals("App\\Models\\Group")) {
                        int unreadCount = 0;
                        GroupsDto groupsDto = groupService.getGroupWithGroupUsersData(convo.getToId());
                        List<GroupMessageRecipients> recipients = groupMessageRecipientsRepository.findByGroupId(convo.getToId());
                        if (recipients != null && !recipients.isEmpty()) {
                            for (GroupMessageRecipients recipient : recipients) {
                                if (recipient.getReadAt() == null && Objects.equals(recipient.getUserId().getId(), currentUserId)) {
                                    unreadCount++;
                                }
                            }
                        }
                        data.setGroupId(convo.getToId());
                        data.setUnreadCount(unreadCount);
                        data.setGroup(groupsDto);
                        data.setIsGroup(true);
                    } else {
                        // userId and user are filled only for one-to-one entries, and the user
                        // lookup runs only when toId is present. The partner is picked the same
                        // way as in the active chat list.
                        data.setUserId(convo.getToId());
                        if (convo.getToId() != null) {
                            data.setUser(chatUserService.getUserById(currentUserId.equals(data.getFromId()) ? Long.valueOf(convo.getToId()) : data.getFromId()));
                        }
                        data.setIsGroup(false);
                    }
                    data.setReplyMessage(null);
                    return data;
                })
                .sorted((d1, d2) -> Long.compare(d2.getLatestId(), d1.getLatestId()))
                .toList();
    }

    /**
     * Returns every message whose sender is me or whose toId equals my id as text, with text
     * messages decrypted. This method has no caching annotation, so each call queries the
     * repository.
     */
    @Override
    public List<ConversationsDto> getContactsConversations() {
        return conversationsRepository.findByFromUserIdOrToId(TenantContext.getChatUserId(), String.valueOf(TenantContext.getChatUserId()))
                .stream()
                .peek(conversations -> {
                    // Decrypts in place on the entity before mapping, the same way
                    // getAllConversations does.
                    if(conversations.getMessageType() == 0){
                        conversations.setMessage(awsKeyDecryptionManager.DecryptData(conversations.getMessage()));
                    }
                })
                .map(conversation -> {
                    ConversationsDto conversationsDto = modelMapper.map(conversation, ConversationsDto.class);
                    if (conversation.getFromUser() != null) {
                        ChatUsersDto userDto = modelMapper.map(conversation.getFromUser(), ChatUsersDto.class);
                        conversationsDto.setFromUser(userDto);
                    }
                    return conversationsDto;
                })
                .collect(Collectors.toList());
    }

    @Override
    @Cacheable(value = "conversations", key = "'getMyContacts_' + T(com.pelveVex.Platform.config.TenantContext).getChatUserId()", cacheResolver = "customCacheResolver")
    public <T extends ChatDataResponse> T getMyContacts() {
        UserContactsDataDto userContactsDataDto = new UserContactsDataDto();

        Long currentUserId = TenantContext.getChatUserId();
        Optional<ChatUsers> fromUser = chatUsersRepository.findById(currentUserId);
        List<Conversations> conversations = null;
        // If the current user row is absent, conversations stays null and the requireNonNull below
        // throws NullPointerException.
        if(fromUser.isPresent()) {
            conversations = conversationsRepository.findByToTypeAndFromUserOrToTypeAndToId("App\\Models\\Conversation", fromUser.get(), "App\\Models\\Conversation", String.valueOf(fromUser.get().getId()));
        }
        // Extract unique user IDs from the conversations
        Set<Long> uniqueUserIds = Objects.requireNonNull(conversations).stream()
                .flatMap(convo -> {
                    if(convo.getToId() != null){
                        return Stream.of(
                                convo.getFromUser().getId(),
                                Long.valueOf(Long.parseLong(convo.getToId()))
                        );
                    }
                    return Stream.of((Long) null);
                })
                .filter(id -> {
                    if(id != null){
                        return !id.equals(currentUserId);
                    }
                    return false;
                })
                .collect(Collectors.toSet());

        List<Long> uniqueUserIdsList = new ArrayList<>(uniqueUserIds);

        // Ids without a matching user row produce no entry, so users can be shorter than
        // myContactIds.
        List<ChatUsersDto> chatUsersDto = chatUsersRepository.findAllById(uniqueUserIdsList).stream().map(user -> modelMapper.map(user, ChatUsersDto.class)).collect(Collectors.toList());

        userContactsDataDto.setMyContactIds(uniqueUserIdsList);
        userContactsDataDto.setUsers(chatUsersDto);

        return (T) userContactsDataDto;
    }

    /**
     * Saves a one-to-one or group message on behalf of the given user instead of the TenantContext
     * user. It stores no file name, reply link or recipient rows, and it does not touch caches or
     * the search index.
     */
    @Override
    public void createClientAdminGroupConversation(SendMessageRequestDto sendMessageRequestDto, ChatUsers user) {
        ConversationsDto conversationsDto = new ConversationsDto();
        conversationsDto.setToId(sendMessageRequestDto.getToId());
        conversationsDto.setMessage(sendMessageRequestDto.getMessage());
        // An isGroup of 1 marks a group message; any other value makes it one-to-one.
        conversationsDto.setToType(sendMessageRequestDto.getIsGroup() == 1 ? "App\\Models\\Group" : "App\\Models\\Conversation");
        // A missing message type defaults to 0, which counts as text and is therefore encrypted
        // below.
        conversationsDto.setMessageType(sendMessageRequestDto.getMessageType() != null ? sendMessageRequestDto.getMessageType() : 0);
        conversationsDto.setFromUser(chatUserService.getUserById(user.getId()));
        conversationsDto.setCreatedAt(new Date());
        conversationsDto.setUpdatedAt(new Date());
        if (conversationsDto.getMessageType() == 0) {
            conversationsDto.setMessage(awsKeyDecryptionManager.encryptData(conversationsDto.getMessage()));
        }
        Conversations conversations = modelMapper.map(conversationsDto, Conversations.class);
        conversationsRepository.save(conversations);
    }

    /**
     * Saves a message from the current user and keeps caches in step with it. The "conversations",
     * "groups" and "groupMessageRecipientsRepo" caches are cleared wholesale after the call, while
     * "conversationsRepo" entries are patched by key. The steps run in this order: build and
     * encrypt, optional unarchive, save, group recipient rows, decrypt for the response, cache
     * patching, search sync.
     */
    @Override
    @Transactional
    @CacheEvict(value = {"conversations", "groups", "groupMessageRecipientsRepo"}, allEntries = true, cacheResolver = "customCacheResolver")
    public ConversationsDto createConversation(SendMessageRequestDto sendMessageRequestDto) {
        ConversationsDto conversationsDto = new ConversationsDto();
        conversationsDto.setToId(sendMessageRequestDto.getToId());
        conversationsDto.setMessage(sendMessageRequestDto.getMessage());
        conversationsDto.setFileName(sendMessageRequestDto.getFileName());
        conversationsDto.setToType(sendMessageRequestDto.getIsGroup() == 1 ? "App\\Models\\Group" : "App\\Models\\Conversation");
        conversationsDto.setMessageType(sendMessageRequestDto.getMessageType() != null ? sendMessageRequestDto.getMessageType() : 0);
        conversationsDto.setFromUser(chatUserService.getUserById(TenantContext.getChatUserId()));
        conversationsDto.setCreatedAt(new Date());
        conversationsDto.setUpdatedAt(new Date());
        // The reply target is resolved only when reply text is present, and it is looked up by
        // replyTo. A missing target aborts with ResourceNotFoundException before anything is
        // saved.
        if(sendMessageRequestDto.getReplyMessage() != null){
            Conversations replyConversation = conversationsRepository.findById(sendMessageRequestDto.getReplyTo()).orElseThrow(() -> new ResourceNotFoundException("Conversation", "Not Found: ", sendMessageRequestDto.getReplyTo().longValue()));
            conversationsDto.setReplyToConversation(replyConversation);
        }

        // Encrypt plain text messages
        if (conversationsDto.getMessageType() == 0) {
            try {
                conversationsDto.setMessage(awsKeyDecryptionManager.encryptData(conversationsDto.getMessage()));
            } catch (Exception e) {
                // Any encryption failure becomes an IllegalStateException, so the message is not
                // saved.
                throw new IllegalStateException("The message could not be encrypted", e);
            }
        }
        // The DTO becomes the entity here, so the entity's message already holds the ciphertext.
        Conversations conversations = modelMapper.map(conversationsDto, Conversations.class);
        // Remove from archived
        if(sendMessageRequestDto.getIsArchiveChat() != null && sendMessageRequestDto.getIsArchiveChat() == 1){
            archivedUserService.unArchiveChatOfId(conversations.getToId());
        }

        // The saved entity provides the generated id used for the recipient rows, the cache keys
        // and the search sync.
        Conversations savedConversation = conversationsRepository.save(conversations);

        // if it's a group message, create conversation recipients for the other active group users
        if(sendMessageRequestDto.getIsGroup() != null && sendMessageRequestDto.getIsGroup() == 1){
                List<GroupUsers> groupUsers = groupUsersRepository.findByGroupIdId(savedConversation.getToId());
                groupUsers.stream()
                        .filter(gu -> !Objects.equals(gu.getUserId().getId(), TenantContext.getChatUserId())
                                && gu.getDeletedAt() == null)
                        .forEach(groupUser -> {
                            GroupMessageRecipients groupMessageRecipients = new GroupMessageRecipients();
                            groupMessageRecipients.setConversationId(savedConversation);
                            groupMessageRecipients.setCreatedAt(new Date());
                            groupMessageRecipients.setGroupId(savedConversation.getToId());
                            groupMessageRecipients.setReadAt(null);
                            groupMessageRecipients.setUpdatedAt(new Date());
                            groupMessageRecipients.setUserId(groupUser.getUserId());
                            GroupMessageRecipients savedGroupMessageRecipient = groupMessageRecipientsRepository.save(groupMessageRecipients);

                            // If this group's recipient list is already cached, the new row is
                            // appended to it so cached reads include it without a reload. An
                            // absent entry is left alone for the next read to fill.
                            Cache recipientsCache = cacheManager.getCache("groupMessageRecipientsRepo");
                            if (recipientsCache != null){
                                String recipientsKey = "findByGroupId_" + savedConversation.getToId();
                                Cache.ValueWrapper recipientsValueWrapper = recipientsCache.get(recipientsKey);
                                if (recipientsValueWrapper != null) {
                                    List<GroupMessageRecipients> groupMessageRecipientsList = (List<GroupMessageRecipients>) recipientsValueWrapper.get();
                                    Objects.requireNonNull(groupMessageRecipientsList).add(savedGroupMessageRecipient);
                                    recipientsCache.put(recipientsKey, groupMessageRecipientsList);
                                }
                            }
                        });
        }
        // Decrypted after the save so that the returned DTO and the cache entries patched below
        // carry plaintext.
        if(savedConversation.getMessageType() != null && savedConversation.getMessageType() == 0)
        {
            savedConversation.setMessage(awsKeyDecryptionManager.DecryptData(savedConversation.getMessage()));
        }

        // Update cached repository results
        Cache cache = cacheManager.getCache("conversationsRepo");
        if(cache != null){
            // For a one-to-one message, the cached chat list and all-conversations list of both
            // the sender and the receiver get the new row appended, where they are cached.
            if(savedConversation.getToType().equals("App\\Models\\Conversation")){
                // for 1 to 1 chats
                String key1 = "findChatConversationsFor_" + TenantContext.getChatUserId();
                String contactKey1 = "findChatConversationsFor_" + sendMessageRequestDto.getToId();

                String key2 = "findAllConversationsFor_" + TenantContext.getChatUserId();
                String contactKey2 = "findAllConversationsFor_" + sendMessageRequestDto.getToId();

                String key3 = "findByContacts_" + TenantContext.getChatUserId() + "_toAllContacts";
                String contactKey3 = "findByContacts_" + sendMessageRequestDto.getToId() + "_toAllContacts";

                Cache.ValueWrapper valueWrapper1 = cache.get(key1);
                Cache.ValueWrapper valueWrapper2 = cache.get(key2);

                Cache.ValueWrapper contactValueWrapper1 = cache.get(contactKey1);
                Cache.ValueWrapper contactValueWrapper2 = cache.get(contactKey2);
                if(valueWrapper1 != null) {
                    List<Conversations> conversationsList = (List<Conversations>) valueWrapper1.get();
                    Objects.requireNonNull(conversationsList).add(savedConversation);
                    cache.put(key1, conversationsList);
                }
                if (valueWrapper2 != null){
                    List<Conversations> conversationsList = (List<Conversations>) valueWrapper2.get();
                    Objects.requireNonNull(conversationsList).add(savedConversation);
                    cache.put(key2, conversationsList);
                }
                // The archived chats' lookups hold only the chats archived now: read them again
                cache.evict(key3);
                cache.evict(contactKey3);
                if(contactValueWrapper1 != null) {
                    List<Conversations> conversationsList = (List<Conversations>) contactValueWrapper1.get();
                    Objects.requireNonNull(conversationsList).add(savedConversation);
                    cache.put(contactKey1, conversationsList);
                }
                if (contactValueWrapper2 != null){
                    List<Conversations> conversationsList = (List<Conversations>) contactValueWrapper2.get();
                    Objects.requireNonNull(conversationsList).add(savedConversation);
                    cache.put(contactKey2, conversationsList);
                }

            } else if (savedConversation.getToType().equals("App\\Models\\Group")) {
                // For Group Chats
                List<GroupUsers> groupUsersList = groupUsersRepository.findByGroupIdId(savedConversation.getToId());
                // The group's cached message list and every member's cached all-conversations list
                // receive the row. The member list here is not filtered, so it includes the sender
                // and soft-deleted members.
                List<Long> groupUsersIds = groupUsersList.stream().map(entry -> entry.getUserId().getId()).toList();

                String key = "findGroupConversationsFor_" + savedConversation.getToId();
                Cache.ValueWrapper valueWrapper = cache.get(key);
                if (valueWrapper != null) {
                    List<Conversations> conversationsList = (List<Conversations>) valueWrapper.get();
                    Objects.requireNonNull(conversationsList).add(savedConversation);
                    cache.put(key, conversationsList);
                }
                for(Long userId : groupUsersIds){
                    String key2 = "findAllConversationsFor_" + userId;
                    Cache.ValueWrapper valueWrapper2 = cache.get(key2);
                    if (valueWrapper2 != null){
                        List<Conversations> conversationsList = (List<Conversations>) valueWrapper2.get();
                        Objects.requireNonNull(conversationsList).add(savedConversation);
                        cache.put(key2, conversationsList);
                    }
                }
            }
            // Caches the single-row lookup by id with the decrypted entity.
            cache.put("findById_" + savedConversation.getId(), savedConversation);
        }

        // Sync to Elasticsearch
        try {
                // A failure in the search sync is printed to stderr and swallowed, so the saved
                // message and the patched caches stand.
                esMigrationService.migrateConversation(savedConversation.getId(), "CREATE");
        } catch (Exception  ex) {
            System.err.println("Error on Elastic Search: " + ex.getMessage());
        }
        return modelMapper.map(savedConversation, ConversationsDto.class);
    }

    /**
     * Opens one chat. An isGroup of 0 returns a ChatDataDto for the one-to-one chat with user
     * toId; any other value returns a GroupChatDataDto for group toId. The result is cached per
     * user, contact and flag, so the read-marking in the group branch runs only on a cache miss.
     */
    @Override
    @Transactional(transactionManager = "transactionManager2", propagation = Propagation.REQUIRED)
    @Cacheable(value = "conversations", key = "'conversationsData_userId_' + T(com.pelveVex.Platform.config.TenantContext).getChatUserId() + '_contactId_' + #toId + '_isGroup_' + #isGroup", cacheResolver = "customCacheResolver")
    public <T extends ChatDataResponse> T getDataForConversation(String toId, Integer isGroup) {
        Long currentUserId = TenantContext.getChatUserId();
        // In the one-to-one branch toId must be numeric, since it is parsed to Long for the user
        // lookup.
        if (isGroup == 0) {
            ChatDataDto chatDataDto = new ChatDataDto();

            // The code treats the first element as the current user and the second as the contact,
            // so it relies on that method returning them in this order.
            List<ChatUsers> userList = chatUserService.getReceiverUserDataWithAuthUser(List.of(currentUserId, Long.parseLong(toId)));
            // This is a direct call on this instance, so Spring's proxy does not apply the
            // @Transactional on getOne2OneConversations; this method's own transaction covers the
            // call.
            List<ConversationsDto> conversations = getOne2OneConversations(toId, userList.get(0));
            List<MessageActions> deletedConversations = messageActionsRepository.findByDeletedBy(currentUserId.intValue());
            List<Long> deletedConversationIds;
            if (deletedConversations != null) {
                // Only hard deletes hide messages in an open chat. Soft entries written by
                // removeUserFromConversation still show here, although they hide the chat from the
                // chat list.
                deletedConversationIds = deletedConversations.stream().filter(MessageActions::getHardDelete).map(o -> o.getConversationId().longValue()).toList();
            } else {
                deletedConversationIds = null;
            }
            // The chat-request data is built from the unfiltered list of all my one-to-one
            // messages.
            chatDataDto.setChatRequestDto(chatRequestService.getOne2OneData(userList, toId, conversations));
            chatDataDto.setConversations(conversations.stream().filter(conversation -> {
                if (conversation.getFromUser() != null && ! Objects.requireNonNull(deletedConversationIds).contains(conversation.getId())) {
                    return Objects.equals(conversation.getFromUser().getId(), userList.get(0).getId()) && conversation.getToId().equals(toId) ||
                            Objects.equals(Long.valueOf(conversation.getToId()), userList.get(0).getId()) && String.valueOf(conversation.getFromUser().getId()).equals(toId);
                }
                return false;
            }).collect(Collectors.toList()));
            // Media means non-text messages sent by the current user to toId; messages with a null
            // type are left out.
            chatDataDto.setMedia(conversations.stream().filter(conversation -> {
                if (conversation.getMessageType() != null) {
                    return conversation.getMessageType() != 0 && Objects.equals(conversation.getFromUser().getId(), userList.get(0).getId()) && conversation.getToId().equals(toId);
                }
                return false;
            }).collect(Collectors.toList()));
            // The second user in the list is shown as the chat partner.
            chatDataDto.setUser(modelMapper.map(userList.get(1), ChatUsersDto.class));

            return (T) chatDataDto;
        } else {
            GroupChatDataDto groupChatDataDto = new GroupChatDataDto();

            // In the group branch, toId is the group id; the group details with members are loaded
            // first and then passed along.
            GroupsDto groupsDto = groupService.getGroupWithGroupUsersData(toId);
            // Also a direct call, so that method's @Transactional is not applied through the
            // proxy. The call marks my unread receipts in this group as read.
            List<GroupConversationsDataDto> conversations = getConversationsForGroup(toId,groupsDto);

            groupChatDataDto.setGroup(groupsDto);
            groupChatDataDto.setConversations(conversations);
            // Group media is every non-text message in the group, whoever sent it.
            groupChatDataDto.setMedia(conversations.stream().filter(conversation -> conversation.getMessageType() != 0).collect(Collectors.toList()));

            return (T) groupChatDataDto;
        }
    }

    /**
     * Hides my whole one-to-one chat with user id by adding a soft MessageActions row (hardDelete
     * false) for each message that has none of mine yet. The hidden messages drop out of
     * getUserAllConversations, which excludes every action, but they still show in
     * getDataForConversation.
     */
    @Override
    @CacheEvict(value = {"conversations", "groups"}, allEntries = true, cacheResolver = "customCacheResolver")
    public void removeUserFromConversation(Long id) {
        Long currentUserId = TenantContext.getChatUserId();

        // Loads the messages in both directions: from me to id, and from id to me.
        List<Conversations> conversations = conversationsRepository.findByFromUserIdAndToIdOrFromUserIdAndToId(currentUserId, String.valueOf(id), id, String.valueOf(currentUserId));
        List<Integer> conversationIds = conversations.stream().map(convo -> convo.getId().intValue()).toList();

        // Only my existing actions on these messages are loaded, so a message someone else deleted
        // still gets my action.
        List<MessageActions> messageActionsList = messageActionsRepository.findByDeletedByAndConversationIdIn(currentUserId.intValue(), conversationIds);
        List<Integer> messageActionIds = messageActionsList.stream().map(MessageActions::getConversationId).toList();

        for (Conversations convo : conversations) {
            // The cached findByDeletedBy list is fetched on each pass, and each new action is
            // appended and put back. The cached list then matches what the repository would return
            // without a reload.
            Cache cache = cacheManager.getCache("messageActionsRepo");
            List<MessageActions> messageActionsCacheList = null;
            if (cache != null) {
                Cache.ValueWrapper valueWrapper = cache.get("findByDeletedBy_" + currentUserId);
                if(valueWrapper != null){
                    messageActionsCacheList = (List<MessageActions>) valueWrapper.get();
                }
            }
            // Skips messages that already have an action of mine, so repeated calls add no
            // duplicate rows.
            if (!messageActionIds.contains(convo.getId().intValue())) {
                MessageActions messageActions = new MessageActions();
                messageActions.setHardDelete(false);
                messageActions.setConversationId(convo.getId().intValue());
                messageActions.setDeletedBy(currentUserId.intValue());
                MessageActions savedMessageActions = messageActionsRepository.save(messageActions);
                if (messageActionsCacheList != null) {
                    messageActionsCacheList.add(savedMessageActions);
                }
            }
            if (cache != null && messageActionsCacheList != null) {
                cache.put("findByDeletedBy_" + currentUserId, messageActionsCacheList);
            }
        }
    }

    /**
     * Hides one message for me only, through a hardDelete true action. It returns the newest
     * message still visible in that chat, meant as the new preview, or null when none is left.
     */
    @Override
    @CacheEvict(value = {"conversations", "groups"}, allEntries = true, cacheResolver = "customCacheResolver")
    public ConversationsDto deleteMessageForUser(Long conversationsId) {
        Long currentUserId = TenantContext.getChatUserId();
        // An unknown id aborts with ResourceNotFoundException before any action is saved.
        Conversations convo = conversationsRepository.findById(conversationsId).orElseThrow(() -> new ResourceNotFoundException("Conversation", "not found", conversationsId + ""));

        MessageActions messageActions = new MessageActions();
        messageActions.setHardDelete(true);
        messageActions.setConversationId(convo.getId().intValue());
        messageActions.setCreatedAt(new Date());
        messageActions.setUpdatedAt(new Date());
        messageActions.setDeletedBy(currentUserId.intValue());
        MessageActions savedMessageActions = messageActionsRepository.save(messageActions);
        // Appends the new action to my cached deleted list when that list is cached; otherwise the
        // next read loads it fresh.
        Cache cache = cacheManager.getCache("messageActionsRepo");
        List<MessageActions> messageActionsCacheList = null;
        if (cache != null) {
            Cache.ValueWrapper valueWrapper = cache.get("findByDeletedBy_" + currentUserId);
            if(valueWrapper != null){
                messageActionsCacheList = (List<MessageActions>) valueWrapper.get();
            }
            if (messageActionsCacheList != null) {
                messageActionsCacheList.add(savedMessageActions);
                cache.put("findByDeletedBy_" + currentUserId, messageActionsCacheList);
            }
        }

        // Read after the save, so the list includes the new action; every conversation id in it is
        // excluded from the preview lookup.
        List<MessageActions> messageActionsList = messageActionsRepository.findByDeletedBy(currentUserId.intValue());

        List<Integer> messageActionIds = messageActionsList.stream().map(MessageActions::getConversationId).toList();
        Conversations conversation = null;
        if(convo.getToType().equals("App\\Models\\Conversation")){
            String contactId = currentUserId.equals(convo.getFromUser().getId()) ? convo.getToId() : String.valueOf(convo.getFromUser().getId());
            conversation = conversationsRepository.findLatestConversationByUserId(currentUserId, contactId, Long.valueOf(contactId), String.valueOf(currentUserId), messageActionIds);
        } else if (convo.getToType().equals("App\\Models\\Group")){
            conversation = conversationsRepository.findLatestConversationForGroup(convo.getToId(), messageActionIds);
        }
        // The preview is decrypted when it is text and mapped to a DTO; null means no visible
        // message remains.
        if(conversation != null){
            if(conversation.getMessageType() == 0){
                conversation.setMessage(awsKeyDecryptionManager.DecryptData(conversation.getMessage()));
            }
            return modelMapper.map(conversation, ConversationsDto.class);
        }else {
            return null;
        }
    }

    /**
     * Removes the message row for all users, and only its sender may do this. The preview is
     * looked up before the delete, and every listed cache, including the repository caches, is
     * cleared after the call.
     */
    @Override
    @CacheEvict(value = {"conversations", "groups", "conversationsRepo", "messageActionsRepo"}, allEntries = true, cacheResolver = "customCacheResolver")
    public ConversationsDto deleteMessageForEveryone(Long conversationsId) {
        Long currentUserId = TenantContext.getChatUserId();
        Conversations convo = conversationsRepository.findById(conversationsId).orElseThrow(() -> new ResourceNotFoundException("Conversation", "not found", conversationsId + ""));
        // A message without a sender can never pass this check, so it cannot be deleted for
        // everyone.
        if (convo.getFromUser() == null || !currentUserId.equals(convo.getFromUser().getId())) {
            throw new UnauthorizedException("Only the sender can delete a message for everyone");
        }

        List<MessageActions> messageActionsList = messageActionsRepository.findByDeletedBy(currentUserId.intValue());
        // A mutable copy of my deleted ids plus this message's id, so the preview lookup skips the
        // message that is about to be removed.
        List<Integer> messageActionIds = messageActionsList.stream().map(MessageActions::getConversationId).collect(Collectors.toCollection(ArrayList::new));
        messageActionIds.add(conversationsId.intValue());
        Conversations conversation = null;
        if(convo.getToType().equals("App\\Models\\Conversation")){
            // The caller is the sender here, so toId is always the contact. For a group message
            // the lookup uses the group id.
            conversation = conversationsRepository.findLatestConversationByUserId(currentUserId, convo.getToId(), Long.valueOf(convo.getToId()), String.valueOf(currentUserId), messageActionIds);
        } else if (convo.getToType().equals("App\\Models\\Group")){
            conversation = conversationsRepository.findLatestConversationForGroup(convo.getToId(), messageActionIds);
        }
        // Delete conversation
        conversationsRepository.deleteById(conversationsId);
        // Same preview handling as deleteMessageForUser: decrypted when it is text, or null when
        // nothing is left.
        if(conversation != null){
            if(conversation.getMessageType() == 0){
                conversation.setMessage(awsKeyDecryptionManager.DecryptData(conversation.getMessage()));
            }
            return modelMapper.map(conversation, ConversationsDto.class);
        }else {
            return null;
        }
    }

    /**
     * Returns every message of group toId with its read receipts, and marks my own unread receipts
     * as read as a side effect. Messages come in the repository's order.
     */
    @Override
    @Transactional(transactionManager = "transactionManager2")
    public List<GroupConversationsDataDto> getConversationsForGroup(String toId, GroupsDto groupsDto) {
            List<Conversations> conversationsList = conversationsRepository.findByToTypeAndToId("App\\Models\\Group", toId);
            // All recipient rows of the group are loaded once and matched to each message in
            // memory.
            List<GroupMessageRecipients> recipients = groupMessageRecipientsRepository.findByGroupId(toId);
            LocalDateTime now = LocalDateTime.now();
            return conversationsList
                    .stream()
                    .map(convos -> {
                        GroupConversationsDataDto convoData = new GroupConversationsDataDto();
                        List<ReadByDataDto> convoRecipients = null;
                        // Every recipient row for this message, read or unread, goes into readBy.
                        // readByAllCount is their number, or null when the group has no recipient
                        // rows.
                        if (recipients != null && !recipients.isEmpty()){
                            convoRecipients = recipients.stream()
                                    .filter(data -> Objects.equals(data.getConversationId().getId(), convos.getId()))
                                    .map(filteredData -> {
                                        ReadByDataDto readBy = modelMapper.map(filteredData, ReadByDataDto.class);
                                        readBy.setUserId(modelMapper.map(filteredData.getUserId(), ChatUsersDto.class));
                                        return readBy;
                                    })
                                    .collect(Collectors.toList());
                        }
                        // Finds my own receipt for this message, if any; senders have none,
                        // because no recipient row is created for the sender.
                        Optional<GroupMessageRecipients> optionalGroupMessageRecipient = recipients.stream()
                                .filter(rep -> Objects.equals(rep.getUserId().getId(), TenantContext.getChatUserId()) && Objects.equals(rep.getConversationId().getId(), convos.getId()))
                                .findFirst();

                        GroupMessageRecipients groupMessageRecipient = null;
                        if (optionalGroupMessageRecipient.isPresent()) {
                            groupMessageRecipient = optionalGroupMessageRecipient.get();
                        }

                        // Only an unread receipt is updated, so viewing the chat again does not
                        // rewrite readAt.
                        if (groupMessageRecipient != null && groupMessageRecipient.getReadAt() == null){
                            groupMessageRecipient.setReadAt(LocalDateTime.now());
                            groupMessageRecipient.setUpdatedAt(new Date());
                            GroupMessageRecipients savedGroupMessageRecipient = groupMessageRecipientsRepository.save(groupMessageRecipient);
                            // The viewer's cached chat list still counts this message as unread
                            Cache conversationsCache = cacheManager.getCache("conversations");
                            if (conversationsCache != null) {
                                conversationsCache.evict("userAllConversations_userId_" + TenantContext.getChatUserId());
                            }
                            // Replaces the matching entry by id in the cached recipient list, so
                            // cached unread counts and receipts reflect the new readAt.
                            Cache cache = cacheManager.getCache("groupMessageRecipientsRepo");
                            if (cache != null){
                                Cache.ValueWrapper valueWrapper = cache.get("findByGroupId_" + savedGroupMessageRecipient.getGroupId());
                                if (valueWrapper != null) {
                                    List<GroupMessageRecipients> groups = (List<GroupMessageRecipients>) valueWrapper.get();
                                    List<GroupMessageRecipients> updatedGroups = groups.stream()
                                            .map(entry -> entry.getId().equals(savedGroupMessageRecipient.getId()) ? savedGroupMessageRecipient : entry)
                                            .collect(Collectors.toList());
                                    cache.put("findByGroupId_" + savedGroupMessageRecipient.getGroupId(), updatedGroups);
                                }
                            }
                        }
                        // Minutes since creation in the system default zone, measured against the
                        // one now taken before the loop.
                        LocalDateTime createdAt = convos.getCreatedAt().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
                        Long minutesFromNow = Duration.between(createdAt, now).toMinutes();

                        convoData.setId(convos.getId());
                        convoData.setToId(convos.getToId());
                        convoData.setToType(convos.getToType());
                        // The stored message is copied as is; the peek below decrypts it on the
                        // DTO.
                        convoData.setMessage(convos.getMessage());
                        convoData.setStatus(convos.getStatus());
                        convoData.setMessageType(convos.getMessageType());
                        convoData.setFileName(convos.getFileName());
                        convoData.setCreatedAt(convos.getCreatedAt());
                        convoData.setUpdatedAt(convos.getUpdatedAt());
                        convoData.setReplyToConversation(convos.getReplyToConversation());
                        convoData.setUrlDetails(convos.getUrlDetails());
                        convoData.setReadByAllCount(convoRecipients != null ? convoRecipients.size() : null);
                        convoData.setTimeFromNowInMinutes(minutesFromNow);
                        convoData.setIsGroup(true);
                        convoData.setUpdatedAt(convos.getUpdatedAt());
                        convoData.setReadBy(convoRecipients);
                        return convoData;
                    })
                    .peek(conversations -> {
                        // Decrypts on the DTO, so the entity keeps its ciphertext in memory.
                        if(conversations.getMessageType() == 0){
                            conversations.setMessage(awsKeyDecryptionManager.DecryptData(conversations.getMessage()));
                        }
                    }).collect(Collectors.toList());
    }

    @Transactional(transactionManager = "transactionManager2")
    public List<ConversationsDto> getOne2OneConversations(String toId, ChatUsers fromUser) {
        List<Conversations> conversations = conversationsRepository.findByToTypeAndFromUserOrToTypeAndToId("App\\Models\\Conversation", fromUser, "App\\Models\\Conversation", String.valueOf(fromUser.getId()));
        return conversations.stream()
                .map(convos -> modelMapper.map(convos, ConversationsDto.class))
                .peek(conversationDto -> {
                    // Null-safe type check; a text message is decrypted on the DTO after mapping,
                    // leaving the entity unchanged.
                    if(conversationDto.getMessageType() != null && conversationDto.getMessageType() == 0){
                        conversationDto.setMessage(awsKeyDecryptionManager.DecryptData(conversationDto.getMessage()));
                    }
                })
                .collect(Collectors.toList());
    }
}
