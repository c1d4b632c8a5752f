/*
 * Provides read-only city lookups from CityRepository, mapping each entity to CityDto with
 * ModelMapper; one method returns all cities and the other the cities of one state.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.CityDto;
import com.pelveVex.Platform.repo.CityRepository;
import com.pelveVex.Platform.services.admin.CityService;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CityServiceImp implements CityService {

    @Autowired
    private CityRepository cityRepository;
    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<CityDto> getAllCities() {
        return cityRepository.findAll().stream().map(city -> modelMapper.map(city, CityDto.class)).collect(Collectors.toList());
    }

    @Override
    public List<CityDto> getAllCitiesByStateId(String id) {
        // The state id is a String and is passed unchanged to findByStateId; a state with no match
        // gives an empty list.
        return cityRepository.findByStateId(id).stream().map(city -> modelMapper.map(city, CityDto.class)).collect(Collectors.toList());
    }
}
