/*
 * Manages landlord records: listing by descending id, creating, updating by id and deleting, with
 * ModelMapper converting between entities and DTOs. Deletion first loads the landlord, then
 * refuses to proceed while any store still references it.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.LandlordsDto;
import com.pelveVex.Platform.entities.Landlords;
import com.pelveVex.Platform.entities.Stores;
import com.pelveVex.Platform.repo.LandlordsRepository;
import com.pelveVex.Platform.repo.StoresRepository;
import com.pelveVex.Platform.services.admin.LandlordService;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class LandlordServiceImp implements LandlordService {
    @Autowired
    private LandlordsRepository landlordRepository;

    @Autowired
    private StoresRepository storesRepository;

    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<LandlordsDto> getAllLandlords() {
        Sort sort = Sort.by(Sort.Direction.DESC, "id");

        return landlordRepository.findAll(sort).stream()
                .map(landlord -> modelMapper.map(landlord,LandlordsDto.class)).collect(Collectors.toList());

    }

    @Override
    public Optional<LandlordsDto> updateLandlordById(Integer id, LandlordsDto landlordsDto) {
        Optional<Landlords> landlord = landlordRepository.findById(id);

        if (landlord.isPresent()) {
            // Copying the stored id makes save update the existing row, with every other field
            // taken from the DTO.
            landlordsDto.setId(landlord.get().getId());

            Landlords updatedLandlord = modelMapper.map(landlordsDto, Landlords.class);

            return Optional.of(modelMapper.map(landlordRepository.save(updatedLandlord), LandlordsDto.class));
        }

        return Optional.ofNullable(modelMapper.map(landlord, LandlordsDto.class));
    }

    @Override
    public LandlordsDto createLandlord(LandlordsDto landlordsDto) {
        Landlords landlords = modelMapper.map(landlordsDto,Landlords.class);
        return modelMapper.map(landlordRepository.save(landlords), LandlordsDto.class);
    }

    @Override
    public LandlordsDto deleteLandlord(Integer id) {
        LandlordsDto landlordsDto  = getLandlordById(id);
        if(landlordsDto != null) {
            // Stores are matched on the landlord id converted to text, e.g. id 7 is looked up as
            // "7"; any match blocks the delete with IllegalStateException.
            List<Stores> stores = storesRepository.findBylandlordsId(id.toString());
            if (stores.isEmpty()) {
                // The DTO loaded before deletion is returned, since the row no longer exists
                // afterwards.
                landlordRepository.deleteById(id);
                return landlordsDto;
            }
            else {
                throw new IllegalStateException("The Landlord is currently being used!");
            }
        }
        throw new NoSuchElementException("Landlord not found with ID: "+ id);
    }

    @Override
    public LandlordsDto getLandlordById(Integer id) {
        Optional<Landlords> landlords = landlordRepository.findById(id);
        return modelMapper.map(landlords, LandlordsDto.class);
    }
}
