/*
 * One help desk source: its id and source text.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;

@Data
public class HelpDeskSourcesDto {
    private Integer id;
    private String source;
}
