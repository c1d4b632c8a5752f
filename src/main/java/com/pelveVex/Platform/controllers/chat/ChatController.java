/*
 * Serves chat messaging: sending a message with an optional attachment uploaded to a separate file
 * server, previewing attachments, listing conversations and deleting messages or a user's
 * conversation. Sending and deleting for everyone publish the resulting conversation on the Pusher
 * channel "my-channel" after converting it with Gson into plain maps and lists. The remove and
 * delete endpoints catch exceptions and answer 200 with a success flag, message and, for deletes,
 * a previousMessage entry.
 */
package com.pelveVex.Platform.controllers.chat;

import com.google.gson.Gson;
import com.pelveVex.Platform.dto.chat.ChatApiResponseDto;
import com.pelveVex.Platform.dto.chat.ConversationsDto;
import com.pelveVex.Platform.dto.chat.SendMessageRequestDto;
import com.pelveVex.Platform.services.chat.ConversationService;
import com.pelveVex.Platform.services.chat.Implementation.RedisCacheService;
import com.pelveVex.Platform.util.FileUploadToLaravelServer;
import com.pelveVex.Platform.util.PusherInstance;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("api/chat")
@CrossOrigin
public class ChatController {

    @Autowired
    private Gson gson;

    @Autowired
    private ConversationService conversationService;

    @Autowired
    private FileUploadToLaravelServer fileUploadToLaravelServer;

    @Autowired
    private RedisCacheService redisCacheService;

    @Autowired
    private PusherInstance pusherInstance;

    @GetMapping("clear-cache")
    public ResponseEntity<Map<String, Object>> clearAllCache() {
        Map<String, Object> response = new HashMap<>();
        // success is set to true unconditionally; an exception from clearCache propagates instead
        // of producing this map.
        this.redisCacheService.clearCache();
        response.put("success",true);
        response.put("message", "Cache has been cleared");
        return new ResponseEntity<Map<String,Object>>(response, HttpStatus.OK);
    }

    @PostMapping("send-message")
    public ResponseEntity<ConversationsDto> sendMessage(
            @RequestPart(name = "sendMessageRequestDto") SendMessageRequestDto sendMessageRequestDto,
            @RequestPart(name = "file", required = false) MultipartFile file

    ) {

        // An absent or empty file part is treated alike, and the message is created without a file
        // name.
        if (file != null && !file.isEmpty()) {
            String filename = this.fileUploadToLaravelServer.uploadFile(file);
            // A null name means the upload failed; the request ends with 500 and no body before
            // any conversation is created.
            if (filename == null) {
                return new ResponseEntity<ConversationsDto>(HttpStatus.INTERNAL_SERVER_ERROR);
            }
            sendMessageRequestDto.setFileName(filename);
        }

        ConversationsDto updatedData = this.conversationService.createConversation(sendMessageRequestDto);
        // Serializing to JSON and parsing back as Object.class turns the DTO into maps and lists,
        // so Pusher receives exactly the fields Gson writes.
        String jsonData = this.gson.toJson(updatedData);
        this.pusherInstance.getPusher()
                .trigger("my-channel", "event-message-sent",
                        Collections.singletonMap("message",
                                this.gson.fromJson(jsonData, Object.class)));
        // Answers 201 with the created conversation.
        return new ResponseEntity<ConversationsDto>(updatedData, HttpStatus.CREATED);
    }

    @GetMapping("/files/preview")
    public ResponseEntity<Resource> previewFile(@RequestParam String filename) {
        // Download the file as a byte array
        byte[] fileContent = fileUploadToLaravelServer.downloadFile(filename);

        // If the file was not found, return a 404 Not Found response
        if (fileContent == null) {
            return new ResponseEntity<Resource>(HttpStatus.NOT_FOUND);
        }

        // Create a ByteArrayResource from the byte array
        ByteArrayResource resource = new ByteArrayResource(fileContent);

        // Set up the headers to indicate the content should be read inline
        HttpHeaders headers = new HttpHeaders();
        // The filename goes into the header unquoted, exactly as the client supplied it.
        headers.add(HttpHeaders.CONTENT_DISPOSITION, "inline; filename=" + filename);

        // Content-Length is taken from the byte array, so the whole file is held in memory before
        // it is sent.
        return ResponseEntity.ok()
                .headers(headers)
                .contentLength(fileContent.length)
                .body(resource);
    }

    @GetMapping("conversations")
    public ResponseEntity<List<ConversationsDto>> getConversations() {
        return new ResponseEntity<List<ConversationsDto>>(this.conversationService.getAllConversations(),
                HttpStatus.OK);
    }

