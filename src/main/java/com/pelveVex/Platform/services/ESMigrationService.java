/*
 * Service contract for copying folders, files, employees, conversations, tickets and forms into
 * Elasticsearch, either in bulk or one record at a time. It also reads conversations back, runs a
 * paged search with filters and deletes indexes or documents.
 */
package com.pelveVex.Platform.services;

import com.pelveVex.Platform.dto.SearchFilterDto;
import com.pelveVex.Platform.dtoES.ConversationsDtoES;

import java.util.List;
import java.util.Map;

public interface ESMigrationService {
    void migrateAllFolders();
    void migrateAllFiles();
    void migrateAllEmployees();
    /**
     * isOnlyChat is a Boolean object, so callers may pass null as well as true or false.
     */
    void migrateEmployee(String email, String request, Boolean isOnlyChat);
    void migrateAllConversations();
    void migrateConversation(Long messageId, String request);
    void migrateAllTickets();
    void migrateTicket(Integer ticketId, String request);
    void migrateAllForms();
    void migrateForm(Integer formId, String request);
    Iterable<ConversationsDtoES> getAllConversationsFromES();
    /**
     * Each hit is returned as a field map rather than a typed document.
     */
    List<Map<String, Object>> search(String query, int page, int size, SearchFilterDto filter);
    void deleteIndex(String indexName);
    void deleteByQuery();
}
