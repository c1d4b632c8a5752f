/*
 * Lists all event activity log entries as DTOs, read-only.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.EventsActivityLogsDto;

import java.util.List;

public interface EventsActivityLogsService {
    List<EventsActivityLogsDto> getAllEvents();

}
