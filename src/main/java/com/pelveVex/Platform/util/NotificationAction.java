package com.pelveVex.Platform.util;

/**
 * What happened to cause a notification; sent along with in-app and push notifications.
 */
public enum NotificationAction {
    PROFILE_UPDATED,
    CHANGED_PASSWORD,
    NEW_LOGIN_DEVICE,
    TICKET_STATUS,
    TICKET_ASSIGNED,
    TICKET_COMMENT,
    FORM
}
