/*
 * Manages help desk attachments: they are created and updated through a ticket request DTO, listed
 * overall or per ticket, saved as one or several file DTOs, and deleted by id.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.HelpDeskFilesDto;
import com.pelveVex.Platform.dto.HelpDeskRequestDto;

import java.util.List;

public interface HelpDeskFilesService {

    HelpDeskRequestDto createAttachment(HelpDeskRequestDto helpDeskRequestDto);

    HelpDeskRequestDto updateAttachment(HelpDeskRequestDto helpDeskRequestDto);

    void updateAttachments(List<Integer> existingIds, Integer ticketId);

    List<HelpDeskFilesDto> getAllFiles();

    HelpDeskFilesDto helpDeskFilesService(HelpDeskFilesDto helpDeskFilesDto);

    List<HelpDeskFilesDto> getHelpDeskFilesByTicketId(Integer ticketId);
    /**
     * Overloads the single-file method of the same name with a list form.
     */
    List<HelpDeskFilesDto> helpDeskFilesService(List<HelpDeskFilesDto> helpDeskFilesDtos);

    List<HelpDeskFilesDto> helpDeskMultipleFilesService(List<HelpDeskFilesDto> helpDeskFilesDtos, Integer ticketId);

    void deleteFile(Integer fileId);
}
