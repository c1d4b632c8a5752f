/*
 * Carries only an activity log's id; Lombok @Data adds accessors.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;

@Data
public class ActivityLogsDto {
    private Long id;
}
