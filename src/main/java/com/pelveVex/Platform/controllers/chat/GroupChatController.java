/*
 * Serves group chat endpoints under api/chat/groups and hands the work to GroupService and
 * GroupUserService. Create and update send any photo to FileUploadToLaravelServer first; if the
 * upload gives a null filename, the request ends with 500 before any service call. Create, update,
 * member and role endpoints publish their result to the Pusher channel "my-channel" under a
 * per-action event name, after a Gson round trip. Membership, role and delete endpoints answer
 * with a map holding success, data and message keys, or only success and message for deletes.
 * Reads return service results directly.
 */
package com.pelveVex.Platform.controllers.chat;

import com.google.gson.Gson;
import com.pelveVex.Platform.dto.chat.GroupChatDataDto;
import com.pelveVex.Platform.dto.chat.GroupConversationsDataDto;
import com.pelveVex.Platform.dto.chat.GroupCreateRequestDto;
import com.pelveVex.Platform.dto.chat.GroupsDto;
import com.pelveVex.Platform.entities.chat.GroupsEntity;
import com.pelveVex.Platform.services.chat.GroupService;
import com.pelveVex.Platform.services.chat.GroupUserService;
import com.pelveVex.Platform.util.FileUploadToLaravelServer;
import com.pelveVex.Platform.util.PusherInstance;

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
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@CrossOrigin
@RestController
@RequestMapping(value = "api/chat/groups")
public class GroupChatController {

    /**
     * Shared Gson instance used only to turn result DTOs into generic objects for the Pusher
     * payloads.
     */
    @Autowired
    private Gson gson;

    @Autowired
    private GroupService groupService;

    @Autowired
    private FileUploadToLaravelServer fileUploadToLaravelServer;

    @Autowired
    private GroupUserService groupUserService;

    @Autowired
    private PusherInstance pusherInstance;

    @PostMapping("/create")
    public ResponseEntity<GroupChatDataDto> createGroup(@ModelAttribute GroupCreateRequestDto groupCreateRequestDto) {
        MultipartFile file = groupCreateRequestDto.getPhoto();

        // Starts blank here; the only value set on it in this method is the photo URL, and it goes
        // to the service together with the request DTO.
        GroupsEntity groupData = new GroupsEntity();

        if (file != null && !file.isEmpty()) {
            // Upload file to Laravel server
            String filename = fileUploadToLaravelServer.uploadFile(file);

            // A null filename is taken as a failed upload, so no group is created and the 500
            // response has no body.
            if (filename == null) {
                return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR); // Handle file upload failure
            }
            groupData.setPhotoUrl(filename);
        }

