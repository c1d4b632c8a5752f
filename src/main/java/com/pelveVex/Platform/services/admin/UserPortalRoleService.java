/*
 * Reads a user's portal roles by a Long user id and lists all user types.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.UserPortalRoleDto;
import com.pelveVex.Platform.dto.UserTypesDto;

import java.util.List;

public interface UserPortalRoleService {

    List<UserPortalRoleDto> getUserRoleById(Long userId);

    List<UserTypesDto> getAllUserTypes();

}
