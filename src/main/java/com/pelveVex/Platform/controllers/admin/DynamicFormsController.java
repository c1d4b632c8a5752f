/*
 * Administers dynamic form definitions and the responses submitted to them, all through
 * DynamicFormsService. Forms are created, listed, edited and deleted; form data is listed by form
 * id, submitted on behalf of a user named in the path, and updated by id. Editing maps an empty
 * Optional to 404, and update-form-data turns any exception from the service into 400. The
 * remaining handlers pass results through with 200 or 201.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.DynamicFormDataDto;
import com.pelveVex.Platform.dto.DynamicFormsDto;
import com.pelveVex.Platform.services.admin.DynamicFormsService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/dynamic-forms")
public class DynamicFormsController {
	
	@Autowired
	private DynamicFormsService dynamicFormsService;


	@PostMapping("create")
	public ResponseEntity<DynamicFormsDto> createForm(@RequestBody DynamicFormsDto dynamicFormsDto){
		return new ResponseEntity<DynamicFormsDto>(dynamicFormsService.createForm(dynamicFormsDto),HttpStatus.CREATED);
	}
	
	@GetMapping("list")
	public ResponseEntity<List<DynamicFormsDto>> getAllForms(){
		return new ResponseEntity<List<DynamicFormsDto>>(dynamicFormsService.getAllForms(), HttpStatus.OK);
	}
	 
	/**
	 * An empty Optional from the service gives 404 with no body; a present one gives 200 with the
	 * updated form.
	 */
	@PutMapping("edit/{id}")
	public ResponseEntity<DynamicFormsDto> updateDynamicForms(@PathVariable Integer id,@RequestBody DynamicFormsDto dynamicFormsDto){
		Optional<DynamicFormsDto> dynamicFormsDtoOpt=dynamicFormsService.updateDynamicForms(id,dynamicFormsDto);
		 return dynamicFormsDtoOpt
		          .map(dto -> new ResponseEntity<DynamicFormsDto>(dto,HttpStatus.OK))
		          .orElseGet(()->new ResponseEntity<DynamicFormsDto>(HttpStatus.NOT_FOUND));
	}

	/**
	 * The id binds as a Long, while edit and data bind Integer ids. The service's String reply is
	 * sent with 200.
	 */
	@DeleteMapping("delete/{id}")
	public ResponseEntity<String> deleteDynamicForms(@PathVariable Long id){
		return new ResponseEntity<String>(dynamicFormsService.deleteDynamicForms(id),HttpStatus.OK);
	}

	/**
	 * The id is the form's id, and the list holds the data stored for that form; an empty list is
	 * still sent with 200.
	 */
	@GetMapping("data/{id}")
	public ResponseEntity<List<DynamicFormDataDto>> getFormDataByFormId(@PathVariable Integer id) {
		return new ResponseEntity<List<DynamicFormDataDto>>(dynamicFormsService.getFormDataByFormId(id),HttpStatus.OK);
	
	}

	/**
	 * The user id and username come from two path segments rather than from the body, and the
	 * service receives them separately from the submitted answers. The handler answers 201 with
	 * the stored response.
	 */
	@PostMapping("submit-response/{userId}/{username}")
	public ResponseEntity<DynamicFormDataDto> submitFormResponse(@RequestBody DynamicFormDataDto dynamicFormDataDto,
			@PathVariable Long userId,@PathVariable String username){
		return new ResponseEntity<DynamicFormDataDto>(dynamicFormsService.submitFormData(dynamicFormDataDto,userId,username),HttpStatus.CREATED);
	}

	@PutMapping("update-form-data/{id}")
	public ResponseEntity<DynamicFormDataDto> updateFormData(@PathVariable Integer id,
	                                                         @RequestBody DynamicFormDataDto dynamicFormDataDto) {
	    // Any exception thrown by the service is caught here, whatever its cause. Its stack trace
	    // goes to standard error, and the client gets 400 with an empty body, so every failure of
	    // this call looks the same to the client.
	    try {
	        DynamicFormDataDto updatedFormData = dynamicFormsService.updateFormData(id, dynamicFormDataDto);
	        return new ResponseEntity<>(updatedFormData, HttpStatus.OK);
	    } catch(Exception e) {
	        e.printStackTrace(); 
	        return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
	    }
	}

	
}
