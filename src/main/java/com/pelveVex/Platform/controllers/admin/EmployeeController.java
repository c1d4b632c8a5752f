/*
 * Lets admins list, create and edit employees through EmployeeService, with cross-origin calls
 * allowed. Listing answers 200 and creation 201 with whatever the service returns, while editing
 * relies on an Optional and answers 404 when it is empty.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.EmployeeDto;
import com.pelveVex.Platform.services.admin.EmployeeService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/employees")
@CrossOrigin
public class EmployeeController {

	@Autowired
	private EmployeeService employeeService;
	
	@GetMapping("list")
	public ResponseEntity<List<EmployeeDto>> getAllEmployees() {
		return new ResponseEntity<List<EmployeeDto>>(employeeService.getEmployeelist(),HttpStatus.OK);
	}

	/**
	 * The id is a primitive int, so a non-numeric path segment fails conversion and Spring answers
	 * 400 before the service runs. The id is passed after the DTO, matching the service's
	 * parameter order.
	 */
	@PutMapping("edit/{id}")
	public ResponseEntity<EmployeeDto> updateEmployeeById(@PathVariable int id,@RequestBody EmployeeDto employeeDto) {
		Optional<EmployeeDto> employeeDtoOpt = employeeService.updateEmployeeById(employeeDto,id);
        return employeeDtoOpt
                .map(dto -> new ResponseEntity<EmployeeDto>(dto,HttpStatus.OK))
                .orElseGet(()->new ResponseEntity<EmployeeDto>(HttpStatus.NOT_FOUND));
	}

	@PostMapping("create")
	public ResponseEntity<EmployeeDto> createEmployee(@RequestBody EmployeeDto employeeDto) {
		return new ResponseEntity<EmployeeDto>(employeeService.createEmployee(employeeDto),HttpStatus.CREATED);
	}
	
}
