/*
 * Serves read endpoints for roles and read and write endpoints for model-role assignments under
 * api/chat/roles. Role data comes from UserRolesService and model-role data from
 * ModelHasRolesService. Each method returns its service result directly with no null or not-found
 * check. Reads use 200, and create and update use 201.
 */
package com.pelveVex.Platform.controllers.chat;

import com.pelveVex.Platform.dto.chat.ModelHasRolesDto;
import com.pelveVex.Platform.dto.chat.RolesDto;
import com.pelveVex.Platform.services.chat.ModelHasRolesService;
import com.pelveVex.Platform.services.chat.UserRolesService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping(value = "api/chat/roles")
public class RolesController {

    @Autowired
    private UserRolesService userRolesService;

    @Autowired
    private ModelHasRolesService modelHasRolesService;

    @GetMapping("role-list")
    public ResponseEntity<List<RolesDto>> getAllRoles() {
        // Returns the full role list from UserRolesService with 200.
        return new ResponseEntity<>(userRolesService.getAllRoles(), HttpStatus.OK);
    }

    @GetMapping("get/{roleId}")
    public ResponseEntity<RolesDto> getRoleById(@PathVariable Long roleId) {
        // The service result goes into the body unchecked, so a null role would produce 200 with
        // an empty body.
        return new ResponseEntity<>(userRolesService.getRoleById(roleId), HttpStatus.OK);
    }

    @GetMapping("model-role-list")
    public ResponseEntity<List<ModelHasRolesDto>> getAllModelHasRoles() {
        return new ResponseEntity<>(modelHasRolesService.getAllModelRoles(), HttpStatus.OK);
    }

    /**
     * The path prefix getm keeps this lookup apart from get/{roleId}, which reads roles, not
     * model-role assignments.
     */
    @GetMapping("getm/{modelRoleId}")
    public ResponseEntity<ModelHasRolesDto> getModelHasRoleById(@PathVariable Long modelRoleId) {
        return new ResponseEntity<>(modelHasRolesService.getModelRoleById(modelRoleId), HttpStatus.OK);
    }

    @PostMapping("create/modelRole")
    public ResponseEntity<ModelHasRolesDto> createModelRoles(@RequestBody ModelHasRolesDto modelHasRolesDto) {
        // Takes the assignment from the JSON body and returns whatever the service creates with
        // 201.
        return new ResponseEntity<>(modelHasRolesService.createModelRole(modelHasRolesDto), HttpStatus.CREATED);
    }

    @PutMapping("update/modelRole/{id}")
    public ResponseEntity<ModelHasRolesDto> updateModelRoles(@RequestBody ModelHasRolesDto modelHasRolesDto,
            @PathVariable Long id) {
        return new ResponseEntity<>(modelHasRolesService.updateModelRole(id, modelHasRolesDto), HttpStatus.CREATED);
    }

}
