/*
 * Manages company transfer records under api/admin/company-transfer, delegating each operation to
 * CompanyTransferService. Listing, lookup, creation and deletion pass the service result straight
 * through with 200 or 201. Editing receives an Optional from the service and maps an empty one to
 * 404. Cross-origin requests are accepted through @CrossOrigin.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.CompanyTransferDto;
import com.pelveVex.Platform.services.admin.CompanyTransferService;

import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/company-transfer")
@CrossOrigin
public class CompanyTransferController {

	private static final Logger LOGGER = Logger.getLogger(CompanyTransferController.class.getName());
	
	@Autowired
	private CompanyTransferService companyTransferService;
	
	@GetMapping("list")
	public ResponseEntity<List<CompanyTransferDto>> getCompanyTransferlist() {
		return new ResponseEntity<List<CompanyTransferDto>>(companyTransferService.getCompanyTransferlist(),HttpStatus.OK);
	}
	
	/**
	 * The path takes a single id but the result is a list; the id is forwarded unchanged, and an
	 * empty list still returns 200.
	 */
	@GetMapping("/{id}")
	public ResponseEntity<List<CompanyTransferDto>> getCompanyTransferById(@PathVariable Integer id) {
		 return new ResponseEntity<List<CompanyTransferDto>>(companyTransferService.getCompanyTransferById(id),HttpStatus.OK);
	}
	
	@PostMapping("create")
	public ResponseEntity<CompanyTransferDto> createCompanyTransfer(@RequestBody CompanyTransferDto companyTransferDto) {
		return new ResponseEntity<CompanyTransferDto>(companyTransferService.createCompanyTransfer(companyTransferDto),HttpStatus.CREATED);
	}

	/**
	 * The service takes the DTO first and the id second, the reverse of the order used by the
	 * asset and dynamic form update calls.
	 */
	@PutMapping("edit/{id}")
	public ResponseEntity<CompanyTransferDto> updateCompanyTransferById(@RequestBody CompanyTransferDto companyTransferDto,@PathVariable Integer id){
		  Optional<CompanyTransferDto> companyTransferDtoOpt = companyTransferService.updateCompanyTransferById(companyTransferDto,id);
		  // When the Optional holds a value, the response is 200 with the updated DTO; otherwise
		  // it falls through to 404 with no body.
		  if(companyTransferDtoOpt.isPresent()) {
			  return new ResponseEntity<CompanyTransferDto>(companyTransferDtoOpt.get(),HttpStatus.OK);
		  	}
		  return new ResponseEntity<CompanyTransferDto>(HttpStatus.NOT_FOUND);
	}	
	
	/**
	 * The body is the String the service returns, sent with 200; Spring's String converter writes
	 * it as plain text rather than as a JSON object.
	 */
	@DeleteMapping("delete/{id}")
	public ResponseEntity<String> deleteCompanyTransfer(@PathVariable Integer id) {
		return new ResponseEntity<String>(companyTransferService.deleteCompanyTransfer(id),HttpStatus.OK);
	}
	
}
