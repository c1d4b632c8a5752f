/*
 * Reads, creates and updates model-role links, converting between entity and DTO with ModelMapper.
 * Both writing methods clear every entry of the modelHasRolesRepo, users and conversations caches
 * through customCacheResolver, so later reads of those caches miss and go back to the store. The
 * lookups return null instead of throwing when nothing matches.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.dto.chat.ModelHasRolesDto;
import com.pelveVex.Platform.entities.chat.ModelHasRoles;
import com.pelveVex.Platform.repoChat.ModelHasRolesRepository;
import com.pelveVex.Platform.services.chat.ModelHasRolesService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Service;

@Service
public class ModelHasRoleServiceImp implements ModelHasRolesService {
    @Autowired
    private ModelHasRolesRepository modelHasRolesRepository;

    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<ModelHasRolesDto> getAllModelRoles() {
        return modelHasRolesRepository.findAll().stream()
                .map(modelRole -> modelMapper.map(modelRole, ModelHasRolesDto.class))
                .collect(Collectors.toList());
    }

    @Override
    public ModelHasRolesDto getModelRoleById(Long modelRoleId) {
        return modelHasRolesRepository.findById(modelRoleId)
                .map(value -> modelMapper.map(value, ModelHasRolesDto.class))
                .orElse(null);
    }

    /**
     * Eviction runs after the method returns without an exception; a failing save leaves the
     * caches intact.
     */
    @Override
    @CacheEvict(value = {"modelHasRolesRepo", "users", "conversations"}, allEntries = true, cacheResolver = "customCacheResolver")
    public ModelHasRolesDto createModelRole(ModelHasRolesDto modelHasRolesDto) {
        ModelHasRoles modelHasRoles = modelMapper.map(modelHasRolesDto, ModelHasRoles.class);
        return modelMapper.map(modelHasRolesRepository.save(modelHasRoles), ModelHasRolesDto.class);
    }

    @Override
    @CacheEvict(value = {"modelHasRolesRepo", "users", "conversations"}, allEntries = true, cacheResolver = "customCacheResolver")
    public ModelHasRolesDto updateModelRole(Long id, ModelHasRolesDto modelHasRolesDto) {
        Optional<ModelHasRoles> modelHasRoles = modelHasRolesRepository.findById(id);
        // When no row has this id the method returns null, yet the caches are still cleared
        // because the method returned normally.
        if (modelHasRoles.isPresent()) {
            // Only modelId is taken from the stored row, overriding what the caller sent, and this
            // also changes the caller's DTO. Every other field, including any identifier, comes
            // from the DTO; the path id serves only for the existence check.
            modelHasRolesDto.setModelId(modelHasRoles.get().getModelId());
        ModelHasRoles data = modelMapper.map(modelHasRolesDto, ModelHasRoles.class);
        return modelMapper.map(modelHasRolesRepository.save(data), ModelHasRolesDto.class);
        }
        return null;
    }
}
