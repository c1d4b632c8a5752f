/*
 * Links an activity name to a notification type and a channel by id; only a no-argument
 * constructor exists.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ActivityNotificationSettingsDto {
    private Long id;
    private String activityName;

    private Long notificationTypeId;
    private Long notificationChannelId;

}
