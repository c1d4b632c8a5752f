package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelveVex.Platform.util.ModuleName;
import com.pelveVex.Platform.util.NotificationAction;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Body of a notification request from another service; the arguments of
 * PlatformNotificationsService.createNotification.
 */
@Data
public class NotificationRequestExternalDto {
    private Long userId;
    private String username;
    private String activityName;
    private String title;
    private String body;
    private String templateName;
    private String tenantId;
    private Map<String, String> placeholders;
    private List<String> recipients;
    private ModuleName moduleName;
    /**
     * Any JSON value; its toString() is the JSON text that the notification carries, as the
     * platform's own notifications carry a serialised object.
     */
    private JsonNode data;
    private NotificationAction notificationAction;
}
