/*
 * Maps a notification channel lookup row to a generated Long id and a required name.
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
 * The name selects how a notification is sent: push, email, sms or system (in-app).
 */
@Entity
@Table(name = "notification_channels")
@Data
@EntityListeners(GlobalEntityListener.class)
public class NotificationChannel {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * PlatformNotifications carries a Long channelId of the same type as this row's id.
     */
    @Column(name = "name", nullable = false)
    private String name;
}
