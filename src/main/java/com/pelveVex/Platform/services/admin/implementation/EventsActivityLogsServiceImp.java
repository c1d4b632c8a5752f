/*
 * Returns every event activity log as a DTO, mapping each entity with ModelMapper. There is no
 * filtering or paging, and the order is whatever the repository's findAll returns.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.EventsActivityLogsDto;
import com.pelveVex.Platform.repo.EventsActivityLogsRepository;
import com.pelveVex.Platform.services.admin.EventsActivityLogsService;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventsActivityLogsServiceImp implements EventsActivityLogsService {

    @Autowired
    private EventsActivityLogsRepository eventsActivityLogsRepository;

    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<EventsActivityLogsDto> getAllEvents() {
         return eventsActivityLogsRepository.findAll().stream()
                .map(log -> modelMapper.map(log, EventsActivityLogsDto.class))
                 .collect(Collectors.toList());
    }
}
