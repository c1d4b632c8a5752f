/*
 * Contract for create, read, update and delete of notifications as NotificationsDto; lookups and
 * updates by id return Optional, and deletion returns a String.
 */
package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.NotificationsDto;

import java.util.List;
import java.util.Optional;

public interface NotificationService {
    List<NotificationsDto> getAllNotifications();

    Optional<NotificationsDto> updateNotificationById(Long id, NotificationsDto notificationDto);

    NotificationsDto createNotification(NotificationsDto notificationDto);

    Optional<NotificationsDto> getNotificationById(Long id);

    String deleteNotification(Long id);
}
