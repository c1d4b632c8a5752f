/*
 * Lists chat users, reads and updates user status and last-seen time, and logs a user out. The
 * update endpoints publish the new state on the Pusher channel "my-channel". Logout runs two
 * programmatic transactions in turn: the chat logout for the chat user id held in TenantContext,
 * committed before its broadcast, then deletion of the user's login tokens, committed only when
 * the service reports a deletion. Because the first transaction is committed before the second
 * starts, a failed token deletion never undoes the chat logout.
 */
package com.pelveVex.Platform.controllers.chat;

import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.chat.ChatApiResponseDto;
import com.pelveVex.Platform.dto.chat.ChatUsersDto;
import com.pelveVex.Platform.dto.chat.UserStatusDto;
import com.pelveVex.Platform.services.admin.LoginTokenService;
import com.pelveVex.Platform.services.chat.ChatUserService;
import com.pelveVex.Platform.util.PusherInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/chat/users")
@CrossOrigin
public class ChatUserController {

    @Autowired
    private ChatUserService chatUserService;

    @Autowired
    private PusherInstance pusherInstance;

    /**
     * Both transaction managers are injected by type; logout uses transactionManager2 for the chat
     * data and transactionManager1 for the login tokens.
     */
    @Autowired
    private PlatformTransactionManager transactionManager1;

    @Autowired
    private PlatformTransactionManager transactionManager2;

    @Autowired
    private LoginTokenService loginTokenService;

    @GetMapping("list")
    public ResponseEntity<List<ChatUsersDto>> getAllChatUsers() {
        return new ResponseEntity<List<ChatUsersDto>>(this.chatUserService.getAllChatUsers(), HttpStatus.OK);
    }

    @GetMapping("user-list")
    public ResponseEntity<Map<String, Object>> getAllOtherChatUsers() {
        Map<String, Object> response = new HashMap<>();

        // A null list gives a response whose data is an empty list rather than a map with a users
        // key; success is true either way.
        List<ChatUsersDto> data = this.chatUserService.getOtherChatUsers();

        if (data != null) {
            response.put("success", true);
            response.put("message", "Users retrieved successfully.");
            response.put(
                    "data",
                    Map.of(
                            "users",
                            data));

        } else {
            response.put("success", true);
            response.put("message", "Users retrieved successfully.");
            response.put(
                    "data",
                    new ArrayList<>());
        }
        return new ResponseEntity<Map<String, Object>>(response, HttpStatus.OK);
    }

    @GetMapping("get/{userId}")
    public ResponseEntity<ChatUsersDto> getChatUser(@PathVariable Long userId) {
        return new ResponseEntity<ChatUsersDto>(this.chatUserService.getUserById(userId), HttpStatus.OK);
    }

    @PostMapping("update-last-seen/{status}")
    public ResponseEntity<ChatApiResponseDto> updateLastSeen(@PathVariable Integer status) {
        ChatApiResponseDto response = new ChatApiResponseDto();

        ChatUsersDto updatedUser = this.chatUserService.updateLastSeen(status);

        response.setMessage("Last seen updated successfully.");
        response.setSuccess(true);
        response.setData(updatedUser);
        // The updated user is broadcast as event-last-seen only after the update returned, wrapped
        // under a "message" key.
        this.pusherInstance.getPusher().trigger("my-channel", "event-last-seen",
                Collections.singletonMap("message",
                        updatedUser));

        return new ResponseEntity<ChatApiResponseDto>(response, HttpStatus.OK);
    }

    @GetMapping("get/user-status/{userId}")
    public ResponseEntity<UserStatusDto> getUserStatus(@PathVariable Long userId) {
        return new ResponseEntity<UserStatusDto>(this.chatUserService.getUserStatus(userId), HttpStatus.OK);
    }

    @PostMapping("update-user-status/{userId}")
    public ResponseEntity<UserStatusDto> updateUserStatus(@RequestBody UserStatusDto userStatusDto,
            @PathVariable Long userId) {

        UserStatusDto updatedUserStatus = this.chatUserService.updateUserStatus(userId, userStatusDto);

        // Unlike the other events in this controller, the status DTO is sent as the payload
        // itself, not wrapped under "message".
        this.pusherInstance.getPusher().trigger("my-channel", "event-user-status",
                updatedUserStatus);

        return new ResponseEntity<UserStatusDto>(updatedUserStatus, HttpStatus.OK);
    }

    @PostMapping("/logout/{userName}")
    public ResponseEntity<Void> logout(@PathVariable String userName) {

        // The chat transaction is opened before the tenant check so that both branches can commit
        // it; when there is no chat user id it is committed with no work done.
        TransactionStatus chatStatus = transactionManager2.getTransaction(new DefaultTransactionDefinition());
        try {
            // Call logoutUserById method within a transaction
            ChatUsersDto chatUsersDto = null;
            if (TenantContext.getChatUserId() != null) {
                chatUsersDto = this.chatUserService.logoutUserById(TenantContext.getChatUserId());

                // Committing before the broadcast means the event is sent only for a persisted
                // logout; if the broadcast throws, the outer catch finds the transaction completed
                // and skips the rollback.
                this.transactionManager2.commit(chatStatus);

                this.pusherInstance.getPusher().trigger("my-channel", "event-logout",
                        Collections.singletonMap("message",
                                chatUsersDto));
            } else {
                this.transactionManager2.commit(chatStatus);
            }

            // The token deletion runs in its own transaction, so its failure cannot reverse the
            // chat logout committed above.
            TransactionStatus tokenStatus = transactionManager1.getTransaction(new DefaultTransactionDefinition());
            try {
                boolean tokenDeleted = this.loginTokenService.deleteByUserName(userName);
                if (tokenDeleted) {
                    this.transactionManager1.commit(tokenStatus);
                    return ResponseEntity.ok().build();
                } else {
                    // A false result rolls back and answers 409 Conflict.
                    this.transactionManager1.rollback(tokenStatus);
                    return ResponseEntity.status(HttpStatus.CONFLICT).build();
                }
            } catch (Exception e) {
                // Exceptions here are rolled back and answered with 500 inside this block, so they
                // never reach the outer catch.
                transactionManager1.rollback(tokenStatus);
                return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
            }
        } catch (Exception e) {
            // A failure after the commit above leaves nothing to roll back
            if (!chatStatus.isCompleted()) {
                this.transactionManager2.rollback(chatStatus);
            }
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

}
