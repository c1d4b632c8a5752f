/*
 * Serves notification templates read-only under api/admin/notifications/templates, delegating both
 * lookups to ActivityLogsTemplateService and answering 200 with the list it returns.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.ActivityLogsTemplateDto;
import com.pelveVex.Platform.services.admin.ActivityLogsTemplateService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/notifications")
public class ActivityLogsTemplateController {

	@Autowired
	private ActivityLogsTemplateService activityLogsTemplatesService;

	@GetMapping("templates/list")
	public ResponseEntity<List<ActivityLogsTemplateDto>> getAllTemplates() {
		return new ResponseEntity<List<ActivityLogsTemplateDto>>(activityLogsTemplatesService.getAllTemplates(),HttpStatus.OK); 
	}

	/**
	 * The {event_slug} segment binds to the parameter of the same name and goes to the service as
	 * a slug string, not a numeric id. The handler adds no not-found check, so any list the
	 * service returns, even an empty one, is sent with 200.
	 */
	@GetMapping("templates/events/{event_slug}")
	public ResponseEntity<List<ActivityLogsTemplateDto>> getTemplateByEventId(@PathVariable String event_slug) {
		return new ResponseEntity<List<ActivityLogsTemplateDto>>(activityLogsTemplatesService.getTemplateByEventSlug(event_slug),HttpStatus.OK); 
	}

}
