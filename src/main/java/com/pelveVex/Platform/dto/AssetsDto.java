package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for the {@link com.pelveVex.Platform.entities.Assets} entity.
 */
@Data
@NoArgsConstructor
public class AssetsDto {
    private Integer id;
    private String name;
}
