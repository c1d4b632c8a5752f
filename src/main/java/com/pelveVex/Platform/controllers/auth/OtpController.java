/*
 * Drives a password reset by one-time code. send generates a code for an email and returns a token
 * string, validate checks a code against that token, and reset-password sets a new password for
 * that token. The token returned by send is the key the client must pass to the other two
 * endpoints.
 */
package com.pelveVex.Platform.controllers.auth;

import com.pelveVex.Platform.services.OtpService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/auth/otp")
public class OtpController {

    @Autowired
    private OtpService otpService;

    @GetMapping("send")
    public ResponseEntity<String> sendOtp(@RequestParam String email) {
        String token = otpService.generateOtp(email);
        return ResponseEntity.ok(token);
    }

    @GetMapping("/validate")
    public ResponseEntity<Boolean> validateOtp(@RequestParam String token, @RequestParam int otp) {
        boolean isValid = otpService.validateOtp(token, otp);
        return ResponseEntity.ok(isValid);
    }

    @PostMapping("reset-password")
    public ResponseEntity<String> resetPassword(@RequestBody Map<String, String> request) {
        // A body lacking either key yields null for it, which is passed to the service as is.
        boolean isReset = otpService.resetPassword(request.get("token"), request.get("newPassword"));
        if (isReset) {
            return ResponseEntity.ok("Password has been reset successfully.");
        } else {
            // Any false result gets 400 with one message that covers both an invalid token and a
            // missing user.
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid token or user not found.");
        }
    }

}
