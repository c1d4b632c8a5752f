/*
 * Gives read-only access to activity log templates. Each method queries
 * ActivityLogsTemplateRepository and maps every returned entity to an ActivityLogsTemplateDto with
 * ModelMapper. One method lists all templates in the repository's default order, and the other
 * filters them by event slug.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.ActivityLogsTemplateDto;
import com.pelveVex.Platform.repo.ActivityLogsTemplateRepository;
import com.pelveVex.Platform.services.admin.ActivityLogsTemplateService;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActivityLogsTemplateServiceImp implements ActivityLogsTemplateService {

    @Autowired
    private ActivityLogsTemplateRepository activityLogsTemplateRepository;
    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<ActivityLogsTemplateDto> getAllTemplates() {
        return activityLogsTemplateRepository.findAll().stream().map(template -> modelMapper.map(template, ActivityLogsTemplateDto.class)).collect(Collectors.toList());
    }

    @Override
    public List<ActivityLogsTemplateDto> getTemplateByEventSlug(String eventSlug) {
        // The slug lookup returns a list, so a slug that matches no template yields an empty list,
        // and several matching templates all come back.
        return activityLogsTemplateRepository.findByEventSlug(eventSlug).stream().map(template -> modelMapper.map(template, ActivityLogsTemplateDto.class)).collect(Collectors.toList());
    }
}
