/*
 * Serves read-only location lookups under api/auth/location: all countries, all states, the states
 * of one country, all cities and the cities of one state. Each result is a 200 list from the
 * matching admin service.
 */
package com.pelveVex.Platform.controllers;

import com.pelveVex.Platform.dto.CityDto;
import com.pelveVex.Platform.dto.CountryDto;
import com.pelveVex.Platform.dto.StateDto;
import com.pelveVex.Platform.services.admin.CityService;
import com.pelveVex.Platform.services.admin.CountryService;
import com.pelveVex.Platform.services.admin.StateService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings("deprecation")
@RestController
@RequestMapping("api/auth/location")
public class LocationController {

    /**
     * Three services are field-injected, and each endpoint uses exactly one of them.
     */
    @Autowired
    private CityService cityService;
    @Autowired
    private StateService stateService;
    @Autowired
    private CountryService countryService;

    @GetMapping("country")
    public ResponseEntity<List<CountryDto>> getAllCountries(){
        return new ResponseEntity<>(countryService.getAllCountries(), HttpStatus.OK);
    }

    @GetMapping("states")
    public ResponseEntity<List<StateDto>> getAllStates(){
        return new ResponseEntity<>(stateService.getAllStates(), HttpStatus.OK);
    }

    /**
     * The path id is the country id, bound as an Integer, so a non-numeric value fails binding
     * before the service is called.
     */
    @GetMapping("states/{id}")
    public ResponseEntity<List<StateDto>> getStateByCountryId(@PathVariable Integer id){
        return new ResponseEntity<>(stateService.getStateByCountryId(id), HttpStatus.OK);
    }

    @GetMapping("cities")
    public ResponseEntity<List<CityDto>> getAllCities(){
        return new ResponseEntity<>(cityService.getAllCities(), HttpStatus.OK);
    }

    /**
     * Here the state id is bound as a String and passed on unconverted, unlike the Integer country
     * id above.
     */
    @GetMapping("cities/{id}")
    public ResponseEntity<List<CityDto>> getAllCitiesByStateId(@PathVariable String id){
        return new ResponseEntity<>(cityService.getAllCitiesByStateId(id), HttpStatus.OK);
    }
}
