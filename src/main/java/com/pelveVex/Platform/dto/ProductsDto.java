package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for the {@link com.pelveVex.Platform.entities.Products} entity.
 */
@Data
@NoArgsConstructor
public class ProductsDto {
    private Integer id;
    private String name;
}
