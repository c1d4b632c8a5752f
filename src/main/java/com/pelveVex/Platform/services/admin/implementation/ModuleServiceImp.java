/*
 * Reads module records as DTOs and creates a menu module that points at the view page of a saved
 * dynamic form and is tagged with the current tenant.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.ModulesDto;
import com.pelveVex.Platform.entities.DynamicForms;
import com.pelveVex.Platform.entities.Modules;
import com.pelveVex.Platform.repo.ModulesRepository;
import com.pelveVex.Platform.services.admin.ModuleService;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ModuleServiceImp implements ModuleService {
    @Autowired
    private ModulesRepository modulesRepository;
    @Autowired
    private ModelMapper modelMapper;
    @Override
    public List<ModulesDto> findAllModulesWithDefinedActions(Long userId){
         // The repository's DTOs are returned as they come, with no mapping here.
         return modulesRepository.findAllModulesDataWithActions(userId);
    }
    @Override
    public List<ModulesDto> getAllModules() {
        // Every stored module is mapped to a ModulesDto with ModelMapper, and this method applies
        // no tenant filter.
        return modulesRepository.findAll().stream()
                .map(modules -> modelMapper.map(modules, ModulesDto.class))
                .collect(Collectors.toList());
    }

    @Override
    @Transactional
    public Modules createModuleForDynamicForm(DynamicForms savedForm) {
        Modules module = new Modules();
        // The path embeds the form id, so a form with id 12 gets generated_forms/view_formdata/12.
        // A form whose id is not set yields a path ending in null.
        module.setModule("generated_forms/view_formdata/" + savedForm.getId());
        module.setTitle(savedForm.getName());
        module.setParentId(75L);
        module.setOrdering((byte) 100); // Order of appearance
        module.setShowOnMenu(true); // Show on menu
        module.setStatus(Modules.Status.Active); // Status of the module
        module.setIsEncrypted(Modules.YesNo.No); // Whether it is encrypted
        module.setCreatedAt(new Date());
        module.setUpdatedAt(new Date());
        // The tenant comes from TenantContext for the current call, not from the form.
        module.setTenantId(String.valueOf(TenantContext.getTenantId()));
        return modulesRepository.save(module);
    }
}
