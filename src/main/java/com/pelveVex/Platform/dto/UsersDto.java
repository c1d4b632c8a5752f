package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pelveVex.Platform.entities.Users;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for the {@link Users} entity, mapped to and from it by ModelMapper, so the names mirror the
 * entity's. senderId is not stored on the user; it goes to the employee record made at creation.
 */
@Data
@NoArgsConstructor
public class UsersDto {
    private Long id;
    private String username;
    /**
     * Never read from or written to JSON. It is here so that ModelMapper fills Users.password from
     * this field (null for a new user) and not from defaultPasswordUpdated, whose name also holds
     * the token "password".
     */
    @JsonIgnore
    private String password;
    private String firstName;
    private String lastName;
    private String email;
    private String emailHash;
    private String phone;
    private String city;
    private String photo;
    private Users.Status status;
    private String registrationStatus;
    private Boolean defaultPasswordUpdated;
    private String loginCode;
    private Integer userTypeId;
    private Integer tenantsId;
    private String storeId;
    private Integer senderId;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;
}
