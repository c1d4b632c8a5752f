/*
 * Exposes HTTP endpoints under api/elastic-search/ that hand work to ESMigrationService. They copy
 * each kind of record (employees, conversations, tickets, forms, folders, files) into the search
 * index, run a paginated search, list conversations, delete an index and bulk-delete by query.
 * Migration endpoints are GETs that call the service and then answer 200 with a fixed success flag
 * and message. Any exception the service throws propagates instead of being reported in that body.
 */
package com.pelveVex.Platform.controllers;

import com.pelveVex.Platform.dto.SearchFilterDto;
import com.pelveVex.Platform.dtoES.ConversationsDtoES;
import com.pelveVex.Platform.services.ESMigrationService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/elastic-search/")
@CrossOrigin
public class ElasticSearchMigrationController {

	 /**
	  * This is optional injection, so the field stays null when no ESMigrationService bean exists
	  * in the context.
	  */
	 @Autowired(required = false)
	    private ESMigrationService esMigrationService;
	 
	 @GetMapping(value = "migrate-users")
	    public ResponseEntity<Map<String, Object>> migrateUsers() {

	        // The response is built only after this call returns, so success true means the
	        // service finished without throwing, not that any record was copied.
	        esMigrationService.migrateAllEmployees();

	        // Each migration endpoint builds its own body with the same two keys, success and
	        // message.
	        Map<String, Object> response = new HashMap<>();
	        response.put("success", true);
	        response.put("message", "Conversations migrated successfully.");

	        return new ResponseEntity<>(response, HttpStatus.OK);
	    }

	 @GetMapping(value = "migrate-conversations")
	    public ResponseEntity<Map<String, Object>> migrateConversations() {

	        esMigrationService.migrateAllConversations();

	        Map<String, Object> response = new HashMap<>();
	        response.put("success", true);
	        response.put("message", "Conversations migrated successfully.");

	        return new ResponseEntity<>(response, HttpStatus.OK);
	    }

	    @GetMapping(value = "migrate-tickets")
	    public ResponseEntity<Map<String, Object>> migrateTickets() {

	        esMigrationService.migrateAllTickets();

	        Map<String, Object> response = new HashMap<>();
	        response.put("success", true);
	        response.put("message", "Tickets migrated successfully.");

	        return new ResponseEntity<>(response, HttpStatus.OK);
	    }

	    @GetMapping(value = "migrate-forms")
	    public ResponseEntity<Map<String, Object>> migrateForms() {

	        esMigrationService.migrateAllForms();

	        Map<String, Object> response = new HashMap<>();
	        response.put("success", true);
	        response.put("message", "Conversations migrated successfully.");

	        return new ResponseEntity<>(response, HttpStatus.OK);
	    }

    @GetMapping(value = "migrate-folders")
    public ResponseEntity<Map<String, Object>> migrateFolders() {

        esMigrationService.migrateAllFolders();

        Map<String, Object> response = new HashMap<>();
        response.put("success", true);
        response.put("message", "Folders migrated successfully.");

        return new ResponseEntity<>(response, HttpStatus.OK);
    }


    @GetMapping(value = "migrate-files")
    public ResponseEntity<Map<String, Object>> migrateFiles() {

        esMigrationService.migrateAllFiles();

        Map<String, Object> response = new HashMap<>();
        response.put("success", true);
        response.put("message", "Folders migrated successfully.");

        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    @PostMapping(value = "search")
    public ResponseEntity<List<Map<String, Object>>> searchStuff(@RequestParam String query, @RequestParam(defaultValue = "0") int page, @RequestParam(defaultValue = "3") int size, @RequestBody(required = false) SearchFilterDto filter) {
        return new ResponseEntity<>(esMigrationService.search(query, page, size, filter), HttpStatus.OK);
    }

	@GetMapping(value = "get-conversations")
	public ResponseEntity<Iterable<ConversationsDtoES>> getConversations(){
		// Whatever Iterable the service yields is serialised as the response body.
		Iterable<ConversationsDtoES> conversations= esMigrationService.getAllConversationsFromES();
		return  new ResponseEntity<>(conversations, HttpStatus.OK);
	}

    /**
     * The method returns void, so a successful deletion answers with an empty 200 response. The
     * index name comes straight from the path.
     */
    @DeleteMapping("/index/{indexName}")
    public void deleteIndex(@PathVariable String indexName) {
        esMigrationService.deleteIndex(indexName);
    }

	@GetMapping(value = "truncate")
    public Map<String, String> truncateData() {
        // Unlike the migration endpoints, any exception here is caught and reported as result
        // failed in a 200 response rather than propagated.
        try {
            esMigrationService.deleteByQuery();
            return Collections.singletonMap("result", "success");
        } catch (Exception e) {
            return Collections.singletonMap("result", "failed");
        }
    }

}
