package com.pelveVex.Platform.dto;

import java.util.List;

import lombok.Data;

/**
 * Request and response body of ticket create and edit: the ticket, with an optional attachment
 * and log entries.
 */
@Data
public class HelpDeskRequestDto {
    private HelpDeskDto helpDeskDto;
    private HelpDeskFilesDto helpDeskFilesDto;
    private List<HelpDeskLogsDto> helpDeskLogsDtoList;
}
