/*
 * Stores and lists attachment records for help-desk tickets through the file repository, using
 * ModelMapper to convert between entity and DTO. Files can be saved one at a time, as a list, or
 * as a batch tied to a ticket. They are read back by ticket, with the stored file name exposed as
 * the URI. updateAttachments trims a ticket's attachments down to a set of ids to keep.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.HelpDeskFilesDto;
import com.pelveVex.Platform.dto.HelpDeskRequestDto;
import com.pelveVex.Platform.entities.HelpDeskFiles;
import com.pelveVex.Platform.repo.HelpDeskFilesRepository;
import com.pelveVex.Platform.services.admin.HelpDeskFilesService;
import com.pelveVex.Platform.util.S3Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HelpDeskFilesServiceImp implements HelpDeskFilesService {

    @Autowired
    private HelpDeskFilesRepository helpDeskFilesRepository;

    @Value("${aws.s3.bucketName}")
    private String bucketName;

    @Value("${aws.region}")
    private String region;

    @Value("${aws.s3.folder}")
    private String folder;

    @Value("${aws.s3.helpdesk_folder}")
    private String helpDeskFolder;

    @Autowired
    private S3Service s3Service;

    @Autowired
    private ModelMapper modelMapper;

    /**
     * REQUIRED joins a transaction already open in the caller, or starts one if none is open.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public HelpDeskRequestDto createAttachment(HelpDeskRequestDto helpDeskRequestDto) {
        // Without a files DTO the request is returned unchanged. Otherwise the ticket DTO must be
        // present, and its id becomes the attachment's ticket id.
        if (helpDeskRequestDto.getHelpDeskFilesDto() != null) {
            helpDeskRequestDto.getHelpDeskFilesDto().setTicketId(helpDeskRequestDto.getHelpDeskDto().getId());
            HelpDeskFiles helpDeskFiles = modelMapper.map(helpDeskRequestDto.getHelpDeskFilesDto(), HelpDeskFiles.class);
            // The saved record replaces the files DTO inside the request, so the caller reads the
            // stored values from the same object.
            helpDeskRequestDto.setHelpDeskFilesDto(modelMapper.map(helpDeskFilesRepository.save(helpDeskFiles), HelpDeskFilesDto.class));
        }
        return helpDeskRequestDto;
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public HelpDeskRequestDto updateAttachment(HelpDeskRequestDto helpDeskRequestDto) {
        return helpDeskRequestDto;
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void updateAttachments(List<Integer> existingIds, Integer ticketId) {
        // An empty keep-list deletes every file on the ticket through its own query rather than an
        // empty NOT IN. For example, keeping [3, 5] on a ticket with files 3, 4 and 5 deletes only
        // 4.
        if (existingIds.isEmpty()) {
            helpDeskFilesRepository.deleteByTicketId(ticketId);
        } else {
            helpDeskFilesRepository.deleteByTicketIdAndIdNotIn(ticketId, existingIds);
        }
    }


    @Override
    public List<HelpDeskFilesDto> getAllFiles() {
        // Files are returned by descending id, highest first.
        Sort sort = Sort.by(Sort.Direction.DESC, "id");

        return helpDeskFilesRepository.findAll(sort).stream().map(helpDeskFiles -> modelMapper.map(helpDeskFiles, HelpDeskFilesDto.class)).collect(Collectors.toList());
    }

    @Override
    public HelpDeskFilesDto helpDeskFilesService(HelpDeskFilesDto helpDeskFilesDto) {

        HelpDeskFiles uploadedTicket = modelMapper.map(helpDeskFilesDto, HelpDeskFiles.class);

        return modelMapper.map(helpDeskFilesRepository.save(uploadedTicket), HelpDeskFilesDto.class);
    }

    @Override
    public List<HelpDeskFilesDto> getHelpDeskFilesByTicketId(Integer ticketId) {

        // An empty Optional from the repository becomes an empty list, so callers never get null.
        return helpDeskFilesRepository.findByTicketId(ticketId).orElse(Collections.emptyList())
                .stream()
                .map(file -> {
                    HelpDeskFilesDto dto = modelMapper.map(file, HelpDeskFilesDto.class);
                    // The stored file name is used as the URI
                    dto.setUri(dto.getFileName());
                    return dto;
                })
                .collect(Collectors.toList());
    }

    @Override
    public List<HelpDeskFilesDto> helpDeskFilesService(List<HelpDeskFilesDto> helpDeskFilesDtos) {

        List<HelpDeskFilesDto> savedFiles = new ArrayList<>();

        // Each file is saved separately. No transaction is declared on this method, so a failure
        // partway is not rolled back here.
        for (HelpDeskFilesDto helpDeskFilesDto : helpDeskFilesDtos) {
            // Map the DTO to entity and save it
            HelpDeskFiles uploadedFile = modelMapper.map(helpDeskFilesDto, HelpDeskFiles.class);
            HelpDeskFiles savedFile = helpDeskFilesRepository.save(uploadedFile);

            // Map the saved entity back to DTO and add it to the result list
            savedFiles.add(modelMapper.map(savedFile, HelpDeskFilesDto.class));
        }

        return savedFiles;
    }

    @Override
    public List<HelpDeskFilesDto> helpDeskMultipleFilesService(List<HelpDeskFilesDto> helpDeskFilesDtos, Integer ticketId)
    {
        List<HelpDeskFilesDto> savedFiles = new ArrayList<>();

            for (HelpDeskFilesDto dto : helpDeskFilesDtos) {
                HelpDeskFiles entity = modelMapper.map(dto, HelpDeskFiles.class);
                HelpDeskFiles savedEntity = helpDeskFilesRepository.save(entity);
                HelpDeskFilesDto savedDto = modelMapper.map(savedEntity, HelpDeskFilesDto.class);

                // This URI only matters when there is no ticket, because with a ticket the result
                // is read again below.
                savedDto.setUri(savedEntity.getFileName());
                // With a ticket, the files are read back below with the ticket's others
                if (ticketId == null) {
                    savedFiles.add(savedDto);
                }
            }

        // The result holds every file now attached to the ticket, or without a ticket the files saved here
        if(ticketId != null) {
            // The result covers every file on the ticket, not only this batch. For example, if
            // ticket 7 already has two files and three are uploaded, five are returned. get()
            // throws if the repository returns an empty Optional.
            List<HelpDeskFilesDto> allFiles = helpDeskFilesRepository.findByTicketId(ticketId).get().stream()
                    .map(hdf -> {
                        HelpDeskFilesDto dto = modelMapper.map(hdf, HelpDeskFilesDto.class);
                        dto.setUri(dto.getFileName());
                        return dto;
                    }).toList();

            savedFiles.addAll(allFiles);
        }

        return savedFiles;
    }

    @Override
    public void deleteFile(Integer id) {
        // Only the record is deleted by id.
        helpDeskFilesRepository.deleteById(id);
    }

}
