package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for the {@link com.pelveVex.Platform.entities.Landlords} entity.
 */
@Data
@NoArgsConstructor
public class LandlordsDto {
    private Integer id;
    private String name;
}
