/*
 * Contract for listing, fetching by id, creating and updating model-role assignments, each
 * exchanged as ModelHasRolesDto.
 */
package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.ModelHasRolesDto;

import java.util.List;

public interface ModelHasRolesService {
    List<ModelHasRolesDto> getAllModelRoles();

    ModelHasRolesDto getModelRoleById(Long modelRoleId);

    ModelHasRolesDto createModelRole(ModelHasRolesDto modelRoleDto);

    ModelHasRolesDto updateModelRole(Long id, ModelHasRolesDto body);
}
