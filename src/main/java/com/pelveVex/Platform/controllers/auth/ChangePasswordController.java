/*
 * Offers an email check and a password change that passes the email, current and new password to
 * OtpService and maps the returned status string to a response. Only "PasswordChanged" gives 200;
 * "InvalidPassword", "SamePasswords" and any other value, including null, throw
 * IllegalStateException with a matching message.
 */
package com.pelveVex.Platform.controllers.auth;

import com.pelveVex.Platform.dto.ChangePasswordDto;
import com.pelveVex.Platform.services.OtpService;
import com.pelveVex.Platform.services.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api")
public class ChangePasswordController {

    @Autowired
    private UserService userService;

    @Autowired
    private OtpService otpService;

    @GetMapping("auth/validate-email")
    public ResponseEntity<Boolean> validateEmail(@RequestParam String email) {
        boolean isValid = userService.isEmailValid(email);
        // Answers 200 with a bare true or false body whether or not the email is valid.
        return ResponseEntity.ok(isValid);
    }

    @PostMapping("change-password")
    public ResponseEntity<String> changePassword(@RequestBody ChangePasswordDto changePasswordDto) {
        String message = otpService.changePassword(changePasswordDto.getEmail(),
                changePasswordDto.getCurrentPassword(),
                changePasswordDto.getNewPassword());
        // The constant is the receiver of equals, so a null message is not dereferenced and falls
        // through to the last branch.
        if ("PasswordChanged".equals(message)) {
            return ResponseEntity.ok("Password has been changed successfully.");
        } else if ("InvalidPassword".equals(message)) {
            throw new IllegalStateException("Invalid current password.");
        } else if ("SamePasswords".equals(message)) {
            throw new IllegalStateException("New password cannot be the same as the current password.");
        } else {
            // This case should ideally not be reached
            throw new IllegalStateException("Something went wrong.");
        }
    }
}
