package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The JSON body sent to the DMS's /auth/register and /auth/register/sso.
 */
@Data
@NoArgsConstructor
public class DmsUserDto {
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    private String password;
    private String role;
    private Boolean isActive;
    private Integer tenantId;
}
