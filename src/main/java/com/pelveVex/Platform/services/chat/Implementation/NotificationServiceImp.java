package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.dto.chat.NotificationsDto;
import com.pelveVex.Platform.services.chat.NotificationService;

import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class NotificationServiceImp implements NotificationService {

    @Override
    public List<NotificationsDto> getAllNotifications() {
        return List.of();
    }

    @Override
    public Optional<NotificationsDto> updateNotificationById(Long id, NotificationsDto notificationsDto) {
        return Optional.empty();
    }

    @Override
    public NotificationsDto createNotification(NotificationsDto notificationsDto) {
        return null;
    }

    @Override
    public Optional<NotificationsDto> getNotificationById(Long id) {
        return Optional.empty();
    }

    @Override
    public String deleteNotification(Long id) {
        return "";
    }

}
