/*
 * Lets admin clients create and list activity notification settings through
 * ActivityNotificationSettingsService. Both handlers return the DTOs directly rather than a
 * ResponseEntity, so Spring serializes them with its default 200 status.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.ActivityNotificationSettingsDto;
import com.pelveVex.Platform.services.admin.ActivityNotificationSettingsService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/notification-settings")
public class ActivityNotificationSettingsController {
	
	@Autowired
	private ActivityNotificationSettingsService activityNotificationSettingsService;
	
	
	/**
	 * No status is set here, so a successful create answers 200 rather than 201, with the settings
	 * as the service hands them back.
	 */
	@PostMapping("create")
	public ActivityNotificationSettingsDto createSettings(@RequestBody ActivityNotificationSettingsDto settingsDto) {
		return activityNotificationSettingsService.createSettings(settingsDto);
	}
	
	@GetMapping("list")
	public List<ActivityNotificationSettingsDto> getAllSettings(){
		return activityNotificationSettingsService.getAllSettings();
	}

}
