/*
 * Serves CRUD-style notification endpoints under api/chat/notifications and hands the work to
 * NotificationService. Single-item lookups and edits come back as Optional results: a present
 * value is returned with 200, and an empty one gives 404 with no body. List and create return the
 * service result directly with status 201.
 */
package com.pelveVex.Platform.controllers.chat;

import com.pelveVex.Platform.dto.chat.NotificationsDto;
import com.pelveVex.Platform.services.chat.NotificationService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping(value = "api/chat/notifications")
public class NotificationsController {

    @Autowired
    private NotificationService notificationService;

    @GetMapping("list")
    public ResponseEntity<List<NotificationsDto>> getAllNotifications() {
        // The list is returned with 201, not 200, and an empty list still goes out as a normal
        // body.
        return new ResponseEntity<>(notificationService.getAllNotifications(), HttpStatus.CREATED);
    }

    @GetMapping("get/{notificationId}")
    public ResponseEntity<NotificationsDto> getNotificationById(@PathVariable("notificationId") Long id) {

        Optional<NotificationsDto> result = notificationService.getNotificationById(id);

        if (result.isPresent()) {
            return new ResponseEntity<>(result.get(), HttpStatus.OK);
        } else {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }
    }

    @PostMapping("create")
    public ResponseEntity<NotificationsDto> createNotification(
            @RequestBody NotificationsDto notificationsDto) {
        return new ResponseEntity<>(notificationService.createNotification(notificationsDto), HttpStatus.CREATED);
    }

    @PutMapping("edit/{id}")
    public ResponseEntity<NotificationsDto> updateNotification(@RequestBody NotificationsDto notificationsDto,
            @PathVariable Long id) {
        // The service gets the path id and the body separately, so an id inside the body does not
        // decide which notification is edited here.
        Optional<NotificationsDto> updatedNotificationDto = notificationService.updateNotificationById(id,
                notificationsDto);

        if (updatedNotificationDto.isPresent()) {
            return new ResponseEntity<>(updatedNotificationDto.get(), HttpStatus.OK);
        } else {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }
    }

}
