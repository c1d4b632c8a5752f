/*
 * Lists, creates and updates employees as DTOs; update takes a primitive int id and returns
 * Optional.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.EmployeeDto;

import java.util.List;
import java.util.Optional;

public interface EmployeeService {

    List<EmployeeDto> getEmployeelist();

    EmployeeDto createEmployee(EmployeeDto employeeDto);

    Optional<EmployeeDto> updateEmployeeById(EmployeeDto employeeDto, int employeeId);
}
