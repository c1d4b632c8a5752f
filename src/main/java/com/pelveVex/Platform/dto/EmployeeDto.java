/*
 * An employee as exchanged with clients: the linked user id, name, email, token, store, sender,
 * user type and status, with an integer tenantId.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for the {@link com.pelveVex.Platform.entities.Employee} entity.
 */
@Data
@NoArgsConstructor
public class EmployeeDto {
    private Integer id;
    private Integer userId;
    private String firstName;
    private String lastName;
    private String email;
    private String token;
    private Integer storeId;
    private Integer senderId;
    private Integer userTypeId;
    private String status;
    private Integer tenantId;
}
