package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for the {@link com.pelveVex.Platform.entities.Regions} entity.
 */
@Data
@NoArgsConstructor
public class RegionsDto {
    private Integer id;
    private String name;
}
