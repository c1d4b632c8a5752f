/*
 * Lists archived conversations and archives the chat with a given user id. Each answer is a map
 * with success, message and data keys and is sent with status 200, so callers must read the
 * success flag to learn the outcome.
 */
package com.pelveVex.Platform.controllers.chat;

import com.pelveVex.Platform.services.chat.ArchivedUserService;
import com.pelveVex.Platform.services.chat.ConversationService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/chat/archive")
@CrossOrigin
public class ArchivedUsersController {

    @Autowired
    private ConversationService conversationService;

    @Autowired
    private ArchivedUserService archivedUserService;

    @GetMapping("conversations")
    public ResponseEntity<Map<String, Object>> getArchivedConversations() {
        Map<String, Object> response = new HashMap<>();
        response.put("success", true);
        response.put("message", "Conversations retrieved successfully.");
        // Map.of rejects null values, so a null list from the service throws NullPointerException
        // here instead of producing an empty result.
        response.put("data", Map.of(
                "conversations", this.conversationService.getArchivedConversations()));
        return new ResponseEntity<Map<String, Object>>(response, HttpStatus.OK);
    }

    @PostMapping("chat-archive/{userId}")
    public ResponseEntity<Map<String, Object>> archiveChat(@PathVariable String userId) {
        Map<String, Object> response = new HashMap<>();
        // The result is a boxed Boolean; a null return throws NullPointerException when unboxed by
        // the test below.
        Boolean archived = this.archivedUserService.archiveChatOfId(userId);

        // Both branches fill the same three keys with the same flag; only the message text
        // differs, and the status is 200 in both.
        if (archived) {
            response.put("success", archived);
            response.put("message", "Archived successfully.");
            response.put(
                    "data",
                    Map.of("archived", archived));

        } else {
            response.put("success", archived);
            response.put("message", "Could not archive successfully.");
            response.put(
                    "data",
                    Map.of("archived", archived));
        }
        return new ResponseEntity<Map<String, Object>>(response, HttpStatus.OK);
    }
}
