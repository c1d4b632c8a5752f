/*
 * Lists all vendor services as DTOs, read-only.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.VendorServicesDto;

import java.util.List;

public interface VendorServicesService {
    List<VendorServicesDto> getAllServices();

}