        GroupChatDataDto updatedData = groupService.createGroup(groupCreateRequestDto, groupData);
        // Serializing and then parsing as Object turns the DTO into Gson's generic maps, lists,
        // strings and Double numbers, which Pusher then sends as a plain JSON structure under the
        // "message" key.
        String jsonData = gson.toJson(updatedData);
        pusherInstance.getPusher().trigger("my-channel", "group-created",
                Collections.singletonMap("message", gson.fromJson(jsonData, Object.class)));
        return new ResponseEntity<>(updatedData, HttpStatus.CREATED);
    }

    @PutMapping("/update")
    public ResponseEntity<GroupChatDataDto> updateGroup(@ModelAttribute GroupCreateRequestDto groupCreateRequestDto) {
        MultipartFile file = groupCreateRequestDto.getPhoto();
        // Stays null when no photo is sent, and that null is what the service receives.
        String fileName = null;

        // Check if there is a file
        if (file != null && !file.isEmpty()) {
            // Upload file to Laravel server
            fileName = fileUploadToLaravelServer.uploadFile(file);

            if (fileName == null) {
                return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR); // Handle file upload failure
            }
        }

        // Call updateGroup with or without a file name based on whether a file was
        // uploaded
        GroupChatDataDto updatedData = groupService.updateGroup(groupCreateRequestDto, fileName);
        String jsonData = gson.toJson(updatedData);
        // Update publishes the same "group-created" event name as create, so listeners get both
        // kinds of change through one event.
        pusherInstance.getPusher().trigger("my-channel", "group-created",
                Collections.singletonMap("message", gson.fromJson(jsonData, Object.class)));
        return new ResponseEntity<>(updatedData, HttpStatus.CREATED);
    }

    /**
     * The body is a JSON array of user ids, and the group id comes from the path as a string.
     */
    @PostMapping("add-members/{groupId}")
    public ResponseEntity<Map<String, Object>> AddMembers(@PathVariable String groupId,
            @RequestBody List<Long> groupUsersIds) {
        Map<String, Object> response = new HashMap<>();

        // Add the given users to the group
        GroupChatDataDto data = groupService.createGroupUser(groupId, groupUsersIds, false);

        // success is set to true without checking the returned data, so any outcome that does not
        // throw reports success.
        response.put("success", true);
        response.put("message", "Members added successfully");
        response.put("data", data); // Include the updated group data in the response

        String jsonData = gson.toJson(data);
        // The event carries only the group data, not the wrapper map sent back to the caller.
        pusherInstance.getPusher().trigger("my-channel", "group-member-added",
                Collections.singletonMap("message", gson.fromJson(jsonData, Object.class)));
        return new ResponseEntity<>(response, HttpStatus.CREATED);
    }

    @PutMapping("remove-group-member/{groupId}/{memberId}")
    public ResponseEntity<Map<String, Object>> removeGroupMember(@PathVariable String groupId,
            @PathVariable Long memberId) {
        Map<String, Object> response = new HashMap<>();

        // A null result from the service marks failure; any non-null result is treated as a
        // removed member.
        GroupConversationsDataDto conversationsDto = groupUserService.removeGroupUserMember(groupId, memberId);

        // Only the success branch publishes "group-member-removed", so a failed removal sends
        // clients no event.
        if (conversationsDto != null) {
            response.put("success", true);
            response.put("data", conversationsDto);
            response.put("message", "Member removed successfully.");

            String jsonData = gson.toJson(conversationsDto);
            pusherInstance.getPusher().trigger("my-channel", "group-member-removed",
                    Collections.singletonMap("message", gson.fromJson(jsonData, Object.class)));

            return new ResponseEntity<>(response, HttpStatus.CREATED);
        }
        // On failure the data key is still present with a null value, and the status is 201 as in
        // the success branch.
        response.put("success", false);
        response.put("data", conversationsDto);
        response.put("message", "Member could not be removed.");

        return new ResponseEntity<>(response, HttpStatus.CREATED);
    }

    @PutMapping("make-admin/{groupId}/{memberId}")
    public ResponseEntity<Map<String, Object>> changeMemberToAdminRole(@PathVariable String groupId,
            @PathVariable Long memberId) {
        Map<String, Object> response = new HashMap<>();

        // A null result marks failure; only a non-null result publishes "group-admin-assignment".
        GroupConversationsDataDto conversationsDto = groupUserService.assignAdminRoleToMember(groupId, memberId);

        if (conversationsDto != null) {
            response.put("success", true);
            response.put("data", conversationsDto);
            response.put("message", "Assigned Admin Role");

            String jsonData = gson.toJson(conversationsDto);
            pusherInstance.getPusher().trigger("my-channel", "group-admin-assignment",
                    Collections.singletonMap("message", gson.fromJson(jsonData, Object.class)));

            return new ResponseEntity<>(response, HttpStatus.CREATED);
        }
        response.put("success", false);
        response.put("data", conversationsDto);
        response.put("message", "Unable to assign admin role.");

        return new ResponseEntity<>(response, HttpStatus.CREATED);
    }

    @PutMapping("dismiss-as-admin/{groupId}/{memberId}")
    public ResponseEntity<Map<String, Object>> changeAdminToMemberRole(@PathVariable String groupId,
            @PathVariable Long memberId) {
        Map<String, Object> response = new HashMap<>();

        // Follows the same null check as the other role change; on success it publishes
        // "group-admin-unassignment".
        GroupConversationsDataDto conversationsDto = groupUserService.unAssignAdminRoleToMember(groupId, memberId);

        if (conversationsDto != null) {
            response.put("success", true);
            response.put("data", conversationsDto);
            response.put("message", "Dismissed from admin role successfully");

            String jsonData = gson.toJson(conversationsDto);
            pusherInstance.getPusher().trigger("my-channel", "group-admin-unassignment",
                    Collections.singletonMap("message", gson.fromJson(jsonData, Object.class)));

            return new ResponseEntity<>(response, HttpStatus.CREATED);
        }
        response.put("success", false);
        response.put("data", conversationsDto);
        response.put("message", "Unable to unassign from admin role.");

        return new ResponseEntity<>(response, HttpStatus.CREATED);
    }

    /**
     * Whatever the service returns becomes the body with status 200; this method does no not-found
     * handling.
     */
    @GetMapping("get/{groupId}")
    public ResponseEntity<GroupsDto> getGroupById(@PathVariable String groupId) {
        return new ResponseEntity<>(groupService.getGroupById(groupId), HttpStatus.OK);
    }

    @GetMapping("list")
    public ResponseEntity<List<GroupsDto>> getAllGroups() {
        return new ResponseEntity<>(groupService.getAllGroups(), HttpStatus.OK);
    }

    /**
     * No user id is taken from the request, so the service alone decides whose groups are
     * returned.
     */
    @GetMapping("user-groups")
    public ResponseEntity<Map<String, Object>> getAllUserGroups() {
        Map<String, Object> response = new HashMap<>();

        response.put("success", true);
        response.put("data", groupService.getAllUserGroups());
        response.put("message", "Groups retrieved successfully.");

        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    @DeleteMapping("delete/{groupId}")
    public ResponseEntity<Map<String, Object>> removeGroup(@PathVariable String groupId) {
        Map<String, Object> response = new HashMap<>();

        // deleteGroup runs first because it returns the id that deleteGroupUserById needs. An
        // exception from either call leads to the failure message, and a failure in the second
        // call happens after deleteGroup has already run.
        try {
            // Delete the group, then its group user entry
            Long groupUserId = groupService.deleteGroup(groupId);

            groupService.deleteGroupUserById(groupUserId);

            response.put("success", true);
            response.put("message", "You have successfully deleted this group.");
        } catch (Exception e) {
            // Handle any errors that occur during deletion
            response.put("success", false);
            response.put("message", "You could not delete this group.");
        }

        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    /**
     * Only calls removeGroupFromConversation on the group id; the group delete calls are not made
     * here. Any exception turns into a failure message with status 200.
     */
    @DeleteMapping("remove/conversations/{groupId}")
    public ResponseEntity<Map<String, Object>> removeUserConversation(@PathVariable String groupId) {
        Map<String, Object> response = new HashMap<>();

        try {
            // Remove the group from the conversations
            groupService.removeGroupFromConversation(groupId);

            response.put("success", true);
            response.put("message", "You have successfully deleted this group conversation.");
        } catch (Exception e) {
            // Handle any errors that occur during deletion
            response.put("success", false);
            response.put("message", "You could not delete this group conversation.");
        }

        return new ResponseEntity<>(response, HttpStatus.OK);
    }

}
