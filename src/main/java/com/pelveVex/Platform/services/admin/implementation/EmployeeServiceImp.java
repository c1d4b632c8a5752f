/*
 * Reads and writes employee records on behalf of the current user, whose id comes from
 * TenantContext. What the listing returns depends on that user's type: types 34 and 1 get every
 * employee, and any other type gets only employees in the stores named on their own user record.
 * Create and update map DTOs straight onto entities and save them.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.EmployeeDto;
import com.pelveVex.Platform.entities.Employee;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.exceptions.ResourceNotFoundException;
import com.pelveVex.Platform.repo.EmployeeRepository;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.services.admin.EmployeeService;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class EmployeeServiceImp implements EmployeeService {

    @Autowired
    private EmployeeRepository employeeRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private ModelMapper modelMapper;

    /**
     * Looks up the calling user by the TenantContext id and throws ResourceNotFoundException if
     * there is none. Both branches return the newest id first: the first through a database sort,
     * the second by sorting in memory.
     */
    @Override
    public List<EmployeeDto> getEmployeelist() {

        Users user = userRepository.findById(TenantContext.getUserId())
                .orElseThrow(() -> new ResourceNotFoundException("User", "Id", TenantContext.getUserId().longValue()));

        if (user.getUserTypeId().intValue() == 34 || user.getUserTypeId().intValue() == 1){

            Sort sort = Sort.by(Sort.Direction.DESC, "id");

            return employeeRepository.findAll(sort).stream()
                    .map(employee -> modelMapper.map(employee, EmployeeDto.class))
                    .collect(Collectors.toList());

        } else {
            // The store field holds either one id or a comma-separated list, e.g. "4,9" becomes
            // [4, 9] and "4" becomes [4]. A space or a non-numeric part, as in "4, 9", makes
            // parseInt throw.
            String storeId = user.getStoreId();
            List<Integer> storeIds;

            if (storeId.contains(",")) {
                storeIds = Arrays.stream(storeId.split(","))
                        .map(Integer::parseInt)
                        .toList();
            } else {
                storeIds = List.of(Integer.parseInt(storeId));
            }
            return employeeRepository.findAllByStoreIdIn(storeIds).stream()
                    .sorted(Comparator.comparing(Employee::getId).reversed())
                    .map(employee -> modelMapper.map(employee, EmployeeDto.class))
                    .collect(Collectors.toList());
        }
    }

    @Override
    public EmployeeDto createEmployee(EmployeeDto employeeDto) {
        Employee employee = modelMapper.map(employeeDto,Employee.class);
        return modelMapper.map(employeeRepository.save(employee),EmployeeDto.class);
    }

    /**
     * Returns empty for an unknown id. Otherwise the DTO is given the stored id and saved, so its
     * fields replace those of that row.
     */
    @Override
    public Optional<EmployeeDto> updateEmployeeById(EmployeeDto employeeDto, int id) {

        Optional<Employee> employee = employeeRepository.findById(id);
        if (employee.isPresent()) {
            employeeDto.setId(employee.get().getId());
            Employee updatedEmployee = modelMapper.map(employeeDto, Employee.class);
            return Optional.of(modelMapper.map(employeeRepository.save(updatedEmployee), EmployeeDto.class));
        }

        return Optional.empty();
    }
}
