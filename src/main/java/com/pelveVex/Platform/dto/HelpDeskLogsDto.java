/*
 * Only a help desk log entry's id and its ticket id.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;

@Data
public class HelpDeskLogsDto {
    private Long id;
    private Integer ticketId;
}
