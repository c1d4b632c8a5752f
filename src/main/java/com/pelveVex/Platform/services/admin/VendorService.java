/*
 * Vendor CRUD keyed by an Integer id with VendorsDto; only update returns Optional, while get and
 * delete return a plain DTO.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.VendorsDto;

import java.util.List;
import java.util.Optional;

public interface VendorService {
    List<VendorsDto> getAllVendors();

    VendorsDto getVendorById(Integer vendorId);

    Optional<VendorsDto> updateVendorById(Integer vendorId, VendorsDto vendorsDto);

    VendorsDto createVendor(VendorsDto vendorsDto);

    VendorsDto deleteVendor(Integer vendorId);
}
