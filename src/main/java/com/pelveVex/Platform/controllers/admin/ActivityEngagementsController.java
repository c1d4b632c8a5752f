/*
 * Exposes activity engagement records over HTTP and passes each request straight to
 * ActivityEngagementsService. Reads answer 200 and creation answers 201, and no handler inspects
 * what the service returns.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.ActivityEngagementsDto;
import com.pelveVex.Platform.services.admin.ActivityEngagementsService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/activity-engagements")
public class ActivityEngagementsController {

	@Autowired
	private ActivityEngagementsService activityEngagementsService;
	
	/**
	 * The path has no leading slash, and Spring joins it to the class mapping as
	 * api/admin/activity-engagements/list.
	 */
	@GetMapping("list")
	public ResponseEntity<List<ActivityEngagementsDto>> getAllEngagements() {
		return new ResponseEntity<List<ActivityEngagementsDto>>(activityEngagementsService.getAllEngagements(),HttpStatus.OK); 
	}
	
	/**
	 * The id is handed to the service as a user id and the result is a list, so a user with no
	 * engagements still gets 200 with an empty list.
	 */
	@GetMapping("/{id}")
	public ResponseEntity<List<ActivityEngagementsDto>> getAllEngagementsByUserId(@PathVariable Integer id) {
		 return new ResponseEntity<List<ActivityEngagementsDto>>(activityEngagementsService.getAllEngagementsByUserId(id),HttpStatus.OK);
	
		}
	
	/**
	 * Binds the JSON body into the DTO and returns the service's created record with status 201.
	 */
	@PostMapping("create")
	public ResponseEntity<ActivityEngagementsDto> createAsset(@RequestBody ActivityEngagementsDto activityEngagementsDto) {
		return new ResponseEntity<ActivityEngagementsDto>(activityEngagementsService.createEngagements(activityEngagementsDto),HttpStatus.CREATED);
	}
}
