/*
 * Carries one user's role in an application under a tenant; Lombok generates the accessors,
 * equals, hashCode and both constructors, and Jackson formats the two dates as text.
 */
package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserPortalRoleDto
{
    private Long id;
    private Integer userId;
    private Integer tenantsId;
    private Integer applicationId;
    private String applicationRole;

    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss") 
    private Date createdAt;

    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss") 
    private Date updatedAt;

    /**
     * The date pattern holds no zone offset, so the zone for each timestamp is kept separately as
     * a string.
     */
    private String createdAtTimezone;
    private String updatedAtTimezone;
}
