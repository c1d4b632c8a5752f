/*
 * Password change body: the account's email, current password and new password.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ChangePasswordDto {
    private String email;
    private String currentPassword;
    private String newPassword;
}
