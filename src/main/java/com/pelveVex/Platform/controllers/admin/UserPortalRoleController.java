/*
 * Read-only admin endpoints under api/admin/user-role. They return a user's portal roles as a list
 * and the full list of user types, both fetched from UserPortalRoleService and sent with 200. The
 * controller carries no @CrossOrigin annotation.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.UserPortalRoleDto;
import com.pelveVex.Platform.dto.UserTypesDto;
import com.pelveVex.Platform.services.admin.UserPortalRoleService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/user-role")
public class UserPortalRoleController {
    @Autowired
    private UserPortalRoleService userPortalRoleService;

    @GetMapping("/{userId}")
    public ResponseEntity<List<UserPortalRoleDto>> getUserRoleById(@PathVariable Long userId) {
        List<UserPortalRoleDto> userPortalRoleDtoList = userPortalRoleService.getUserRoleById(userId);

        return new ResponseEntity<>(userPortalRoleDtoList, HttpStatus.OK);
    }
    /**
     * GET api/admin/user-role/type reaches this method because the literal "type" outranks the
     * /{userId} pattern; otherwise "type" would fail Long conversion.
     */
    @GetMapping("/type")
    public ResponseEntity<List<UserTypesDto>> getAllUserTypes() {
        List<UserTypesDto> userTypesDtoList = userPortalRoleService.getAllUserTypes();
        return new ResponseEntity<>(userTypesDtoList, HttpStatus.OK);
    }
}
