/*
 * Copies records from the relational repositories (users, chat users, conversations, dynamic forms
 * and help-desk tickets) into Elasticsearch documents, and runs the global search over those
 * indexes. Each bulk migrate method reads every row, turns it into a document with the matching
 * create…ForES builder and writes the list in one saveAll call; the single-record migrate methods
 * take a CREATE, UPDATE or DELETE action string. The builders nest: employee and conversation
 * documents are built from chat-user documents, whose combined blocked list the search filters
 * later read to hide people and messages. search picks the modules, createSearchRequest builds the
 * text query for one module, and filterQuery adds that module's filters plus the tenant and user
 * limits read from TenantContext. Two maintenance methods drop an index or empty the six indexes.
 */
package com.pelveVex.Platform.services.implementation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelveVex.Platform.config.AwsKeyDecryptionManager;
import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.HelpDeskCustDataDto;
import com.pelveVex.Platform.dto.SearchFilterDto;
import com.pelveVex.Platform.dto.chat.GroupsDto;
import com.pelveVex.Platform.dto.chat.ModelHasRolesDto;
import com.pelveVex.Platform.dto.chat.RolesDto;
import com.pelveVex.Platform.dtoES.ChatUsersDtoES;
import com.pelveVex.Platform.dtoES.ConversationsDtoES;
import com.pelveVex.Platform.dtoES.EmployeesDtoES;
import com.pelveVex.Platform.dtoES.FilesDtoES;
import com.pelveVex.Platform.dtoES.FoldersDtoEs;
import com.pelveVex.Platform.dtoES.FormsDataDtoES;
import com.pelveVex.Platform.dtoES.FormsDtoES;
import com.pelveVex.Platform.dtoES.TicketsCommentsDtoES;
import com.pelveVex.Platform.dtoES.TicketsDtoES;
import com.pelveVex.Platform.entities.DynamicFormData;
import com.pelveVex.Platform.entities.DynamicForms;
import com.pelveVex.Platform.entities.HelpDesk;
import com.pelveVex.Platform.entities.HelpDeskComments;
import com.pelveVex.Platform.entities.UserTypes;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.Conversations;
import com.pelveVex.Platform.entities.chat.GroupUsers;
import com.pelveVex.Platform.entities.chat.MessageActions;
import com.pelveVex.Platform.entities.chat.ModelHasRoles;
import com.pelveVex.Platform.exceptions.ResourceNotFoundException;
import com.pelveVex.Platform.repo.DynamicFormDataRepository;
import com.pelveVex.Platform.repo.DynamicFormsRepository;
import com.pelveVex.Platform.repo.HelpDeskCommentsRepository;
import com.pelveVex.Platform.repo.HelpDeskRepository;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.repo.UserTypesRepository;
import com.pelveVex.Platform.repoChat.BlockedUsersRepository;
import com.pelveVex.Platform.repoChat.ChatUsersRepository;
import com.pelveVex.Platform.repoChat.ConversationsRepository;
import com.pelveVex.Platform.repoChat.GroupUsersRepository;
import com.pelveVex.Platform.repoChat.GroupsRepository;
import com.pelveVex.Platform.repoChat.MessageActionsRepository;
import com.pelveVex.Platform.repoChat.ModelHasRolesRepository;
import com.pelveVex.Platform.repoChat.ReportedUsersRepository;
import com.pelveVex.Platform.repoES.ESChatUsersRepository;
import com.pelveVex.Platform.repoES.ESConversationRepository;
import com.pelveVex.Platform.repoES.ESEmployeesRepository;
import com.pelveVex.Platform.repoES.ESFilesRepository;
import com.pelveVex.Platform.repoES.ESFoldersRepository;
import com.pelveVex.Platform.repoES.ESFormsRepository;
import com.pelveVex.Platform.repoES.ESHelpDeskRepository;
import com.pelveVex.Platform.services.ESMigrationService;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.elasticsearch.ElasticsearchStatusException;
import org.elasticsearch.action.admin.indices.delete.DeleteIndexRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.reindex.BulkByScrollResponse;
import org.elasticsearch.index.reindex.DeleteByQueryRequest;
import org.elasticsearch.script.Script;
import org.elasticsearch.script.ScriptType;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * Spring service bean; every collaborator is field-injected, so the class needs a Spring context
 * to run and holds no state of its own besides those references.
 */
@Service
public class ESMigrationServiceImp implements ESMigrationService {

    /**
     * The relational repositories below are the read side of every migration; the ES repositories
     * further down are the write side.
     */
    @Autowired
    private ConversationsRepository conversationsRepository;
    @Autowired
    private GroupsRepository groupsRepository;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private GroupUsersRepository groupUsersRepository;
    @Autowired
    private ChatUsersRepository chatUsersRepository;
    @Autowired
    private ReportedUsersRepository reportedUsersRepository;
    @Autowired
    private UserTypesRepository userTypesRepository;
    @Autowired
    private HelpDeskRepository helpDeskRepository;
    @Autowired
    private HelpDeskCommentsRepository helpDeskCommentsRepository;
    @Autowired
    private ModelHasRolesRepository modelHasRolesRepository;
    @Autowired
    private BlockedUsersRepository blockedUsersRepository;
    @Autowired
    private DynamicFormsRepository dynamicFormsRepository;
    @Autowired
    public DynamicFormDataRepository dynamicFormDataRepository;
    @Autowired
    private MessageActionsRepository messageActionsRepository;
    /**
     * The Elasticsearch repositories are optional: when no bean of that type exists the field
     * stays null, and any method that writes through it needs the bean to be present.
     */
    @Autowired(required = false)
    private ESConversationRepository esConversationRepository;
    @Autowired(required = false)
    private ESFoldersRepository esFoldersRepository;
    @Autowired(required = false)
    private ESFilesRepository esFilesRepository;
    @Autowired(required = false)
    private ESFormsRepository esFormsRepository;
    @Autowired(required = false)
    private ESHelpDeskRepository esHelpDeskRepository;
    @Autowired(required = false)
    private ESEmployeesRepository esEmployeesRepository;
    @Autowired(required = false)
    private ESChatUsersRepository esChatUsersRepository;
    /**
     * Maps role links and group entities to their DTOs in createChatUserForES and
     * createConversationForES.
     */
    @Autowired
    private ModelMapper modelMapper;
    /**
     * Used directly for the calls the repositories don't cover: raw searches, partial and scripted
     * updates, index deletion and delete-by-query.
     */
    @Autowired
    private RestHighLevelClient client;
    /**
     * Supplies DecryptData, applied to a user's first name, last name and phone and to text
     * messages before indexing, so the search documents hold the readable values.
     */
    @Autowired
    private AwsKeyDecryptionManager awsKeyDecryptionManager;
    /**
     * Saves one folder document built from fixed literal values plus the tenant id from
     * TenantContext; no folder rows are read.
     */
    @Override
    public void migrateAllFolders() {
        FoldersDtoEs data = new FoldersDtoEs();
        data.setFolderId(3);
data.setFoldername("test");
data.setFoldernameComplete("test complete");
data.setFolderpath("test path");
data.setParentFolderId(2);
data.setFavourite(true);
data.setArchive(true);
data.setDeleted(true);
data.setUserId(3);
data.setType("test type");
data.setTotalCount(4);
data.setCreatedAt(new Date());
data.setBreadcrumbPath("test bcpath");
data.setTenantId(TenantContext.getTenantId());
        esFoldersRepository.save(data);

    }

    /**
     * Saves one file document with fixed literal values and fileId 1; unlike the folder method it
     * sets no tenant id, and both timestamps are the moment of the call.
     */
    @Override
    public void migrateAllFiles() {
        FilesDtoES data = new FilesDtoES();
        data.setFileId(1);
data.setFilenameToUser("test");
data.setFavourite(true);
data.setArchive(true);
data.setDeleted(true);
data.setType("test type");
data.setUpdatedAt(new Date());
data.setCreatedAt(new Date());
        esFilesRepository.save(data);
    }

