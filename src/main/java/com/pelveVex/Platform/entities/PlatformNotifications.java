/*
 * Maps one notification for a user: the recipient's id and username, the type and channel ids, a
 * title and TEXT body, activity and module names, a free-form LONGTEXT data payload, a read flag
 * and a creation time. No callbacks or tenant filter are declared, so whoever saves the row sets
 * createdAt and isRead.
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
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Data;

@Entity
@Table(name = "platform_notifications")
@Data
@EntityListeners(GlobalEntityListener.class)
public class PlatformNotifications {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "user_id")
    private Long userId;

    @Column(name = "username")
    private String username;

    @Column(name = "notification_type_id")
    private Long notificationTypeId;

    @Column(name = "channel_id")
    private Long channelId;

    @Column(name = "title")
    private String title;

    @Column(name = "body", columnDefinition = "TEXT")
    private String body;

    @Column(name = "activity_name")
    private String activityName;

    @Column(name = "module_name")
    private String moduleName;

    @Column(name = "data", columnDefinition = "LONGTEXT")
    private String data;

    /**
     * A Boolean wrapper, so a row saved without setting it stores null rather than false.
     */
    @Column(name = "is_read")
    private Boolean isRead;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at")
    private Date createdAt;
}
