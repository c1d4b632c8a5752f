package com.pelveVex.Platform.dto;

import com.pelveVex.Platform.util.ModuleName;
import com.pelveVex.Platform.util.NotificationAction;

import lombok.Data;

/**
 * An in-app notification as stored under "notifications" in the Firebase Realtime Database. The
 * Firebase mapper reads and writes it through its getters and setters, so the "read" child that
 * the mark-as-read calls change is the read property here.
 */
@Data
public class NotificationDataDto {
    private Long userId;
    private String username;
    private String title;
    private String body;
    private ModuleName moduleName;
    private boolean read;
    /**
     * Epoch milliseconds.
     */
    private long timestamp;
    private String data;
    private NotificationAction notificationAction;
}
