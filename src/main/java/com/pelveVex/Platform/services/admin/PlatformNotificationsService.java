/*
 * Manages platform notifications for users: creation, lookup, read marking and deletion, either
 * singly by id or in bulk by user name. There are two creation paths, a templated one and an
 * outbound one, and both return a list of DTOs.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.NotificationDataDto;
import com.pelveVex.Platform.dto.PlatformNotificationsDto;
import com.pelveVex.Platform.util.ModuleName;
import com.pelveVex.Platform.util.NotificationAction;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public interface PlatformNotificationsService {

    List<PlatformNotificationsDto> createNotification(
            Long userId,
            String username,
            String activityName,
            String title,
            String body,
            String templateName,
            String tenantId,
            Map<String, String> placeholders,
            List<String> recipients,
            ModuleName moduleName,
            String data,
            NotificationAction notificationAction);

    PlatformNotificationsDto getNotificationById(Long id);

    /**
     * Takes the id as a String, while getNotificationById takes a Long.
     */
    String markAsRead(String notificationId);

    String deleteNotification(String notificationId);

    void deleteNotificationsByUsername(String userName);

    void markAllNotificationsAsRead(String userName);

    /**
     * Asynchronous: callers must join or chain the future to get the list.
     */
    CompletableFuture<List<NotificationDataDto>> getNotificationsByUsername(String username);

    /**
     * Addressed by user names with a subject and message instead of a template and placeholders.
     */
    List<PlatformNotificationsDto> createOutBoundNotifications(
            Long userId, String subject, String message, String sourceType,
            String sourceId, String tenant, String portalName,
            List<String> userNames, String metaData);
}
