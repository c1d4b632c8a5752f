/*
 * Reads and adds help desk comments under api/admin/helpdesk/comments through
 * HelpDeskCommentsServices, with cross-origin calls allowed. A lookup by path id returns a list of
 * comments with 200, and posting a comment returns the saved DTO with 201.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.HelpDeskCommentsDto;
import com.pelveVex.Platform.services.admin.HelpDeskCommentsServices;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/helpdesk/comments")
@CrossOrigin
public class HelpDeskCommentsController {

	@Autowired
	private HelpDeskCommentsServices helpDeskCommentsServices;
	
	/**
	 * The id is forwarded as is, and the service decides which record it refers to. Any list it
	 * returns, including an empty one, is sent with 200.
	 */
	@GetMapping("/{id}")
	public ResponseEntity<List<HelpDeskCommentsDto>> getAllCommentsById(@PathVariable Integer id){
		return new ResponseEntity<List<HelpDeskCommentsDto>>(helpDeskCommentsServices.getAllCommentsById(id),HttpStatus.OK);
	}
	
	/**
	 * The comment arrives as JSON and carries no validation annotation, so its fields reach the
	 * service exactly as sent.
	 */
	@PostMapping("create") 
	public ResponseEntity<HelpDeskCommentsDto> createComment(@RequestBody HelpDeskCommentsDto helpDeskCommentsDto){
		return new ResponseEntity<HelpDeskCommentsDto>(helpDeskCommentsServices.createComment(helpDeskCommentsDto),HttpStatus.CREATED);
	}
	
}
