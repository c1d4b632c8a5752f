/*
 * Lists modules, either all of them or with their defined actions for a user, and creates a module
 * entity for a dynamic form.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.ModulesDto;
import com.pelveVex.Platform.entities.DynamicForms;
import com.pelveVex.Platform.entities.Modules;

import java.util.List;

public interface ModuleService {
    List<ModulesDto> findAllModulesWithDefinedActions(Long userId);
    List<ModulesDto> getAllModules();
    Modules createModuleForDynamicForm(DynamicForms form);
}
