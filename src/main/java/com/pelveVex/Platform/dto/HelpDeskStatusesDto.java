/*
 * One help desk status: its id and status text.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;

@Data
public class HelpDeskStatusesDto {
    private Integer id;
    private String status;
}
