/*
 * Carries only an event activity log's id; @Data adds accessors.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;

@Data
public class EventsActivityLogsDto {
    private Long id;
}