    @GetMapping("user-conversations")
    public ResponseEntity<Map<String, Object>> getUserAllConversations() {
        Map<String, Object> response = new HashMap<>();
        response.put("success", true);
        response.put("message", "Conversations retrieved successfully.");
        response.put("data", Map.of(
                "conversations", this.conversationService.getUserAllConversations()));
        return new ResponseEntity<Map<String, Object>>(response, HttpStatus.OK);
    }

    @GetMapping("conversations/{toId}")
    public ResponseEntity<ChatApiResponseDto> getOne2OneConversations(@PathVariable String toId,
            @RequestParam(required = false) Integer is_group) {
        ChatApiResponseDto chatApiResponseDto = new ChatApiResponseDto();
        // Only the presence of is_group is checked; any value, including 0, is passed on, while
        // its absence gives 400 with success false and null data.
        if (is_group != null) {
            chatApiResponseDto.setSuccess(true);
            chatApiResponseDto.setData(this.conversationService.getDataForConversation(toId, is_group));
            chatApiResponseDto.setMessage("Conversation retrieved successfully.");
            return new ResponseEntity<ChatApiResponseDto>(chatApiResponseDto, HttpStatus.OK);

        }
        chatApiResponseDto.setSuccess(false);
        chatApiResponseDto.setData(null);
        chatApiResponseDto.setMessage("Conversation retrieval failed.");
        return new ResponseEntity<ChatApiResponseDto>(chatApiResponseDto, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("read-message/{chatId}")
    public ResponseEntity<String> readMessage(@PathVariable Long chatId) {
        return new ResponseEntity<String>("", HttpStatus.CREATED);
    }

    @DeleteMapping("conversations/{userId}/delete")
    public ResponseEntity<String> removeConversation(@PathVariable Long userId) {

        return new ResponseEntity<String>("", HttpStatus.CREATED);
    }

    @PutMapping("update-web-notifications/{notificationId}")
    public ResponseEntity<String> updateWebNotification(@PathVariable Long notificationId) {
        return new ResponseEntity<String>("", HttpStatus.CREATED);
    }

    @DeleteMapping("remove/{userID}")
    public ResponseEntity<Map<String, Object>> removeUserConversation(@PathVariable Long userID) {
        Map<String, Object> response = new HashMap<>();
        try {
            // Any exception from the service is caught and reported as success false, still with
            // HTTP 200.
            this.conversationService.removeUserFromConversation(userID);
            response.put("success", true);
            response.put("message", "You have successfully deleted this conversation.");
        } catch (Exception e) {
            response.put("success", false);
            response.put("message", "You could not delete this conversation.");
        }
        return new ResponseEntity<Map<String, Object>>(response, HttpStatus.OK);
    }

    @DeleteMapping("delete/{conversationId}")
    public ResponseEntity<Map<String, Object>> removeConversationForUser(@PathVariable Long conversationId) {
        Map<String, Object> response = new HashMap<>();
        try {
            // The service returns the previous message, which is reported under previousMessage.
            ConversationsDto data = this.conversationService.deleteMessageForUser(conversationId);
            response.put("success", true);
            response.put("data", Collections.singletonMap("previousMessage", data));
            response.put("message", "Conversation deleted successfully.");
        } catch (Exception e) {
            response.put("success", false);
            // Collections.singletonMap accepts a null value, unlike Map.of, which is what lets the
            // failure response carry previousMessage as null.
            response.put("data", Collections.singletonMap("previousMessage", null));
            response.put("message", "Conversation could not be deleted.");
        }
        return new ResponseEntity<Map<String, Object>>(response, HttpStatus.OK);
    }

    @DeleteMapping("delete-data/{conversationId}")
    public ResponseEntity<Map<String, Object>> deleteConversationForEveryone(@PathVariable Long conversationId) {
        Map<String, Object> response = new HashMap<>();
        try {
            ConversationsDto data = this.conversationService.deleteMessageForEveryone(conversationId);
            response.put("success", true);
            response.put("data", Collections.singletonMap("previousMessage", data));
            response.put("message", "Conversation deleted successfully.");

            // The broadcast runs inside the same try after the deletion, so a Pusher failure lands
            // in the catch below, which overwrites the success entries with a failure response
            // although the message was already deleted.
            String jsonData = this.gson.toJson(data);

            this.pusherInstance.getPusher()
                    .trigger("my-channel", "message-deleted-for-everyone",
                            Collections.singletonMap("message",
                                    this.gson.fromJson(jsonData, Object.class)));
        } catch (Exception e) {
            response.put("success", false);
            response.put("data", Collections.singletonMap("previousMessage", null));
            response.put("message", "Conversation could not be deleted.");
        }
        return new ResponseEntity<Map<String, Object>>(response, HttpStatus.OK);
    }

}