    /**
     * Builds one employee document per Users row first, then adds a chat-only document for every
     * chat user that none of those documents claims through chatInstanceId, and writes the whole
     * list with one saveAll.
     */
    @Override
    public void migrateAllEmployees() {
        List<Users> userEntries = userRepository.findAll();
        List<ChatUsers> chatUsers = chatUsersRepository.findAll();
        List<EmployeesDtoES> users = new ArrayList<>();
        for(Users entry : userEntries){
            users.add(createEmployeeForES(entry));
            }
        // A chat user is left out when any built document already carries its id as
        // chatInstanceId. Example: users A (linked to chat user 7) and B (no chat account), chat
        // users 7 and 9; only 9 remains and becomes a chat-only document. The check scans the
        // whole list once per chat user, so the cost grows with users times chat users.
        List<ChatUsers> remainingUsers = chatUsers.stream()
                .filter(cu -> users.stream()
                        .noneMatch(u -> Objects.equals(cu.getId(), u.getChatInstanceId()))) // Match based on chatInstanceId
                .toList();

        // Loop through remaining users and add them to the users list
        for (ChatUsers chatUserEntry : remainingUsers) {
            users.add(createEmployeeForES(chatUserEntry));
        }
        esEmployeesRepository.saveAll(users);
    }

    /**
     * Keeps one employee document in step with the database for the given email. When isOnlyChat
     * is true the Users table is not consulted, so the chat-user record drives the document even
     * if a login user shares the email. The request must be exactly CREATE, UPDATE or DELETE; any
     * other value does nothing.
     */
    @Override
    public void migrateEmployee(String email, String request,Boolean isOnlyChat) {
        Optional<Users> user = Optional.empty();
        if(!isOnlyChat){
          user  = userRepository.findByUsername(email);
        }

        Optional<ChatUsers> chatUser = chatUsersRepository.findChatUsersByEmail(email);


        // CREATE prefers the Users record and falls back to the chat user, which must then exist,
        // since get on an empty Optional throws NoSuchElementException.
        if(request.equals("CREATE")){
            if(user.isPresent()){
              esEmployeesRepository.save(createEmployeeForES(user.get()));
            }
            else {
                esEmployeesRepository.save(createEmployeeForES(chatUser.get()));
            }
        }
        // UPDATE rebuilds and saves the document, then pushes the name into conversation
        // documents; when neither record exists nothing happens.
        if(request.equals("UPDATE")){
            if(user.isPresent()){

                EmployeesDtoES userES = createEmployeeForES(user.get());
                esEmployeesRepository.save(userES);

                // Propagation failures are only printed, so the saved employee document stays even
                // when the conversation updates stop partway.
                try {
                    updatedOtherIndexesForEmployee(userES);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            else if(chatUser.isPresent()){
                // Chat-only documents get no employee id from createEmployeeForES, so they cannot
                // be replaced by id; the earlier document is removed by chatInstanceId before the
                // new one is saved, keeping one per chat user.
                esEmployeesRepository.deleteByChatInstanceId(chatUser.get().getId());
                EmployeesDtoES userES = createEmployeeForES(chatUser.get());
                esEmployeesRepository.save(userES);
                try {
                    updatedOtherIndexesForEmployee(userES);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
        // DELETE only removes a chat-only document: when a Users record matches the email nothing
        // is deleted, and when neither record exists the call does nothing.
        if(request.equals("DELETE")){

            if(!user.isPresent()){
                if(chatUser.isPresent()){
                    esEmployeesRepository.deleteByChatInstanceId(chatUser.get().getId());
                }
            }

        }

    }

    /**
     * Copies the employee's name into conversation documents: sender.name where the user is the
     * sender, and the matching entry in group.users. Both searches ask for up to 10,000 hits
     * (Elasticsearch's largest page), not the default of 10. An IOException stops the loop, and
     * updates already sent stay applied.
     */
    public void updatedOtherIndexesForEmployee(EmployeesDtoES userES){
        String indexName = "conversations_index";

        // Build the bool query for searching conversations
        BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();
        // Exact match on sender.id, which createChatUserForES filled from the chat user's id, so
        // the employee's chatInstanceId is the value searched for.
        boolQuery.filter(QueryBuilders.termQuery("sender.id", userES.getChatInstanceId()));

        // Perform the search to retrieve all matching documents
        SearchRequest searchRequest = new SearchRequest(indexName);
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        searchSourceBuilder.query(boolQuery);
        searchSourceBuilder.size(10000);
        searchRequest.source(searchSourceBuilder);

        SearchResponse searchResponse = null;
        try {
            searchResponse = client.search(searchRequest, RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw new RuntimeException("Error searching for conversations", e);
        }

        // Iterate over all matching conversations and update the sender.name field
        for (SearchHit hit : searchResponse.getHits()) {
            String docId = hit.getId();

            // Get the current name from the document (to avoid redundant updates)
            Map<String, Object> sender = (Map<String, Object>) hit.getSourceAsMap().get("sender");
            // sender comes back as a nested map; a missing sender or name yields null, which
            // counts as different, so an update is sent whenever a new name is known.
            String currentUserName = sender != null && sender.get("name") != null
                    ? sender.get("name").toString()
                    : null;

            // Only update if the name is different
            if (userES.getName() != null && !userES.getName().equals(currentUserName)) {
                // Build the update request to change the name
                UpdateRequest updateRequest = new UpdateRequest(
                        "conversations_index",  // Index name
                        docId                   // Document ID
                ).doc(Collections.singletonMap("sender", Collections.singletonMap("name", userES.getName()))); // New name

                // Perform the update
                try {
                    // The partial document {sender: {name}} is merged into the stored sender
                    // object, so other sender fields such as id and blocked keep their values.
                    client.update(updateRequest, RequestOptions.DEFAULT);
                } catch (IOException e) {
                    throw new RuntimeException("Error updating conversation document: " + docId, e);
                }
            }
        }



        // Build the bool query to search for conversations where group.users contains the user ID
        BoolQueryBuilder boolQuery2 = QueryBuilders.boolQuery();
        // Second pass: conversations whose embedded group lists the user; a terms query on an
        // array field matches when any element equals the id.
        boolQuery2.filter(QueryBuilders.termsQuery("group.users.id", Collections.singletonList(userES.getChatInstanceId())));

        // Perform the search to retrieve all matching conversation documents
        SearchRequest searchRequest2 = new SearchRequest(indexName);
        SearchSourceBuilder searchSourceBuilder2 = new SearchSourceBuilder();
        searchSourceBuilder2.query(boolQuery2);
        searchSourceBuilder2.size(10000);
        searchRequest2.source(searchSourceBuilder2);

        SearchResponse searchResponse2 = null;
        try {
            searchResponse2 = client.search(searchRequest2, RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw new RuntimeException("Error searching for conversations", e);
        }

        // Iterate over all matching conversations and update the name of the user in the group.users array
        for (SearchHit hit : searchResponse2.getHits()) {
            // Every hit here is updated without first comparing names, unlike the sender pass. The
            // Painless script walks group.users and renames only the first entry whose id equals
            // params.id.
            String docId = hit.getId();

            // Prepare the script to update the user name within the group.users array
            String script = "for (user in ctx._source.group.users) {" +
                    "   if (user.id == params.id) {" +
                    "     user.name = params.newName;" +
                    "     break;" +
                    "   }" +
                    " }";

            // Prepare parameters for the update
            Map<String, Object> params = new HashMap<>();
            // The id and name go in as script parameters rather than being pasted into the source,
            // so one compiled script serves every document and quotes in a name cannot break the
            // script.
            params.put("id", userES.getChatInstanceId());  // User ID to find in group.users
            params.put("newName", userES.getName());       // New name to set

            // Update the document by finding the user with the matching id and updating their name
            UpdateRequest updateRequest = new UpdateRequest(
                    indexName,   // Conversations index
                    docId        // Document ID of the conversation
            ).script(new Script(ScriptType.INLINE, "painless", script, params));

            // Perform the update
            try {
                // One update request per document, so up to 10,000 hits means as many round trips.
                client.update(updateRequest, RequestOptions.DEFAULT);
            } catch (IOException e) {
                throw new RuntimeException("Error updating conversation document: " + docId, e);
            }
        }
    }

    /**
     * Turns either a Users row or a ChatUsers row into an employee search document; any other
     * type, null included, gives null. Users rows are enriched from the chat account with the same
     * email when one exists, and chat-only rows get the fixed role Chat User Only.
     */
    public EmployeesDtoES createEmployeeForES(Object obj) {
        if (obj instanceof Users) {
            Users entry = (Users) obj;
            // The chat user is found by the user name, which its email holds.
            Optional<ChatUsers> chatUser = chatUsersRepository.findChatUsersByEmail(entry.getUsername());
            EmployeesDtoES userDto = new EmployeesDtoES();  // Use a separate DTO specific for Users
            userDto.setIsAlsoChatUser(false);
            if (chatUser.isPresent()) {
               userDto.setIsAlsoChatUser(true);
            }
            // The chat fields come from a full chat-user document, which also runs the roles and
            // blocked-list queries; the status and isActive set here are overwritten further down
            // from the Users row.
            if(userDto.getIsAlsoChatUser()) {
                ChatUsersDtoES chatUserInstance = createChatUserForES(chatUser.get());
               userDto.setChatInstanceId(chatUserInstance.getId());
                userDto.setStatus(chatUserInstance.getIsActive()?"Active":"Inactive");
                userDto.setIsOnline(chatUserInstance.getIsOnline());
                userDto.setIsActive(chatUserInstance.getIsActive());
                userDto.setDeletedAt(chatUserInstance.getDeletedAt() != null
                        ? new Date(chatUserInstance.getDeletedAt().getTime() + TimeUnit.HOURS.toMillis(5))
                        : null);
                // blocked joins the ids this chat user blocked with the ids of those who blocked
                // them, as in createChatUserForES; filterQuery later drops any employee whose
                // blocked list holds the searcher, so blocking hides people in both directions.
                List<Long> blockedBy = blockedUsersRepository.findByBlockedById(chatUser.get().getId()).stream()
                        .map(bu->bu.getBlockedTo().getId())
                        .toList();
                List<Long> blockedTo = blockedUsersRepository.findByBlockedToId(chatUser.get().getId()).stream()
                        .map(bu->bu.getBlockedBy().getId())
                        .toList();
                userDto.setBlocked(Stream.concat(blockedBy.stream(), blockedTo.stream()) // Concatenate both streams
                        .collect(Collectors.toList())); // Collect the result into a list

            }
            // Users documents take the Users id; chat-only documents built in the other branch
            // never set one.
            userDto.setId(entry.getId());
            userDto.setEmail(entry.getUsername());
            // name is the decrypted first name, a space, then the decrypted last name; the
            // employee text search matches this joined value, and updatedOtherIndexesForEmployee
            // copies it into conversations.
            userDto.setName(awsKeyDecryptionManager.DecryptData(entry.getFirstName()) + " " +awsKeyDecryptionManager.DecryptData(entry.getLastName()));
            userDto.setPhone(awsKeyDecryptionManager.DecryptData(entry.getPhone()));
            userDto.setProfile((entry.getPhoto() != null) ? entry.getPhoto() :null);
            // Every stored timestamp in these builders is moved five hours later before indexing,
            // for example 10:00:00 becomes 15:00:00; a null timestamp stays null here.
            userDto.setCreatedAt(
                    entry.getCreatedAt() != null
                            ? new java.util.Date(entry.getCreatedAt().getTime() + TimeUnit.HOURS.toMillis(5))
                            : null
            );

            userDto.setUpdatedAt(
                    entry.getUpdatedAt() != null
                            ? new java.util.Date(entry.getUpdatedAt().getTime() + TimeUnit.HOURS.toMillis(5))
                            : null
            );
            userDto.setTenantId(entry.getTenantsId());
            userDto.setIsEnabled(entry.isEnabled());
            userDto.setStoreId(entry.getStoreId());
            // Status and isActive from the Users row win over the chat account's values set above;
            // isActive is true only when the status text equals Active, ignoring case.
            userDto.setStatus(entry.getStatus().toString());
            userDto.setIsActive(entry.getStatus().toString().equalsIgnoreCase("Active"));



            // role is the user-type name looked up by userTypeId, left unset when no type row
            // exists; the employee filters compare role.keyword with this name.
            Optional<UserTypes> userTypes = userTypesRepository.findById((long)entry.getUserTypeId());
            userTypes.ifPresent(type->{
                userDto.setRole(type.getUserType());
            });
            return userDto;

        } else if (obj instanceof ChatUsers) {
            // Handle ChatUsers case
            ChatUsers chatUserEntry = (ChatUsers) obj;
            // Chat-only branch: every field comes from the chat-user document, no employee id is
            // set, and the account is linked only through chatInstanceId.
            EmployeesDtoES userDto = new EmployeesDtoES();
            ChatUsersDtoES chatUserInstance = createChatUserForES(chatUserEntry);
            userDto.setIsAlsoChatUser(true);
            userDto.setChatInstanceId(chatUserInstance.getId());
            userDto.setStatus(chatUserInstance.getIsActive()?"Active":"Inactive");
            userDto.setIsOnline(chatUserInstance.getIsOnline());
            userDto.setIsActive(chatUserInstance.getIsActive());
            userDto.setDeletedAt(chatUserInstance.getDeletedAt() != null
                    ? new Date(chatUserInstance.getDeletedAt().getTime() + TimeUnit.HOURS.toMillis(5))
                    : null);
            List<Long> blockedBy = blockedUsersRepository.findByBlockedById(chatUserEntry.getId()).stream()
                    .map(bu->bu.getBlockedTo().getId())
                    .toList();
            List<Long> blockedTo = blockedUsersRepository.findByBlockedToId(chatUserEntry.getId()).stream()
                    .map(bu->bu.getBlockedBy().getId())
                    .toList();
            userDto.setBlocked(Stream.concat(blockedBy.stream(), blockedTo.stream()) // Concatenate both streams
                    .collect(Collectors.toList())); // Collect the result into a list
            // The fixed role text lets the role filter in filterQuery single out chat-only
            // accounts.
            userDto.setRole("Chat User Only");
            userDto.setEmail(chatUserInstance.getEmail());
            userDto.setName(chatUserInstance.getName());
            userDto.setProfile((chatUserInstance.getProfile() != null) ? chatUserInstance.getProfile() : null);
            userDto.setCreatedAt(chatUserInstance.getCreatedAt() != null ? new java.util.Date(chatUserInstance.getCreatedAt().getTime() + TimeUnit.HOURS.toMillis(5)) : null);
            userDto.setUpdatedAt(chatUserInstance.getUpdatedAt() != null ? new java.util.Date(chatUserInstance.getUpdatedAt().getTime() + TimeUnit.HOURS.toMillis(5)) : null);
            userDto.setTenantId(chatUserInstance.getTenantId());


            return userDto;
        }

        return null; // Return null if the object is of an unknown type
    }

    /**
     * Builds the chat-user document that createEmployeeForES copies fields from and
     * createConversationForES embeds as the sender. Besides copying fields it runs one roles query
     * and two blocked-user queries per call, so bulk migrations issue these for every user and
     * every message.
     */
    public ChatUsersDtoES createChatUserForES(ChatUsers entry) {
        // Initialize the DTO to be returned
        ChatUsersDtoES userDto = new ChatUsersDtoES();

        // Set basic fields
        userDto.setId(entry.getId());
        // status text mirrors isActive: true gives Active, false gives Inactive.
        userDto.setStatus(entry.getIsActive()?"Active":"Inactive");
        userDto.setEmail(entry.getEmail());
        userDto.setName(entry.getName());
        userDto.setPhone(entry.getPhone());
        userDto.setProfile((entry.getPhotoUrl() != null) ? entry.getPhotoUrl() : null);
        userDto.setIsOnline(entry.getIsOnline());
        userDto.setIsActive(entry.getIsActive());

        userDto.setCreatedAt(entry.getCreatedAt() != null
                ? new java.util.Date(entry.getCreatedAt().getTime() + TimeUnit.HOURS.toMillis(5))
                : null);
        userDto.setUpdatedAt(entry.getUpdatedAt() != null
                ? new java.util.Date(entry.getUpdatedAt().getTime() + TimeUnit.HOURS.toMillis(5))
                : null);
                userDto.setDeletedAt(entry.getDeletedAt() != null
                ? new java.util.Date(entry.getDeletedAt().getTime() + TimeUnit.HOURS.toMillis(5))
                : null);
        userDto.setTenantId(entry.getTenantId());

        // Each role link becomes a RolesDto with the link itself attached as pivot; a null list
        // leaves roles unset, while an empty list gives an empty roles list.
        List<ModelHasRoles> modelHasRoles = modelHasRolesRepository.findByModelId(entry.getId());

        if (modelHasRoles != null) {
            List<RolesDto> rolesList = modelHasRoles.stream()
                    .map(mhr -> {
                        // Convert ModelHasRoles to ModelHasRolesDto
                        ModelHasRolesDto mhrDto = modelMapper.map(mhr, ModelHasRolesDto.class);

                        // Convert the associated RoleId (Roles entity) to RolesDto
                        RolesDto rolesDto = modelMapper.map(mhr.getRoleId(), RolesDto.class);

                        // Set the pivot (ModelHasRolesDto) inside RolesDto
                        if (rolesDto != null) {
                            rolesDto.setPivot(mhrDto);  // Set the current ModelHasRolesDto as the pivot
                        }

                        return rolesDto;  // Return the RolesDto with the pivot
                    })
                    .collect(Collectors.toList());

            userDto.setRoles(rolesList);  // Set the list of RolesDto to userDto
        }

        // Fetch blocked users
        List<Long> blockedBy = blockedUsersRepository.findByBlockedById(entry.getId()).stream()
                .map(bu -> bu.getBlockedTo().getId()) // Map to blocked user ID
                .toList();

        // Example: user 5 blocked user 8 and user 3 blocked user 5; blocked becomes [8, 3], the
        // first list before the second. The messages filter reads this as sender.blocked, hiding
        // that sender's messages from both 8 and 3.
        List<Long> blockedTo = blockedUsersRepository.findByBlockedToId(entry.getId()).stream()
                .map(bu -> bu.getBlockedBy().getId()) // Map to blocking user ID
                .toList();

        // Combine both blocked by and blocked to lists and set in the DTO
        userDto.setBlocked(Stream.concat(blockedBy.stream(), blockedTo.stream())
                .collect(Collectors.toList())); // Collect the result into a list

        return userDto;
    }

    /**
     * Rebuilds the forms index content from every dynamic form, each with all its submissions
     * embedded, and writes them in one saveAll.
     */
    @Override
    public void migrateAllForms() {
       List<DynamicForms> entries = dynamicFormsRepository.findAll();
        List<FormsDtoES> forms = new ArrayList<>();
        for(DynamicForms entry : entries){
            forms.add(createFormForES(entry));
        }
        esFormsRepository.saveAll(forms);
    }

    /**
     * CREATE and UPDATE do the same work: reload the form and save a fresh document, skipping ids
     * that no longer exist. DELETE removes by id without checking the database. Any other request
     * value does nothing.
     */
    @Override
    public void migrateForm(Integer id,String request) {
        if(request.equals("CREATE")){
            Optional<DynamicForms> form = dynamicFormsRepository.findById(id);
            if(form.isPresent()){
                esFormsRepository.save(createFormForES(form.get()));
            }
        }
        if(request.equals("UPDATE")){
            Optional<DynamicForms> form = dynamicFormsRepository.findById(id);
            if(form.isPresent()){
                esFormsRepository.save(createFormForES(form.get()));
            }
        }
        if(request.equals("DELETE")){
            esFormsRepository.deleteById(id);
        }
    }

    /**
     * Turns a form and all its submissions into one forms document. Inline base64 images are
     * removed from the template and left out of submitted values, keeping image bytes out of the
     * indexed text.
     */
    public FormsDtoES createFormForES(DynamicForms entry) {
        FormsDtoES formsDto = new FormsDtoES();
        formsDto.setId(entry.getId());
        formsDto.setName(entry.getName());
        String formTemplate = entry.getFormTemplate();
        // Matches a whole image data URI; for example src="data:image/png;base64,AAAA" becomes
        // src="" once the match is replaced by nothing.
        String base64Pattern = "data:image\\/[^;]+;base64,[A-Za-z0-9+/=]+";
        String modifiedFormTemplate = formTemplate.replaceAll(base64Pattern, "");
        formsDto.setFormTemplate(modifiedFormTemplate);
        // There is no null check here: the form's createdAt and updatedAt, and each submission's
        // createdAt below, must be set, or the call throws.
        formsDto.setCreatedAt(new java.util.Date(entry.getCreatedAt().getTime() + TimeUnit.HOURS.toMillis(5)));
        formsDto.setUpdatedAt(new java.util.Date(entry.getUpdatedAt().getTime() + TimeUnit.HOURS.toMillis(5)));
        formsDto.setTenantId(entry.getTenantId());
        // Submissions are fetched highest id first, so data lists them in descending id order.
        Sort sort = Sort.by(Sort.Direction.DESC, "id");
        List<DynamicFormData> dataEntries = dynamicFormDataRepository.findByFormId(entry.getId(),sort);
        for (DynamicFormData dataEntry : dataEntries) {
            FormsDataDtoES formsDataDto = new FormsDataDtoES();
            formsDataDto.setId(dataEntry.getId());
            formsDataDto.setFormId(dataEntry.getFormId());
            // Each submission's formData is a JSON object; only its values are kept, flattened to
            // strings, and the keys are dropped.
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // Deserialize formData JSON string into a Map
                Map<String, Object> map = objectMapper.readValue(dataEntry.getFormData(), Map.class);

                // Iterate over map values and add them to formsDataDto's formData list
                map.values().forEach(x -> {
                    // Integers become their decimal text; strings starting with data:image/ are
                    // skipped; other non-null values such as decimals, booleans, lists or nested
                    // objects are added through toString; null values are dropped. Example:
                    // {"a":5,"b":"Ann","c":null} gives ["5", "Ann"].
                    if (x instanceof Integer) {
                        formsDataDto.getFormData().add(String.valueOf(x)); // Add integers as string

                    } else if (x instanceof String) {
                        String xString = (String) x;

                        // Check if it's a base64 string or an image data URI
                        if (xString.startsWith("data:image/")) {
                            // Skip image base64 data
                            System.out.println("Skipping large base64 or image data.");
                        } else {
                            // Add normal string
                            formsDataDto.getFormData().add(xString);
                        }
                    } else if (x != null) {
                        // For other data types (JSON objects), check if they are large blobs
                        if (x.toString().startsWith("data:image/")) {
                            System.out.println("Skipping large base64 or image data.");
                        } else {
                            formsDataDto.getFormData().add(x.toString());  // Add JSON or other data as string
                        }
                    }
                });

            } catch (JsonProcessingException e) {
                // Malformed JSON in any one submission aborts the whole form document with an
                // unchecked exception, and a bulk migration then stops before its saveAll.
                throw new RuntimeException(e);
            }

            formsDataDto.setCreatedAt(new java.util.Date(dataEntry.getCreatedAt().getTime() + TimeUnit.HOURS.toMillis(5)));
            formsDataDto.setTenantId(dataEntry.getTenantId());
            formsDataDto.setSubmittedBy(dataEntry.getSubmittedByName());
            formsDto.getData().add(formsDataDto);
        }

        return formsDto;
    }



    /**
     * Indexes every conversation row; each one runs the sender, group, message-action and
     * decryption work of createConversationForES before the single saveAll.
     */
    @Override
    public void migrateAllConversations() {
        List<Conversations> entries = conversationsRepository.findAll();
        List<ConversationsDtoES> dtos = new ArrayList<>();
        for(Conversations entry : entries){
            dtos.add(createConversationForES(entry));
        }
        esConversationRepository.saveAll(dtos);

     }

    /**
     * Same action pattern as migrateForm: CREATE and UPDATE reload and save, DELETE removes by id,
     * other values do nothing.
     */
    @Override
    public void migrateConversation(Long id, String request) {
        if(request.equals("CREATE")){
            Optional<Conversations> conversation = conversationsRepository.findById(id);
            if(conversation.isPresent()){
                    esConversationRepository.save(createConversationForES(conversation.get()));

            }
        }
        if(request.equals("UPDATE")){
            Optional<Conversations> conversation = conversationsRepository.findById(id);
            if(conversation.isPresent()){
                esConversationRepository.save(createConversationForES(conversation.get()));

            }
        }
        if(request.equals("DELETE")){
            esConversationRepository.deleteById(id);
        }


    }
    /**
     * Builds a message document: copied fields, the sender as a full chat-user document, group
     * details for group messages, who deleted it, and for text messages the decrypted text with
     * mentioned ids. filterQuery's message filters depend on groupUserIds, deletedBy,
     * isHardDelete, mentioned and sender.blocked produced here.
     */
    public ConversationsDtoES createConversationForES(Conversations entry) {
        ConversationsDtoES dto = new ConversationsDtoES();
        dto.setId(entry.getId());
        dto.setToId(entry.getToId());
        dto.setToType(entry.getToType());
        dto.setStatus(entry.getStatus());
        dto.setMessageType(entry.getMessageType());
        dto.setFileName(entry.getFileName());
        dto.setReplyToConversation(entry.getReplyToConversation());
        dto.setUrlDetails(entry.getUrlDetails());
        ChatUsers user = entry.getFromUser();
        if(user!=null){
            dto.setSender(createChatUserForES(user));
        }
        // Group messages are recognised by the exact toType text App\Models\Group; toId is then
        // the group id, and groupUserIds lists each member's chat id so the messages filter can
        // limit group messages to members.
        if(entry.getToType().equals("App\\Models\\Group")){
            dto.setGroup(modelMapper.map(groupsRepository.findById(entry.getToId()), GroupsDto.class));
            List<GroupUsers> groupUsers = groupUsersRepository.findByGroupIdId(entry.getToId());
            dto.setGroupUserIds(groupUsers.stream().map(gu->gu.getUserId().getId()).toList());
        }
        // Every message action for this conversation counts: deletedBy collects each action's
        // deletedBy id, and isHardDelete is true when any action carries the hard-delete flag.
        // Example: actions by users 4 and 6, only 6's hard, give deletedBy [4, 6] and isHardDelete
        // true.
        List<MessageActions> messageActions = messageActionsRepository.findByConversationIdIn(List.of(entry.getId().intValue()));
        dto.setDeletedBy(messageActions.stream().map(ma->(long)ma.getDeletedBy()).collect(Collectors.toList()));
        dto.setIsHardDelete(messageActions.stream()
                .anyMatch(MessageActions::getHardDelete));

        if (entry.getCreatedAt() != null) {
            dto.setCreatedAt(new java.util.Date(entry.getCreatedAt().getTime() + TimeUnit.HOURS.toMillis(5)));
        }
        if (entry.getUpdatedAt() != null) {
            dto.setUpdatedAt(new java.util.Date(entry.getUpdatedAt().getTime() + TimeUnit.HOURS.toMillis(5)));
        }

        // Only message type 0 is decrypted and scanned for mentions; other types keep no message
        // text in the document.
        if(entry.getMessageType()==0){
            dto.setMessage(awsKeyDecryptionManager.DecryptData(entry.getMessage()));

            // Mentions look like @[display name](id), and group 1 captures the digits. Example:
            // "hi @[Ann Lee](12) and @[Bo](7)" gives mentioned [12, 7].
            String regex = "@\\[[^\\]]+\\]\\((\\d+)\\)";

            // Compile the regex pattern
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(dto.getMessage());

            // Find the numbers and add them to a list
            List<Long> ids = new ArrayList<>();
            while (matcher.find()) {
                String numberString = matcher.group(1);
                ids.add(Long.parseLong(numberString));
            }
            dto.setMentioned(ids);


        }

        return dto;
    }

    /**
     * Indexes every ticket row returned by findByTenantId, each with all its comments.
     */
    @Override
    public void migrateAllTickets() {
        List<HelpDeskCustDataDto> data = helpDeskRepository.findByTenantId();
        List<TicketsDtoES> newEntries = new ArrayList<>();
        for(HelpDeskCustDataDto dto : data){
            newEntries.add(createTicketForES(dto));
        }
        esHelpDeskRepository.saveAll(newEntries);
    }
    /**
     * CREATE and UPDATE first check the ticket exists, then scan the full findByTenantId list for
     * the same id and index that row; a ticket absent from that list is not indexed. DELETE
     * removes by id without a database check.
     */
    @Override
    public void migrateTicket(Integer id, String request) {
        if(request.equals("CREATE")){
            Optional<HelpDesk> ticket = helpDeskRepository.findById(id);
            if(ticket.isPresent()){
            HelpDeskCustDataDto entry = helpDeskRepository.findByTenantId().stream()
                    .filter(o->Objects.equals(o.getId(), ticket.get().getId()))
                    .findFirst().orElse(null);
                if(entry!=null){
                    esHelpDeskRepository.save(createTicketForES(entry));
                }
            }
        }
        if(request.equals("UPDATE")){
            Optional<HelpDesk> ticket = helpDeskRepository.findById(id);
            if(ticket.isPresent()){
                HelpDeskCustDataDto entry = helpDeskRepository.findByTenantId().stream()
                        .filter(o->Objects.equals(o.getId(), ticket.get().getId()))
                        .findFirst().orElse(null);
                if(entry!=null){
                    esHelpDeskRepository.save(createTicketForES(entry));
                }
            }

        }
        if(request.equals("DELETE")){
            esHelpDeskRepository.deleteById(id);
        }
    }

    /**
     * Copies a ticket row into a ticket document, shifting its three timestamps by five hours when
     * present, and embeds all its comments highest id first with their HTML reduced to text.
     */
    public TicketsDtoES createTicketForES(HelpDeskCustDataDto dto){
        TicketsDtoES entry = new TicketsDtoES();
        entry.setId(dto.getId());
        entry.setTicketNumber(dto.getTicketNumber());
        entry.setTicketTitle(dto.getTicketTitle());
        entry.setTicketDescription(dto.getTicketDescription());
        entry.setSourceId(dto.getSourceId());
        entry.setSource(dto.getSource());
        entry.setStatusId(dto.getStatusId());
        entry.setStatus(dto.getStatus());
        entry.setPriority(dto.getPriority());
        entry.setPriorityId(dto.getPriorityId());
        entry.setCreatedBy(dto.getCreatedBy());
        entry.setCreatedById(dto.getCreatedById());
        entry.setTicketAssignee(dto.getTicketAssignee());
        entry.setTenantId(dto.getTenantId());
        if(dto.getResolutionDate()!=null){
            entry.setResolutionDate(new java.util.Date(dto.getResolutionDate().getTime() + TimeUnit.HOURS.toMillis(5)));
        }
        if(dto.getCreatedAt()!=null){
            entry.setCreatedAt(new java.util.Date(dto.getCreatedAt().getTime() + TimeUnit.HOURS.toMillis(5)));
        }
        if(dto.getUpdatedAt()!=null){
            entry.setUpdatedAt(new java.util.Date(dto.getUpdatedAt().getTime() + TimeUnit.HOURS.toMillis(5)));
        }

        Sort sort = Sort.by(Sort.Direction.DESC, "id");
        List<HelpDeskComments> comments = helpDeskCommentsRepository.findByTicketId(dto.getId(),sort);
        List<TicketsCommentsDtoES> commentsES = new ArrayList<>();
        for(HelpDeskComments comment : comments){
            TicketsCommentsDtoES commentES = new TicketsCommentsDtoES();
            commentES.setId(comment.getId());
            commentES.setTicketId(comment.getTicketId());
            commentES.setTicketNumber(comment.getTicketNumber());
            commentES.setUserId(comment.getUserId());
           // Comment timestamps are shifted without a null check, so each comment needs both
           // createdAt and updatedAt set.
           commentES.setCreatedAt(new java.util.Date(comment.getCreatedAt().getTime() + TimeUnit.HOURS.toMillis(5)));
            commentES.setUpdatedAt(new java.util.Date(comment.getUpdatedAt().getTime() + TimeUnit.HOURS.toMillis(5)));

           // Only comments containing <p> are cleaned and kept as text: img tags are removed, then
           // every <p> and </p> marker is deleted and the ends trimmed. Example: <p>Hi <img
           // src=x></p><p>ok</p> becomes Hi ok. Other HTML tags stay in the text.
           if (comment.getTicketComment() != null && comment.getTicketComment().contains("<p>")) {
                String strippedComment = comment.getTicketComment().replaceAll("<img[^>]*>", "");

                // Extract text inside <p> tags
                String textInsideP = strippedComment.replace("<p>", "").replace("</p>", "").trim();

                // Set the cleaned comment (text inside <p> tags)
                commentES.setTicketComment(textInsideP);
            } else {
                // A comment without <p> is still added, but with no ticketComment text, so it
                // cannot match comment searches.
                System.out.println("Skipping comment without valid <p> tag or valid text.");
            }

            commentsES.add(commentES);
        }

        entry.setComments(commentsES);
        return entry;
    }



/**
 * Reads conversation documents straight from the index through the repository's findAll.
 */
@Override
public Iterable<ConversationsDtoES> getAllConversationsFromES() {
    return esConversationRepository.findAll();
}

    /**
     * Runs the global search. A non-empty module other than all searches that one module; a null
     * filter or module all searches employees, files, tickets, messages and forms, in that order.
     * A filter with a null or empty module, or an unknown name, returns an empty list. page is
     * zero-based and size is the hits per module.
     */
    @Override
    public List<Map<String, Object>> search(String query, int page, int size,SearchFilterDto filter)  {
        List<Map<String, Object>> result = new ArrayList<>();
        // Lowercased once here; createSearchRequest depends on this, since its ticket-number check
        // looks for the lowercase prefix tn-.
        query = query.toLowerCase();
        String filesIndex = "files_index";
        String foldersIndex = "folders_index";
        // Files and folders are searched in one request over both indexes, so their field lists
        // are merged; a field missing from one index simply finds nothing there.
        String[] filesFields = {"filenameToUser", "type", "attachment.content", "user.name","sharedWithUserEmails"};
        String[] foldersFields = {"foldername", "type", "user.name"};
        List<String> allFields = new ArrayList<>();
        allFields.addAll(List.of(filesFields));
        allFields.addAll(List.of(foldersFields));

       if(filter!=null&&filter.getModule()!=null&&!filter.getModule().isEmpty()) {
            switch (filter.getModule()) {
                case "employees" -> result.add(createSearchRequest("employees_index", List.of("name", "role", "email"), query, page, size,filter));
                case "files" -> result.add(createSearchRequest(filesIndex + "," + foldersIndex, allFields, query, page, size,filter));
                case "tickets" -> result.add(createSearchRequest("tickets_index", List.of(
                        "ticketNumber", "ticketTitle", "ticketDescription", "ticketAssignee", "comments.ticketComment"
                ), query, page, size,filter));
                case "messages" -> result.add(createSearchRequest("conversations_index", List.of("message", "sender.name", "group.name"), query, page, size,filter));
                case "forms" -> result.add(createSearchRequest("forms_index", List.of("name", "data.formData"), query, page, size,filter));
                default -> {
                }
            }
        }
       if (filter==null||filter.getModule()!=null&&filter.getModule().equals("all")) {
           result.add(createSearchRequest("employees_index", List.of("name", "role", "email"), query, page, size,filter));
           result.add(createSearchRequest(filesIndex + "," + foldersIndex, allFields, query, page, size,filter));
           result.add(createSearchRequest("tickets_index", List.of(
                   "ticketNumber", "ticketTitle", "ticketDescription", "ticketAssignee", "comments.ticketComment"
           ), query, page, size,filter));
           result.add(createSearchRequest("conversations_index", List.of("message", "sender.name", "group.name"), query, page, size,filter));
           result.add(createSearchRequest("forms_index", List.of("name", "data.formData"), query, page, size,filter));
        }

        return result;
    }

    /**
     * Builds and runs one module search and returns a map with module, the display name, and data,
     * the source of each hit on the requested page. The text part is a bool query of should
     * clauses, one group per field; filterQuery then adds the module's filters to the same builder
     * before the search is sent.
     */
    public Map<String, Object> createSearchRequest(String index, List<String> fields, String query, int page, int size,SearchFilterDto filter){
        Map<String, Object> moduleMap = new HashMap<>();
        SearchRequest searchRequest = null;

        // The combined files and folders target arrives as "files_index,folders_index"; it is
        // split into two index names, and index is narrowed to files_index so the module switch
        // below applies the Files label and filters.
        if (index.startsWith("files_index")) {
            String[] parts = index.split(",", 2); // Splits into maximum two parts
            index = parts[0];
            searchRequest = new SearchRequest(parts[0], parts[1]);
        } else {
            searchRequest = new SearchRequest(index);
        }

        SearchSourceBuilder sourceBuilder = new SearchSourceBuilder();
        BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();

        // query is reassigned inside this loop (prefix cut, punctuation removed), so later fields
        // see the changed text, and filterQuery receives the last value.
        for (String field : fields) {
            boolean ticketNumberFieldHandle =false;
            if(field.equals("ticketNumber")){
                // A query containing tn- loses its first three characters and is matched as a
                // ticket-number prefix. Example: tn-123 gives a ticketNumber wildcard 123*; the
                // general branch below then adds *123* and a phrase match on 123, and the loop
                // stops, so other ticket fields are not searched. Without tn-, ticketNumber gets a
                // *query* wildcard and the loop carries on.
                if(query.contains("TN-".toLowerCase())){
                    query = query.substring(3);
                    ticketNumberFieldHandle = true;
                    boolQuery.should(QueryBuilders.wildcardQuery(field, query + "*"));
                }else{
                    boolQuery.should(QueryBuilders.wildcardQuery(field, "*" + query + "*"));
                }
            }
            // Several words: punctuation is stripped, all words but the last must match as a
            // phrase and the last word as a prefix, both on the same field. Example: john sm gives
            // the phrase john plus the wildcard sm*.
            if (!field.equals("ticketNumber")&&query.contains(" ")&&query.split(" ").length>1) {
                query = query.replaceAll("[^a-zA-Z0-9\\s]", "").trim();
                String[] words = query.split(" ");
                StringBuilder phraseQueryPart = new StringBuilder();

                for (int i = 0; i < words.length - 1; i++) {
                    phraseQueryPart.append(words[i]).append(" ");
                }
                String phrasePart = phraseQueryPart.toString().trim();
                String wildcardPart = words[words.length - 1];

                QueryBuilder lastWordQuery = QueryBuilders.boolQuery()
                        .must(QueryBuilders.matchPhraseQuery(field, phrasePart))
                        .must(QueryBuilders.wildcardQuery(field, wildcardPart + "*"));

                boolQuery.should(lastWordQuery);
           } else {
                // A single word, or any ticketNumber pass, gets a substring wildcard and a phrase
                // match; either one satisfies the should group.
                boolQuery.should(QueryBuilders.wildcardQuery(field, "*" + query + "*"));
                boolQuery.should(QueryBuilders.matchPhraseQuery(field, query));

            }
            if(ticketNumberFieldHandle){
                break;
            }
        }
        // At least one text clause must match. filterQuery adds must and filter clauses
        // afterwards, and once those exist Elasticsearch would otherwise treat the should clauses
        // as optional and return every document that passes the filters.
        boolQuery.minimumShouldMatch(1);
        sourceBuilder.query(boolQuery);
        // Only the five index names listed get a module label and filters; any other index would
        // be searched with the text clauses alone.
        switch (index) {
            case "employees_index" -> {
                moduleMap.put("module", "Employees");
                filterQuery(boolQuery,filter,"employees",query);
            }
            case "conversations_index" -> {
                moduleMap.put("module", "Messages");
                filterQuery(boolQuery,filter,"messages",query);
            }
            case "tickets_index" -> {
                moduleMap.put("module", "Tickets");
                filterQuery(boolQuery,filter,"tickets",query);
            }
            case "forms_index" -> {
                moduleMap.put("module", "Forms");
                filterQuery(boolQuery,filter,"forms",query);
            }
            case "files_index" -> {
                moduleMap.put("module", "Files");
                filterQuery(boolQuery,filter,"files",query);
            }
        }

        sourceBuilder.query(boolQuery);
        // from is an offset in hits: page 2 with size 10 skips 20 hits and returns hits 21 to 30.
        // from plus size may not exceed the index's result window, 10,000 by default.
        sourceBuilder.from(page * size);
        sourceBuilder.size(size);
        searchRequest.source(sourceBuilder);

        try {
            SearchResponse response = client.search(searchRequest, RequestOptions.DEFAULT);
            List<Map<String, Object>> searchData = new ArrayList<>();


            for (SearchHit hit : response.getHits().getHits()) {
                searchData.add(hit.getSourceAsMap());
            }
            moduleMap.put("data", searchData);
            return moduleMap;
        } catch (ElasticsearchStatusException e) {
            // An error status from Elasticsearch, such as a missing index, is reported as
            // ResourceNotFoundException naming the index; a transport failure becomes an unchecked
            // exception.
            throw new ResourceNotFoundException("ELASTIC SEARCH:", index,"");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
     }

    // Adds the module-specific filters (date ranges, role, status, etc.) and the tenant/user restrictions to the query
    public BoolQueryBuilder filterQuery(BoolQueryBuilder boolQuery,SearchFilterDto filter,String filterFor,String query){
        // Both values come from TenantContext: the chat user id scopes employees and messages, and
        // the tenant id scopes employees, tickets, forms and files. Each module compares them
        // against the field types its index uses, which is why forms turn the tenant id into text
        // for tenantId.keyword.
        Long currentUserId = TenantContext.getChatUserId();
        Integer currentTenantId = TenantContext.getTenantId();
        if(filterFor.equals("employees")){
            if(filter!=null&&filter.getDateRange()!=null) {
                SearchFilterDto.DateRange dateRange = filter.getDateRange();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'");
                LocalDate dateFrom = dateRange.getFromDate();
                LocalDate dateTo = dateRange.getToDate();
                LocalDateTime fromDateTime = dateFrom.atStartOfDay();
                // Dates are UTC days, and both end days are included: a range from D1 to D2 covers
                // D1 00:00:00.000 up to D2 23:59:59.999. getFromDate and getToDate must both be
                // non-null.
                LocalDateTime toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                if (dateFrom.equals(dateTo)) {
                    toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                }
                Instant dateFromInstant = fromDateTime.atZone(ZoneId.of("UTC")).toInstant();
                Instant dateToInstant = toDateTime.atZone(ZoneId.of("UTC")).toInstant();

                String formattedDateFrom = dateFromInstant.atZone(ZoneId.of("UTC")).format(formatter);
                String formattedDateTo = dateToInstant.atZone(ZoneId.of("UTC")).format(formatter);

                boolQuery.filter(QueryBuilders.rangeQuery("createdAt")
                        .gte(formattedDateFrom)
                        .lte(formattedDateTo));
            }
            if(filter!=null&&filter.getRole()!=null){
                boolQuery.filter(QueryBuilders.termQuery("role.keyword",filter.getRole()));
            }
            if(filter!=null&&filter.getStatus()!=null){
                boolQuery.filter(QueryBuilders.termQuery("status.keyword",filter.getStatus()));
            }
            // Employees are limited to the caller's tenant, never show the Developer role, and
            // hide anyone whose blocked list contains the caller.
            boolQuery.must(QueryBuilders.termQuery("tenantId", currentTenantId));
            boolQuery.mustNot(QueryBuilders.termQuery("role.keyword", "Developer"));
            boolQuery.mustNot(QueryBuilders.termsQuery("blocked", Collections.singletonList(currentUserId)));
        }
        if(filterFor.equals("messages")){
            // Same inclusive UTC-day range as the employee filter, applied to the message index's
            // created_at field; both end dates must be non-null.
            if(filter!=null&&filter.getDateRange()!=null) {
                SearchFilterDto.DateRange dateRange = filter.getDateRange();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'");
                LocalDate dateFrom = dateRange.getFromDate();
                LocalDate dateTo = dateRange.getToDate();
                LocalDateTime fromDateTime = dateFrom.atStartOfDay();
                LocalDateTime toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                if (dateFrom.equals(dateTo)) {
                    toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                }
                Instant dateFromInstant = fromDateTime.atZone(ZoneId.of("UTC")).toInstant();
                Instant dateToInstant = toDateTime.atZone(ZoneId.of("UTC")).toInstant();

                String formattedDateFrom = dateFromInstant.atZone(ZoneId.of("UTC")).format(formatter);
                String formattedDateTo = dateToInstant.atZone(ZoneId.of("UTC")).format(formatter);

                boolQuery.filter(QueryBuilders.rangeQuery("created_at" )
                        .gte(formattedDateFrom)
                        .lte(formattedDateTo));
            }
            // Attachment filter: file_name must exist and must not match an empty string, so
            // messages with a blank file name are left out too.
            if(filter!=null&&filter.getHasAttachment()!=null&&filter.getHasAttachment()){
                boolQuery.filter(QueryBuilders.existsQuery("file_name"))
                        .filter(QueryBuilders.boolQuery().mustNot(QueryBuilders.matchQuery("file_name", "")));
            }
            // Only messages addressed to a group or a conversation qualify; one of the two exact
            // to_type values must match.
            BoolQueryBuilder typeMatchQuery = QueryBuilders.boolQuery()
                    .should(QueryBuilders.termQuery("to_type.keyword", "App\\Models\\Group"))
                    .should(QueryBuilders.termQuery("to_type.keyword", "App\\Models\\Conversation"));

            boolQuery.must(typeMatchQuery);

            // Add the deletedBy match query (must_not)
            boolQuery.mustNot(QueryBuilders.termsQuery("deleted_by", Collections.singletonList(currentUserId)));
            // A message hard-deleted by anyone is hidden from everyone, while deleted_by hides a
            // soft-deleted message only from the users who deleted it.
            boolQuery.filter(QueryBuilders.termQuery("isHardDelete", false));

            // to_id is compared as a string on its keyword field and sender.id as a number. The
            // current user must be the recipient, the sender or, for a group message (whose to_id
            // is the group id), one of groupUserIds.
            BoolQueryBuilder userMatchQuery = QueryBuilders.boolQuery()
                    .should(QueryBuilders.termQuery("to_id.keyword", String.valueOf(currentUserId)))
                    .should(QueryBuilders.termQuery("sender.id", currentUserId))
                    .should(QueryBuilders.termsQuery("groupUserIds", Collections.singletonList(currentUserId)));
            boolQuery.must(userMatchQuery);

            // blocked users
           boolQuery.mustNot(QueryBuilders.termsQuery("sender.blocked",Collections.singletonList(currentUserId)));



            // Combined with the user match above: a document that has groupUserIds is shown only
            // to members, whatever its to_id or sender; a document without it relies on the caller
            // being recipient or sender. Example: caller 5 sees a direct message with to_id 5 and
            // sender 9, but not a group message whose groupUserIds is [9], even if 5 sent it.
            BoolQueryBuilder groupQuery = QueryBuilders.boolQuery()
                    .should(QueryBuilders.termsQuery("groupUserIds", Collections.singletonList(currentUserId)))
                    .should(QueryBuilders.boolQuery().mustNot(QueryBuilders.existsQuery("groupUserIds")));

            // Add the group query to the main boolQuery
            boolQuery.must(groupQuery);
            // The mentioned filter keeps only messages whose mentioned list, taken from
            // @[name](id) markers, contains the caller.
            if(filter!=null&&filter.getMentioned()!=null&&filter.getMentioned()){
                boolQuery.must(QueryBuilders.termsQuery("mentioned",Collections.singletonList(currentUserId)));
            }
        }
        // Tickets: optional created-date range, exact priority, status and assignee matches, a
        // resolution-date range, and always the caller's tenant.
        if(filterFor.equals("tickets")){
            if(filter!=null&&filter.getDateRange()!=null) {
                SearchFilterDto.DateRange dateRange = filter.getDateRange();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'");
                LocalDate dateFrom = dateRange.getFromDate();
                LocalDate dateTo = dateRange.getToDate();
                LocalDateTime fromDateTime = dateFrom.atStartOfDay();
                LocalDateTime toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                if (dateFrom.equals(dateTo)) {
                    toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                }
                Instant dateFromInstant = fromDateTime.atZone(ZoneId.of("UTC")).toInstant();
                Instant dateToInstant = toDateTime.atZone(ZoneId.of("UTC")).toInstant();

                String formattedDateFrom = dateFromInstant.atZone(ZoneId.of("UTC")).format(formatter);
                String formattedDateTo = dateToInstant.atZone(ZoneId.of("UTC")).format(formatter);
                boolQuery.filter(QueryBuilders.rangeQuery("createdAt")
                        .gte(formattedDateFrom)
                        .lte(formattedDateTo));
            }
            if(filter!=null&&filter.getPriority()!=null){
                boolQuery.filter(QueryBuilders.termQuery("priority.keyword",filter.getPriority()));
            }
            if(filter!=null&&filter.getStatus()!=null){
                boolQuery.filter(QueryBuilders.termQuery("status.keyword",filter.getStatus()));
            }
            if(filter!=null&&filter.getAssignedUser()!=null){
                boolQuery.filter(QueryBuilders.termQuery("ticketAssignee.keyword",filter.getAssignedUser()));
            }
            // The resolution range uses the same inclusive UTC-day bounds as the created range but
            // reads its own from and to dates, so both ranges can apply together.
            if(filter!=null&&filter.getResolutionDate()!=null){
                SearchFilterDto.ResolutionDate dateRange = filter.getResolutionDate();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'");
                LocalDate dateFrom = dateRange.getFromDate();
                LocalDate dateTo = dateRange.getToDate();
                LocalDateTime fromDateTime = dateFrom.atStartOfDay();
                LocalDateTime toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                if (dateFrom.equals(dateTo)) {
                    toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                }
                Instant dateFromInstant = fromDateTime.atZone(ZoneId.of("UTC")).toInstant();
                Instant dateToInstant = toDateTime.atZone(ZoneId.of("UTC")).toInstant();

                String formattedDateFrom = dateFromInstant.atZone(ZoneId.of("UTC")).format(formatter);
                String formattedDateTo = dateToInstant.atZone(ZoneId.of("UTC")).format(formatter);
                boolQuery.filter(QueryBuilders.rangeQuery("resolutionDate")
                        .gte(formattedDateFrom)
                        .lte(formattedDateTo));
            }

            boolQuery.must(QueryBuilders.termQuery("tenantId", currentTenantId));
        }
        if(filterFor.equals("forms")){
            if(filter!=null&&filter.getDateRange()!=null) {
                SearchFilterDto.DateRange dateRange = filter.getDateRange();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'");
                LocalDate dateFrom = dateRange.getFromDate();
                LocalDate dateTo = dateRange.getToDate();
                LocalDateTime fromDateTime = dateFrom.atStartOfDay();
                LocalDateTime toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                if (dateFrom.equals(dateTo)) {
                    toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                }
                Instant dateFromInstant = fromDateTime.atZone(ZoneId.of("UTC")).toInstant();
                Instant dateToInstant = toDateTime.atZone(ZoneId.of("UTC")).toInstant();

                String formattedDateFrom = dateFromInstant.atZone(ZoneId.of("UTC")).format(formatter);
                String formattedDateTo = dateToInstant.atZone(ZoneId.of("UTC")).format(formatter);
                boolQuery.filter(QueryBuilders.rangeQuery("createdAt")
                        .gte(formattedDateFrom)
                        .lte(formattedDateTo));
            }
            // submittedBy matches any embedded submission whose submitter name equals the value
            // exactly, so a form is kept when at least one of its submissions qualifies.
            if(filter!=null&&filter.getSubmittedBy()!=null){
                boolQuery.filter(QueryBuilders.termsQuery("data.submittedBy.keyword",Collections.singletonList(filter.getSubmittedBy())));
            }
             // tenantId is compared as text on the keyword field here, while the other modules
             // compare the number.
             boolQuery.must(QueryBuilders.termQuery("tenantId.keyword", String.valueOf(currentTenantId)));
        }
        // Files and folders share these filters, since the combined request carries the
        // files_index label.
        if(filterFor.equals("files")){
            if(filter!=null&&filter.getDateRange()!=null) {
                SearchFilterDto.DateRange dateRange = filter.getDateRange();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'");
                LocalDate dateFrom = dateRange.getFromDate();
                LocalDate dateTo = dateRange.getToDate();
                LocalDateTime fromDateTime = dateFrom.atStartOfDay();
                LocalDateTime toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                if (dateFrom.equals(dateTo)) {
                    toDateTime = dateTo.atTime(23, 59, 59, 999000000);
                }
                Instant dateFromInstant = fromDateTime.atZone(ZoneId.of("UTC")).toInstant();
                Instant dateToInstant = toDateTime.atZone(ZoneId.of("UTC")).toInstant();

                String formattedDateFrom = dateFromInstant.atZone(ZoneId.of("UTC")).format(formatter);
                String formattedDateTo = dateToInstant.atZone(ZoneId.of("UTC")).format(formatter);
                boolQuery.filter(QueryBuilders.rangeQuery("createdAt")
                        .gte(formattedDateFrom)
                        .lte(formattedDateTo));
            }
            // documentType is matched exactly against title.keyword; shared keeps documents whose
            // sharedWithUserEmails contains the given value or any of them.
            if(filter!=null&&filter.getDocumentType()!=null){
                boolQuery.filter(QueryBuilders.termQuery("title.keyword",filter.getDocumentType()));
            }
            if(filter!=null&&filter.getShared()!=null){
                boolQuery.filter(QueryBuilders.termsQuery("sharedWithUserEmails", filter.getShared()));
            }
            if(filter!=null&&filter.getOwner()!=null){
                boolQuery.filter(QueryBuilders.termQuery("user.owner.keyword",filter.getOwner()));
            }
            // The tenant limit reads user.tenantId, the tenant stored under user, for files and
            // folders alike.
            boolQuery.must(QueryBuilders.termQuery("user.tenantId",currentTenantId));
        }
        return boolQuery;
    }

    /**
     * Drops the whole index, mappings and settings included, unlike deleteByQuery, which only
     * removes documents.
     */
    @Override
    public void deleteIndex(String indexName) {
        try {
            client.indices().delete(new DeleteIndexRequest(indexName), RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw new RuntimeException("Failed to delete index " + indexName, e);
        }
    }

    /**
     * Empties six indexes one after another with match-all deletes, keeping each index and its
     * mapping. The first I/O failure stops the loop and is rethrown, so indexes earlier in the
     * list stay emptied and later ones keep their documents.
     */
    @Override
    public void deleteByQuery() {
        String[] INDEXES = {"conversations_index", "files_index", "folders_index", "forms_index", "tickets_index","employees_index"};
        for (String index : INDEXES) {
            DeleteByQueryRequest request = new DeleteByQueryRequest(index);
            QueryBuilder query = QueryBuilders.matchAllQuery();
            request.setQuery(query);

            try {
                BulkByScrollResponse response = client.deleteByQuery(request, RequestOptions.DEFAULT);
                System.out.println("Deleted from " + index + ": " + response.getDeleted() + " documents");
            } catch (IOException e) {
                System.err.println("Error deleting from index " + index + ": " + e.getMessage());
                e.printStackTrace();
                throw new RuntimeException("Failed to delete documents from " + index, e);
            }
        }
    }
    }
