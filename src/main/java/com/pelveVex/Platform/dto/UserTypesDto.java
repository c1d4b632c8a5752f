/*
 * Plain Lombok data holder pairing a user type's id with its name.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class UserTypesDto {
    private Long id;
    private String userType;
}
