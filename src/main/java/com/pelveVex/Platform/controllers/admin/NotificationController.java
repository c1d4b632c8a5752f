/*
 * Handles platform notifications under api/admin/notifications, all through
 * PlatformNotificationsService. It creates notifications from an external request, reads one by
 * id, and marks as read or deletes either by Firebase notification id or by username. The handlers
 * report failure in different ways: create and delete-all rethrow as runtime exceptions,
 * mark-all-read returns the error as ordinary reply text, and the username listing returns a
 * failed CompletableFuture for Spring to resolve asynchronously.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.NotificationDataDto;
import com.pelveVex.Platform.dto.NotificationRequestExternalDto;
import com.pelveVex.Platform.dto.PlatformNotificationsDto;
import com.pelveVex.Platform.services.admin.PlatformNotificationsService;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/notifications")

public class NotificationController {

    @Autowired
    private PlatformNotificationsService platformNotificationsService;

    /**
     * Unpacks NotificationRequestExternalDto into the service's twelve separate arguments. The
     * data field is converted with toString before it is passed, so the service receives it as
     * text.
     */
    @PostMapping("create")
    public ResponseEntity<List<PlatformNotificationsDto>> createNotification(@RequestBody NotificationRequestExternalDto notificationRequestExternalDto){
        List<PlatformNotificationsDto> notificationsDtos=null;
        try {
            notificationsDtos= platformNotificationsService.createNotification(
                    notificationRequestExternalDto.getUserId(),
                    notificationRequestExternalDto.getUsername(),
                    notificationRequestExternalDto.getActivityName(),
                    notificationRequestExternalDto.getTitle(),
                    notificationRequestExternalDto.getBody(),
                    notificationRequestExternalDto.getTemplateName(),
                    notificationRequestExternalDto.getTenantId(),
                    notificationRequestExternalDto.getPlaceholders(),
                    notificationRequestExternalDto.getRecipients(),
                    notificationRequestExternalDto.getModuleName(),
                    notificationRequestExternalDto.getData().toString(),
                    notificationRequestExternalDto.getNotificationAction()
            );
        }catch (Exception e){
            // Any exception in the block, including one raised while reading the data field, is
            // replaced by an IllegalArgumentException carrying the original message.
            throw new IllegalArgumentException("Wrong Data Format: External Notification Documents/Messages" + e.getMessage() );
        }
        return ResponseEntity.ok(notificationsDtos);
    }

    /**
     * Returns the DTO directly instead of a ResponseEntity, so Spring serialises it with the
     * default 200 status.
     */
    @GetMapping("{id}")
    public PlatformNotificationsDto getNotificationById(@PathVariable Long id) {
        return platformNotificationsService.getNotificationById(id);
    }

    /**
     * The service's status text becomes the reply body, with 200.
     */
    @PostMapping("mark-as-read/{firebaseNotificationId}")
    public ResponseEntity<String> markAsRead(@PathVariable String firebaseNotificationId) {
        String statusMessage = platformNotificationsService.markAsRead(firebaseNotificationId);
        return ResponseEntity.ok(statusMessage);
    }

    /**
     * Like mark-as-read, this relays the service's status text with 200 and does not inspect it.
     */
    @PostMapping("delete-notification/{firebaseNotificationId}")
    public ResponseEntity<String> deleteNotification(@PathVariable String firebaseNotificationId) {
        String statusMessage = platformNotificationsService.deleteNotification(firebaseNotificationId);
        return ResponseEntity.ok(statusMessage);
    }
    /**
     * Returns a plain text confirmation on success. A failure is rethrown as IllegalStateException
     * with the original exception as cause, so the client gets Spring's error response instead of
     * the text.
     */
    @PostMapping("delete-all-notifications/{username}")
    public String deleteNotifications(@PathVariable String username) {
        try {
            platformNotificationsService.deleteNotificationsByUsername(username);
            return "Notifications deleted successfully for user: " + username;
        } catch (Exception e) {
            throw new IllegalStateException("Error deleting notifications for user: " + username + " - " + e.getMessage(), e);
        }
    }


    /**
     * Unlike delete-all, this handler turns a failure into the reply text, so the client receives
     * 200 whether or not the marking succeeded.
     */
    @PostMapping("mark-all-read/{username}")
    public String markAllRead(@PathVariable String username) {
        try {
            platformNotificationsService.markAllNotificationsAsRead(username);
            return "All notifications marked as read for user: " + username;
        } catch (Exception e) {
            return "Error marking notifications as read for user: " + username + " - " + e.getMessage();
        }
    }

    /**
     * Catches exceptions thrown synchronously by the service call and returns them as a failed
     * future, so callers see a single failure path; failures inside the returned future pass
     * through unchanged.
     */
    @GetMapping("/get/{username}")
    public CompletableFuture<List<NotificationDataDto>> getNotifications(@PathVariable String username) {
        try {
            return platformNotificationsService.getNotificationsByUsername(username);
        } catch (Exception e) {
            System.err.println("Error retrieving notifications for user: " + username + " - " + e.getMessage());
            return CompletableFuture.failedFuture(e);
        }
    }


}
