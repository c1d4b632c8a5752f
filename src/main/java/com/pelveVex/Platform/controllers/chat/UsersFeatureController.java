/*
 * Serves user-relationship endpoints under api/chat/users for blocking, reporting and contacts,
 * backed by BlockedUserService, ReportedUserService and ConversationService. The blocked-by-me and
 * reported-users lists take the current chat user's id from TenantContext instead of from the
 * request. Most responses are HashMaps with success, data and message keys. my-contacts and report
 * fill a ChatApiResponseDto with the same three fields. Every endpoint answers with 200.
 */
package com.pelveVex.Platform.controllers.chat;

import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.chat.BlockedUsersDto;
import com.pelveVex.Platform.dto.chat.ChatApiResponseDto;
import com.pelveVex.Platform.dto.chat.ChatUsersDto;
import com.pelveVex.Platform.dto.chat.ReportedUsersDto;
import com.pelveVex.Platform.services.chat.BlockedUserService;
import com.pelveVex.Platform.services.chat.ConversationService;
import com.pelveVex.Platform.services.chat.ReportedUserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping(value = "api/chat/users")
public class UsersFeatureController {

    @Autowired
    private ConversationService conversationService;
    
    @Autowired
    private BlockedUserService blockedUserService;

    @Autowired
    private ReportedUserService reportedUserService;
 
    @GetMapping("blocked-users-list")
    public ResponseEntity<List<BlockedUsersDto>> getAllBlockedUsers() {
        // Returns every block record the service gives back, with no filter on the current user
        // applied in this method.
        return new ResponseEntity<>(blockedUserService.getAllBlockedUsers(), HttpStatus.OK);
    }

    @GetMapping("blocked-by-me")
    public ResponseEntity<Map<String, Object>> blockedByMe() {
        Map<String, Object> response = new HashMap<>();
        
        // The user id comes from TenantContext, which holds the current chat user's id, so callers
        // cannot ask for another user's list through this endpoint.
        List<BlockedUsersDto> blockedUsersList = blockedUserService.getBlockedUserByMyId(TenantContext.getChatUserId());

        response.put("success", true);
        response.put("data", blockedUsersList);
        response.put("message", "Blocked users retrieved successfully.");

        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    @PostMapping("block-unblock")
    public ResponseEntity<Map<String, Object>> blockOrUnblock(@RequestBody Map<String, Object> payload) {
     
        // is_blocked must be a JSON boolean, or the cast throws ClassCastException. Because it is
        // unboxed at the branch below, a missing or null value ends in a NullPointerException.
        Boolean isBlocked = (Boolean) payload.get("is_blocked");
        // Casting to Number accepts whatever numeric type the JSON parser chose, such as Integer
        // for 42 or Long for large ids. A missing key throws NullPointerException, and a string
        // value throws ClassCastException.
        Long blockedTo = ((Number) payload.get("blocked_to")).longValue();
        
        Map<String, Object> response = new HashMap<>();
        
        // The service does the block or unblock before the branch; the two branches differ only in
        // their message text.
        ChatUsersDto result = blockedUserService.markBlockOrUnblock(isBlocked, blockedTo);
        
        if(isBlocked){
            response.put("success", true);
            response.put("data", result);
            response.put("message", "User blocked successfully.");
        }else{
            response.put("success", true);
            response.put("data", result);
            response.put("message", "User Unblocked successfully.");
        }

        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    @GetMapping("my-contacts")
    public ResponseEntity<ChatApiResponseDto> myContacts() {
        ChatApiResponseDto chatApiResponseDto = new ChatApiResponseDto();
        chatApiResponseDto.setMessage("Users retrieved successfully.");
        chatApiResponseDto.setSuccess(true);
        // The contact list comes from ConversationService with no user argument, so the service
        // decides whose contacts to return.
        chatApiResponseDto.setData(conversationService.getMyContacts());
        return new ResponseEntity<>(chatApiResponseDto, HttpStatus.OK);
    }

    @GetMapping("reported-users")
    public ResponseEntity<Map<String, Object>> reportedUsers() {
        Map<String, Object> response = new HashMap<>();
        
        // Scoped to the current chat user through TenantContext, the same way as blocked-by-me.
        List<ReportedUsersDto> reportedUsers = reportedUserService.getAllReportedUsersById(TenantContext.getChatUserId());

        response.put("success", true);
        response.put("data", reportedUsers);
        response.put("message", "Reported users retrieved successfully.");
        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    @PostMapping("report")
    public ResponseEntity<ChatApiResponseDto> reportUser(@RequestBody ReportedUsersDto reportedUsersDto) {
        ChatApiResponseDto chatApiResponseDto = new ChatApiResponseDto();
        chatApiResponseDto.setMessage("Users reported successfully.");
        chatApiResponseDto.setSuccess(true);
        // The whole body DTO goes to the service, and its result becomes the data field; success
        // and the message are set before the call and are not affected by what it returns.
        chatApiResponseDto.setData(reportedUserService.reportUserToId(reportedUsersDto));
        return new ResponseEntity<>(chatApiResponseDto, HttpStatus.OK);
    }

}
