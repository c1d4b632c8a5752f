package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for the {@link com.pelveVex.Platform.entities.VendorServices} entity.
 */
@Data
@NoArgsConstructor
public class VendorServicesDto {
    private Long id;
    private String name;
}
