/*
 * Reads and writes help-desk ticket log entries, mapping each between the HelpDeskLogs entity and
 * HelpDeskLogsDto with ModelMapper. The create and update methods take the request DTO and stamp
 * its log DTOs with the id of its ticket DTO. They then save the logs and write the saved results
 * back into the request, so the caller reads them from the same object.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.HelpDeskLogsDto;
import com.pelveVex.Platform.dto.HelpDeskRequestDto;
import com.pelveVex.Platform.entities.HelpDeskLogs;
import com.pelveVex.Platform.repo.HelpDeskLogsRepository;
import com.pelveVex.Platform.services.admin.HelpDeskLogsServices;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HelpDeskLogServiceImp implements HelpDeskLogsServices {

    @Autowired
    public HelpDeskLogsRepository helpDeskLogsRepository;

    @Autowired
    public ModelMapper modelMapper;


    @Override
    public List<HelpDeskLogsDto> getAllLogsById(Long id) {

        // Sorting by descending id returns the ticket's logs highest id first.
        Sort sort = Sort.by(Sort.Direction.DESC, "id");

        return helpDeskLogsRepository.findByTicketId(id, sort).stream()
                .map(helpDeskLogs -> modelMapper.map(helpDeskLogs, HelpDeskLogsDto.class))
                .collect(Collectors.toList());
    }

    @Override
    public List<HelpDeskLogsDto> getAllLogs() {

        // No sort is given, so the order is whatever findAll returns.
        return helpDeskLogsRepository.findAll().stream().map(helpDeskLogs -> modelMapper.map(helpDeskLogs, HelpDeskLogsDto.class)).collect(Collectors.toList());
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void createHelpDeskLogs(HelpDeskRequestDto helpDeskRequestDto) {

        // Only the first log in the list is saved. A non-null but empty list makes get(0) throw
        // IndexOutOfBoundsException.
        if (helpDeskRequestDto.getHelpDeskLogsDtoList() != null) {
            helpDeskRequestDto.getHelpDeskLogsDtoList().get(0).setTicketId(helpDeskRequestDto.getHelpDeskDto().getId());
            HelpDeskLogs helpDeskLogs = modelMapper.map(helpDeskRequestDto.getHelpDeskLogsDtoList().get(0), HelpDeskLogs.class);
            // The saved log replaces the first element in place, so the list must be modifiable.
            helpDeskRequestDto.getHelpDeskLogsDtoList().set(0, modelMapper.map(helpDeskLogsRepository.save(helpDeskLogs), HelpDeskLogsDto.class));
        }
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void updateHelpDeskLogs(HelpDeskRequestDto helpDeskRequestDto) {
        if (helpDeskRequestDto.getHelpDeskLogsDtoList() != null) {

            // peek sets the ticket id on every incoming DTO as a side effect before mapping, so
            // the caller's DTOs are changed too.
            List<HelpDeskLogs> helpDeskLogsList = helpDeskRequestDto.getHelpDeskLogsDtoList()
                    .stream()
                    .peek(logs -> logs.setTicketId(helpDeskRequestDto.getHelpDeskDto().getId()))
                    .map(logs -> modelMapper.map(logs, HelpDeskLogs.class))
                    .collect(Collectors.toList());

            // The whole list is replaced with the saved versions, mapped back in the order saveAll
            // returns them.
            helpDeskRequestDto.setHelpDeskLogsDtoList(helpDeskLogsRepository.saveAll(helpDeskLogsList)
                    .stream()
                    .map(logs -> modelMapper.map(logs, HelpDeskLogsDto.class))
                    .collect(Collectors.toList()));

        }
    }
}
