/*
 * Returns every country from CountryRepository as a list of CountryDto, with each entity mapped by
 * ModelMapper. There is no filter or sort, and an empty table yields an empty list.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.CountryDto;
import com.pelveVex.Platform.repo.CountryRepository;
import com.pelveVex.Platform.services.admin.CountryService;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CountryServiceImp implements CountryService {

    @Autowired
    private CountryRepository countryRepository;
    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<CountryDto> getAllCountries() {
        return countryRepository.findAll().stream().map(country -> modelMapper.map(country, CountryDto.class)).collect(Collectors.toList());
    }
}
