package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.HelpDeskCustDataDto;

import java.util.Date;
import java.util.List;

/**
 * Service interface for managing ticket summaries.
 */
public interface TicketSummaryService {
    /**
     * Returns the same DTO type as HelpDeskServices.getAllTickets, filtered by the given date
     * range.
     */
    List<HelpDeskCustDataDto> getTicketSummary(Date fromDate, Date toDate);
}
