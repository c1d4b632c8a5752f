/*
 * Read-only access to roles: lists all roles or fetches one by id, each mapped to RolesDto with
 * ModelMapper.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.dto.chat.RolesDto;
import com.pelveVex.Platform.entities.chat.Roles;
import com.pelveVex.Platform.repoChat.RolesRepository;
import com.pelveVex.Platform.services.chat.UserRolesService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserRolesServiceImp implements UserRolesService {
    @Autowired
    private RolesRepository rolesRepository;

    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<RolesDto> getAllRoles() {
        return rolesRepository.findAll().stream()
                .map(role -> modelMapper.map(role, RolesDto.class))
                .collect(Collectors.toList());
    }

    @Override
    public RolesDto getRoleById(Long roleId) {
        // An unknown id yields null rather than an exception, so callers must check the result
        // before using it.
        Optional<Roles> role = rolesRepository.findById(roleId);
        return role.map(value -> modelMapper.map(value, RolesDto.class))
                .orElse(null);
    }
}
