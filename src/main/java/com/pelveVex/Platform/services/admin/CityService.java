/*
 * Lists cities, either all of them or by state; the state id is a String.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.CityDto;

import java.util.List;

public interface CityService {

    List<CityDto> getAllCities();

    List <CityDto> getAllCitiesByStateId(String stateId);

}
