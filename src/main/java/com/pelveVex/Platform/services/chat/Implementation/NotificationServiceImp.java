/*
 * Exposes notification reads, creation and update over NotificationsRepository, mapping with
 * ModelMapper in both directions.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.dto.chat.NotificationsDto;
import com.pelveVex.Platform.entities.chat.Notifications;
import com.pelveVex.Platform.repoChat.NotificationsRepository;
import com.pelveVex.Platform.services.chat.NotificationService;

import java.util.List;
import java.util.Optional;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NotificationServiceImp implements NotificationService {
    @Autowired
    private NotificationsRepository notificationsRepository;

    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<NotificationsDto> getAllNotifications() {
        // toList gives an unmodifiable list.
        return notificationsRepository.findAll().stream()
                .map(notification -> modelMapper.map(notification, NotificationsDto.class))
                .toList();
    }

    @Override
    public Optional<NotificationsDto> updateNotificationById(Long id, NotificationsDto notificationsDto) {
        // An unknown id yields an empty Optional and nothing is saved. The loaded entity is not
        // used. The row is rebuilt from the DTO, with its id forced to the path id so the save
        // targets the existing row, and this also changes the caller's DTO.
        return notificationsRepository.findById(id).map(notification -> {
            notificationsDto.setId(id);
            return modelMapper.map(notificationsRepository.save(modelMapper.map(notificationsDto, Notifications.class)),
                    NotificationsDto.class);
        });
    }

    @Override
    public NotificationsDto createNotification(NotificationsDto notificationsDto) {
        // The returned DTO is mapped from the saved entity, so it reflects what the save produced
        // rather than echoing the input.
        return modelMapper.map(notificationsRepository.save(modelMapper.map(notificationsDto, Notifications.class)),
                NotificationsDto.class);
    }

    @Override
    public Optional<NotificationsDto> getNotificationById(Long id) {
        return notificationsRepository.findById(id)
                .map(notification -> modelMapper.map(notification, NotificationsDto.class));
    }

    @Override
    public String deleteNotification(Long id) {
        return "";
    }

}
