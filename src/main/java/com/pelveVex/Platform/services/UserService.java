/*
 * Service contract for user accounts: authentication, lookups by status, registration status, user
 * type and tenant, updates, creation, profile-picture upload and conversion of Users entities to
 * UsersDto. Most reads return UsersDto objects rather than entities.
 */
package com.pelveVex.Platform.services;

import com.pelveVex.Platform.dto.UserPortalRoleDto;
import com.pelveVex.Platform.dto.UsersDto;
import com.pelveVex.Platform.entities.Users;

import java.util.List;
import java.util.Optional;

import org.springframework.web.multipart.MultipartFile;

public interface UserService {
    /**
     * Returns an Optional, so callers must handle the case where no UsersDto comes back.
     */
    public Optional<UsersDto> authenticate(String username, String password);
    public List<UsersDto> getUsersByStatus(Users.Status status);
    public List<UsersDto> getUsersByStatusAndRegistrationStatus(Users.Status status, String registrationStatus);
    public List<UsersDto> getUsersByRegistrationStatus(String registrationStatus);
    public List<UsersDto> getAllUsers();
    public List<UsersDto> getAllActiveUsers();
    /**
     * Also returns an Optional, so an update can yield no DTO.
     */
    public Optional<UsersDto> updateUserById(Long userId, UsersDto updatedUser);
    public UsersDto getUserById(Long userId);
    public boolean isEmailValid(String userEmail);
    public UsersDto convertToDto(Users user);
    /**
     * Takes an Integer user id, while the other id-based methods here take Long.
     */
    public List<UserPortalRoleDto> getUserPortalRolesById(Integer userId);
    public List<UsersDto> getUserByUserTypeandTenantId(Integer userTypeId, Integer tenantId);
    public UsersDto createUser(UsersDto userDto);
    /**
     * Accepts the raw MultipartFile and returns nothing.
     */
    public void uploadUserProfilePicture(Long userId, MultipartFile multipartFile);
    public UsersDto getUserByUsername(String userName);
}
