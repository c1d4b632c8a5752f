/*
 * Lists logged activity events at api/admin/events/list through EventsActivityLogsService,
 * read-only, answering 200 with the list the service returns.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.EventsActivityLogsDto;
import com.pelveVex.Platform.services.admin.EventsActivityLogsService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/events")
public class EventsActivityLogsController {
	
	@Autowired
	private EventsActivityLogsService eventsActivityLogsService;

	@GetMapping("list")
	public ResponseEntity<List<EventsActivityLogsDto>> getAllEvents(){
		return new ResponseEntity<List<EventsActivityLogsDto>>(eventsActivityLogsService.getAllEvents(),HttpStatus.OK);
	}
}
