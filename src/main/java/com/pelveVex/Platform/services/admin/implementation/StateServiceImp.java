/*
 * Read-only lookup of states, each State entity mapped to StateDto: either the full list or only
 * the states the repository returns for one country id.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.StateDto;
import com.pelveVex.Platform.repo.StateRepository;
import com.pelveVex.Platform.services.admin.StateService;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StateServiceImp implements StateService {

    @Autowired
    private StateRepository stateRepository;

    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<StateDto> getAllStates() {
        return stateRepository.findAll().stream().map(state -> modelMapper.map(state, StateDto.class)).collect(Collectors.toList());
    }

    @Override
    public List<StateDto> getStateByCountryId(Integer id) {
        // A country id with no states yields an empty list here rather than an exception.
        return stateRepository.findByCountryId(id).stream().map(state -> modelMapper.map(state,StateDto.class)).collect(Collectors.toList());
    }
}
