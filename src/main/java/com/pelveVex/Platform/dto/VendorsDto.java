/*
 * Lombok data holder for a vendor's contact, address, web and category details, with Jackson
 * writing updatedAt as yyyy-MM-dd HH:mm:ss text.
 */
package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for the {@link com.pelveVex.Platform.entities.Vendors} entity.
 */
@Data
@NoArgsConstructor
public class VendorsDto {
    private Integer id;
    private String vendorName;
    private String contactName;
    private String address;
    private String country;
    private String state;
    private String city;
    private String postalCode;
    private String phone;
    private String email;
    private String website;
    private String category;
    /**
     * Held as one string rather than as a list of VendorServicesDto entries.
     */
    private String vendorServices;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;
}
