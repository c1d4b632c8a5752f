/*
 * Admin CRUD for regions, converting between Regions entities and RegionsDto with ModelMapper
 * around RegionsRepository. Reads and writes go straight to the repository. Deletion first asks
 * StoresRepository whether any store still points at the region and refuses if one does.
 * deleteRegion reuses getRegionById for its existence check, so that method's result decides which
 * of the two exceptions a caller sees.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.RegionsDto;
import com.pelveVex.Platform.entities.Regions;
import com.pelveVex.Platform.entities.Stores;
import com.pelveVex.Platform.repo.RegionsRepository;
import com.pelveVex.Platform.repo.StoresRepository;
import com.pelveVex.Platform.services.admin.RegionService;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegionServiceImp implements RegionService {

    @Autowired
    private RegionsRepository regionsRepository;

    @Autowired
    private StoresRepository storesRepository;

    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<RegionsDto> getAllRegions() {
        return regionsRepository.findAll().stream().map(regions -> modelMapper.map(regions, RegionsDto.class)).collect(Collectors.toList());
    }
    @Override
    public RegionsDto getRegionById(Integer id) {
        // The Optional from findById is passed to the mapper without being unwrapped, so the
        // returned DTO is whatever the mapper builds from it.
        Optional<Regions> regions = regionsRepository.findById(id);
        return modelMapper.map(regions,RegionsDto.class);
    }

    @Override
    public Optional<RegionsDto> updateRegionById(Integer id, RegionsDto regionsDto) {
        Optional<Regions> region = regionsRepository.findById(id);
        if (region.isPresent()) {
            // Copying the stored id onto the DTO makes save update that row instead of inserting a
            // new one; every other column takes the caller's DTO values.
            regionsDto.setId(region.get().getId());
            Regions updatedRegion = modelMapper.map(regionsDto, Regions.class);
            return Optional.of(modelMapper.map(regionsRepository.save(updatedRegion), RegionsDto.class));
        } else {
            return Optional.ofNullable(modelMapper.map(region, RegionsDto.class));
        }
    }

    @Override
    public RegionsDto createRegion(RegionsDto regionsDto) {
        Regions regions = modelMapper.map(regionsDto,Regions.class);
        return modelMapper.map(regionsRepository.save(regions),RegionsDto.class);
    }

    @Override
    public RegionsDto deleteRegion(Integer id) {
        RegionsDto regionsDto = getRegionById(id);

        if (regionsDto != null) {
            // Stores hold the region as a string, so the id is converted with toString; any single
            // matching store blocks deletion with IllegalStateException.
            List<Stores> stores = storesRepository.findByRegion(id.toString());
            if (stores.isEmpty()) {
                regionsRepository.deleteById(id);
                return regionsDto;
            } else {
                throw new IllegalStateException("The Region is currently being used!");
            }
        } else {
            throw new NoSuchElementException("Region not found with ID: " + id);
        }
    }

}
