/*
 * Accepts application feedback at api/admin/application-feedback/create, passing the JSON body to
 * ApplicationFeedbackService and returning the stored feedback with status 201.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.ApplicationFeedbackDto;
import com.pelveVex.Platform.services.admin.ApplicationFeedbackService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/application-feedback")
public class ApplicationFeedbackController {

	/**
	 * Spring injects this field after the controller is constructed, so it is still null inside
	 * any constructor.
	 */
	@Autowired
	ApplicationFeedbackService applicationFeedbackService;
	
	/**
	 * The body is bound from JSON as sent, with no validation annotation, so any field checks fall
	 * to the service.
	 */
	@PostMapping("create")
	public ResponseEntity<ApplicationFeedbackDto> createFeedBack(@RequestBody ApplicationFeedbackDto applicationFeedbackDto) {
		return new ResponseEntity<ApplicationFeedbackDto>(applicationFeedbackService.createFeedBack(applicationFeedbackDto),HttpStatus.CREATED);
	}
}
