/*
 * Reads a ticket's comments by Integer ticket id and creates one comment from a DTO.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.HelpDeskCommentsDto;

import java.util.List;

public interface HelpDeskCommentsServices {
    List<HelpDeskCommentsDto> getAllCommentsById(Integer ticketId);
    HelpDeskCommentsDto createComment(HelpDeskCommentsDto helpDeskCommentsDto);
}
