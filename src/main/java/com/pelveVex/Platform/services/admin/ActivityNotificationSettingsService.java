/*
 * Creates activity notification settings from a DTO, returns a DTO for them, and lists all
 * settings.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.ActivityNotificationSettingsDto;

import java.util.List;

public interface ActivityNotificationSettingsService {

    ActivityNotificationSettingsDto createSettings(ActivityNotificationSettingsDto settingsDto);

    List<ActivityNotificationSettingsDto> getAllSettings();
}
