/*
 * Admin REST endpoints under api/admin/users for listing, looking up, creating and editing users,
 * inspecting and ending their login sessions, and uploading a profile picture. User queries go
 * through UserService and session queries through LoginTokenService, both injected into public
 * fields. The status filters parse their text into the Users.Status enum before calling the
 * service and answer 400 when that parse fails. The update answers 404 on an empty Optional, the
 * upload answers 500 on any exception, and the other handlers return the service result with 200.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.UsersDto;
import com.pelveVex.Platform.entities.LoginTokens;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.services.UserService;
import com.pelveVex.Platform.services.admin.LoginTokenService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("api/admin/users")
public class UsersController {
    @Autowired
    public UserService userService;

    @Autowired
    public LoginTokenService loginTokenService;

    /**
     * Handles GET .../list-by-status?status=... Status is a required request parameter, so Spring
     * rejects a request without it before this body runs.
     */
    @GetMapping("list-by-status")
    public ResponseEntity<List<UsersDto>> getUsersByStatus(@RequestParam String status) {
        Users.Status userStatus;
        try {
            // Case is normalised before the enum lookup: first character upper-cased, the rest
            // lower-cased, e.g. "xYZ" becomes "Xyz". An unmatched name (IllegalArgumentException) or
            // an empty one (StringIndexOutOfBoundsException) is answered as 400 with an empty body.
            userStatus = Users.Status.valueOf(status.substring(0, 1).toUpperCase() + status.substring(1).toLowerCase());
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return ResponseEntity.badRequest().body(null);
        }
        List<UsersDto> users = userService.getUsersByStatus(userStatus);
        return ResponseEntity.ok(users);
    }

    @GetMapping("list-by-status-and-registrationStatus")
    public ResponseEntity<List<UsersDto>> getUsersByStatusAndRegistrationStatus(@RequestParam String status, String registrationStatus) {
        Users.Status userStatus;
        try {
            // Uses the same first-letter-upper, rest-lower normalisation and the same 400 fallback
            // as getUsersByStatus.
            userStatus = Users.Status.valueOf(status.substring(0, 1).toUpperCase() + status.substring(1).toLowerCase());
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return ResponseEntity.badRequest().body(null);
        }
        List<UsersDto> users = userService.getUsersByStatusAndRegistrationStatus(userStatus, registrationStatus);
        return ResponseEntity.ok(users);
    }

    @GetMapping("list-by-registration-status")
    public ResponseEntity<List<UsersDto>> getUsersByRegistrationStatus(@RequestParam String registrationStatus) {
        // The registration status reaches the service as raw text, with no case normalisation or
        // enum check here.
        List<UsersDto> usersList = userService.getUsersByRegistrationStatus(registrationStatus);
        return new ResponseEntity<>(usersList, HttpStatus.OK);
    }

    @GetMapping("list")
    public ResponseEntity<List<UsersDto>> getAllUsers() {
        List<UsersDto> usersList = userService.getAllUsers();
        return new ResponseEntity<>(usersList, HttpStatus.OK);
    }

    @GetMapping("active-list")
    public ResponseEntity<List<UsersDto>> getAllActiveUsers() {
        List<UsersDto> usersList = userService.getAllActiveUsers();
        return new ResponseEntity<>(usersList, HttpStatus.OK);
    }

    @PutMapping("edit/{id}")
    public ResponseEntity<UsersDto> updateUserById(@PathVariable Long id, @RequestBody UsersDto usersDto) {
        Optional<UsersDto> usersDtoOpt = userService.updateUserById(id, usersDto);
        return usersDtoOpt.map(dto -> new ResponseEntity<>(dto, HttpStatus.OK))
                .orElseGet(()-> new ResponseEntity<>(HttpStatus.NOT_FOUND));
    }

    /**
     * Literal paths such as list, active-list and list-by-status win over this pattern, so only
     * other single segments reach here. A non-numeric segment fails Long conversion.
     */
    @GetMapping("/{id}")
    public ResponseEntity<UsersDto> getUserById(@PathVariable Long id) {
        UsersDto usersDto = userService.getUserById(id);
        return new ResponseEntity<>(usersDto, HttpStatus.OK);
    }

    @GetMapping("find-by-username/{username}")
    public ResponseEntity<UsersDto> getUserByUsername(@PathVariable String username) {
        UsersDto usersDto = userService.getUserByUsername(username);
        return new ResponseEntity<>(usersDto, HttpStatus.OK);
    }

    @PostMapping("create")
    public ResponseEntity<UsersDto> createUser(@RequestBody UsersDto usersDto) {
        // Answers 200 OK with the created user rather than 201.
        UsersDto userDto = userService.createUser(usersDto);
        return new ResponseEntity<>(userDto, HttpStatus.OK);
    }

    @GetMapping("active-sessions")
    public ResponseEntity<List<LoginTokens>> getActiveSessions(@RequestParam String username){
        // Returns LoginTokens entities directly rather than DTOs, so their serialised fields
        // decide the response shape.
        List<LoginTokens> loginTokensList = loginTokenService.getAllByUserName(username);
        return new ResponseEntity<>(loginTokensList,HttpStatus.OK);
    }

    @PostMapping(value = "/logout-by-tokens")
    public ResponseEntity<String> deleteTokens(@RequestBody List<String> tokens){
       loginTokenService.deleteTokens(tokens);
        return ResponseEntity.ok("Tokens deleted successfully");
    }

    @PostMapping(value = "/{userId}/upload-profile-picture")
    public ResponseEntity<String> uploadProfilePicture(@PathVariable("userId") Long userId, @RequestParam("file") MultipartFile file) {
        // Any exception from the upload, checked or not, is caught here. Its stack trace goes to
        // standard error and its message is appended to the 500 body.
        try {
            userService.uploadUserProfilePicture(userId, file);
            return ResponseEntity.ok("Profile picture uploaded successfully.");
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("Error uploading profile picture: " + e.getMessage());
        }
    }
}
