/*
 * Landlord CRUD keyed by an Integer id, with LandlordsDto in and out.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.LandlordsDto;

import java.util.List;
import java.util.Optional;

public interface LandlordService {

    List<LandlordsDto> getAllLandlords();

    /**
     * Update returns Optional, while get and delete return a plain DTO.
     */
    Optional<LandlordsDto> updateLandlordById(Integer landlordId, LandlordsDto landlordsDto);

    LandlordsDto createLandlord(LandlordsDto landlordsDto);

    LandlordsDto deleteLandlord(Integer landlordId);

    LandlordsDto getLandlordById(Integer landlordId);
}
