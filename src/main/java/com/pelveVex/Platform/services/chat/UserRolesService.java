/*
 * Contract for reading all roles or one role by id.
 */
package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.RolesDto;

import java.util.List;

public interface UserRolesService {
    List<RolesDto> getAllRoles();

    RolesDto getRoleById(Long id);
}
