/*
 * Lookups for portal roles and user types. Roles for a user come back from the repository already
 * as UserPortalRoleDto and are returned as is. User types are fetched as entities, filtered by
 * name, then mapped to UserTypesDto with ModelMapper.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.UserPortalRoleDto;
import com.pelveVex.Platform.dto.UserTypesDto;
import com.pelveVex.Platform.repo.UserPortalRoleRepository;
import com.pelveVex.Platform.repo.UserTypesRepository;
import com.pelveVex.Platform.services.admin.UserPortalRoleService;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserPortalRoleServiceImp implements UserPortalRoleService {

    @Autowired
    private UserPortalRoleRepository userPortalRoleRepository;

    @Autowired
    private UserTypesRepository userTypesRepository;

    @Autowired
    private ModelMapper modelMapper;
    @Override
    public List<UserPortalRoleDto> getUserRoleById(Long userId) {
        return userPortalRoleRepository.findByUserId(userId);
    }

    @Override
    public List<UserTypesDto> getAllUserTypes() {
        // User types whose name matches one of these three are left out of getAllUserTypes; adding
        // a name here hides that type as well.
        List<String> excludedNames = Arrays.asList("Developer", "Client Admin", "Dept. Head");
        return userTypesRepository.findByUserTypeNotIn(excludedNames).stream().map(userType -> modelMapper.map(userType, UserTypesDto.class)).collect(Collectors.toList());
    }
}
