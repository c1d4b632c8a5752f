/*
 * A platform notification for clients, with its recipient, type, channel, texts, module, data text
 * and read flag. createdAt goes to JSON as yyyy-MM-dd HH:mm:ss.
 */
package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

@Data
public class PlatformNotificationsDto {
    private Long id;
    private Long userId;
    private String username;
    private Long notificationTypeId;
    private Long channelId;
    private String title;
    private String body;
    private String activityName;
    private String moduleName;
    private String data;
    /**
     * Boxed, so it is null rather than false when never set.
     */
    private Boolean isRead;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;
}
