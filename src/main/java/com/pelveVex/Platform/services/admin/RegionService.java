/*
 * Region CRUD keyed by an Integer id, using RegionsDto.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.RegionsDto;

import java.util.List;
import java.util.Optional;

public interface RegionService {

    List<RegionsDto> getAllRegions();

    RegionsDto getRegionById(Integer regionId);

    /**
     * Only update wraps its result in Optional; get and delete return a plain DTO.
     */
    Optional<RegionsDto> updateRegionById(Integer regionId, RegionsDto regionsDto);

    RegionsDto createRegion(RegionsDto regionsDto);

    RegionsDto deleteRegion(Integer regionId);
}
