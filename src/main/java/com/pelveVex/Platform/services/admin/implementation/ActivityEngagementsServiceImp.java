/*
 * Converts activity engagement records between DTO and entity form with ModelMapper and passes
 * them to ActivityEngagementsRepository. One method saves a new record, one lists every record and
 * one lists a single user's records. Each method maps inbound DTOs to entities before the
 * repository call and maps each returned entity back to a DTO, so callers only ever receive DTOs.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.ActivityEngagementsDto;
import com.pelveVex.Platform.entities.ActivityEngagements;
import com.pelveVex.Platform.repo.ActivityEngagementsRepository;
import com.pelveVex.Platform.services.admin.ActivityEngagementsService;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class ActivityEngagementsServiceImp implements ActivityEngagementsService {

    @Autowired
    private ModelMapper modelMapper;
    @Autowired
    private ActivityEngagementsRepository activityEngagementsRepository;

    @Override
    public ActivityEngagementsDto createEngagements(ActivityEngagementsDto activityEngagementsDto) {
        ActivityEngagements engagement = modelMapper.map(activityEngagementsDto,ActivityEngagements.class);
        // The DTO is built from the entity that save returns, not from the input, so any values
        // the repository fills in while saving reach the caller.
        return modelMapper.map(activityEngagementsRepository.save(engagement), ActivityEngagementsDto.class);
    }

    @Override
    public List<ActivityEngagementsDto> getAllEngagements() {
        return activityEngagementsRepository.findAll().stream().map(engagement -> modelMapper.map(engagement, ActivityEngagementsDto.class)).collect(Collectors.toList());
    }

    @Override
    public List<ActivityEngagementsDto> getAllEngagementsByUserId(Integer id) {
        // Sorting on the id property in descending order puts the highest id first: records with
        // ids 3, 7 and 5 come back as 7, 5, 3.
        Sort sort = Sort.by(Sort.Direction.DESC,"id");
        return activityEngagementsRepository.findByUserId(id,sort).stream().map(engagement -> modelMapper.map(engagement, ActivityEngagementsDto.class)).collect(Collectors.toList());
    }
}
