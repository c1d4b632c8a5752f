/*
 * One help desk priority: its id and priority text.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;

@Data
public class HelpDeskPrioritiesDto {
    private Integer id;
    private String priority;
}
