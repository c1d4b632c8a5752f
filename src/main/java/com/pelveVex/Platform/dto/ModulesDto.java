package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.pelveVex.Platform.entities.Modules;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for the {@link Modules} entity, plus the actions of the user type's link to the module.
 * ModulesRepository builds it with the all-args constructor, so the field order is that of its
 * JPQL select.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ModulesDto {
    private Long id;
    private String module;
    private String title;
    private Long parentId;
    private String icon;
    private String image;
    private Byte ordering;
    private Boolean showOnMenu;
    private String actions;
    private Modules.Status status;
    private Modules.YesNo isEncrypted;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;
    private String createdAtTimezone;
    private String updatedAtTimezone;
    private String tenantId;
}
