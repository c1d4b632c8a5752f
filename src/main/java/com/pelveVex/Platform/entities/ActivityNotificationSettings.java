/*
 * JPA entity mapping an activity name to a notification type id and a notification channel id,
 * both held as Long.
 */
package com.pelveVex.Platform.entities;

import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

/**
 * One row per channel an activity is sent through; activityName matches the name services pass
 * to PlatformNotificationsService.createNotification.
 */
@Entity
@Table(name = "activity_notification_settings")
@Data
@EntityListeners(GlobalEntityListener.class)
public class ActivityNotificationSettings {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * nullable = false declares the column NOT NULL; this mapping declares no unique constraint,
     * which the one-row-per-channel layout needs.
     */
    @Column(name = "activity_name", nullable = false)
    private String activityName;

    /**
     * Both ids are plain Long columns, not entity relations, so no join or foreign key is declared
     * here.
     */
    @Column(name = "notification_type_id")
    private Long notificationTypeId;

    @Column(name = "notification_channel_id")
    private Long notificationChannelId;
}
