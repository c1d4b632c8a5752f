/*
 * Stores and reads last-conversation rows and turns each row's stored group JSON into a GroupsDto.
 * createLastConversation saves a row and, when the "lastConversationsRepo" cache already holds a
 * list for that group, appends the saved row to that list in place; a group with no cached entry
 * is left alone. The two readers copy entity fields by hand into DTOs and pass the groupDetails
 * string to mapJsonToGroupsDto. That method parses the string with Jackson, converts its
 * timestamps through the JVM's default zone and loads the creator through ChatUserService. Parsing
 * failures never reach callers; they yield a null or partly filled group.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelveVex.Platform.dto.chat.GroupChatUsersDataDto;
import com.pelveVex.Platform.dto.chat.GroupsDto;
import com.pelveVex.Platform.dto.chat.LastConversationsDto;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.LastConversations;
import com.pelveVex.Platform.repoChat.ConversationsRepository;
import com.pelveVex.Platform.repoChat.LastConversationsRepository;
import com.pelveVex.Platform.services.chat.ChatUserService;
import com.pelveVex.Platform.services.chat.LastConversationService;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LastConversationsServiceImp implements LastConversationService {
    @Autowired
    private LastConversationsRepository lastConversationsRepository;

    @Autowired
    private ConversationsRepository conversationsRepository;

    @Autowired
    private ChatUserService chatUserService;

    @Autowired
    private ModelMapper modelMapper;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private CacheManager cacheManager;


    @Override
    public LastConversationsDto createLastConversation(LastConversations data) {
       // The saved instance, not the argument, is what gets cached and returned, so whatever the
       // save returns is carried along.
       LastConversations savedLastConversation = lastConversationsRepository.save(data);
        Cache cache = cacheManager.getCache("lastConversationsRepo");
        if (cache != null) {
             // The key is "findByGroupId_" followed by the group's id, so getGroupId() must be
             // non-null here or this throws. It must match the key used where this cache is
             // filled, or the append lands in an entry no reader looks at.
             String key = "findByGroupId_" + savedLastConversation.getGroupId().getId();
             Cache.ValueWrapper valueWrapper = cache.get(key);
             // Only an existing entry is updated; creating one here would cache a list holding
             // just this row and hide the group's older rows.
             if (valueWrapper != null) {
                 // If there's already a cached list, add the new message to it
                 List<LastConversations> lastConversationsList = (List<LastConversations>) valueWrapper.get();
                 // A cached entry whose value is null throws NullPointerException here, after the
                 // row is already saved. The list is changed in place, so the cached list must be
                 // modifiable; an immutable one throws UnsupportedOperationException.
                 Objects.requireNonNull(lastConversationsList).add(savedLastConversation);
                 // Update the list in the cache
                 cache.put(key, lastConversationsList);
             }
         }
        return modelMapper.map(savedLastConversation, LastConversationsDto.class);
    }

    /**
     * Runs in the transaction manager bean named transactionManager2. A null or empty result gives
     * an immutable empty list, never null.
     */
    @Transactional(transactionManager = "transactionManager2")
    @Override
    public List<LastConversationsDto> getLastConversationsByGroupId(String groupId) {
        List<LastConversations> lastConversations = lastConversationsRepository.findByGroupIdId(groupId);
          if (lastConversations != null && !lastConversations.isEmpty()) {
              return lastConversations.stream()
                      .map(lastConvo -> {
                          LastConversationsDto lastConversationsDto = new LastConversationsDto();
                          lastConversationsDto.setId(lastConvo.getId());

                          lastConversationsDto.setConversationId(lastConvo.getConversationId());
                          lastConversationsDto.setUserId(lastConvo.getUserId());
                          lastConversationsDto.setGroupId(lastConvo.getGroupId());

                          lastConversationsDto.setCreatedAt(lastConvo.getCreatedAt());
                          lastConversationsDto.setUpdatedAt(lastConvo.getUpdatedAt());
                          // A null group here means parsing failed before the DTO was created.
                          lastConversationsDto.setGroupDetails(mapJsonToGroupsDto(lastConvo.getGroupDetails()));

                          return lastConversationsDto;
                      })
                      .collect(Collectors.toList());
          }
          return Collections.emptyList();

    }

    /**
     * Uses the same field-by-field mapping as getLastConversationsByGroupId, but over every row in
     * the table and without the transactional annotation.
     */
    @Override
    public List<LastConversationsDto> getAllLastConversations() {
        List<LastConversations> lastConversations = lastConversationsRepository.findAll();
        if (lastConversations != null && !lastConversations.isEmpty()) {
            return lastConversations.stream()
                    .map(lastConvo -> {
                        LastConversationsDto lastConversationsDto = new LastConversationsDto();
                        lastConversationsDto.setId(lastConvo.getId());

                        lastConversationsDto.setConversationId(lastConvo.getConversationId());
                        lastConversationsDto.setUserId(lastConvo.getUserId());
                        lastConversationsDto.setGroupId(lastConvo.getGroupId());

                        lastConversationsDto.setCreatedAt(lastConvo.getCreatedAt());
                        lastConversationsDto.setUpdatedAt(lastConvo.getUpdatedAt());
                        lastConversationsDto.setGroupDetails(mapJsonToGroupsDto(lastConvo.getGroupDetails()));

                        return lastConversationsDto;
                    })
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Returns null when the JSON can't be read or its dates don't parse. Once the DTO exists, a
     * later failure returns it with only the fields set so far. Example: a document without
     * "users" makes get return null, the loop throws NullPointerException, and the caller gets a
     * DTO with its scalar fields filled but users, usersWithTrashed and createdBy unset.
     */
    public GroupsDto mapJsonToGroupsDto(String groupDetailsJson) {
        GroupsDto groupsDto = null;
        try {
            // Parse JSON to JsonNode
            JsonNode jsonNode = objectMapper.readTree(groupDetailsJson);
            // get returns null for a missing key, so a missing created_at or updated_at throws
            // before the DTO exists, and the method returns null.
            String createdAtString = jsonNode.get("created_at").asText();
            String updatedAtString = jsonNode.get("updated_at").asText();
// Parse the string to LocalDateTime
            LocalDateTime createdAtLocalDateTime = LocalDateTime.parse(createdAtString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            LocalDateTime updatedAtLocalDateTime = LocalDateTime.parse(updatedAtString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

// Convert LocalDateTime to Date
            Date createdAt = Date.from(createdAtLocalDateTime.atZone(ZoneId.systemDefault()).toInstant());
            Date updatedAt = Date.from(updatedAtLocalDateTime.atZone(ZoneId.systemDefault()).toInstant());
            // Map JsonNode to GroupsDto
            groupsDto = new GroupsDto();
            groupsDto.setId(jsonNode.get("id").asText());
            groupsDto.setName(jsonNode.get("name").asText());
            groupsDto.setDescription(jsonNode.get("description").asText());
            groupsDto.setPhotoUrl(jsonNode.get("photo_url").asText());
            // asInt and asLong return 0 for non-numeric text rather than throwing, so a malformed
            // privacy or group_type quietly becomes 0.
            groupsDto.setPrivacy(jsonNode.get("privacy").asInt());
            groupsDto.setGroupType(jsonNode.get("group_type").asInt());
            groupsDto.setGroupKey(jsonNode.get("group_key").asText());
            groupsDto.setCreatedAt(createdAt);
            groupsDto.setUpdatedAt(updatedAt);

            groupsDto.setMyRole(jsonNode.get("my_role").asLong());
            groupsDto.setRemovedFromGroup(jsonNode.get("removed_from_group").asBoolean());
            // These two are set to null outright and are not read from the JSON; createdBy is
            // filled separately at the end.
            groupsDto.setGroupCreatedBy(null);
            groupsDto.setLastConversations(null);

// Map users to a list of GroupChatUsersDataDto
            List<GroupChatUsersDataDto> users = new ArrayList<>();
            for (JsonNode userNode : jsonNode.get("users")) {
                // Each element is bound by the shared ObjectMapper, so unknown-property handling
                // follows that mapper's configuration.
                GroupChatUsersDataDto userDto = objectMapper.treeToValue(userNode, GroupChatUsersDataDto.class);
                users.add(userDto);
            }
            groupsDto.setUsers(users);

// Map users_with_trashed to a list of GroupChatUsersDataDto
            List<GroupChatUsersDataDto> usersWithTrashed = new ArrayList<>();
            for (JsonNode userNode : jsonNode.get("users_with_trashed")) {
                GroupChatUsersDataDto userDto = objectMapper.treeToValue(userNode, GroupChatUsersDataDto.class);
                usersWithTrashed.add(userDto);
            }
            groupsDto.setUsersWithTrashed(usersWithTrashed);

            Long createdById = jsonNode.get("created_by").asLong();
            // The creator lookup is the last step. An exception from the lookup or from the
            // mapping leaves createdBy null while every other field stays populated.
            ChatUsers createdByUser = modelMapper.map(chatUserService.getEntityUserById(createdById), ChatUsers.class);
            groupsDto.setCreatedBy(createdByUser);
        }catch (Exception e) {
            // On failure, return whatever was mapped so far (null if parsing failed early)
        }
        return groupsDto;
    }

}
