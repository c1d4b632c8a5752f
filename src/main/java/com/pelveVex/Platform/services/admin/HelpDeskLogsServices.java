/*
 * Writes ticket logs from a ticket request DTO, returning nothing, and reads all logs or one
 * ticket's logs by a Long id.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.HelpDeskLogsDto;
import com.pelveVex.Platform.dto.HelpDeskRequestDto;

import java.util.List;

public interface HelpDeskLogsServices {
    List<HelpDeskLogsDto> getAllLogsById(Long ticketId);
    void createHelpDeskLogs(HelpDeskRequestDto helpDeskRequestDto);
    void updateHelpDeskLogs(HelpDeskRequestDto helpDeskRequestDto);
    List<HelpDeskLogsDto> getAllLogs();
}
