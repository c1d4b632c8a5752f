/*
 * Declares the help desk ticket operations: listing, creating, reading, updating and deleting
 * tickets, plus reference lists of categories, sources, priorities and statuses. Tickets come in
 * two shapes, a request DTO and a HelpDeskDto, and each shape has its own create and update
 * method.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.HelpDeskCategoriesDto;
import com.pelveVex.Platform.dto.HelpDeskCustDataDto;
import com.pelveVex.Platform.dto.HelpDeskDto;
import com.pelveVex.Platform.dto.HelpDeskLogsDto;
import com.pelveVex.Platform.dto.HelpDeskPrioritiesDto;
import com.pelveVex.Platform.dto.HelpDeskRequestDto;
import com.pelveVex.Platform.dto.HelpDeskSourcesDto;
import com.pelveVex.Platform.dto.HelpDeskStatusesDto;

import java.util.List;
import java.util.Optional;

public interface HelpDeskServices {
    /**
     * userTypeId, userId and storeId are boxed, so callers may pass null and implementations must
     * cope with it.
     */
    List<HelpDeskCustDataDto> getAllTickets(Integer userTypeId, Integer userId, String storeId);
    HelpDeskRequestDto createTicket(HelpDeskRequestDto helpDeskRequestDto);
    List<HelpDeskDto> getAllData();
    /**
     * Takes a primitive int ticket id, unlike the Integer ids elsewhere here, so null cannot reach
     * it.
     */
    HelpDeskRequestDto updateTicket(HelpDeskRequestDto helpDeskRequestDto, int ticketID);
    List<HelpDeskCategoriesDto> getAllHelpDeskCategories();
    List<HelpDeskSourcesDto> getAllHelpDeskSources();
    List<HelpDeskPrioritiesDto> getAllHelpDeskPriorities();
    List<HelpDeskStatusesDto> getAllHelpDeskStatuses();
    HelpDeskDto deleteTicket(Integer ticketId);
    HelpDeskDto getHelpDeskById(Integer ticketId);
    HelpDeskDto createHelpDeskNewTicket(HelpDeskDto helpDeskDto);
    /**
     * Writes a single log entry from a log DTO, separately from the ticket update methods.
     */
    HelpDeskLogsDto createHelpDeskActivityLogs(HelpDeskLogsDto helpDeskLogsDto);
    /**
     * The updater's email is passed separately from the DTO; the result is Optional.
     */
    Optional<HelpDeskDto> updateHelpDeskById(Integer ticketId, String updaterEmail, HelpDeskDto helpDeskDto);
}
