/*
 * Holds one activity-log template: the event it belongs to, the statement text with its
 * parameters, status, switches and timestamps.
 */
package com.pelveVex.Platform.dto;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ActivityLogsTemplateDto {

    private Long id;
    private Integer eventId;
    private String logsStatement;
    private String parameters;
    private String status;
    /**
     * Both switches are strings, so callers compare text values rather than booleans.
     */
    private String isNotification;
    private String isActivitylog;
    /**
     * Neither date here has a format annotation, so Jackson's configured date handling applies.
     */
    private Date createdAt;
    private Date updatedAt;
    private String userTypeId;
    private String eventSlug;

}
