/*
 * Exposes module lists under api/admin/modules, either all modules or the modules with their
 * defined actions for one user, both read from ModuleService.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.ModulesDto;
import com.pelveVex.Platform.services.admin.ModuleService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/modules")
@CrossOrigin
public class ModulesController {
    @Autowired
    private ModuleService moduleService;

    /**
     * Serves the permissions path: passes the user id from the path to
     * findAllModulesWithDefinedActions and returns its list with 200.
     */
    @GetMapping("permissions/{userId}")
    public ResponseEntity <List<ModulesDto>> getModulesByUser(@PathVariable Long userId) {
        return new ResponseEntity<>(moduleService.findAllModulesWithDefinedActions(userId), HttpStatus.OK);

    }

    /**
     * Returns every module, with no user parameter.
     */
    @GetMapping("list")
    public ResponseEntity <List<ModulesDto>> getAllModules() {
        return new ResponseEntity<>(moduleService.getAllModules(), HttpStatus.OK);

    }

}
